package ohd.hseb.graphgen.aggregator;

/**
 * Thrown when a time series aggregator fails to load or to aggregate.
 */
public class TimeSeriesAggregatorException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message of the exception
	 */
	public TimeSeriesAggregatorException(String message)
	{
		super(message);
	}
}
