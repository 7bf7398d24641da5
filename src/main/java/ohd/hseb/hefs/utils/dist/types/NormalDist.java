package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

import org.apache.commons.math.distribution.NormalDistribution;
import org.apache.commons.math.distribution.NormalDistributionImpl;

/**
 * Implementation of Normal distribution. The Normal distribution is a continuous
 * distribution that is used for many purposes. It is probably the most commonly used
 * distribution.
 */
public class NormalDist extends ContinuousDist
{

  /**
   * Shared standard normal instance (mean 0, standard deviation 1). It is public and not final, so
   * changing its parameters affects every user.
   */
  public static NormalDist STD_NORM_DIST = new NormalDist();

  /**
   * CDF results are kept within 10^-5 of 0 and 1, and the PDF floor is 10^-20.
   */
  private static final int BOUNDS_POWER = 5;

  /**
   * Index into the parameter array of the mean of the Normal Distribution. For backward compatibility.
   */
  public final static int MEAN = 0;

  /**
   * Index into the parameter array of the standard deviation of the Normal Distribution. For backward compatibility.
   */
  public final static int STDEV = 1;

  /**
   * Creates a new instance of <code>NormalDist</code> with a mean of zero and a
   * standard deviation of one (i.e., a standard normal distribution).
   */
  public NormalDist()
  {
    super(new XMLDouble("domain", 0., null, null),
        new XMLDouble("mean", 0., null, null),
        new XMLDouble("stdev", 1., 0., null));
  }

  /**
   * Creates a new instance of <code>NormalDist</code>. This is a fully
   * specified constructor.
   *
   * @param mean Mean of the normal distribution.
   * @param stdev Standard deviation of the normal distribution.
   */
  public NormalDist(double mean, double stdev)
  {
    this();
    setMean(mean);
    setStandardDeviation(stdev);
  }

  /**
   * Sets the mean.
   *
   * @param mean Mean of the normal distribution.
   */
  public void setMean(double mean)
  {
    setParameter(MEAN, mean);
  }

  /**
   * Returns the mean of the normal distribution.
   *
   * @return Mean of the normal distribution.
   */
  public double getMean()
  {
    return getParameter(MEAN).doubleValue();
  }

  /**
   * Sets the standard deviation of the normal distribution.
   *
   * @param stdev Standard deviation of the normal distribution.
   */
  public void setStandardDeviation(double stdev)
  {
    setParameter(STDEV, stdev);
  }

  /**
   * Returns the standard deviation of the normal distribution.
   *
   * @return Standard deviation of the normal distribution.
   */
  public double getStandardDeviation()
  {
    return getParameter(STDEV).doubleValue();
  }

  /**
   * Gets the cumulative distribution function (CDF) of the normal distribution evaluated at
   * the specified value.
   *
   * @param dbl Number for which to evaluate the CDF.
   *
   * @return Normal distribution function evaluated at the specified number.
   */
  public double functionCDF( Double dbl )
  {
    double mean = getMean();
    double stdev = getStandardDeviation();
    double z = ( dbl - mean ) / stdev;
    double y;
    // The tail formula is evaluated at |z| and mirrored for negative z, using the symmetry of the
    // normal distribution.
    if( z < 0 )
    {
      y = -1 * z;
    }
    else
    {
      y = z;
    }
    // Polynomial approximation of the CDF for y >= 0. At y = 0 it gives .5. At y = 1 the sum is
    // about 1.07438, its -16th power about .3173, and the result about .8413 (so z = -1 gives
    // about .1587).
    double number = 1 - .5 *
        Math.pow( 1 + .049867347 * y + .0211410061 * Math.pow( y, 2 ) + .0032776263
            * Math.pow( y, 3 ) + .0000380036 * Math.pow( y, 4 ) + .0000488906
            * Math.pow( y, 5 ) + .0000053830 * Math.pow( y, 6 ), -16 );
    if( number + 0. < Math.pow( 10, -1 * BOUNDS_POWER ) )
    {
      number = Math.pow( 10, -1 * BOUNDS_POWER );
    }
    // Values just below 1 are lowered to 1 - 10^-5; a result of exactly 1 is left as is.
    if( number + 0. > 1 - Math.pow( 10, -1 * BOUNDS_POWER ) &&
        number + 0. < 1 )
    {
      number = 1 - Math.pow( 10, -1 * BOUNDS_POWER );
    }
    if( z < 0 )
    {
      return 1 - number;
    }
    else
    {
      return number;
    }
  }

  /**
   * Gets the probability density function (PDF) of the normal distribution evaluated at
   * the specified value.
   *
   * @param dbl Number for which to evaluate the PDF
   *
   * @return Probability density function evaluated at the specified number.
   */
  public double functionPDF( Double dbl )
  {
    double number = 0;
    double mean = getMean();
    double stdev = getStandardDeviation();
    number = 1 / ( Math.sqrt( 2 * Math.PI ) * stdev ) *
        Math.exp( -1 * Math.pow( dbl - mean, 2 ) / ( 2 * Math.pow( stdev, 2 ) ) );
    // Far tails underflow exp to 0; this floor keeps the returned density positive.
    if( number == 0 )
    {
      number = Math.pow( 10, -1 * ( 4 * BOUNDS_POWER ) );
    }
    return number;
  }

  /**
   * Gets an x dimension value given a cumulative distribution function value. Returns
   * positive or negative infinity when the cumulative is 1 or 0.
   *
   * @param cdf Cumulative distribution function for which to evaluate x dimension value.
   *
   * @return X dimension value for the specified cdf.
   */
  public double functionInverseCDF( double cdf )
  {

    if( Double.isNaN( cdf ) )
    {

      return Double.NaN;

    }

    NormalDistribution stdNorm = 
        new NormalDistributionImpl( getMean(), getStandardDeviation() );

    try
    {

      // Any exception from the library, such as one for a cdf outside [0, 1], becomes the missing
      // value.
      return stdNorm.inverseCumulativeProbability(cdf);

    }
    catch( Exception e )
    {

      return getMissing();

    }

  }
  
  private boolean estimateMaximumLikelihood(DataSet data)
  {
    // Takes the sample mean and the square root of the sample variance; nothing is checked and
    // true is always returned.
    setMean(data.mean(data.getFitSampleVariable()));
    setStandardDeviation(
        Math.sqrt(data.sampleVariance(data.getFitSampleVariable())));
    return true;
  }

  /**
   * Fit to the given data using maximum likelihood.
   *
   * @param data Data to fit.
   * @param fitParms parameters for fitting; not used.
   * @return <code>true</code> always.
   */
  @Override
  public boolean fitToData(DataSet data, double[] fitParms)
  {
    return estimateMaximumLikelihood(data);
  }

}
