/*
 * Reduces the input series to the largest value in each output time step between the start and end
 * dates, using AggregationTools.aggregateToMaximum. It then prepares the header with the MAX label
 * and marks the parameter type as accumulative. No options are needed, so the panel is empty.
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

public class MaximumTimeSeriesAggregator extends DefaultTimeSeriesAggregator
{

    /**
     * The empty body still runs the implicit superclass constructor.
     */
    public MaximumTimeSeriesAggregator()
    {

    }

    @Override
    public TimeSeriesArray aggregate( TimeSeriesArray input ) throws TimeSeriesAggregatorException
    {
        try
        {
            // The start date is unwrapped to a long; the end date and the step string come from
            // the same parameter object and input series.
            TimeSeriesArray output = AggregationTools.aggregateToMaximum( input, getParameters().getStartDate( getArgumentsProcessor(), input ).longValue(),
                                                                     getParameters().getEndDate( getArgumentsProcessor(), input ),
                                                                     getParameters().getTimeStepStr() );

            // The step is given both as text and as a Long; the type is set after prepareHeader so
            // that it is the value left on the header.
            TimeSeriesArrayTools.prepareHeader( input, output, "MAX", getParameters().getTimeStepStr(),
                                                Long.valueOf(getParameters().getTimeStep( getArgumentsProcessor(), input)) );
            ((DefaultTimeSeriesHeader) output.getHeader()).setParameterType( ParameterType.ACCUMULATIVE );

            return output;
        }
        catch( Exception e )
        {
            // Any failure, including a cast error on the header, is rethrown carrying only its
            // message.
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
        return "Maximum";
    }
}
