package ohd.hseb.graphgen.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.parameters.ThresholdListParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.inputseries.InputSeriesProvider;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderException;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderFactory;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.inputseries.LocationInformation;
import ohd.hseb.graphgen.inputseries.plugins.PiTimeSeriesInputSeriesProvider;

import org.apache.log4j.Logger;

/**
 * Loads time series and thresholds from each provider in the parameter list, keeping per-provider
 * results, failures and merged views. All maps are keyed by the parameter objects themselves.
 */
public class InputTimeSeriesHandler
{
    private static final Logger LOG = Logger.getLogger(InputTimeSeriesHandler.class);
    private List<InputSeriesProviderParameters> _parameters = null;
    private TimeSeriesArrays _allInputTimeSeries = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
    private final HashMap<TimeSeriesArray, InputSeriesProviderParameters> _timeSeriesToProviderMap = new HashMap<TimeSeriesArray, InputSeriesProviderParameters>();
    private final HashMap<InputSeriesProviderParameters, TimeSeriesArrays> _providerToTimeSeriesMap = new HashMap<InputSeriesProviderParameters, TimeSeriesArrays>();
    private final HashMap<InputSeriesProviderParameters, ThresholdListParameters> _providerToThresholdsMap = new HashMap<InputSeriesProviderParameters, ThresholdListParameters>();
    private final HashMap<String, LocationInformation> _locationIdToInfoMap = new HashMap<String, LocationInformation>();
    /**
     * Holds a clone of each provider's parameters as they were at its last successful load. A
     * provider whose current parameters still equal its clone is not reloaded.
     */
    private final HashMap<InputSeriesProviderParameters, InputSeriesProviderParameters> _providerParmsToLastLoadedParms = new HashMap<InputSeriesProviderParameters, InputSeriesProviderParameters>();
    private final HashMap<InputSeriesProviderParameters, InputSeriesProviderException> _providerToExceptionMap = new HashMap<InputSeriesProviderParameters, InputSeriesProviderException>();
    private final HashMap<InputSeriesProviderParameters, InterruptedException> _providerToInterruptedExceptionMap = new HashMap<InputSeriesProviderParameters, InterruptedException>();
    private final ThresholdListParameters _allThresholds = new ThresholdListParameters();
    private final GraphGenArgumentsProcessor _argumentsProcessor;
    private final List<InputTimeSeriesHandlerListener> _listeners = new ArrayList<InputTimeSeriesHandlerListener>();
    
    public InputTimeSeriesHandler(GraphGenArgumentsProcessor argumentsProcessor, List<InputSeriesProviderParameters> parameters)
    {
        _argumentsProcessor = argumentsProcessor;
        // Threshold lists need the arguments processor set before use.
        _allThresholds.setArguments(_argumentsProcessor);
        _parameters = parameters;
    }
    
    public void addListener(InputTimeSeriesHandlerListener listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(InputTimeSeriesHandlerListener listener)
    {
        _listeners.remove(listener);
    }
    
    private void fireLoadedTimeSeriesChanged()
    {
        for(int i = 0; i < _listeners.size(); i++)
        {
            _listeners.get(i).loadedTimeSeriesHaveChanged();
        }

    }

    /**
     * Clear memory but not parameters.
     */
    public void clearMemory()
    {
        _allInputTimeSeries = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
        _timeSeriesToProviderMap.clear();
        _providerToThresholdsMap.clear();
        _providerToTimeSeriesMap.clear();
        _providerParmsToLastLoadedParms.clear();
        _providerToExceptionMap.clear();
        _providerToInterruptedExceptionMap.clear();
        _allThresholds.clearParameters();
    }
    
    /**
     * The provider stays in the parameter list. Because its snapshot is dropped, the next
     * loadAllChangedInputTimeSeries loads it again.
     */
    public void removeProvider(InputSeriesProviderParameters parameter)
    {
        _providerParmsToLastLoadedParms.remove(parameter);
        _providerToExceptionMap.remove(parameter);
        _providerToInterruptedExceptionMap.remove(parameter);
        _providerToThresholdsMap.remove(parameter);
        _providerToTimeSeriesMap.remove(parameter);

        rebuildTimeSeriesThresholdAndLocationMaps();
    }

    /**
     * Resets this object's input series providers and data to a clear state.  
     */
    public void removeAllProviders()
    {
        clearMemory();
        
        _locationIdToInfoMap.clear();
    }
    
    public Exception retrieveExceptionGeneratedByProvider(InputSeriesProviderParameters parameters)
    {
        return _providerToExceptionMap.get(parameters);
    }
    
    public Exception retrieveInterruptedExceptionGeneratedByProvider(InputSeriesProviderParameters parameters)
    {
        return _providerToInterruptedExceptionMap.get(parameters);
    }
    
    /**
     * A fresh collection is built from the first set found, and later sets are appended in list
     * order. Providers with nothing stored are skipped.
     */
    public TimeSeriesArrays retrieveTimeSeriesForProviders(List<InputSeriesProviderParameters> parameters)
    {
        TimeSeriesArrays results = null;
        for(int i = 0; i < parameters.size(); i++)
        {
            TimeSeriesArrays oneSet = _providerToTimeSeriesMap.get(parameters.get(i));
            if(oneSet != null)
            {
                if(results == null)
                {
                    results = new TimeSeriesArrays(oneSet.toArray());
                }
                else
                {
                    results.addAll(oneSet);
                }
            }
        }
        
        if(results == null)
        {
            return new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1); //Return empty time series if nothing was found.
        }
        
        return results;
    }
    
    public ThresholdListParameters retrieveThresholdsForProviders(List<InputSeriesProviderParameters> parameters)
    {
        ThresholdListParameters results = new ThresholdListParameters();
        results.setArguments(_argumentsProcessor);
        for(int i = 0; i < parameters.size(); i++)
        {
            ThresholdListParameters thresholds = _providerToThresholdsMap.get(parameters.get(i));
            if(thresholds != null)
            {
                results.addThresholds(thresholds);
            }
        }
        
        return results;
    }
    
    /**
     * Series are matched by header. The first provider in list order that holds it wins, and null
     * is returned if none does.
     */
    public InputSeriesProviderParameters acquireParametersThatYieldedTimeSeries(TimeSeriesArray tsArray, List<InputSeriesProviderParameters> parameters)
    {
        for(int i = 0; i < parameters.size(); i++)
        {
            TimeSeriesArrays ts = _providerToTimeSeriesMap.get(parameters.get(i));
            if(ts != null && !ts.isEmpty())
            {
                if(ts.indexOf(tsArray.getHeader()) >= 0)
                {
                    return parameters.get(i);
                }
            }
        }
        
        return null;
    }
    
    /**
     * The index refers to the parameter list. The merged series, the series-to-provider map and
     * the combined thresholds are not updated here, so callers must rebuild them.
     */
    public TimeSeriesArrays loadTimeSeries(int providerParameterIndex)
    {
        InputSeriesProviderParameters parms = _parameters.get(providerParameterIndex);
        _providerToExceptionMap.remove(parms);
        _providerToInterruptedExceptionMap.remove(parms);
        
        try
        {
            // Status is set false before the attempt, so it stays false on any failure and becomes
            // true only after the series are acquired.
            parms.setStatusOfLastAttemptToUseParameters(false);
            
            InputSeriesProvider provider = InputSeriesProviderFactory.loadInputSeriesProvider(parms.getProviderClassName());
            provider.setArgumentsProcessor(_argumentsProcessor);
            provider.setParameters(parms);
            provider.checkParametersForValidity();
            TimeSeriesArrays loadedSeries = provider.acquireInputTimeSeries();
            parms.setStatusOfLastAttemptToUseParameters(true);
            
            _providerToTimeSeriesMap.put(parms, loadedSeries);
            // A clone is stored so that later edits to parms make the equality check in
            // loadAllChangedInputTimeSeries fail and trigger a reload.
            _providerParmsToLastLoadedParms.put(parms, (InputSeriesProviderParameters)parms.clone());
            
            ThresholdListParameters thresholds = new ThresholdListParameters();
            thresholds.setArguments(_argumentsProcessor);
            provider.processThresholds(thresholds, loadedSeries);
            _providerToThresholdsMap.put(parms, thresholds);

            addToLocationInformationMap(loadedSeries);
            
            return loadedSeries;
        }
        catch(InputSeriesProviderException e)
        {
            // A failure is recorded and null is returned. No snapshot is stored, so this provider
            // is retried on every later call.
            LOG.warn("Input series provider " + providerParameterIndex + " of type " + parms.getProviderClassName() + " failed to load (continuing to next): " +  e.getMessage());
            _providerToExceptionMap.put(parms, e);
            return null;
        }
        catch(InterruptedException e)
        {
            LOG.warn("Input series provider " + providerParameterIndex + " of type " + parms.getProviderClassName() + " failed to load (continuing to next): " +  e.getMessage());
            _providerToInterruptedExceptionMap.put(parms, e);
            return null;
        }
    }
    
    /**
     * Rebuilds all merged views in parameter-list order. Stored results for providers no longer in
     * the list are ignored.
     */
    private void rebuildTimeSeriesThresholdAndLocationMaps()
    {
        _timeSeriesToProviderMap.clear();
        _allInputTimeSeries = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
        _allThresholds.clearParameters();
        _locationIdToInfoMap.clear();
        
        for(int i = 0; i < _parameters.size(); i++)
        {
            InputSeriesProviderParameters parms = _parameters.get(i);
            TimeSeriesArrays ts = _providerToTimeSeriesMap.get(parms);
            if(ts != null)
            {
                _allInputTimeSeries.addAll(ts);
                if(ts.size() > 0)
                {
                    for(int j = 0; j < ts.size(); j++)
                    {
                        _timeSeriesToProviderMap.put(ts.get(j), parms);
                    }                    
                }
                addToLocationInformationMap(ts);
            }
            
            ThresholdListParameters thresholds = _providerToThresholdsMap.get(parms);
            if(thresholds != null)
            {
                _allThresholds.addThresholds(thresholds);
            }
        }

    }

    /**
     * Only the first series seen for a location id supplies its information. In a rebuild that is
     * the earliest provider in list order.
     */
    private void addToLocationInformationMap(TimeSeriesArrays ts)
    {
        for(int i = 0; i < ts.size(); i++)
        {
            //Add to location information map if a time series for given location has not yet been found.
            if(_locationIdToInfoMap.get(ts.get(i).getHeader().getLocationId()) == null)
            {
                LocationInformation locInfo = new LocationInformation(ts.get(i));
                _locationIdToInfoMap.put(locInfo.getLocationId(), locInfo);
            }
        }
    }

    public void loadAllChangedInputTimeSeries() throws InputSeriesProviderException
    {
        boolean anyLoadsDone = false;
        
        for(int i = 0; i < _parameters.size(); i++)
        {
            InputSeriesProviderParameters parms = _parameters.get(i);

            if(_providerParmsToLastLoadedParms.get(parms) != null
                    && _providerParmsToLastLoadedParms.get(parms).equals(parms))
            {
                continue;  //No reload necessary if no parameters have been changed.
            }
            
            _providerParmsToLastLoadedParms.remove(parms);
            _providerToTimeSeriesMap.remove(parms);
            _providerToExceptionMap.remove(parms);
            _providerToInterruptedExceptionMap.remove(parms);
            
            loadTimeSeries(i);
            
            anyLoadsDone = true;
        }
        
        // The rebuild runs before the failure check, so the merged views hold every successful
        // load even when the method then throws.
        if(anyLoadsDone)
        {
            rebuildTimeSeriesThresholdAndLocationMaps();
        }
        
        // Any recorded failure throws, and the listeners are then not notified even if other
        // providers loaded.
        if(_providerToExceptionMap.size() > 0 || _providerToInterruptedExceptionMap.size() > 0)
        {
            throw new InputSeriesProviderException("At least one provider failed to load.");
        }
        
        if(anyLoadsDone)
        {
            fireLoadedTimeSeriesChanged();
        }
    }
    
    /**
     * Forces every provider to reload by dropping all snapshots. A null status marks each one as
     * not yet attempted. With an empty provider list nothing loads and no rebuild runs, so earlier
     * thresholds and location information remain.
     */
    public void acquireAllInputTimeSeries() throws InputSeriesProviderException
    {
        _allInputTimeSeries = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
        _providerToTimeSeriesMap.clear();
        _timeSeriesToProviderMap.clear();
        
        _providerParmsToLastLoadedParms.clear();
        _providerToExceptionMap.clear();
        _providerToInterruptedExceptionMap.clear();
        
        for(int i = 0; i < _parameters.size(); i++)
        {
            _parameters.get(i).setStatusOfLastAttemptToUseParameters(null);
        }
        
        loadAllChangedInputTimeSeries();
    }
    
    public ThresholdListParameters getThresholds(InputSeriesProviderParameters parameters)
    {
        return _providerToThresholdsMap.get(parameters);
    }
    
    public LocationInformation getLocationInformation(String locationIdentifier)
    {
        return _locationIdToInfoMap.get(locationIdentifier);
    }
    
    /**
     * The result is a copy in no defined order.
     */
    public List<String> getLocationInformationIdentifiers()
    {
        ArrayList<String> ids = new ArrayList<String>();
        ids.addAll(_locationIdToInfoMap.keySet());
        return ids;
    }
    
    /**
     * Used when input series is loaded from an external source.
     * 
     * Replaces the input series providers with an empty list and clears current memory contents.
     * 
     * @param timeSeries the externally loaded time series
     */
    protected void useExternallyLoadedTimeSeries(TimeSeriesArrays timeSeries)
    {
        // The provider list is replaced before clearMemory, so later loads do nothing. The
        // location and series-to-provider maps stay empty.
        _parameters = new ArrayList<InputSeriesProviderParameters>();
        clearMemory();
        
        _allInputTimeSeries.addAll(timeSeries);
                
        PiTimeSeriesInputSeriesProvider provider = new PiTimeSeriesInputSeriesProvider();
        // Thresholds are read from the external series through a PI provider with threshold
        // inclusion on.
        provider.getParameters().setIncludeThresholds(true); //Turn thresholds on.
        ThresholdListParameters thresholds = new ThresholdListParameters();
        thresholds.setArguments(_argumentsProcessor);
        provider.processThresholds(thresholds, timeSeries);
        _allThresholds.addThresholds(thresholds);
    }
    
    /**
     * Rebuilds replace this collection, so a reference held by a caller does not see later loads.
     */
    public TimeSeriesArrays getAllInputTimeSeries()
    {
        return _allInputTimeSeries;
    }
    
    public ThresholdListParameters getCopyOfAllThresholds()
    {
        return (ThresholdListParameters)_allThresholds.clone();
    }
    
    /**
     * This instance is cleared and refilled in place, so a held reference reflects later rebuilds.
     * Use getCopyOfAllThresholds for a snapshot.
     */
    public ThresholdListParameters getAllThresholds()
    {
        return _allThresholds;
    }
}
