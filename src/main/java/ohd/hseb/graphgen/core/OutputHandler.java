package ohd.hseb.graphgen.core;

import java.io.File;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.output.OutputGenerator;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorFactory;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;

import org.apache.log4j.Logger;

/**
 * Runs every output generator of a product on the built chart. A generator that fails does not
 * stop the others; the failures are reported together afterwards.
 */
public class OutputHandler
{
	private static final Logger LOG = Logger.getLogger(OutputHandler.class);

	private final GraphGenArgumentsProcessor _argumentsProcessor;

	private final GraphicsGeneratorProductParameters _productParameters;

	/**
	 * @param argumentsProcessor the arguments processor given to the generators
	 * @param productParameters the product whose output generators are run; null for none
	 */
	public OutputHandler(GraphGenArgumentsProcessor argumentsProcessor, GraphicsGeneratorProductParameters productParameters)
	{
		_argumentsProcessor = argumentsProcessor;
		_productParameters = productParameters;
	}

	/**
	 * Generates the output of every output generator of the product.
	 * @param baseOutputDir the directory for relative output file names; null to use them as they are
	 * @param templateParameters the template of the product
	 * @param dataSources the data sources of the chart, in order
	 * @param selectedTimeSeriesForEachSource the selected series of each data source
	 * @param chartSeriesParameters the chart series definition of each data source
	 * @param engine the engine that built the chart
	 * @param chart the chart
	 * @throws OutputGeneratorException if any generator failed
	 */
	public void generateOutput(String baseOutputDir,
							   ProductTemplateParameters templateParameters,
							   List<XYChartDataSource> dataSources,
							   List<TimeSeriesArrays> selectedTimeSeriesForEachSource,
							   List<ChartSeriesParameters> chartSeriesParameters,
							   GraphicsGeneratorEngine engine,
							   org.jfree.chart.JFreeChart chart) throws OutputGeneratorException
	{
		if (_productParameters == null)
		{
			return;
		}
		String failures = "";
		int failureCount = 0;
		for (int i = 0; i < _productParameters.getOutputGeneratorParameters().size(); i++)
		{
			OutputGeneratorParameters parameters = _productParameters.getOutputGeneratorParameters().get(i);
			try
			{
				OutputGenerator generator = OutputGeneratorFactory.loadOutputGenerator(parameters.getOutputGeneratorName());
				generator.setProductIdentifier(_productParameters.getProductIdentifier());
				generator.setParameters(parameters);
				generator.setArgumentsProcessor(_argumentsProcessor);
				generator.setBaseOutputDirectory(baseOutputDir);
				generator.checkParametersForValidity();
				File file = generator.generateOutput(templateParameters, dataSources, selectedTimeSeriesForEachSource, chartSeriesParameters, engine, chart);
				parameters.setStatusOfLastAttemptToUseParameters(true);
				LOG.info("Product " + _productParameters.getProductIdentifier() + ": " + parameters.getOutputGeneratorName() + " output written to "
					+ ((file == null) ? "(no file)" : file.getAbsolutePath()) + ".");
			}
			catch (OutputGeneratorException e)
			{
				parameters.setStatusOfLastAttemptToUseParameters(false);
				LOG.error("Product " + _productParameters.getProductIdentifier() + ": " + parameters.getOutputGeneratorName() + " output failed: " + e.getMessage());
				failureCount++;
				failures += " [" + parameters.getOutputGeneratorName() + ": " + e.getMessage() + "]";
			}
		}
		if (failureCount > 0)
		{
			throw new OutputGeneratorException(failureCount + " of " + _productParameters.getOutputGeneratorParameters().size() + " outputs failed:" + failures);
		}
	}
}
