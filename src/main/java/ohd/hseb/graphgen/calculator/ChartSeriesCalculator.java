package ohd.hseb.graphgen.calculator;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugIn;

/**
 * Interface for the calculation of a chart series.
 */
public interface ChartSeriesCalculator extends GraphicsGeneratorPlugIn
{

    /**
     * Sets the parameters of the ChartSeriesCalculator
     * 
     * @param calculationParameters ChartSeriesCalculatorParameters object to set
     *            for this tool.
     */
    public void setParameters( ChartSeriesCalculatorParameters calculationParameters );

    /**
     * Initializes the requiredParameters and usedParameters arrays. This
     * allows the other non-abstract methods to work.
     */
    public void initializeRequiredAndUsedParameters();

    /**
     * Checks that the parameters for the calculator are valid. A
     * ChartSeriesCalculatorException is thrown if they are invalid. If the
     * parameters are valid then nothing happens.
     * @throws ChartSeriesCalculatorException if parameters are invalid for this 
     * calculator.
     */
    @Override
    public void checkParametersForValidity() throws ChartSeriesCalculatorException;

    /**
     * This should return a new ChartSeriesCalculatorParameters object, set up
     * to have these specific parameters
     */
    public ChartSeriesCalculatorParameters returnInitializedInstanceOfParameters();

    /**
     * Calculates the series of the specific type this ChartSeriesCalculator can
     * calculate. It takes in the primary series and secondary series (which may
     * be null) and uses the calculator parameters to return the calculated
     * XYChartDataSource.
     * 
     * @param primarySeries Primary data to use in the calculation
     * @param secondarySeries An additional data series to use in the
     *            calculation.
     * @return The calculated XYChartDataSource.
     * @throws ChartSeriesCalculatorException
     */
    public XYChartDataSource calculate( TimeSeriesArrays primarySeries, TimeSeriesArrays secondarySeries )
            throws ChartSeriesCalculatorException;

    /**
     * Removes all parameters from the objects parameters list except those that
     * are used by the extending class.
     */
    public void clearAllButUsedParameters();

    /**
     * This ensures that all of the required parameters are in the
     * ChartSeriesCalculatorParameters.
     * 
     * Requires the required parameters to be initialized, which the
     * initializeRequiredAndUsedParameters method does.
     */
    public void ensureRequiredParametersArePresent();

    /**
     * Returns whether this parameter is used by the calculator.
     * 
     * @param parameterName
     */
    public boolean isParameterUsed( String parameterName );

    /**
     * Returns whether this parameter is required by the calculator.
     * 
     * @param parameterName
     */
    public boolean isParameterRequired( String parameterName );

}
