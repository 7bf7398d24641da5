package ohd.hseb.hefs.utils.dist;

import java.util.Arrays;

import ohd.hseb.util.data.DataSet;

/**
 * Sample L-moments, computed from unbiased probability weighted moments of the sorted sample.
 */
public abstract class LMomentsMath
{
	/**
	 * Computes the sample L-moments of the fit sample variable of the data set; missing values
	 * (-999) are left out.
	 * 
	 * @param data the data set.
	 * @param numberOfMoments how many to compute (at least 1, at most the sample size).
	 * @return the L-moments: [0] is l1 (the mean), [1] is l2 (the L-scale) and, from [2] on, the
	 *         L-moment ratios t3 = l3/l2 (L-skewness), t4 = l4/l2 (L-kurtosis) and so on.
	 */
	public static double[] dataToLMoments(DataSet data, int numberOfMoments)
	{
		int variable = data.getFitSampleVariable();
		double[] values = new double[data.getSampleSize()];
		int n = 0;
		for (int i = 0; i < data.getSampleSize(); i++)
		{
			double value = data.getValue(i, variable);
			if (value != Distribution.MISSING && !Double.isNaN(value))
			{
				values[n++] = value;
			}
		}
		return sampleToLMoments(Arrays.copyOf(values, n), numberOfMoments);
	}

	/**
	 * Computes the sample L-moments of the values (see {@link #dataToLMoments(DataSet, int)}).
	 */
	private static double[] sampleToLMoments(double[] sample, int numberOfMoments)
	{
		int n = sample.length;
		if (numberOfMoments < 1 || numberOfMoments > n)
		{
			throw new IllegalArgumentException("Cannot compute " + numberOfMoments + " L-moments from a sample of "
				+ n + " values.");
		}
		double[] sorted = sample.clone();
		Arrays.sort(sorted);

		// Probability weighted moments b_r = 1/n sum_i [(i-1)(i-2)...(i-r)] / [(n-1)(n-2)...(n-r)] x_(i).
		double[] pwm = new double[numberOfMoments];
		for (int i = 0; i < n; i++)
		{
			double weight = 1.0;
			for (int r = 0; r < numberOfMoments; r++)
			{
				if (r > 0)
				{
					weight *= (double) (i - r + 1) / (n - r);
				}
				pwm[r] += weight * sorted[i];
			}
		}
		for (int r = 0; r < numberOfMoments; r++)
		{
			pwm[r] /= n;
		}

		// l_(r+1) = sum_k p*_(r,k) b_k with p*_(r,k) = (-1)^(r-k) C(r,k) C(r+k,k).
		double[] lmoments = new double[numberOfMoments];
		for (int r = 0; r < numberOfMoments; r++)
		{
			double sum = 0.0;
			for (int k = 0; k <= r; k++)
			{
				double coefficient = binomial(r, k) * binomial(r + k, k);
				sum += ((r - k) % 2 == 0 ? 1.0 : -1.0) * coefficient * pwm[k];
			}
			lmoments[r] = sum;
		}
		for (int r = 2; r < numberOfMoments; r++)
		{
			lmoments[r] /= lmoments[1];
		}
		return lmoments;
	}

	private static double binomial(int n, int k)
	{
		double result = 1.0;
		for (int i = 1; i <= k; i++)
		{
			result = result * (n - k + i) / i;
		}
		return result;
	}
}
