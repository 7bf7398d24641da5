/*
 * Charts the aggregated time series directly, with no further calculation, and takes no
 * parameters. calculate wraps the series in a TimeSeriesArraysXYChartDataSource. It then sets the
 * units from the first series and fills in default axis titles, with a label built from the series
 * for the range axis and "Time" for the domain axis. Any failure is rethrown as a
 * ChartSeriesCalculatorException.
 */
package ohd.hseb.graphgen.calculator.plugins;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorException;
import ohd.hseb.graphgen.calculator.DefaultChartSeriesCalculator;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.gui.EmptyGraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

/**
 * The default calculator: charts the (aggregated) time series themselves, without calculation.
 */
public class TimeSeriesChartSeriesCalculator extends DefaultChartSeriesCalculator
{
	public TimeSeriesChartSeriesCalculator()
	{
		super();
		// Declares empty required and used parameter lists, so validity checks for this calculator
		// have nothing to require.
		initializeRequiredAndUsedParameters();
	}

	@Override
	public XYChartDataSource calculate(TimeSeriesArrays aggregatedTimeSeries, TimeSeriesArrays originalTimeSeries) throws ChartSeriesCalculatorException
	{
		try
		{
			TimeSeriesArrays series = aggregatedTimeSeries;
			if (series == null)
			{
				// A null input becomes an empty arrays object, so the data source and the label
				// builder below always get a non-null input.
				series = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
			}
			TimeSeriesArraysXYChartDataSource source = new TimeSeriesArraysXYChartDataSource(this, -1, series);
			// Units come only from the first series; with no series the units string is left
			// unset.
			if (series.size() > 0)
			{
				source.setUnitsString(series.get(0).getHeader().getUnit());
			}
			DataSourceDrawingParameters drawingParameters = source.getDefaultFullySpecifiedDataSourceDrawingParameters();
			drawingParameters.setDefaultRangeAxisTitle(TimeSeriesArraysTools.buildDefaultLabelFromTimeSeriesArrays(series));
			// The axis titles are set on the data source's default drawing parameters, so they
			// apply unless other drawing parameters override them.
			drawingParameters.setDefaultDomainAxisTitle("Time");
			return source;
		}
		catch (Exception e)
		{
			// The message carries the class name and message of whatever was thrown, including
			// runtime exceptions.
			throw new ChartSeriesCalculatorException(e.getClass().getCanonicalName() + " exception occurred while charting time series: " + e.getMessage());
		}
	}

	@Override
	public void initializeRequiredAndUsedParameters()
	{
		setRequiredParameters(new String[0]);
		setUsedParameters(new String[0]);
	}

	@Override
	public GraphicsGeneratorPlugInPanel buildPlugInPanel()
	{
		return new EmptyGraphicsGeneratorPlugInPanel(getParameters());
	}

	@Override
	public String getDescriptiveName()
	{
		return "Time Series";
	}
}
