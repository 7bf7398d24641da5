package ohd.hseb.hefs.utils.tsarrays.agg;

import java.util.Calendar;

import nl.wldelft.util.Period;
import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArrayTools;
import ohd.hseb.util.misc.HCalendar;

/**
 * Splits a period into aggregation windows of a time step and lets an {@link OHDAggregator} turn
 * the values of each window into one value. A window covers the times after its start up to and
 * including its end, and its value is stamped at its end.
 */
public class TimeSeriesArrayAggregator
{
	/**
	 * Aggregates the input over the period with the given time step.
	 * 
	 * @param input the series to aggregate.
	 * @param timeStepStr the aggregation step: "period" (one window for the whole period), a
	 *            string containing "year" or "month" (calendar steps), or any interval string that
	 *            HCalendar understands, such as "24 hour".
	 * @param period the first window starts at its start time; windows that would end after its end
	 *            time are not computed.
	 * @param aggregator computes the value of each window; a window without input values gets NaN.
	 * @return a new series with a copy of the input header and one value per window.
	 */
	public TimeSeriesArray calculateUserDefinedAggregation(TimeSeriesArray input, String timeStepStr, Period period,
		OHDAggregator aggregator) throws TimeSeriesAggregationException
	{
		if (!timeStepStr.contains("period") && !timeStepStr.contains("year") && !timeStepStr.contains("month")
			&& HCalendar.computeIntervalValueInMillis(timeStepStr) <= 0)
		{
			throw new TimeSeriesAggregationException("Invalid aggregation time step '" + timeStepStr + "'.");
		}
		TimeSeriesArray output = TimeSeriesArrayTools.prepareTimeSeries(input);
		long windowStart = period.getStartTime();
		int inputIndex = 0;
		while (inputIndex < input.size() && input.getTime(inputIndex) <= windowStart)
		{
			inputIndex++;
		}

		long windowEnd = computeWindowEnd(windowStart, timeStepStr, period);
		while (windowEnd > windowStart && windowEnd <= period.getEndTime())
		{
			aggregator.startWorkingPeriod(new Period(windowStart, windowEnd));
			while (inputIndex < input.size() && input.getTime(inputIndex) <= windowEnd)
			{
				aggregator.addInput(input.getTime(inputIndex), input.getValue(inputIndex));
				inputIndex++;
			}
			float value = Float.NaN;
			if (aggregator.getInputCount() > 0)
			{
				value = aggregator.aggregate();
			}
			output.putValue(windowEnd, value);
			windowStart = windowEnd;
			windowEnd = computeWindowEnd(windowStart, timeStepStr, period);
		}
		return output;
	}

	/**
	 * @return the end of the window that starts at the given time.
	 */
	private static long computeWindowEnd(long windowStart, String timeStepStr, Period period)
	{
		if (timeStepStr.contains("period"))
		{
			return period.getEndTime();
		}
		else if (timeStepStr.contains("year") || timeStepStr.contains("month"))
		{
			Calendar cal = HCalendar.computeCalendarFromMilliseconds(windowStart);
			cal.add(timeStepStr.contains("year") ? Calendar.YEAR : Calendar.MONTH, 1);
			return cal.getTimeInMillis();
		}
		return windowStart + HCalendar.computeIntervalValueInMillis(timeStepStr);
	}
}
