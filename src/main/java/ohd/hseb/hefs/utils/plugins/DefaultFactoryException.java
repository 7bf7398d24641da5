package ohd.hseb.hefs.utils.plugins;

/**
 * Thrown when a DefaultFactory cannot find or instantiate the class for a name.
 */
public class DefaultFactoryException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DefaultFactoryException(String message)
	{
		super(message);
	}

	public DefaultFactoryException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
