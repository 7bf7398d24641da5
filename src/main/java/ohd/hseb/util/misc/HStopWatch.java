package ohd.hseb.util.misc;

/**
 * A simple stop watch measuring wall-clock milliseconds. It runs from construction; {@link #start()}
 * restarts it and {@link #stop()} freezes the elapsed time.
 */
public class HStopWatch
{
	private long _startTime;
	private long _stopTime;
	private boolean _running;

	/**
	 * Creates a watch that is already running.
	 */
	public HStopWatch()
	{
		start();
	}

	/**
	 * Restarts the watch from now.
	 */
	public void start()
	{
		_startTime = System.currentTimeMillis();
		_running = true;
	}

	/**
	 * Stops the watch; the elapsed time stays fixed until the next start.
	 */
	public void stop()
	{
		_stopTime = System.currentTimeMillis();
		_running = false;
	}

	/**
	 * @return the milliseconds between the last start and the stop, or now if it is still running.
	 */
	public long getElapsedMillis()
	{
		if (_running)
		{
			return System.currentTimeMillis() - _startTime;
		}
		return _stopTime - _startTime;
	}
}
