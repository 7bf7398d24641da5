package ohd.hseb.hefs.utils.tsarrays.agg;

import ohd.hseb.util.misc.SegmentedLine;

/**
 * Class for aggregation that handles all Counter parameters (NDTO, NDxx, etc)
 * 
 */
public class NDCounterAggregator extends OHDAggregator
{
    /**************************************************************************
     * Constants
     *************************************************************************/

    /**
     * Number of days (steps) when the trace reaches, approaches, or exceeds
     * (depending on above/below) the threshold
     */
    public static final String NDTO = "NDTO";

    /**
     * Number of days in the period that are above/below the threshold
     */
    public static final String NDIS = "NDIS";

    /**
     * Number of days to the period maximum
     */
    public static final String NDMX = "NDMX";

    /**
     * Number of days to the period minimum
     */
    public static final String NDMN = "NDMN";

    /**
     * These are matched ignoring case, so they also match the upper-case "ABOVE" and "BELOW"
     * written into counter ids.
     */
    public static final String ABOVE = "above";

    public static final String BELOW = "below";

    /**************************************************************************
     * Members
     *************************************************************************/

    private String _countType;

    private boolean _isAbove;

    private double _threshold;

    /**************************************************************************
     * Constructor
     * 
     * @param countType
     * @param isAbove
     * @param threshold
     *************************************************************************/
    public NDCounterAggregator(String countType, boolean isAbove, double threshold)
    {
        // Defaults are set first, and then each value is overwritten by the constructor arguments
        // through the setters.
        _countType = NDTO;
        _isAbove = true;
        _threshold = 0.0;
        setCountType(countType);
        setIsAbove(isAbove);
        setThreshold(threshold);
    }

    /**************************************************************************
     * Calculates the number of times the values in the time series being
     * aggregated exceed the specified _threshold given that _isAbove is true,
     * or that time series fall below the threshold if _isAbove is false.
     * 
     * @return Number of times-series values beyond the threshold
     *************************************************************************/
    private int calculateNDIS()
    {
        int startIndex = 0;
        int count = 0;
        // Comparisons are strict, so a value exactly equal to the threshold is never counted in
        // either direction.
        for (int i = startIndex; i < getInputCount(); i++)
        {
            if ((isAbove()))
            {
                if (getInputValue(i) > getThreshold())
                {
                    count++;
                }
            }
            else
            {
                if (getInputValue(i) < getThreshold())
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**************************************************************************
     * Calculates the number of steps before the time series being aggregated
     * first reaches its minimum value.
     * 
     * @return Number of steps to the minimum
     *************************************************************************/
    private int calculateNDMN() throws TimeSeriesAggregationException
    {
        int startIndex = 0;
        int count = 0;
        // The extreme comes from a second aggregator configured from this one. The loop then
        // searches this aggregator's own inputs for it.
        ExtremeAggregator minAgg = new ExtremeAggregator();
        minAgg.copySettingsFrom(this);
        minAgg.setAggregationType(ExtremeAggregator.MINIMUM_TYPE);
        float extremeValue = minAgg.aggregate();
        // Counts the values before the first one within 0.00001 of the minimum, which equals that
        // value's index. For example, inputs 3, 1, 1 give 1. If no value matches, the count equals
        // the input count.
        for (int i = startIndex; (i < getInputCount())
                && (Math.abs(getInputValue(i) - extremeValue) > 0.00001); i++)
        {
            count++;
        }
        return count;
    }

    /**************************************************************************
     * Calculates the number of steps before the time series being aggregated
     * first reaches its maximum value.
     * 
     * @return Number of steps to the maximum
     *************************************************************************/
    private int calculateNDMX() throws TimeSeriesAggregationException
    {
        int startIndex = 0;
        int count = 0;
        // The extreme comes from a second aggregator configured from this one. The loop then
        // searches this aggregator's own inputs for it.
        ExtremeAggregator maxAgg = new ExtremeAggregator();
        maxAgg.copySettingsFrom(this);
        maxAgg.setAggregationType(ExtremeAggregator.MAXIMUM_TYPE);
        float extremeValue = maxAgg.aggregate();
        // Counts the values before the first one within 0.00001 of the maximum. For example,
        // inputs 1, 4, 2 give 1.
        for (int i = startIndex; (i < getInputCount())
                && (Math.abs(getInputValue(i) - extremeValue) > 0.00001); i++)
        {
            count++;
        }
        return count;
    }

    /**************************************************************************
     * Calculates the number of steps (days typically) until the time series
     * being aggregated exceeds/falls (_isAbove is true/false) below the
     * specified threshold
     * 
     * @return Number of days (steps) to the threshold
     *************************************************************************/
    private int calculateNDTO()
    {
        int startIndex = 0;

        int count = 0;
        // Counts the leading values that have not yet crossed the threshold, and stops at the
        // first one that has. A value equal to the threshold does not count as crossed. If no
        // value crosses, the result is the full input count. For example, when above with a
        // threshold of 5, inputs 2, 5, 6 give 2.
        for (int i = startIndex; i < getInputCount(); i++)
        {
            if ((isAbove()))
            {
                if (getInputValue(i) <= getThreshold())
                {
                    count++;
                }
                else
                {
                    return count;
                }
            }
            else
            {
                if (getInputValue(i) >= getThreshold())
                {
                    count++;
                }
                else
                {
                    return count;
                }
            }
        }

        return count;
    }

    /**************************************************************************
     * @return String value of the counter parameter type
     *         (NDMX,NDMN,NDIS,NDTO)
     *************************************************************************/
    public String getCountType()
    {
        return _countType;
    }

    /**************************************************************************
     * @return double value of the _threshold (for NDTO and NDIS counter
     *         parameters)
     *************************************************************************/
    public double getThreshold()
    {
        return _threshold;
    }

    /**************************************************************************
     * @return boolean value of _isAbove (true means NDxx counters calculate
     *         based on exceeding the _threshold; false means on falling below
     *         the _threshold)
     *************************************************************************/
    public boolean isAbove()
    {
        return _isAbove;
    }

    /**************************************************************************
     * Set parameter type (NDTO,NDIS,NDMN,NDMX)
     * 
     * @param countType
     *************************************************************************/
    public void setCountType(String countType)
    {
        _countType = countType;
    }

    /**************************************************************************
     * Set whether trace is above the _threshold (true) or below it (false)
     * 
     * @param isAbove
     *************************************************************************/
    public void setIsAbove(boolean isAbove)
    {
        _isAbove = isAbove;
    }

    /**************************************************************************
     * Sets the threshold appropriate for the evaluation
     * 
     * @param threshold
     *************************************************************************/
    public void setThreshold(double threshold)
    {
        _threshold = threshold;
    }

    /**************************************************************************
     * Method to produce a readable label for a time series counter parameter
     * identifier.
     * 
     * @param parameterId
     *            The identifier of the parameter for which to give a readable
     *            label
     * @return String representation of the counter label that a developer could
     *         understand, or null if the identifier is not a counter parameter
     *************************************************************************/
    public static String buildReadableCounterLabelFromParameter(String parameterId)
    {
        // Anything without the "COUNT_" prefix is not a counter id.
        if (!parameterId.startsWith("COUNT_"))
        {
            return null;
        }

        String result = null;
        // The id is split on "_". For example, "COUNT_NDTO_ABOVE_5.0" gives the segments COUNT,
        // NDTO, ABOVE and 5.0. Segment 1 is the count type, segment 2 the direction and segment 3
        // the threshold text.
        SegmentedLine segLine = new SegmentedLine(parameterId, "_", false);
        if (segLine.getSegment(1).equalsIgnoreCase(NDCounterAggregator.NDTO))
        {
            result = "Number of Steps to ";
            // Any direction other than "above", ignoring case, is read as below.
            if (segLine.getSegment(2).equalsIgnoreCase(NDCounterAggregator.ABOVE))
            {
                result += " Go Above";
            }
            else
            {
                result += " Go Below";
            }
            result += segLine.getSegment(3);
        }
        else if (segLine.getSegment(1).equalsIgnoreCase(NDCounterAggregator.NDIS))
        {
            result = "Number of Values ";
            if (segLine.getSegment(2).equalsIgnoreCase(NDCounterAggregator.ABOVE))
            {
                result += " Above";
            }
            else
            {
                result += " Below";
            }
            result += segLine.getSegment(3);
        }
        else if (segLine.getSegment(1).equalsIgnoreCase(NDCounterAggregator.NDMX))
        {
            // NDMX and NDMN ids carry no direction or threshold, so only segment 1 is read for
            // them.
            result = "Number of Steps to Reach Maximum";
        }
        else if (segLine.getSegment(1).equalsIgnoreCase(NDCounterAggregator.NDMN))
        {
            result = "Number of Steps to Reach Minimum";
        }

        // Stays null for a prefixed id whose count type is not one of the four known types.
        return result;
    }

    /**************************************************************************
     * Checks whether the given identifier is a time series counter parameter
     * identifier.
     * 
     * @param parameterId
     *            The parameter identifier to check
     * @return true if the identifier starts with the counter prefix
     *************************************************************************/
    public static boolean isCounterParameterId(String parameterId)
    {
        if (parameterId.startsWith("COUNT_"))
        {
            return true;
        }
        return false;
    }

    /**************************************************************************
     * Method to produce the ID for a time series counter parameter in format
     * required when computing with the parameter.
     * 
     * @param countType
     *            May be NDTO, NDIS, NDMN, NDMX
     * @param isAbove
     *            Indicates if the parameter is for crossing a threshold in an
     *            increasing (true) direction or decrease direction (false)
     * @param threshold
     *            The value for the crossing threshold in NDTO and NDIS types
     * @return String representation of the counter label typically used within
     *         the handlers
     *************************************************************************/
    public static String buildCounterParameterId(String countType, boolean isAbove, double threshold)
    {
        // For example, NDTO with isAbove true and threshold 5.0 gives "COUNT_NDTO_ABOVE_5.0". NDMX
        // gives just "COUNT_NDMX". This is the layout that buildReadableCounterLabelFromParameter
        // splits.
        String id = "COUNT_" + countType;
        if (countType.equalsIgnoreCase(NDCounterAggregator.NDTO)
                || countType.equalsIgnoreCase(NDCounterAggregator.NDIS))
        {
            if (isAbove)
            {
                id += "_ABOVE";
            }
            else
            {
                id += "_BELOW";
            }
            // The threshold is appended as Java prints a double, so 5 becomes "5.0".
            id += "_" + threshold;
        }
        return id;
    }

    @Override
    public float aggregate() throws TimeSeriesAggregationException
    {
        // The count type is matched ignoring case. The integer count is returned as a float.
        if (getCountType().equalsIgnoreCase(NDTO))
        {
            return calculateNDTO();
        }
        else if (getCountType().equalsIgnoreCase(NDIS))
        {
            return calculateNDIS();
        }
        else if (getCountType().equalsIgnoreCase(NDMX))
        {
            return calculateNDMX();
        }
        else if (getCountType().equalsIgnoreCase(NDMN))
        {
            return calculateNDMN();
        }
        // Reached only when the count type matches none of the four known types.
        throw new TimeSeriesAggregationException("Count type of '" + getCountType()
                + "' is not recognized.");
    }
}
