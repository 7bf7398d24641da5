package ohd.hseb.charter.parameters;

/**
 * Thrown when chart parameters are incomplete or cannot be applied to a chart.
 */
public class ChartParametersException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ChartParametersException(String message)
	{
		super(message);
	}
}
