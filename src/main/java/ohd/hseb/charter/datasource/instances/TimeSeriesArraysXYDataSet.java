package ohd.hseb.charter.datasource.instances;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import org.jfree.data.DomainOrder;
import org.jfree.data.xy.AbstractXYDataset;

/**
 * An XY dataset over time series arrays: one series per time series, x the time in milliseconds,
 * y the value (NaN where missing).
 */
public class TimeSeriesArraysXYDataSet extends AbstractXYDataset
{
	private static final long serialVersionUID = 1L;

	private final TimeSeriesArrays _timeSeries;

	private final TimeZone _domainTimeZone;

	private final List<String> _seriesKeys;

	/**
	 * @param seriesKeys one key per time series; if null, each series is keyed by its index.
	 */
	public TimeSeriesArraysXYDataSet(TimeSeriesArrays timeSeries, TimeZone domainTimeZone, List<String> seriesKeys)
	{
		_timeSeries = timeSeries;
		_domainTimeZone = domainTimeZone;
		if (seriesKeys == null)
		{
			seriesKeys = new ArrayList<String>();
			for (int i = 0; i < timeSeries.size(); i++)
			{
				seriesKeys.add("Series " + i);
			}
		}
		_seriesKeys = seriesKeys;
	}

	public TimeZone getDomainTimeZone()
	{
		return _domainTimeZone;
	}

	public TimeSeriesArrays getTimeSeries()
	{
		return _timeSeries;
	}

	public TimeSeriesArray getSeries(int series)
	{
		return _timeSeries.get(series);
	}

	@Override
	public DomainOrder getDomainOrder()
	{
		return DomainOrder.ASCENDING;
	}

	@Override
	public int getSeriesCount()
	{
		return _timeSeries.size();
	}

	@Override
	public Comparable getSeriesKey(int series)
	{
		return _seriesKeys.get(series);
	}

	@Override
	public int getItemCount(int series)
	{
		return _timeSeries.get(series).size();
	}

	@Override
	public Number getX(int series, int item)
	{
		return Double.valueOf(getXValue(series, item));
	}

	@Override
	public double getXValue(int series, int item)
	{
		return _timeSeries.get(series).getTime(item);
	}

	@Override
	public Number getY(int series, int item)
	{
		return Double.valueOf(getYValue(series, item));
	}

	@Override
	public double getYValue(int series, int item)
	{
		// A missing value is NaN, which the renderers leave out.
		return _timeSeries.get(series).getValue(item);
	}
}
