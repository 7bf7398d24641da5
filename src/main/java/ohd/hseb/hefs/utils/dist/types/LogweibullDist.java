package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

/**
 * Implementation of log Weibull distribution. The log of (value + 1 - shift) follows a
 * Weibull distribution, so the domain starts at the shift.
 */
public class LogweibullDist extends ContinuousDist
{
  /**
   * Index into the array of parameters that store the scale (i.e., is where in the
   * list the scale parameter is stored).
   */
  private static final int SCALE = 0;

  /**
   * Index into the array of parameters that store the shape (i.e., is where in the
   * list the shape parameter is stored).
   */
  private static final int SHAPE = 1;

  /**
   * Index into the array of parameters that store the shift (i.e., is where in the
   * list the shift parameter is stored).
   */
  private static final int SHIFT = 2;

  /**
   * Default scale of log Weibull distribution.
   */
  private static final double DEFAULT_SCALE = 1;

  /**
   * Default shape of log Weibull distribution.
   */
  private static final double DEFAULT_SHAPE = 2;

  /**
   * Default shift of log Weibull distribution.
   */
  private static final double DEFAULT_SHIFT = 0;

  /**
   * Creates a new instance of <code>LogweibullDist</code> with a scale of 1 and
   * a shape of 2 and a shift of 0.
   */
  public LogweibullDist()
  {
    this(DEFAULT_SCALE, DEFAULT_SHAPE, DEFAULT_SHIFT);
  }

  /**
   * Creates a new instance of <code>LogweibullDist</code>. This is a fully
   * specified constructor.
   *
   * @param scale Scale for the log Weibull distribution.
   * @param shape Shape for the log Weibull distribution.
   * @param shift Shift for the log Weibull distribution.
   */
  public LogweibullDist(double scale, double shape, double shift)
  {
    // The domain starts at the shift; setShift and setParameter keep the two equal from then on.
    super(new XMLDouble("domain", shift, shift, null),
        new XMLDouble("scale", scale, 0., null),
        new XMLDouble("shape", shape, 0., null),
        new XMLDouble("shift", shift, null, null));
  }

  /**
   * Sets the scale for the log Weibull distribution.
   *
   * @param scale Scale for the log Weibull distribution.
   */
  public void setScale(double scale)
  {
    setParameter(SCALE, scale);
  }

  /**
   * Returns the scale for the log Weibull distribution.
   *
   * @return Scale for the log Weibull distribution.
   */
  public double getScale()
  {
    return getParameter(SCALE).doubleValue();
  }

  /**
   * Sets the shape for the log Weibull distribution.
   *
   * @param shape Shape for the log Weibull distribution.
   */
  public void setShape(double shape)
  {
    setParameter(SHAPE, shape);
  }

  /**
   * Returns the shape for the log Weibull distribution.
   *
   * @return Shape for the log Weibull distribution.
   */
  public double getShape()
  {
    return getParameter(SHAPE).doubleValue();
  }

  /**
   * Sets the shift for the log Weibull distribution and the domain lower bound.
   *
   * @param shift Shift for the log Weibull distribution.
   */
  public void setShift(double shift)
  {
    setParameter(SHIFT, shift);
    setDomainLowerBound( shift );
  }

  /**
   * Returns the shift for the log Weibull distribution.
   *
   * @return Shift for the log Weibull distribution.
   */
  public double getShift()
  {
    return getParameter(SHIFT).doubleValue();
  }

  /**
   * Sets parameter associated with specified index.  This is
   * maintained for backwards compatibility, but it is better to
   * call the setScale(), setShape() or setShift() methods
   * directly. Makes sure to automatically set domain lower bound if setting the shift.
   *
   * @param index Index into array which accesses the correct
   * parameter.
   * @param value Parameter for distribution that is associated with the index.
   */
  public void setParameter(int index, Number value)
  {
    // A shift set through any path also moves the domain lower bound, which functionCDF uses as
    // its zero cutoff.
    super.setParameter( index, value );
    if( index == SHIFT )
    {
      setDomainLowerBound( value.doubleValue() );
    }
  }

  /**
   * Gets the cumulative distribution function (CDF) of the log
   * Weibull function evaluated at the specified value. 0 is returned for all values
   * below the domain lower bound. Tries to catch possible errors, such as an
   * ArithmeticException, but some may still exist.
   *
   * @param dbl Number for which to evaluate the CDF.
   *
   * @return Cumulative distribution function evaluated at the
   * specified number.
   */
  public double functionCDF(Double dbl)
  {
    Double temp1 = this.getDomainLowerBound();

    if (temp1 == null || isMissing(temp1))
    {

      throw new IllegalArgumentException(
          "The lower bound is not defined, which is invalid." );

    }

    // Values below the bound return 0 before any log is taken. At the bound itself the log term is
    // 0, so the raw CDF is 0 and .00001 is returned.
    if (dbl < temp1)
    {
      return 0;
    }
    double temp;
    try
    {
      // The CDF is 1 - exp(-(ln(x + 1 - shift) / scale)^shape). With scale 1, shape 2, shift 0 and
      // x = e - 1 (about 1.718), ln(e) = 1, so the CDF is 1 - exp(-1), about .632.
      temp = 1
          - Math.exp(-1
                         * Math.pow( Math.log( dbl.doubleValue() + 1 - getShift()
                         ) / getScale(), getShape() ) );
    }
    catch (ArithmeticException except)
    {

      return getMissing();

    }
    // Only exact 0 and 1 are moved into the open interval that functionInverseCDF accepts; a value
    // such as .999999 passes through unchanged.
    if (temp == 1)
      temp = .99999;
    if (temp == 0)
      temp = .00001;
    return temp;
  }

  /**
   * Gets the probability density function (PDF) of the log Weibull
   * function evaluated at the specified value.
   * Tries to catch possible errors, such as an
   * ArithmeticException, but some may still exist.
   *
   * @param dbl Number for which to evaluate the PDF
   *
   * @return Probability density function evaluated at the
   * specified number.
   */
  public double functionPDF(Double dbl)
  {

    double scale = getScale();
    double shape = getShape();
    double shift = getShift();
    if (dbl < shift)
    {
      return 0;
    }
    try
    {
      // This is the derivative of the CDF; the 1 / (x + 1 - shift) factor comes from the chain
      // rule on the log. With the defaults at x = e - 1 it gives 2 / e^2, about .271.
      double temp =
          ( shape / scale )
              * ( 1 / ( dbl.doubleValue() + 1 - shift ) )
              * ( Math.pow( Math.log( dbl.doubleValue() + 1 - shift ) / scale, shape - 1 ) )
              * Math.exp( -1 * Math.pow( Math.log( dbl.doubleValue() + 1 - shift ) / scale,
                                               shape ) );
      return temp;
    }
    catch (ArithmeticException except)
    {

      return getMissing();

    }
  }

  /**
   * Gets an x dimension value given a cumulative distribution function value. If the
   * cumulative distribution function is 1 or more, or 0 or less, a missing value is
   * returned.
   *
   * @param cdf Cumulative distribution function for which to evaluate x dimension value.
   *
   * @return X dimension value for the specified cdf.
   */
  public double functionInverseCDF(double cdf)
  {

    if (cdf >= 1 || cdf <= 0)
    {
      return getMissing();
    }
    try
    {
      // Solves the CDF for x. With the defaults and cdf = 1 - exp(-1), the power term is 1 and x =
      // e - 1, matching the functionCDF example.
      double temp =
          Math.exp( getScale() * Math.pow( -1 * Math.log( 1 - cdf ), 1 / getShape() ) )
              - 1
              + getShift();
      return temp;
    }
    catch (ArithmeticException except)
    {

      return getMissing();

    }
  }

  /**
   * Estimates parameters of log Weibull distribution about the specified data set using
   * least squares regression on the transformed data points (x,y).
   * Variables to be used in the fit must be set in the fitting data set prior to calling
   * this function.
   *
   * @param data Data set for which the parameters are estimated.
   * @param shift Fixed shift value.
   *
   * @return <code>true</code> if parameters are estimated; <code>false</code> otherwise.
   */

  private boolean estimateRegression(DataSet data, double shift)
  {
    int samplevar = data.getFitSampleVariable();
    int empvar = data.getFitCDFVariable();

    if (samplevar < 0 || empvar < 0 || samplevar == empvar)
    {
      return false;
    }
    // Past this check every sample is above the shift, so x + 1 - shift is above 1 and its
    // log is positive.
    if (shift >= data.getSmallest(samplevar))
    {
      return false;
    }
    if (data.isAnyVariableDataMissing(samplevar) || data
        .isAnyVariableDataMissing(empvar))
    {
      return false;
    }
    // Empirical CDF values must lie strictly between 0 and 1 so that ln(1 / (1 - F)) is finite and
    // positive.
    if (data.getSmallest(empvar) <= 0 || data.getLargest(empvar) >= 1)
    {
      return false;
    }
    data.resetPtr();
    // Taking ln ln of both sides of the CDF gives ln ln(x + 1 - shift) = (1 / shape) * ln ln(1 /
    // (1 - F)) + ln(scale). Column 1 is therefore regressed on column 0, with slope = 1 / shape
    // and intercept = ln(scale).
    DataSet samples = createRegressDataSet(data, shift);
    samplevar = samples.getFitSampleVariable();
    empvar = samples.getFitCDFVariable();
    // Ordinary least squares slope: (sum xy - n * mean x * mean y) / (sum x^2 - n * mean x^2).
    double slope =
        ( samples.sumProduct(samplevar, empvar) -
            samples.getSampleSize() * samples.mean(samplevar) * samples.mean(empvar) ) /
            ( samples.sumSquares(samplevar) -
                samples.getSampleSize() * Math.pow(samples.mean(samplevar), 2) );

    double intercept = samples.mean(empvar) - slope * samples.mean(samplevar);
    setScale(Math.exp( intercept ));
    setShape(1 / slope);
    setShift(shift);
    data.resetPtr();
    return true;

  }

  /**
   * Change the given data set to a new data set of (x,y) points.
   *
   * @param data Data set to be changed to a new data set of (x,y) points.
   * @param shift Shift parameter.
   *
   * @return Data set that consists of (x,y) points.
   */
  private DataSet createRegressDataSet(DataSet data, double shift)
  {
    DataSet newdata = new DataSet(data.getMaximumSampleSize(), 2);
    boolean notatend = true;
    double[] asample = new double[2];
    int samplevar = data.getFitSampleVariable();
    int empvar = data.getFitCDFVariable();
    data.resetPtr();
    // The current sample is read before next() is called, so the first sample is included and the
    // loop ends once next() reports no more samples.
    while (notatend)
    {
      //Skip samples marked missing (-999).
      if (data.getCurrentValue(samplevar) != -999.0)
      {
        asample = new double[2];
        asample[0] = Math.log( Math.log( 1 / ( 1 - data.getCurrentValue(empvar) ) ) );
        asample[1] = Math.log( Math.log( data.getCurrentValue(samplevar) + 1 - shift ) );
        newdata.addSample(asample);
      }
      notatend = data.next();
    }
    // Column 0 holds the transformed CDF and column 1 the transformed sample; estimateRegression
    // reads them back through these settings.
    newdata.setFitSampleVariable(0);
    newdata.setFitCDFVariable(1);
    return newdata;
  }

  /**
   * Estimates parameters of log Weibull distribution about the specified data set using
   * least squares regression on the transformed data points (x,y).
   *
   * @param data Data set for which the parameters are estimated.
   * @param fitparms Fixed shift value.
   *
   * @return <code>true</code> if parameters are estimated; <code>false</code> otherwise.
   */

  protected boolean estimateParameters(DataSet data, double fitparms)
  {
    return (estimateRegression(data, fitparms));
  }

}
