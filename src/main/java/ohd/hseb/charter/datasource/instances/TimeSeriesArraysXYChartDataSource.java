/*
 * Wraps time series as a chart data source whose domain is time, backed by a
 * TimeSeriesArraysXYDataSet built with the GMT zone and keys made unique by index. Both
 * constructors store the series, build the dataset, then call initialize, which takes the units
 * from the first series and, when asked, fills in the default axis titles and legend names. A copy
 * made by returnNewInstanceWithCopyOfInitialParameters shares the same time series object but
 * holds its own drawing parameters.
 */
package ohd.hseb.charter.datasource.instances;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.DataSourceGenerator;
import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;

import org.jfree.data.xy.XYDataset;

/**
 * A data source of time series: the domain is time, the range the values.
 */
public class TimeSeriesArraysXYChartDataSource extends XYChartDataSource
{
	private final TimeSeriesArrays _timeSeries;

	private final TimeSeriesArraysXYDataSet _dataSet;

	/**
	 * Default drawing parameters draw each series as a line named by its location and parameter,
	 * the domain titled "Time" and the range titled by parameter and unit of the first series.
	 */
	public TimeSeriesArraysXYChartDataSource(DataSourceGenerator generator, int dataSourceOrderIndex, TimeSeriesArrays timeSeries)
	{
		super(generator, dataSourceOrderIndex, timeSeries.size());
		_timeSeries = timeSeries;
		// The dataset keys come from buildSeriesKeys, so two series with the same location and
		// parameter still get distinct keys.
		_dataSet = new TimeSeriesArraysXYDataSet(timeSeries, TimeZone.getTimeZone("GMT"), buildSeriesKeys(timeSeries));
		initialize(true);
	}

	/**
	 * @param initialParameters drawing parameters to start from, given defaults where not set.
	 */
	public TimeSeriesArraysXYChartDataSource(DataSourceGenerator generator,
											 int dataSourceOrderIndex,
											 TimeSeriesArrays timeSeries,
											 DataSourceDrawingParameters initialParameters)
	{
		super(generator, dataSourceOrderIndex, timeSeries.size(), initialParameters);
		_timeSeries = timeSeries;
		_dataSet = new TimeSeriesArraysXYDataSet(timeSeries, TimeZone.getTimeZone("GMT"), buildSeriesKeys(timeSeries));
		// Titles and legend names are filled in only when the initial parameters give no default
		// range title; otherwise the given ones are kept. The units are set in either case.
		initialize(initialParameters.getDefaultRangeAxisTitle() == null);
	}

	private void initialize(boolean setTitles)
	{
		// With no series the units stay null, and buildRangeTitle returns an empty title.
		if (_timeSeries.size() > 0)
		{
			setUnitsString(_timeSeries.get(0).getHeader().getUnit());
		}
		if (setTitles)
		{
			getDefaultFullySpecifiedDataSourceDrawingParameters().setDefaultDomainAxisTitle("Time");
			getDefaultFullySpecifiedDataSourceDrawingParameters().setDefaultRangeAxisTitle(buildRangeTitle());
			for (int i = 0; i < _timeSeries.size(); i++)
			{
				getDefaultFullySpecifiedDataSourceDrawingParameters().getSeriesDrawingParametersForSeriesIndex(i)
																	 .setNameInLegend(buildSeriesName(_timeSeries.get(i)));
			}
		}
	}

	private String buildRangeTitle()
	{
		if (_timeSeries.size() == 0)
		{
			return "";
		}
		// For example, parameter "Flow" with unit "m3/s" gives "Flow (m3/s)"; a null parameter
		// with that unit gives "(m3/s)" once the leading space is trimmed.
		String title = _timeSeries.get(0).getHeader().getParameterId();
		if (title == null)
		{
			title = "";
		}
		String unit = _timeSeries.get(0).getHeader().getUnit();
		if (unit != null && unit.length() > 0)
		{
			title += " (" + unit + ")";
		}
		return title.trim();
	}

	/**
	 * @return "location parameter", followed by the ensemble member index for a member.
	 */
	private static String buildSeriesName(TimeSeriesArray ts)
	{
		String name = ts.getHeader().getLocationId() + " " + ts.getHeader().getParameterId();
		// The member index is appended only when it is non-negative and an ensemble id is set, so
		// location "A", parameter "B", member 3 gives "A B 3".
		if (ts.getHeader().getEnsembleMemberIndex() >= 0 && ts.getHeader().getEnsembleId() != null)
		{
			name += " " + ts.getHeader().getEnsembleMemberIndex();
		}
		return name;
	}

	/**
	 * Keys of the form "index: location parameter", which are unique within the source.
	 */
	private static List<String> buildSeriesKeys(TimeSeriesArrays timeSeries)
	{
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < timeSeries.size(); i++)
		{
			TimeSeriesArray ts = timeSeries.get(i);
			// The index prefix keeps the keys apart: two series both at "A B" get "0: A B" and "1:
			// A B".
			keys.add(i + ": " + ts.getHeader().getLocationId() + " " + ts.getHeader().getParameterId());
		}
		return keys;
	}

	public TimeSeriesArrays getTimeSeries()
	{
		return _timeSeries;
	}

	@Override
	public int getXAxisType()
	{
		return ChartToolsAndConstants.AXIS_IS_TIME;
	}

	@Override
	public XYDataset getXYDataSet()
	{
		return _dataSet;
	}

	@Override
	public Object getSeriesValue(int series, int item, boolean domain)
	{
		if (domain)
		{
			// The dataset holds each time as milliseconds in a double, which is cast back to long
			// for the Date.
			return new Date((long) _dataSet.getXValue(series, item));
		}
		return Double.valueOf(_dataSet.getYValue(series, item));
	}

	@Override
	public XYChartDataSource returnNewInstanceWithCopyOfInitialParameters()
	{
		// This constructor fills in default titles and names anew; copyInitialParametersInto then
		// copies this source's parameters over them.
		TimeSeriesArraysXYChartDataSource source = new TimeSeriesArraysXYChartDataSource(getGenerator(),
																						  getDefaultFullySpecifiedDataSourceDrawingParameters().getDataSourceOrderIndex(),
																						  _timeSeries);
		copyInitialParametersInto(source);
		return source;
	}
}
