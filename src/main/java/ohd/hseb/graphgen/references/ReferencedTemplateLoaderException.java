package ohd.hseb.graphgen.references;

/**
 * Thrown when a referenced template cannot be found, loaded or built.
 */
public class ReferencedTemplateLoaderException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message of the exception
	 */
	public ReferencedTemplateLoaderException(String message)
	{
		super(message);
	}
}
