/*
 * Averages the input series over each output time step between the start and end dates, using
 * AggregationTools.aggregateToMean. The header is prepared with the MEAN label and given the MEAN
 * parameter type. For a daily step, a flow unit of CFS or CMS gets a D appended, giving CFSD or
 * CMSD. No options are needed, so the panel is empty.
 */
package ohd.hseb.graphgen.aggregator.plugins;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.ParameterType;
import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.graphgen.aggregator.DefaultTimeSeriesAggregator;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.gui.EmptyGraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArrayTools;
import ohd.hseb.hefs.utils.tsarrays.agg.AggregationTools;

public class MeanTimeSeriesAggregator extends DefaultTimeSeriesAggregator
{

    public MeanTimeSeriesAggregator()
    {
        super();
    }

    @Override
    public TimeSeriesArray aggregate( TimeSeriesArray input ) throws TimeSeriesAggregatorException
    {
        try
        {
            // The start date is passed as returned rather than unwrapped with longValue(), unlike
            // the maximum and sum aggregators.
            TimeSeriesArray output = AggregationTools.aggregateToMean( input, getParameters().getStartDate( getArgumentsProcessor(), input ),
                                                                  getParameters().getEndDate( getArgumentsProcessor(), input ),
                                                                  getParameters().getTimeStepStr() );

            // The header must be prepared before the unit check below, because that check reads
            // the output's time step and unit.
            TimeSeriesArrayTools.prepareHeader( input, output, "MEAN", getParameters().getTimeStepStr(),
                                                Long.valueOf(getParameters().getTimeStep( getArgumentsProcessor(), input)) );
            ((DefaultTimeSeriesHeader) output.getHeader()).setParameterType( ParameterType.MEAN );

            // The average of a quantity should have the same units as the quantity (such as
            // CMS or CFS). However, when daily averages are created, a common convention is
            // to append a D like CMSD or CFSD. The following lines implement that convention.
            DefaultTimeSeriesHeader editableHeader = (DefaultTimeSeriesHeader) output.getHeader();
            // The step must be equidistant and exactly 86,400,000 ms, that is one day. For
            // example, a daily output with unit "cms" becomes "CMSD" because the unit is
            // upper-cased before the D is added. An hourly step or a unit such as "M" is left
            // unchanged.
            if( output.getHeader().getTimeStep().isEquidistantMillis()
                            && output.getHeader().getTimeStep().getStepMillis() == 86400000L
                            && (editableHeader.getUnit().equalsIgnoreCase( "CFS" ) ||
                                editableHeader.getUnit().equalsIgnoreCase("CMS") ) )
            {
                ((DefaultTimeSeriesHeader) output.getHeader()).setUnit( ((DefaultTimeSeriesHeader) output.getHeader()).getUnit().toUpperCase() + "D" );
            }

            return output;
        }
        catch( Exception e )
        {
            // Any failure is rethrown with only its message, so the stack trace of the cause is
            // lost.
            throw new TimeSeriesAggregatorException( e.getMessage() );
        }
    }

    @Override
    public GraphicsGeneratorPlugInPanel buildPlugInPanel()
    {
        return new EmptyGraphicsGeneratorPlugInPanel( getParameters() );
    }

    @Override
    public String getDescriptiveName()
    {
        return "Mean";
    }
}
