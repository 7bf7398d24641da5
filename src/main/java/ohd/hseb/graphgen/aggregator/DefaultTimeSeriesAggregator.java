/*
 * Holds the shared state of a time series aggregator: its parameters, the arguments processor used
 * to evaluate dates, and two name lists. Those lists drive the pruning, completion and validation
 * of the further parameters. Subclasses set the lists, usually in
 * initializeRequiredAndUsedParameters. The per-series check runs the general check first and then
 * evaluates the period with the processor.
 */
package ohd.hseb.graphgen.aggregator;

import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;

/**
 * Base aggregator holding the parameters, the arguments processor and the names of the required
 * and used further parameters (those in {@link TimeSeriesAggregatorParameters#getOtherParameters()}).
 */
public abstract class DefaultTimeSeriesAggregator implements TimeSeriesAggregator
{
	private TimeSeriesAggregatorParameters _parameters = new TimeSeriesAggregatorParameters();

	/**
	 * Stays null until setArgumentsProcessor is called, and the date evaluation receives it as it
	 * is.
	 */
	private GraphGenArgumentsProcessor _argumentsProcessor = null;

	private String[] _requiredParameters = new String[0];

	private String[] _usedParameters = new String[0];

	public void setRequiredParameters(String[] parameters)
	{
		_requiredParameters = parameters;
	}

	public void setUsedParameters(String[] parameters)
	{
		_usedParameters = parameters;
	}

	/**
	 * Uses no further parameters unless a subclass says otherwise.
	 */
	@Override
	public void initializeRequiredAndUsedParameters()
	{
		setRequiredParameters(new String[0]);
		setUsedParameters(new String[0]);
	}

	@Override
	public void setParameters(TimeSeriesAggregatorParameters parameters)
	{
		_parameters = parameters;
	}

	@Override
	public TimeSeriesAggregatorParameters getParameters()
	{
		return _parameters;
	}

	/**
	 * The processor must be a {@link GraphGenArgumentsProcessor}.
	 */
	@Override
	public void setArgumentsProcessor(ArgumentsProcessor arguments)
	{
		// The cast throws ClassCastException for any other kind of ArgumentsProcessor.
		_argumentsProcessor = (GraphGenArgumentsProcessor)arguments;
	}

	public GraphGenArgumentsProcessor getArgumentsProcessor()
	{
		return _argumentsProcessor;
	}

	@Override
	public void clearAllButUsedParameters()
	{
		// Only the further parameters are pruned, keeping those whose names are in the used list.
		_parameters.getOtherParameters().clearParametersExceptForThese(_usedParameters);
	}

	@Override
	public void ensureRequiredParametersArePresent()
	{
		_parameters.getOtherParameters().ensureTheseParametersExist(_requiredParameters);
	}

	/**
	 * Checks that a time step is given and that every required further parameter is present.
	 */
	@Override
	public void checkParametersForValidity() throws TimeSeriesAggregatorException
	{
		// A null or blank time step fails before the required names are checked.
		if (_parameters.getTimeStepStr() == null || _parameters.getTimeStepStr().trim().length() == 0)
		{
			throw new TimeSeriesAggregatorException("Parameters are invalid: no time step is given.");
		}
		try
		{
			_parameters.getOtherParameters().checkForExistenceOfParameters(_requiredParameters);
		}
		catch (Exception e)
		{
			// Any failure of the existence check, whatever its type, becomes a
			// TimeSeriesAggregatorException that carries its message.
			throw new TimeSeriesAggregatorException("Parameters are invalid: " + e.getMessage());
		}
	}

	/**
	 * Also checks that the start and end dates evaluate for the series and that the end is not
	 * before the start.
	 */
	@Override
	public void checkParametersForValidity(TimeSeriesArray oneTimeSeries) throws TimeSeriesAggregatorException
	{
		checkParametersForValidity();
		Long start = _parameters.getStartDate(_argumentsProcessor, oneTimeSeries);
		Long end = _parameters.getEndDate(_argumentsProcessor, oneTimeSeries);
		// A null date means the string did not evaluate as a fixed or relative date for this
		// series.
		if (start == null)
		{
			throw new TimeSeriesAggregatorException("Start date '" + _parameters.getStartDateStr() + "' is not a valid fixed or relative date.");
		}
		if (end == null)
		{
			throw new TimeSeriesAggregatorException("End date '" + _parameters.getEndDateStr() + "' is not a valid fixed or relative date.");
		}
		// Equal start and end dates pass, and only an end strictly earlier than the start is
		// rejected.
		if (end.longValue() < start.longValue())
		{
			throw new TimeSeriesAggregatorException("End date '" + _parameters.getEndDateStr() + "' is before start date '" + _parameters.getStartDateStr() + "'.");
		}
	}

	@Override
	public TimeSeriesAggregatorParameters returnInitializedInstanceOfParameters()
	{
		TimeSeriesAggregatorParameters parameters = new TimeSeriesAggregatorParameters();
		// Strips the class suffix so the stored name loads back through the factory, so
		// MeanTimeSeriesAggregator becomes Mean.
		String name = getClass().getSimpleName();
		if (name.endsWith(TimeSeriesAggregatorFactory.CLASS_NAME_SUFFIX))
		{
			name = name.substring(0, name.length() - TimeSeriesAggregatorFactory.CLASS_NAME_SUFFIX.length());
		}
		parameters.setAggregatorClassName(name);
		// Required names are added so the existence check can pass, but the time step still has to
		// be set.
		parameters.getOtherParameters().ensureTheseParametersExist(_requiredParameters);
		return parameters;
	}
}
