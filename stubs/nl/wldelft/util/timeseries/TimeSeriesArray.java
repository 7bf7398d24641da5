// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.util.timeseries;

import java.util.Arrays;

import nl.wldelft.util.Period;

/**
 * One time series: a header and values by time. Times are milliseconds since 1970-01-01 GMT,
 * held in ascending order, each at most once. A missing value is NaN.
 */
public class TimeSeriesArray implements Cloneable
{
	private TimeSeriesHeader _header;
	private long[] _times;
	private float[] _values;
	private int _size;

	/**
	 * Creates an empty series with the given header.
	 */
	public TimeSeriesArray(TimeSeriesHeader header)
	{
		if (header == null)
		{
			throw new IllegalArgumentException("A time series needs a header.");
		}
		_header = header;
		_times = new long[16];
		_values = new float[16];
		_size = 0;
	}

	/**
	 * @return the header (not a copy)
	 */
	public TimeSeriesHeader getHeader()
	{
		return _header;
	}

	/**
	 * Replaces the header; the values stay.
	 */
	public void setHeader(TimeSeriesHeader header)
	{
		if (header == null)
		{
			throw new IllegalArgumentException("A time series needs a header.");
		}
		_header = header;
	}

	/**
	 * @return the forecast time of the header, or Long.MIN_VALUE if none is set
	 */
	public long getForecastTime()
	{
		return _header.getForecastTime();
	}

	/**
	 * @return the number of times held
	 */
	public int size()
	{
		return _size;
	}

	/**
	 * @return true if no time is held
	 */
	public boolean isEmpty()
	{
		return _size == 0;
	}

	/**
	 * @return the time at the index
	 */
	public long getTime(int index)
	{
		checkIndex(index);
		return _times[index];
	}

	/**
	 * @return the value at the index; NaN if missing
	 */
	public float getValue(int index)
	{
		checkIndex(index);
		return _values[index];
	}

	/**
	 * Sets the value at an index whose time is already held.
	 */
	public void setValue(int index, float value)
	{
		checkIndex(index);
		_values[index] = value;
	}

	/**
	 * Sets the value at the time, adding the time in order if it is not held yet.
	 */
	public void put(long time, float value)
	{
		int pos = Arrays.binarySearch(_times, 0, _size, time);
		if (pos >= 0)
		{
			_values[pos] = value;
			return;
		}
		int insert = -pos - 1;
		if (_size == _times.length)
		{
			int capacity = Math.max(16, _times.length * 2);
			_times = Arrays.copyOf(_times, capacity);
			_values = Arrays.copyOf(_values, capacity);
		}
		System.arraycopy(_times, insert, _times, insert + 1, _size - insert);
		System.arraycopy(_values, insert, _values, insert + 1, _size - insert);
		_times[insert] = time;
		_values[insert] = value;
		_size++;
	}

	/**
	 * Same as {@link #put(long, float)}: sets the value at the time, adding the time if needed.
	 */
	public void putValue(long time, float value)
	{
		put(time, value);
	}

	/**
	 * @return the first time, or Long.MIN_VALUE if the series is empty
	 */
	public long getStartTime()
	{
		return _size == 0 ? Long.MIN_VALUE : _times[0];
	}

	/**
	 * @return the last time, or Long.MIN_VALUE if the series is empty
	 */
	public long getEndTime()
	{
		return _size == 0 ? Long.MIN_VALUE : _times[_size - 1];
	}

	/**
	 * @return the index of the time, or -1 if it is not held
	 */
	public int indexOfTime(long time)
	{
		int pos = Arrays.binarySearch(_times, 0, _size, time);
		return pos >= 0 ? pos : -1;
	}

	/**
	 * @return the index of the first time at or after the given time, or -1 if there is none
	 */
	public int firstIndexAfterOrAtTime(long time)
	{
		int pos = Arrays.binarySearch(_times, 0, _size, time);
		int index = pos >= 0 ? pos : -pos - 1;
		return index < _size ? index : -1;
	}

	/**
	 * @return the index of the last time at or before the given time, or -1 if there is none
	 */
	private int lastIndexBeforeOrAtTime(long time)
	{
		int pos = Arrays.binarySearch(_times, 0, _size, time);
		return pos >= 0 ? pos : -pos - 2;
	}

	/**
	 * @return the index of the time nearest the given time (the earlier one on a tie), or -1 if
	 * the series is empty
	 */
	public int closestIndexOfTime(long time)
	{
		if (_size == 0)
		{
			return -1;
		}
		int after = firstIndexAfterOrAtTime(time);
		if (after < 0)
		{
			return _size - 1;
		}
		if (after == 0 || _times[after] == time)
		{
			return after;
		}
		long before = time - _times[after - 1];
		return before <= _times[after] - time ? after - 1 : after;
	}

	/**
	 * @return a new series with a copy of the header and the times and values that lie in the
	 * period, its ends included
	 */
	public TimeSeriesArray subArray(Period period)
	{
		TimeSeriesArray result = new TimeSeriesArray(_header.clone());
		int from = firstIndexAfterOrAtTime(period.getStartTime());
		if (from < 0)
		{
			return result;
		}
		int to = lastIndexBeforeOrAtTime(period.getEndTime());
		if (to < from)
		{
			return result;
		}
		int count = to - from + 1;
		result._times = Arrays.copyOfRange(_times, from, from + Math.max(count, 16));
		result._values = Arrays.copyOfRange(_values, from, from + Math.max(count, 16));
		result._size = count;
		return result;
	}

	/**
	 * @return a copy of this series with a copy of its header; later changes to either do not
	 * affect the other
	 */
	@Override
	public TimeSeriesArray clone()
	{
		try
		{
			TimeSeriesArray result = (TimeSeriesArray) super.clone();
			result._header = _header.clone();
			result._times = _times.clone();
			result._values = _values.clone();
			return result;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void checkIndex(int index)
	{
		if (index < 0 || index >= _size)
		{
			throw new IndexOutOfBoundsException("Index " + index + " out of range for size " + _size + ".");
		}
	}

	@Override
	public String toString()
	{
		return "TimeSeriesArray[" + _header + ", " + _size + " values]";
	}
}
