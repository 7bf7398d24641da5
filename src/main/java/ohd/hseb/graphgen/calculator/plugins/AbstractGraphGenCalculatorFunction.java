package ohd.hseb.graphgen.calculator.plugins;

import nl.wldelft.fews.pi.PiTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;

/**
 * Base class for calculator functions that compute one output time series from an array of input time series.
 */
public abstract class AbstractGraphGenCalculatorFunction implements GraphGenCalculatorFunction
{
	private TimeSeriesArray[]	_input;
	private TimeSeriesArray		_output;

	/**
	 * Default constructor
	 */
	public AbstractGraphGenCalculatorFunction()
	{
	}

	public TimeSeriesArray[] getInput()
	{
		return _input;
	}

	@Override
	public void setInput(TimeSeriesArray[] input)
	{
		_input = input;
	}

	@Override
	public void setOutput(TimeSeriesArray output)
	{
		_output = output;
	}

	@Override
	public TimeSeriesArray getOutput()
	{
		return _output;
	}

	@Override
	public abstract void calculate() throws Exception;

	/**
	 * Builds a NaN-filled output on the time steps of the first input series only, so any step a
	 * subclass does not fill reads as missing. With an empty input array the output field is left
	 * as it was.
	 */
	public void prepareOutput()
	{
		// just prepare an empty time series array with the right times
		if (_input.length > 0)
		{
			PiTimeSeriesHeader header = new PiTimeSeriesHeader();
			TimeSeriesArray ts = new TimeSeriesArray(header);

			// for the given time indices, add them to an empty array
			for (int i = 0; i < _input[0].size(); i++)
				ts.put(_input[0].getTime(i), Float.NaN); // TODO: could speed this up

			_output = ts;
		}
	}

	/**
	 * @param input the input time series
	 * @return the computed output, or null if no output could be prepared
	 * @throws Exception
	 */
	public TimeSeriesArray calculate(TimeSeriesArray[] input) throws Exception
	{
		setInput(input);
		prepareOutput();
		// With no prepared output the abstract calculate is skipped and null is returned.
		if (_output == null)
			return _output;
		calculate();
		return getOutput();
	}
}
