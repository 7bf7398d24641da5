package ohd.hseb.util.io;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into text.
 */
public abstract class ExceptionParser
{
	/**
	 * @return the throwable's full stack trace, including causes, one frame per line.
	 */
	public static String multiLineStackTrace(Throwable t)
	{
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		t.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}
}
