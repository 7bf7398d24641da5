package ohd.hseb.util.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ohd.hseb.hefs.utils.dist.types.ContinuousDist;

/**
 * A set of samples, each holding one value per variable. Values equal to {@link #MISSING} are
 * missing and are left out of every statistic. Two variables can be marked for distribution
 * fitting: the sample variable and the empirical CDF variable (by default 0 and 1). A pointer walks
 * the samples with {@link #resetPtr()}, {@link #next()} and {@link #getCurrentValue(int)}.
 */
public class DataSet
{
	public static final double MISSING = -999.0;

	private final int _maximumSampleSize;
	private final int _numberOfVariables;
	private final List<double[]> _samples;
	private int _fitSampleVariable = 0;
	private int _fitCDFVariable = 1;
	private int _pointer = 0;

	/**
	 * @param maximumSampleSize the expected number of samples (more may be added)
	 * @param numberOfVariables the number of values in each sample
	 */
	public DataSet(int maximumSampleSize, int numberOfVariables)
	{
		_maximumSampleSize = maximumSampleSize;
		_numberOfVariables = numberOfVariables;
		_samples = new ArrayList<double[]>(Math.max(maximumSampleSize, 0));
	}

	/**
	 * Copies the samples and settings of the other set.
	 */
	public DataSet(DataSet other)
	{
		this(other._maximumSampleSize, other._numberOfVariables);
		for (double[] sample : other._samples)
		{
			_samples.add(sample.clone());
		}
		_fitSampleVariable = other._fitSampleVariable;
		_fitCDFVariable = other._fitCDFVariable;
	}

	/**
	 * Adds a copy of the sample.
	 * 
	 * @throws IllegalArgumentException if its length is not the number of variables.
	 */
	public void addSample(double[] sample)
	{
		if (sample.length != _numberOfVariables)
		{
			throw new IllegalArgumentException("A sample needs " + _numberOfVariables + " values; got " + sample.length + ".");
		}
		_samples.add(sample.clone());
	}

	public int getSampleSize()
	{
		return _samples.size();
	}

	public int getMaximumSampleSize()
	{
		return Math.max(_maximumSampleSize, _samples.size());
	}

	/**
	 * @return the value of the variable in the sample with the index.
	 */
	public double getValue(int sampleIndex, int variable)
	{
		return _samples.get(sampleIndex)[variable];
	}

	public void setValue(int sampleIndex, int variable, double value)
	{
		_samples.get(sampleIndex)[variable] = value;
	}

	public int getFitSampleVariable()
	{
		return _fitSampleVariable;
	}

	public void setFitSampleVariable(int variable)
	{
		_fitSampleVariable = variable;
	}

	public int getFitCDFVariable()
	{
		return _fitCDFVariable;
	}

	public void setFitCDFVariable(int variable)
	{
		_fitCDFVariable = variable;
	}

	/**
	 * Moves the pointer to the first sample.
	 */
	public void resetPtr()
	{
		_pointer = 0;
	}

	/**
	 * Moves the pointer to the next sample.
	 * 
	 * @return false if there is no next sample.
	 */
	public boolean next()
	{
		if (_pointer < _samples.size())
		{
			_pointer++;
		}
		return _pointer < _samples.size();
	}

	/**
	 * @return the variable's value in the sample at the pointer, or {@link #MISSING} if the pointer
	 *         is past the last sample.
	 */
	public double getCurrentValue(int variable)
	{
		if (_pointer >= _samples.size())
		{
			return MISSING;
		}
		return _samples.get(_pointer)[variable];
	}

	private static boolean isMissing(double value)
	{
		return value == MISSING || Double.isNaN(value);
	}

	/**
	 * @return true if any sample lacks a value of the variable.
	 */
	public boolean isAnyVariableDataMissing(int variable)
	{
		for (double[] sample : _samples)
		{
			if (isMissing(sample[variable]))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the number of samples with a value of the variable.
	 */
	private int countNonMissing(int variable)
	{
		int count = 0;
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[variable]))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the smallest value of the variable, or {@link #MISSING} if there is none.
	 */
	public double getSmallest(int variable)
	{
		double smallest = Double.POSITIVE_INFINITY;
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[variable]) && sample[variable] < smallest)
			{
				smallest = sample[variable];
			}
		}
		return (smallest == Double.POSITIVE_INFINITY) ? MISSING : smallest;
	}

	/**
	 * @return the largest value of the variable, or {@link #MISSING} if there is none.
	 */
	public double getLargest(int variable)
	{
		double largest = Double.NEGATIVE_INFINITY;
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[variable]) && sample[variable] > largest)
			{
				largest = sample[variable];
			}
		}
		return (largest == Double.NEGATIVE_INFINITY) ? MISSING : largest;
	}

	/**
	 * @return the mean of the variable, or {@link #MISSING} if it has no values.
	 */
	public double mean(int variable)
	{
		int count = countNonMissing(variable);
		if (count == 0)
		{
			return MISSING;
		}
		double sum = 0;
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[variable]))
			{
				sum += sample[variable];
			}
		}
		return sum / count;
	}

	/**
	 * @return the sample variance (divided by n - 1) of the variable; 0 for one value and
	 *         {@link #MISSING} for none.
	 */
	public double sampleVariance(int variable)
	{
		int count = countNonMissing(variable);
		if (count == 0)
		{
			return MISSING;
		}
		if (count == 1)
		{
			return 0.0;
		}
		double mean = mean(variable);
		double sum = 0;
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[variable]))
			{
				sum += (sample[variable] - mean) * (sample[variable] - mean);
			}
		}
		return sum / (count - 1);
	}

	/**
	 * @return the square root of the sample variance; 0 for fewer than two values.
	 */
	public double standardDeviation(int variable)
	{
		if (countNonMissing(variable) < 2)
		{
			return 0.0;
		}
		return Math.sqrt(sampleVariance(variable));
	}

	/**
	 * @return the sum over samples with both values of the product of the two variables.
	 */
	public double sumProduct(int firstVariable, int secondVariable)
	{
		double sum = 0;
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[firstVariable]) && !isMissing(sample[secondVariable]))
			{
				sum += sample[firstVariable] * sample[secondVariable];
			}
		}
		return sum;
	}

	/**
	 * @return the sum of the squared values of the variable.
	 */
	public double sumSquares(int variable)
	{
		return sumProduct(variable, variable);
	}

	/**
	 * Adds the shift to every value of the variable.
	 */
	public void applyShiftTransform(int variable, double shift)
	{
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[variable]))
			{
				sample[variable] += shift;
			}
		}
	}

	/**
	 * Replaces every value of the variable with its natural logarithm; values not above 0 become
	 * missing.
	 */
	public void applyLogTransform(int variable)
	{
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[variable]))
			{
				sample[variable] = (sample[variable] > 0) ? Math.log(sample[variable]) : MISSING;
			}
		}
	}

	/**
	 * Sorts the samples by ascending value of the variable.
	 */
	public void sortBy(final int variable)
	{
		Collections.sort(_samples, new Comparator<double[]>()
		{
			@Override
			public int compare(double[] first, double[] second)
			{
				return Double.compare(first[variable], second[variable]);
			}
		});
		_pointer = 0;
	}

	/**
	 * @return the largest absolute difference, over samples with both values, between the
	 *         distribution's CDF at the sample value and the empirical CDF value; 0 for no such
	 *         sample.
	 */
	public double maximumError(int sampleVariable, int cdfVariable, ContinuousDist distribution)
	{
		double maximum = 0.0;
		for (double[] sample : _samples)
		{
			if (!isMissing(sample[sampleVariable]) && !isMissing(sample[cdfVariable]))
			{
				double cdf = distribution.functionCDF(sample[sampleVariable]);
				maximum = Math.max(maximum, Math.abs(cdf - sample[cdfVariable]));
			}
		}
		return maximum;
	}
}
