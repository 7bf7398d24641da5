package ohd.hseb.graphgen.core;

/**
 * Thrown when the XY chart engine cannot calculate its chart series.
 */
public class XYChartEngineException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message of the exception
	 */
	public XYChartEngineException(String message)
	{
		super(message);
	}
}
