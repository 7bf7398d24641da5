/*
 * Converts a daily mean streamflow series, in CFSD or CMSD units, into volumes summed over each
 * output time step. It rejects any other input unit and chooses a per-value multiplier from the
 * unit. The multiplier is passed to AggregationTools.aggregateToSum together with the start, end
 * and step from the parameters. The header is then prepared with the SUM label, marked
 * accumulative and given ACFT for CFSD input or M3 for CMSD input.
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

public class VolumeTimeSeriesAggregator extends DefaultTimeSeriesAggregator
{

    public VolumeTimeSeriesAggregator()
    {
        super();
    }

    @Override
    public TimeSeriesArray aggregate( TimeSeriesArray input ) throws TimeSeriesAggregatorException
    {
        try
        {
            //The input needs to have units of CFSD or CMSD (daily mean streamflow).
            //If the units are something other than this throw an error.
            if( !(input.getHeader().getUnit().equalsIgnoreCase( "CFSD" ) || input.getHeader().getUnit().equalsIgnoreCase( "CMSD" )) )
            {
                // This exception is thrown inside the try, so the catch below catches it and
                // rethrows a new one carrying the same message.
                throw new TimeSeriesAggregatorException( "VolumeTimeSeriesAggregator requires a CFSD or CMSD input time series (daily mean streamflow), but " + input.getHeader().getUnit() +
                                                " was given.  Perform a mean daily aggregation prior to applying this aggregator." );
            }

            //Multiplier applied to each daily mean flow value to turn it into a daily volume.
            double preAggMult = 1;
            // The unit check is case-insensitive, so "cfsd" also selects the CFSD multiplier,
            // which is paired with the ACFT output unit set below.
            if( input.getHeader().getUnit().equalsIgnoreCase( "CFSD" ) )
            {
                preAggMult = 1.9834710743801653;
            }
            else
            {
                // There are 86400 seconds in a day, so a CMSD value of 10 becomes 864,000 cubic
                // metres for that day; three such days summed give 2,592,000 M3.
                preAggMult = 86400;
            }

            // The same summing call as the plain sum aggregator, with the multiplier added so that
            // each daily value becomes a daily volume before summing.
            TimeSeriesArray output = AggregationTools.aggregateToSum( input, getParameters().getStartDate( getArgumentsProcessor(), input ).longValue(),
                                                                 getParameters().getEndDate( getArgumentsProcessor(), input ),
                                                                 getParameters().getTimeStepStr(), preAggMult );

            TimeSeriesArrayTools.prepareHeader( input, output, "SUM", getParameters().getTimeStepStr(),
                                                Long.valueOf(getParameters().getTimeStep( getArgumentsProcessor(), input)) );
            DefaultTimeSeriesHeader tsHeader = (DefaultTimeSeriesHeader) output.getHeader();
            tsHeader.setParameterType( ParameterType.ACCUMULATIVE );

            // Repeats the unit test from above so that the output unit matches the multiplier that
            // was chosen.
            if( input.getHeader().getUnit().equalsIgnoreCase( "CFSD" ) )
            {
                tsHeader.setUnit( "ACFT" );
            }
            else
            {
                tsHeader.setUnit( "M3" );
            }
            return output;
        }
        catch( Exception e )
        {
            // Every failure, including the unit rejection above, reaches the caller as a
            // TimeSeriesAggregatorException carrying only the message.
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
        return "Volume";
    }
}
