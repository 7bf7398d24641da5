package ohd.hseb.hefs.utils.arguments;

/**
 * Thrown when an argument list is incomplete or holds an argument without a value.
 */
public class ArgumentsProcessorException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ArgumentsProcessorException(String message)
	{
		super(message);
	}

	public ArgumentsProcessorException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
