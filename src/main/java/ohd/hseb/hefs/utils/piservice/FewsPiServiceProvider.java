package ohd.hseb.hefs.utils.piservice;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.wldelft.fews.system.data.config.GlobalProperties;
import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;
import nl.wldelft.util.timeseries.TimeSeriesHeader;

import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesHeaderInfoList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.util.misc.HStopWatch;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;

/**
 * Static holder for one shared PI-service proxy plus the cached active segment id and system time.
 */
public class FewsPiServiceProvider
{
    private static final Logger	LOG	= Logger.getLogger(FewsPiServiceProvider.class);
	
    public static String ACTIVE_SEGMENT_NONE = "none";

    /** Web Service connection */
	public static FewsPiService _defaultService	= null;
	/**
	 * Once true, getDefaultService stops trying to connect; only initializeDefaultService with
	 * attemptReconnect true or reinitializeDefaultService tries again, and a successful connection
	 * test clears it.
	 */
	private static boolean		_lastAttemptToConnectFailed = false;
	
	/** Active segment */
	private static String		_activeSegmentId = null;
	
	/** System time*/
	private static Date			_currentSystemTime = null;
	
	/** Indicates that currently trying to reconnect to PI-Service.  */
	private static boolean _currentConnectingToPiService = false;
	
	/** Listeners */
	private static List<FewsPiServiceProviderListener>	_listeners = null;
	
	/** Holds the port number of the current connection. */
	private static String _currentConnectionPortNumber = "";

	/** Holds the URL of the current connection.*/
	private static String _currentConnectionURL = "";
	
	public FewsPiServiceProvider() {
	}

	/**
	 * Resolves whether the default service has been initialized yet.
	 * @return
	 */
	public static boolean isDefaultServiceConnected() {
	    return _defaultService != null;
	}
	
	/**
	 * Method to initialize the default service.
	 */
	public synchronized static void initializeDefaultService(boolean attemptReconnect, String portNumberOverride) {
		initializeDefaultService(attemptReconnect, portNumberOverride, null, null);
	}

	/**
	 * Method to initialize the default service.
	 */
	public synchronized static void initializeDefaultService(boolean attemptReconnect, String portNumberOverride, String hostNameOverride, String urlBackendRFCIdentifierOverride) {
	    // Clear state before connecting; the connecting flag makes getDefaultService callers wait
	    // rather than start a second initialization.
	    _currentConnectionPortNumber = "";
	    _currentConnectionURL = "";
	    
	    _currentConnectingToPiService = true;
	    
	    _defaultService = null;
	    
	    // After a failed attempt without reconnect permission the service stays null and the URL
	    // empty, so reinitializeDefaultService will refuse.
	    if (_lastAttemptToConnectFailed && !attemptReconnect) {
	        _currentConnectingToPiService = false;
	        return;
	    }
	    
	    // Each setting starts from its default, then the global property, then the override
	    // argument, the last non-null value winning.
	    String portNumber = "8100";
	    if (GlobalProperties.get("graphGenHEFSPIServicePortNumber") != null) {
	    	portNumber = GlobalProperties.get("graphGenHEFSPIServicePortNumber");
	    }
	    if (portNumberOverride != null) { 
	    	portNumber = portNumberOverride;
	    }
	    
	    String hostName = "localHost";
	    if (GlobalProperties.get("graphGenHEFSPIServiceHostName") != null) {
	    	hostName = GlobalProperties.get("graphGenHEFSPIServiceHostName");
	    }
	    if (hostNameOverride != null) {
	    	hostName = hostNameOverride;
	    }
	    
        String urlBackendRFCIdentifier = null;
        // Next the URL backend RFC identifier.  By default there is none.
        if (GlobalProperties.get("graphGenHEFSBackendPIServiceRFCIdentifierForURL") != null) {
        	urlBackendRFCIdentifier = GlobalProperties.get("graphGenHEFSBackendPIServiceRFCIdentifierForURL");
        }
	    if (urlBackendRFCIdentifierOverride != null) {
	    	urlBackendRFCIdentifier = urlBackendRFCIdentifierOverride;
	    }
	    
	    LOG.info("OHD FEWS explorer plug-in software establishing connection to CHPS FewsPiServiceImpl on " +
	    		hostName + " : " + portNumber + "...");

		// The identifier, when set, becomes one path segment before /FewsPiService; without it the
		// path is just /FewsPiService.
		String serverUrl = "http://" + hostName + ':' + String.valueOf(portNumber) + "/FewsPiService";
		if (urlBackendRFCIdentifier != null) {
			serverUrl = "http://" + hostName + ':' + String.valueOf(portNumber) + "/" + urlBackendRFCIdentifier + "/FewsPiService";
		}
		
		LOG.info("The PI-service URL used is: " + serverUrl);
		
		_defaultService = getWebService(serverUrl);
		
		// Makes one real call; on failure it nulls the service and sets the failed flag.
		testConnectionAndLogAMessage();
		
		// Cleared before listeners fire, since a listener calling getDefaultService on this thread
		// would otherwise wait forever.
		_currentConnectingToPiService = false;
		
		// Recorded even when the test failed, so reinitializeDefaultService can retry the same
		// URL.
		_currentConnectionPortNumber = portNumber;
		_currentConnectionURL = serverUrl;
		
		// Listeners are told of every attempt that got this far, successful or not.
		fireReactToReinitializedConnection();
	}

	public synchronized static void reinitializeDefaultService() {
		if (Strings.isNullOrEmpty(_currentConnectionURL)) {
			LOG.warn("The current connection was not successful, so a reconnect cannot be done.");
			return;
		}
		
		// Keep the old values aside; the fields stay blank while reconnecting and are restored
		// afterwards.
		String url = _currentConnectionURL;
		String currentConnectionPortNumber = _currentConnectionPortNumber;

		_currentConnectionPortNumber = "";
		_currentConnectionURL = "";
		
		_currentConnectingToPiService = true;
		
		LOG.info("The PI-service URL used is: " + url);
		
		_defaultService = getWebService(url);
		
		testConnectionAndLogAMessage();
		
		_currentConnectingToPiService = false;
		
		_currentConnectionURL = url;
		_currentConnectionPortNumber = currentConnectionPortNumber;

		fireReactToReinitializedConnection();
	}

	private static boolean isCurrentlyConnectingToPIService() {
	    return _currentConnectingToPiService;
	}
	
	public static String getCurrentConnectionPortNumber() {
		return _currentConnectionPortNumber;
	}
	
	/**
	 * With no proxy this is a no-op, leaving the failed flag as getWebService set it.
	 */
	private static void testConnectionAndLogAMessage() {
		
	    if (_defaultService == null) {
	        return;
	    }
	    
		try {
			Date systemTime = _defaultService.getSystemTime("GMT");

			LOG.info("Connection established successfully.  System time: " + systemTime);
			_lastAttemptToConnectFailed = false;
		} catch (Throwable e) {
			LOG.warn("Failed to connect to database with this message: " + e.getMessage());
			LOG.warn("Future attempts to use connection will fail.");
			
			_defaultService = null;
			_lastAttemptToConnectFailed = true;
		}
	}
	
	/**
	 * Builds an XFire client proxy for the given URL; any failure returns null and sets the failed
	 * flag.
	 */
	private static FewsPiService getWebService(String serviceIdent) {
		try {
			XFireProxyFactory proxyFactory = new XFireProxyFactory();
			
			ObjectServiceFactory serviceFactory = new ObjectServiceFactory();

			org.codehaus.xfire.service.Service service = 
				serviceFactory.create(FewsPiService.class);

			Object proxy = proxyFactory.create(service, serviceIdent);

			if ((proxy != null) && (proxy instanceof FewsPiService)) { 
				return (FewsPiService) proxy;
			} else {
				_lastAttemptToConnectFailed = true;
				return null;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			LOG.error("Unexpected exception/error getting web service: " + t.getMessage());
			_lastAttemptToConnectFailed = true;
			return null;
		}
	}
	
	/**
	 * Method to return a true/false indication of whether the last
	 * attempt to connect to the PI-Service was successful.
	 * @return
	 */
	public static boolean checkLastAttemptToConnectSuccess() {
	    return !_lastAttemptToConnectFailed;
	}
	
	/**
	 * Waits in 10 ms steps while another thread is connecting, swallowing interrupts, then
	 * connects lazily without reconnect permission, so after a failed attempt this returns null
	 * until a reconnect is asked for explicitly.
	 */
	public static FewsPiService getDefaultService() {
		// Wait for any connection attempt in progress, then initialize the service
		// if it is not yet connected.
		while (isCurrentlyConnectingToPIService()) {
			try {
				Thread.sleep(10); // 10 milliseconds
			} catch (InterruptedException e) {}
		}
		
		if (!isDefaultServiceConnected()) {
			initializeDefaultService(false, null);
		}
		return _defaultService;
	}

	/**
	 * The cached time is only fetched when null; while no service exists it stays null and every
	 * call tries again.
	 */
	public static Date getSystemTime() {
		if( _currentSystemTime == null){
			resetSystemTime();
		}
        return _currentSystemTime;
	}

	/**
	 * Null when no service is reachable; otherwise fetched for the GMT zone.
	 */
	public synchronized static void resetSystemTime(){
		if (getDefaultService() == null) {
			_currentSystemTime = null;
		} else {
			_currentSystemTime = getDefaultService().getSystemTime("GMT");
		}
	}
	
	public static String getActiveSegmentId(){
        return _activeSegmentId;
	}
	
	/**
	 * Cleared first, so the id is null whenever no service is reachable.
	 */
	public synchronized static void resetActiveSegmentId(){
		_activeSegmentId = null;
        if (getDefaultService() != null) {
            _activeSegmentId = getDefaultService().getActiveSegmentId();
        }
	}
	
	/**
	 * Returns null when no service is reachable.
	 */
	public static String getTimeZoneId() {
		if (getDefaultService() != null) {
			return getDefaultService().getTimeZoneId("GraphGen");
		}
		
		return null;
	}

	/**
	 * Values are sent in the series' stored units; the result is a clone carrying the converted
	 * values and a derived parameter id and name, and the input is left unchanged. A missing
	 * service throws.
	 */
	public static TimeSeriesArray applyRatingCurveToTimeSeries(TimeSeriesArray ts, boolean stageToFlow) throws Exception
	{
		FewsPiService defaultService = FewsPiServiceProvider.getDefaultService();
        if( defaultService == null) {
        	throw new Exception("CHPS web-service cannot be established.  Cannot load rating curve.");
        }
        
		float[] values = new float[ts.size()];
		for(int i=0; i<values.length; i++) {
			values[i] = ts.getValue(i);
		}
		
		String newParameterId = obtainRatingCurveConvertedParameterId(ts.getHeader().getParameterId(), stageToFlow);
		// For example, the name "Stage" becomes "Stage RC converted".
		String newParameterName = ts.getHeader().getParameterName() + " RC converted";

		float[] results = null;
		
		if (stageToFlow) {
			results = defaultService.convertStageToDischarge(values, ts.getHeader().getLocationId(), ts.getForecastTime());
		}
		else {
			results = defaultService.convertDischargeToStage(values, ts.getHeader().getLocationId(), ts.getForecastTime());
		}

		// Create the converted time series by cloning the original.
		TimeSeriesArray newTS = ts.clone();
		for (int i=0; i<results.length; i++) {
			newTS.setValue(i, results[i]);
		}
		
		// Set the parameter Id and name to the newly derived values.
		((DefaultTimeSeriesHeader) newTS.getHeader()).setParameterId(newParameterId);
		((DefaultTimeSeriesHeader) newTS.getHeader()).setParameterName(newParameterName);
		
		return newTS;
	}

	/**
	 * Returns the assumed target parameter Id during the application of a rating curve.
	 *
	 * @param stageToFlow
	 * @return
	 */
	public static String getRatingCurveAssumedTargetParameterId(boolean stageToFlow)
	{
		if (stageToFlow) {
			return "QIN";
		}
		else {
			return "STG";
		}
	}

	/**
	 * Returns the assumed original parameter Id during the application of a rating curve.
	 *
	 * @param stageToFlow
	 * @return
	 */
	public static String getRatingCurveAssumedOriginalParameterId(boolean stageToFlow)
	{
		if (stageToFlow) {
			return "STG";
		}
		else {
			return "QIN";
		}
	}

	/**
	 * Method to apply a rating curve to values.  It assumes that the values are either stages or flows
	 * as required by the stageToFlow parameter.
	 * @param values double array of values to be converted to the diametrically opposite value.  THESE MUST
	 * BE IN DISPLAY UNITS if the unit conversion flag is true, and must be in standard units if the unit
	 * conversion flag is false.
	 * @param stageToFlow
	 * @param locationId
	 * @param unitConversionRequired if true, unit conversions are to and from display units
	 * @param T0, optional datetime parameter for the calculation
	 * @return
	 * @throws Exception
	 */
	public static double[] applyRatingCurveToValues(double[] values, boolean stageToFlow, String locationId, boolean unitConversionRequired, Long T0)
		throws Exception
	{
		// Display-unit values are converted to internal units under the assumed original parameter
		// id, passed through the rating curve, then converted back under the target id;
		// stage-to-flow uses STG in and QIN out.
		FewsPiService defaultService = FewsPiServiceProvider.getDefaultService();
        if( defaultService == null) {
        	throw new Exception("CHPS web-service cannot be established.  Cannot load rating curve.");
        }
        
        String originalParameterId = getRatingCurveAssumedOriginalParameterId(stageToFlow);
        String targetParameterId = getRatingCurveAssumedTargetParameterId(stageToFlow);
        
        // A null T0 defaults to the cached system time in milliseconds.
        if (T0 == null) {
        	T0 = getSystemTime().getTime();
        }
        
		// The service works in float, so doubles are narrowed here and widened back at the end;
		// precision beyond float is lost.
		float[] floatValues = new float[values.length];
		float[] floatResults = null;		
		
		for (int i=0; i<values.length; i++) {
			floatValues[i] = (float) values[i];
		}
		
		floatResults = floatValues;
		
		if (unitConversionRequired) {
			floatResults = defaultService.inverseConvertToDisplayUnitValue(originalParameterId, floatResults);
		}

		if (stageToFlow) {
			floatResults = defaultService.convertStageToDischarge(floatResults, locationId, T0);
		}
		else {
			floatResults = defaultService.convertDischargeToStage(floatResults, locationId, T0);
		}

		if (unitConversionRequired) {
			floatResults = defaultService.convertToDisplayUnitValue(targetParameterId, floatResults);
		}
		
		double[] results = new double[floatResults.length];
		for (int i=0; i<results.length; i++) {
			results[i] = floatResults[i];
		}
		
		return results;
	}

	public static TimeSeriesArrays inverseConvertTimeSeriesToDisplayedUnits(TimeSeriesArrays ts) {
		return convertTimeSeriesUnits(ts, true);
	}

	public static TimeSeriesArrays convertTimeSeriesToDisplayedUnits(TimeSeriesArrays ts) {
		return convertTimeSeriesUnits(ts, false);
	}

	/**
	 * Returns the input itself when no service is reachable; otherwise returns clones, and groups
	 * whose conversion fails keep their original values and units.
	 */
	private static TimeSeriesArrays convertTimeSeriesUnits(TimeSeriesArrays ts, boolean invertedConvert) {
		FewsPiService defaultService = FewsPiServiceProvider.getDefaultService();
        if( defaultService == null) {
        	LOG.warn("CHPS web-service cannot be established.  Cannot convert to display units.");
        	return ts;
        }
        
        TimeSeriesArrays results = new TimeSeriesArrays(ts.getHeaderClass(), ts.size());
        
        // We create a map between original TimeSeriesArray and converted time series array
        HashMap<TimeSeriesHeader, TimeSeriesArray> originalToConvertedTSMap = new HashMap<TimeSeriesHeader, TimeSeriesArray>();

        // populate the TimeSeriesArrays with cloned objects and also construct the map
        for(int i=0; i<ts.size(); i++) {
        	// The map is keyed by the original header so each original series can find its clone
        	// after grouping.
        	results.add(ts.get(i).getHeader().clone(), ts.get(i).clone());
        	originalToConvertedTSMap.put(ts.get(i).getHeader(), results.get(i));
        }
        
        // Sort the time series into parameter sets.
        HashMap<String, List<TimeSeriesArray>> paramToTimeSeries = 
        	new HashMap<String, List<TimeSeriesArray>>();
        // Grouping by parameter id lets one service call convert all series of that parameter.
        for (int i=0; i<ts.size(); i++) {
        	String parameterId = ts.get(i).getHeader().getParameterId();
        	List<TimeSeriesArray> timeSeriesList = paramToTimeSeries.get(parameterId);
        	if (timeSeriesList == null) {
        		timeSeriesList = new ArrayList<TimeSeriesArray>();
        		paramToTimeSeries.put(parameterId, timeSeriesList);
        	}
        	timeSeriesList.add(ts.get(i));
        }
        
        // Perform conversions parameter block at a time.
        Iterator<String> iter = paramToTimeSeries.keySet().iterator();
        while (iter.hasNext()) {
        	String parameterId = iter.next();
        	List<TimeSeriesArray> timeSeriesList = paramToTimeSeries.get(parameterId);
        	
        	// Construct a float array for use in converting units.  This float array
        	// will be composed of the values from all time series contained in the list.
        	float[] valuesToConvert = createConversionArrayFromTimeSeries(timeSeriesList);
        	
        	// Perform the conversion.
            float[] convValues = null;
        	try {
	        	if (invertedConvert) {
	        		convValues = defaultService.inverseConvertToDisplayUnitValue(parameterId, valuesToConvert);
	        	}
	        	else {
	            	convValues = defaultService.convertToDisplayUnitValue(parameterId, valuesToConvert);
	        	}
        	} catch (Exception ex) {
        		LOG.warn("Unable to convert time series with parameter id " + parameterId +
        				" to display units (" + ex.getMessage() + ")" +
        				". Skipping that time series.");
        		continue;
        	}
        	
        	// Get the list of converted time series corresponding to this block
        	// of time series.
        	List<TimeSeriesArray> convertedTSList = new ArrayList<TimeSeriesArray>();
        	for (int i=0; i<timeSeriesList.size(); i++) {
        		convertedTSList.add(originalToConvertedTSMap.get(timeSeriesList.get(i).getHeader()));
        	}
        	
        	// Apply the converted values to the time series array block.
        	applyConvertedValuesToTimeSeries(parameterId, convertedTSList, convValues);
        }
		
		return results;
	}

	/**
	 * Returns a float array built from the individual values from the time series list.
	 * @param timeSeriesList
	 * @return
	 */
	private static float[] createConversionArrayFromTimeSeries(List<TimeSeriesArray> timeSeriesList)
	{
		
    	// Construct a float array for use in converting units.  This float array
    	// will be composed of the values from all time series contained in the list.
    	int totalNumberOfValues = 0;
    	// Layout, also read by applyConvertedValuesToTimeSeries: per series, its values then its
    	// high-level thresholds. Two series with 3 values and 2 thresholds each give 10 floats,
    	// thresholds at positions 3-4 and 8-9.
    	for (int i=0; i<timeSeriesList.size(); i++) {
    		totalNumberOfValues += timeSeriesList.get(i).size();
    		totalNumberOfValues += timeSeriesList.get(i).getHeader().getHighLevelThresholdCount();
    	}
    	float[] values = new float[totalNumberOfValues];
    	
    	int totalCount = 0;
    	
    	for (int i=0; i<timeSeriesList.size(); i++) { 
   			for (int j=0; j<timeSeriesList.get(i).size(); j++) {
   				values[totalCount] = timeSeriesList.get(i).getValue(j);
   				totalCount++;
   			}
   			
   			for (int j=0; j<timeSeriesList.get(i).getHeader().getHighLevelThresholdCount(); j++) {
   				values[totalCount] = timeSeriesList.get(i).getHeader().getHighLevelThresholdValue(j);
   				totalCount++;
   			}
    	}
    	
    	return values;
	}
	
	/**
	 * Updates the time series array block with the converted values.
	 * @param parameterId
	 * @param timeSeriesList
	 * @param convertedValues
	 */
	private static void applyConvertedValuesToTimeSeries(String parameterId, List<TimeSeriesArray> timeSeriesList, float[] convertedValues)
	{
        // Consumes the array in the same order it was built and sets the display unit on every
        // series in the block; thresholds are rebuilt with their ids and names unchanged.
        String unitStr = getDefaultService().getDisplayUnit(parameterId);
        int totalCount = 0;
        HStopWatch timer = new HStopWatch();
		for (int i=0; i<timeSeriesList.size(); i++) {
			TimeSeriesArray ts = timeSeriesList.get(i);
			
			for (int j=0; j<ts.size(); j++) {
				ts.setValue(j, convertedValues[totalCount]);
				totalCount++;
			}
			
			// Process thresholds
			float[] convertedThresholdValues = new float[ts.getHeader().getHighLevelThresholdCount()];
			String[] valueIds = new String[ts.getHeader().getHighLevelThresholdCount()];
			String[] valueNames = new String[ts.getHeader().getHighLevelThresholdCount()];
			
			for (int j=0; j<convertedThresholdValues.length; j++) {
				convertedThresholdValues[j] = convertedValues[totalCount];
				valueIds[j] = ts.getHeader().getHighLevelThresholdId(j);
				valueNames[j] = ts.getHeader().getHighLevelThresholdName(j);
				totalCount++;
			}
			
			((DefaultTimeSeriesHeader)ts.getHeader()).setHighLevelThresholds(valueIds, valueNames, convertedThresholdValues);
			
			timer.start();
			((DefaultTimeSeriesHeader) ts.getHeader()).setUnit(unitStr);
			timer.stop();
		}
		
	}
	
	/**
	 * Returns the parameter ID that will result from applying a rating curve to the 
	 * original parameter ID.
	 * @param originalId
	 * @param stageToFlow
	 * @return
	 */
	public static String obtainRatingCurveConvertedParameterId(String originalId, boolean stageToFlow)
	{
		// Stage-to-flow maps STG to QIN and SSTG to QINE; flow-to-stage maps QIN to STG and QINE or
		// SQIN to SSTG, ignoring case. Any other id gets " RC" appended, e.g. "HG" becomes "HG RC".
		if (stageToFlow) {
			if (originalId.equalsIgnoreCase("STG")) {
				return "QIN";
			} else if (originalId.equalsIgnoreCase("SSTG")) {
				return "QINE";
			} else {
				return originalId + " RC";
			}
		} else {
			if (originalId.equalsIgnoreCase("QIN")) {
				return "STG";
			} else if (originalId.equalsIgnoreCase("QINE") || originalId.equalsIgnoreCase("SQIN")) {
				return "SSTG";
			} else {
				return originalId + " RC";
			}
		}
	}
	
	/**
	 * Returns null when the service returns no XML; the third service argument is always passed as
	 * null. A missing service throws.
	 */
	public static TimeSeriesArrays retrieveTimeSeries(String clientId, String queryId,
			Date startTime, Date t0, Date endTime, String[] parameterIds, String[] locationIds,
			String ensembleId, int ensembleMemberIndex, boolean includeThresholds) throws IOException
	{
		FewsPiService defaultService = getDefaultService();
		if (defaultService == null) {
			throw new IOException("CHPS web-service cannot be established.  Cannot load time series.");
		}
		String xmlString = defaultService.getTimeSeries(clientId, queryId, null, startTime, t0, endTime,
				parameterIds, locationIds, ensembleId, ensembleMemberIndex, includeThresholds);
		
		if (xmlString != null) { 
			return TimeSeriesArraysTools.createTimeSeriesArraysFromXml(xmlString);
		} else {
			return null;
		}
	}

	/**
	 * Parses the header XML into a new list; null when the service returns no XML.
	 */
	public static TimeSeriesHeaderInfoList retrieveTimeSeriesHeaders(String clientId, String queryId,
			Date startTime, Date t0, Date endTime, String[] parameterIds, String[] locationIds,
			String ensembleId, int ensembleMemberIndex, boolean includeThresholds) throws IOException, GenericXMLReadingHandlerException
	{
		FewsPiService defaultService = getDefaultService();
		if (defaultService == null) {
			throw new IOException("CHPS web-service cannot be established.  Cannot load time series headers.");
		}
		String xmlString = defaultService.getTimeSeriesHeaders(clientId, queryId, null, startTime, t0, endTime,
				parameterIds, locationIds, ensembleId, ensembleMemberIndex, includeThresholds);
		
		TimeSeriesHeaderInfoList results;
		
		if (xmlString != null) { 
			results = new TimeSeriesHeaderInfoList();
			XMLTools.readXMLFromString(xmlString, results);
			return results;
		} else {
			return null;
		}	
	}

	/**
	 * Writes the service's XML to the file unparsed.
	 */
	public static void exportTimeSeriesXMLFile(File xmlFileToCreate, String clientId, String queryId,
			Date startTime, Date t0, Date endTime, String[] parameterIds, String[] locationIds,
			String ensembleId, int ensembleMemberIndex, boolean includeThresholds) throws IOException, GenericXMLReadingHandlerException
	{
		FewsPiService defaultService = getDefaultService();
		if (defaultService == null) {
			throw new IOException("CHPS web-service cannot be established.  Cannot load time series.");
		}
		String xmlString = defaultService.getTimeSeries(clientId, queryId, null, startTime, t0, endTime,
				parameterIds, locationIds, ensembleId, ensembleMemberIndex, includeThresholds);
		
		FileUtils.writeStringToFile(xmlFileToCreate, xmlString);
	}
	/**
	 * Initialize the listener list.
	 */
	private static void initializeListenersList()
	{
		// Created lazily on first use.
		if (_listeners == null) {
			_listeners = new ArrayList<FewsPiServiceProviderListener>();
		}
	}
	
	/**
	 * Method to add a listener to the listeners list.
	 */
	public static void addFewsPiServiceProviderListener(FewsPiServiceProviderListener listener)
	{
		initializeListenersList();
		_listeners.add(listener);
	}

	/**
	 * Method to remove a listener from the listener list.
	 */
	public static void removeListener(FewsPiServiceProviderListener listener)
	{
		initializeListenersList();
		_listeners.remove(listener);
	}
	
	/**
	 * Listeners run in registration order on the thread that connected.
	 */
	public static void fireReactToReinitializedConnection() {
		initializeListenersList();
		
		for (int i=0; i<_listeners.size(); i++) {
			_listeners.get(i).reactToReinitializedConnection();
		}
	}
}
