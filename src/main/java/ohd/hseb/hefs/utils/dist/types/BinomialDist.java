package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.dist.Distribution;
import ohd.hseb.hefs.utils.dist.MomentsFittingDistribution;
import ohd.hseb.hefs.utils.xml.vars.XMLDouble;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.BinomialDistributionImpl;

/**
 * The Binomial distribution: the number of successes in a number of trials, each a success with
 * the same probability.
 */
public class BinomialDist extends Distribution implements MomentsFittingDistribution
{
	private static final int TRIALS = 0;

	private static final int PROBABILITY = 1;

	/**
	 * Creates a Binomial distribution of 1 trial with probability 0.5.
	 */
	public BinomialDist()
	{
		this(1, 0.5);
	}

	public BinomialDist(int trials, double probability)
	{
		super(new XMLDouble("trials", (double) trials, 0.0, null),
			new XMLDouble("probability", probability, 0.0, 1.0));
	}

	public int getTrials()
	{
		return getParameter(TRIALS).intValue();
	}

	public void setTrials(int trials)
	{
		if (trials < 0)
		{
			throw new IllegalArgumentException("Number of trials " + trials + " < 0.");
		}
		setParameter(TRIALS, trials);
	}

	public double getProbability()
	{
		return getParameter(PROBABILITY).doubleValue();
	}

	public void setProbability(double probability)
	{
		if (probability < 0 || probability > 1)
		{
			throw new IllegalArgumentException("Probability " + probability + " is not between 0 and 1.");
		}
		setParameter(PROBABILITY, probability);
	}

	/**
	 * @return the probability of at most the given number of successes.
	 */
	public double functionCDF(int successes)
	{
		try
		{
			return new BinomialDistributionImpl(getTrials(), getProbability()).cumulativeProbability(successes);
		}
		catch (MathException e)
		{
			return getMissing();
		}
	}

	/**
	 * Sets the trials and probability from mean = trials * p and variance = trials * p * (1 - p);
	 * the number of trials is rounded, and p is then set to mean / trials.
	 */
	@Override
	public void fitToMoments(double mean, double standardDeviation)
	{
		double variance = standardDeviation * standardDeviation;
		if (mean <= 0 || variance <= 0 || variance >= mean)
		{
			throw new IllegalArgumentException("No Binomial distribution has mean " + mean
				+ " and standard deviation " + standardDeviation + ".");
		}
		double probability = 1.0 - variance / mean;
		int trials = (int) Math.max(1, Math.round(mean / probability));
		setTrials(trials);
		setProbability(Math.min(1.0, mean / trials));
	}
}
