/*
 * Resamples the input series to instantaneous values at the configured time step between the start
 * and end dates, using AggregationTools.aggregateToInstantaneous. It then prepares the output
 * header with the INSTANTANEOUS label and the numeric step length. It has no options of its own,
 * so its panel is empty.
 */
package ohd.hseb.graphgen.aggregator.plugins;

import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.graphgen.aggregator.DefaultTimeSeriesAggregator;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.gui.EmptyGraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArrayTools;
import ohd.hseb.hefs.utils.tsarrays.agg.AggregationTools;

public class InstantaneousTimeSeriesAggregator extends DefaultTimeSeriesAggregator
{

    public InstantaneousTimeSeriesAggregator()
    {
        super();
    }

    @Override
    public TimeSeriesArray aggregate( TimeSeriesArray input) throws TimeSeriesAggregatorException
    {
        try
        {
            // The start date is passed as returned rather than unwrapped with longValue(); the end
            // date and step string come from the same parameter object.
            TimeSeriesArray output = AggregationTools.aggregateToInstantaneous( input, getParameters().getStartDate( getArgumentsProcessor(), input ),
                                                                        getParameters().getEndDate( getArgumentsProcessor(), input ),
                                                                        getParameters().getTimeStepStr() );

            // The step is passed both as its string form and as a Long computed from the
            // parameters and the input series.
            TimeSeriesArrayTools.prepareHeader( input, output, "INSTANTANEOUS",  getParameters().getTimeStepStr(), 
                                                Long.valueOf(getParameters().getTimeStep( getArgumentsProcessor(), input)) );
            return output;
        }
        catch( Exception e )
        {
            // Any failure is rethrown with only its message; the original exception is not kept as
            // the cause.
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
        return "Instantaneous";
    }
}
