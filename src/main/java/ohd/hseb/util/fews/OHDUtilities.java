package ohd.hseb.util.fews;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import ohd.hseb.measurement.RegularTimeSeries;
import ohd.hseb.util.MathHelper;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Class of static utility methods
 */

public final class OHDUtilities
{

	/**
	 * Checks if the current platform is Windows or not
	 */

	public static boolean isWindowsPlatform()
	{
		String os = System.getProperty("os.name");

		// When os.name is absent this reports false. The prefix test accepts any name that begins
		// with "Windows".
		return os != null && os.startsWith("Windows");
	}

	/**
	 * Converts the Linux path to windows path
	 */

	public static String getWindowsPath(String pathOnLinuxConvention)
	{
		StringBuilder strBuilder = new StringBuilder();
		char slash = '/';
		char backSlash = '\\';

		// Only '/' is replaced and every other character passes through, so "a/b/c" becomes
		// "a\b\c". A null path throws NullPointerException.
		for (int i = 0; i < pathOnLinuxConvention.length(); i++)
		{
			char currChar = pathOnLinuxConvention.charAt(i);

			if (currChar == '/')
			{
				strBuilder.append('\\');
			}
			else
			{
				strBuilder.append(currChar);
			}

		}

		return strBuilder.toString();
	}

	/**
	 * Returns a String representation for a double array, say double[]{0.1,
	 * 0.2}, its String form is "0.1 0.2".
	 * 
	 * @param dArray
	 *            double[] input double array
	 * @return String the String form of the double array
	 */
	public static String getStringLineFromDoubleArray(double[] dArray)
	{

		StringBuilder strBuilder = new StringBuilder();

		for (double d : dArray)
		{
			strBuilder.append(d).append(" ");
		}

		// Each value is followed by a space, and the trim removes the last one. An empty array
		// gives "". Values use Double.toString, so very small ones appear as, e.g., 1.0E-4.
		return strBuilder.toString().trim();
	}

	/**
	 * Returns a double array from a String
	 * 
	 * @param str
	 * @return
	 */
	public static double[] getDoubleArrayFromString(String str)
	{
		// An empty or blank input splits into a single empty token, which parseDouble rejects with
		// NumberFormatException.
		String[] strArray = OHDConstants.DELIMITER_PATTERN.split(str.trim());

		double[] doubleArray = new double[strArray.length];

		for (int i = 0; i < doubleArray.length; i++)
		{
			doubleArray[i] = Double.parseDouble(strArray[i]);
		}

		return doubleArray;
	}

	/**
	 * Construct a double[] array with right size.
	 * 
	 * @param dArray
	 * @param size
	 * @return double[]
	 */

	public static double[] getDoubleArrayRightSize(double[] dArray, int size)
	{
		// Copies the first size elements, e.g. {1, 2, 3} with size 2 gives {1, 2}. size must not
		// exceed dArray.length, or the copy throws ArrayIndexOutOfBoundsException.
		double[] newArray = new double[size];
		for (int i = 0; i < size; i++)
		{
			newArray[i] = dArray[i];
		}

		return newArray;
	}

	/**
	 * Prints out the traces
	 * 
	 */
	public static void printOutTraces()
	{
		try
		{
			// Throwing and catching a fresh exception captures the current call stack, so the
			// printed trace shows how this method was reached. Nothing propagates to the caller.
			throw new RuntimeException();
		}
		catch (RuntimeException e)
		{
			System.out.println("Runtime exception traces:");
			e.printStackTrace();
		}
	}

	/**
	 * Checks if numOne can be divisible by numTwo
	 * 
	 * @param numOne
	 *            int the larger number
	 * @param numTwo
	 *            int the smaller number
	 * @return boolean number true->the larger number numOne can be divided by
	 *         the smaller one, false->NOT!
	 */
	public static boolean isEvenMultiple(int numOne, int numTwo)
	{

		// Zero is checked first, so isEvenMultiple(0, n) is false for every n, including 0. For a
		// nonzero numOne, a numTwo of 0 throws ArithmeticException.
		if (numOne == 0)
		{
			return false;
		}
		else
		{
			// e.g. (24, 6) gives true and (24, 5) gives false.
			if (numOne % numTwo == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

	}

	/**
	 * If -10000 < float point < 10000, the Java will output the raw value
	 * instead of the scientific notation. For example, 0.001 will be out as
	 * 0.001, NOT 1.0E-4, which is what fortran exactly does. The experiment is
	 * told this point, we can do rounding here within this double limit.
	 * 
	 * @param val
	 *            double the floating point value
	 * @return the rounded double value
	 * 
	 */

	public static double getFortranPrecison(double val)
	{

		// decimal places here could be set arbitrarily.
		if (Math.abs(val) < 1)
		{
			// Decimal places shrink as magnitude grows. For example, 123.4567891 falls in the
			// below-1000 band and keeps 5 places, giving 123.45679.
			return MathHelper.roundToNDecimalPlaces(val, 8);
		}
		else if (Math.abs(val) < 10)
		{
			return MathHelper.roundToNDecimalPlaces(val, 7);
		}
		else if (Math.abs(val) < 100)
		{
			return MathHelper.roundToNDecimalPlaces(val, 7);
		}
		else if (Math.abs(val) < 1000)
		{
			return MathHelper.roundToNDecimalPlaces(val, 5);
		}
		else if (Math.abs(val) < 10000)
		{
			return MathHelper.roundToNDecimalPlaces(val, 4);
		}
		else
		{
			// Magnitudes of 10000 or more come back unchanged. So do NaN and infinities, since
			// every comparison above is false for them.
			return val;
		}

	}

	/**
	 * Returns the rts through key inside the resultMap via some type. There may
	 * be several time series with variable types on one grid point,. In which
	 * case, if the input is "DQDT" with SMPG1_Range measurement unit, then only
	 * those with the "DQDT" type will be returned; if the input is "SCHP", then
	 * only those with the "SCHP" type will be returned.
	 * <p>
	 * For example, if the input grid ID is 103 then all time series with
	 * key(103, XXXX, XXX) will be extracted, where the XXXX means any time
	 * series with length as four. After extraction, the DQDT or SCHP type can
	 * be determined as well.
	 * 
	 * @param resultMap
	 *            Map<String, RegularTimeSeries> the resulting map containing
	 *            all time series
	 * @param rtsType
	 *            String: "DQDT","SCHP","CNDN"
	 * @return RegularTimeSeries the matched time series, throw exception if no match
	 */

	public static RegularTimeSeries getRTSFromResultMap(Map<String, RegularTimeSeries> resultMap, String rtsType)
			throws Exception
	{
		// rtsType is placed inside a regular expression, so characters such as '.' or '+' act as
		// regex syntax. The ".*" on both sides turns the full-string match into a substring
		// search. When several keys match, the first in the map's iteration order wins.
		Iterator<Map.Entry<String, RegularTimeSeries>> ite = resultMap.entrySet().iterator();

		while (ite.hasNext())
		{
			Map.Entry<String, RegularTimeSeries> entry = ite.next();

			if (entry.getKey().matches(".*" + rtsType + ".*"))
			{
				return entry.getValue();
			}
		}

		// Also reached for an empty map.
		throw new Exception("Inside resultMap, no time series " + rtsType);
	}

	/**
	 * Removes the rts through key inside the resultMap via some type. There may
	 * be several time series with variable types on one grid point,. In which
	 * case, if the input is "DQDT" with SMPG1_Range measurement unit, then only
	 * those with the "DQDT" type will be removed; if the input is "SCHP", then
	 * only those with the "SCHP" type will be removed.
	 * <p>
	 * For example, if the input grid ID is 103 then all time series with
	 * key(103, XXXX, XXX) will be extracted, where the XXXX means any time
	 * series with length as four. After extraction, the DQDT or SCHP type can
	 * be determined as well.
	 * 
	 * @param resultMap
	 *            Map<String, RegularTimeSeries> the resulting map containing
	 *            all time series
	 * @param rtsType
	 *            String: "DQDT","SCHP","CNDN"
	 * @return RegularTimeSeries the matched time series, throw exception if no match
	 */

	public static RegularTimeSeries removeRTSFromResultMap(Map<String, RegularTimeSeries> resultMap, String rtsType)
			throws Exception
	{
		Iterator<Map.Entry<String, RegularTimeSeries>> ite = resultMap.entrySet().iterator();

		while (ite.hasNext())
		{
			Map.Entry<String, RegularTimeSeries> entry = ite.next();

			if (entry.getKey().matches(".*" + rtsType + ".*"))
			{
				// clone before removing the entry from the map
				RegularTimeSeries rts = entry.getValue().clone();
				// Removing through the iterator keeps the iteration valid. The map must support
				// iterator removal.
				ite.remove();
				return rts;
			}
		}

		throw new Exception("Inside resultMap, no time series " + rtsType);
	}

	/**
	 * Returns the composite key in resultMap
	 * 
	 * @return String the key left in the resultMap to determine the unique time
	 *         series
	 */

	public static String getCompositeKeyInResultMap(RegularTimeSeries rts)
	{

		// Fields are joined with no separator, e.g. location "ABC", type "TYPE", interval 6 and
		// qualifier "X" give "ABCTYPE6X". The lookups above search these keys by substring.
		return rts.getLocationId() + rts.getTimeSeriesType() + rts.getIntervalInHours() + rts.getQualifierId();
	}

	/**
	 * Returns the time zone from its offset value
	 * 
	 * @param tzOffset
	 *            the offset value of GMT.
	 * @return the Time zone from the offset. For example: GMT-5:00.
	 */

	public static TimeZone getTimeZoneFromOffSet(double tzOffset)
	{
		StringBuilder timeZoneStr = new StringBuilder("GMT");

		// The cast truncates toward zero, so -5.5 gives hours -5 and the fraction supplies the
		// minutes.
		int hours = (int) tzOffset;

		if (hours > 0)
		{
			timeZoneStr.append("+").append(hours);
		}
		else if (hours < 0)
		{
			timeZoneStr.append(hours);
		}

		// minutes for the time zone.
		if (tzOffset != hours)
		{
			// e.g. -5.5 gives 30 minutes and the ID "GMT-5:30", while 5.25 gives "GMT+5:15".
			// Minutes are truncated, not rounded, and single-digit minutes get a leading zero.
			int minutes = (int) (Math.abs((Math.abs(tzOffset) - Math.abs(hours))) * 60);

			if (minutes < 10)
			{
				timeZoneStr.append(":0").append(minutes);
			}
			else
			{
				timeZoneStr.append(":").append(minutes);
			}
		}

		// An offset of 0 yields "GMT". TimeZone.getTimeZone returns GMT for any ID it cannot
		// parse.
		return TimeZone.getTimeZone(timeZoneStr.toString());
	}

	/**
	 * Returns the time zone offset int value for the localTZ. It means that the
	 * RawOffset is represented by hours, not milliseconds.
	 * 
	 * @param localTZ
	 *            TimeZone local time zone
	 * @return int time zone offset in hours
	 */

	public static int getTimeZoneRawOffsetInHours(TimeZone localTZ)
	{

		// The raw offset excludes daylight saving. Integer division drops fractional hours, so
		// -19800000 ms (-5.5 h) gives -5.
		return (int) (localTZ.getRawOffset() / (1000 * 60 * 60));
	}

	/**
	 * Returns the local time of the time zone at Zulu time of 12:00
	 * 
	 * @param localTZ
	 *            TimeZone local time zone
	 * @return time zone offset
	 */

	public static int getLocalTimeAt12Z(TimeZone localTZ)
	{

		// e.g. GMT-5 gives 7. The result is not wrapped into 0-23: an offset of +14 gives 26, and
		// -13 gives -1.
		return 12 + getTimeZoneRawOffsetInHours(localTZ);
	}

	/**
	 * Validate XML file against schema
	 * 
	 * @param xmlFileName
	 * @param schemaFileName
	 * @throws Exception
	 */
	public static void validateXmlFileAgainstSchema(String xmlFileName, String schemaFileName) throws Exception
	{
		// 1. Lookup a factory for the W3C XML Schema language
		SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

		// 2. Compile the schema.
		Schema schema = factory.newSchema(new StreamSource(new File(schemaFileName)));

		// 3. Parse the document you want to check.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setSchema(schema);

		// do not resolve external entities of the checked document
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// The schema and features apply only to parsers created afterwards, so they must be set
		// before this call.
		SAXParser saxParser = spf.newSAXParser();

		// 4. Check the document
		saxParser.parse(new File(xmlFileName), new DefaultHandler());

	}

	/**
	 * Get current date string based on time zone passed in
	 * 
	 * @param tz
	 * @return current date string
	 */
	public static String getCurrentDateString(TimeZone tz)
	{

		Calendar cal = new GregorianCalendar(tz);

		// Calendar.MONTH is zero-based, hence the +1. The calendar holds the current instant, read
		// in tz.
		String curDateStr = String.format("%4d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));

		return curDateStr;
	}

	/**
	 * Get current time string based on time zone passed in
	 * 
	 * @param tz
	 * @return current time string
	 */
	public static String getCurrentTimeString(TimeZone tz)
	{

		Calendar cal = new GregorianCalendar(tz);

		// HOUR_OF_DAY is the 24-hour field, ranging 0-23.
		String curTimeStr = String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND));

		return curTimeStr;
	}

	/**
	 * Get minimal integer value
	 * 
	 * @param intArr
	 * @return int minimal integer value
	 */
	public static int getMinimalInt(int[] intArr)
	{
		// An empty array throws ArrayIndexOutOfBoundsException. The loop re-checks index 0 without
		// effect.
		int min = intArr[0];

		for (int i = 0; i < intArr.length; i++)
		{
			if (min > intArr[i])
			{
				min = intArr[i];
			}
		}

		return min;
	}

	/**
	 * Get minimal long value
	 * 
	 * @param intArr
	 * @return long minimal integer value
	 */
	public static long getMinimalLong(long[] intArr)
	{
		// As in getMinimalInt, an empty array throws ArrayIndexOutOfBoundsException.
		long min = intArr[0];

		for (int i = 0; i < intArr.length; i++)
		{
			if (min > intArr[i])
			{
				min = intArr[i];
			}
		}

		return min;
	}

	/**
	 * Get formatted string for the Integer value, the length of the string if
	 * specified the given length as parameter; if length of integer value is
	 * less than the given length then string value will padded with white
	 * spaces
	 * 
	 * @param iValue
	 * @param strLength
	 *            length the final string need to match
	 * @return String formatted string
	 * 
	 */
	public static String getFormatString(int iValue, int strLength)
	{
		StringBuilder result = new StringBuilder(String.valueOf(iValue));

		// Pads on the right, so the value is left-aligned, e.g. (42, 5) gives "42   ". A longer
		// value is not truncated, because a negative padNum adds nothing.
		int padNum = strLength - result.length();

		for (int i = 0; i < padNum; i++)
		{
			result.append(" ");
		}

		return result.toString();
	}

	/**
	 * Get formatted string for the double value, the length of the string
	 * if specified the given length as parameter; if length of double value is
	 * less than the given length then string value will padded with white
	 * spaces
	 * 
	 * @param dValue
	 * @param decimalPlaces
	 * @param strLength
	 * @return String formatted string
	 */
	public static String getFormatString(double dValue, int decimalPlaces, int strLength)
	{
		// The value is rounded first, then printed with String.valueOf, e.g. (3.14159, 2, 6) gives
		// "3.14  ".
		StringBuilder result = new StringBuilder(String.valueOf(MathHelper.roundToNDecimalPlaces(dValue, decimalPlaces)));

		int padNum = strLength - result.length();

		for (int i = 0; i < padNum; i++)
		{
			result.append(" ");
		}

		return result.toString();
	}

	/**
	 * Return formatted string with white space padded as needed
	 * 
	 * @param str
	 * @param strLength
	 * @return String the final format string needed
	 */
	public static String getFormatString(String str, int strLength)
	{
		StringBuilder result = new StringBuilder(str);

		// If str is already longer than strLength, the count is negative, getBlankString returns
		// "", and str is kept whole.
		result.append(getBlankString(strLength - str.length()));

		return result.toString();

	}

	/**
	 * Returns a string with given length of spaces as characters
	 * 
	 * @param strLength
	 * @return String returned blank string
	 */
	public static String getBlankString(int strLength)
	{
		StringBuilder result = new StringBuilder();

		// A zero or negative length gives "".
		for (int i = 0; i < strLength; i++)
		{
			result.append(" ");
		}

		return result.toString();
	}

	/**
	 * Returns a string of combined values from RegularTimeSeries, values
	 * seperated by a empty space.
	 * 
	 * @param rts
	 *            RegularTimeSeries regular time series to be processed
	 * @return String the state string containing all values.
	 */

	public static String getStringOfValuesFromRTS(RegularTimeSeries rts)
	{

		StringBuilder result = new StringBuilder();

		for (int i = 0; i < rts.getMeasurementCount(); i++)
		{
			// Every value gets a leading space, and the outer trim removes the first one. An empty
			// series gives "". Each value passes through getFortranPrecison first.
			result.append(" ").append(getFortranPrecison(rts.getMeasurementByIndex(i).getValue()));
		}

		return result.toString().trim();
	}

	/**
	 * Checks if the input year is a leap year or not.
	 * <p>
	 * 
	 * @param year
	 * @return boolean checking result
	 */
	public static boolean isLeapYear(int year)
	{
		// Gregorian rule: a year divisible by 4 is a leap year, except centuries, which must be
		// divisible by 400. So 1900 is not a leap year and 2000 is.
		boolean isLeap = false;

		// Determine whether in a leap year
		if (year % 4 == 0)
		{
			if (year % 100 == 0)
			{
				if (year % 400 == 0)
				{
					isLeap = true;
				}
				else
				{
					isLeap = false;
				}
			}
			else
			{
				isLeap = true;
			}
		}
		else
		{
			isLeap = false;
		}

		return isLeap;
	}

	/**
	 * Returns GMT based simple date format with input date time pattern
	 * @param dateTimePattern
	 * @return
	 */
	public static SimpleDateFormat getSdfGMT(String dateTimePattern)
	{
		// Each call returns a new instance. SimpleDateFormat is not thread-safe, so an instance
		// should not be shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
		
		sdf.setTimeZone(OHDConstants.GMT_TIMEZONE);	
		
		return sdf;
	}
	
	public static boolean isXmlFile(String fileName)
	{
		// Case-sensitive suffix test after trimming, so "a.XML" gives false and "a.xml " gives
		// true.
		return fileName.trim().endsWith(".xml");
	}
	
	public static boolean isNetcdfFile(String fileName)
	{
		// Same rule as isXmlFile: only a lowercase ".nc" suffix matches.
		return fileName.trim().endsWith(".nc");
	}
	
	
	
	
	
	/**
	 * Store and retrieve each state stored in persistent/transient location
	 */
	public static class StateLocation
	{
		protected String readLocation;

		protected String writeLocation;

		protected String type;

		/**
		 * Gets the value of the readLocation property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getReadLocation()
		{
			return readLocation;
		}

		/**
		 * Sets the value of the readLocation property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setReadLocation(String value)
		{
			this.readLocation = value;
		}

		/**
		 * Gets the value of the writeLocation property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getWriteLocation()
		{
			return writeLocation;
		}

		/**
		 * Sets the value of the writeLocation property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setWriteLocation(String value)
		{
			this.writeLocation = value;
		}

		/**
		 * Gets the value of the type property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getType()
		{
			return type;
		}

		/**
		 * Sets the value of the type property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setType(String value)
		{
			this.type = value;
		}

		/**
		 * Returns human readable formated string
		 * representing content of this object.
		 * 
		 * @return              the String
		 */
		@Override
		public String toString()
		{
			// Null fields are skipped, and each printed field ends with NEW_LINE. With all three
			// null the result is "".
			StringBuffer resultStr = new StringBuffer();

			if (this.getType() != null)
				resultStr.append("Type = ").append(this.getType()).append(OHDConstants.NEW_LINE);

			if (this.getReadLocation() != null)
				resultStr.append("Read Location = ").append(this.getReadLocation()).append(OHDConstants.NEW_LINE);

			if (this.getWriteLocation() != null)
				resultStr.append("Write Location = ").append(this.getWriteLocation()).append(OHDConstants.NEW_LINE);

			return resultStr.toString();
		}

	}

}
