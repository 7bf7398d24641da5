package ohd.hseb.hefs.utils.xml;

/**
 * Thrown when an XML element or its attributes cannot be read into an object.
 */
public class XMLReaderException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLReaderException(String message)
	{
		super(message);
	}

	public XMLReaderException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
