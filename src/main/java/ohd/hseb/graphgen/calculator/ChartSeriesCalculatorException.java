package ohd.hseb.graphgen.calculator;

/**
 * Thrown when a chart series calculator fails to load, finds invalid parameters or fails to calculate.
 */
public class ChartSeriesCalculatorException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message of the exception
	 */
	public ChartSeriesCalculatorException(String message)
	{
		super(message);
	}
}
