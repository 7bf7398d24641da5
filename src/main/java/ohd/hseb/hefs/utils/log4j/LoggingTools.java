package ohd.hseb.hefs.utils.log4j;

import ohd.hseb.util.io.ExceptionParser;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Static log4j helpers.
 */
public abstract class LoggingTools
{
	/**
	 * Layout of the standard out appender set up for debugging.
	 */
	public static final String DEBUG_PATTERN = "%d{HH:mm:ss,SSS} %-5p [%c{1}] %m%n";

	/**
	 * Logs each line of the text as its own debug message.
	 */
	public static void outputDebugLines(Logger logger, String text)
	{
		if (!logger.isDebugEnabled() || text == null)
		{
			return;
		}
		for (String line : text.split("\\r?\\n"))
		{
			logger.debug(line);
		}
	}

	/**
	 * Logs the throwable's stack trace, one debug message per line.
	 */
	public static void outputStackTraceAsDebug(Logger logger, Throwable t)
	{
		outputDebugLines(logger, ExceptionParser.multiLineStackTrace(t));
	}

	/**
	 * Sends everything from the named logger (DEBUG and above) to standard out, and to nowhere else.
	 */
	public static void initializeStdoutLoggerForDebugging(String loggerName)
	{
		Logger logger = Logger.getLogger(loggerName);
		logger.removeAllAppenders();
		logger.addAppender(new ConsoleAppender(new PatternLayout(DEBUG_PATTERN), ConsoleAppender.SYSTEM_OUT));
		logger.setLevel(Level.DEBUG);
		logger.setAdditivity(false);
	}
}
