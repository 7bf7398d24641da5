/*
 * Adds up the input values within each output time step between the start and end dates, using
 * AggregationTools.aggregateToSum. It then prepares the header with the SUM label, marks it
 * accumulative and sets the unit to "unknown". No options are needed, so the panel is empty.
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

public class SumTimeSeriesAggregator extends DefaultTimeSeriesAggregator
{

    /**
     * The empty body still runs the implicit superclass constructor.
     */
    public SumTimeSeriesAggregator()
    {

    }

    @Override
    public TimeSeriesArray aggregate( TimeSeriesArray input ) throws TimeSeriesAggregatorException
    {
        try
        {
            // Uses the overload without a multiplier, so the input values are summed as they
            // stand, with no unit conversion.
            TimeSeriesArray output = AggregationTools.aggregateToSum( input, getParameters().getStartDate( getArgumentsProcessor(), input ).longValue(),
                                                                 getParameters().getEndDate( getArgumentsProcessor(), input ),
                                                                 getParameters().getTimeStepStr() );

            // The header is prepared first; the type and unit set below then override whatever
            // prepareHeader copied from the input.
            TimeSeriesArrayTools.prepareHeader( input, output, "SUM", getParameters().getTimeStepStr(),
                                                Long.valueOf(getParameters().getTimeStep( getArgumentsProcessor(), input)) );
            DefaultTimeSeriesHeader tsHeader = (DefaultTimeSeriesHeader) output.getHeader();
            tsHeader.setParameterType( ParameterType.ACCUMULATIVE );
            // Replaces the input's unit outright, because a plain sum of an arbitrary quantity has
            // no unit this code can name.
            tsHeader.setUnit( "unknown" );

            return output;
        }
        catch( Exception e )
        {
            // Any failure is rethrown with only its message; the cause is not attached.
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
        return "Sum";
    }
}
