// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.util;

/**
 * A period of time from a start time to an end time, both in milliseconds and both included.
 */
public class Period
{
	private final long _startTime;
	private final long _endTime;

	/**
	 * @param startTime first time of the period, in milliseconds
	 * @param endTime last time of the period, in milliseconds
	 */
	public Period(long startTime, long endTime)
	{
		_startTime = startTime;
		_endTime = endTime;
	}

	/**
	 * @return the first time of the period, in milliseconds
	 */
	public long getStartTime()
	{
		return _startTime;
	}

	/**
	 * @return the last time of the period, in milliseconds
	 */
	public long getEndTime()
	{
		return _endTime;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Period))
		{
			return false;
		}
		Period other = (Period) obj;
		return _startTime == other._startTime && _endTime == other._endTime;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(_startTime) * 31 + Long.hashCode(_endTime);
	}

	@Override
	public String toString()
	{
		return "Period[" + new java.util.Date(_startTime) + " - " + new java.util.Date(_endTime) + "]";
	}
}
