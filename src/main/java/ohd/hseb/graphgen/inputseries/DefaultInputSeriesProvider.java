/*
 * Shared base behaviour for input series providers: it holds a parameter list plus the names of
 * required and used parameters, and uses those names to prune, fill in and validate the list.
 * Subclasses are expected to set the required and used names before the check, clear or ensure
 * methods run, since both arrays start empty. Fetched series can be passed through
 * convertTimeSeriesToDisplayUnitsIfDesired. processThresholds turns each series header's
 * high-level thresholds into hidden threshold bands and appends them to a chart's threshold list.
 */
package ohd.hseb.graphgen.inputseries;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.parameters.ThresholdListParameters;
import ohd.hseb.charter.parameters.ThresholdParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;

/**
 *
 * This class provides default methods to the sub-classes.
 * 
 *
 */

public abstract class DefaultInputSeriesProvider implements InputSeriesProvider
{
    /**
     * Starts as a no-arg instance, so unit conversion and thresholds stay off until setParameters
     * replaces it.
     */
    private InputSeriesProviderParameters _parameters = new InputSeriesProviderParameters();
    /**
     * Names that checkParametersForValidity and ensureRequiredParametersArePresent work on; empty
     * until a subclass calls setRequiredParameters.
     */
    private String[] _requiredParameters = new String[0];
    /**
     * Names kept by clearAllButUsedAndNonEmptyParameters; empty until a subclass calls
     * setUsedParameters.
     */
    private String[] _usedParameters = new String[0];
    private GraphGenArgumentsProcessor _argumentsProcessor = null;
    
    
    public void setRequiredParameters(String[] parameters)
    {
        _requiredParameters = parameters;
    }
    
    public void setUsedParameters(String[] parameters)
    {
        _usedParameters = parameters;        
    }
    
    public GraphGenArgumentsProcessor getArgumentsProcessor()
    {
        return _argumentsProcessor;
    }
    
    
    public TimeSeriesArrays convertTimeSeriesToDisplayUnitsIfDesired(TimeSeriesArrays ts)
    {
        // When the flag is off, the same object passed in is returned unchanged and no conversion
        // service is called.
        if (_parameters.getConvertToDisplayedUnits())
        {            
            TimeSeriesArrays results =
                GraphGenFewsPiServiceProvider.convertTimeSeriesToDisplayedUnits(ts);
            return results;
        }
        else
            return ts;
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.inputseries.InputSeriesProvider#setArgumentsProcessor(ohd.hseb.hefs.utils.arguments.ArgumentsProcessor)
     */
    public void setArgumentsProcessor(ArgumentsProcessor arguments)
    {
        // Because of the cast, passing any processor that is not a GraphGenArgumentsProcessor
        // raises ClassCastException here.
        _argumentsProcessor = (GraphGenArgumentsProcessor) arguments;      
    }
    
    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.inputseries.InputSeriesProvider#setParameters(ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters)
     */
    public void setParameters(InputSeriesProviderParameters parameters)
    {
        _parameters = parameters;        
    }
    
    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.inputseries.InputSeriesProvider#getParameters()
     */
    public InputSeriesProviderParameters getParameters()
    {
        return _parameters;        
    }

    
    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.inputseries.InputSeriesProvider#checkParametersForValidity()
     */
    public void checkParametersForValidity() throws InputSeriesProviderException
    {
        try
        {
            // Only the presence of the required names is checked, and any exception from that
            // check is rewrapped with its message into the checked provider exception.
            _parameters.checkForExistenceOfParameters(_requiredParameters);
        }
        catch (Exception e)
        {
            throw new InputSeriesProviderException("Parameters are invalid: " + e.getMessage());
        }
    }


    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.inputseries.InputSeriesProvider#returnInitializedInstanceOfParameters()
     */
    public InputSeriesProviderParameters returnInitializedInstanceOfParameters()
    {
        return new InputSeriesProviderParameters();
    }
    

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.inputseries.InputSeriesProvider#clearAllButUsedAndNonEmptyParameters()
     */
    public void clearAllButUsedAndNonEmptyParameters()
    {
        getParameters().clearParametersExceptForThese(_usedParameters);
        
        // Also remove parameters that are empty.
        for (int i = getParameters().getParameterCount() - 1; i >= 0; i--)
        {
            // The loop runs from the last index down so that removing an entry does not shift
            // entries not yet visited; a value made only of whitespace counts as empty and is
            // removed.
            if (getParameters().getParameters().get(i).getValue().trim().length() == 0)
                getParameters().getParameters().remove(i);
        }
    }
    

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.inputseries.InputSeriesProvider#ensureRequiredParametersArePresent()
     */
    public void ensureRequiredParametersArePresent()
    {
        getParameters().ensureTheseParametersExist(_requiredParameters);
    }
    
    
    /**
     * Builds one hidden threshold band for the given threshold index of the series header,
     * identified by location id, parameter id and threshold id joined with single spaces.
     */
    private ThresholdParameters buildThresholdParameters(TimeSeriesArray ts, int index)
    {
        String identifier = ts.getHeader().getLocationId() + " " + 
                            ts.getHeader().getParameterId() + " " +
                            ts.getHeader().getHighLevelThresholdId(index);
        ThresholdParameters parameters =
            new ThresholdParameters(identifier);
        
        parameters.setupDefaultParameters();
        // The band receives this provider's arguments processor, which is null until
        // setArgumentsProcessor has been called.
        parameters.setArguments(getArgumentsProcessor());
        parameters.setVisible(false);
        
        // Set the start and end values.
        parameters.setNumericalAxisValueStartStr(
            "" + (double) ts.getHeader().getHighLevelThresholdValue(index));

        // If this isn't the highest threshold, then it runs up to the next threshold.
        if (index < (ts.getHeader().getHighLevelThresholdCount() - 1))
        {
            // Example: header thresholds 10, 20, 30 in that index order give bands 10 to 20 and 20
            // to 30, and the last band starts at 30 with no end value set here.
            parameters.setNumericalAxisValueEndStr(
                "" + (double) ts.getHeader().getHighLevelThresholdValue(index + 1));
        }

        // Set the name.        
        parameters.getLabel().setText(ts.getHeader().getHighLevelThresholdName(index));
        
        return parameters;
    }
    
    public void processThresholds(ThresholdListParameters currentThresholds,
        TimeSeriesArrays providedTimeSeries)
    {
        // Nothing is added unless includeThresholds is on; otherwise every threshold of every
        // series is appended in series order, then index order, so two series with the same
        // threshold yield two separate entries.
        if (!getParameters().getIncludeThresholds())
            return;
        
        for (int i = 0; i < providedTimeSeries.size(); i++)
            for (int j = 0; j < providedTimeSeries.get(i).getHeader().getHighLevelThresholdCount(); j++)
            {
                ThresholdParameters parms = 
                    buildThresholdParameters(providedTimeSeries.get(i), j);
                
                currentThresholds.addThreshold(parms);
            }
        
    }
    
}
