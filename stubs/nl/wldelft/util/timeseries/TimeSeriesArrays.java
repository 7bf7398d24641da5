// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.util.timeseries;

import java.util.ArrayList;
import java.util.List;

import nl.wldelft.util.Period;

/**
 * An ordered list of time series, with the class of header they are meant to carry.
 */
public class TimeSeriesArrays
{
	private final Class<? extends TimeSeriesHeader> _headerClass;
	private final List<TimeSeriesArray> _arrays;

	/**
	 * Creates an empty list.
	 * @param headerClass the class of header the series carry
	 * @param initialCapacity the number of series expected
	 */
	public TimeSeriesArrays(Class<? extends TimeSeriesHeader> headerClass, int initialCapacity)
	{
		_headerClass = headerClass;
		_arrays = new ArrayList<TimeSeriesArray>(Math.max(initialCapacity, 0));
	}

	/**
	 * Creates a list holding the one series.
	 */
	public TimeSeriesArrays(TimeSeriesArray timeSeriesArray)
	{
		this(timeSeriesArray.getHeader().getClass(), 1);
		add(timeSeriesArray);
	}

	/**
	 * Creates a list holding the series of the array, in order; the header class is that of the
	 * first one (DefaultTimeSeriesHeader if the array is empty).
	 */
	public TimeSeriesArrays(TimeSeriesArray[] timeSeriesArrays)
	{
		this(timeSeriesArrays.length == 0 ? DefaultTimeSeriesHeader.class : timeSeriesArrays[0].getHeader().getClass(),
			timeSeriesArrays.length);
		for (TimeSeriesArray array : timeSeriesArrays)
		{
			add(array);
		}
	}

	/**
	 * @return the class of header the series carry
	 */
	public Class<? extends TimeSeriesHeader> getHeaderClass()
	{
		return _headerClass;
	}

	/**
	 * @return the number of series
	 */
	public int size()
	{
		return _arrays.size();
	}

	/**
	 * @return true if there is no series
	 */
	public boolean isEmpty()
	{
		return _arrays.isEmpty();
	}

	/**
	 * @return the series at the index
	 */
	public TimeSeriesArray get(int index)
	{
		return _arrays.get(index);
	}

	/**
	 * @return the index of the series that carries this header (the same object), or -1
	 */
	public int indexOf(TimeSeriesHeader header)
	{
		for (int i = 0; i < _arrays.size(); i++)
		{
			if (_arrays.get(i).getHeader().equals(header))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Appends the series.
	 */
	public void add(TimeSeriesArray timeSeriesArray)
	{
		if (timeSeriesArray == null)
		{
			throw new IllegalArgumentException("Cannot add a null time series.");
		}
		_arrays.add(timeSeriesArray);
	}

	/**
	 * Appends the series under the given header, which replaces the series' own header.
	 */
	public void add(TimeSeriesHeader header, TimeSeriesArray timeSeriesArray)
	{
		timeSeriesArray.setHeader(header);
		add(timeSeriesArray);
	}

	/**
	 * Appends every series of the other list, in order.
	 */
	public void addAll(TimeSeriesArrays timeSeriesArrays)
	{
		for (int i = 0; i < timeSeriesArrays.size(); i++)
		{
			add(timeSeriesArrays.get(i));
		}
	}

	/**
	 * Removes every series.
	 */
	public void clear()
	{
		_arrays.clear();
	}

	/**
	 * @return the earliest forecast time of the series' headers (Long.MIN_VALUE if the list is
	 * empty or a series has no forecast time)
	 */
	public long getEarliestForecastTime()
	{
		long earliest = Long.MAX_VALUE;
		for (TimeSeriesArray array : _arrays)
		{
			earliest = Math.min(earliest, array.getHeader().getForecastTime());
		}
		return _arrays.isEmpty() ? Long.MIN_VALUE : earliest;
	}

	/**
	 * @return the series in a new array, in order
	 */
	public TimeSeriesArray[] toArray()
	{
		return _arrays.toArray(new TimeSeriesArray[_arrays.size()]);
	}

	/**
	 * @return a new list with, for each series in order, its part within the period (see
	 * {@link TimeSeriesArray#subArray(Period)})
	 */
	public TimeSeriesArrays subArrays(Period period)
	{
		TimeSeriesArrays result = new TimeSeriesArrays(_headerClass, size());
		for (TimeSeriesArray array : _arrays)
		{
			result.add(array.subArray(period));
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "TimeSeriesArrays" + _arrays;
	}
}
