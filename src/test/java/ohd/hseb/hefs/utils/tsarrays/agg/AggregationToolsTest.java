/*
 * Checks how AggregationTools turns a TimeSeriesArray into one value per time window. Each test
 * builds its input with the series helper and reads results with the values helper. The windows
 * run from a start time to an end time in steps given as text, such as "6 hour" or "1 month". The
 * aggregation kind is an integer constant or an aggregator object, and a value for missing results
 * can optionally be given.
 */
package ohd.hseb.hefs.utils.tsarrays.agg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;

import org.junit.Test;

public class AggregationToolsTest
{
	private static final long HOUR = 3600000L;

	/**
	 * Midnight, so hourly and daily inputs and six-hour or month windows line up with it.
	 */
	private static final long T0 = 1262304000000L; // 2010-01-01 00:00 GMT

	@Test
	public void aggregatesHourlyValuesToSixHourSteps() throws Exception
	{
		// Values 1 to 12 at T0 + 1 h to T0 + 12 h, so the window (T0, T0 + 6 h] holds 1 to 6 and
		// (T0 + 6 h, T0 + 12 h] holds 7 to 12; for example the sum is 21 and 57 and the mean is
		// 3.5 and 9.5.
		TimeSeriesArray input = series(T0 + HOUR, HOUR, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		// Indexed by the type constants, so the loop below runs over types 0 to 4.
		float[][] expected = new float[5][];
		// Instantaneous takes the value at each window end, 6 and 12.
		expected[AggregationTools.INSTANTANEOUS_AGGREGATION] = new float[] {6, 12};
		expected[AggregationTools.MEAN_AGGREGATION] = new float[] {3.5f, 9.5f};
		expected[AggregationTools.SUM_AGGREGATION] = new float[] {21, 57};
		expected[AggregationTools.MIN_AGGREGATION] = new float[] {1, 7};
		expected[AggregationTools.MAX_AGGREGATION] = new float[] {6, 12};
		for (int type = 0; type < expected.length; type++)
		{
			TimeSeriesArray output = AggregationTools.aggregate(input, T0, T0 + 12 * HOUR, "6 hour", type);
			assertArrayEquals("type " + type, expected[type], values(output), 1e-5f);
			// Each output time is the end of its window.
			assertEquals(T0 + 6 * HOUR, output.getTime(0));
			assertEquals(T0 + 12 * HOUR, output.getTime(1));
			assertEquals(6 * HOUR, output.getHeader().getTimeStep().getStepMillis());
		}

		// An aggregator object in place of the integer type, over the same two windows.
		TimeSeriesArray counted = AggregationTools.aggregate(input, T0, T0 + 12 * HOUR, "6 hour",
			new NDCounterAggregator(NDCounterAggregator.NDIS, true, 4.5));
		assertArrayEquals(new float[] {2, 6}, values(counted), 0f);
	}

	/**
	 * A window holds the values after its start up to and including its end; a window without
	 * values is missing, a window that would end after the end time is left out, a missing value
	 * makes a sum missing but not a maximum, and missing results can be given a value.
	 */
	@Test
	public void windowsTakeValuesAfterStartUpToEnd() throws Exception
	{
		// Values at T0 and every 3 h to T0 + 12 h, plus 9 at T0 + 24 h; with end T0 + 20 h the
		// windows end at 6, 12 and 18 h, and the 24 h window is left out.
		TimeSeriesArray input = series(T0, 3 * HOUR, 100, 1, 2, Float.NaN, 4);
		input.put(T0 + 24 * HOUR, 9);
		// The first sum is 1 + 2 because the 100 at T0 lies on the start and is excluded; the
		// second holds the NaN at 9 h, the third holds no values.
		assertArrayEquals(new float[] {3, Float.NaN, Float.NaN},
			values(AggregationTools.aggregate(input, T0, T0 + 20 * HOUR, "6 hour", AggregationTools.SUM_AGGREGATION)),
			0f);
		// The maximum of the second window skips the NaN and gives 4.
		assertArrayEquals(new float[] {2, 4, Float.NaN},
			values(AggregationTools.aggregate(input, T0, T0 + 20 * HOUR, "6 hour", AggregationTools.MAX_AGGREGATION)),
			0f);
		assertArrayEquals(new float[] {3, -999, -999}, values(AggregationTools.aggregate(input, T0, T0 + 20 * HOUR,
			"6 hour", AggregationTools.SUM_AGGREGATION, -999f)), 0f);
		try
		{
			// Type 5 lies outside the five constants.
			AggregationTools.aggregate(input, T0, T0 + 20 * HOUR, "6 hour", 5);
			fail("An aggregation type outside 0 to 4 must be rejected.");
		}
		catch (TimeSeriesAggregationException e)
		{
			// expected
		}
	}

	/**
	 * Month steps follow the calendar; "period" makes the whole period one window.
	 */
	@Test
	public void monthStepsFollowCalendarAndPeriodIsOneWindow() throws Exception
	{
		// Fifty-nine daily ones starting one day after T0, so the last falls on the end time: a
		// 31-day month and then a 28-day month.
		float[] ones = new float[59];
		java.util.Arrays.fill(ones, 1f);
		TimeSeriesArray daily = series(T0 + 24 * HOUR, 24 * HOUR, ones);
		// A GMT calendar gives the end of the second calendar month, independent of the default
		// time zone.
		Calendar march = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		march.setTimeInMillis(T0);
		march.add(Calendar.MONTH, 2);

		TimeSeriesArray monthly = AggregationTools.aggregate(daily, T0, march.getTimeInMillis(), "1 month",
			AggregationTools.SUM_AGGREGATION);
		assertArrayEquals(new float[] {31, 28}, values(monthly), 0f);
		assertEquals(march.getTimeInMillis(), monthly.getTime(1));
		// The whole period in one window sums every one of the 59 values.
		assertEquals(59f, AggregationTools.computeAggregatedValue(daily, T0, march.getTimeInMillis(),
			AggregationTools.SUM_AGGREGATION), 0f);
	}

	/**
	 * Builds an array with values at start, start + step and so on; the header sets no time step.
	 */
	private static TimeSeriesArray series(long start, long step, float... values)
	{
		DefaultTimeSeriesHeader header = new DefaultTimeSeriesHeader();
		header.setLocationId("LOC");
		header.setParameterId("QIN");
		TimeSeriesArray ts = new TimeSeriesArray(header);
		for (int i = 0; i < values.length; i++)
		{
			ts.put(start + i * step, values[i]);
		}
		return ts;
	}

	/**
	 * Copies the values in time order so they can be compared as an array.
	 */
	private static float[] values(TimeSeriesArray ts)
	{
		float[] values = new float[ts.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = ts.getValue(i);
		}
		return values;
	}
}
