package ohd.hseb.hefs.utils.tsarrays;

import com.google.common.base.Objects;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.wldelft.util.Period;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tsarrays.agg.AggregationTools;
import ohd.hseb.hefs.utils.tsarrays.agg.TimeSeriesAggregationException;
import ohd.hseb.util.misc.HCalendar;

public class TimeSeriesEnsemble extends TimeSeriesArrays implements Cloneable, Iterable<TimeSeriesArray>
{
	private TimeSeriesArray _memberTemplateTS;
	private String _ensembleId;
	private HashMap<Integer, long[]> _ensembleMemberIndexToTimesMap;
	private HashMap<Integer, double[]> _ensembleMemberIndexToValuesMap;
	private HashMap<Integer, double[]> _timeSeriesIndexToValuesMap; // values for a chosen time series index in the timeSeries, for each member of the ensemble
	
	public TimeSeriesEnsemble()
	{
		super(new DefaultTimeSeriesHeader().getClass(),50);
	}
	
	public TimeSeriesEnsemble(int initialCapacity)
	{
		super(new DefaultTimeSeriesHeader().getClass(),initialCapacity);
	}
	
	public TimeSeriesEnsemble(TimeSeriesArrays members) throws TimeSeriesEnsembleException
	{
		// The first series is cloned to seed the list. Each later one goes through addMember,
		// which checks it against that first member. members must hold at least one series.
		super(members.get(0).clone());

		// For each member of the array members
		// add it to this TimeSeriesArray.
		for (int i=1; i<members.size(); i++)
		{
			addMember(members.get(i));
		}
		_ensembleId = members.get(0).getHeader().getEnsembleId();
		validateConsistencyOfEnsembleMembers();
		// Sorting comes after validation, so an error message names members in their input order.
		synchronizeListOrderToMemberIndex();
	}
	
	public TimeSeriesEnsemble(String ensembleId, TimeSeriesArrays timeSeries) throws TimeSeriesEnsembleException
	{
		super(timeSeries.getHeaderClass(), 1);  // initial capacity of 1; grows as members are added
		for (int i=0; i<timeSeries.size(); i++)
		{
			// Objects.equal treats two nulls as equal, so a null ensembleId selects the series
			// that have no ensemble id.
			if (Objects.equal(ensembleId, timeSeries.get(i).getHeader().getEnsembleId()))
			{
				addMember(timeSeries.get(i));
			}
		}
		_ensembleId = ensembleId;
		validateConsistencyOfEnsembleMembers();
		synchronizeListOrderToMemberIndex();
	}
	
	/**
	 * Construct ensemble using a list of timeSeries. Only the time series whose ensemble id
	 * matches the requested ensemble id are added; the others are skipped.
	 * @param ensembleId
	 * @param timeSeries
	 * @throws TimeSeriesEnsembleException
	 */
	public TimeSeriesEnsemble(String ensembleId, List<TimeSeriesArray> timeSeries) throws TimeSeriesEnsembleException
	{
		// The header class comes from the first list element even when that element's ensemble id
		// does not match. The list must not be empty.
		super(timeSeries.get(0).getHeader().getClass(), 1);
		for (int i=0; i<timeSeries.size(); i++)
		{
			if (Objects.equal(ensembleId, timeSeries.get(i).getHeader().getEnsembleId()))
			{
				addMember(timeSeries.get(i));
			}
		}
		_ensembleId = ensembleId;
		validateConsistencyOfEnsembleMembers();
		synchronizeListOrderToMemberIndex();
	}
	
	public TimeSeriesEnsemble(TimeSeriesArray longSeries,
							  long forecastTime,
							  long numberOfValesPerMember,
							  int initialYear, // inclusive
							  int lastYear, // inclusive
							  boolean useHistoricalWaterYears,
							  String ensembleId) throws Exception
	{
		// The capacity equals the number of members, one per year with both ends inclusive.
		super(DefaultTimeSeriesHeader.class, lastYear-initialYear+1); // capacity set initially
		_ensembleId = ensembleId;
		
		int numberOfMembers = lastYear-initialYear+1;
		Calendar forecastTimeCal = HCalendar.computeCalendarFromMilliseconds(forecastTime);
	
		int firstCalendarYear = initialYear;
		// Calendar.MONTH is zero-based, so 9 is October. With water years, a forecast in October
		// or later takes its first member from the calendar year before initialYear. For example,
		// a November forecast with initialYear 1950 starts with data from November 1949.
		if (useHistoricalWaterYears && forecastTimeCal.get(Calendar.MONTH) >= 9)
		{
			firstCalendarYear--;
		}
		// size() doubles as the loop counter. Member k reads source year firstCalendarYear+k and
		// gets member index initialYear+k. For example, 1950 to 1952 gives 3 members with indexes
		// 1950, 1951 and 1952, whatever source year each one read.
		while (size() < numberOfMembers)
		{
			Calendar sourceCal = (Calendar) forecastTimeCal.clone();
			sourceCal.set(Calendar.YEAR, firstCalendarYear + size());
			// member data starts one time step after the forecast time in the source year
			long sourceStartMillis = sourceCal.getTimeInMillis() + longSeries.getHeader().getTimeStep().getStepMillis();
			int startIndex = longSeries.firstIndexAfterOrAtTime(sourceStartMillis);
			
			// The whole window of numberOfValesPerMember values from startIndex must lie inside
			// the long series. Otherwise the constructor throws, and no partial ensemble is
			// returned.
			if (sourceStartMillis < longSeries.getStartTime() || 
				startIndex < 0 || 
				startIndex+numberOfValesPerMember > longSeries.size())
			{
				throw new Exception("Ensemble could not be constructed for " + numberOfValesPerMember + " time steps starting one step after " + HCalendar.buildDateTimeTZStr(sourceCal) +
									", because the long time series, which starts on " + HCalendar.buildDateTimeTZStr(longSeries.getStartTime()) + " and ends on " +
									HCalendar.buildDateTimeTZStr(longSeries.getEndTime()) + ", does not include all the required data.");
			}
			
			TimeSeriesArray member = TimeSeriesArrayTools.prepareTimeSeries(longSeries); // data not copied, but all header information copied
			for (int i=0; i<numberOfValesPerMember; i++)
			{
				// Values are re-timed onto the forecast time, and the source-year times are
				// dropped. With a 6 hour step, value i lands at forecastTime+(i+1)*6h, so the
				// first value is at forecastTime+6h.
				member.putValue(forecastTime + (1+i)*longSeries.getHeader().getTimeStep().getStepMillis(), longSeries.getValue(startIndex+i));
			}
			((DefaultTimeSeriesHeader) member.getHeader()).setForecastTime(forecastTime);
			((DefaultTimeSeriesHeader) member.getHeader()).setEnsembleId(getEnsembleId()); 
			((DefaultTimeSeriesHeader) member.getHeader()).setEnsembleMemberIndex(initialYear+size());
			
			add(member);
		}
	}
	
	public TimeSeriesEnsemble(TimeSeriesEnsemble base, 
							  long forecastTime,
							  long startTime,
							  long endTime)
	{
		// Members are copied over the given window without any compatibility check.
		super(DefaultTimeSeriesHeader.class, base.size());
		
		_ensembleId = base.getEnsembleId();
		
		for (int i=0; i<base.size(); i++)
		{
			TimeSeriesArray baseTS = base.get(i);
			TimeSeriesArray member = TimeSeriesArrayTools.copyTimeSeries(baseTS, forecastTime, startTime, endTime);
			add(member);
		}
	}
	
	public List<TimeSeriesArray> asList()
	{
		return TimeSeriesArraysTools.convertTimeSeriesArraysToList(this);
	}
	
	public void isTimeSeriesCompatible(TimeSeriesArray ts) throws TimeSeriesEnsembleException
	{
		// An empty ensemble accepts any series, so the first member added sets the rules for all
		// the others.
		if (isEmpty())
		{
			return;
		}
		areTimeSeriesCompatible(ts, get(0));
	}
	
	public void validateConsistencyOfEnsembleMembers() throws TimeSeriesEnsembleException
	{
		for (int i=1; i<size(); i++)
		{
			try
			{
				isTimeSeriesCompatible(get(i));
			}
			catch (TimeSeriesEnsembleException ex)
			{
				throw(new TimeSeriesEnsembleException("Ensemble member with member index " +
						get(i).getHeader().getEnsembleMemberIndex() +
						" is not compatible with that with member index " +
						get(0).getHeader().getEnsembleMemberIndex() + ": " + ex.getMessage()));
			}
		}
	}
	
	public void applyTemplateToAllMembers() throws Exception
	{
		if (_memberTemplateTS == null)
		{
			return;
		}

		// Units are converted before the header fields are overwritten, and the members are
		// re-sorted afterwards.
		TimeSeriesArraysTools.convertUnits(this, _memberTemplateTS.getHeader().getUnit());
		for (int i=0; i<size(); i++)
		{
			DefaultTimeSeriesHeader hdr = (DefaultTimeSeriesHeader) get(i).getHeader();
			hdr.setEnsembleId(_ensembleId);
			hdr.setParameterId(_memberTemplateTS.getHeader().getParameterId());
			hdr.setParameterName(_memberTemplateTS.getHeader().getParameterName());
			hdr.setParameterType(_memberTemplateTS.getHeader().getParameterType());
			hdr.setLocationId(_memberTemplateTS.getHeader().getLocationId());
			hdr.setLocationName(_memberTemplateTS.getHeader().getLocationName());
			hdr.setLocationDescription(_memberTemplateTS.getHeader().getLocationDescription());
			String[] qualIds = new String[_memberTemplateTS.getHeader().getQualifierCount()];
			for (int j=0; j<_memberTemplateTS.getHeader().getQualifierCount(); j++)
			{
				qualIds[j] = _memberTemplateTS.getHeader().getQualifierId(j);
			}
			hdr.setQualifierIds(qualIds);
		}
		synchronizeListOrderToMemberIndex();
	}
	
	public void synchronizeListOrderToMemberIndex()
	{
		// Orders members by ascending header member index. Collections.sort is stable, so members
		// with equal indexes keep their current order.
		Comparator<TimeSeriesArray> comp = new Comparator<TimeSeriesArray>(){
			@Override
			public int compare(TimeSeriesArray o1, TimeSeriesArray o2)
			{
				if (o1.getHeader().getEnsembleMemberIndex() ==
					o2.getHeader().getEnsembleMemberIndex())
				{
					return 0;
				}
				else if (o1.getHeader().getEnsembleMemberIndex() <
						 o2.getHeader().getEnsembleMemberIndex())
				{
					return -1;
				}
				else
				{
					return 1;
				}
			}};
		
		List<TimeSeriesArray> tss = TimeSeriesArraysTools.convertTimeSeriesArraysToList(this);

		Collections.sort(tss,comp);
		// The list is emptied and rebuilt through addMember, so each member is checked again
		// against the first member in sorted order. A member that fails is reported and not
		// re-added.
		clear();
		for (TimeSeriesArray ts : tss)
		{
			try
			{
				addMember(ts);
			}
			catch (TimeSeriesEnsembleException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public TimeSeriesEnsemble generateSubSeries(long startTime, long endTime)
	{
		Period pd = new Period(startTime,endTime);
		try
		{
			// Building a new ensemble validates the sub-arrays again. Any failure gives null
			// instead of an exception.
			return new TimeSeriesEnsemble(super.subArrays(pd));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public int computeIndexOfFirstForecastValue() throws TimeSeriesEnsembleException
	{
		// A negative forecast time, including the Long.MIN_VALUE of an empty ensemble, means no
		// forecast time is defined.
		if (getEarliestForecastTime() < 0)
		{
			return -1; // no forecast time defined
		}
		
		long firstForecastValueTime = getEarliestForecastTime();
		if (firstForecastValueTime == Long.MIN_VALUE)
		{
			return -1;
		}
		
		// members share the same time locations, so the first member is searched
		for (int i=0; i<get(0).size(); i++)
		{
			if (get(0).getTime(i) == firstForecastValueTime)
			{
				return i;
			}
			else if (get(0).getTime(i) > firstForecastValueTime)
			{
				break;
			}
		}
		throw new TimeSeriesEnsembleException("Forecast basis time is defined, but cannot find " +
										"the first forecast value that should exist in the ensemble.");
	}
	
	public TimeSeriesEnsemble generateForecastedEnsemble() throws TimeSeriesEnsembleException
	{
		// This method assumes that all member time series will have the same time locations.
		return generateForecastedEnsemble(null);
	}
	
	public TimeSeriesEnsemble generateForecastedEnsemble(Long timeOfFirstValueInForecastedEnsemble) throws TimeSeriesEnsembleException
	{
		long firstValueTimeInMillis;
		if (timeOfFirstValueInForecastedEnsemble == null)
		{
			int forecastStartIndex = computeIndexOfFirstForecastValue();
			// An index of 0 means the ensemble already starts at its first forecast value. -1
			// means there is no forecast time. Either way this same object is returned, not a
			// copy.
			if (forecastStartIndex <= 0)
			{
				return this;
			}
			firstValueTimeInMillis = getEarliestForecastTime();
		}
		else
		{
			firstValueTimeInMillis = timeOfFirstValueInForecastedEnsemble.longValue();
		}
		// The window always ends at the end of the first member.
		TimeSeriesEnsemble subSeries = generateSubSeries(firstValueTimeInMillis,get(0).getEndTime());
		return subSeries;
	}

	/**
	 * Aggregates all members and builds a new ensemble from the aggregated time series.
	 * @return
	 * @throws TimeSeriesAggregationException 
	 */
	public TimeSeriesEnsemble aggregate(int type, long startDate, Long endDate, String timeStepStr) throws TimeSeriesAggregationException 
	{
		TimeSeriesArrays ts = AggregationTools.aggregate(this, startDate, endDate, timeStepStr, type);
		// TODO  Exception handling is the most insufficient here...probably should implement something clever
		// with a cause to propagate properly.
		try
		{
			return new TimeSeriesEnsemble(ts);
		}
		catch (TimeSeriesEnsembleException e)
		{
			e.printStackTrace();
			throw(new TimeSeriesAggregationException("INTERNAL ERROR: " + e.getMessage()));
		}
		
	}
	
	public void addMember(TimeSeriesArray ts) throws TimeSeriesEnsembleException
	{
		// This is the "guard" to prevent adding members which do not contain the same data set
		// information common as other members of the ensemble
		isTimeSeriesCompatible(ts);
		super.add(ts);
	}
	
	/*
	 * Note: this method avoids adding members to the ensemble one at a time, and calls
	 * super.addAll(ts) only at the end if there are no errors.
	 * @see nl.wldelft.util.timeseries.TimeSeriesArrays#addAll(nl.wldelft.util.timeseries.TimeSeriesArrays)
	 */
	public void addAllMembers(TimeSeriesArrays ts) throws TimeSeriesEnsembleException
	{
		if (ts.isEmpty())
		{
			return;
		}
		
		// validate all time series to be added as compatible with the first member
		for (int i=1; i<ts.size(); i++)
		{
			areTimeSeriesCompatible(ts.get(0), ts.get(i));
		}
		
		// validate the first series to be added as compatible with the previously contained members
		isTimeSeriesCompatible(ts.get(0));

		// if no errors yet---the new members are internally consistent,
		// then use the super class method to perform the add
		super.addAll(ts);
	}
	
	public double[] getEnsembleValuesForIndex(int index)
	{
		// to make it simpler for users, I am allowing the index to go to whatever the
		// highest position is in all the time series!
		if (index < 0 || index > get(0).size())
		{
			return null;
		}
		else
		{
			if (_timeSeriesIndexToValuesMap == null)
			{
				_timeSeriesIndexToValuesMap = new HashMap<Integer, double[]>();
			}
			
			if (_timeSeriesIndexToValuesMap.get(index) == null)
			{
				double[] values = new double[size()];
				for (int i=0; i<size(); i++)
				{
					values[i] = get(i).getValue(index);
				}
				return values;
			}
			else
			{
				return _timeSeriesIndexToValuesMap.get(index);
			}
		}
	}
	
	public double[] getEnsembleValuesForTime(long time, boolean exactMatchingTime)
	{
		if (size() == 0)
		{
			return null;
		}
		
		if (time < get(0).getStartTime() || time > get(0).getEndTime())
		{
			return null;
		}

		for (int index=0; index<get(0).size(); index++)
		{
			if (get(0).getTime(index) == time || 
				(!exactMatchingTime && get(0).getTime(index) > time))
			{
				return getEnsembleValuesForIndex(index);
			}
			else if (get(0).getTime(index) > time)
			{
				return null;
			}
		}
		return null;
	}	
	
	// convenience methods that apply to the whole ensemble too
	
	public long getStartTime()
	{
		if (!isEmpty())
		{
			return get(0).getStartTime();
		}
		else
		{
			// Long.MIN_VALUE marks an empty ensemble, and the other long getters return it too.
			return Long.MIN_VALUE;
		}
	}
	
	public long getEndTime()
	{
		if (!isEmpty())
		{
			return get(0).getEndTime();
		}
		else
		{
			return Long.MIN_VALUE;
		}
	}
	
	public long getForecastTime()
	{
		if (!isEmpty())
		{
			return get(0).getHeader().getForecastTime();
		}
		else
		{
			return Long.MIN_VALUE;
		}
	}
	
	public String getLocationId()
	{
		if (!isEmpty())
		{
			return get(0).getHeader().getLocationId();
		}
		else
		{
			return null;
		}
	}
	
	public String getParameterId()
	{
		if (!isEmpty())
		{
			return get(0).getHeader().getParameterId();
		}
		else
		{
			return null;
		}
	}
	
	public long getTimeStepMillis()
	{
		if (!isEmpty())
		{
			return get(0).getHeader().getTimeStep().getStepMillis();
		}
		else
		{
			return Long.MIN_VALUE;
		}
	}
	
	public int getTimeStepHours()
	{
		if (!isEmpty())
		{
			// Integer truncation: a 90 minute step gives 1, and a step shorter than an hour gives
			// 0.
			return (int) (get(0).getHeader().getTimeStep().getStepMillis()/(60d*60d*1000d));
		}
		else
		{
			return -1;
		}
	}
	
	public long[] getMemberTimes(int memberIndex)
	{
		if (_ensembleMemberIndexToTimesMap == null)
		{
			_ensembleMemberIndexToTimesMap = new HashMap<Integer, long[]>();
		}
		
		// Built on first request and cached by list position, not by header member index. Later
		// calls return the same array.
		if (_ensembleMemberIndexToTimesMap.get(memberIndex) == null)
		{
			long[] times = buildTimesFromTimeSeriesArray(get(memberIndex));
			_ensembleMemberIndexToTimesMap.put(memberIndex, times);
		}
		
		return _ensembleMemberIndexToTimesMap.get(memberIndex);
	}
	
	public double[] getMemberValues(int memberIndex)
	{
		if (_ensembleMemberIndexToValuesMap == null)
		{
			_ensembleMemberIndexToValuesMap = new HashMap<Integer,double[]>();
		}
		
		if (_ensembleMemberIndexToValuesMap.get(memberIndex) == null)
		{
			// Cached by list position in the same way as the member times.
			double[] ySeries = buildValuesFromTimeSeriesArray(get(memberIndex));
			_ensembleMemberIndexToValuesMap.put(memberIndex,ySeries);
		}
		
		return _ensembleMemberIndexToValuesMap.get(memberIndex);
	}

	// getters and setters
	
	public TimeSeriesArray getMemberTemplateTS()
	{
		return _memberTemplateTS;
	}
	public void setMemberTemplateTS(TimeSeriesArray memberTemplateTS)
	{
		this._memberTemplateTS = memberTemplateTS;
	}

	public String getEnsembleId()
	{
		return _ensembleId;
	}
	
	public void setEnsembleId(String ensembleId)
	{
		_ensembleId = ensembleId;
		// Every member header must be a DefaultTimeSeriesHeader, or the cast throws
		// ClassCastException.
		for (int i=0; i<size(); i++)
		{
			((DefaultTimeSeriesHeader) get(i).getHeader()).setEnsembleId(_ensembleId);
		}
	}
	
	public void setParameterId(String parameterId)
	{
		for (int i=0; i<size(); i++)
		{
			((DefaultTimeSeriesHeader) get(i).getHeader()).setParameterId(parameterId);
		}
	}
	
	@Override
	public TimeSeriesEnsemble clone()
	{
		TimeSeriesEnsemble ens = new TimeSeriesEnsemble(this.size());
		for (int i=0; i<size(); i++)
		{
			// Members are cloned, but the template series is shared by reference. setEnsembleId
			// then rewrites the id in every cloned header.
			ens.add(get(i).clone());
		}
		ens.setMemberTemplateTS(this._memberTemplateTS);
		ens.setEnsembleId(this._ensembleId);
		return ens;
	}

	public static long[] buildTimesFromTimeSeriesArray(TimeSeriesArray ts)
	{
		// the array should be checked elsewhere to make sure it is not empty here
		long[] times = new long[ts.size()];
		for (int j=0; j<ts.size(); j++)
		{
			times[j] = ts.getTime(j);
		}
		return times;
	}
	
	public static double[] buildValuesFromTimeSeriesArray(TimeSeriesArray ts)
	{
		// the array should be checked elsewhere to make sure it is not empty here
		double[] values = new double[ts.size()];
		for (int j=0; j<ts.size(); j++)
		{
			values[j] = ts.getValue(j);
		}
		return values;
	}
	
	public static void areTimeSeriesCompatible(TimeSeriesArray ts, TimeSeriesArray base) throws TimeSeriesEnsembleException
	{
		// Until proven otherwise, it is assumed that ts should belong in this TimeSeriesEnsemble
		
		if (base.getHeader().getForecastTime() != ts.getHeader().getForecastTime())
		{
			throw(new TimeSeriesEnsembleException("forecast times are different."));
		}
		if (base.getStartTime() != ts.getStartTime())
		{
			throw(new TimeSeriesEnsembleException("start times are different."));
		}
		if (base.getEndTime() != ts.getEndTime())
		{ 
			throw(new TimeSeriesEnsembleException("end times are different."));
		}
		// NOTE the list lengths are not compared
		if (base.getHeader().getLocationId().equalsIgnoreCase(ts.getHeader().getLocationId()) == false)
		{
			throw(new TimeSeriesEnsembleException("location ids are different."));
		}
		for (int qualIndex = 0; qualIndex < base.getHeader().getQualifierCount(); qualIndex++)
		{
			if (base.getHeader().getQualifierId(qualIndex).equalsIgnoreCase(ts.getHeader().getQualifierId(qualIndex)) == false)
			{
				throw(new TimeSeriesEnsembleException("qualifier ids at index " + qualIndex +
													" are different: " + 
													base.getHeader().getQualifierId(qualIndex) + " and " + 
													ts.getHeader().getQualifierId(qualIndex)));
			}
		}
		// Both might be null for traces
		if (GeneralTools.checkForFullEqualityOfObjects(base.getHeader().getEnsembleId(),ts.getHeader().getEnsembleId()) == false)
		{
			throw(new TimeSeriesEnsembleException("ensemble ids are different."));
		}
		if (base.getHeader().getTimeStep().isRegular() != ts.getHeader().getTimeStep().isRegular())
		{
			throw(new TimeSeriesEnsembleException("one isRegular differs."));
		}
		// this check is not necessary for irregular time series
		if (base.getHeader().getTimeStep().isRegular()
				&& base.getHeader().getTimeStep().getStepMillis() != ts.getHeader().getTimeStep().getStepMillis())
		{
			throw(new TimeSeriesEnsembleException("time steps are different."));
		}
		if (base.getHeader().getParameterId().equalsIgnoreCase(ts.getHeader().getParameterId()) == false)
		{
			throw(new TimeSeriesEnsembleException("time series data type is different(" + base.getHeader().getParameterId() + " and " + ts.getHeader().getParameterId() + ")."));
		}
		if (base.getHeader().getParameterType().compareTo(ts.getHeader().getParameterType()) != 0)
		{
			throw(new TimeSeriesEnsembleException("type of time series (acc or inst) is different; " + base.getHeader().getParameterType() + " and " + ts.getHeader().getParameterType() + "."));
		}
	}

	// make ensembles iterable over the time series members
	@Override
	public Iterator<TimeSeriesArray> iterator()
	{
		return new Iterator<TimeSeriesArray>()
		{
			int nextPosition = 0;
			@Override
			public boolean hasNext()
			{
				return nextPosition < size();
			}

			@Override
			public TimeSeriesArray next()
			{
				// next does not check hasNext, and remove is not supported.
				return get(nextPosition++);
			}

			@Override
			public void remove()
			{
				throw(new IllegalStateException("Cannot call remove on a TimeSeriesArrays."));
			} 
		};
	}

}
