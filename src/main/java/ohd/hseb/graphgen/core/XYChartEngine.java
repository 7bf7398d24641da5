package ohd.hseb.graphgen.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorException;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.hefs.utils.tools.ListTools;

import org.apache.log4j.Logger;

/**
 * Builds one chart data source per entry of the chart series parameter list and caches each result
 * keyed by its parameters. A series is rebuilt only when its parameters differ from the copy taken
 * at its last successful build.
 */
public class XYChartEngine
{
    private static final Logger LOG =  Logger.getLogger(XYChartEngine.class);

    private TimeSeriesArrays _allInputTimeSeries = null;
    private TimeSeriesArrays _selectedTimeSeries = null;
    private TimeSeriesArrays _aggregatedTimeSeries = null;
    private List<ChartSeriesParameters> _chartSeriesParameters = null;

    private final HashMap<XYChartDataSource, ChartSeriesGeneratorEngine> _dataSourceToEngineMap =
    	new HashMap<XYChartDataSource, ChartSeriesGeneratorEngine>();
 
    private final HashMap<XYChartDataSource, ChartSeriesParameters> _dataSourceToParametersMap = 
    	new HashMap<XYChartDataSource, ChartSeriesParameters> ();

    private final HashMap<ChartSeriesParameters, ChartSeriesGeneratorEngine> _parametersToEnginesMap =
    	new HashMap<ChartSeriesParameters, ChartSeriesGeneratorEngine>();

    private final HashMap<ChartSeriesParameters, XYChartDataSource> _parametersToDataSourceMap =
    	new HashMap<ChartSeriesParameters, XYChartDataSource>();

    private final HashMap<ChartSeriesParameters, ChartSeriesParameters> _parametersToCopyOfParametersForLastCalculation = 
    	new HashMap<ChartSeriesParameters, ChartSeriesParameters>();
    
    private final HashMap<ChartSeriesParameters, Exception> _parametersToExceptionMap =
    	new HashMap<ChartSeriesParameters, Exception>();
    
    private List<XYChartDataSource> _allChartDataSources = new ArrayList<XYChartDataSource>();

    private GraphGenArgumentsProcessor _argumentsProcessor = null;

    public XYChartEngine(GraphGenArgumentsProcessor arguments,
    					TimeSeriesArrays allInputTimeSeries,
                    	TimeSeriesArrays selectedTimeSeries,
                    	TimeSeriesArrays aggregatedInputTimeSeries,
                    	List<ChartSeriesParameters> allChartSeriesParameters
                    	) throws XYChartEngineException
    {
        _argumentsProcessor = arguments;
        _allInputTimeSeries = allInputTimeSeries;
        _selectedTimeSeries = selectedTimeSeries;
        _aggregatedTimeSeries = aggregatedInputTimeSeries;
        _chartSeriesParameters = allChartSeriesParameters;
        _allChartDataSources = new ArrayList<XYChartDataSource>();
        
    }

    /**
     * Returns null if the parameters were never calculated or their last attempt succeeded.
     */
    public Exception getParameterCalculationException(ChartSeriesParameters parms)
    {
    	return _parametersToExceptionMap.get(parms);
    }
    /**
     * Drops all cached results so the next calculation rebuilds every series. The inputs and the
     * parameter list are kept.
     */
    public void clearMemory()
    {
    	_allChartDataSources.clear();
    	_dataSourceToEngineMap.clear();
    	_dataSourceToParametersMap.clear();
    	_parametersToDataSourceMap.clear();
    	_parametersToEnginesMap.clear();
    	_parametersToExceptionMap.clear();
    	_parametersToCopyOfParametersForLastCalculation.clear();
    }


    /**
     * The maps keyed by data source are cleared only if a source was actually built for these
     * parameters.
     */
    public void removeChartSeriesResults(ChartSeriesParameters parms)
    {
    	XYChartDataSource source = _parametersToDataSourceMap.get(parms);
    	_parametersToDataSourceMap.remove(parms);
    	_parametersToEnginesMap.remove(parms);
    	_parametersToExceptionMap.remove(parms);
    	_parametersToCopyOfParametersForLastCalculation.remove(parms);
    	
    	if ( source != null )
    	{
    		_dataSourceToEngineMap.remove(source);
    		_dataSourceToParametersMap.remove(source);
    		// Parameters still in the list keep their slot, emptied until they are calculated again,
    		// so the later series keep their positions. Parameters taken out of the list give it up.
    		int slot = _allChartDataSources.indexOf(source);
    		if ( ( slot >= 0 ) && ( ListTools.indexOfObjectInList(_chartSeriesParameters, parms) >= 0 ) )
    		{
    			_allChartDataSources.set(slot, null);
    		}
    		else
    		{
    			_allChartDataSources.remove(source);
    		}
    	}
    		
    }
    
    public void calculateAllChartDataSources() throws XYChartEngineException
    {
    	_allChartDataSources.clear();
    	
    	for( int i = 0; i < _chartSeriesParameters.size(); i++ )
    	{
    		try
    		{
    			calculateChartDataSource(i);
    		}
    		catch (Exception e)
    		{
    			LOG.warn("Error occurred while calculating data source # " + i + " (see earlier messages).  Continuing to next data source.");
    		}
    	}
    	
    	// Every index is tried first, since failures are logged and skipped above. The method then
    	// throws if any failure is recorded, including one kept from an earlier call.
    	if ( _parametersToExceptionMap.size() > 0 )
    	{
    		throw new XYChartEngineException("Unable to calculate at least one chart series.");
    	}
    }
       
    /**
     * Argument recording, when requested, brackets only this one series' calculation.
     */
    public boolean calculateChartDataSource(ChartSeriesParameters parms, boolean recordArguments)
		throws XYChartEngineException
	{
    	if ( recordArguments )
    	{
    		_argumentsProcessor.startRecordingUsedArguments();
    	}
    	
    	// This could be more efficient
    	int index = ListTools.indexOfObjectInList(_chartSeriesParameters, parms);
    	
    	// A negative index means the parameters are not in the engine's list.
    	if ( index < 0 )
    	{
    		XYChartEngineException exc = new XYChartEngineException("Attempt made to calculated chart series for parameters that are not part of list of parameters.");
    		LOG.error(exc.getMessage());
    		throw exc;
    	}
    	
    	boolean results = calculateChartDataSource(index);
    	
    	if ( recordArguments )
    	{
    		_argumentsProcessor.stopRecordingUsedArguments();
    	}
    	
    	return results;
	}
    
    public boolean calculateChartDataSource(int index) throws XYChartEngineException
    {
    	// Appends empty slots up to index so the set(index, ...) calls below have a position to
    	// write into. After calculateAllChartDataSources clears the list, call i appends element i;
    	// a recalculation finds its slot already there. A series that fails leaves its slot null.
    	while ( _allChartDataSources.size() <= index )
    	{
    		_allChartDataSources.add(null);
    	}
    	
    	ChartSeriesParameters workingParms =  _chartSeriesParameters.get(index);
    	
    	// The following block deals with the situation where we might be recalculating a chart series.
    	//   It handles the situations where no recalculation is needed and also whether any old values need to be removed
    	//  from the old chart series parameter and added to the new one.
    	if ( _parametersToDataSourceMap.get(workingParms) == null )
    	{
    		workingParms.setStatusOfLastAttemptToUseParameters(null);
    		_parametersToExceptionMap.remove(workingParms);
    	}
    	else if ( _parametersToCopyOfParametersForLastCalculation.get(workingParms).equals(workingParms) )
    	{
    		XYChartDataSource source = _parametersToDataSourceMap.get(workingParms);
    		source.getDefaultFullySpecifiedDataSourceDrawingParameters().setDataSourceOrderIndex(index);
    		_allChartDataSources.set(index, source);
    		return false;
    	}
    	else
    	{
    		// The parameters were edited since the last build, so every cached entry for them is
    		// dropped before rebuilding.
    		workingParms.setStatusOfLastAttemptToUseParameters(null);
    		this.removeChartSeriesResults(workingParms);
    	}
    	
		LOG.debug("Calculating chart series #" + index + "...");
    	
		// The status starts as false so that a failure or an empty result leaves it false. It
		// becomes true only for a non-empty source.
		workingParms.setStatusOfLastAttemptToUseParameters(false);
		
		ChartSeriesGeneratorEngine engine = new ChartSeriesGeneratorEngine (_argumentsProcessor,
        																	_allInputTimeSeries,
        																	_selectedTimeSeries,
        																	_aggregatedTimeSeries,
        																	workingParms);
		_parametersToEnginesMap.put(workingParms, engine);
		
        XYChartDataSource source = null;
        
        try
        {
            source = engine.buildChartDataSource();
            _dataSourceToEngineMap.put(source, engine);
            source.getDefaultFullySpecifiedDataSourceDrawingParameters().setDataSourceOrderIndex(index);
            _dataSourceToParametersMap.put(source, workingParms);
            _parametersToDataSourceMap.put(workingParms, source);
            // A clone is stored rather than the parameters themselves, because the live object can
            // be edited in place. Comparing it to the clone later detects such edits.
            _parametersToCopyOfParametersForLastCalculation.put(workingParms, (ChartSeriesParameters) workingParms.clone());
            _allChartDataSources.set(index, source);

        	// An empty source is still cached and counted as built, but the status stays false.
        	if ( source.isEmpty() )
    		{
            	LOG.warn("Chart series #" + index + " was calculated but is empty.");
            	return true;
    		}
 
        	_chartSeriesParameters.get(index).setStatusOfLastAttemptToUseParameters(true);
		}
        catch(TimeSeriesAggregatorException e)
        {
            XYChartEngineException exc = new XYChartEngineException("Unable to aggregated series for chart series " + index +": " + e.getMessage());
            LOG.error(exc.getMessage());
            _parametersToExceptionMap.put(workingParms, exc);
            throw exc;
        }
        catch(Exception e)
        {
            XYChartEngineException exc = new XYChartEngineException("Unable to calculate chart series for chart series "  + index +": " + e.getMessage());
            LOG.error(exc.getMessage());
            _parametersToExceptionMap.put(workingParms, exc);
            throw exc;
        }

        LOG.debug("Successfully built chart series #" + index + "...");
        
        return true;
    }

    /**
     * The live map is returned, so changes made by the caller alter the engine's cache.
     */
    public HashMap<XYChartDataSource, ChartSeriesParameters> getDataSourceToParametersMap()
    {
        return _dataSourceToParametersMap;
    }
    
    public HashMap<ChartSeriesParameters, XYChartDataSource> getParametersToDataSourceMap()
    {
        return _parametersToDataSourceMap;
    }
    
    public HashMap<XYChartDataSource, ChartSeriesGeneratorEngine> getDataSourceToEngineMap()
    {
        return _dataSourceToEngineMap;
    }

    public ChartSeriesGeneratorEngine getEngineForParameters(ChartSeriesParameters parms)
    {
    	return _parametersToEnginesMap.get(parms);
    }
    
    public List<XYChartDataSource> getAllChartDataSources()
    {
        return _allChartDataSources;
    }

    public TimeSeriesArrays retrieveSelectedTimeSeriesForDataSource(XYChartDataSource source)
    {
        // The source must have been built by this engine. An unknown or null source makes the
        // lookup yield null and the call fail.
        return _dataSourceToEngineMap.get(source).getSelectedTimeSeries();
    }
    
    /**
     * One entry per slot, in order. Every slot must hold a built source, so a failed series in the
     * list makes this throw.
     */
    public List<TimeSeriesArrays> retrieveSelectedTimeSeriesForEachSource()
    {
        List<TimeSeriesArrays> selectedTimeSeriesForEachDataSource = new ArrayList<TimeSeriesArrays>();

        for ( int i = 0; i < this.getAllChartDataSources().size(); i++ )
        {
            selectedTimeSeriesForEachDataSource.add(retrieveSelectedTimeSeriesForDataSource(this.getAllChartDataSources().get(i)) );
        }

        return selectedTimeSeriesForEachDataSource;
    }
    
}
