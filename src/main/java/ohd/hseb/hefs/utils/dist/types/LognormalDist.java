/*
 * Models a lognormal distribution by evaluating a cached normal distribution, whose mean and
 * standard deviation are those of the log of the variable, at the log of each value. The normal is
 * built lazily on first use and discarded whenever any parameter changes, so each probability call
 * rebuilds it first if needed. Fitting takes the sample mean and standard deviation of
 * log-transformed data.
 */
package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

/**
   This class merely implements a wrapper around the NormalDist
   class that uses the log transform, which is monotone.

**/

public class LognormalDist extends ContinuousDist
{

    final String CLASSNAME = "Normal";

    public final static int MEAN = 0;
    public final static int STDEV = 1;

    private NormalDist _wrappedNormal = null;

    public LognormalDist()
    {
	super(new XMLDouble("domain", Double.valueOf(0.), null, null),
	      new XMLDouble("mean", Double.valueOf(0.), null, null),
	      new XMLDouble("stdev", Double.valueOf(1.), Double.valueOf(0.), null));
    }

    public LognormalDist(double mean, double stdev)
    {
	// Each setter below also clears the cached normal, so it is built only from the final values.
	this();
	setMean(mean);
	setStandardDeviation(stdev);
    }

    private void initializeWrappedNormal()
    {
	// The cached normal is rebuilt only after setParameter has cleared it, keeping it in step with
	// the current mean and deviation.
	if (_wrappedNormal == null)
	    _wrappedNormal = new NormalDist(getMean(),
					    getStandardDeviation());
    }

    public void setMean(double mean)
    {
	setParameter(MEAN, mean);
    }

    public double getMean()
    {
	return getParameter(MEAN).doubleValue();
    }

    public void setStandardDeviation(double stdev)
    {
	setParameter(STDEV, stdev);
    }

    public double getStandardDeviation()
    {
	return getParameter(STDEV).doubleValue();
    }

    @Override
    public void setParameter(int index, Number value)
    {
	super.setParameter(index, value);
	// Clearing the cache on every index keeps stale normal parameters from being used.
	_wrappedNormal = null;
    }

    @Override
    public double functionCDF(Double value)
    {
	initializeWrappedNormal();
	return _wrappedNormal.functionCDF(Double.valueOf(Math.log(value.doubleValue())));
    }

    @Override
    public double functionPDF(Double value)
    {
	initializeWrappedNormal();
	// Dividing by x is the change-of-variables factor d(log x)/dx.
	return _wrappedNormal.functionPDF(Double.valueOf(Math.log(value.doubleValue()))) / value.doubleValue();
    }

    @Override
    public double functionInverseCDF(double prob)
    {
	initializeWrappedNormal();
	double tmp = _wrappedNormal.functionInverseCDF(prob);
	// A missing quantile from the normal is passed on instead of being exponentiated.
	if (isMissing(tmp))
	    return getMissing();
	return Math.exp(tmp);
    }

    private boolean estimateMaximumLikelihood(DataSet data)
    {
	// The log transform is applied to a copy, so the caller's data set is left unchanged.
	DataSet logData = new DataSet(data);
	
	logData.applyLogTransform(data.getFitSampleVariable());
	setMean(logData.mean(logData.getFitSampleVariable()));
	setStandardDeviation(Math.sqrt(logData.sampleVariance(logData.getFitSampleVariable())));

	return true;
    }

    @Override
    public boolean fitToData(DataSet data, double[] fitparms)
    {
	// The fit parameters argument is ignored and the log-moment estimate always reports success.
	return estimateMaximumLikelihood(data);
    }


}
