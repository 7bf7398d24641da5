package ohd.hseb.hefs.utils.tsarrays.agg;

/**
 * Class for aggregation to obtain the value at a particular instant
 * 
 */
public class InstantaneousAggregator extends OHDAggregator
{
    @Override
    public float aggregate() throws TimeSeriesAggregationException
    {
        // Returns the first input stamped exactly at the working period end. If no input is
        // stamped there, it returns NaN.
        for (int i = 0; i < getInputCount(); i++)
        {
            if (getInputValueTime(i) == getWorkingPeriod().getEndTime())
            {
                return getInputValue(i);
            }
        }
        return Float.NaN;
    }
}
