package ohd.hseb.graphgen.core;

import java.util.ArrayList;
import java.util.List;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregator;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorException;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorFactory;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculator;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorException;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorFactory;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.inputseries.TimeSeriesSelectionParameters;

import org.apache.log4j.Logger;

/**
 * Builds the chart data source of one chart series: selects the matching input series, applies the
 * aggregations in order and hands the result to the calculator. Selected or aggregated series
 * given at construction are used instead of being computed.
 */
public class ChartSeriesGeneratorEngine
{
	private static final Logger LOG = Logger.getLogger(ChartSeriesGeneratorEngine.class);

	private final GraphGenArgumentsProcessor _argumentsProcessor;

	private final TimeSeriesArrays _allInputTimeSeries;

	private TimeSeriesArrays _selectedTimeSeries;

	private TimeSeriesArrays _aggregatedTimeSeries;

	private final ChartSeriesParameters _parameters;

	private final List<TimeSeriesAggregatorException> _aggregatorExceptions = new ArrayList<TimeSeriesAggregatorException>();

	/**
	 * @param argumentsProcessor the arguments processor
	 * @param allInputTimeSeries all loaded input series
	 * @param selectedTimeSeries the series already selected, or null to select them here
	 * @param aggregatedTimeSeries the series already aggregated, or null to aggregate them here
	 * @param parameters the chart series definition
	 */
	public ChartSeriesGeneratorEngine(GraphGenArgumentsProcessor argumentsProcessor,
									  TimeSeriesArrays allInputTimeSeries,
									  TimeSeriesArrays selectedTimeSeries,
									  TimeSeriesArrays aggregatedTimeSeries,
									  ChartSeriesParameters parameters)
	{
		_argumentsProcessor = argumentsProcessor;
		_allInputTimeSeries = allInputTimeSeries;
		_selectedTimeSeries = selectedTimeSeries;
		_aggregatedTimeSeries = aggregatedTimeSeries;
		_parameters = parameters;
	}

	/**
	 * @param selection one selection of the chart series
	 * @return the input series that the selection matches
	 */
	public TimeSeriesArrays getSelectedTimeSeries(TimeSeriesSelectionParameters selection)
	{
		if (_allInputTimeSeries == null)
		{
			return new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
		}
		return selection.extractMatchingTimeSeries(_argumentsProcessor, _allInputTimeSeries);
	}

	/**
	 * Selects, once, the input series matched by any selection of the chart series, each series at
	 * most once and in input order of the selections.
	 * @return the selected series
	 */
	public TimeSeriesArrays getSelectedTimeSeries()
	{
		if (_selectedTimeSeries == null)
		{
			TimeSeriesArrays results = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
			for (int i = 0; i < _parameters.getTSSelectionParameters().size(); i++)
			{
				TimeSeriesArrays matches = getSelectedTimeSeries(_parameters.getTSSelectionParameters().get(i));
				for (int j = 0; j < matches.size(); j++)
				{
					if (!containsSeries(results, matches.get(j)))
					{
						results.add(matches.get(j));
					}
				}
			}
			_selectedTimeSeries = results;
		}
		return _selectedTimeSeries;
	}

	private static boolean containsSeries(TimeSeriesArrays arrays, TimeSeriesArray series)
	{
		for (int i = 0; i < arrays.size(); i++)
		{
			if (arrays.get(i) == series)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies every aggregation step, in order, to each selected series; without steps the selected
	 * series are returned. A series whose aggregation fails is left out and its exception kept.
	 * @return the aggregated series
	 */
	public TimeSeriesArrays getAggregatedTimeSeries()
	{
		if (_aggregatedTimeSeries == null)
		{
			_aggregatorExceptions.clear();
			TimeSeriesArrays working = getSelectedTimeSeries();
			for (int i = 0; i < _parameters.getAggregatorParameters().size(); i++)
			{
				working = aggregate(_parameters.getAggregatorParameters().get(i), working);
			}
			_aggregatedTimeSeries = working;
		}
		return _aggregatedTimeSeries;
	}

	private TimeSeriesArrays aggregate(TimeSeriesAggregatorParameters aggParameters, TimeSeriesArrays input)
	{
		TimeSeriesArrays results = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1);
		TimeSeriesAggregator aggregator;
		try
		{
			aggregator = TimeSeriesAggregatorFactory.loadTimeSeriesAggregator(aggParameters.getAggregatorClassName());
			aggregator.setParameters(aggParameters);
			aggregator.setArgumentsProcessor(_argumentsProcessor);
			aggregator.initializeRequiredAndUsedParameters();
			aggregator.checkParametersForValidity();
		}
		catch (Exception e)
		{
			TimeSeriesAggregatorException exc = (e instanceof TimeSeriesAggregatorException) ? (TimeSeriesAggregatorException)e
				: new TimeSeriesAggregatorException(e.getMessage());
			LOG.error("Aggregator " + aggParameters.getAggregatorClassName() + " cannot be used: " + exc.getMessage());
			_aggregatorExceptions.add(exc);
			aggParameters.setStatusOfLastAttemptToUseParameters(false);
			return results;
		}

		boolean anyFailure = false;
		for (int i = 0; i < input.size(); i++)
		{
			try
			{
				aggregator.checkParametersForValidity(input.get(i));
				results.add(aggregator.aggregate(input.get(i)));
			}
			catch (TimeSeriesAggregatorException e)
			{
				LOG.error("Unable to aggregate time series for location " + input.get(i).getHeader().getLocationId() + ", parameter "
					+ input.get(i).getHeader().getParameterId() + " with aggregator " + aggParameters.getAggregatorClassName() + ": " + e.getMessage());
				_aggregatorExceptions.add(e);
				anyFailure = true;
			}
		}
		aggParameters.setStatusOfLastAttemptToUseParameters(!anyFailure);
		return results;
	}

	/**
	 * @return the exceptions of the aggregations that failed in the last aggregation
	 */
	public List<TimeSeriesAggregatorException> getAggregatorExceptions()
	{
		return _aggregatorExceptions;
	}

	/**
	 * Builds the chart data source with the calculator of the chart series.
	 * @return the data source
	 * @throws TimeSeriesAggregatorException if an aggregation failed
	 * @throws ChartSeriesCalculatorException if the calculator cannot be loaded, its parameters are
	 *             invalid or the calculation fails
	 */
	public XYChartDataSource buildChartDataSource() throws TimeSeriesAggregatorException, ChartSeriesCalculatorException
	{
		TimeSeriesArrays aggregated = getAggregatedTimeSeries();
		if (!_aggregatorExceptions.isEmpty())
		{
			throw new TimeSeriesAggregatorException(_aggregatorExceptions.size() + " aggregation(s) failed; the first: "
				+ _aggregatorExceptions.get(0).getMessage());
		}

		ChartSeriesCalculator calculator = ChartSeriesCalculatorFactory.loadChartSeriesCalculator(_parameters.getCalculatorParameters().getCalculatorName());
		calculator.setArgumentsProcessor(_argumentsProcessor);
		calculator.setParameters(_parameters.getCalculatorParameters());
		calculator.initializeRequiredAndUsedParameters();
		try
		{
			calculator.checkParametersForValidity();
			XYChartDataSource source = calculator.calculate(aggregated, getSelectedTimeSeries());
			_parameters.getCalculatorParameters().setStatusOfLastAttemptToUseParameters(true);
			return source;
		}
		catch (ChartSeriesCalculatorException e)
		{
			_parameters.getCalculatorParameters().setStatusOfLastAttemptToUseParameters(false);
			throw e;
		}
	}

	/**
	 * @return the chart series definition
	 */
	public ChartSeriesParameters getParameters()
	{
		return _parameters;
	}
}
