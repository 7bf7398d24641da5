package ohd.hseb.hefs.utils.dist.types;

import java.util.Arrays;

import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

/**
 * The empirical distribution of a sample: the sorted sample values x(1) to x(n) get the
 * cumulative probabilities i / (n + 1), and the CDF and its inverse interpolate linearly between
 * them. It has no parameters; {@link #fitToData(DataSet, double[])} sets the sample.
 */
public class EmpiricalDist extends ContinuousDist
{
	private double[] _sortedSample = new double[0];

	public EmpiricalDist()
	{
		super(new XMLDouble("domain", null, null, null));
	}

	/**
	 * Sets the sample (copied); NaN and missing values are left out.
	 */
	public void setSample(double[] sample)
	{
		double[] values = new double[sample.length];
		int n = 0;
		for (double value : sample)
		{
			if (!Double.isNaN(value) && !isMissing(value))
			{
				values[n++] = value;
			}
		}
		_sortedSample = Arrays.copyOf(values, n);
		Arrays.sort(_sortedSample);
	}

	private double probabilityOfRank(int index)
	{
		return (index + 1.0) / (_sortedSample.length + 1.0);
	}

	@Override
	public double functionCDF(Double value)
	{
		int n = _sortedSample.length;
		if (n == 0)
		{
			return getMissing();
		}
		if (value < _sortedSample[0])
		{
			return 0.0;
		}
		if (value >= _sortedSample[n - 1])
		{
			return value == _sortedSample[n - 1] ? probabilityOfRank(n - 1) : 1.0;
		}
		int upper = 1;
		while (_sortedSample[upper] <= value)
		{
			upper++;
		}
		int lower = upper - 1;
		double fraction = (value - _sortedSample[lower]) / (_sortedSample[upper] - _sortedSample[lower]);
		return probabilityOfRank(lower) + fraction * (probabilityOfRank(upper) - probabilityOfRank(lower));
	}

	/**
	 * @return the slope of the interpolated CDF at the value; 0 outside the sample range.
	 */
	@Override
	public double functionPDF(Double value)
	{
		int n = _sortedSample.length;
		if (n == 0)
		{
			return getMissing();
		}
		if (n < 2 || value < _sortedSample[0] || value >= _sortedSample[n - 1])
		{
			return 0.0;
		}
		int upper = 1;
		while (_sortedSample[upper] <= value)
		{
			upper++;
		}
		return (1.0 / (n + 1.0)) / (_sortedSample[upper] - _sortedSample[upper - 1]);
	}

	/**
	 * @return the interpolated sample value of the probability; probabilities below that of the
	 *         smallest (above that of the largest) value give the smallest (largest) value.
	 */
	@Override
	public double functionInverseCDF(double probability)
	{
		int n = _sortedSample.length;
		if (n == 0 || probability < 0 || probability > 1 || Double.isNaN(probability))
		{
			return getMissing();
		}
		double position = probability * (n + 1.0) - 1.0;
		if (position <= 0)
		{
			return _sortedSample[0];
		}
		if (position >= n - 1)
		{
			return _sortedSample[n - 1];
		}
		int lower = (int) Math.floor(position);
		double fraction = position - lower;
		return _sortedSample[lower] + fraction * (_sortedSample[lower + 1] - _sortedSample[lower]);
	}

	/**
	 * Takes the fit sample variable of the data as the sample; the fitting parameters are not used.
	 */
	@Override
	public boolean fitToData(DataSet data, double[] boundaryArray)
	{
		int variable = data.getFitSampleVariable();
		double[] sample = new double[data.getSampleSize()];
		for (int i = 0; i < sample.length; i++)
		{
			sample[i] = data.getValue(i, variable);
		}
		setSample(sample);
		return _sortedSample.length > 0;
	}
}
