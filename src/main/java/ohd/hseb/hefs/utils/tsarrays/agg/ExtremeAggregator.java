/*
 * Picks the largest or smallest input value, depending on whether the inherited aggregation type
 * equals MAXIMUM_TYPE or MINIMUM_TYPE; any other type raises a TimeSeriesAggregationException.
 */
package ohd.hseb.hefs.utils.tsarrays.agg;

/**
 * Class for aggregation that tracks extremes (e.g., min and max)
 * 
 */
public class ExtremeAggregator extends OHDAggregator
{
    public static final int MAXIMUM_TYPE = 1;

    public static final int MINIMUM_TYPE = 2;

    @Override
    public float aggregate() throws TimeSeriesAggregationException
    {
        float result;
        if (getAggregationType() == MAXIMUM_TYPE)
        {
            // Starting at negative infinity lets the first input replace it; with no inputs,
            // negative infinity is returned, and NaN inputs never win because comparisons with NaN
            // are false.
            result = Float.NEGATIVE_INFINITY;
            for (int i = 0; i < getInputCount(); i++)
            {
                if (getInputValue(i) > result)
                {
                    result = getInputValue(i);
                }
            }
        }
        else if (getAggregationType() == MINIMUM_TYPE)
        {
            // Mirrors the maximum case, so no inputs yield positive infinity.
            result = Float.POSITIVE_INFINITY;
            for (int i = 0; i < getInputCount(); i++)
            {
                if (getInputValue(i) < result)
                {
                    result = getInputValue(i);
                }
            }
        }
        else
        {
            throw new TimeSeriesAggregationException("Type index of " + getAggregationType()
                    + " is not valid for an extreme aggregation.");
        }
        return result;
    }
}
