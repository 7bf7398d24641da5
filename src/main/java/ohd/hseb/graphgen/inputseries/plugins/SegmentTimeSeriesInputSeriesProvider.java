package ohd.hseb.graphgen.inputseries.plugins;

import java.util.Calendar;
import java.util.Date;

import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.inputseries.DefaultInputSeriesProvider;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderException;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.util.misc.HCalendar;

import org.apache.log4j.Logger;
import org.codehaus.xfire.XFireRuntimeException;

/**
 * SegmentTimeSeries input provider for the graph generator.
 * 
 */
public class SegmentTimeSeriesInputSeriesProvider extends DefaultInputSeriesProvider
{
    /**
     * segmentId.
     */
    public static String[] REQUIRED_PARAMETERS = { "segmentId" };

    /**
     * All parameters used in this provider.
     */
    public static String[] USED_PARAMETERS = { "segmentId", "startTime", "endTime", "t0" };

    private static final Logger LOG = Logger.getLogger(SegmentTimeSeriesInputSeriesProvider.class);

    private String _segmentId = "";

    private long _startTime = Long.MAX_VALUE;

    private long _endTime = Long.MAX_VALUE;

    private long _T0 = 6 * 60 * 60 * 1000;

    /**
     * Determine and validate inputs needed for this class to run.
     * 
     * @throws InputSeriesProviderException
     */

    private void determineSettingsFromParameters() throws InputSeriesProviderException
    {
        // Fails before any parameter is read when no service is available.
        FewsPiService piService = GraphGenFewsPiServiceProvider.getDefaultService();
        if (piService == null) {
            throw new InputSeriesProviderException("CHPS web-service cannot be established.  Cannot load CHPS db time series.");
        }

        // One reading of the system time is the base for every relative date, so start, end and T0
        // are all resolved against the same instant.
        java.util.Calendar currentTime = GeneralTools.getSystemTime(getArgumentsProcessor());

        String timeStr;
        Long millies;

        GenericParameter parameter = getParameters().getParameterWithName(USED_PARAMETERS[0]);
        String segmentId = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
        _segmentId = segmentId;
        // The id is checked after argument replacement and trimming. Both an empty value and the
        // undefined-argument marker are rejected.
        if (_segmentId.length() == 0 || _segmentId.equals(getArgumentsProcessor().getUndefinedArgumentValue())) {
            throw new InputSeriesProviderException("The segment id needs to be defined and not empty for a SegmentTimeSeries provider.");
        } else {
            parameter = getParameters().getParameterWithName(USED_PARAMETERS[1]);
            if (parameter != null) {
                timeStr = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
                millies = HEFSDateTools.computeTime(currentTime, null, timeStr);
                if (millies == null) {
                    throw new InputSeriesProviderException("Value of parameter'" + USED_PARAMETERS[1] + "' after replacing arguments, which is '" + timeStr
                            + "', is not a valid fixed or relative date.");
                } else {
                    _startTime = millies;
                }
            }
            parameter = getParameters().getParameterWithName(USED_PARAMETERS[2]);
            if (parameter != null) {
                timeStr = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
                millies = HEFSDateTools.computeTime(currentTime, null, timeStr);
                if (millies == null) {
                    throw new InputSeriesProviderException("Value of parameter '" + USED_PARAMETERS[2] + "'after replacing arguments, which is '" + timeStr
                            + "', is not a valid fixed or relative date.");
                } else {
                    _endTime = millies;
                }
            }
            parameter = getParameters().getParameterWithName(USED_PARAMETERS[3]);
            // When no t0 parameter exists, the literal "T0" is resolved instead. T0 is therefore
            // always computed, and an unresolvable value throws.
            timeStr = "T0";
            if (parameter != null) {
                timeStr = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
            }
            millies = HEFSDateTools.computeTime(currentTime, null, timeStr);
            if (millies == null) {
                throw new InputSeriesProviderException("Value of parameter '" + USED_PARAMETERS[3] + "' after replacing arguments, which is '" + timeStr
                        + "', is not a valid fixed or relative date.");
            } else {
                _T0 = millies;
            }
        } // end of how to handle each possible parameter

    }

    /**
     * Returns a TimeSeriesArrays for the segment, acquired via the FEWS pi-service using the settings from the parameters of this provider.
     * 
     * @throws InputSeriesProviderException
     */

    @Override
    public TimeSeriesArrays acquireInputTimeSeries() throws InputSeriesProviderException
    {
        FewsPiService piService = GraphGenFewsPiServiceProvider.getDefaultService();
        if (piService == null) {
            throw new InputSeriesProviderException("CHPS web-service cannot be established.  Cannot load CHPS db time series.");
        }

        _startTime = Long.MIN_VALUE;
        _endTime = Long.MAX_VALUE;
        // Reset to the sentinels before parsing, because the parser only overwrites a bound when
        // its parameter exists. MIN_VALUE start and MAX_VALUE end mean "not specified" to the
        // checks below.
        determineSettingsFromParameters();

        // Start and end must be given together or not at all. If exactly one is still at its
        // sentinel, only one bound was supplied.
        if (_startTime != Long.MIN_VALUE && _endTime == Long.MAX_VALUE || _startTime == Long.MIN_VALUE && _endTime != Long.MAX_VALUE) {
            throw new InputSeriesProviderException("If one of start or end time is specified, both must be specified.");
        }

        TimeSeriesArrays results = null;

        try {
            String xmlString = null;
            // A MIN_VALUE start means no window was requested, so the service is asked for the
            // segment at T0 only.
            if (_startTime == Long.MIN_VALUE) {
                xmlString = piService.getTimeSeriesForSegment(_segmentId, "GraphGen", new Date(_T0), true);
            } else {
                xmlString = piService.getTimeSeriesForSegment(_segmentId, "GraphGen", new Date(_T0), new Date(_startTime), new Date(_endTime), true);
            }

            if (xmlString != null) {
                TimeSeriesArrays timeSeries = TimeSeriesArraysTools.createTimeSeriesArraysFromXml(xmlString);
                results = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, timeSeries.size());
                LOG.debug("For segment " + _segmentId + ", acquired " + timeSeries.size() + " time series via the FEWS pi-service.");
                results.addAll(timeSeries);
            }

        }
        catch (XFireRuntimeException e) {
            e.printStackTrace();
            // A service runtime fault is reported as an invalid segment id and is not rethrown.
            // Execution falls through to the empty result.
            LOG.warn("The segment id " + _segmentId + " is invalid.");
        }
        catch (Exception e) {
            e.printStackTrace();
            String message = "No time series were found for provider with segment id " + _segmentId + ", T0 "
                    + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_T0));

            // The window is only added to the message when a start was given. The both-or-neither
            // check guarantees the end is then set as well.
            if (_startTime != Long.MIN_VALUE && _startTime != Long.MAX_VALUE) {
                message += ", start time " + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_startTime)) + ", and end time "
                        + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_endTime));
            }

            message += ".";

            LOG.warn(message);
        }

        // Reached when the service returned null or any exception was caught. Apart from parameter
        // and service-availability errors, failures never propagate to the caller.
        if (results == null) {
            // nothing acquired: return an empty series with room for one entry
            return new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
        }

        // Only a non-empty acquisition goes through unit conversion.
        return convertTimeSeriesToDisplayUnitsIfDesired(results);
    }

    /**
     * Sets the required and used parameter names for this provider.
     */
    @Override
    public void initializeRequiredAndUsedParameters()
    {
        setRequiredParameters(REQUIRED_PARAMETERS);
        setUsedParameters(USED_PARAMETERS);
    }

    @Override
    public GraphicsGeneratorPlugInPanel buildPlugInPanel()
    {
        return new SegmentTimeSeriesInputSeriesProviderPanel(getParameters(), getArgumentsProcessor());
    }

    /**
     * getDescriptiveName - returns the plug-in input series provider name
     * 
     * @see DefaultInputSeriesProvider#getDescriptiveName()
     */
    @Override
    public String getDescriptiveName()
    {
        return "Segment TimeSeries Input Series Provider";
    }

}
