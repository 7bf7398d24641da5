package ohd.hseb.graphgen.calculator.plugins;

import nl.wldelft.util.timeseries.TimeSeriesArray;

/**
 * A function computing one output time series from an array of input time series, such as a
 * statistic across the members of an ensemble at each time.
 */
public interface GraphGenCalculatorFunction
{
	/**
	 * @param input the input time series
	 */
	public void setInput(TimeSeriesArray[] input);

	/**
	 * @param output the series to write the results into
	 */
	public void setOutput(TimeSeriesArray output);

	/**
	 * @return the series holding the results
	 */
	public TimeSeriesArray getOutput();

	/**
	 * Computes the output from the input.
	 * @throws Exception if the computation fails
	 */
	public void calculate() throws Exception;
}
