package ohd.hseb.measurement;

import java.util.Arrays;

/**
 * A time series with a fixed interval in whole hours from a start time to an end time (both
 * included), identified by location id, time series type (the NWSRFS data type), qualifier id and
 * unit.
 */
public class RegularTimeSeries implements Cloneable
{
	private static final long MILLIS_PER_HOUR = 60L * 60 * 1000;

	private final long _startTime;
	private final int _intervalInHours;
	private double[] _values;
	private String _locationId = "";
	private String _timeSeriesType = "";
	private String _qualifierId = "";
	private String _unit = "";
	private double _missingValue;

	/**
	 * Creates a series with every value set to the missing value.
	 * 
	 * @param startTime the time of the first value, in milliseconds
	 * @param endTime the time of the last value, in milliseconds
	 * @param intervalInHours the step between values, above 0
	 */
	public RegularTimeSeries(long startTime, long endTime, int intervalInHours, double missingValue)
	{
		if (intervalInHours <= 0)
		{
			throw new IllegalArgumentException("The interval must be at least one hour; got " + intervalInHours + ".");
		}
		_startTime = startTime;
		_intervalInHours = intervalInHours;
		_missingValue = missingValue;
		int count = (endTime < startTime) ? 0 : (int) ((endTime - startTime) / getIntervalInMillis()) + 1;
		_values = new double[count];
		Arrays.fill(_values, missingValue);
	}

	private long getIntervalInMillis()
	{
		return _intervalInHours * MILLIS_PER_HOUR;
	}

	public long getStartTime()
	{
		return _startTime;
	}

	/**
	 * @return the time of the last value; one interval before the start for an empty series.
	 */
	public long getEndTime()
	{
		return getMeasurementTimeByIndex(_values.length - 1);
	}

	public int getIntervalInHours()
	{
		return _intervalInHours;
	}

	public int getMeasurementCount()
	{
		return _values.length;
	}

	public long getMeasurementTimeByIndex(int index)
	{
		return _startTime + index * getIntervalInMillis();
	}

	/**
	 * @return the index of the value at the time, or -1 if the time is not a step of this series.
	 */
	public int getIndexOfTime(long time)
	{
		long offset = time - _startTime;
		if (offset < 0 || offset % getIntervalInMillis() != 0)
		{
			return -1;
		}
		long index = offset / getIntervalInMillis();
		return (index < _values.length) ? (int) index : -1;
	}

	public Measurement getMeasurementByIndex(int index)
	{
		return new Measurement(_values[index], _unit);
	}

	public void setMeasurementByIndex(int index, double value)
	{
		_values[index] = value;
	}

	/**
	 * Sets the value at the time; a time that is not a step of this series is ignored.
	 * 
	 * @return whether the value was set.
	 */
	public boolean setMeasurementByTime(long time, double value)
	{
		int index = getIndexOfTime(time);
		if (index < 0)
		{
			return false;
		}
		_values[index] = value;
		return true;
	}

	public boolean isMissing(int index)
	{
		return _values[index] == _missingValue || Double.isNaN(_values[index]);
	}

	public double getMissingValue()
	{
		return _missingValue;
	}

	public String getLocationId()
	{
		return _locationId;
	}

	public void setLocationId(String locationId)
	{
		_locationId = locationId;
	}

	public String getTimeSeriesType()
	{
		return _timeSeriesType;
	}

	public void setTimeSeriesType(String timeSeriesType)
	{
		_timeSeriesType = timeSeriesType;
	}

	public String getQualifierId()
	{
		return _qualifierId;
	}

	public void setQualifierId(String qualifierId)
	{
		_qualifierId = qualifierId;
	}

	public String getUnit()
	{
		return _unit;
	}

	public void setUnit(String unit)
	{
		_unit = unit;
	}

	/**
	 * @return a copy with its own values.
	 */
	@Override
	public RegularTimeSeries clone()
	{
		try
		{
			RegularTimeSeries copy = (RegularTimeSeries) super.clone();
			copy._values = _values.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		return "RegularTimeSeries[" + _locationId + " " + _timeSeriesType + " " + _intervalInHours + "h " + _qualifierId + ", "
				+ _values.length + " values]";
	}
}
