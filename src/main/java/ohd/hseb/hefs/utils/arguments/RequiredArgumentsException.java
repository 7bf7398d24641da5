package ohd.hseb.hefs.utils.arguments;

/**
 * Thrown when an argument that a product requires is neither given nor predefined.
 */
public class RequiredArgumentsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RequiredArgumentsException(String message)
	{
		super(message);
	}

	public RequiredArgumentsException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
