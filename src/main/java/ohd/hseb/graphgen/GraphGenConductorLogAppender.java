package ohd.hseb.graphgen;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log appender used when debugging the Graphics Generator windows: writes every event, with the
 * time, level and logger, to standard output, followed by the stack trace of any exception.
 */
public class GraphGenConductorLogAppender extends AppenderSkeleton
{
	/**
	 * Builds the appender with its layout.
	 */
	public GraphGenConductorLogAppender()
	{
		setLayout(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p %c{1} - %m%n"));
	}

	@Override
	protected void append(LoggingEvent event)
	{
		System.out.print(getLayout().format(event));
		String[] throwableLines = event.getThrowableStrRep();
		if (throwableLines != null)
		{
			for (int i = 0; i < throwableLines.length; i++)
			{
				System.out.println(throwableLines[i]);
			}
		}
	}

	@Override
	public void close()
	{
		closed = true;
	}

	@Override
	public boolean requiresLayout()
	{
		return true;
	}
}
