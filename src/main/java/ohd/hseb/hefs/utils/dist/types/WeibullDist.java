package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.dist.LMomentsFittingDistribution;
import ohd.hseb.hefs.utils.dist.LMomentsMath;
import ohd.hseb.hefs.utils.dist.MomentsFittingDistribution;
import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

/**
  The Weibull Distribution.  The probability distribution function for the Weibull
  distribution is:
  <br>
  <center><b>f(x) = a * b * (x-c) ** (b-1) e<sup>-a(x-c)**b</sup></b>
  </center>
  <br>where the lower end of the domain is defined by c and the shape of the curve by a and b.
  <p>
  The Weibull is represented as:
  <br>
  <center><b>f(x) = b/a ((x-c)/a)<sup>b-1</sup> e<sup>-((x-c)/a)**b</sup></b>
  </center>
  <br>where b is the shape, a is the scale and c is the shift. <Br>For moments estimates, the shape
  is estimated iteratively from the coefficient of variation, starting from cv**q where q is -0.875,
  the scale is mean / gamma(1 + 1/shape) and the shift is 0.
 */

public class WeibullDist extends ContinuousDist implements MomentsFittingDistribution, LMomentsFittingDistribution
{
  /** The index number for the scale parameter */
  private static final int SCALE      = 0;
  /** The index number for the shape parameter */
  private static final int SHAPE      = 1;
  /** The index number for the shift parameter */
  private static final int SHIFT      = 2;
  /** The default value for the scale */
  private static final double DEFAULT_SCALE = 1.0;
  /** The default value for the shape */
  private static final double DEFAULT_SHAPE = 2.0;
  /** The default value for the shift */
  private static final double DEFAULT_SHIFT = 0.0;


  /** Creates a Weibull distribution with a scale of 1, a shape of 2 and a shift of 0. */
  public WeibullDist ()
  {
    this (DEFAULT_SCALE, DEFAULT_SHAPE, DEFAULT_SHIFT);
  }

  /** Creates a Weibull distribution with parameters of scale s, shape k, and shift u. */
  public WeibullDist (double s, double k, double u)
  {
    // The domain starts at the shift u, so the lower bound of valid x values follows the shift
    // from construction on. Scale and shape are given 0 as their other bound; the shift has no
    // bounds.
    super (new XMLDouble ("domain", Double.valueOf(u), Double.valueOf(u), null),
           new XMLDouble ("scale", Double.valueOf(s), Double.valueOf(0), null),
           new XMLDouble ("shape", Double.valueOf(k), Double.valueOf(0), null),
           new XMLDouble ("shift", Double.valueOf(u), null, null)
    );
  }


  /** Sets the scale parameter for the distribution.  The scale parameter should be greater than zero.
  @exception IllegalArgumentException if Scale <= 0.
  */
  public void setScale (double s)
  {
    if (s <= 0) throw new IllegalArgumentException ("Scale " + s + " <= 0.");
    setParameter (SCALE, s);
  }

  /** Gets the scale parameter for the distribution. */
  public double getScale ()
  {
    return (getParameter (SCALE).doubleValue());
  }

  /** Sets the shape parameter for the distribution.  The shape parameter should be greater than zero.
  @exception IllegalArgumentException if Shape <= 0.
  */
  public void setShape (double k)
  {
    if (k <= 0) throw new IllegalArgumentException ("Shape " + k + " <= 0.");
    setParameter (SHAPE, k);
  }

  /** Gets the shape parameter for the distribution. */
  public double getShape ()
  {
    return (getParameter (SHAPE).doubleValue());
  }

  /** Sets the shift parameter for the distribution.  The shift is the lower bound of the domain;
    functionCDF returns 0 for values less than the shift. */
  public void setShift (double u)
  {
    setParameter (SHIFT, u);
    // The domain lower bound must follow the shift, because functionCDF compares x against it.
    setDomainLowerBound (u);
  }

  /** Gets the shift parameter for the distribution. */
  public double getShift ()
  {
    return (getParameter (SHIFT).doubleValue());
  }

  /**
  * The values for Weibull distributions must be greater than the shift.
  * getShift () gives the correct value.
  */
  public void setParameter (int index, Number value)
  {
    // Setting SHIFT by index also moves the domain lower bound, so the shift and the domain never
    // drift apart whichever setter is used.
    super.setParameter(index, value);
    if (index == SHIFT)
      setDomainLowerBound(value.doubleValue());
  }


  /** Calculates coefficient of variation for a given shape parameter.
   * @param shape The shape parameter.
   * @return CV The coefficient of variation.
   */
  private double computeCoefficientOfVariationForShape (double shape)
  {
    double CV;
    // A negative shape gives a fixed small CV of 0.01 rather than a gamma of a negative argument.
    if (shape < 0) return (0.01);

    // Calculate the standard deviation for the distribution.  The variance
    // and standard deviation should be positive as the shape should be between
    // 1 and around 3.6.  The shift should be zero.
    double temp1 = Math.exp (BetaDist.gammaln (1 + 2 / shape));
    double temp2 = Math.exp (BetaDist.gammaln (1 + 1 / shape));
    // CV = sqrt(gamma(1+2/k) / gamma(1+1/k)^2 - 1). For shape 1 this is sqrt(2/1 - 1) = 1. For
    // shape 2 it is sqrt(1/0.7854 - 1) = 0.523.
    CV = Math.sqrt (Math.abs (temp1 / (temp2 * temp2) - 1));
    return (CV);
  }

  /** Calclates the shape to use for a particular coefficient of variation.
   * @param cv The coefficient of variation
   * @return shape The suggested shape variation. */
  private double computeShapeGivenCoefficientOfVariation (double cv)
  {
    // A shape of 0 would be rejected by setShape. fitToMoments never reaches this branch, because
    // it raises cv to at least 0.1.
    if (cv <= 0)
    {
      return (0.0);
    }
    /* estimate shape with secant iteration */
    double b2, b1;
    double CV2 = 0.;
    double CV1;
    double sdcvdb, bt;
    // The secant method needs two starting shapes. For cv = 0.5 the first is 0.5^-0.875 = 1.834
    // and the second is 0.95 * 1.834 = 1.742.
    b2 = Math.pow (cv, -0.875);
    b1 = 0.95 * b2;
    CV1 = computeCoefficientOfVariationForShape (b1);
    for (int i = 0; i < 100; i++)
    {
      CV2 = computeCoefficientOfVariationForShape (b2);
      sdcvdb = CV2-CV1;
      // The loop stops when successive CVs differ by less than 1e-4. Otherwise it stops after 100
      // steps and returns the last shape as it stands.
      if (Math.abs (sdcvdb) < 1.e-4) break;
      bt = sdcvdb / (b2-b1);
      b1 = b2;
      CV1 = CV2;
      // Secant step: the shape moves by the CV error divided by the slope between the last two
      // points.
      b2 = b2 - (CV2 - cv) / bt;
    }
    return (b2);
  }

  /** Returns the probability of the value x given the distribution and its parameters.  The
    probility is computed using the cumulative density function (CDF).
  */
  public double functionCDF (Double objX)
  {
    double temp;
    /* computes probability given x value */

    Double low = getDomainLowerBound ();
    // With no lower bound there is no way to tell whether x lies in the domain, so this is an
    // error rather than a missing value.
    if (low == null || isMissing (low))
    {
      throw new IllegalArgumentException ("The lower bound is not defined, which is invalid.");
    }
    else if (objX.doubleValue() < low.doubleValue())
    {
      return (0.);
    }
    else
    {
      try
      {
        temp = objX.doubleValue();
        temp = 1. - Math.exp (-1. * Math.pow ((temp - getShift()) / getScale(),
                              getShape()));
        // The result is kept within [0.00001, 0.99999]. At x equal to the shift the formula gives
        // 0, and 0.00001 is returned instead.
        if (temp >= 1.) temp = 0.99999;
        if (temp <= 0.) temp = 0.00001;
      }
      catch (ArithmeticException except)
      {
        return (getMissing());
      }
      return (temp);
    }
  }

  /** Returns the probability of the value x given the distribution and its parameters.  The
    probility is computed using the probability distribution function (PDF).
  */
  public double functionPDF (Double x)
  {
    double a = getScale(), b = getShape(), g = getShift(), temp;

    if (x.doubleValue() < g) return (0.);
    try
    {
      temp = b/a * Math.pow ( (x.doubleValue() - g)/a, b-1) *
             Math.exp (-1. * Math.pow ( (x.doubleValue() - g)/a, b));
      return (temp);
    }
    catch (ArithmeticException except)
    {
      return (getMissing());
    }
  }

  /** Function to calculate inverse CDF.
   * @param p Probability to output an X value for.
   * @return value The X value that has rank p.
   */
  public double functionInverseCDF (double p)
  {
    double temp;

    // The inverse is defined only for 0 < p < 1. As a worked case, scale 2, shape 3, shift 1 and p
    // = 0.5 give 2 * 0.6931^(1/3) + 1 = 2.770.
    if ( (p >= 1.) || (p <= 0.))
    {
      return (getMissing());
    }

    try
    {
      temp = getScale() * Math.pow (-1.*Math.log (1. - p), 1. / getShape()) +
             getShift();
      return (temp);
    }
    catch (ArithmeticException except)
    {
      return (getMissing());
    }
  }

  /** Esimtates the parameters for the Weibull distribution for an input data set
   * using linear regression.
   * @param data The data set to estimate the parameters for.  The data set
   *        must have the sample variable and the emperical variable set.
   * @param shift The shift to use for the Weibull distribution.
   * @return success True if the parameters were estimated, false otherwise.
   */
  public boolean estimateRegression (DataSet data, double shift)
  {
    int samplevar = data.getFitSampleVariable ();
    int empvar = data.getFitCDFVariable ();
    // Both fit variables must be set and must be different columns.
    if (samplevar < 0 || empvar < 0 || samplevar == empvar)
    {
      return (false);
    }

    // Every sample must be above the shift, since the regression takes log(x - shift).
    if (shift >= data.getSmallest (samplevar))
      return (false);
    else if (data.isAnyVariableDataMissing (samplevar) ||
             data.isAnyVariableDataMissing (empvar))
      return (false);
    else if (data.getSmallest (empvar) <= 0. ||
             data.getLargest (empvar) >= 1.)
    {
      return (false);
    }

    data.resetPtr ();
    DataSet samples = (DataSet) createRegressDataSet (data, shift);

    samplevar = samples.getFitSampleVariable ();
    empvar = samples.getFitCDFVariable ();

    // This is the least-squares slope of ln(x - shift) (column 1) on ln(ln(1/(1-F))) (column 0).
    // For a Weibull the slope is 1/shape and the intercept is ln(scale).
    double coeff = (samples.sumProduct (samplevar, empvar) -
                    samples.getSampleSize() * samples.mean (samplevar) *
                    samples.mean (empvar)) /
                   (samples.sumSquares (samplevar) -
                    samples.getSampleSize () * Math.pow (samples.mean (samplevar),2));

    double con = samples.mean (empvar) - coeff * samples.mean (samplevar);


    setScale (Math.exp (con));
    // A slope at or below zero makes setShape throw rather than return false.
    setShape (1. / coeff);
    setShift (shift);
    // This leaves the caller's data pointer at the first sample.
    data.resetPtr ();

    return (true);
  }

  /** Creates a data set for calculating the Weibull distribution with the
   * regression technique.
   * @param data The data set to create the regression data set for.
   * @param shift The shift that vill be used to estimate the parameters
   *        fo the Weibull distribution.
   */
  private DataSet createRegressDataSet (DataSet data, double shift)
  {
    // The data set has room for every input sample and two columns: the transformed CDF and the
    // transformed sample.
    DataSet newdata = new DataSet (data.getMaximumSampleSize(), 2);
    boolean notatend = true;
    double asample[] = new double[2];
    int samplevar, empvar;

    samplevar = data.getFitSampleVariable ();
    empvar = data.getFitCDFVariable ();
    data.resetPtr ();
    while (notatend)
    {
      // Samples equal to -999 are skipped.
      if (data.getCurrentValue (samplevar) != -999.)
      {
        asample = new double[2];
        // This transform makes the Weibull CDF linear: ln(ln(1/(1-F))) = shape * (ln(x - shift) -
        // ln(scale)).
        asample[0] = Math.log (Math.log (1. /
                          (1 - data.getCurrentValue (empvar))));
        asample[1] = Math.log ( (data.getCurrentValue (samplevar) - shift));
        newdata.addSample (asample);
      }
      notatend = data.next ();
    }
    // The empirical CDF transform (column 0) acts as the sample variable, and ln(x - shift)
    // (column 1) acts as the CDF variable.
    newdata.setFitSampleVariable (0);
    newdata.setFitCDFVariable (1);
    return (newdata);
  }

  /**
   * The fixed parameter is the shift.
   */
  protected boolean estimateParameters(DataSet data, double fixedParameter)
  {
    return(estimateRegression(data, fixedParameter));
  }

  /** Estimates the parameters for the distribution from the L-moments of the data.
  */
  public boolean fitToData (DataSet data)
  {
    // This always reports success. A failed fit shows up as an exception from fitToLMoments.
    fitToLMoments(data);

    return (true);
  }
  
  
  public void fitToMoments(double mean, double standardDeviation)
  {
    double coefficientOfVariation = standardDeviation / mean;
    // For example, the floor of 0.1 keeps the starting shape at no more than 0.1^-0.875 = 7.50.
    if (coefficientOfVariation < 0.1) 
    	coefficientOfVariation = 0.1;
    setShape (computeShapeGivenCoefficientOfVariation (coefficientOfVariation));
    // With the shift at 0, the mean equals scale * gamma(1 + 1/shape), so the scale is the mean
    // divided by that gamma.
    setScale (mean / Math.exp (BetaDist.gammaln (1 + 1 / getShape())));
    setShift (0.);
  }

  /**
  * Converts the l-moments of the data to parameter estimates for 
  * the distribution.
  */
  public void fitToLMoments(DataSet data)
  {
double LMoments[];
	
    // Only the first three entries are used below.
    LMoments = LMomentsMath.dataToLMoments(data, 3);
    fitToLMoments(LMoments);
  }
  
  
  public void fitToLMoments(double[] lmoments)
  {
	  
    // The shape k is a degree-6 polynomial in lmoments[2], built one power at a time. When
    // lmoments[2] = 0, k = 3.516.
    double k, temp, coefficients[] = new double[7];
    coefficients[0] =  3.516;
    coefficients[1] = -21.256;
    coefficients[2] =  98.52;
    coefficients[3] = -317.2;
    coefficients[4] =  622.8;
    coefficients[5] = -658.6;
    coefficients[6] =  285.3;
    k = coefficients[0];
    temp = lmoments[2];
    k += coefficients[1] * temp;
    temp *= lmoments[2];
    k += coefficients[2] * temp;
    temp *= lmoments[2];
    k += coefficients[3] * temp;
    temp *= lmoments[2];
    k += coefficients[4] * temp;
    temp *= lmoments[2];
    k += coefficients[5] * temp;
    temp *= lmoments[2];
    k += coefficients[6] * temp;
    // A k of 0 would make 1/k infinite. A negative k passes this check, but setShape then rejects
    // it.
    if (k == 0.)
      throw new IllegalArgumentException("k = 0.0");
    // The shape must be set first. The scale must also be set before the shift, because the shift
    // line reads getScale().
    setShape(k);
    temp = Math.exp(BetaDist.gammaln(1.0+1.0/k));
    // The scale comes from lmoments[1] = scale * (1 - 2^(-1/k)) * gamma(1 + 1/k), and the shift
    // from lmoments[0] = shift + scale * gamma(1 + 1/k).
    setScale(lmoments[1]/((1.-Math.pow(2., -1./k))*temp));
    setShift(lmoments[0]-getScale() * temp); 
  }
  
  
  /**
   * With scale 2, shape 3 and shift 1, the CDF at 2.5 is 1 - exp(-(0.75)^3) = 0.344, and the
   * inverse CDF of 0.5 is 2.770.
   */
  public static void main (String argv[])
  {
    WeibullDist weib = new WeibullDist (2., 3., 1.);
    System.out.println ("Weibull");
    System.out.println ("Distribution of 2.5 is " +
                        weib.functionCDF (Double.valueOf(2.5)));
    System.out.println ("Density of 2.5 is " +
                        weib.functionPDF (Double.valueOf(2.5)));
    System.out.println ("Exceedance of 2.5 is " +
                        weib.functionExceedance (Double.valueOf (2.5)));
    System.out.println ("Inverse CDF of 0.5 is " + weib.functionInverseCDF (0.5));
    System.out.println ("Coefficient Of Variation is " +
                        weib.computeCoefficientOfVariationForShape(weib.getShape()));
  }

  
}
