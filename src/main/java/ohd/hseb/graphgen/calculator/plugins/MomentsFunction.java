package ohd.hseb.graphgen.calculator.plugins;

import java.util.HashMap;

import ohd.hseb.graphgen.calculator.CalculatorHelper;
import ohd.hseb.util.data.DataSet;

/**
 * Computes a moment (mean, minimum, maximum or mean +/- standard deviation) across ensemble members for each time.
 */
public class MomentsFunction extends AbstractGraphGenCalculatorFunction
{
	public static final int VALUE_VARIABLE = 0;
	
	/**
	 * Caches one data set per time for the life of this instance. Successive options on the same
	 * instance reuse it rather than rescanning every member.
	 */
	private final HashMap<Long,DataSet> _timeToDataSetMap = new HashMap<Long,DataSet>();
	
	private String _option;
	
	private boolean _stdevPlus;

	@Override
	public void calculate() throws Exception
	{
		// adjust the output time series to have the same number of values as
		// the given time
		CalculatorHelper.adjustOutputTimeSeriesForPeriod(getInput(), getOutput());

		// for each time
		for (int j = 0; j < getOutput().size(); j++)
		{
			// get this time
			long time = getOutput().getTime(j);
			
			//for the given time, retrieve/compute the dataset for that time
			DataSet cdfDataSet = retrieveDataSetFromMapOrCreateNewOne(time);
			
			//get the moment based on the option given
			double momentValue = 0;
			// An option matching none of these branches leaves the moment at 0.
			if(_option.equalsIgnoreCase(MomentsChartSeriesCalculator.MEAN_PARAMETER))
			{
				momentValue = cdfDataSet.mean(VALUE_VARIABLE);
			}
			else if(_option.equalsIgnoreCase(MomentsChartSeriesCalculator.MINIMUM_PARAMETER))
			{
				momentValue = cdfDataSet.getSmallest(VALUE_VARIABLE);
			}
			else if(_option.equalsIgnoreCase(MomentsChartSeriesCalculator.MAXIMUM_PARAMETER))
			{
				momentValue = cdfDataSet.getLargest(VALUE_VARIABLE);
			}
			else if(_option.equalsIgnoreCase(MomentsChartSeriesCalculator.STDEV_PARAMETER))
			{
				double meanValue = cdfDataSet.mean(VALUE_VARIABLE);
				double stdev = cdfDataSet.standardDeviation(VALUE_VARIABLE);
				if(isStdevPlus() == true)
				{
					// E.g. mean 10 and stdev 2 give 12 here and 8 in the minus branch.
					momentValue = meanValue+stdev; 
				}
				else
				{
					momentValue = meanValue-stdev;
				}
			}
			
			// -999 marks a missing value
			if (momentValue == -999.0)
				momentValue = Double.NaN;
			getOutput().putValue(getInput()[0].getTime(j), (float) momentValue);
		}
	}
	
	public DataSet computeDataSet(long time)
	{
		// One slot per member and one variable. Members lacking this time or holding NaN add no
		// sample, so statistics use only the values present.
		DataSet cdfDataSet = new DataSet(getInput().length, 1);
		
		// for each ensemble member
		for (int k = 0; k < getInput().length; k++)
		{
			// get time series
			int index = getInput()[k].indexOfTime(time);

			// if time is available in this time series
			if (index != -1)
			{
				double value = getInput()[k].getValue(index);
				
				// if value is not nan, add it
				if (!Double.isNaN(value))
				{	
					double[] asample = new double[1];
					asample[0] = value;
					cdfDataSet.addSample(asample);
				}
			}
		}
		return cdfDataSet;
	}

	/**
	 * @return the _option
	 */
	public String getOption()
	{
		return _option;
	}

	/**
	 * @return whether mean plus (rather than minus) standard deviation is computed
	 */
	public boolean isStdevPlus()
	{
		return _stdevPlus;
	}

	/**
	 * @param time
	 * @return the cached data set for the time, computed if not yet present
	 */
	private DataSet retrieveDataSetFromMapOrCreateNewOne(long time)
	{
		DataSet cdfDataSet = (DataSet)_timeToDataSetMap.get(time);
		if(cdfDataSet == null)
		{
			cdfDataSet = computeDataSet(time);
			_timeToDataSetMap.put(time, cdfDataSet);
		}
		return cdfDataSet;
	}

	/**
	 * @param option the _option to set
	 */
	public void setOption(String option)
	{
		this._option = option;
	}

	/**
	 * @param stdevPlus the _stdevPlus to set
	 */
	public void setStdevPlus(boolean stdevPlus)
	{
		this._stdevPlus = stdevPlus;
	}
}
