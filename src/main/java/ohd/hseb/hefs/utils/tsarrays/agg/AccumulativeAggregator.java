package ohd.hseb.hefs.utils.tsarrays.agg;

/**
 * Aggregator that sums or averages the values of a window. Each value is multiplied by the
 * pre-aggregation multiplier first. A missing (NaN) value makes the result missing.
 */
public class AccumulativeAggregator extends OHDAggregator
{
	/**
	 * Type codes for setAggregationType.
	 */
	public static final int SUM_TYPE = 1;

	public static final int MEAN_TYPE = 2;

	private double _preAggregationValueMultiplier = 1.0;

	public AccumulativeAggregator()
	{
		setAggregationType(SUM_TYPE);
	}

	public void setPreAggregationValueMultiplier(double multiplier)
	{
		_preAggregationValueMultiplier = multiplier;
	}

	@Override
	public void copySettingsFrom(OHDAggregator other)
	{
		super.copySettingsFrom(other);
		if (other instanceof AccumulativeAggregator)
		{
			_preAggregationValueMultiplier = ((AccumulativeAggregator) other)._preAggregationValueMultiplier;
		}
	}

	@Override
	public float aggregate() throws TimeSeriesAggregationException
	{
		if (getInputCount() == 0)
		{
			return Float.NaN;
		}
		double sum = 0.0;
		for (int i = 0; i < getInputCount(); i++)
		{
			sum += getInputValue(i) * _preAggregationValueMultiplier;
		}
		if (getAggregationType() == SUM_TYPE)
		{
			return (float) sum;
		}
		else if (getAggregationType() == MEAN_TYPE)
		{
			return (float) (sum / getInputCount());
		}
		throw new TimeSeriesAggregationException("Type index of " + getAggregationType()
			+ " is not valid for an accumulative aggregation.");
	}
}
