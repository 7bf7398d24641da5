package ohd.hseb.hefs.utils.dist.types;

import ohd.hseb.hefs.utils.xml.vars.XMLDouble;
import ohd.hseb.util.data.DataSet;

import org.apache.commons.math.FunctionEvaluationException;
import org.apache.commons.math.analysis.MultivariateRealFunction;
import org.apache.commons.math.optimization.GoalType;
import org.apache.commons.math.optimization.RealConvergenceChecker;
import org.apache.commons.math.optimization.RealPointValuePair;
import org.apache.commons.math.optimization.direct.NelderMead;

/**
 * Implementation of Wakeby distribution. Note: this distribution 
 * does not have a representation as a probability density function so the
 * pdf function is defined as returning missing values.
 */
public class WakebyDist extends ContinuousDist implements 
  MultivariateRealFunction, RealConvergenceChecker
{

  /**
   * Maximum number of optimization runs used when fitting.
   */
  public static int MAX_ITERATIONS = 10;

  /**
   * Index into array for alpha parameter.
   */
  public static final int ALPHA = 0;

  /**
   * Index into array for beta parameter.
   */
  public static final int BETA = 1;

  /**
   * Index into array for gamma parameter.
   */
  public static final int GAMMA = 2;

  /**
   * Index into array for delta parameter.
   */
  public static final int DELTA = 3;
  
  /**
   * Index into array for shift parameter.
   */
  public static final int SHIFT = 4;
  
  /**
   * Default value for alpha parameter.
   */
  public static final double DEFAULT_ALPHA = 1;

  /**
   * Default value for beta parameter.
   */
  public static final double DEFAULT_BETA = 1;

  /**
   * Default value for gamma parameter.
   */
  public static final double DEFAULT_GAMMA = 1;

  /**
   * Default value for delta parameter.
   */
  public static final double DEFAULT_DELTA = 1;

  /**
   * Default value for shift parameter.
   */
  public static final double DEFAULT_SHIFT = 0;

  /**
   * Data set being fitted.
   */
  private DataSet _fittedDataSet = null;

  /**
   * Lower bound on the shift when the shift is fitted; null otherwise.
   */
  private Double _lowerBoundOnShift = null;

  /**
   * Upper bound on the shift when the shift is fitted; null otherwise.
   */
  private Double _upperBoundOnShift = null;
  
  /**
   * Number of iterations of last optimization routine.
   */
  private int _numberOfIterationsOfLastOptimization = 0;
  
  /**
   * Creates a new instance of <code>WakebyDist</code>.
   */
  public WakebyDist()
  {
    this( new double[]{
        DEFAULT_ALPHA,
        DEFAULT_BETA, 
        DEFAULT_GAMMA, 
        DEFAULT_DELTA, 
        DEFAULT_SHIFT
        } );
  }

  /**
   * Creates a new instance of <code>WakebyDist</code> 
   * with the specified parameters.
   *
   * @param parameters parameter values to initialize Wakeby distribution with.
   * Parameter order is alpha, beta, gamma, delta, then shift.
   */
  public WakebyDist( double[] parameters )
  {
    // The array needs at least five entries, in the order alpha, beta, gamma, delta, shift; the
    // domain starts at the shift.
    super(new XMLDouble( "domain",parameters[ SHIFT], null, null ), 
        new XMLDouble( "alpha", parameters[ ALPHA ], null, null ), 
        new XMLDouble( "beta", parameters[ BETA ], null, null ), 
        new XMLDouble( "gamma", parameters[ GAMMA ], null, null ), 
        new XMLDouble( "delta", parameters[ DELTA ], null, null ),
        new XMLDouble( "shift", parameters[ SHIFT ], null, null ) );
  }

  /**
   * Gets the alpha parameter for Wakeby distribution.
   *
   * @return Alpha parameter for Wakeby distribution.
   */
  public double getAlpha()
  {

    return getParameter(0).doubleValue();
    
  }
  
  /**
   * Sets the alpha parameter for Wakeby distribution.
   *
   * @param alpha Alpha parameter for Wakeby distribution.
   */
  public void setAlpha(double alpha)
  {

    setParameter(ALPHA, alpha);
    
  }

  /**
   * Gets the beta parameter for Wakeby distribution.
   *
   * @return Beta parameter for Wakeby distribution.
   */
  public double getBeta()
  {

    return getParameter(BETA).doubleValue();
    
  }
  
  /**
   * Sets the beta parameter for Wakeby distribution.
   *
   * @param beta Beta parameter for Wakeby distribution.
   */
  public void setBeta(double beta)
  {

    setParameter(BETA, beta);
    
  }

  /**
   * Gets the gamma parameter for Wakeby distribution.
   *
   * @return Gamma parameter for Wakeby distribution.
   */
  public double getGamma()
  {
    return getParameter(GAMMA).doubleValue();
    
  }
  
  /**
   * Sets the gamma parameter for Wakeby distribution.
   *
   * @param gamma Gamma parameter for Wakeby distribution.
   */
  public void setGamma(double gamma)
  {

    setParameter(GAMMA, gamma);
    
  }

  /**
   * Gets the delta parameter for Wakeby distribution.
   *
   * @return Delta parameter for Wakeby distribution.
   */
  public double getDelta()
  {
    return getParameter(DELTA).doubleValue();
    
  }
  
  /**
   * Sets the delta parameter for Wakeby distribution.
   *
   * @param delta Delta parameter for Wakeby distribution.
   */
  public void setDelta(double delta)
  {

    setParameter(DELTA, delta);
    
  }

  /**
   * Gets the shift parameter for Wakeby distribution.
   *
   * @return Shift parameter for Wakeby distribution.
   */
  public double getShift()
  {
    return getParameter(SHIFT).doubleValue();
    
  }
  
  /**
   * Sets the shift parameter for Wakeby distribution.
   *
   * @param shift Shift parameter for Wakeby distribution.
   */
  public void setShift(double shift)
  {

    setParameter(SHIFT, shift);
    setDomainLowerBound( shift );
    
  }
  
  /**
   * Sets parameter associated with specified index.  This is
   * maintained for backwards compatibility, but it is better to
   * call the setAlpha(), setBeta(), setGamma(), setDelta(), or
   * setShift() methods directly. Makes sure the 
   * domain lower bound is automatically set properly when setting
   * the shift.
   *
   * @param index Index into array which accesses the correct
   * parameter.
   * @param value Parameter for distribution that is associated with the index.
   */
  public void setParameter( int index, Number value )
  {
    super.setParameter( index, value );
    if( index == SHIFT )
    {
      setDomainLowerBound( value.doubleValue() );
    }
    
  }

  /**
   * Sets the parameters for Wakeby distribution.
   *
   * @param values Parameters (values) for this distribution. Should contain 4 values
   * (alpha,beta,gamma,delta) or five values (alpha,beta,gamma,delta,shift).
   *
   * @return <code>true</code> if parameters are set;<code>false</code> otherwise.
   */
  public boolean setParameters( double[] values )
  {

    if( !areParametersValid( values ) )
    {
      return false;
    }
    
    // Values are written to storage slots 0 to length - 1 directly rather than through
    // setParameter. A four-value array therefore keeps the current shift, and a fifth value does
    // not move the domain lower bound.
    for( int i = 0; i < values.length; i++ )
    {
      
      ( (XMLDouble) getParameterStorageVar(i) ).set( values[ i ] );
      
    }
    
    return true;
    
  }

  /**
   * Tells if the maximum number of iterations used to find parameters have been
   * reached.
   *
   * @return <code>true</code> if maximum iterations are reached;
   * <code>false</code> otherwise.
   */
  public boolean isMaxIterations()
  {
    return (_numberOfIterationsOfLastOptimization >= MAX_ITERATIONS);
  }

  /**
   * Gets the cumulative distribution function (CDF) of the Wakeby distribution evaluated at
   * the specified value.
   *
   * @param dbl Number for which to evaluate the CDF.
   *
   * @return Wakeby distribution function evaluated at the specified number.
   */
  public double functionCDF( Double dbl )
  {
    
    // Below the shift the result is missing, not 0.
    if( dbl < getShift() )
    {

      return getMissing();

    }

    // When delta < 0 or gamma <= 0, values above shift + alpha / beta - gamma / delta give
    // missing. For beta > 0 and delta < 0 that value is the inverse CDF at 1.
    if( ( ( getDelta() < 0 ) || 
          ( getGamma() <= 0 ) ) &&
        ( dbl > getShift() + getAlpha() / getBeta() - getGamma() / getDelta() ) )
    {

      return getMissing();

    }
    
    //Bisection on the inverse CDF to a precision of .001.
    double lowerProb = 0, upperProb = 1;
    // Bisection assumes functionInverseCDF increases with p. Halving from width 1 stops after 10
    // steps (1/1024 < .001), so the returned midpoint is within about .0005 of the bracketed
    // probability.
    while( upperProb - lowerProb > .001 )
    {

      double p = ( upperProb + lowerProb ) / 2;

      double testValue = functionInverseCDF( p );

      if( testValue == dbl )
      {

        return p;

      }
      else if( testValue > dbl )
      {

        upperProb = p;

      }
      else 
      {

        lowerProb = p;

      }

    }

    return ( lowerProb + upperProb ) / 2;
    
  }

  /**
   * Gets the probability density function (PDF) of the Wakeby distribution evaluated at
   * the specified value. Not defined for Wakeby distribution so 
   * missing value is returned.
   *
   * @param dbl Number for which to evaluate the PDF
   *
   * @return Probability density function evaluated at the
   * specified number, which is not defined, so a missing
   * value is returned.
   */
  public double functionPDF( Double dbl )
  {
  
    return getMissing();

  }

  /**
   * Gets an x dimension value given a cumulative distribution function value.
   *
   * @param cdf Cumulative distribution function for which to evaluate x dimension value.
   *
   * @return X dimension value for the specified cdf.
   */
  public double functionInverseCDF(double cdf)
  {
    
    // x = shift + (alpha / beta)(1 - (1 - F)^beta) - (gamma / delta)(1 - (1 - F)^-delta). With all
    // defaults, F = .5 gives .5 - (1 - 2) = 1.5, and F = .1 gives .1 + .111 = .211.
    return getShift() + ( getAlpha() / getBeta() ) 
      * ( 1 - Math.pow( 1 - cdf, getBeta() ) ) 
        - ( getGamma() / getDelta() ) 
          * ( 1 - Math.pow( 1 - cdf, -1 * getDelta() ) );

  }
  
  /**
   * Fits a Wakeby distribution to given data.
   *
   * @param data Data to fit to.
   * @param fitParms Input array containing lower bound of shift variable in
   * fitParms[ 0 ]; the upper bound is the data minimum.
   * If null, a shift of 0 is used and the other parameters are fit.
   *
   * @return <code>true</code> if no problems; <code>false</code> otherwise.
   */
  public boolean fitToData( DataSet data, double[] fitParms )
  {

    try
    {
      
      optimizeFitToData( data, fitParms );
      
    }
    catch( Exception e )
    {
      
      // Any exception from the optimization is reported on standard error and turned into false.
      System.err.println( "Unable to fit Wakeby: " + e.getMessage() );
      return false;
      
    }
    
    return true;
    
  }
  
  /**
   * Optimizes a fit to the given data, passing on any exception thrown
   * during the optimization.
   *
   * @param data Data to fit to.
   *
   * @param fitparms Lower bound on shift in fitparms[ 0 ]. If null,
   * a shift of 0 is used and the other parameters are fit.
   */
  public void optimizeFitToData( DataSet data, double[] fitparms ) 
    throws Exception
  {

    //Setup everything for the optimization.
    
    _fittedDataSet = data;
    
    // A null fitparms fits only alpha, beta, gamma and delta, with the shift held at 0; otherwise
    // the shift is a fifth optimized value.
    boolean shiftFitted = (fitparms != null);
    double[] startingPoint;
    
    if( !shiftFitted )
    {

      // Clearing the bounds stops value() from reading a shift entry that four-value points do not
      // have.
      _lowerBoundOnShift = null;
      _upperBoundOnShift = null;
      
      setShift( 0 );

      //Starting point if we're not fitting the shift.
      startingPoint = new double[]{ 
        DEFAULT_ALPHA, 
        DEFAULT_BETA, 
        DEFAULT_GAMMA, 
        DEFAULT_DELTA };

    }
    else
    {
      
      _lowerBoundOnShift = fitparms[ 0 ];
      // The shift may not exceed the smallest sample, so every sample stays at or above the fitted
      // domain lower bound.
      _upperBoundOnShift = data.getSmallest(data.getFitSampleVariable());
      
      //Starting point if we are fitting the shift.
      startingPoint = new double[]{ 
        DEFAULT_ALPHA, 
        DEFAULT_BETA, 
        DEFAULT_GAMMA, 
        DEFAULT_DELTA, 
        DEFAULT_SHIFT };

    }
    
    //Fit the Wakeby by minimizing the maximum error between the
    //distribution and the data. When the shift is fitted, it is bounded
    //below by the given lower bound and above by the data minimum.
    NelderMead optimizer = new NelderMead();

    //The convergence checker for the optimizer directly 
    //implements this class, so there is no need to create a new one.
    optimizer.setConvergenceChecker( this );
    
    //Loop until we've converged.
    double previousObjFuncValue = 10;
    // Starting values 10 and 1 differ by more than .01, so at least one run happens and results is
    // set before it is used below.
    double currentObjFuncValue = 1;
    RealPointValuePair results = null;
    
    _numberOfIterationsOfLastOptimization = 0;

    // Each pass restarts Nelder-Mead from the previous best point. Passes stop when the best
    // objective changes by .01 or less, or after MAX_ITERATIONS passes.
    while( Math.abs( previousObjFuncValue - currentObjFuncValue ) > .01 )
    {
      
      previousObjFuncValue = currentObjFuncValue;
    
      // Passing this object makes value() the objective. It reads _fittedDataSet and the shift
      // bounds, so those fields must be set before this call, and one instance cannot run two fits
      // at once.
      results = optimizer.optimize( this, GoalType.MINIMIZE, startingPoint );

      currentObjFuncValue = results.getValue();
      startingPoint = results.getPoint();
      
      _numberOfIterationsOfLastOptimization++;
      
      //Stop once the maximum number of iterations is reached.
      if ( isMaxIterations() )
      {
        break;
      }
      
    }

    // Point entries follow the ALPHA to SHIFT index order; index SHIFT exists only when the shift
    // was fitted.
    setAlpha( results.getPoint()[ ALPHA ] );
    setBeta( results.getPoint()[ BETA ] );
    setGamma( results.getPoint()[ GAMMA ] );
    setDelta( results.getPoint()[ DELTA ] );
    
    if( shiftFitted )
    {
      setShift( results.getPoint()[ SHIFT ] );
    }
    else
    {
      setShift( 0 );
    }
    
    return;
    
  }
  
  /**
   * Tests to see if the given parameters are valid for this distribution.
   * 
   * @param parms Set of parameters used for optimizing the Wakeby.
   * 
   * @return <code>true</code> if the parameters are valid; <code>false</code> otherwise.
   */
  private boolean areParametersValid( double[] parms )
  {

    // Disallow alpha=gamma=0 (gives a line for inverse)
    if( ( parms[ ALPHA ] == 0 ) && ( parms[ GAMMA ] == 0 ) )
    {
      return false;
    }
        
    // Disallow combinations where (B+D) <= 0 and not all of beta, gamma and delta are 0.
    if( ( parms[ BETA ] + parms[ DELTA ] <= 0 ) && 
        ( ( parms[ BETA ] != 0 ) ||
          ( parms[ GAMMA ] != 0 ) || ( parms[ DELTA ] != 0 ) )  )
    {
      
      return false;
      
    }

    // Disallow combinations where gamma < 0 or alpha + gamma < 0.
    if ( ( parms[ GAMMA ] < 0 ) || ( parms[ ALPHA ] + parms[ GAMMA ] < 0 ) )
    {
      return false;
    }
      
    //Passed all tests.
    return true;
    
  }
  
  /**
   * Objective function for the optimizer: the maximum error between the
   * data set and a Wakeby distribution with the given parameters. A return
   * value of Double.MAX_VALUE indicates that the current set of parameters
   * does not allow for the simplex to continue searching. The objective should
   * be to minimize the value. 
   * 
   * @param currentParametersForOptimization Set of parameters used for
   * optimizing the Wakeby.
   * 
   * @return Value for the current set of parameters for the current Wakeby.
   * The "objective" of the optimizer is to try to minimize this function.
   * The function is the maximum difference between the current Wakeby 
   * distribution and the data points x values. If a set of parameters
   * is not valid, then a value of "Double.MAX_VALUE" is returned.
   * 
   * @throws FunctionEvaluationException Exception thrown if there are problems
   * evaluating the function to minimize (if any problems).
   * 
   * @throws IllegalArgumentException Exception thrown if there are problems
   * extracting current set of parameters (i.e., if the input parameter
   * array is incorrectly specified). 
   */
  public double value( double[] currentParametersForOptimization ) 
    throws FunctionEvaluationException, IllegalArgumentException
  {
    
    //Check all numerous conditions for the parameters to be valid.
    if ( !areParametersValid( currentParametersForOptimization ) )
    {
      return Double.MAX_VALUE;
    }
    
    double[] parametersToUse = currentParametersForOptimization;
    // Four-value points come from fits with a fixed shift. They are padded with a shift of 0
    // because the constructor reads five entries.
    if ( parametersToUse.length == 4 )
    {
      parametersToUse = new double[ 5 ];
      for( int i = 0; i < 4; i++ )
      {
        parametersToUse[ i ] = currentParametersForOptimization[ i ];
      }
      
      //Shift is fixed at zero.
      parametersToUse[ 4 ] = 0;

    }
    
    //When the shift is fitted, make sure it is within bounds.
    if( _lowerBoundOnShift != null )
    {
      // Out-of-range shifts get the worst possible value, so the simplex moves away from them.
      if ( ( currentParametersForOptimization[ 4 ] < _lowerBoundOnShift ) ||
           ( currentParametersForOptimization[ 4 ] > _upperBoundOnShift ) ) 
      {
        return Double.MAX_VALUE;
      }
    }

    //Create Wakeby distribution with the candidate parameters.
    WakebyDist dist = new WakebyDist( parametersToUse );

    //Maximum error between the data and the distribution.
    double error = _fittedDataSet.maximumError( 
        _fittedDataSet.getFitSampleVariable(),
        _fittedDataSet.getFitCDFVariable(), 
        dist );
    
    return error;
    
  }

  /**
   * Simple convergence criterion for the Nelder-Mead optimizer: converged when
   * every parameter changes by less than .001 between the previous and current point.
   * 
   * @param iteration Iteration of the current optimization run.
   * @param previous Previous point.
   * @param current Current point.
   * 
   * @return <code>true</code> if converged, <code>false</code> otherwise.
   */
  public boolean converged( int iteration, RealPointValuePair previous, 
      RealPointValuePair current )
  {
    
    // Converged only when every parameter moved by less than .001; the shift is compared only for
    // five-value points.
    if( Math.abs( previous.getPoint()[ ALPHA ] - 
        current.getPoint()[ ALPHA ] ) < .001 &&
      Math.abs( previous.getPoint()[ BETA ] - 
              current.getPoint()[ BETA ] ) < .001 &&            
      Math.abs( previous.getPoint()[ GAMMA ] -  
              current.getPoint()[ GAMMA ] ) < .001 &&                                    
      Math.abs( previous.getPoint()[ DELTA ] -  
              current.getPoint()[ DELTA ] ) < .001  &&
      ( previous.getPoint().length == 4 ||
        Math.abs( previous.getPoint()[ 4 ] -  
                current.getPoint()[ 4 ] ) < .001 ) )
    {
      
      return true;
      
    }
    
    return false;
    
  }

  /**
   * Test of Wakeby distribution. Prints sample function values of the default
   * distribution.
   *
   * @param argv Command line arguments; not used.
   */
  public static void main( String[] argv )
  {
    WakebyDist dist = new WakebyDist();
    
    System.out.println( "Wakeby" );
    // With the defaults the inverse CDF of .5 is 1.5, so this should print about .5.
    System.out.println( "Distribution of 1.5 is..." +
                        dist.functionCDF( 1.5 ) );
    // Prints the missing value, since the PDF is not defined for this distribution.
    System.out.println( "Density of 2.5 is..." + dist.functionPDF( 2.5 ) );
    System.out.println( "Exceedance of 2.5 is..." + dist.functionExceedance( 2.5 ) );
    System.out.println( "Inverse CDF of 0.5 is..." + dist.functionInverseCDF( .5 ) );
    System.out.println( "Inverse CDF of 0.4 is..." + dist.functionInverseCDF( .4 ) );
    System.out.println( "Inverse CDF of 0.1 is..." + dist.functionInverseCDF( .1 ) );
    
  }
  
}
