package ohd.hseb.hefs.utils.xml;

/**
 * Thrown when an object cannot be written to an XML element.
 */
public class XMLWriterException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLWriterException(String message)
	{
		super(message);
	}

	public XMLWriterException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
