package ohd.hseb.graphgen.calculator;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;

/**
 * Helpers shared by the calculator functions.
 */
public abstract class CalculatorHelper
{
	/**
	 * Makes the header of an output series describe the period of the input: the output gets the
	 * time step and forecast time of the first input series. The output's times are not changed.
	 * @param input the input series
	 * @param output the output series, whose header must be a {@link DefaultTimeSeriesHeader}
	 */
	public static void adjustOutputTimeSeriesForPeriod(TimeSeriesArray[] input, TimeSeriesArray output)
	{
		if (input == null || input.length == 0 || output == null || !(output.getHeader() instanceof DefaultTimeSeriesHeader))
		{
			return;
		}
		DefaultTimeSeriesHeader header = (DefaultTimeSeriesHeader)output.getHeader();
		header.setTimeStep(input[0].getHeader().getTimeStep());
		header.setForecastTime(input[0].getHeader().getForecastTime());
	}
}
