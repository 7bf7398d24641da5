package ohd.hseb.graphgen.inputseries.plugins;

import java.util.Calendar;
import java.util.Date;

import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.GraphGenFewsPiServiceMemory;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.inputseries.DefaultInputSeriesProvider;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderException;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.util.misc.HCalendar;

import org.apache.log4j.Logger;
import org.codehaus.xfire.XFireRuntimeException;

/**
 * Select TimeSeries input provider for the graph generator.
 * 
 */
public class SelectTimeSeriesInputSeriesProvider extends DefaultInputSeriesProvider
{
    public static String PROVIDER_NAME = "SelectTimeSeries";

    /**
     * Location, parameter, and filter id required.
     */
    public static String[] REQUIRED_PARAMETERS = { "locationId", "parameterId", "filterId" };

    /**
     * All parameters used in this provider.
     */
    public static String[] USED_PARAMETERS = { "locationId", "parameterId", "filterId", "startTime", "endTime", "T0" };

    private static final Logger LOG = Logger.getLogger(SelectTimeSeriesInputSeriesProvider.class);

    private String _locationId = "";

    private String _parameterId = "";

    private String _filterId = null;

    private long _startTime = Long.MIN_VALUE;

    private long _endTime = Long.MAX_VALUE;

    private long _T0;

    /**
     * Determine and validate inputs needed for this class to run.
     * 
     * @throws InputSeriesProviderException
     */

    private void determineSettingsFromParameters() throws InputSeriesProviderException
    {
        // A single system-time reading is the base for all relative dates, so start, end and T0
        // share one reference instant.
        java.util.Calendar currentTime = GeneralTools.getSystemTime(getArgumentsProcessor());

        String timeStr;
        Long millies;

        GenericParameter parameter = getParameters().getParameterWithName(USED_PARAMETERS[0]);

        _locationId = getArgumentsProcessor().getUndefinedArgumentValue();

        _locationId = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()); 
      
        // Checked after argument replacement without trimming. Both an empty value and the
        // undefined-argument marker are rejected.
        if (_locationId.length() == 0 || _locationId.equals(getArgumentsProcessor().getUndefinedArgumentValue())) {
            throw new InputSeriesProviderException("The location id needs to be defined for a SelectTimeSeries provider.");
        } else {
            parameter = getParameters().getParameterWithName(USED_PARAMETERS[1]);
            _parameterId = getArgumentsProcessor().getUndefinedArgumentValue();
            _parameterId = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue());
            if (_parameterId.length() == 0 || _parameterId.equals(getArgumentsProcessor().getUndefinedArgumentValue())) {
                throw new InputSeriesProviderException("The parameter id needs to be defined and not empty for a SelectTimeSeries provider.");
            } else {
                parameter = getParameters().getParameterWithName(USED_PARAMETERS[2]);
                _filterId = getArgumentsProcessor().getUndefinedArgumentValue();
                _filterId = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue());
                if (_filterId.length() == 0 || _filterId.equals(getArgumentsProcessor().getUndefinedArgumentValue())) {
                    throw new InputSeriesProviderException("The filter id needs to be defined and not empty for a SelectTimeSeries provider.");
                } else {
                    // Start and end are optional here. Their presence together is enforced after
                    // parsing.
                    parameter = getParameters().getParameterWithName(USED_PARAMETERS[3]);
                    if (parameter != null) {
                        timeStr = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
                        millies = HEFSDateTools.computeTime(currentTime, null, timeStr);
                        if (millies == null) {
                            throw new InputSeriesProviderException("Value of parameter '" + USED_PARAMETERS[3] + "' after replacing arguments, which is '"
                                    + timeStr + "', is not a valid fixed or relative date.");
                        } else {
                            _startTime = millies;
                        }
                    }
                    parameter = getParameters().getParameterWithName(USED_PARAMETERS[4]);
                    if (parameter != null) {
                        timeStr = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
                        millies = HEFSDateTools.computeTime(currentTime, null, timeStr);
                        if (millies == null) {
                            throw new InputSeriesProviderException("Value of parameter '" + USED_PARAMETERS[4] + "' after replacing arguments, which is '"
                                    + timeStr + "', is not a valid fixed or relative date.");
                        } else {
                            _endTime = millies;
                        }
                    }
                    parameter = getParameters().getParameterWithName(USED_PARAMETERS[5]);
                    // When no T0 parameter exists, the literal "T0" is resolved instead, so T0 is
                    // always computed.
                    timeStr = "T0";
                    if (parameter != null) {
                        timeStr = getArgumentsProcessor().replaceArgumentsInString(parameter.getValue()).trim();
                    }
                    millies = HEFSDateTools.computeTime(currentTime, null, timeStr);
                    if (millies == null) {
                        throw new InputSeriesProviderException("Value of parameter '" + USED_PARAMETERS[5] + "' after replacing arguments, which is '"
                                + timeStr + "', is not a valid fixed or relative date.");
                    } else {
                        _T0 = millies;
                    }
                }

            } // end of parameter id case

        } // end of null location id case

    }

    /**
     * Returns a TimeSeriesArrays for the filter, location and parameter, acquired via the FEWS pi-service using the settings from the parameters of
     * this provider. Results of earlier acquisitions are reused.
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

        // The flag is read up front because it is part of the memory key. The same ids and times
        // with a different conversion setting are cached separately.
        boolean convertToDisplayUnits = getParameters().getConvertToDisplayedUnits();

        // Reset to the sentinels before parsing, because start and end are only overwritten when
        // their parameters exist. MIN_VALUE and MAX_VALUE then mean "not specified".
        _startTime = Long.MIN_VALUE;
        _endTime = Long.MAX_VALUE;
        determineSettingsFromParameters();

        // Start and end must be given together or not at all. Exactly one remaining sentinel means
        // only one bound was supplied.
        if (_startTime != Long.MIN_VALUE && _endTime == Long.MAX_VALUE || _startTime == Long.MIN_VALUE && _endTime != Long.MAX_VALUE) {
            throw new InputSeriesProviderException("If one of start or end time is specified, both must be specified.");
        }

        String[] parameterIds = { _parameterId };
        String[] locationIds = { _locationId };

        if (locationIds[0].length() == 0) {
            throw new InputSeriesProviderException("After making argument replacement, location id is empty.");
        }
        if (parameterIds[0].length() == 0) {
            throw new InputSeriesProviderException("After making argument replacement, parameter id is empty.");
        }

        TimeSeriesArrays results = null;
        // The memory is keyed on filter, location, parameter, start, T0, end and the
        // unit-conversion flag. Any difference in these forces a new service call.
        if (GraphGenFewsPiServiceMemory.haveFilterResultsBeenPreviouslyAcquired(_filterId, _locationId, _parameterId, _startTime, _T0, _endTime,
                convertToDisplayUnits)) {
            TimeSeriesArrays timeSeries = GraphGenFewsPiServiceMemory.retrievePreviouslyAcquiredFilterTimeSeries(_filterId, _locationId, _parameterId,
                    _startTime, _T0, _endTime, convertToDisplayUnits);
            // A cached null records an earlier failed request for the same key. It is logged and
            // not retried, so the caller gets the empty result.
            if (timeSeries == null) {
                LOG.warn("Previous attempt to load time series for filter id " + _filterId + ", location id " + _locationId + ", and parameter id "
                        + _parameterId + ", start time "
                        + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_startTime)) + ", end time "
                        + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_endTime)) + ", and T0 "
                        + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_T0)) + " yielded no results and will not be repeated.");
            } else {
                // A new container holds the cached series, so the cached container itself is never
                // passed on to unit conversion or the caller.
                results = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, timeSeries.size());
                results.addAll(timeSeries);
            }

        } else {
            try {
                String xmlString = null;
                if (_startTime == Long.MIN_VALUE) {
                    // Without a window only T0 is sent. The windowed call below takes start, T0,
                    // end in that order, unlike the segment call.
                    xmlString = piService.getTimeSeriesForFilter("GraphGen", new Date(_T0), _filterId, locationIds, parameterIds, true);
                } else {
                    xmlString = piService.getTimeSeriesForFilter("GraphGen", new Date(_startTime), new Date(_T0), new Date(_endTime), _filterId, locationIds,
                            parameterIds, true);
                }

                if (xmlString != null) {
                    TimeSeriesArrays timeSeries = TimeSeriesArraysTools.createTimeSeriesArraysFromXml(xmlString);
                    results = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, timeSeries.size());
                    LOG.debug("For filter " + _filterId + " location " + _locationId + " and parameter " + _parameterId + ", acquired " + timeSeries.size()
                            + " time series via the FEWS pi-service.");
                    results.addAll(timeSeries);
                    // The parsed series are stored before any unit conversion is applied to the
                    // returned copy. The conversion flag in the key keeps the two settings apart.
                    GraphGenFewsPiServiceMemory.addToPreviouslyAcquiredFilterTimeSeries(_filterId, _locationId, _parameterId, _startTime, _T0, _endTime,
                            convertToDisplayUnits, timeSeries);
                }

            }
            catch (XFireRuntimeException e) {
                // A service fault is cached as null, so later lookups with the same key take the
                // no-retry branch instead of calling the service again.
                GraphGenFewsPiServiceMemory.addToPreviouslyAcquiredFilterTimeSeries(_filterId, _locationId, _parameterId, _startTime, _T0, _endTime,
                        convertToDisplayUnits, null);
                LOG.warn("One of the three parameters, filter id " + _filterId + ", location id " + _locationId + ", and parameter id " + _parameterId
                        + ", is incorrectly specified.");
            }
            catch (Exception e) {
                // Any other failure is also cached as null and logged, never rethrown. The caller
                // receives the empty result.
                GraphGenFewsPiServiceMemory.addToPreviouslyAcquiredFilterTimeSeries(_filterId, _locationId, _parameterId, _startTime, _T0, _endTime,
                        convertToDisplayUnits, null);
                LOG.warn("No time series were found for provider with filter id " + _filterId + ", location id " + _locationId + ", and parameter id "
                        + _parameterId + ", start time "
                        + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_startTime)) + ", end time "
                        + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_endTime)) + ", and T0 "
                        + HCalendar.buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(_T0)));
            }
        }

        // Null after a cached failure, a null reply or a caught exception. All of these give the
        // caller an empty array rather than an exception.
        if (results == null) {
            // nothing acquired: return an empty series with room for one entry
            return new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
        }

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
        return new SelectTimeSeriesInputSeriesProviderPanel(getParameters(), getArgumentsProcessor());
    }

    /**
     * getDescriptiveName - returns the plug-in input series provider name
     * 
     * @see DefaultInputSeriesProvider#getDescriptiveName()
     */
    @Override
    public String getDescriptiveName()
    {
        return "CHPS Database";
    }

    /**
     * Returns a reference to an instance of InputSeriesProviderParameters with the filter, location and parameter id set.
     * 
     * @param filterId
     * @param locationId
     * @param parameterId
     * @return InputSeriesProviderParameters
     */

    public static InputSeriesProviderParameters returnInstanceOfParametersForSelectedTimeSeriesAndDefaultTimes(String filterId, String locationId,
            String parameterId)
    {
        InputSeriesProviderParameters parameters = new InputSeriesProviderParameters();

        parameters.setProviderClassName(PROVIDER_NAME);
        // Only the three required ids are added. Start and end stay unset, which means no window,
        // and T0 is resolved from the literal "T0".
        parameters.addParameter(SelectTimeSeriesInputSeriesProvider.USED_PARAMETERS[0], locationId); // locationId
        parameters.addParameter(SelectTimeSeriesInputSeriesProvider.USED_PARAMETERS[1], parameterId); // parameterId
        parameters.addParameter(SelectTimeSeriesInputSeriesProvider.USED_PARAMETERS[2], filterId); // filterId

        return parameters;
    }

}
