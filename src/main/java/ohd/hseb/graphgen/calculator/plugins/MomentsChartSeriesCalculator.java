package ohd.hseb.graphgen.calculator.plugins;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorException;
import ohd.hseb.graphgen.calculator.DefaultChartSeriesCalculator;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

/**
 * Chart series calculator computing ensemble moments (mean, minimum, maximum, mean +/- standard deviation).
 */
public class MomentsChartSeriesCalculator extends DefaultChartSeriesCalculator
{
	public static final String	OPTION_PARAMETER	= "option";

	public static final String MEAN_PARAMETER = "mean";
	public static final String MAXIMUM_PARAMETER = "maximum";
	public static final String MINIMUM_PARAMETER = "minimum";
	public static final String STDEV_PARAMETER = "stdev";

	public static final String[] REQUIRED_PARAMETERS = {};

	public static final String[]	USED_PARAMETERS		= { OPTION_PARAMETER };

	/**
	 * Default constructor
	 */
	public MomentsChartSeriesCalculator()
	{
		initializeRequiredAndUsedParameters();
	}

	/**
	 * @return the recognized options, in parameter order
	 * @throws ChartSeriesCalculatorException
	 */
	private List<String> retrieveOptionsFromParameters() throws ChartSeriesCalculatorException
	{
		// Values match ignoring case and are stored as the constants themselves, so later equals
		// checks can be exact. Empty and unrecognized entries are dropped, duplicates are kept and
		// parameter order is preserved.
		List<String> options = new ArrayList<String>();
		getParameters().flattenList(OPTION_PARAMETER);
		List<GenericParameter> params = getParameters().getParametersWithNameInOrder(OPTION_PARAMETER);
		for (int i = 0; i < params.size(); i++)
		{
			if (!params.get(i).getValue().equalsIgnoreCase(""))
			{
				if(params.get(i).getValue().equalsIgnoreCase(MEAN_PARAMETER))
				{
					options.add(MEAN_PARAMETER);
				}
				else if(params.get(i).getValue().equalsIgnoreCase(MAXIMUM_PARAMETER))
				{
					options.add(MAXIMUM_PARAMETER);
				}
				else if(params.get(i).getValue().equalsIgnoreCase(MINIMUM_PARAMETER))
				{
					options.add(MINIMUM_PARAMETER);
				}
				else if(params.get(i).getValue().equalsIgnoreCase(STDEV_PARAMETER))
				{
					options.add(STDEV_PARAMETER);
				}
			}
		}
		return options;
	}

	private MomentsFunction prepareMomentsFunction()
	{
		MomentsFunction function = new MomentsFunction();
		return function;
	}

	@Override
	public XYChartDataSource calculate(TimeSeriesArrays aggregatedTimeSeries, TimeSeriesArrays originalTimeSeries)
		throws ChartSeriesCalculatorException
	{
		List<String> options = retrieveOptionsFromParameters();
		MomentsFunction function = prepareMomentsFunction();

		TimeSeriesArray output = null;
		TimeSeriesArrays allOutput = null;
		
		// Links each output series back to the option that made it, so the styling loop can label
		// series even when some option produced no output.
		HashMap<TimeSeriesArray,String> timeSeriesToOptionsMap = new HashMap<TimeSeriesArray,String>();

		boolean computeStandardDeviationPlus = false;
		try
		{
			// for each option, calculate the moment time series
			for (int i = 0; i < options.size(); i++)
			{
				function.setOption(options.get(i));
				if(options.get(i).equalsIgnoreCase(STDEV_PARAMETER))
				{
					// the stdev option yields two series: mean - stdev, then mean + stdev
					if(computeStandardDeviationPlus == false)
					{
						function.setStdevPlus(false);
						computeStandardDeviationPlus = true;
						// Inserting a second stdev right after this one makes the next pass
						// compute mean + stdev, so minus always comes just before plus. Only the
						// first stdev entry expands this way; a later stdev entry computes mean +
						// stdev alone.
						options.add(i+1,STDEV_PARAMETER);
					}
					else
					{
						function.setStdevPlus(true);
					}
				}
					
				// One function instance serves every option, so its per-time data sets are built
				// once and shared across options.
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
					
					//associate the time series with the option that generated it
					timeSeriesToOptionsMap.put(output, options.get(i));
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
				// allOutput is non-null only when some call returned output, which on this fresh
				// function needs a non-empty input, so index 0 exists here.
				TimeSeriesArraysTools.prepareHeaders(aggregatedTimeSeries.get(0), allOutput, null, false);
			}

			// build a new XY data source from the time series arrays
			TimeSeriesArraysXYChartDataSource source = new TimeSeriesArraysXYChartDataSource(this, -1, allOutput);

			// set the values units to the units from the aggregated time series
			if (aggregatedTimeSeries.size() > 0)
			{
				source.setUnitsString(aggregatedTimeSeries.get(0).getHeader().getUnit());
			}

			// get the full parameters object
			DataSourceDrawingParameters drawingParameters = source.getDefaultFullySpecifiedDataSourceDrawingParameters();

			// set the default titles
			drawingParameters.setDefaultRangeAxisTitle(TimeSeriesArraysTools
				.buildDefaultLabelFromTimeSeriesArrays(aggregatedTimeSeries));
			drawingParameters.setDefaultDomainAxisTitle("Time");

			// iterate through all new time series
			computeStandardDeviationPlus = false;
			for (int i = 0; i < allOutput.size(); i++)
			{
				//get the time series
				output = allOutput.get(i);
				
				// get the option that made this time series
				String optionUsed = (String)(timeSeriesToOptionsMap.get(output));
				
				//based on the option, set the line color and name in legend appropriately
				drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setShowInLegend(true);
				// Exact equals works because the options list holds the constant strings. The
				// suffix keeps series apart, e.g. parameter id "QIN" becomes "QIN ENSMEAN".
				if(optionUsed.equals(MEAN_PARAMETER))
				{
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setLineColor(Color.red);
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setNameInLegend("Mean");
					((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).setParameterId(
						((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).getParameterId() + " ENSMEAN");
				}
				else if(optionUsed.equals(MINIMUM_PARAMETER))
				{
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setLineColor(Color.blue);
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setNameInLegend("Min");
					((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).setParameterId(
						((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).getParameterId() + " ENSMIN");
				}
				else if(optionUsed.equals(MAXIMUM_PARAMETER))
				{
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setLineColor(Color.blue);
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setNameInLegend("Max");
					((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).setParameterId(
						((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).getParameterId() + " ENSMAX");
				}
				else if(optionUsed.equals(STDEV_PARAMETER) && computeStandardDeviationPlus == false)
				{
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setLineColor(Color.green);
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setNameInLegend("Mean - Stdev");
					((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).setParameterId(
						((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).getParameterId() + " ENSMEAN_MINUS_ONE_STDEV");
					computeStandardDeviationPlus = true;
				}
				else if(optionUsed.equals(STDEV_PARAMETER) && computeStandardDeviationPlus == true)
				{
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setLineColor(Color.green);
					drawingParameters.getSeriesDrawingParametersForSeriesIndex(i).setNameInLegend("Mean + Stdev");
					((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).setParameterId(
						((DefaultTimeSeriesHeader)allOutput.get(i).getHeader()).getParameterId() + " ENSMEAN_PLUS_ONE_STDEV");
				}
			}

			return source;
		}
		catch (Exception e)
		{
			// Any failure, including one thrown by the function, is rethrown as a
			// ChartSeriesCalculatorException prefixed with the exception class name.
			e.printStackTrace();
			throw new ChartSeriesCalculatorException(e.getClass().getCanonicalName() +
				" exception occurred while computing moments: " + e.getMessage());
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
		return new MomentsChartSeriesCalculatorPanel(getParameters());
	}

	@Override
	public String getDescriptiveName()
	{
		return "Moments";
	}
}
