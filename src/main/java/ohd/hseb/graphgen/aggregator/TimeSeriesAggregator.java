package ohd.hseb.graphgen.aggregator;

import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugIn;

/**
 * A plug-in that aggregates a time series to another time step over a period, as defined by its
 * {@link TimeSeriesAggregatorParameters}.
 */
public interface TimeSeriesAggregator extends GraphicsGeneratorPlugIn
{
	/**
	 * @param parameters the parameters to aggregate with
	 */
	public void setParameters(TimeSeriesAggregatorParameters parameters);

	@Override
	public TimeSeriesAggregatorParameters getParameters();

	/**
	 * Sets the names of the required and used parameters.
	 */
	public void initializeRequiredAndUsedParameters();

	/**
	 * Removes the further parameters that this aggregator does not use.
	 */
	public void clearAllButUsedParameters();

	/**
	 * Adds any required further parameter that is missing.
	 */
	public void ensureRequiredParametersArePresent();

	/**
	 * Checks the parameters as they apply to one series: the period must evaluate for it and the
	 * required further parameters must be present.
	 * @param oneTimeSeries the series about to be aggregated
	 * @throws TimeSeriesAggregatorException if the parameters cannot be used for the series
	 */
	public void checkParametersForValidity(TimeSeriesArray oneTimeSeries) throws TimeSeriesAggregatorException;

	/**
	 * Aggregates one series.
	 * @param input the series to aggregate
	 * @return the aggregated series
	 * @throws TimeSeriesAggregatorException if the aggregation fails
	 */
	public TimeSeriesArray aggregate(TimeSeriesArray input) throws TimeSeriesAggregatorException;
}
