package ohd.hseb.hefs.utils.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import ohd.hseb.hefs.utils.dist.types.ContinuousDist;
import ohd.hseb.hefs.utils.dist.types.GammaDist;
import ohd.hseb.hefs.utils.dist.types.LoglogisticDist;
import ohd.hseb.hefs.utils.dist.types.LognormalDist;
import ohd.hseb.hefs.utils.dist.types.LogweibullDist;
import ohd.hseb.hefs.utils.dist.types.NormalDist;
import ohd.hseb.hefs.utils.dist.types.WakebyDist;
import ohd.hseb.hefs.utils.dist.types.WeibullDist;
import ohd.hseb.util.data.DataSet;

import org.junit.Test;

/**
 * The distributions of the dist package: loading by type, the distribution functions and the
 * fitting to data, moments and L-moments.
 */
public class DistributionTypeTest
{
	/**
	 * The distribution types written in this package's first version: each is continuous.
	 */
	private static final EnumSet<DistributionType> CONTINUOUS = EnumSet.of(DistributionType.GAMMA,
		DistributionType.LOGLOGISTIC, DistributionType.LOGNORMAL, DistributionType.LOGWEIBULL,
		DistributionType.NORMAL, DistributionType.WAKEBY, DistributionType.WEIBULL);

	@Test
	public void instantiatesEachTypeByNameAndGroupsThemByFitting() throws Exception
	{
		for (DistributionType type : DistributionType.values())
		{
			Distribution dist = DistributionType.instantiateDistribution(type);
			assertEquals(type.name(), dist.getClass().getSimpleName().replace("Dist", "").toUpperCase());
		}
		assertTrue(DistributionType.DATA_FITTING_DISTRIBUTIONS.containsAll(CONTINUOUS));
		assertTrue(DistributionType.MOMENTS_FITTING_DISTRIBUTIONS.containsAll(EnumSet.of(DistributionType.GAMMA,
			DistributionType.WEIBULL)));
		assertEquals(EnumSet.of(DistributionType.GAMMA, DistributionType.WEIBULL),
			DistributionType.LMOMENTS_FITTING_DISTRIBUTIONS);
		assertTrue(DistributionType.MOMENTS_FITTING_POSTIVE_BOUNDED_DISTRIBUTIONS.contains(DistributionType.GAMMA));
		ContinuousDist normal = (ContinuousDist) DistributionType.instantiateDistribution(DistributionType.NORMAL,
			new Number[] {10.0, 2.0});
		assertEquals(0.841345, normal.functionCDF(12.0), 1e-5);
	}

	@Test
	public void normalDistributionGivesKnownValues()
	{
		NormalDist normal = new NormalDist(10.0, 2.0);
		assertEquals(0.5, normal.functionCDF(10.0), 1e-7);
		assertEquals(0.158655, normal.functionExceedance(12.0), 1e-5);
		assertEquals(1 / (2 * Math.sqrt(2 * Math.PI)), normal.functionPDF(10.0), 1e-12);
		assertEquals(10.0 + 2.0 * 1.959964, normal.functionInverseCDF(0.975), 1e-5);
	}

	/**
	 * For each distribution, the inverse CDF inverts the CDF, the exceedance is 1 - CDF and the PDF
	 * is the slope of the CDF. Wakeby has no PDF.
	 */
	@Test
	public void inverseCDFInvertsCDFAndPDFIsSlopeOfCDF()
	{
		ContinuousDist[] dists = {new GammaDist(2.0, 3.0, 1.0), new LoglogisticDist(2.0, 3.0, 1.0),
			new LognormalDist(0.5, 0.4), new LogweibullDist(1.0, 2.0, 0.0), new NormalDist(10.0, 2.0),
			new WakebyDist(new double[] {1.0, 1.0, 1.0, 0.2, 0.0}), new WeibullDist(2.0, 3.0, 1.0)};
		for (ContinuousDist dist : dists)
		{
			String name = dist.getClass().getSimpleName();
			double tolerance = dist instanceof WakebyDist ? 1e-3 : 1e-5;
			for (double p : new double[] {0.1, 0.5, 0.9})
			{
				double x = dist.functionInverseCDF(p);
				assertEquals(name + " at " + p, p, dist.functionCDF(x), tolerance);
				assertEquals(name + " at " + p, 1 - p, dist.functionExceedance(x), tolerance);
				if (!(dist instanceof WakebyDist))
				{
					double h = 1e-4 * Math.max(1.0, Math.abs(x));
					double slope = (dist.functionCDF(x + h) - dist.functionCDF(x - h)) / (2 * h);
					assertEquals(name + " at " + p, slope, dist.functionPDF(x), 1e-3 * slope);
				}
			}
		}
	}

	/**
	 * Gamma and Weibull take the mean and the standard deviation, as the interface names them.
	 */
	@Test
	public void fitsToMeanAndStandardDeviation() throws Exception
	{
		for (MomentsFittingDistribution dist : new MomentsFittingDistribution[] {new GammaDist(), new WeibullDist()})
		{
			dist.fitToMoments(10.0, 5.0);
			double[] moments = integrateQuantiles((ContinuousDist) dist);
			double sd = Math.sqrt(moments[1] - moments[0] * moments[0]);
			assertEquals(dist.getClass().getSimpleName(), 10.0, moments[0], 1e-2);
			assertEquals(dist.getClass().getSimpleName(), 5.0, sd, 1e-2);
		}
	}

	@Test
	public void fitsToLMoments() throws Exception
	{
		for (DistributionType type : DistributionType.LMOMENTS_FITTING_DISTRIBUTIONS)
		{
			ContinuousDist dist = (ContinuousDist) DistributionType.instantiateDistribution(type);
			((LMomentsFittingDistribution) dist).fitToLMoments(new double[] {10.0, 2.0, 0.2});
			double[] moments = integrateQuantiles(dist);
			assertEquals(type.name(), 10.0, moments[0], 1e-2);
			assertEquals(type.name(), 2.0, moments[2], 1e-2);
			assertEquals(type.name(), 0.2, moments[3] / moments[2], 1e-2);
		}
	}

	/**
	 * Each distribution is fitted to a sample of a Weibull distribution, laid out as the
	 * quantile calculator does: the values, sorted, and their empirical probabilities i / (n + 1).
	 */
	@Test
	public void fitsToDataCloseToEmpiricalProbabilities() throws Exception
	{
		WeibullDist source = new WeibullDist(5.0, 2.0, 0.0);
		int n = 99;
		DataSet data = new DataSet(n, 2);
		for (int i = 1; i <= n; i++)
		{
			double p = i / (n + 1.0);
			data.addSample(new double[] {source.functionInverseCDF(p), p});
		}
		for (DistributionType type : CONTINUOUS)
		{
			ContinuousDist dist = (ContinuousDist) DistributionType.instantiateDistribution(type);
			assertTrue(type.name(), dist.fitToData(data));
			double maxError = 0;
			for (int i = 0; i < n; i++)
			{
				maxError = Math.max(maxError, Math.abs(dist.functionCDF(data.getValue(i, 0)) - data.getValue(i, 1)));
			}
			assertTrue(type.name() + " misses by " + maxError, maxError < 0.1);
		}
	}

	/**
	 * The regression fits take logs of the value less the shift, so a shift equal to the smallest
	 * sample (0 here) cannot be fitted.
	 */
	@Test
	public void regressionFitsRefuseShiftAtSmallestSample()
	{
		DataSet data = new DataSet(4, 2);
		for (int i = 0; i < 4; i++)
		{
			data.addSample(new double[] {i, (i + 1) / 5.0});
		}
		for (ContinuousDist dist : new ContinuousDist[] {new LoglogisticDist(), new LogweibullDist(), new WeibullDist()})
		{
			assertFalse(dist.getClass().getSimpleName(), dist.fitToData(data, new double[] {0.0}));
		}
	}

	@Test
	public void densityIsZeroBelowShift()
	{
		for (ContinuousDist dist : new ContinuousDist[] {new LoglogisticDist(), new LogweibullDist(), new WeibullDist()})
		{
			assertEquals(dist.getClass().getSimpleName(), 0.0, dist.functionPDF(-0.5), 0.0);
		}
	}

	@Test
	public void wakebyRefusesInvalidParameters()
	{
		assertFalse(new WakebyDist().setParameters(new double[] {1.0, 1.0, -1.0, 1.0}));
	}

	/**
	 * @return by the midpoint rule over probabilities: the mean (also the L-moment l1), the mean
	 *         of x^2, and the L-moments l2 and l3 of the distribution.
	 */
	private static double[] integrateQuantiles(ContinuousDist dist)
	{
		int n = 200000;
		double[] sums = new double[4];
		for (int i = 0; i < n; i++)
		{
			double p = (i + 0.5) / n;
			double x = dist.functionInverseCDF(p);
			sums[0] += x;
			sums[1] += x * x;
			sums[2] += x * (2 * p - 1);
			sums[3] += x * (6 * p * p - 6 * p + 1);
		}
		for (int i = 0; i < sums.length; i++)
		{
			sums[i] /= n;
		}
		return sums;
	}
}
