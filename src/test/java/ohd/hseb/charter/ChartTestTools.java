package ohd.hseb.charter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;
import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.charter.parameters.ChartDrawingParameters;

/**
 * Series and chart engines for the charting tests. The engine is put together as
 * GraphicsGeneratorEngine puts a product's together: the engine of the data sources is combined,
 * then the template's overrides are applied to the combined engine's parameters.
 */
public class ChartTestTools
{
	/** 2011-03-13 00:00 GMT. */
	public static final long START = 1299974400000L;

	public static final long HOUR = 3600000L;

	/**
	 * @return one series of hourly values from {@link #START}, rising evenly from first to last.
	 */
	public static TimeSeriesArrays buildSeries(String locationId, int hours, double first, double last)
	{
		DefaultTimeSeriesHeader header = new DefaultTimeSeriesHeader();
		header.setLocationId(locationId);
		header.setParameterId("QINE");
		header.setUnit("CMS");
		TimeSeriesArray series = new TimeSeriesArray(header);
		for (int i = 0; i < hours; i++)
		{
			series.put(START + i * HOUR, (float) (first + (last - first) * i / (hours - 1)));
		}
		return new TimeSeriesArrays(series);
	}

	/**
	 * @param overrides the template's overrides; data source overrides go by order index.
	 * @param series the series of each data source, in order.
	 */
	public static ChartEngine buildEngine(ChartDrawingParameters overrides, TimeSeriesArrays... series) throws ChartEngineException
	{
		List<XYChartDataSource> sources = new ArrayList<XYChartDataSource>();
		for (int i = 0; i < series.length; i++)
		{
			sources.add(new TimeSeriesArraysXYChartDataSource(null, i, series[i]));
		}
		ChartEngine engine = new ChartEngine(null, Collections.singletonList(new ChartEngine(null, sources)), null);
		engine.getChartParameters().copyOverriddenDataSourceParametersOnly(overrides);
		engine.getChartParameters().synchronizeSubPlotParametersListWithDataSourceParameters(true);
		engine.getChartParameters().copyOverriddenParametersExceptDataSource(overrides, true, true);
		engine.setOriginalOverrideParameters(overrides);
		return engine;
	}
}
