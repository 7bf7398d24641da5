package ohd.hseb.graphgen.core;

/**
 * Exception that is thrown when an action by the <code>GraphicsGeneratorEngine</code> failed
 *
 */
public class GraphicsGeneratorException extends Exception
{
	/**
	 * Serial version UID 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs the exception
	 * @param message the message encoded with the exception
	 */
	public GraphicsGeneratorException( String message )
	{
		// Only the message is kept. Wrapping code in the engine passes just e.getMessage(), so the
		// cause's stack trace does not travel with it.
		super( message );
	}
}
