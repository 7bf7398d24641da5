package ohd.hseb.charter.translator;

/**
 * Thrown when an axis translator cannot be loaded or its parameters are invalid.
 */
public class AxisTranslatorException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AxisTranslatorException(String message)
	{
		super(message);
	}
}
