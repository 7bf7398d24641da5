/*
 * Declares the plug-in contract for turning a built chart and its inputs into output. An
 * implementation receives its product identifier, parameters and base output directory through
 * setters. generateOutput and getOutputSummaryPanel both take the same six inputs: template, data
 * sources, time series, chart series, engine and chart.
 */
package ohd.hseb.graphgen.output;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugIn;
import ohd.hseb.graphgen.core.ProductTemplateParameters;

import org.jfree.chart.JFreeChart;

public interface OutputGenerator extends GraphicsGeneratorPlugIn
{
	public void setProductIdentifier(String productIdentifier);
	
	public void setParameters(OutputGeneratorParameters parameters);
	
	public void setBaseOutputDirectory(String baseOutputDirectory);
	
	/**
	 * Returns a File; failures are reported as OutputGeneratorException.
	 */
	public File generateOutput(ProductTemplateParameters productTemplateParameters, List<XYChartDataSource> dataSources,
							   List<TimeSeriesArrays> timeSeries, List<ChartSeriesParameters> chartSeries,
							   GraphicsGeneratorEngine engine, JFreeChart chart
	                          ) throws OutputGeneratorException;
	
	//ensureRequiredParametersArePresent() should make sure the parameters used by the OutputGenerator are present.
	//clearAllButUsedParameters() should remove all parameters other than those actually used.
	public void ensureRequiredParametersArePresent();
	public void clearAllButUsedParameters();
	
	public JPanel getOutputSummaryPanel(ProductTemplateParameters productTemplateParameters, List<XYChartDataSource> dataSources,
							            List<TimeSeriesArrays> timeSeries, List<ChartSeriesParameters> chartSeries,
							            GraphicsGeneratorEngine engine, JFreeChart chart
	                                   ) throws OutputGeneratorException;
	
	/**
	 * Redeclared here so that, for callers holding an OutputGenerator, the throws clause is
	 * narrowed to OutputGeneratorException.
	 */
	@Override
	public void checkParametersForValidity() throws OutputGeneratorException;
	
	/**
	 * Returns an OutputGeneratorParameters, the same type that setParameters accepts.
	 */
	public OutputGeneratorParameters returnInitializedInstanceOfParameters();
}
