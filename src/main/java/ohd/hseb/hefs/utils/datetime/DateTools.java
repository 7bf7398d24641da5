package ohd.hseb.hefs.utils.datetime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.hefs.utils.Dyad;
import ohd.hseb.hefs.utils.arguments.DefaultArgumentsProcessor;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.util.misc.HCalendar;

/**
 *
 * Utility functions for working with Date Times
 */
public abstract class DateTools
{
	public static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");
	/**
	 * 12 hours in milliseconds; is12ZTime subtracts this and tests for a whole multiple of
	 * 86400000 (one day), so it compares absolute epoch time, not any calendar's zone. 43200000
	 * gives 0 (true), 129600000 gives 86400000 (true), and 43200001 gives 1 (false).
	 */
	public static final long BASIS_LONG_FOR_12Z_DETERMINATION = 43200000L;

	//Use a thread local variable in case different threads accidentally make
	//a call to getThreadSafeSimpleDateFormat at the same time (which
	//would likely not be thread safe at all.
	static ThreadLocal<HashMap<Dyad<String, TimeZone>, SimpleDateFormat>> _formattersThreadLocal
		= new ThreadLocal<HashMap<Dyad<String, TimeZone>, SimpleDateFormat>>(){
			// Each thread starts with its own empty cache, so no SimpleDateFormat instance is ever
			// shared across threads.
			@Override
			public HashMap<Dyad<String, TimeZone>, SimpleDateFormat> initialValue()
		{
			HashMap<Dyad<String, TimeZone>, SimpleDateFormat> formatters = new HashMap<Dyad<String, TimeZone>, SimpleDateFormat>();
			return formatters;
		}
	};

	/**
	 * 
	 *  Returns a simple date format that is thread safe.
	 * 
	 * @param pattern
	 * @param timeZone
	 * @return
	 */
	public static SimpleDateFormat getThreadSafeSimpleDateFormat(String pattern, TimeZone timeZone)
	{
		Dyad<String, TimeZone> dyad = new Dyad<String, TimeZone>(pattern, timeZone);
		// The cached instance is shared by every caller on this thread that uses the same pattern
		// and zone, so changing it (for example setLenient) affects later callers.
		SimpleDateFormat sdf = _formattersThreadLocal.get().get(dyad);
		if (sdf == null)
		{
			sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(timeZone);
			_formattersThreadLocal.get().put(dyad, sdf);
		}	
		
		return sdf;		
	}

	/**
	 * 
	 *  Returns a simple date format that is thread safe.
	 * 
	 * @param sdf
	 * @return
	 */
	public static SimpleDateFormat getThreadSafeSimpleDateFormat(SimpleDateFormat sdf)
	{
		// Only the pattern and time zone carry over; any other setting on the passed formatter is
		// not copied to the returned one.
		return getThreadSafeSimpleDateFormat(sdf.toPattern(), sdf.getTimeZone());
	}
	
	/**
	 * Check if a dateString is valid
	 * 
	 * @param dateString
	 * @param argProc
	 * @param oneTimeSeries - in case of relative time, provide a time series here 
	 * @return
	 */
	public static boolean isDateStrValid(String dateString, 
			DefaultArgumentsProcessor argProc, 
			TimeSeriesArray oneTimeSeries)
	{
		Calendar systemTime = GeneralTools.getSystemTime(argProc);

		// if dateString is relative to something other than fixed value, take the occurrence position
		for (String type: HEFSDateTools.RELATIVE_DATE_BASIS_STRINGS) {
			// The first relative basis string found decides the result; such strings are never
			// tried as fixed dates.
			if (dateString.indexOf(type) >=0) {
				if (HEFSDateTools.computeTime(systemTime, oneTimeSeries, dateString)!=null) {
					return true;
				}
				return false;
			}
		}
		
		if (HEFSDateTools.computeFixedDate(dateString)!=null) {
			return true;
		}
		return false;
		
	}

	/**
	 * Check if a date string is relative to the system time or not
	 * 
	 * @param dateString - input date string
	 * @return
	 */
	public static boolean isRelativeDateStr(String dateString) {
		for (String type: HEFSDateTools.RELATIVE_DATE_BASIS_STRINGS) {
			if (dateString.contains(type)) { return true; }
		}
		return false;
	}
	
	/**
	 * Check if a timeStep String is valid
	 * 
	 * @param stepStr - input timeStep String
	 * @return
	 */
	public static boolean isTimeStepStringValid(String stepStr) {
		// These are substring matches, so any text containing these words is accepted without
		// further parsing.
		if (stepStr.contains("period") || stepStr.contains("year") || stepStr.contains("month")) {
			return true;
		}
		
		long timeStepLong = HCalendar.computeIntervalValueInMillis(stepStr);
		// -999 is treated as the failure result of the interval parse.
		if (timeStepLong == -999L) {
			return false;
		}
		return true;
	}
	
	/**
	 * Can handle both fixed date or one of the relative date (e.g. "system time") and format it out
	 * 
	 * @param value - input date string, returned as is if it is one of the relative date strings
	 * @param format - format of the output string
	 * @return String of date in given format
	 */
	public static String formatDateStr(String value, String format)
	{
		// Null or empty input yields null rather than an exception.
		if(value == null || value.length() <= 0) { return null; }

		// value is one of the relative date
		if (isRelativeDateStr(value)) { return value; }

		// If computeTime returns null, longValue throws NullPointerException; isDateStrValid can
		// check the string first.
		return HCalendar.buildDateStr(HEFSDateTools.computeTime(null, null, value).longValue(), format);
	}
	
	/**
	 * Counts whole 24-hour spans, truncated toward zero: 36 hours gives 1 and -36 hours gives -1.
	 */
	public static int countNumberOfDaysBetweenTwoTimes(long start, long end)
	{	
		//long time is in milliseconds
		
	    return (int)((end-start)/86400000L);

	}

	/**
	 * 
	 * @param base - long value being the base for testing
	 * @param desiredHourOfDay - desired hour of day to be after basis
	 * @return long time value with the desired hour of day on or after the base.
	 */
	public static long computeTimeWithDesiredHourAfterBase(long base, int desiredHourOfDay)
	{

		Calendar cal = HCalendar.computeCalendarFromMilliseconds(base); 
		
		//Adjust to desired hour of day appropriately so that result is just after input base value.
		
		if(
				(cal.get(Calendar.HOUR_OF_DAY) > desiredHourOfDay) 
				||
				(
						cal.get(Calendar.HOUR_OF_DAY) == desiredHourOfDay 
						&&
						(cal.get(Calendar.MINUTE) > 0 || cal.get(Calendar.SECOND) > 0 || cal.get(Calendar.MILLISECOND) > 0)
						
						)
		  )
		{
			// Calendar.add rolls over month and year ends.
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		cal.set(Calendar.HOUR_OF_DAY, desiredHourOfDay);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTimeInMillis();
	}
	
	/**
	 * 
	 * @param base - long value being the base for testing
	 * @param desiredHourOfDay - desired hour of day to be before basis
	 * @return long time value with the desired hour of day before the base.
	 */
	public static long computeTimeWithDesiredHourBeforeBase(long base, int desiredHourOfDay)
	{

		Calendar cal = HCalendar.computeCalendarFromMilliseconds(base); 
		
		//Adjust to desired hour of day appropriately so that result is just before input base value.
		
		if(
				(cal.get(Calendar.HOUR_OF_DAY) < desiredHourOfDay) 
		  )
		{
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		
		cal.set(Calendar.HOUR_OF_DAY, desiredHourOfDay);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTimeInMillis();
	}
	
	/**
	 * 
	 * @param millis - 
	 * @return True if distance from millis time to start of day UTC / GMT is 12 hours
	 */
	public static boolean is12ZTime(long millis)
	{
		//Identify if input time is 12Z.
		return ((millis - BASIS_LONG_FOR_12Z_DETERMINATION)
				% 86400000L)  == 0;
		
	}
	
	/**
	 * Utility function equivalent to other is12ZTime.
	 * 
	 * @param cal
	 * @return
	 */
	public static boolean is12ZTime(Calendar cal)
	{
		return is12ZTime(cal.getTimeInMillis());
	}
	
	   /**
     * Truncates a given millisecond time to its hour. For example, a time with an hour minute second
     * of 06:14:25 becomes 06:00:00, and 06:45:45 also becomes 06:00:00.
     * 
     * @param time
     * @return
     */
    public static long findExactHour(long time)
    {
        // Keeps date and hour and zeroes only the smaller fields.
        Calendar cal = HCalendar.computeCalendarFromMilliseconds(time);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
    
    /**
	 * 
	 * @param basisTime - 
	 * @return long time value of the first 12Z millisecond time on or after 
	 * basis time parameter.
	 */
	public static long findFirstExact12ZTimeAfterOrOn(long basisTime)
	{
		// A basis exactly at 12:00:00.000 is returned unchanged.
		return DateTools.computeTimeWithDesiredHourAfterBase(basisTime, 12);
	}

    
    
}
