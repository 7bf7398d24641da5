package ohd.hseb.hefs.utils.tsarrays.agg;

/**
 * Thrown when a time series cannot be aggregated.
 */
public class TimeSeriesAggregationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TimeSeriesAggregationException(String msg)
	{
		super(msg);
	}
}
