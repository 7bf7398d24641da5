package ohd.hseb.graphgen.calculator;

import java.util.HashMap;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.calculator.plugins.ProbabilitiesFunction;
import ohd.hseb.graphgen.calculator.plugins.QuantilesFunction;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.util.misc.SegmentedLine;

import org.apache.log4j.Logger;

public abstract class DefaultProbabilityBasedChartSeriesCalculator extends
		DefaultChartSeriesCalculator
{
	public static final String DISTRIBUTION_PARAMETER="distribution";
	
	public static final String EXCEEDANCE_PARAMETER="exceedance";
	
	public static final String MEMBER_WEIGHT_START="memberWeightStart";
	
	public static final String MEMBER_WEIGHT_PARAMETER="memberWeight";
	
	public static final String MEMBER_WEIGHT_END="memberWeightEnd";
	
	private static final Logger LOG=Logger.getLogger(DefaultProbabilityBasedChartSeriesCalculator.class);
	
	/**true if the exceedance parameter is on*/
	private boolean _exceedanceFlag=false;
	
	/**distribution identifier to use*/
	private String _distributionIdentifier="Empirical";
	
	private final HashMap<Integer,Float> _memberIndexToWeightMap=new HashMap<Integer,Float>();
	
	private int _memberWeightStart;
	
	private int _memberWeightEnd;

	public boolean getExceedanceFlag()
	{
		return _exceedanceFlag;
	}

	protected void setExceedanceFlag(boolean exceedanceFlag)
	{
		this._exceedanceFlag=exceedanceFlag;
	}

	public String getDistributionIdentifier()
	{
		return _distributionIdentifier;
	}

	protected void setDistributionIdentifier(String distributionIdentifier)
	{
		this._distributionIdentifier=distributionIdentifier;
	}

	/**gets the starting ensemble member index for weighting; or Integer.MIN_VALUE*/
	public int getMemberWeightStart()
	{
		return _memberWeightStart;
	}

	protected void setMemberWeightStart(int memberWeightStart)
	{
		this._memberWeightStart=memberWeightStart;
	}

	/**map of member indices to weights*/
	public HashMap<Integer, Float> getMemberIndexToWeightMap()
	{
		// This returns the live map, so changes made by the caller affect this calculator.
		return _memberIndexToWeightMap;
	}

	/**gets the ending ensemble member index for weighting; or Integer.MAX_VALUE*/
	public int getMemberWeightEnd()
	{
		return _memberWeightEnd;
	}

	protected void setMemberWeightEnd(int memberWeightEnd)
	{
		this._memberWeightEnd=memberWeightEnd;
	}
	
	/**gets the weight for the given ensemble member index*/
	public float getMemberWeight(int memberIndex)
	{
		// A member with no entry in the map gets a weight of 1.0.
		Float weight= _memberIndexToWeightMap.get(memberIndex);
		if(weight==null)
			return 1.0f;
		else
			return weight;
	}
	
	/**sets the weight for the  ensemble member index*/
	protected void setMemberWeight(int memberIndex, Float weight)
	{
		// A null weight removes the entry, so that member falls back to the default of 1.0.
		if(weight==null)
		{
			this._memberIndexToWeightMap.remove(memberIndex);
		}
		else
		{
			this._memberIndexToWeightMap.put(memberIndex, weight);
		}
	}
	
	public boolean areMemberWeightsDefined()
	{
		return (_memberIndexToWeightMap.size()>0);
	}
	
	/**processes the member weight parameters - gets the weight information from parameters and sets the
	 * internal member weight map, start, and end indices
	 * @throws ChartSeriesCalculatorException 
	 * */
	public void processMemberWeightsFromParameters() throws ChartSeriesCalculatorException
	{
		// Reset both bounds on every call so values from earlier parameters never carry over;
		// MIN_VALUE and MAX_VALUE mean "not provided".
		_memberWeightStart=Integer.MIN_VALUE;
		_memberWeightEnd=Integer.MAX_VALUE;
		
		//grab the start value for the member index weights list
		GenericParameter param= this.getParameters().getParameterWithName(MEMBER_WEIGHT_START);
		if(param!=null)
		{
			try
			{
				_memberWeightStart=Integer.parseInt(param.getValue());
			}
			catch(NumberFormatException e)
			{
				throw new ChartSeriesCalculatorException("Member start index, '"+param.getValue()+"', is not an integer.");
			}
		}
		
		//grab the end value for the member index weights list
		param= this.getParameters().getParameterWithName(MEMBER_WEIGHT_END);
		if(param!=null)
		{
			try
			{
				_memberWeightEnd=Integer.parseInt(param.getValue());
			}
			catch(NumberFormatException e)
			{
				throw new ChartSeriesCalculatorException("Member end index, '"+param.getValue()+"', is not an integer.");
			}
		}
		
		//now grab any weight parameters and enter them into the map
		_memberIndexToWeightMap.clear();
		
		this.getParameters().flattenList(MEMBER_WEIGHT_PARAMETER);
		List<GenericParameter> parameters=this.getParameters().getParametersWithNameInOrder(MEMBER_WEIGHT_PARAMETER);
		if(parameters.size()>0 && _memberWeightStart==Integer.MIN_VALUE)
		{
			throw new ChartSeriesCalculatorException("Member weight parameters given but start index not provided.");
		}
		if(parameters.size() > 0 && _memberWeightEnd== Integer.MIN_VALUE)
		{
			throw new ChartSeriesCalculatorException("Member weight parameters given but end index not provided.");
		}
		//deparse the weight parameters into the map
		SegmentedLine valueSegmenter=new SegmentedLine(" ",false);
		for(int i=0;i<parameters.size();i++)
		{
			try
			{
				valueSegmenter.segmentLine(parameters.get(i).getValue());
				// Each weight value must be "index weight" separated by a space; for example "3
				// 0.5" gives member 3 a weight of 0.5.
				if(valueSegmenter.getNumberOfSegments()!=2)
				{
					throw new ChartSeriesCalculatorException("Member weight parameter '"+parameters.get(i)+"' is not valid: must have exactly 2 parts.");
				}
				
				// A bad number in either part throws NumberFormatException, which the catch below
				// turns into a calculator exception.
				int index=Integer.parseInt(valueSegmenter.getSegment(0));
				float value=Float.parseFloat(valueSegmenter.getSegment(1));
				//validate the index
				if(index<_memberWeightStart || index>_memberWeightEnd)
				{
					throw new ChartSeriesCalculatorException("Member weight index, "+index+", is outside start-end bounds, "+_memberWeightStart+" - "+_memberWeightEnd);
				}
				
				//store into map
				this._memberIndexToWeightMap.put(index, value);
			}
			catch(NumberFormatException e)
			{
				throw new ChartSeriesCalculatorException("Member weight parameter '"+parameters.get(i)+"' is not valid: "+e.getMessage());
			}
		}
		
	}
	
	/**prepares the quantiles function based on the calculator parameters and the 
	 * given time series arrays from which to display the data
	 * @throws ChartSeriesCalculatorException 
	 * */
	protected QuantilesFunction prepareQuantilesFunction(TimeSeriesArrays ts) throws ChartSeriesCalculatorException
	{
		QuantilesFunction function=new QuantilesFunction();
		//load the distribution parameter
		GenericParameter distParm=this.getParameters().getParameterWithName(DISTRIBUTION_PARAMETER);
		// An absent or empty value keeps the current identifier ("Empirical" unless set earlier)
		// and leaves the function's own default.
		if(distParm!=null && distParm.getValue().length() >0)
		{
		   _distributionIdentifier=distParm.getValue();
		   function.setDistributionIdentifier(_distributionIdentifier);
		}
			
		//load the exceedance flag
		GenericParameter parm=this.getParameters().getParameterWithName(EXCEEDANCE_PARAMETER);
		if(parm!=null && parm.getValue().length() > 0)
		{
			try
			{
				// Any value other than "true" (in any case) gives false.
				_exceedanceFlag=Boolean.parseBoolean(parm.getValue());
				function.setExceedanceFlag(_exceedanceFlag);
			}
			catch(Exception e)
			{
				throw new ChartSeriesCalculatorException("Parameter exceedance = '"+parm.getValue()+"', is specified but is invalid; it must be true or false.");
			}
		}
		
		//load the member weights
		this.processMemberWeightsFromParameters();
		// Weights go to the function only when they fit the series; otherwise the function gets no
		// map and a warning is logged.
		if( this.areWeightsPresentAndValid(ts))
			function.setMemberIndexToWeightMap(_memberIndexToWeightMap);
		
	    return function;
	}

	/**prepares the probabilities function based on the calculator parameters and the 
	 * given time series arrays from which to display the data 
	 * @throws ChartSeriesCalculatorException 
	 * */
	protected ProbabilitiesFunction prepareProbabilitiesFunction(final TimeSeriesArrays ts) throws ChartSeriesCalculatorException
	{
		ProbabilitiesFunction function=new ProbabilitiesFunction();
		//load the distribution parameter
		GenericParameter distParm=this.getParameters().getParameterWithName(DISTRIBUTION_PARAMETER);
		if(distParm!=null && distParm.getValue().length() > 0)
		{
			_distributionIdentifier=distParm.getValue();
			function.setDistributionIdentifier(_distributionIdentifier);
		}
		
		//load the exceedance flag
		GenericParameter parm=this.getParameters().getParameterWithName(EXCEEDANCE_PARAMETER);
		if(parm!=null && parm.getValue().length() > 0)
		{
			try
			{
				_exceedanceFlag=Boolean.parseBoolean(parm.getValue());
				function.setExceedanceFlag(_exceedanceFlag);
			}
			catch(Exception e)
			{
				throw new ChartSeriesCalculatorException("Parameter exceedance = '"+parm.getValue()+"', is specified but is invalid; it must be true or false.");
			}
		}
		//load the member weights
		this.processMemberWeightsFromParameters();
		// Same rule as for quantiles: invalid weights are left off and logged, not thrown.
		if( this.areWeightsPresentAndValid(ts))
			function.setMemberIndexToWeightMap(_memberIndexToWeightMap);
		
		return function;
		
	}
	
	/**checks if the Weight parameters are defined and valid on the given timeseries;
	 * throws exception if there is a problem
	 * */
	public void checkValidityOfWeightParameters(final TimeSeriesArrays ts) throws ChartSeriesCalculatorException
	{
		//if the start and end aren't there, but weights are defined, it's a problem; don't calculate
		//with weights
		if(! (_memberWeightStart != Integer.MIN_VALUE
				&& _memberWeightEnd != Integer.MAX_VALUE)
				&& areMemberWeightsDefined() )
		{
			throw new ChartSeriesCalculatorException("Not using weights: Weights are defined in parameters, "+
				"but start and end member indices are not.");
		}
		else
		{
			//check that the indices of the time series are within range
			if(ts.size()==1)
			{
				throw new ChartSeriesCalculatorException("Not using weights: The time series used in calculations has only one member.");
			}
			// An empty series array yields {MAX_VALUE, MIN_VALUE}, which passes both range checks
			// below.
			int[] extremeIndices= DefaultProbabilityBasedChartSeriesCalculator.findExtremeMemberIndices(ts);
			// Any single member with index -1 makes the minimum -1, so this check covers every
			// series.
			if(extremeIndices[0]==-1)
			{
				throw new ChartSeriesCalculatorException("Not using weights: At least one time series is not a member of an ensemble (index is -1).");
			}
			else
			{
				if(extremeIndices[0] < _memberWeightStart)
				{
					throw new ChartSeriesCalculatorException("Not using weights: Smallest time series ensemble member index, "+extremeIndices[0]+", is smaller than start index for weights, "+_memberWeightStart+".");
				}
				else if(extremeIndices[1] > _memberWeightEnd)
				{
					throw new ChartSeriesCalculatorException("Not using weights: Largest time series ensemble member index, "+extremeIndices[1]+", is larger than end index for weights, "+_memberWeightEnd+".");
				}
								
				//as far as we can tell, the weights are OK
			}
		}
		
	}
	
	/**returns true if the weights are defined and are compatible with the given time series*/
	public boolean areWeightsPresentAndValid(TimeSeriesArrays ts)
	{
		try
		{
			// With no weights defined there is nothing to check, and the result is true.
			if(areMemberWeightsDefined())
			{
				checkValidityOfWeightParameters(ts);
			}
		}
		catch(Exception e)
		{
			// Problems are turned into a warning and a false result; callers then compute without
			// weights.
			e.printStackTrace();
			LOG.warn(e.getMessage());
			return false;
		}
		return true;
	}
	
	/**finds the indices of the extreme time series in the given array; returns {low,hi}; if
	 * the time series array has no ensemble member objects, then {-1,-1} is returned*/
	public static int[] findExtremeMemberIndices(TimeSeriesArrays ts)
	{
		// These start at the opposite extremes so the first series sets both; for indices {2, 5,
		// 3} the result is {2, 5}.
		int[] extremes=new int[]{Integer.MAX_VALUE,Integer.MIN_VALUE};
		for(int i=0;i<ts.size();i++)
		{
			if(ts.get(i).getHeader().getEnsembleMemberIndex() < extremes[0])
			{
				extremes[0]=ts.get(i).getHeader().getEnsembleMemberIndex();
			}
			if(ts.get(i).getHeader().getEnsembleMemberIndex() > extremes[1])
			{
				extremes[1]=ts.get(i).getHeader().getEnsembleMemberIndex();
			}
		}
		return extremes;
	}
}
