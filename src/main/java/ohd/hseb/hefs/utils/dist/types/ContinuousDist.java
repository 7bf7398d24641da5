package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.dist.DataFittingDistribution;
import ohd.hseb.hefs.utils.dist.Distribution;
import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

/**
 * Base of the continuous distributions: a domain that may have a lower and an upper bound, the
 * distribution functions, and fitting to data. The default fitting estimates the parameters for a
 * fixed shift (lower bound) through {@link #estimateParameters(DataSet, double)}; distributions
 * that fit otherwise override {@link #fitToData(DataSet, double[])}.
 */
public abstract class ContinuousDist extends Distribution implements DataFittingDistribution
{
	/**
	 * The number of shifts tried when the shift is fitted.
	 */
	private static final int NUMBER_OF_SHIFTS_TRIED = 50;

	private Double _domainLowerBound;

	private final Double _domainUpperBound;

	/**
	 * @param domain the domain: its minimum and maximum are the lower and upper bound of the
	 *            domain (null for none); its value is not used.
	 * @param parameters the parameter storage, in the order of the parameter indices.
	 */
	protected ContinuousDist(XMLDouble domain, XMLDouble... parameters)
	{
		super(parameters);
		_domainLowerBound = domain.getMinimum();
		_domainUpperBound = domain.getMaximum();
	}

	/**
	 * @return the cumulative probability of the value.
	 */
	public abstract double functionCDF(Double value);

	/**
	 * @return the probability density at the value.
	 */
	public abstract double functionPDF(Double value);

	/**
	 * @return the value whose cumulative probability is the given one.
	 */
	public abstract double functionInverseCDF(double probability);

	/**
	 * @return the probability that the value is exceeded, 1 - CDF; the missing value where the CDF
	 *         is missing.
	 */
	public double functionExceedance(Double value)
	{
		double cdf = functionCDF(value);
		if (isMissing(cdf))
		{
			return getMissing();
		}
		return 1.0 - cdf;
	}

	/**
	 * @return the lower bound of the domain, or null if it has none.
	 */
	public Double getDomainLowerBound()
	{
		return _domainLowerBound;
	}

	public void setDomainLowerBound(double lowerBound)
	{
		_domainLowerBound = lowerBound;
	}

	public boolean domainHasLowerBound()
	{
		return _domainLowerBound != null && !isMissing(_domainLowerBound);
	}

	public boolean domainHasUpperBound()
	{
		return _domainUpperBound != null && !isMissing(_domainUpperBound);
	}

	/**
	 * Estimates the parameters from the data for a fixed value of one parameter (the shift, for
	 * the distributions that have one).
	 * 
	 * @return true if the parameters were estimated.
	 */
	protected boolean estimateParameters(DataSet data, double fixedParameter)
	{
		throw new UnsupportedOperationException(getClass().getSimpleName()
			+ " estimates its parameters only through fitToData.");
	}

	/**
	 * Fits the distribution to the fit sample variable of the data with a shift of 0.
	 */
	@Override
	public boolean fitToData(DataSet data)
	{
		return fitToData(data, null);
	}

	/**
	 * Fits the distribution to the data.
	 * 
	 * @param data the data; its fit sample variable holds the sample and, when the shift is
	 *            fitted, its fit CDF variable the empirical probabilities.
	 * @param boundaryArray null to fit with a shift of 0; otherwise boundaryArray[0] is the lowest
	 *            shift allowed, and the shift from there up to (not including) the smallest sample
	 *            that gives the smallest maximum error against the empirical probabilities is
	 *            used.
	 * @return true if the parameters were estimated.
	 */
	@Override
	public boolean fitToData(DataSet data, double[] boundaryArray)
	{
		if (boundaryArray == null)
		{
			return estimateParameters(data, 0.0);
		}
		double lowest = boundaryArray[0];
		double smallest = data.getSmallest(data.getFitSampleVariable());
		if (lowest >= smallest)
		{
			return estimateParameters(data, lowest);
		}
		Double bestShift = null;
		double bestError = Double.MAX_VALUE;
		for (int i = 0; i < NUMBER_OF_SHIFTS_TRIED; i++)
		{
			double shift = lowest + (smallest - lowest) * i / NUMBER_OF_SHIFTS_TRIED;
			try
			{
				if (!estimateParameters(data, shift))
				{
					continue;
				}
				double error = data.maximumError(data.getFitSampleVariable(), data.getFitCDFVariable(), this);
				if (!Double.isNaN(error) && error < bestError)
				{
					bestError = error;
					bestShift = shift;
				}
			}
			catch (IllegalArgumentException e)
			{
				// No valid parameters for this shift; try the next one.
			}
		}
		if (bestShift == null)
		{
			return false;
		}
		return estimateParameters(data, bestShift);
	}
}
