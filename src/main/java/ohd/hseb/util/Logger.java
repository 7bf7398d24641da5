package ohd.hseb.util;

/**
 * Logger with numeric levels as used in FEWS diagnostics: 0 fatal, 1 error, 2 warning, 3 info, 4
 * debug. Debug messages are kept only once debug printing is turned on.
 */
public abstract class Logger
{
	public static final int FATAL = 0;
	public static final int ERROR = 1;
	public static final int WARNING = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;

	private int _printDebugInfo = 0;

	/**
	 * Logs the message if its level is to be printed.
	 */
	public void log(int level, String message)
	{
		if (isLevelPrinted(level))
		{
			writeMessage(level, message);
		}
	}

	/**
	 * Records a message that passed the level check.
	 */
	protected abstract void writeMessage(int level, String message);

	/**
	 * @return true for levels below debug, and for debug when debug printing is on.
	 */
	public boolean isLevelPrinted(int level)
	{
		return level < DEBUG || _printDebugInfo > 0;
	}

	/**
	 * @param printDebugInfo a value above 0 turns debug messages on.
	 */
	public void setPrintDebugInfo(int printDebugInfo)
	{
		_printDebugInfo = printDebugInfo;
	}
}
