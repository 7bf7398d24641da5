package ohd.hseb.graphgen.calculator.plugins;

import java.util.ArrayList;
import java.util.List;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorException;
import ohd.hseb.graphgen.calculator.DefaultProbabilityBasedChartSeriesCalculator;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

/**
 * Chart series calculator computing the probability of being below or above given values.
 */
public class ProbabilitiesChartSeriesCalculator extends DefaultProbabilityBasedChartSeriesCalculator
{
	public static final String VALUE_PARAMETER = "value";

	public static final String[] REQUIRED_PARAMETERS = { VALUE_PARAMETER };
	
	public static final String[] USED_PARAMETERS = { VALUE_PARAMETER, 
		"distribution", "exceedance", "memberWeight",
		"memberWeightStart", "memberWeightEnd" };

	/**
	 * Default constructor
	 */
	public ProbabilitiesChartSeriesCalculator()
	{
		initializeRequiredAndUsedParameters();
	}

	/**
	 * @return the values given by the parameters, with arguments replaced
	 * @throws ChartSeriesCalculatorException
	 */
	private List<Double> retrieveValuesFromParameters() throws ChartSeriesCalculatorException
	{
		// Arguments are substituted before parsing, but an error message shows the unsubstituted
		// value. Empty entries are skipped and order is kept, because labels below pair series i
		// with value i.
		List<Double> values = new ArrayList<Double>();
		getParameters().flattenList(VALUE_PARAMETER);
		List<GenericParameter> params = getParameters().getParametersWithNameInOrder(VALUE_PARAMETER);
		for (int i = 0; i < params.size(); i++)
		{
			if (!params.get(i).getValue().equalsIgnoreCase(""))
			{
				try
				{
					String replacedValue = params.get(i).getValue();
					if(getArgumentsProcessor() != null)
					{
						replacedValue = getArgumentsProcessor().replaceArgumentsInString(params.get(i).getValue());
					}
					values.add(Double.parseDouble(replacedValue));
				}
				catch (NumberFormatException e)
				{
					throw new ChartSeriesCalculatorException("Parameter '" + params.get(i).getName() + "' with value '"
						+ params.get(i).getValue() + "' is invalid: " + e.getMessage());
				}
			}
		}
		return values;
	}

	@Override
	public XYChartDataSource calculate(TimeSeriesArrays aggregatedTimeSeries, TimeSeriesArrays originalTimeSeries)
		throws ChartSeriesCalculatorException
	{
		List<Double> values = retrieveValuesFromParameters();
		ProbabilitiesFunction function = prepareProbabilitiesFunction(aggregatedTimeSeries);

		TimeSeriesArray output = null;
		TimeSeriesArrays allOutput = null;

		try
		{
			// for each value, calculate the probability time series
			for (int i = 0; i < values.size(); i++)
			{
				function.setValue(values.get(i));
				// The same function is reused, with only its threshold changed on each pass.
				output = function.calculate(aggregatedTimeSeries.toArray());

				// if a time series was returned
				if (output != null)
				{
					// if not time series returned yet
					if (allOutput == null)
					{
						// add this time series to a time series arrays
						allOutput = new TimeSeriesArrays(output);
					}
					// else add this time series to existing time series arrays
					else
						allOutput.add(output);
				}
			}

			// if all output is null
			if (allOutput == null)
				// allocate an empty time series arrays
				allOutput = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
			// otherwise adjust the output time series headers to fit desired
			// headers
			else
			{
				// Output headers are derived from the first aggregated series.
				TimeSeriesArraysTools.prepareHeaders(aggregatedTimeSeries.get(0), allOutput, null, false);
			}

			String typeString = " PROB BELOW";
			if(getExceedanceFlag() == true)
				typeString = " PROB ABOVE";
			
			String distString = "";
			// The distribution name is added only when it differs, ignoring case, from the first
			// entry of QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS.
			if(!getDistributionIdentifier().equalsIgnoreCase(QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS[0]))
				distString = " " + getDistributionIdentifier();
			
			// Example: parameter id "QIN" with value 100 and the exceedance flag set becomes "QIN
			// PROB ABOVE 100.0"; the threshold prints in Double form.
			for(int i =0; i < allOutput.size(); i++)
			{									
				((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).setParameterId(
					((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).getParameterId() + 
					distString+ typeString+ " "+ values.get(i));	
			}
						
			
			// build a new XY data source from the time series arrays
			TimeSeriesArraysXYChartDataSource source = new TimeSeriesArraysXYChartDataSource(this, -1, allOutput);

			// mark the source as having probability data
			source.setComputedDataType(3);
			// Units are the probability constant rather than the units of the input series.
			source.setUnitsString(ChartToolsAndConstants.DATA_SOURCE_RANGE_AXIS_UNITS_PROBABILITY);
			
			// get the full parameters object
			DataSourceDrawingParameters drawingParameters = source
				.getDefaultFullySpecifiedDataSourceDrawingParameters();

			String probTypeStr = "Non-Exceedance";
			if(getExceedanceFlag())
				probTypeStr = "Exceedance";
			
			// set the default titles
			drawingParameters.setDefaultRangeAxisTitle(probTypeStr+" Probability");
			drawingParameters.setDefaultDomainAxisTitle("Time");

			// iterate through all new time series
			for (int i = 0; i < allOutput.size(); i++)
			{
				// set the legend on the time series array
				drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setShowInLegend(true);
				// The legend shows the threshold alone, e.g. "100.0".
				drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setNameInLegend("" + values.get(i));
			}

			return source;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ChartSeriesCalculatorException(e.getClass().getCanonicalName() +
				" exception occurred while computing quantiles: " + e.getMessage());
		}
	}

	@Override
	public void initializeRequiredAndUsedParameters()
	{
		setRequiredParameters(REQUIRED_PARAMETERS);
		setUsedParameters(USED_PARAMETERS);
	}

	@Override
	public GraphicsGeneratorPlugInPanel buildPlugInPanel()
	{
		return new ProbabilitiesChartSeriesCalculatorPanel(getParameters(),getArgumentsProcessor());
	}

	@Override
	public String getDescriptiveName()
	{
		return "Probabilities";
	}
	
	@Override
	public void ensureRequiredParametersArePresent()
	{
		// A default threshold of 0.0 is added only when no value parameter exists, so the required
		// parameter is always present afterwards.
		if(!getParameters().doesParameterExist(VALUE_PARAMETER))
		{
			getParameters().addParameter(VALUE_PARAMETER, "0.0");
		}
	}
}
