package ohd.hseb.util;

/**
 * Measures elapsed wall-clock time between start (or restart) and stop.
 */
public class CodeTimer
{
	private long _startTime = System.currentTimeMillis();
	private long _stopTime;
	private boolean _running = false;

	/**
	 * Starts timing from now.
	 */
	public void start()
	{
		_startTime = System.currentTimeMillis();
		_running = true;
	}

	/**
	 * Freezes the elapsed time.
	 */
	public void stop()
	{
		_stopTime = System.currentTimeMillis();
		_running = false;
	}

	/**
	 * Starts timing again from now, discarding the earlier interval.
	 */
	public void restart()
	{
		start();
	}

	/**
	 * @return the elapsed milliseconds up to the stop, or up to now while running.
	 */
	public long getElapsedTimeInMillis()
	{
		long end = _running ? System.currentTimeMillis() : _stopTime;
		return end - _startTime;
	}

	/**
	 * @return the elapsed time in seconds.
	 */
	public double getElapsedTimeInSeconds()
	{
		return getElapsedTimeInMillis() / 1000.0;
	}
}
