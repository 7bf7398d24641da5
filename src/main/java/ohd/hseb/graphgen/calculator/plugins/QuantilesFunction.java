package ohd.hseb.graphgen.calculator.plugins;

import java.util.HashMap;
import java.util.Map;

import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.graphgen.calculator.CalculatorHelper;
import ohd.hseb.hefs.utils.dist.DistributionType;
import ohd.hseb.hefs.utils.dist.types.ContinuousDist;
import ohd.hseb.hefs.utils.dist.types.EmpiricalDist;
import ohd.hseb.util.data.DataSet;

/**
 * Computes, at each time, a quantile of the distribution of the input members' values: either the
 * empirical distribution or one of the distributions in {@link #VALID_DISTRIBUTION_IDENTIFIERS}
 * fitted to it. The empirical probability of the i-th smallest of n values is i / (n + 1); with
 * member weights it is the sum of the weights of the i smallest values divided by the total weight
 * plus the mean weight. The quantiles -infinity and +infinity give the smallest and largest value.
 */
public class QuantilesFunction extends AbstractGraphGenCalculatorFunction
{
	/**
	 * The distributions that can be used; the first, the empirical distribution, fits nothing.
	 */
	public static final String[] VALID_DISTRIBUTION_IDENTIFIERS = {"Empirical", "Normal", "Lognormal", "Gamma", "Weibull", "Logweibull", "Loglogistic", "Wakeby"};

	public static final int VALUE_VARIABLE = 0;

	public static final int PROBABILITY_VARIABLE = 1;

	public static final int WEIGHT_VARIABLE = 3;

	protected String _distributionIdentifier = VALID_DISTRIBUTION_IDENTIFIERS[0];

	protected boolean _exceedanceFlag = false;

	/**
	 * If true, calculate only builds the data set of the first time and stops.
	 */
	protected boolean _setupCDFFunctionOnly = false;

	protected double _quantile = 0.5;

	/**
	 * If not null, only the output value at this time is calculated.
	 */
	protected Long _onlyTimeToCompute = null;

	protected Map<Integer, Float> _memberIndexToWeightMap = null;

	private final HashMap<Long, DataSet> _timeToDataSetMap = new HashMap<Long, DataSet>();

	private final HashMap<Long, ContinuousDist> _timeToDistributionMap = new HashMap<Long, ContinuousDist>();

	public void setDistributionIdentifier(String distributionIdentifier)
	{
		_distributionIdentifier = distributionIdentifier;
		_timeToDistributionMap.clear();
	}

	public String getDistributionIdentifier()
	{
		return _distributionIdentifier;
	}

	public void setExceedanceFlag(boolean exceedanceFlag)
	{
		_exceedanceFlag = exceedanceFlag;
	}

	/**
	 * @param quantile the non-exceedance (or, with the exceedance flag, exceedance) probability
	 */
	public void setQuantile(double quantile)
	{
		_quantile = quantile;
	}

	/**
	 * @param time the only time to calculate; null for all
	 */
	public void setOnlyTimeToCompute(Long time)
	{
		_onlyTimeToCompute = time;
	}

	/**
	 * @param weights the weight of each ensemble member index; members not in it weigh 1
	 */
	public void setMemberIndexToWeightMap(Map<Integer, Float> weights)
	{
		_memberIndexToWeightMap = weights;
		_timeToDataSetMap.clear();
		_timeToDistributionMap.clear();
	}

	private float weightOf(TimeSeriesArray ts)
	{
		if (_memberIndexToWeightMap == null)
		{
			return 1.0f;
		}
		Float weight = _memberIndexToWeightMap.get(ts.getHeader().getEnsembleMemberIndex());
		return (weight == null) ? 1.0f : weight.floatValue();
	}

	/**
	 * Builds the empirical distribution of the input values at a time: variable 0 holds the values
	 * in ascending order, variable 1 their empirical non-exceedance probabilities, variable 2 the
	 * ensemble member index of each value's series and variable 3 its weight.
	 * @param time the time
	 * @return the data set, empty if no input has a value at the time
	 */
	public DataSet computeCDFDataSet(long time)
	{
		TimeSeriesArray[] input = getInput();
		DataSet values = new DataSet(input.length, 4);
		double totalWeight = 0.0;
		for (int k = 0; k < input.length; k++)
		{
			int index = input[k].indexOfTime(time);
			if (index < 0)
			{
				continue;
			}
			double value = input[k].getValue(index);
			if (Double.isNaN(value) || value == DataSet.MISSING)
			{
				continue;
			}
			double weight = weightOf(input[k]);
			totalWeight += weight;
			values.addSample(new double[] {value, 0.0, input[k].getHeader().getEnsembleMemberIndex(), weight});
		}
		values.sortBy(VALUE_VARIABLE);

		int n = values.getSampleSize();
		double denominator = totalWeight + ((n > 0) ? totalWeight / n : 0.0);
		double cumulative = 0.0;
		for (int i = 0; i < n; i++)
		{
			cumulative += values.getValue(i, WEIGHT_VARIABLE);
			values.setValue(i, PROBABILITY_VARIABLE, cumulative / denominator);
		}
		values.setFitSampleVariable(VALUE_VARIABLE);
		values.setFitCDFVariable(PROBABILITY_VARIABLE);
		return values;
	}

	/**
	 * @param time the time
	 * @param input the input series, the same as {@link #getInput()}
	 * @return the data set of the time, computed once and then remembered
	 */
	public DataSet retrieveDataSetFromMapOrCreateNewOne(long time, TimeSeriesArray[] input)
	{
		DataSet dataSet = _timeToDataSetMap.get(time);
		if (dataSet == null)
		{
			dataSet = computeCDFDataSet(time);
			_timeToDataSetMap.put(time, dataSet);
		}
		return dataSet;
	}

	/**
	 * Fits the distribution of {@link #getDistributionIdentifier()} to a data set of
	 * {@link #computeCDFDataSet(long)}; the empirical distribution takes the values and probabilities
	 * of the data set.
	 * @param cdfDataSet the data set
	 * @return the fitted distribution
	 * @throws Exception if the distribution is unknown or cannot be fitted
	 */
	public ContinuousDist fitDistribution(DataSet cdfDataSet) throws Exception
	{
		if (_distributionIdentifier.equalsIgnoreCase(VALID_DISTRIBUTION_IDENTIFIERS[0]))
		{
			return new DataSetEmpiricalDist(cdfDataSet);
		}
		boolean valid = false;
		for (String identifier : VALID_DISTRIBUTION_IDENTIFIERS)
		{
			valid = valid || identifier.equalsIgnoreCase(_distributionIdentifier);
		}
		if (!valid)
		{
			throw new Exception("Distribution '" + _distributionIdentifier + "' is not one of " + java.util.Arrays.toString(VALID_DISTRIBUTION_IDENTIFIERS) + ".");
		}
		ContinuousDist dist = (ContinuousDist)DistributionType.instantiateDistribution(DistributionType.valueOf(_distributionIdentifier.toUpperCase()));
		if (!dist.fitToData(cdfDataSet))
		{
			throw new Exception("Unable to fit the " + _distributionIdentifier + " distribution to " + cdfDataSet.getSampleSize() + " values.");
		}
		return dist;
	}

	/**
	 * @param time the time
	 * @param cdfDataSet the data set of the time
	 * @return the distribution fitted at the time, fitted once and then remembered
	 * @throws Exception if the fit fails
	 */
	public ContinuousDist retrieveDistributionFromMapOrCreateNewOne(long time, DataSet cdfDataSet) throws Exception
	{
		ContinuousDist dist = _timeToDistributionMap.get(time);
		if (dist == null)
		{
			dist = fitDistribution(cdfDataSet);
			_timeToDistributionMap.put(time, dist);
		}
		return dist;
	}

	/**
	 * Writes the quantile of each output time (or only of the time to compute) into the output;
	 * times without values stay missing (NaN).
	 */
	@Override
	public void calculate() throws Exception
	{
		CalculatorHelper.adjustOutputTimeSeriesForPeriod(getInput(), getOutput());

		for (int j = 0; j < getOutput().size(); j++)
		{
			long time = getOutput().getTime(j);
			if (_onlyTimeToCompute != null && _onlyTimeToCompute.longValue() != time)
			{
				continue;
			}
			DataSet cdfDataSet = retrieveDataSetFromMapOrCreateNewOne(time, getInput());
			if (_setupCDFFunctionOnly)
			{
				return;
			}
			float value = Float.NaN;
			if (cdfDataSet.getSampleSize() > 0)
			{
				if (_quantile == Double.NEGATIVE_INFINITY)
				{
					value = (float)cdfDataSet.getValue(0, VALUE_VARIABLE);
				}
				else if (_quantile == Double.POSITIVE_INFINITY)
				{
					value = (float)cdfDataSet.getValue(cdfDataSet.getSampleSize() - 1, VALUE_VARIABLE);
				}
				else
				{
					double probability = _exceedanceFlag ? 1.0 - _quantile : _quantile;
					ContinuousDist dist = retrieveDistributionFromMapOrCreateNewOne(time, cdfDataSet);
					double result = dist.functionInverseCDF(probability);
					value = dist.isMissing(result) ? Float.NaN : (float)result;
				}
			}
			getOutput().setValue(j, value);
		}
	}

	/**
	 * The empirical distribution given by a data set of {@link QuantilesFunction#computeCDFDataSet(long)}:
	 * the CDF and its inverse interpolate linearly between the data set's values and probabilities.
	 */
	private static class DataSetEmpiricalDist extends EmpiricalDist
	{
		private final double[] _values;

		private final double[] _probabilities;

		DataSetEmpiricalDist(DataSet cdfDataSet)
		{
			super();
			_values = new double[cdfDataSet.getSampleSize()];
			_probabilities = new double[cdfDataSet.getSampleSize()];
			for (int i = 0; i < _values.length; i++)
			{
				_values[i] = cdfDataSet.getValue(i, VALUE_VARIABLE);
				_probabilities[i] = cdfDataSet.getValue(i, PROBABILITY_VARIABLE);
			}
			setSample(_values);
		}

		@Override
		public double functionCDF(Double value)
		{
			int n = _values.length;
			if (n == 0)
			{
				return getMissing();
			}
			if (value < _values[0])
			{
				return 0.0;
			}
			if (value >= _values[n - 1])
			{
				return (value == _values[n - 1]) ? _probabilities[n - 1] : 1.0;
			}
			int upper = 1;
			while (_values[upper] <= value)
			{
				upper++;
			}
			int lower = upper - 1;
			double fraction = (value - _values[lower]) / (_values[upper] - _values[lower]);
			return _probabilities[lower] + fraction * (_probabilities[upper] - _probabilities[lower]);
		}

		@Override
		public double functionInverseCDF(double probability)
		{
			int n = _values.length;
			if (n == 0 || Double.isNaN(probability) || probability < 0 || probability > 1)
			{
				return getMissing();
			}
			if (probability <= _probabilities[0])
			{
				return _values[0];
			}
			if (probability >= _probabilities[n - 1])
			{
				return _values[n - 1];
			}
			int upper = 1;
			while (_probabilities[upper] < probability)
			{
				upper++;
			}
			int lower = upper - 1;
			double width = _probabilities[upper] - _probabilities[lower];
			double fraction = (width == 0.0) ? 0.0 : (probability - _probabilities[lower]) / width;
			return _values[lower] + fraction * (_values[upper] - _values[lower]);
		}
	}
}
