package ohd.hseb.hefs.utils.xml;

/**
 * Thrown by XMLTools when attributes describing a font, insets or color are missing or malformed.
 */
public class XMLToolsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLToolsException(String message)
	{
		super(message);
	}

	public XMLToolsException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
