package ohd.hseb.hefs.utils.tsarrays;

/**
 * Thrown when time series do not fit together as members of one ensemble.
 */
public class TimeSeriesEnsembleException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TimeSeriesEnsembleException(String msg)
	{
		super(msg);
	}
}
