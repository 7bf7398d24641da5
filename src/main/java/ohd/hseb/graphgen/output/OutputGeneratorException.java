package ohd.hseb.graphgen.output;

/**
 * Thrown when an output generator fails to load, finds invalid parameters or fails to write its output.
 */
public class OutputGeneratorException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message of the exception
	 */
	public OutputGeneratorException(String message)
	{
		super(message);
	}
}
