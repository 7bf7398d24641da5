package ohd.hseb.graphgen.inputseries;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.parameters.ThresholdListParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugIn;

/**
 *
 * This is the interface description for a class that is used to construct a list
 * of time series.
 * 
 *
 */

public interface InputSeriesProvider extends GraphicsGeneratorPlugIn
{

    /**
     * Give this provider its parameters.
     *
     * @param parameters The parameters
     */
    void setParameters(InputSeriesProviderParameters parameters);

    
    /**
     * Fills the required and used parameter name lists. Call it before checkParametersForValidity,
     * clearAllButUsedAndNonEmptyParameters and ensureRequiredParametersArePresent, since those
     * read the lists. Until then the lists are whatever the implementation starts with, which in
     * DefaultInputSeriesProvider is empty.
     */
    void initializeRequiredAndUsedParameters();
    
    
    /**
     * Removes the parameters that are not used or empty. The used parameters list is
     * defined in initializeRequiredAndUsedParameters()
     */
    void clearAllButUsedAndNonEmptyParameters();
    
    /**
     * Adds any parameters that are required but are missing.
     */
    void ensureRequiredParametersArePresent();
    
    
    /**
     * Check the parameters for validity. The list of required parameters is defined
     * in initializeRequiredAndUsedParameters().
     * 
     */
    void checkParametersForValidity() throws InputSeriesProviderException;

    

    /**
     * This is called to obtain a list of the time series that this
     * input series provider wishes to include on the graph.
     * 
     * Note that if the following parameters are set, then this
     * should call the convertTimeSeriesToDisplayUnitsIfDesired()
     * method in the DefaultInputSeriesProvider class:
     *    getParameters().getConvertToDisplayedUnits()
     * 
     * @return List of time series
     */
    TimeSeriesArrays acquireInputTimeSeries() throws InputSeriesProviderException, InterruptedException;
    
    /**
     * Creates the threshold parameters that should be used.
     * The parameters should be added to currentThresholds if it makes sense.
     * 
     * 
     * @param currentThresholds The current list of thresholds.
     * @param providedTimeSeries the series whose thresholds should be examined.
     */
    public void processThresholds(ThresholdListParameters currentThresholds,
        TimeSeriesArrays providedTimeSeries);
    

    /**
     * Returns a new, initialized instance of the parameters.
     */
    InputSeriesProviderParameters returnInitializedInstanceOfParameters();
        
}
