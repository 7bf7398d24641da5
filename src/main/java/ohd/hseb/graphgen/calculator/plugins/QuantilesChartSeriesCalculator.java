package ohd.hseb.graphgen.calculator.plugins;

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
import ohd.hseb.graphgen.calculator.DefaultProbabilityBasedChartSeriesCalculator;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

public class QuantilesChartSeriesCalculator extends DefaultProbabilityBasedChartSeriesCalculator {

	final public static String PROBABILITY_PARAMETER = "probability";
	
	final public static String[] REQUIRED_PARAMETERS = { PROBABILITY_PARAMETER };
	final public static String[] USED_PARAMETERS = { PROBABILITY_PARAMETER, "distribution", "exceedance", "memberWeight", "memberWeightStart", "memberWeightEnd" }; 
	
	final public static String MAXIMUM = "MAX";
	final public static String MINIMUM = "MIN";
	
	public QuantilesChartSeriesCalculator()
	{
		super();
		
		initializeRequiredAndUsedParameters();
	}
	
	private List<Double> retrieveProbabilitiesFromParameters() throws ChartSeriesCalculatorException
	{
		List<Double> quantiles = new ArrayList<Double>();
		
		getParameters().flattenList(PROBABILITY_PARAMETER);

		List<GenericParameter> params = getParameters().getParametersWithNameInOrder(PROBABILITY_PARAMETER);
		for (int i=0; i<params.size(); i++)
		{
			// Blank entries are skipped. If every entry is blank the list is empty and no series
			// are computed.
			if (!params.get(i).getValue().equalsIgnoreCase(""))
			{
				// "MIN" and "MAX" are matched regardless of case. They map to negative and
				// positive infinity, which later select the MIN/MAX labels.
				if (params.get(i).getValue().equalsIgnoreCase(MINIMUM))
				{
					quantiles.add(Double.NEGATIVE_INFINITY);
				}
				else if (params.get(i).getValue().equalsIgnoreCase(MAXIMUM))
				{
					quantiles.add(Double.POSITIVE_INFINITY);
				}
				else
				{
					try
					{
						quantiles.add(params.get(i).getValueAsDouble());
					}
					catch(NumberFormatException e)
					{
						// Any non-numeric value stops the calculation, naming the offending
						// parameter and value.
						throw new ChartSeriesCalculatorException("Parameter '" + params.get(i).getName() + "' with value '" + params.get(i).getValue() + "' is invalid: " + e.getMessage());
					}
				}
			}
		}
		
		return quantiles;
	}
	
	@Override
	public XYChartDataSource calculate( TimeSeriesArrays aggregatedTimeSeries, TimeSeriesArrays originalTimeSeries )
		throws ChartSeriesCalculatorException 
	{
		List<Double> quantiles = retrieveProbabilitiesFromParameters();

		QuantilesFunction function = prepareQuantilesFunction(aggregatedTimeSeries);
		
		TimeSeriesArray output = null;
		
		TimeSeriesArrays allOutput = null;

		// Keyed by output series, so each series' probability can be recovered when the legend is
		// built.
		HashMap<TimeSeriesArray, Double> timeSeriesToQuantilesMap = new HashMap<TimeSeriesArray, Double>();
		
		try {
			for ( int i=0; i<quantiles.size(); i++ )
			{
				function.setQuantile( quantiles.get(i) );
				output = function.calculate( aggregatedTimeSeries.toArray() );
				// Null results are skipped, so allOutput can hold fewer series than there are
				// quantiles.
				if( output != null) 
				{
					if(allOutput == null) allOutput = new TimeSeriesArrays( output );
					else allOutput.add( output );
					timeSeriesToQuantilesMap.put( output, quantiles.get(i) );
				}
			}
			// With no output at all, an empty array is still built so a data source can be
			// returned.
			if(allOutput == null) allOutput = new TimeSeriesArrays( DefaultTimeSeriesHeader.class, 1 ); 
			else TimeSeriesArraysTools.prepareHeaders( aggregatedTimeSeries.get( 0 ), allOutput, null, false );
			
			String typeString = " NONEXCEED_QUAN";
			if ( getExceedanceFlag() )
			{
				typeString = " EXCEED_QUAN";
			}
			
			String distString = "";
			// The identifier at index 0 is left out of the parameter ID. For example, ID "FLOW" at
			// probability 0.25, non-exceedance, gives "FLOW NONEXCEED_QUAN 0.25".
			if ( !getDistributionIdentifier().equalsIgnoreCase( QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS[0] ) )
			{
				distString = " " + getDistributionIdentifier();
			}
			
			for ( int i=0; i<allOutput.size(); i++ )
			{
				if ( timeSeriesToQuantilesMap.get( allOutput.get( i ) ) == Double.NEGATIVE_INFINITY )
				{
					((DefaultTimeSeriesHeader) allOutput.get( i ).getHeader()).setParameterId(((DefaultTimeSeriesHeader) allOutput.get( i ).getHeader()).getParameterId() + " MIN");
				}
				else if ( timeSeriesToQuantilesMap.get( allOutput.get( i ) ) == Double.POSITIVE_INFINITY )
				{
					((DefaultTimeSeriesHeader) allOutput.get( i ).getHeader()).setParameterId(((DefaultTimeSeriesHeader) allOutput.get( i ).getHeader()).getParameterId() + " MAX");
				}
				else
				{
					((DefaultTimeSeriesHeader) allOutput.get( i ).getHeader()).setParameterId(((DefaultTimeSeriesHeader) allOutput.get( i ).getHeader()).getParameterId() + distString + typeString + ' ' + timeSeriesToQuantilesMap.get( allOutput.get( i ) ));
				}
			}
			
			TimeSeriesArraysXYChartDataSource source = new TimeSeriesArraysXYChartDataSource(this, -1, allOutput );
			// Units come only from the first input series, and only when one exists.
			if ( aggregatedTimeSeries.size() > 0 )
			{
				source.setUnitsString( aggregatedTimeSeries.get( 0 ).getHeader().getUnit() );
			}
			DataSourceDrawingParameters drawingParameters = source.getDefaultFullySpecifiedDataSourceDrawingParameters();
			drawingParameters.setDefaultRangeAxisTitle( TimeSeriesArraysTools.buildDefaultLabelFromTimeSeriesArrays( aggregatedTimeSeries ) );
			drawingParameters.setDefaultDomainAxisTitle( "Time" );
			
			for ( int i=0; i<allOutput.size(); i++ )
			{
				output = allOutput.get( i );
				Double quantileValue = timeSeriesToQuantilesMap.get( output );
				drawingParameters.getSeriesDrawingParametersForSeriesIndex( i ).setShowInLegend( true );
				if ( quantileValue.equals( Double.NEGATIVE_INFINITY ) )
				{
					drawingParameters.getSeriesDrawingParametersForSeriesIndex( i ).setNameInLegend( MINIMUM );
				}
				else if ( quantileValue.equals( Double.POSITIVE_INFINITY ) )
				{
					drawingParameters.getSeriesDrawingParametersForSeriesIndex( i ).setNameInLegend( MAXIMUM );
				}
				else
				{
					drawingParameters.getSeriesDrawingParametersForSeriesIndex( i ).setNameInLegend( "" + quantileValue );
				}
			}
			return source;
			
			} catch ( Exception e ) {
			e.printStackTrace();
			throw new ChartSeriesCalculatorException( e.getClass().getCanonicalName() + " exception occurred while computing quantiles: " + e.getMessage() );
		}
	}
	
	@Override
	public void initializeRequiredAndUsedParameters()
	{
		setRequiredParameters(REQUIRED_PARAMETERS);
		setUsedParameters(USED_PARAMETERS);
	}

	@Override
	public GraphicsGeneratorPlugInPanel buildPlugInPanel() {
		return new QuantilesChartSeriesCalculatorPanel(getParameters());
	}

	@Override
	public String getDescriptiveName() {
		return "Quantiles";
	}

	@Override
	public void ensureRequiredParametersArePresent() {
		if ( !getParameters().doesParameterExist( PROBABILITY_PARAMETER ) )
		{
			// The default quartiles are added only when no probability parameter exists at all.
			getParameters().addParameter(PROBABILITY_PARAMETER, "0.25");
			getParameters().addParameter(PROBABILITY_PARAMETER, "0.50");
			getParameters().addParameter(PROBABILITY_PARAMETER, "0.75");
		}
	}

}
