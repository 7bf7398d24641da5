// Stand-in for the host explorer program's time step of irregular (non-equidistant) times: the
// project's PI-XML readers (TimeSeriesArrayTools, TimeSeriesArraysTools) give it to series read
// without a regular time step, and the stand-in header uses it as its default.
package nl.wldelft.util.timeseries;

/**
 * The time step of a series whose times follow no step.
 */
public class IrregularTimeStep implements TimeStep
{
	/** The one instance. */
	public static final IrregularTimeStep INSTANCE = new IrregularTimeStep();

	private IrregularTimeStep()
	{
	}

	@Override
	public boolean isRegular()
	{
		return false;
	}

	@Override
	public boolean isEquidistantMillis()
	{
		return false;
	}

	/**
	 * @return 0: irregular times have no step length
	 */
	@Override
	public long getStepMillis()
	{
		return 0L;
	}

	@Override
	public String toString()
	{
		return "IrregularTimeStep";
	}
}
