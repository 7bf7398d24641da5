package ohd.hseb.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * An immutable point in time built from a date ("yyyy-MM-dd") and a time ("HH:mm:ss") in a time
 * zone; GMT when no zone is given.
 */
public class DateTime
{
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String TIME_PATTERN = "HH:mm:ss";

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	private final long _timeInMillis;
	private final TimeZone _timeZone;

	/**
	 * @param date "yyyy-MM-dd"
	 * @param time "HH:mm:ss"
	 * @throws Exception if either part is missing or cannot be parsed.
	 */
	public DateTime(String date, String time, TimeZone timeZone) throws Exception
	{
		if (date == null || time == null)
		{
			throw new Exception("Both a date and a time are needed; got date " + date + " and time " + time + ".");
		}
		_timeZone = (timeZone == null) ? TimeZone.getTimeZone("GMT") : timeZone;
		SimpleDateFormat format = buildFormat(DATE_PATTERN + " " + TIME_PATTERN, _timeZone);
		format.setLenient(false);
		String text = date.trim() + " " + time.trim();
		ParsePosition pos = new ParsePosition(0);
		Date parsed = format.parse(text, pos);
		if (parsed == null || pos.getIndex() != text.length())
		{
			throw new Exception("Unable to parse date '" + date + "' and time '" + time + "'; expected " + DATE_PATTERN + " and "
					+ TIME_PATTERN + ".");
		}
		_timeInMillis = parsed.getTime();
	}

	/**
	 * Builds the date time in GMT.
	 */
	public DateTime(String date, String time) throws Exception
	{
		this(date, time, null);
	}

	/**
	 * @param timeZone null means GMT.
	 */
	public DateTime(long timeInMillis, TimeZone timeZone)
	{
		_timeInMillis = timeInMillis;
		_timeZone = (timeZone == null) ? TimeZone.getTimeZone("GMT") : timeZone;
	}

	public long getTimeInMillis()
	{
		return _timeInMillis;
	}

	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	/**
	 * @return a new date time the given number of days (24 hours each) later.
	 */
	public DateTime addDaysTo(int days)
	{
		return new DateTime(_timeInMillis + days * MILLIS_PER_DAY, _timeZone);
	}

	/**
	 * @return the date as "yyyy-MM-dd" in this object's time zone.
	 */
	public String getDateString()
	{
		return getDateStringFromLong(_timeInMillis, _timeZone);
	}

	@Override
	public String toString()
	{
		return getDateTimeStringFromLong(_timeInMillis, _timeZone);
	}

	private static SimpleDateFormat buildFormat(String pattern, TimeZone timeZone)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone((timeZone == null) ? TimeZone.getTimeZone("GMT") : timeZone);
		return format;
	}

	/**
	 * @param timeZone null means GMT.
	 * @return "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDateTimeStringFromLong(long timeInMillis, TimeZone timeZone)
	{
		return buildFormat(DATE_PATTERN + " " + TIME_PATTERN, timeZone).format(new Date(timeInMillis));
	}

	/**
	 * @param timeZone null means GMT.
	 * @return "yyyy-MM-dd".
	 */
	public static String getDateStringFromLong(long timeInMillis, TimeZone timeZone)
	{
		return buildFormat(DATE_PATTERN, timeZone).format(new Date(timeInMillis));
	}

	/**
	 * @param timeZone null means GMT.
	 * @return "HH:mm:ss".
	 */
	public static String getTimeStringFromLong(long timeInMillis, TimeZone timeZone)
	{
		return buildFormat(TIME_PATTERN, timeZone).format(new Date(timeInMillis));
	}
}
