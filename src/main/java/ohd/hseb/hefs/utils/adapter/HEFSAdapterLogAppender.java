package ohd.hseb.hefs.utils.adapter;

import ohd.hseb.util.fews.Diagnostics;
import ohd.hseb.util.fews.FewsAdapterDAO;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j appender that collects the messages of an adapter run and writes them as a FEWS
 * diagnostics file. Levels map to diagnostics levels: FATAL 0, ERROR 1, WARN 2, INFO 3, DEBUG and
 * below 4. Debug messages are kept only after {@link #turnOnDebugLogging()}.
 */
public class HEFSAdapterLogAppender extends AppenderSkeleton
{
	private final Diagnostics _diagnostics = new Diagnostics();

	/**
	 * Keeps debug messages from now on.
	 */
	public void turnOnDebugLogging()
	{
		_diagnostics.setPrintDebugInfo(1);
	}

	@Override
	protected void append(LoggingEvent event)
	{
		_diagnostics.log(toDiagnosticsLevel(event.getLevel()), event.getRenderedMessage());
	}

	/**
	 * @return the FEWS diagnostics level of the log4j level.
	 */
	private static int toDiagnosticsLevel(Level level)
	{
		if (level.isGreaterOrEqual(Level.FATAL))
		{
			return Diagnostics.FATAL;
		}
		if (level.isGreaterOrEqual(Level.ERROR))
		{
			return Diagnostics.ERROR;
		}
		if (level.isGreaterOrEqual(Level.WARN))
		{
			return Diagnostics.WARNING;
		}
		if (level.isGreaterOrEqual(Level.INFO))
		{
			return Diagnostics.INFO;
		}
		return Diagnostics.DEBUG;
	}

	/**
	 * Writes the collected messages as a diagnostics file.
	 */
	public void outputDiagnostics(String diagnosticsFileName) throws Exception
	{
		FewsAdapterDAO.writeLog(_diagnostics, diagnosticsFileName);
	}

	/**
	 * Writes the collected messages in diagnostics form to standard out.
	 */
	public void outputDiagnostics()
	{
		try
		{
			FewsAdapterDAO.writeLog(_diagnostics, System.out);
			System.out.println();
			System.out.flush();
		}
		catch (Exception e)
		{
			System.err.println("Unable to write diagnostics to standard out: " + e.getMessage());
			System.err.println(_diagnostics.getListOfDiagnosticsAsString());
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
		return false;
	}
}
