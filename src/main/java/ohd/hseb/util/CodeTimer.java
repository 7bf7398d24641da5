package ohd.hseb.util;

import ohd.hseb.util.misc.HStopWatch;

/**
 * Measures elapsed wall-clock time between start (or restart) and stop.
 */
public class CodeTimer extends HStopWatch
{
	/**
	 * Starts timing again from now, discarding the earlier interval.
	 */
	public void restart()
	{
		start();
	}

	/**
	 * @return the elapsed time in seconds.
	 */
	public double getElapsedTimeInSeconds()
	{
		return getElapsedMillis() / 1000.0;
	}
}
