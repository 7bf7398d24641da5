// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.util.timeseries;

/**
 * A time step of a fixed number of milliseconds; valid times are whole multiples of the step
 * counted from 1970-01-01 00:00 GMT.
 */
public class SimpleEquidistantTimeStep implements TimeStep
{
	private final long _stepMillis;

	private SimpleEquidistantTimeStep(long stepMillis)
	{
		_stepMillis = stepMillis;
	}

	/**
	 * @param stepMillis the step length in milliseconds; must be positive
	 * @return the time step of that length
	 */
	public static SimpleEquidistantTimeStep getInstance(long stepMillis)
	{
		if (stepMillis <= 0)
		{
			throw new IllegalArgumentException("Time step must be positive: " + stepMillis);
		}
		return new SimpleEquidistantTimeStep(stepMillis);
	}

	@Override
	public boolean isRegular()
	{
		return true;
	}

	@Override
	public boolean isEquidistantMillis()
	{
		return true;
	}

	@Override
	public long getStepMillis()
	{
		return _stepMillis;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof SimpleEquidistantTimeStep && ((SimpleEquidistantTimeStep) obj)._stepMillis == _stepMillis;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(_stepMillis);
	}

	@Override
	public String toString()
	{
		return "SimpleEquidistantTimeStep[" + _stepMillis + " ms]";
	}
}
