package ohd.hseb.util.fews;

import ohd.hseb.util.Logger;

/**
 * The state of a model: the time it is valid for and the values a subclass loads from a state
 * file.
 */
public abstract class State
{
	protected Logger _logger;

	private long _dateTime;

	public void setLogger(Logger logger)
	{
		_logger = logger;
	}

	/**
	 * @return the time the state is valid for, in milliseconds.
	 */
	public long getDateTime()
	{
		return _dateTime;
	}

	public void setDateTime(long dateTime)
	{
		_dateTime = dateTime;
	}

	/**
	 * Loads the state values from the file.
	 */
	public abstract void loadState(String stateFileName) throws Exception;
}
