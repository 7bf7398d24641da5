package ohd.hseb.charter;

/**
 * Thrown when a chart engine cannot combine its parameters and data sources into a chart.
 */
public class ChartEngineException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ChartEngineException(String message)
	{
		super(message);
	}
}
