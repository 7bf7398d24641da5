package ohd.hseb.graphgen;

import java.util.ArrayList;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

/**
 * 
 * Allows GraphGen to remember whether a certain time series has been acquired
 * previously for display, to try to minimize database read requests
 *
 */
public class GraphGenFewsPiServiceMemory {
    /**
     * Shared by all callers and not synchronized. Entries are kept in insertion order, with the
     * oldest at index 0.
     */
    public static final List<SelectedTimeSeriesParametersAndResults > PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE =  new ArrayList<SelectedTimeSeriesParametersAndResults>();
    
    /**
     * add the previously acquired filter time series to our cache.
     * @param filterId
     * @param locationId that filter is for, if it is NULL, then assumes location id will be whatever is obtained from grabbing time series data.
     * @param parameterId FEWS parameter, if it is NULL, then assumes parameter id will be whatever is obtained from grabbing time series data.
     * @param startTime
     * @param T0
     * @param endTime
     * @param convertToDisplayUnits
     * @param ts to store in the cache for future grabs
     */
    public static void addToPreviouslyAcquiredFilterTimeSeries(String filterId, String locationId, String parameterId, long startTime, long T0, long endTime, boolean convertToDisplayUnits, TimeSeriesArrays ts){
        SelectedTimeSeriesParametersAndResults newOne = new SelectedTimeSeriesParametersAndResults(filterId, locationId, parameterId, startTime, T0, endTime, convertToDisplayUnits, ts);
        // There is no duplicate check, so a repeated request adds a second entry and lookups
        // return the older one.
        PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.add(newOne);
        //crop off memory if too large by removing the first item
        if (PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.size() > 50){
            PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.remove(0);
        }
    }
    
  /**
   * have filter results been previously acquired?
   * @param filterId
   * @param locationId that filter is for, if it is NULL, then assumes location id will be whatever is obtained from grabbing time series data.
   * @param parameterId FEWS parameter, if it is NULL, then assumes parameter id will be whatever is obtained from grabbing time series data.
   * @param startTime
   * @param T0
   * @param endTime
   * @param convertToDisplayUnits
   * @return true if the filter results have been previously acquired, false otherwise
   */
    public static boolean haveFilterResultsBeenPreviouslyAcquired(String filterId, String locationId, String parameterId, long startTime, long T0, long endTime, boolean convertToDisplayUnits){
        // The probe carries a null series, so a hit relies on equals comparing the request fields
        // rather than the stored TimeSeriesArrays.
        SelectedTimeSeriesParametersAndResults desired = new SelectedTimeSeriesParametersAndResults(filterId, locationId, parameterId, startTime, T0, endTime, convertToDisplayUnits, null);
        for (int i = 0; i < PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.size(); i++){
            // A linear scan over at most 50 entries that stops at the first match.
            if (PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.get(i).equals(desired)){
                return true;
            }
        }
        return false;
    }

    /**
     * retrieve time series from the memory, if it exists.
     * @param filterId
     * @param locationId that filter is for, if it is NULL, then assumes location id will be whatever is obtained from grabbing time series data.
     * @param parameterId FEWS parameter, if it is NULL, then assumes parameter id will be whatever is obtained from grabbing time series data.
     * @param startTime
     * @param T0
     * @param endTime
     * @param convertToDisplayUnits
     * @return TimeSeriesArrays previously acquired, or null if none was found.
     */
    public static TimeSeriesArrays retrievePreviouslyAcquiredFilterTimeSeries(String filterId, String locationId, String parameterId, long startTime, long T0, long endTime, boolean convertToDisplayUnits){
        SelectedTimeSeriesParametersAndResults desired = new SelectedTimeSeriesParametersAndResults(filterId, locationId, parameterId, startTime, T0, endTime, convertToDisplayUnits, null);
        for (int i = 0; i < PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.size(); i++){
            if (PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.get(i).equals(desired)){
                // A stored null series comes back as null, which cannot be told apart from a miss.
                return PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.get(i).getTimeSeries();
            }
        }
        return null;
    }
    
    public static void clearPreviouslyAcquiredFilterTimeSeriesCache(){
        PREVIOUSLY_ACQUIRED_SELECT_TIME_SERIES_CACHE.clear();
    }
}
