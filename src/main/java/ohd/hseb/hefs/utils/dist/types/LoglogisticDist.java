package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

import org.apache.commons.math.FunctionEvaluationException;
import org.apache.commons.math.analysis.MultivariateRealFunction;
import org.apache.commons.math.optimization.GoalType;
import org.apache.commons.math.optimization.RealConvergenceChecker;
import org.apache.commons.math.optimization.RealPointValuePair;
import org.apache.commons.math.optimization.direct.MultiDirectional;

public class LoglogisticDist extends ContinuousDist implements MultivariateRealFunction, RealConvergenceChecker
{

    private static final int SCALE = 0;

    private static final int SHAPE = 1;

    private static final int SHIFT = 2;

    private static final double DEFAULT_SCALE = 1;

    private static final double DEFAULT_SHAPE = 2;

    private static final double DEFAULT_SHIFT = 0;

    /**
     * value() reads these fields, so optimizeFitToData must set them before optimizing, and one
     * instance runs one optimization at a time.
     */
    private DataSet _fittedDataSet = null;

    /**
     * Both null means the shift is not being fitted and the optimizer works on two parameters.
     */
    private Double _lowerBoundOnShift = null;
    private Double _upperBoundOnShift = null;
    


    public LoglogisticDist()
    {
	this(DEFAULT_SCALE, DEFAULT_SHAPE, DEFAULT_SHIFT);
    }

    public LoglogisticDist(double scale, double shape, double shift)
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

	if (index == SHIFT)
	    setDomainLowerBound(value.doubleValue());
    }

    @Override
    public double functionCDF(Double value) {
      //by definition, 0 will be returned for any x less than lower bound
      Double low = getDomainLowerBound();
      if( (low == null) || isMissing(low) )
	throw new IllegalArgumentException("The lower bound is not defined, which is invalid.");
      if (value < low)
	return 0;

      double temp;
      try {
	// CDF = 1/(1+((x-shift)/scale)^-shape); x-shift equal to scale gives 0.5.
	temp = 1/(1+Math.pow((value-getShift())/getScale(),-1*getShape()));
      } 
      catch (ArithmeticException except) {
	return getMissing();
      }
      // Results that round to exactly 0 or 1 are pulled just inside that range; only values below
      // the bound return exactly 0.
      if (temp == 1)
	temp = .99999;
      if (temp == 0)
	temp = 1e-5;
      return temp;
    }

    @Override
    public double functionPDF(Double x) {
      double a = getScale();
      double b = getShape();
      double g = getShift();
      double temp;
      if (x < g)
	return 0;
      try {
	temp = (b/a*Math.pow((x-g)/a,b-1))/Math.pow((1+Math.pow((x-g)/a,b)),2);
      } catch (ArithmeticException except) {
	return getMissing();
      }
      return temp;
    }

    @Override
    public double functionInverseCDF(double prob) {
      if (prob>=1 || prob <=0)
	return getMissing();
      double temp;
      try {
	// Inverse of the CDF: scale*(p/(1-p))^(1/shape)+shift; p = 0.5 gives scale+shift.
	temp = getScale()*Math.pow(prob/(1-prob),1.0/getShape())+getShift();
      } catch (ArithmeticException except) {
	return getMissing();
      }
      return temp;
    }
    
    /*
    Fits the distribution by linear regression. With CDF F, the log-logistic satisfies
    ln(x-shift) = ln(scale) + ln(F/(1-F))/shape, so ln(x-shift) is regressed on the log-odds of the
    empirical probability of each x-value; the intercept gives ln(scale) and the slope gives 1/shape.
  */
  private boolean estimateRegression(DataSet data, double shift) {
    //get samplevar and empvar
    int samplevar = data.getFitSampleVariable();
    // The sample and empirical-probability variables must be distinct, valid columns.
    int empvar = data.getFitCDFVariable();

    //verify the data
    if(samplevar<0 || empvar<0 || samplevar==empvar)
      return false;
    //must exceed shift, since the log of value - shift is taken
    if(shift>=data.getSmallest(samplevar))
      return false;
    //missing data is invalid
    if(data.isAnyVariableDataMissing(samplevar) || data.isAnyVariableDataMissing(empvar))
      return false;
    //empirical probabilities less than or equal to 0 or greater than or equal to 1 are invalid
    if(data.getSmallest(empvar)<=0 || data.getLargest(empvar)>=1)
      return false;

    //intialize the ptr for start of loop 

    //create temporary dataset for regression for empvar and samplevar pairs and set samplevar and empvar indicies
    data.resetPtr();
    // Column 0 holds the log-odds and column 1 the log of the shifted value, so the fit indices
    // are reset to that set.
    DataSet samples = createRegressDataSet(data, shift);
    samplevar = samples.getFitSampleVariable();
    empvar = samples.getFitCDFVariable();
    
    //fit pdf to sample data using regression
    double coeff = (samples.sumProduct(samplevar, empvar)-samples.getSampleSize()*samples.mean(samplevar)*
		    samples.mean(empvar))/
      (samples.sumSquares(samplevar)-samples.getSampleSize()*Math.pow(samples.mean(samplevar),2));
    
    // Least-squares slope and intercept: the slope estimates 1/shape and the intercept ln(scale).
    double con = samples.mean(empvar)-coeff*samples.mean(samplevar);
    
    // Set distribution data from the regression coefficients
    setScale(Math.exp(con));
    setShape(1/coeff);
    setShift(shift);
    // Leaves the caller's data pointer at the start again.
    data.resetPtr();
    return true;
  }

  //create data set for regression purposes: log-odds of the empirical probability and log of the shifted value
  private DataSet createRegressDataSet(DataSet data, double shift) {
    //create and initialize the new data set
    DataSet newdata = new DataSet(data.getMaximumSampleSize(),2);
    boolean notatend = true;
    double[] asample = new double[2];
    
    int samplevar = data.getFitSampleVariable();
    int empvar = data.getFitCDFVariable();
    
    data.resetPtr();    
    
    while(notatend) {
      asample = new double[2];
      // -999 marks a missing sample value, which is skipped.
      if(data.getCurrentValue(samplevar) != -999) { //ignore MissingData
	asample[0] = Math.log((1/(1/data.getCurrentValue(empvar)-1)));
	asample[1] = Math.log((data.getCurrentValue(samplevar)-shift));
	newdata.addSample(asample);
      }
      notatend = data.next();
    }

    //set indicies for regression calculations
    newdata.setFitSampleVariable(0); // x-axis
    newdata.setFitCDFVariable(1); // y-axis

    return newdata;
  }

  @Override
  protected boolean estimateParameters(DataSet data, double fixedShift)  {
    return estimateRegression(data, fixedShift);
  }


    public void optimizeFitToData(DataSet data, double[] fitparms) throws Exception
    {
        //set up the fitted dataset variable that will be used by the objective function
        _fittedDataSet = data;

        //set up the starting point for the optimization
        double[] startingPoint;

        /*
          if fitparms is null, we do NOT fit the location (shift), and therefore the third element will not be included 
          in the array, and it will only be 2 long
        */
	

        boolean shiftFitted = (fitparms != null);

	// Without fitparms the shift is fixed at zero and only scale and shape are searched.
	if (!shiftFitted)
	{
	    _lowerBoundOnShift = null;
	    _upperBoundOnShift = null;
	    setShift(0.0);
	    startingPoint = new double[] {1.0, 1.0};
	}
	else
	            //we will FIT for the location (shift), so add that element to the array
	{
	    // The shift is searched between fitparms[0] and the smallest sample, starting at their
	    // midpoint.
	    _lowerBoundOnShift = fitparms[0];
	    _upperBoundOnShift = data.getSmallest( data.getFitSampleVariable() );

	    //set the starting point for the shift to the mid point of the range between the min and max allowed
	    startingPoint = new double[] {1.0, 1.0, ( (_lowerBoundOnShift+_upperBoundOnShift) / 2.0 )};
	}


	MultiDirectional optimizer = new MultiDirectional();
	optimizer.setConvergenceChecker(this);

	// Minimizes value(), using this object both as objective and convergence checker.
	RealPointValuePair results = optimizer.optimize(this, GoalType.MINIMIZE, startingPoint);

	setScale(results.getPoint()[0]);
	setShape(results.getPoint()[1]);

	if (shiftFitted)
	{
	    setShift(results.getPoint()[2]);
	}
	
    }


    //this is our objective function, which will supply a single value to the optimization method
    public double value(double[] currentParametersForOptimization) throws FunctionEvaluationException, IllegalArgumentException {
        // Out-of-range points get the largest double as a penalty so the search moves away from
        // them.
        if(currentParametersForOptimization[0]<0 || currentParametersForOptimization[1]<0)
            return Double.MAX_VALUE;

        LoglogisticDist dist = null;

	// Relies on the bounds being non-null exactly when the point has a third element.
	if(_lowerBoundOnShift != null)
	{
	    if( currentParametersForOptimization[2] < _lowerBoundOnShift ||
		currentParametersForOptimization[2] > _upperBoundOnShift)
	    {
		return Double.MAX_VALUE;
	    }

	    dist = new LoglogisticDist(currentParametersForOptimization[0], 
				       currentParametersForOptimization[1],
				       currentParametersForOptimization[2]);
	}
	else
	{
	    dist = new LoglogisticDist(currentParametersForOptimization[0], currentParametersForOptimization[1], 0.0);
	}

	// The objective is the maximum error between the empirical CDF and the candidate distribution.
	return _fittedDataSet.maximumError( _fittedDataSet.getFitSampleVariable(), 
					    _fittedDataSet.getFitCDFVariable(),
					    dist);

    }


    public boolean converged(int iteration, RealPointValuePair previous, RealPointValuePair current)
    {
        // Convergence checks only scale and shape; the shift may still be moving.
        if( Math.abs( previous.getPoint()[0] - current.getPoint()[0] ) < 0.01 && Math.abs( previous.getPoint()[1] - current.getPoint()[1] ) < 0.01 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
