package ohd.hseb.hefs.utils.tsarrays.agg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.wldelft.util.Period;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.ParameterType;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArrayTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.util.misc.HCalendar;

/**
 * Instantaneous = value of series at a given time Mean = average of series Sum = accumulate of
 * series Max = max value in window Min = min value in window
 * 
 */

public abstract class AggregationTools
{
    /**
     * Codes accepted by the aggregate overloads that take an int type. Any value outside 0 to 4
     * makes aggregate throw TimeSeriesAggregationException.
     */
    public static int INSTANTANEOUS_AGGREGATION = 0, MEAN_AGGREGATION = 1, SUM_AGGREGATION = 2,
            MIN_AGGREGATION = 3, MAX_AGGREGATION = 4;

    /***********************************************************************************************
     * computeTimeStepLength
     **********************************************************************************************/
    public static long computeTimeStepLength(String timeStepStr, TimeSeriesArray baseTimeSeries)
    {
        // The checks are substring matches tried in this order. A step string containing "period"
        // wins over "year" or "month". Anything matching none of them goes to HCalendar as an
        // interval.
        if (timeStepStr.contains("period"))
        {
            // With "period", the whole series span counts as a single step.
            return (baseTimeSeries.getEndTime() - baseTimeSeries.getStartTime());
        }
        else if (timeStepStr.contains("year"))
        {
            // The length of the calendar year that ends at the series end time. This is 365 or 366
            // days in milliseconds, depending on which year the end time falls in.
            long currTime = baseTimeSeries.getEndTime();
            Calendar cal = HCalendar.computeCalendarFromMilliseconds(currTime);
            Calendar prevCal = HCalendar.computeCalendarFromMilliseconds(currTime);
            prevCal.add(Calendar.YEAR, -1);
            return (cal.getTimeInMillis() - prevCal.getTimeInMillis());
        }
        else if (timeStepStr.contains("month"))
        {
            // The month used is the one holding the series end time. The length is whatever
            // HCalendar reports between that month's first and last instants.
            Calendar cal = HCalendar.computeCalendarFromMilliseconds(baseTimeSeries.getEndTime());
            long endOfMonth = HCalendar.computeLastOfMonth(cal).getTimeInMillis();
            long startOfMonth = HCalendar.computeFirstOfMonth(cal).getTimeInMillis();
            return (endOfMonth - startOfMonth);
        }
        else
        {
            // For a fixed interval, the length does not depend on the series.
            return (HCalendar.computeIntervalValueInMillis(timeStepStr));
        }
    }

    /***********************************************************************************************
     * aggregateToMean
     **********************************************************************************************/
    public static TimeSeriesArray aggregateToMean(TimeSeriesArray input, long startDate,
            Long endDate, String timeStepStr) throws TimeSeriesAggregationException
    {
        // The header is built from the original input and the computed step length after
        // aggregation. The parameter type is then set to MEAN.
        OHDAggregator aggregator = new AccumulativeAggregator();
        aggregator.setAggregationType(2);
        TimeSeriesArray ts =
                AggregationTools.aggregate(input, startDate, endDate, timeStepStr, aggregator);
        TimeSeriesArrayTools.prepareHeader(input, ts, "MEAN", timeStepStr,
                AggregationTools.computeTimeStepLength(timeStepStr, input));
        ((DefaultTimeSeriesHeader) ts.getHeader()).setParameterType(ParameterType.MEAN);
        return ts;
    }

    /***********************************************************************************************
     * aggregateToSum
     **********************************************************************************************/
    public static TimeSeriesArray aggregateToSum(TimeSeriesArray input, long startDate,
            Long endDate, String timeStepStr, double preAggregationValueMultiplier)
            throws TimeSeriesAggregationException
    {
        AccumulativeAggregator aggregator = new AccumulativeAggregator();
        // Each input value is scaled by this multiplier before summing. The overload below passes
        // 1.0, so values are summed as they are.
        aggregator.setPreAggregationValueMultiplier(preAggregationValueMultiplier);
        aggregator.setAggregationType(1);
        TimeSeriesArray ts =
                AggregationTools.aggregate(input, startDate, endDate, timeStepStr, aggregator);
        TimeSeriesArrayTools.prepareHeader(input, ts, "SUM", timeStepStr,
                AggregationTools.computeTimeStepLength(timeStepStr, input));
        ((DefaultTimeSeriesHeader) ts.getHeader()).setParameterType(ParameterType.ACCUMULATIVE);
        return ts;
    }

    /***********************************************************************************************
     * aggregateToSum
     **********************************************************************************************/
    public static TimeSeriesArray aggregateToSum(TimeSeriesArray input, long startDate,
            Long endDate, String timeStepStr) throws TimeSeriesAggregationException
    {
        return aggregateToSum(input, startDate, endDate, timeStepStr, 1.0);
    }

    /***********************************************************************************************
     * aggregateToInstantaneous
     **********************************************************************************************/
    public static TimeSeriesArray aggregateToInstantaneous(TimeSeriesArray input, long startDate,
            Long endDate, String timeStepStr) throws TimeSeriesAggregationException
    {
        // Picks the input value stamped exactly at the end of each aggregation window.
        InstantaneousAggregator aggregator = new InstantaneousAggregator();
        TimeSeriesArray ts =
                AggregationTools.aggregate(input, startDate, endDate, timeStepStr, aggregator);
        TimeSeriesArrayTools.prepareHeader(input, ts, "INSTANTANEOUS", timeStepStr,
                AggregationTools.computeTimeStepLength(timeStepStr, input));
        ((DefaultTimeSeriesHeader) ts.getHeader()).setParameterType(ParameterType.MEAN);
        return ts;
    }

    /***********************************************************************************************
     * aggregateToMinimum
     **********************************************************************************************/
    public static TimeSeriesArrays aggregateToMinimum(TimeSeriesArrays input, long startTime,
            Long endTime, String timeStepStr) throws TimeSeriesAggregationException
    {
        // The result keeps the header class of the input and holds one series per input series, in
        // the same order.
        TimeSeriesArrays results = new TimeSeriesArrays(input.getHeaderClass(), input.size());
        for (int i = 0; i < input.size(); i++)
        {
            results.add(aggregateToMinimum(input.get(i), startTime, endTime, timeStepStr));
        }
        return results;
    }

    /***********************************************************************************************
     * aggregateToMinimum
     **********************************************************************************************/
    public static TimeSeriesArrays aggregateToMinimum(TimeSeriesArrays input, String timeStepStr)
            throws TimeSeriesAggregationException
    {
        // Each series is aggregated from its own forecast time, up to its own end time.
        TimeSeriesArrays results = new TimeSeriesArrays(input.getHeaderClass(), input.size());
        for (int i = 0; i < input.size(); i++)
        {
            results.add(aggregateToMinimum(input.get(i), timeStepStr));
        }
        return results;
    }

    /***********************************************************************************************
     * aggregateToMinimum Compute the minimum with the same time step.
     **********************************************************************************************/
    public static TimeSeriesArray aggregateToMinimum(TimeSeriesArray input, String timeStepStr)
            throws TimeSeriesAggregationException
    {
        // Starts from the forecast time and leaves the end open. aggregate then fills the end in
        // with the series end time.
        return aggregateToMinimum(input, input.getHeader().getForecastTime(), null, timeStepStr);
    }

    /***********************************************************************************************
     * aggregateToMinimum
     **********************************************************************************************/
    public static TimeSeriesArray aggregateToMinimum(TimeSeriesArray input, long startDate,
            Long endDate, String timeStepStr) throws TimeSeriesAggregationException
    {
        // The same ExtremeAggregator class serves both minimum and maximum. Only the type set here
        // decides which one it computes.
        ExtremeAggregator aggregator = new ExtremeAggregator();
        aggregator.setAggregationType(ExtremeAggregator.MINIMUM_TYPE);
        TimeSeriesArray ts =
                AggregationTools.aggregate(input, startDate, endDate, timeStepStr, aggregator);
        TimeSeriesArrayTools.prepareHeader(input, ts, "MIN", timeStepStr,
                AggregationTools.computeTimeStepLength(timeStepStr, input));
        ((DefaultTimeSeriesHeader) ts.getHeader()).setParameterType(ParameterType.ACCUMULATIVE);
        return ts;
    }

    /***********************************************************************************************
     * aggregateToMaximum
     **********************************************************************************************/
    public static TimeSeriesArrays aggregateToMaximum(TimeSeriesArrays input, String timeStepStr)
            throws TimeSeriesAggregationException
    {
        // Each series is aggregated from its own forecast time, up to its own end time.
        TimeSeriesArrays results = new TimeSeriesArrays(input.getHeaderClass(), input.size());
        for (int i = 0; i < input.size(); i++)
        {
            results.add(aggregateToMaximum(input.get(i), timeStepStr));
        }
        return results;
    }

    /***********************************************************************************************
     * aggregateToMaximum
     **********************************************************************************************/
    public static TimeSeriesArrays aggregateToMaximum(TimeSeriesArrays input, long startTime,
            Long endTime, String timeStepStr) throws TimeSeriesAggregationException
    {
        // The result keeps the header class of the input and holds one series per input series, in
        // the same order.
        TimeSeriesArrays results = new TimeSeriesArrays(input.getHeaderClass(), input.size());
        for (int i = 0; i < input.size(); i++)
        {
            results.add(aggregateToMaximum(input.get(i), startTime, endTime, timeStepStr));
        }
        return results;
    }

    /***********************************************************************************************
     * aggregateToMaximum Compute the maximum with the same time step.
     **********************************************************************************************/
    public static TimeSeriesArray aggregateToMaximum(TimeSeriesArray input, String timeStepStr)
            throws TimeSeriesAggregationException
    {
        // Starts from the forecast time and leaves the end open. aggregate then fills the end in
        // with the series end time.
        return aggregateToMaximum(input, input.getHeader().getForecastTime(), null, timeStepStr);
    }

    /***********************************************************************************************
     * aggregateToMaximum
     **********************************************************************************************/
    public static TimeSeriesArray aggregateToMaximum(TimeSeriesArray input, long startDate,
            Long endDate, String timeStepStr) throws TimeSeriesAggregationException
    {
        // The same ExtremeAggregator class serves both minimum and maximum. Only the type set here
        // decides which one it computes.
        ExtremeAggregator aggregator = new ExtremeAggregator();
        aggregator.setAggregationType(ExtremeAggregator.MAXIMUM_TYPE);
        TimeSeriesArray ts =
                AggregationTools.aggregate(input, startDate, endDate, timeStepStr, aggregator);
        TimeSeriesArrayTools.prepareHeader(input, ts, "MAX", timeStepStr,
                AggregationTools.computeTimeStepLength(timeStepStr, input));
        ((DefaultTimeSeriesHeader) ts.getHeader()).setParameterType(ParameterType.ACCUMULATIVE);
        return ts;
    }

    /***********************************************************************************************
     * aggregate
     * @throws TimeSeriesAggregationException
     **********************************************************************************************/
    public static TimeSeriesArray aggregate(TimeSeriesArray input, long startDate, Long endDate,
            String timeStepStr, OHDAggregator aggregator) throws TimeSeriesAggregationException
    {
        // A null end means aggregate through the last time in the input series.
        if (endDate == null)
        {
            endDate = input.getEndTime();
        }
        // Any failure inside the aggregator is rethrown as TimeSeriesAggregationException. Only
        // the message is carried over.
        try
        {
            TimeSeriesArrayAggregator tsAgg = new TimeSeriesArrayAggregator();
            TimeSeriesArray output =
                    tsAgg.calculateUserDefinedAggregation(input, timeStepStr, new Period(startDate,
                            endDate.longValue()), aggregator);
            return output;
        }
        catch (Exception e)
        {
            throw new TimeSeriesAggregationException(e.getMessage());
        }
    }

    /***********************************************************************************************
     * aggregate
     **********************************************************************************************/
    public static TimeSeriesArray aggregate(TimeSeriesArray input, long startDate, Long endDate,
            String timeStepStr, int type, float missingValue)
            throws TimeSeriesAggregationException
    {
        // Aggregates first. Then every missing value in the result is overwritten with the given
        // missingValue.
        TimeSeriesArray results = aggregate(input, startDate, endDate, timeStepStr, type);
        TimeSeriesArrayTools.replaceAllMissingValuesWithValue(results, missingValue);
        return results;
    }

    /***********************************************************************************************
     * aggregate
     **********************************************************************************************/
    public static TimeSeriesArray aggregate(TimeSeriesArray input, long startDate, Long endDate,
            String timeStepStr, int type) throws TimeSeriesAggregationException
    {
        // Routes the int code to the matching typed method. Each branch also prepares the output
        // header.
        if (type == INSTANTANEOUS_AGGREGATION)
        {
            return AggregationTools.aggregateToInstantaneous(input, startDate, endDate, timeStepStr);
        }
        else if (type == MEAN_AGGREGATION)
        {
            return AggregationTools.aggregateToMean(input, startDate, endDate, timeStepStr);
        }
        else if (type == SUM_AGGREGATION)
        {
            return AggregationTools.aggregateToSum(input, startDate, endDate, timeStepStr);
        }
        else if (type == MAX_AGGREGATION)
        {
            return AggregationTools.aggregateToMaximum(input, startDate, endDate, timeStepStr);
        }
        else if (type == MIN_AGGREGATION)
        {
            return AggregationTools.aggregateToMinimum(input, startDate, endDate, timeStepStr);
        }
        else
        {
            throw new TimeSeriesAggregationException("Aggregation type int is invalid; was " + type
                    + " but must be from 0 - 4.");
        }
    }

    /***********************************************************************************************
     * aggregate
     **********************************************************************************************/
    public static TimeSeriesArrays aggregate(TimeSeriesArrays input, long startDate, Long endDate,
            String timeStepStr, int type) throws TimeSeriesAggregationException
    {
        // Each series is aggregated over the same window and step, and the results keep the input
        // order.
        List<TimeSeriesArray> resultList = new ArrayList<TimeSeriesArray>();
        for (int i = 0; i < input.size(); i++)
        {
            resultList.add(AggregationTools.aggregate(input.get(i), startDate, endDate, timeStepStr,
                    type));
        }
        return TimeSeriesArraysTools.convertListOfTimeSeriesToTimeSeriesArrays(resultList);
    }

    /***********************************************************************************************
     * aggregate
     **********************************************************************************************/
    public static TimeSeriesArrays aggregate(TimeSeriesArrays input, long startDate, Long endDate,
            String timeStepStr, int type, float missingValue)
            throws TimeSeriesAggregationException
    {
        // Missing values are replaced only after every series has been aggregated.
        TimeSeriesArrays results = aggregate(input, startDate, endDate, timeStepStr, type);
        TimeSeriesArraysTools.replaceAllMissingValuesWithValue(results, missingValue);
        return results;
    }

    /***********************************************************************************************
     * aggregate
     **********************************************************************************************/
    public static List<TimeSeriesArray> aggregate(List<TimeSeriesArray> input, long startDate,
            Long endDate, String timeStepStr, int type) throws TimeSeriesAggregationException
    {
        List<TimeSeriesArray> resultList = new ArrayList<TimeSeriesArray>();
        for (int i = 0; i < input.size(); i++)
        {
            resultList.add(AggregationTools.aggregate(input.get(i), startDate, endDate, timeStepStr,
                    type));
        }
        return resultList;
    }

    /***********************************************************************************************
     * computeAggregatedValue
     **********************************************************************************************/
    public static float computeAggregatedValue(TimeSeriesArray ts, long startTime, long endTime,
            int type) throws TimeSeriesAggregationException
    {
        // The "period" step turns the whole window into one aggregation step, so exactly one value
        // is expected back.
        TimeSeriesArray outputTS =
                AggregationTools.aggregate(ts, startTime, endTime, "period", type);
        if (outputTS.size() != 1)
        {
            throw new TimeSeriesAggregationException(
                    "Expected one number in agg time series, but got " + outputTS.size() + ".");
        }
        return outputTS.getValue(0);
    }

    /***********************************************************************************************
     * disaggregateTimeSeriesRelativeToAnother
     **********************************************************************************************/
    public static TimeSeriesArrays disaggregateTimeSeriesRelativeToAnother(
            TimeSeriesArrays tsToBeDisaggregated, TimeSeriesArrays relativeRawTimeSeries,
            TimeSeriesArrays relativeRawAggregatedTimeSeries) throws TimeSeriesAggregationException
    {
        // The three arrays are matched by index. Both relative arrays need at least as many series
        // as tsToBeDisaggregated.
        TimeSeriesArrays results =
                new TimeSeriesArrays(tsToBeDisaggregated.getHeaderClass(), tsToBeDisaggregated
                        .size());
        // An empty input returns an empty result with the same header class.
        if (tsToBeDisaggregated.isEmpty())
        {
            return results;
        }
        for (int i = 0; i < tsToBeDisaggregated.size(); i++)
        {
            TimeSeriesArray newSeries =
                    AggregationTools.disaggregateTimeSeriesRelativeToAnother(tsToBeDisaggregated
                            .get(i), relativeRawTimeSeries.get(i), relativeRawAggregatedTimeSeries
                            .get(i));
            results.add(newSeries);
        }
        return results;
    }

    /***********************************************************************************************
     * disaggregateTimeSeriesRelativeToAnother
     **********************************************************************************************/
    public static TimeSeriesArray disaggregateTimeSeriesRelativeToAnother(
            TimeSeriesArray tsToBeDisaggregated, TimeSeriesArray relativeRawTimeSeries,
            TimeSeriesArray relativeRawAggregatedTimeSeries) throws TimeSeriesAggregationException
    {

        // The output starts as a copy of the raw series. Each of its values is then replaced in
        // place, time by time.
        TimeSeriesArray newTraces = relativeRawTimeSeries.clone();
        // Raw step length in whole hours, truncated. For example, a 6-hour step gives 6, and the
        // loop advances 6 * 3,600,000 = 21,600,000 ms per pass. The raw step is therefore expected
        // to be a whole number of hours, at least one.
        int toScale =
                (int) (relativeRawTimeSeries.getHeader().getTimeStep().getStepMillis() / (1000.0 * 60 * 60));
        float origDailyAvg = Float.NaN;
        float adjDailyAvg = Float.NaN;
        float working = Float.NaN;
        long startDate = relativeRawTimeSeries.getStartTime();
        long endDate = relativeRawTimeSeries.getEndTime();
        // Starts one aggregated step before the aggregated series begins. The first advance in the
        // loop then lands exactly on its start time.
        long currentAggregatedDate =
                tsToBeDisaggregated.getStartTime()
                        - tsToBeDisaggregated.getHeader().getTimeStep().getStepMillis();
        for (long currentDate = startDate; currentDate <= endDate; currentDate += 3600000L * toScale)
        {
            // Moves to the next aggregated step once the raw time has passed the current one, and
            // always on the first raw time. Both aggregated values are then read at that step
            // time.
            if ((currentDate > currentAggregatedDate) || (currentDate == startDate))
            {
                // The last raw time does not advance the aggregated step. It reuses the ratio of
                // the step it falls in.
                if (currentDate != endDate)
                {
                    currentAggregatedDate +=
                            tsToBeDisaggregated.getHeader().getTimeStep().getStepMillis();
                    adjDailyAvg =
                            TimeSeriesArrayTools.getValueByTime(tsToBeDisaggregated,
                                    currentAggregatedDate);
                    origDailyAvg =
                            TimeSeriesArrayTools.getValueByTime(relativeRawAggregatedTimeSeries,
                                    currentAggregatedDate);
                }
            }
            // If either aggregated value is missing, the disaggregated value becomes NaN.
            if ((TimeSeriesArrayTools.isOHDMissingValue(adjDailyAvg))
                    || (TimeSeriesArrayTools.isOHDMissingValue(origDailyAvg)))
            {
                working = Float.NaN;
            }
            else
            {
                // Scales each raw value by the adjusted-to-original ratio of its step. For
                // example, raw 2.0 with adjusted 12.0 and original 8.0 gives 2.0 * 1.5 = 3.0.
                working =
                        TimeSeriesArrayTools.getValueByTime(relativeRawTimeSeries, currentDate)
                                * (adjDailyAvg / origDailyAvg);
            }
            // Every raw time visited must already exist in the cloned series. Otherwise this
            // throws.
            if (!TimeSeriesArrayTools.replaceValueByTime(newTraces, currentDate, working))
            {
                throw new TimeSeriesAggregationException(
                        "In disaggragated traces, trying to set the value for time "
                                + new Date(currentDate) + " with " + working
                                + ", but the time was not found.");
            }
        }
        return newTraces;
    }

    /***********************************************************************************************
     * disaggregateAccumulativeTimeSeries
     **********************************************************************************************/
    public static TimeSeriesArray disaggregateAccumulativeTimeSeries(TimeSeriesArray aggregatedTS,
            long forecastTime, long stepInMillis) throws TimeSeriesAggregationException

    {
        // A new series with the same header but the finer step, filled below.
        TimeSeriesArray disaggregatedTS =
                TimeSeriesArrayTools.prepareTimeSeries(aggregatedTS, "", stepInMillis);
        int disaggIndex = 0;
        // The number of fine steps per aggregated step. For example, 24 h over 6 h gives 4, so
        // each fine value is a quarter of its aggregated total.
        float divider =
                (float) ((double) aggregatedTS.getHeader().getTimeStep().getStepMillis() / stepInMillis);
        // Runs from the forecast time of the prepared series up to the last aggregated time,
        // inclusive.
        for (long workingTime = disaggregatedTS.getHeader().getForecastTime(); workingTime <= aggregatedTS
                .getEndTime(); workingTime += stepInMillis)
        {
            // Moves forward to the first aggregated time at or after the fine time. The fine step
            // then takes its share of the total that ends at or after it. The index never moves
            // backward, so this works only because the fine times increase.
            while (aggregatedTS.getTime(disaggIndex) < workingTime)
            {
                disaggIndex++;
            }
            disaggregatedTS.put(workingTime, aggregatedTS.getValue(disaggIndex) / divider);
        }
        return disaggregatedTS;
    }

}
