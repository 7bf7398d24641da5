/*
 * Represents a three-parameter gamma distribution whose scale, shape and shift are stored in the
 * base-class parameter list at indices 0, 1 and 2, with the shift kept equal to the domain lower
 * bound. The probability functions build a commons-math gamma from shape and scale on each call
 * and evaluate it at the value minus the shift. Parameters can be fitted from a mean and standard
 * deviation, from shifted sample moments, or from L-moments through rational approximations of the
 * shape. Each fitting path ends in the validating setters, so a non-positive shape or scale raises
 * IllegalArgumentException.
 */
package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.dist.LMomentsFittingDistribution;
import ohd.hseb.hefs.utils.dist.LMomentsMath;
import ohd.hseb.hefs.utils.dist.MomentsFittingDistribution;
import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.GammaDistribution;
import org.apache.commons.math.distribution.GammaDistributionImpl;
import org.apache.commons.math.special.Gamma;

/**
   The Gamma distribution. All moments exist; pdf approches zero far from the origin; skewness is always positive.

**/

public class GammaDist extends ContinuousDist implements MomentsFittingDistribution,
						       LMomentsFittingDistribution
{

    private static final int SCALE = 0;

    private static final int SHAPE = 1;

    private static final int SHIFT = 2;

    private static final double DEFAULT_SCALE = 1;

    private static final double DEFAULT_SHAPE = 2;

    private static final double DEFAULT_SHIFT = 0;

    public GammaDist()
    {
	this(DEFAULT_SCALE, DEFAULT_SHAPE, DEFAULT_SHIFT);
    }

    public GammaDist(double scale, double shape, double shift)
    {
	super(new XMLDouble("domain",
			    shift, 
			    shift,
			    null),
	      new XMLDouble("scale",
			 scale,
			 0.0,
			 null),
	      new XMLDouble("shape",
			 shape,
			 0.0,
			 null),
	      new XMLDouble("shift",
			 shift,
			 null,
			 null));

    }//end of constructor

    public void setScale(double scale)
    {
	if (scale <= 0)
	    throw new IllegalArgumentException("Scale "+scale+" <= 0.");

	setParameter(SCALE, scale);
    }

    public double getScale()
    {
	return getParameter(SCALE).doubleValue();
    }

    public void setShape(double shape)
    {
	if (shape <= 0)
	    throw new IllegalArgumentException("Shape "+shape+" <= 0.");

	setParameter(SHAPE, shape);
    }

    public double getShape()
    {
	return getParameter(SHAPE).doubleValue();
    }

    public void setShift(double shift)
    {
	setParameter(SHIFT, shift);

	setDomainLowerBound(shift);
    }

    public double getShift()
    {
	return getParameter(SHIFT).doubleValue();
    }

    @Override
    public void setParameter(int index, Number value)
    {
	super.setParameter(index, value);

	// Any route that changes the shift, including direct index-based calls, moves the domain lower
	// bound too, so the CDF and PDF cutoffs follow the support.
	if (index == SHIFT)
	    setDomainLowerBound(value.doubleValue());
    }

    @Override
    public double functionCDF(Double value)
    {
	// Below the shift the support is empty, so zero is returned without asking the library.
	if (value < getDomainLowerBound())
	    return 0.0;

	GammaDistribution wrapped = new GammaDistributionImpl(getShape(),
							      getScale());

	try
	{
	    return wrapped.cumulativeProbability(value-getShift());
	}
	catch (MathException except)
	{
	    // A library convergence failure is reported as the missing value rather than thrown.
	    return getMissing();
	}
    }

    @Override
    public double functionPDF(Double value)
    {

	if (value < getDomainLowerBound())
	    return 0;
	

	GammaDistribution wrapped = new GammaDistributionImpl(getShape(),
							      getScale());
	return wrapped.density(value-getShift());
    }

    @Override
    public double functionInverseCDF(double prob)
    {
	// Only the open interval (0,1) has a finite quantile; the endpoints and any out-of-range
	// probability give the missing value.
	if (prob <= 0 || prob >= 1)
	{
	    return getMissing();
	}

	GammaDistribution wrapped = new GammaDistributionImpl(getShape(),
							      getScale());

	try
	{
	    // The quantile of the unshifted gamma is moved back onto the shifted support.
	    return (wrapped.inverseCumulativeProbability(prob) + getShift());
	}
	catch (MathException except)
	{
	    return getMissing();
	}
    }

    @Override
    public void fitToMoments(double mean, double standardDeviation)
    {
	// The division runs before the check below, but a non-positive mean still ends in the
	// exception.
	double coefficientOfVariation = standardDeviation/mean;
	double cofvsq = coefficientOfVariation *
		      coefficientOfVariation;

	if (mean <=0 || coefficientOfVariation == 0)
	    throw new IllegalArgumentException("Either the mean, "+mean+
	       ", is negative or the coefficient of variation"+
		      coefficientOfVariation+" is 0.");
    
	// Matches mean = shape*scale and variance = shape*scale^2: mean 10 and sd 5 give cv^2 = 0.25,
	// shape 4 and scale 2.5.
	setShape(1/cofvsq);
	setScale(mean*cofvsq);
	// The shift is reset to zero, so callers that need another shift must set it afterwards.
	setShift(0);
    }

    public boolean estimateMethodOfMoments(DataSet data, double fixedShift)
    {
	// The shifted sample must stay non-negative, so the shift may not exceed the smallest sample
	// value; otherwise nothing is fitted and false is returned.
	if (fixedShift < 0 ||
	    fixedShift > data.getSmallest(data.getFitSampleVariable())) 
		return false;
	
	DataSet usedData = new DataSet(data);

	usedData.applyShiftTransform(data.getFitSampleVariable(),
				      (-1)*fixedShift);

	double mean = usedData.mean(usedData.getFitSampleVariable());

	double var = usedData.sampleVariance(usedData.getFitSampleVariable());

	fitToMoments(mean, Math.sqrt(var));

	// This must come after fitToMoments, which resets the shift to zero.
	setShift(fixedShift);

	return true;
    }

    @Override
    public boolean estimateParameters(DataSet data, double fixedShift)
    {
	// Invalid L-moments surface as an IllegalArgumentException; otherwise the result is always
	// true.
	estimateLMoments(data, fixedShift);

	return true;
    }

    @Override
    public boolean fitToData(DataSet data)
    {
	fitToLMoments(data);

	return true;
    }

    public void estimateLMoments(DataSet data, double shift)
    {
	// static constants for approximation
        double a1      = -0.308,
	       a2      = -0.05812,
	       a3      = 0.01765,
               b1      = 0.7213, 
	       b2      = -0.5947,
	       b3      = -2.1817,
               b4      = 1.2113;

	DataSet usedData = new DataSet(data);

	usedData.applyShiftTransform(usedData.getFitSampleVariable(),-1*shift);
	

	// find sample LMoments[0] is L1 and LMoments[1] is L2 && LMoments[2] is L3
	double[] lmoments = LMomentsMath.dataToLMoments(usedData,3);

	// Simply check to see if we are in the allowed LMoments area
	if (lmoments[0] <= lmoments[1] || lmoments[1] <= 0)
	    throw new IllegalArgumentException("Either lmoments[0] "+lmoments[0]+
		" <= lmoments[1] "+lmoments[1]+", or lmoments[1] <= 0.0.");

	// Check for coefficient of variation if it's over 1/2
	// then use one approximation if not use another
	double alpha;

        // The L-CV, L2/L1, lies in (0,1) after the check above and picks which rational
        // approximation of the shape is used.
        double cv = lmoments[1]/lmoments[0];

	if (cv >= 0.5) 
	{
	   // Approximation for the 1/2 <= coff var < 1
	   double t = 1.0 - cv;

	   alpha = t*(b1+t*b2)/(1.0+t*(b3+t*b4));
	} 
	else 
	{
	   // Approximation for the 0 < coff var < 1/2
	   double t = Math.PI*cv*cv;
	   alpha = (1.0+t*a1)/(t*(1.0+t*(a2+t*a3)));
	}

        // now there is a guess 
	// this is from the Gamma set [Alpha,Beta] equations
	setShape(alpha);
	// The gamma mean is shape*scale, and L1 is the mean of the shifted data, so scale = L1/shape.
	setScale(lmoments[0]/alpha);
	setShift(shift);
    }

    @Override
    public void fitToLMoments(DataSet data)
    {
	double[] lmoments = LMomentsMath.dataToLMoments(data,3);

	fitToLMoments(lmoments);
    }

    @Override
    public void fitToLMoments(double[] lmoments)
    {
	// static constants for approximation
        double eps     = 1.0e-6,
	       c1      = 0.2906,
	       c2      = 0.1882,
	       c3      = 0.0442,
               d1      = 0.36067, 
	       d2      = -0.59567,
	       d3      = 0.25361,
               d4      = -2.78861,
	       d5      = 2.56096,
               d6      = -0.77045,
	       pi3     = Math.PI*3.0;

	double rootpi = Math.sqrt(Math.PI);

	// The third entry is treated as a ratio bounded by 1 in magnitude rather than as a raw third
	// L-moment.
	double taul3 = Math.abs(lmoments[2]);
	
	if ( lmoments[1] <= 0 || taul3 >= 1 )
	    throw new IllegalArgumentException("Either lmoments[1] "+(lmoments[1])+
		" <= 0.0 "+ ", or lmoments[2] "+taul3+" >= 1.0.");

	double xi,alpha,beta,sd,t;

	double skewness;

	// A nearly symmetric sample sets skewness to zero, which ends in the exception below.
	if (  taul3 <= eps ) 
	{
	   xi     = lmoments[0];
	   sd     = lmoments[1]*rootpi;
	   skewness = 0;
	} 
	else 
	{

	   if (  taul3 >= 1.0/3 ) 
	   {
	      t = 1.0-taul3; 
	      alpha  = t*(d1+t*(d2+t*d3))/(1.0+t*(d4+t*(d5+t*d6)));
	   } 
	   else 
	   {
	      t = pi3*taul3*taul3;
	      alpha  = (1.0+t*c1)/(t*(1.0+t*(c2+t*c3)));

	   }

	   double rootalpha = Math.sqrt(alpha);
	   
	   // Gives beta = sqrt(pi)*L2*Gamma(alpha)/Gamma(alpha+1/2), the scale that reproduces L2 for
	   // shape alpha.
	   double part = Gamma.logGamma(alpha)-  Gamma.logGamma(alpha+.5);

	   beta   = rootpi*lmoments[1]*Math.exp(part);  
	   xi     = lmoments[0];
	   sd     = beta*rootalpha;
	   skewness = Math.signum(lmoments[2])*2/rootalpha;
	}

	if (skewness == 0) 
	{
	    throw new IllegalArgumentException("Skewness == 0.0, cannot calculate shape");
	} 
	else 
	{
	    // Since skewness = ±2/sqrt(alpha), the shape comes back as alpha; the scale is ±beta, so a
	    // negative third entry gives a negative scale, which setScale rejects.
	    setShape(4/(skewness*skewness));
	    setScale(sd*skewness/2.0);
	    // With sd = beta*sqrt(alpha) this reduces to L1 - alpha*beta, placing the lower bound so
	    // the fitted mean equals L1.
	    setShift(xi-2.0*sd/skewness);
	}	    
    }
 
}//end of GammaDist class
