/*
 * Turns an input series into a series whose unit is "count", using an NDCounterAggregator
 * configured by a counter type, an above/below flag and a threshold. Each aggregate call first
 * copies those three options from the generic parameter list into fields, using defaults for any
 * that are absent. It then builds the counter from the fields and passes it to AggregationTools
 * with the start, end and step read from the parameters. The output header gets a parameter id and
 * name built from the same options and an accumulative type. checkParametersForValidity separately
 * demands isAbove and threshold when the counter type is NDTO or NDIS.
 */
package ohd.hseb.graphgen.aggregator.plugins;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.ParameterType;
import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.graphgen.aggregator.DefaultTimeSeriesAggregator;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorException;
import ohd.hseb.graphgen.aggregator.gui.AggregatorCounterPanel;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArrayTools;
import ohd.hseb.hefs.utils.tsarrays.agg.AggregationTools;
import ohd.hseb.hefs.utils.tsarrays.agg.NDCounterAggregator;

public class CounterTimeSeriesAggregator extends DefaultTimeSeriesAggregator
{
    /**
     * Keys looked up in the generic parameter list; when absent, COUNTER_TYPE falls back to NDTO,
     * IS_ABOVE to true and THRESHOLD to 0.0.
     */
    public static final String COUNTER_TYPE = "counterType";
    public static final String IS_ABOVE = "isAbove";
    public static final String THRESHOLD = "threshold";
    
    /**
     * Empty, so the base check demands nothing; the rule that NDTO and NDIS need both IS_ABOVE and
     * THRESHOLD lives in checkParametersForValidity.
     */
    public static final String[] REQUIRED_PARAMETERS = {};

    public static final String[] USED_PARAMETERS = { COUNTER_TYPE, IS_ABOVE, THRESHOLD };

    /**
     * All three fields are overwritten from the parameter list at the start of every aggregate
     * call, so values set through the setters beforehand do not reach the aggregation.
     */
    private String _countType;
    private boolean _isAbove = false;
    private double _threshold;
    
    public CounterTimeSeriesAggregator()
    {
        super();
        // Registers the required and used parameter lists with the base class as soon as the
        // plug-in exists.
        initializeRequiredAndUsedParameters();
    }

    @Override
    public TimeSeriesArray aggregate( TimeSeriesArray input ) throws TimeSeriesAggregatorException
    {
        try
        {
            // Must run before the counter is built, because the constructor call below and
            // buildParameterId both read the fields this fills.
            retrieveOptionsFromParameters();
            
            NDCounterAggregator aggregator = new NDCounterAggregator( getCountType(), isAbove(), getThreshold() );
            
            // The start date is unwrapped to a long, and the end date and step string come from
            // the same parameters. The counter decides the value produced for each output step.
            TimeSeriesArray output = AggregationTools.aggregate( input, getParameters().getStartDate( getArgumentsProcessor(), input ).longValue(),
                                                                         getParameters().getEndDate( getArgumentsProcessor(), input ), getParameters().getTimeStepStr(),
                                                                         aggregator );

            // Passes null where the other aggregators pass a label such as "MAX"; the parameter id
            // and name are set explicitly just below instead.
            TimeSeriesArrayTools.prepareHeader( input, output, null, getParameters().getTimeStepStr(),
                                                Long.valueOf(getParameters().getTimeStep( getArgumentsProcessor(), input) ) );
            // The cast assumes the prepared header is a DefaultTimeSeriesHeader; any other type
            // raises ClassCastException, which the catch below rewraps.
            DefaultTimeSeriesHeader tsHeader = (DefaultTimeSeriesHeader) output.getHeader();
            tsHeader.setParameterId( buildParameterId() );
            tsHeader.setParameterName( buildParameterId() );
            tsHeader.setParameterType( ParameterType.ACCUMULATIVE );
            tsHeader.setUnit( "count" );
            return output;
        }
        catch( Exception e )
        {
            // Every failure, including a bad threshold string, is rethrown as
            // TimeSeriesAggregatorException carrying only the message text; the original exception
            // is not attached as the cause.
            throw new TimeSeriesAggregatorException( e.getMessage() );
        }

    }
    
    private String buildParameterId()
    {
        // Built from the same count type, direction and threshold the counter was constructed
        // with, so the header matches the computation actually performed.
        return NDCounterAggregator.buildCounterParameterId( getCountType(), _isAbove, _threshold );
    }
    
    private void retrieveOptionsFromParameters() throws ChartSeriesCalculatorException
    {
        GenericParameterList paramList = getParameters().getOtherParameters();
        if ( paramList.doesParameterExist( COUNTER_TYPE ) )
        {
            setCountType( ( paramList.getParameterWithName( COUNTER_TYPE ).getValue() ) );
        }
        else
            
        {
            setCountType( "NDTO" );
        }
        
        if ( paramList.doesParameterExist( IS_ABOVE ) )
        {
            String value = paramList.getParameterWithName( IS_ABOVE ).getValue();
            // The match is exact and case-sensitive, so "TRUE" or "yes" gives false, while a
            // missing parameter gives true.
            if ( value.equals( "true" ) )
            {
                setIsAbove( true );
            }
            else
            {
                setIsAbove( false );
            }
        }
        else
        {
            setIsAbove( true );
        }
        
        if ( paramList.doesParameterExist( THRESHOLD ) )
        {
            // For example, "2.5" becomes 2.5; non-numeric text throws NumberFormatException, which
            // aggregate turns into a TimeSeriesAggregatorException.
            setThreshold( Double.parseDouble( paramList.getParameterWithName( THRESHOLD ).getValue() ) );
        }
        else
        {
            setThreshold( 0.0 );
        }

    }

    @Override
    public GraphicsGeneratorPlugInPanel buildPlugInPanel()
    {
        return new AggregatorCounterPanel( getParameters() );
    }

    @Override
    public String getDescriptiveName()
    {
        return null;
    }


    /**
     * @param countType The countType to set.
     */
    public void setCountType( String countType )
    {
        this._countType = countType;
    }

    /**
     * @return Returns the countType.
     */
    public String getCountType()
    {
        return _countType;
    }

    /**
     * @param _isAbove The _isAbove to set.
     */
    public void setIsAbove( boolean _isAbove )
    {
        this._isAbove = _isAbove;
    }

    /**
     * @return Returns the _isAbove.
     */
    public boolean isAbove()
    {
        return _isAbove;
    }

    /**
     * @param _threshold The _threshold to set.
     */
    public void setThreshold( double _threshold )
    {
        this._threshold = _threshold;
    }

    /**
     * @return Returns the _threshold.
     */
    public double getThreshold()
    {
        return _threshold;
    }

    @Override
    public void initializeRequiredAndUsedParameters()
    {
        setRequiredParameters( REQUIRED_PARAMETERS );
        setUsedParameters( USED_PARAMETERS );
    }

    @Override
    public void checkParametersForValidity( TimeSeriesArray oneTimeSeries ) throws TimeSeriesAggregatorException
    {
        // Runs the base checks first, so any failure there is reported before the counter-specific
        // rule.
        super.checkParametersForValidity( oneTimeSeries );
        GenericParameterList paramList = getParameters().getOtherParameters();
        
        if ( paramList.doesParameterExist( COUNTER_TYPE ) )
        {
            String counterType = paramList.getParameterWithName( COUNTER_TYPE ).getValue();
            // Only these two counter types impose the extra rule; any other type passes with
            // neither option present and later falls back to the defaults.
            if ( counterType.equals( "NDTO" ) || counterType.equals( "NDIS" ) )
            {
                // Fails if either option is missing, not only when both are.
                if ( paramList.doesParameterExist( IS_ABOVE ) == false || paramList.doesParameterExist( THRESHOLD ) == false )
                {
                    throw new TimeSeriesAggregatorException( "Parameter for " + counterType + " needs tow parameters: " + IS_ABOVE + " and " + THRESHOLD );
                }
            }
        }
    }
}
