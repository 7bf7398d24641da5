package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.dist.MomentsFittingDistribution;
import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.BetaDistributionImpl;
import org.apache.commons.math.special.Gamma;

/**
 * The Beta distribution on the domain 0 to 1, with two positive shape parameters alpha and beta.
 * Its mean is alpha / (alpha + beta).
 */
public class BetaDist extends ContinuousDist implements MomentsFittingDistribution
{
	private static final int ALPHA = 0;

	private static final int BETA = 1;

	private static final double DEFAULT_ALPHA = 2;

	private static final double DEFAULT_BETA = 2;

	/**
	 * Creates a Beta distribution with alpha 2 and beta 2.
	 */
	public BetaDist()
	{
		this(DEFAULT_ALPHA, DEFAULT_BETA);
	}

	public BetaDist(double alpha, double beta)
	{
		super(new XMLDouble("domain", 0.0, 0.0, 1.0),
			new XMLDouble("alpha", alpha, 0.0, null),
			new XMLDouble("beta", beta, 0.0, null));
	}

	/**
	 * @return the natural log of the gamma function at x (x > 0).
	 */
	public static double gammaln(double x)
	{
		return Gamma.logGamma(x);
	}

	public double getAlpha()
	{
		return getParameter(ALPHA).doubleValue();
	}

	public void setAlpha(double alpha)
	{
		if (alpha <= 0)
		{
			throw new IllegalArgumentException("Alpha " + alpha + " <= 0.");
		}
		setParameter(ALPHA, alpha);
	}

	public double getBeta()
	{
		return getParameter(BETA).doubleValue();
	}

	public void setBeta(double beta)
	{
		if (beta <= 0)
		{
			throw new IllegalArgumentException("Beta " + beta + " <= 0.");
		}
		setParameter(BETA, beta);
	}

	@Override
	public double functionCDF(Double value)
	{
		if (value <= 0)
		{
			return 0.0;
		}
		if (value >= 1)
		{
			return 1.0;
		}
		try
		{
			return new BetaDistributionImpl(getAlpha(), getBeta()).cumulativeProbability(value);
		}
		catch (MathException e)
		{
			return getMissing();
		}
	}

	@Override
	public double functionPDF(Double value)
	{
		if (value < 0 || value > 1)
		{
			return 0.0;
		}
		return new BetaDistributionImpl(getAlpha(), getBeta()).density(value);
	}

	@Override
	public double functionInverseCDF(double probability)
	{
		if (probability < 0 || probability > 1 || Double.isNaN(probability))
		{
			return getMissing();
		}
		try
		{
			return new BetaDistributionImpl(getAlpha(), getBeta()).inverseCumulativeProbability(probability);
		}
		catch (MathException e)
		{
			return getMissing();
		}
	}

	/**
	 * Sets alpha and beta by the method of moments.
	 * 
	 * @param mean the mean, between 0 and 1.
	 * @param standardDeviation the standard deviation; its square must be less than mean * (1 -
	 *            mean).
	 */
	@Override
	public void fitToMoments(double mean, double standardDeviation)
	{
		double variance = standardDeviation * standardDeviation;
		if (mean <= 0 || mean >= 1 || variance <= 0 || variance >= mean * (1 - mean))
		{
			throw new IllegalArgumentException("No Beta distribution has mean " + mean + " and standard deviation "
				+ standardDeviation + ".");
		}
		double common = mean * (1 - mean) / variance - 1;
		setAlpha(mean * common);
		setBeta((1 - mean) * common);
	}

	/**
	 * Fits by the method of moments to the sample mean and standard deviation of the fit sample
	 * variable; the fitting parameters are not used.
	 */
	@Override
	public boolean fitToData(DataSet data, double[] boundaryArray)
	{
		int variable = data.getFitSampleVariable();
		try
		{
			fitToMoments(data.mean(variable), Math.sqrt(data.sampleVariance(variable)));
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
