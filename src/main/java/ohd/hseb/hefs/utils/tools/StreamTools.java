package ohd.hseb.hefs.utils.tools;

import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Static helpers for streams.
 */
public abstract class StreamTools
{
	private static final Logger LOG = Logger.getLogger(StreamTools.class);

	/**
	 * Closes the stream if it is not null; a failure to close is logged, not thrown.
	 */
	public static void closeStream(Closeable stream)
	{
		if(stream == null)
		{
			return;
		}
		try
		{
			stream.close();
		}
		catch(IOException e)
		{
			LOG.warn("Unable to close stream: " + e.getMessage());
		}
	}
}
