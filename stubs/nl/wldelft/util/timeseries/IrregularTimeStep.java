// Stand-in for the host explorer program's time step of irregular (non-equidistant) times: written
// for the other stand-ins, as the default time step of a header.
package nl.wldelft.util.timeseries;

/**
 * The time step of a series whose times follow no step: every time is valid.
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
	public boolean isValidTime(long time)
	{
		return true;
	}

	/**
	 * @return the next millisecond
	 */
	@Override
	public long nextTime(long time)
	{
		return time + 1;
	}

	/**
	 * @return the previous millisecond
	 */
	@Override
	public long previousTime(long time)
	{
		return time - 1;
	}

	@Override
	public long ceilTime(long time)
	{
		return time;
	}

	@Override
	public long floorTime(long time)
	{
		return time;
	}

	@Override
	public String toString()
	{
		return "IrregularTimeStep";
	}
}
