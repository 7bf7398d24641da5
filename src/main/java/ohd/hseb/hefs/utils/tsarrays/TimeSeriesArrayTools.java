package ohd.hseb.hefs.utils.tsarrays;

import com.google.common.base.Objects;

import nl.wldelft.util.timeseries.ComplexEquidistantTimeStep;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.IrregularTimeStep;
import nl.wldelft.util.timeseries.SimpleEquidistantTimeStep;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeStep;


/**
 * Tools for single time series ({@link TimeSeriesArray}): header copies, value look-ups and
 * comparisons.
 */
public abstract class TimeSeriesArrayTools
{
	/**
	 * The missing value of the OHD models.
	 */
	public static final float OHD_MISSING_VALUE = -999.0f;

	/**
	 * @return true if the value is NaN or the OHD missing value, -999.
	 */
	public static boolean isOHDMissingValue(float value)
	{
		return Float.isNaN(value) || value == OHD_MISSING_VALUE;
	}

	/**
	 * @return the value at the time, or NaN if the series does not hold the time.
	 */
	public static float getValueByTime(TimeSeriesArray ts, long time)
	{
		int index = indexOfTime(ts, time);
		return index < 0 ? Float.NaN : ts.getValue(index);
	}

	/**
	 * Sets the value at a time the series already holds.
	 * 
	 * @return false if the series does not hold the time (nothing is changed then).
	 */
	public static boolean replaceValueByTime(TimeSeriesArray ts, long time, float value)
	{
		int index = indexOfTime(ts, time);
		if (index < 0)
		{
			return false;
		}
		ts.setValue(index, value);
		return true;
	}

	/**
	 * @return the index of the time in the series (whose times ascend), or -1 if it does not hold
	 *         the time.
	 */
	private static int indexOfTime(TimeSeriesArray ts, long time)
	{
		int low = 0;
		int high = ts.size() - 1;
		while (low <= high)
		{
			int middle = (low + high) >>> 1;
			long middleTime = ts.getTime(middle);
			if (middleTime < time)
			{
				low = middle + 1;
			}
			else if (middleTime > time)
			{
				high = middle - 1;
			}
			else
			{
				return middle;
			}
		}
		return -1;
	}

	/**
	 * Replaces every missing value (NaN or -999) of the series with the given value.
	 */
	public static void replaceAllMissingValuesWithValue(TimeSeriesArray ts, float value)
	{
		for (int i = 0; i < ts.size(); i++)
		{
			if (isOHDMissingValue(ts.getValue(i)))
			{
				ts.setValue(i, value);
			}
		}
	}

	/**
	 * @return an editable copy of the header; the fields of a header that is not a
	 *         {@link DefaultTimeSeriesHeader} are copied one by one.
	 */
	public static DefaultTimeSeriesHeader copyHeader(TimeSeriesHeader header)
	{
		if (header instanceof DefaultTimeSeriesHeader)
		{
			return ((DefaultTimeSeriesHeader) header).clone();
		}
		DefaultTimeSeriesHeader copy = new DefaultTimeSeriesHeader();
		copyHeaderFields(header, copy);
		return copy;
	}

	/**
	 * Copies every field of one header into another.
	 */
	static void copyHeaderFields(TimeSeriesHeader from, DefaultTimeSeriesHeader to)
	{
		to.setLocationId(from.getLocationId());
		to.setLocationName(from.getLocationName());
		to.setLocationDescription(from.getLocationDescription());
		to.setParameterId(from.getParameterId());
		to.setParameterName(from.getParameterName());
		to.setParameterType(from.getParameterType());
		to.setUnit(from.getUnit());
		String[] qualifierIds = new String[from.getQualifierCount()];
		for (int i = 0; i < qualifierIds.length; i++)
		{
			qualifierIds[i] = from.getQualifierId(i);
		}
		to.setQualifierIds(qualifierIds);
		to.setEnsembleId(from.getEnsembleId());
		to.setEnsembleMemberIndex(from.getEnsembleMemberIndex());
		to.setForecastTime(from.getForecastTime());
		to.setTimeStep(from.getTimeStep());
		int count = from.getHighLevelThresholdCount();
		String[] ids = new String[count];
		String[] names = new String[count];
		float[] values = new float[count];
		for (int i = 0; i < count; i++)
		{
			ids[i] = from.getHighLevelThresholdId(i);
			names[i] = from.getHighLevelThresholdName(i);
			values[i] = from.getHighLevelThresholdValue(i);
		}
		to.setHighLevelThresholds(ids, names, values);
	}

	/**
	 * @return a new empty series with a copy of the header of the given one.
	 */
	public static TimeSeriesArray prepareTimeSeries(TimeSeriesArray base)
	{
		return new TimeSeriesArray(copyHeader(base.getHeader()));
	}

	/**
	 * @param aggregationLabel see {@link #prepareHeader(TimeSeriesArray, TimeSeriesArray, String, String, long)}.
	 * @param stepMillis the time step of the new series.
	 * @return a new empty series with a copy of the header of the given one and the given time
	 *         step.
	 */
	public static TimeSeriesArray prepareTimeSeries(TimeSeriesArray base, String aggregationLabel, long stepMillis)
	{
		TimeSeriesArray result = prepareTimeSeries(base);
		prepareHeader(base, result, aggregationLabel, Long.toString(stepMillis), stepMillis);
		return result;
	}

	/**
	 * Gives the output of an aggregation the header fields of the input with the time step of the
	 * aggregation.
	 * 
	 * @param input the series that was aggregated.
	 * @param output the series whose header (a {@link DefaultTimeSeriesHeader}) receives the fields.
	 * @param aggregationLabel null or empty to keep the parameter name; otherwise it is added to the
	 *            parameter name (or id) with the time step, e.g. "QINE MEAN 24hour".
	 * @param timeStepStr the aggregation step: a string containing "year" or "month" gives a
	 *            calendar step, any other a fixed step of stepMillis.
	 * @param stepMillis the length of the aggregation step in milliseconds.
	 */
	public static void prepareHeader(TimeSeriesArray input, TimeSeriesArray output, String aggregationLabel,
		String timeStepStr, long stepMillis)
	{
		DefaultTimeSeriesHeader header = (DefaultTimeSeriesHeader) output.getHeader();
		if (header != input.getHeader())
		{
			copyHeaderFields(input.getHeader(), header);
		}
		header.setTimeStep(computeTimeStep(timeStepStr, stepMillis));
		if (aggregationLabel != null && !aggregationLabel.isEmpty())
		{
			String name = header.getParameterName() != null ? header.getParameterName() : header.getParameterId();
			header.setParameterName(name + " " + aggregationLabel + " " + timeStepStr);
		}
	}

	private static TimeStep computeTimeStep(String timeStepStr, long stepMillis)
	{
		if (timeStepStr != null && timeStepStr.contains("year"))
		{
			return ComplexEquidistantTimeStep.YEAR;
		}
		else if (timeStepStr != null && timeStepStr.contains("month"))
		{
			return ComplexEquidistantTimeStep.MONTH;
		}
		else if (stepMillis > 0)
		{
			return SimpleEquidistantTimeStep.getInstance(stepMillis);
		}
		return IrregularTimeStep.INSTANCE;
	}

	/**
	 * @return a new series with a copy of the base header, the given forecast time and the base
	 *         values whose times lie from startTime to endTime, both included.
	 */
	public static TimeSeriesArray copyTimeSeries(TimeSeriesArray base, long forecastTime, long startTime, long endTime)
	{
		DefaultTimeSeriesHeader header = copyHeader(base.getHeader());
		header.setForecastTime(forecastTime);
		TimeSeriesArray result = new TimeSeriesArray(header);
		for (int i = 0; i < base.size(); i++)
		{
			if (base.getTime(i) >= startTime && base.getTime(i) <= endTime)
			{
				result.put(base.getTime(i), base.getValue(i));
			}
		}
		return result;
	}

	/**
	 * Checks that two series have the same identifying header fields, the same times and values
	 * that differ by no more than the tolerance (missing values match missing values only).
	 * 
	 * @throws Exception naming the first difference found.
	 */
	public static void checkTimeSeriesEqual(TimeSeriesArray ts1, TimeSeriesArray ts2, double tolerance)
		throws Exception
	{
		TimeSeriesHeader h1 = ts1.getHeader();
		TimeSeriesHeader h2 = ts2.getHeader();
		checkField("location id", h1.getLocationId(), h2.getLocationId());
		checkField("parameter id", h1.getParameterId(), h2.getParameterId());
		checkField("parameter type", h1.getParameterType(), h2.getParameterType());
		checkField("ensemble id", h1.getEnsembleId(), h2.getEnsembleId());
		checkField("ensemble member index", h1.getEnsembleMemberIndex(), h2.getEnsembleMemberIndex());
		checkField("forecast time", h1.getForecastTime(), h2.getForecastTime());
		checkField("unit", h1.getUnit(), h2.getUnit());
		checkField("number of qualifiers", h1.getQualifierCount(), h2.getQualifierCount());
		for (int i = 0; i < h1.getQualifierCount(); i++)
		{
			checkField("qualifier id " + i, h1.getQualifierId(i), h2.getQualifierId(i));
		}
		checkField("time step", h1.getTimeStep().getStepMillis(), h2.getTimeStep().getStepMillis());
		checkField("number of values", ts1.size(), ts2.size());
		for (int i = 0; i < ts1.size(); i++)
		{
			if (ts1.getTime(i) != ts2.getTime(i))
			{
				throw new Exception("Times at index " + i + " differ: " + new java.util.Date(ts1.getTime(i)) + " and "
					+ new java.util.Date(ts2.getTime(i)) + ".");
			}
			float v1 = ts1.getValue(i);
			float v2 = ts2.getValue(i);
			boolean missing1 = isOHDMissingValue(v1);
			boolean missing2 = isOHDMissingValue(v2);
			if (missing1 != missing2 || (!missing1 && Math.abs(v1 - v2) > tolerance))
			{
				throw new Exception("Values at " + new java.util.Date(ts1.getTime(i)) + " (index " + i + ") differ: " + v1
					+ " and " + v2 + ".");
			}
		}
	}

	private static void checkField(String name, Object value1, Object value2) throws Exception
	{
		if (!Objects.equal(value1, value2))
		{
			throw new Exception("The " + name + " differs: " + value1 + " and " + value2 + ".");
		}
	}
}
