// Stand-in for the host explorer program's PI web service interface of the same name (not its
// source): written from the calls this project makes. It is served over SOAP (XFire, Aegis
// binding), so it uses plain types only.
package nl.wldelft.fews.system.pi;

import java.util.Date;

/**
 * The explorer's PI web service: system time and settings of the running explorer, data sets
 * (products, templates, settings) stored per node, time series as PI-XML text, locations,
 * display units and rating curves.
 */
public interface FewsPiService
{
	// *** System state

	/**
	 * @param timeZoneId the time zone the caller works in (the time itself is an instant)
	 * @return the explorer's system time (the current forecast time)
	 */
	Date getSystemTime(String timeZoneId);

	/**
	 * @param clientId the calling client
	 * @return the id of the time zone the client should show times in, e.g. "GMT"
	 */
	String getTimeZoneId(String clientId);

	/**
	 * @return the id of the segment selected in the explorer, or "none"
	 */
	String getActiveSegmentId();

	/**
	 * @return the time (milliseconds) of the last change of the system time, active segment or
	 * time series
	 */
	long getLastUpdateTime();

	/**
	 * @return the time (milliseconds) of the last change to any data set
	 */
	long getLastModificationTimeDataSets();

	/**
	 * @return the ids of the filters selected in the explorer
	 */
	String[] getSelectedFilterIds();

	/**
	 * @return the ids of the locations selected in the explorer
	 */
	String[] getSelectedLocationIds();

	/**
	 * @return the ids of the parameters selected in the explorer
	 */
	String[] getSelectedParameters();

	// *** Data sets

	/**
	 * @param nodeId the node the data sets belong to
	 * @param clientId the calling client
	 * @return the ids of all data sets of the node
	 */
	String[] getAllDataSetsIdsForNode(String nodeId, String clientId);

	/**
	 * @return the description of the data set, or null if there is no such data set
	 */
	String getDescription(String dataSetId, String clientId);

	/**
	 * @return the content of the data set, or null if there is no such data set
	 */
	byte[] getDataSet(String dataSetId, String clientId);

	/**
	 * Stores a new data set.
	 * @return the id given to the new data set
	 */
	String saveDataSet(String description, byte[] dataSet, String nodeId, String clientId);

	/**
	 * Replaces the description and content of an existing data set.
	 */
	void updateDataSet(String dataSetId, String description, byte[] dataSet, String nodeId, String clientId);

	/**
	 * Deletes the data set; deleting an unknown id does nothing.
	 */
	void deleteDataSet(String dataSetId, String clientId);

	/**
	 * Records the stored data sets in the local data store and sends them to the central server.
	 */
	void uploadDataSets();

	// *** Time series and locations

	/**
	 * Returns the time series of a configured query as PI-XML text.
	 * @param clientId the calling client
	 * @param queryId the configured query
	 * @param timeZoneId the time zone of the times in the returned XML; null means GMT
	 * @param startTime first time wanted
	 * @param timeZero the forecast time (T0)
	 * @param endTime last time wanted
	 * @param parameterIds the parameters wanted
	 * @param locationIds the locations wanted
	 * @param ensembleId the ensemble wanted; null for any
	 * @param ensembleMemberIndex the member wanted; -1 for all
	 * @param includeThresholds true to include the thresholds in the headers
	 */
	String getTimeSeries(String clientId, String queryId, String timeZoneId, Date startTime, Date timeZero, Date endTime,
		String[] parameterIds, String[] locationIds, String ensembleId, int ensembleMemberIndex, boolean includeThresholds);

	/**
	 * Returns the headers (no values) of the time series that {@link #getTimeSeries} returns for
	 * the same arguments, as PI-XML text.
	 */
	String getTimeSeriesHeaders(String clientId, String queryId, String timeZoneId, Date startTime, Date timeZero,
		Date endTime, String[] parameterIds, String[] locationIds, String ensembleId, int ensembleMemberIndex,
		boolean includeThresholds);

	/**
	 * Returns all time series of a segment for the forecast time as PI-XML text.
	 */
	String getTimeSeriesForSegment(String segmentId, String clientId, Date timeZero, boolean includeThresholds);

	/**
	 * Returns the time series of a segment for the forecast time, within start and end time, as
	 * PI-XML text.
	 */
	String getTimeSeriesForSegment(String segmentId, String clientId, Date timeZero, Date startTime, Date endTime,
		boolean includeThresholds);

	/**
	 * Returns the time series of a filter for the forecast time and the given locations and
	 * parameters as PI-XML text.
	 */
	String getTimeSeriesForFilter(String clientId, Date timeZero, String filterId, String[] locationIds,
		String[] parameterIds, boolean includeThresholds);

	/**
	 * Returns the time series of a filter for the forecast time and the given locations and
	 * parameters, within start and end time, as PI-XML text.
	 */
	String getTimeSeriesForFilter(String clientId, Date startTime, Date timeZero, Date endTime, String filterId,
		String[] locationIds, String[] parameterIds, boolean includeThresholds);

	/**
	 * Returns the locations as PI-XML locations text.
	 * @param filterId only the locations of this filter; null for all
	 * @param clientId the calling client
	 * @param parameterId only the locations with series of this parameter; null for all
	 */
	String getLocations(String filterId, String clientId, String parameterId);

	// *** Units and rating curves

	/**
	 * @return the unit in which values of the parameter are displayed
	 */
	String getDisplayUnit(String parameterId);

	/**
	 * @return the values, given in the parameter's stored unit, converted to its display unit
	 */
	float[] convertToDisplayUnitValue(String parameterId, float[] values);

	/**
	 * @return the values, given in the parameter's display unit, converted to its stored unit
	 */
	float[] inverseConvertToDisplayUnitValue(String parameterId, float[] values);

	/**
	 * @return the discharges for the stages by the location's rating curve valid at the time
	 */
	float[] convertStageToDischarge(float[] stages, String locationId, long time);

	/**
	 * @return the stages for the discharges by the location's rating curve valid at the time
	 */
	float[] convertDischargeToStage(float[] discharges, String locationId, long time);
}
