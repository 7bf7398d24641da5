package ohd.hseb.hefs.utils.tsarrays.agg;

import java.util.ArrayList;
import java.util.List;

import nl.wldelft.util.Period;

/**
 * Base of the aggregators that turn the values of one aggregation window (the working period)
 * into one value. The {@link TimeSeriesArrayAggregator} fills the inputs of each window and calls
 * {@link #aggregate()}.
 */
public abstract class OHDAggregator
{
	private int _aggregationType = 0;

	private Period _workingPeriod = null;

	private List<Long> _inputTimes = new ArrayList<Long>();

	private List<Float> _inputValues = new ArrayList<Float>();

	/**
	 * @return the aggregated value of the current inputs.
	 */
	public abstract float aggregate() throws TimeSeriesAggregationException;

	public int getAggregationType()
	{
		return _aggregationType;
	}

	public void setAggregationType(int aggregationType)
	{
		_aggregationType = aggregationType;
	}

	/**
	 * @return the window whose values are being aggregated.
	 */
	public Period getWorkingPeriod()
	{
		return _workingPeriod;
	}

	/**
	 * Starts a new window: sets the working period and removes all inputs.
	 */
	public void startWorkingPeriod(Period workingPeriod)
	{
		_workingPeriod = workingPeriod;
		_inputTimes.clear();
		_inputValues.clear();
	}

	/**
	 * Adds one value of the current window.
	 */
	public void addInput(long time, float value)
	{
		_inputTimes.add(time);
		_inputValues.add(value);
	}

	public int getInputCount()
	{
		return _inputValues.size();
	}

	public float getInputValue(int index)
	{
		return _inputValues.get(index);
	}

	public long getInputValueTime(int index)
	{
		return _inputTimes.get(index);
	}

	/**
	 * Copies the aggregation type, the working period and the inputs of another aggregator, so that
	 * this one aggregates the same window.
	 */
	public void copySettingsFrom(OHDAggregator other)
	{
		_aggregationType = other._aggregationType;
		_workingPeriod = other._workingPeriod;
		_inputTimes = new ArrayList<Long>(other._inputTimes);
		_inputValues = new ArrayList<Float>(other._inputValues);
	}
}
