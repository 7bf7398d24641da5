package ohd.hseb.util.misc;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static GMT calendar helpers. Date formats use the tokens CCYY (four digit year), YY (two digit
 * year), MM (month), DD (day), hh (hour of day, 00-23), mm (minute), ss (second) and TZC (time zone
 * code); any other character is copied literally.
 */
public abstract class HCalendar
{
	/**
	 * Format used by {@link #buildDateTimeTZStr(Calendar)}.
	 */
	public static final String DEFAULT_DATETIME_TZ_FORMAT = "CCYY-MM-DD hh:mm:ss TZC";

	/**
	 * Value returned by {@link #computeIntervalValueInMillis(String)} for an unusable string.
	 */
	public static final long INVALID_INTERVAL = -999L;

	private static final long MILLIS_PER_SECOND = 1000L;
	private static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
	private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
	private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
	private static final long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;

	/**
	 * The format tokens with the {@link SimpleDateFormat} letters they stand for; a token comes
	 * before any shorter one it starts with.
	 */
	private static final String[][] FORMAT_TOKENS = {{"CCYY", "yyyy"}, {"TZC", "z"}, {"YY", "yy"}, {"MM", "MM"},
		{"DD", "dd"}, {"hh", "HH"}, {"mm", "mm"}, {"ss", "ss"}};

	/**
	 * Converts a format made of the tokens described above into a {@link SimpleDateFormat} pattern.
	 */
	private static String convertToJavaPattern(String format)
	{
		StringBuilder pattern = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		int i = 0;
		while (i < format.length())
		{
			String[] token = null;
			for (String[] candidate : FORMAT_TOKENS)
			{
				if (format.startsWith(candidate[0], i))
				{
					token = candidate;
					break;
				}
			}

			if (token == null)
			{
				literal.append(format.charAt(i));
				i++;
			}
			else
			{
				appendLiteral(pattern, literal);
				pattern.append(token[1]);
				i += token[0].length();
			}
		}
		appendLiteral(pattern, literal);
		return pattern.toString();
	}

	/**
	 * Appends the collected literal text quoted for {@link SimpleDateFormat} and clears it.
	 */
	private static void appendLiteral(StringBuilder pattern, StringBuilder literal)
	{
		if (literal.length() > 0)
		{
			pattern.append('\'').append(literal.toString().replace("'", "''")).append('\'');
			literal.setLength(0);
		}
	}

	/**
	 * @return a GMT formatter for the given format.
	 */
	private static SimpleDateFormat buildFormatter(String format)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(convertToJavaPattern(format));
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		formatter.setLenient(false);
		return formatter;
	}

	/**
	 * @return the time formatted in GMT according to the format.
	 */
	public static String buildDateStr(long millis, String format)
	{
		return buildFormatter(format).format(new Date(millis));
	}

	/**
	 * @return the calendar's time formatted in the calendar's time zone according to the format.
	 */
	public static String buildDateStr(Calendar cal, String format)
	{
		SimpleDateFormat formatter = buildFormatter(format);
		formatter.setTimeZone(cal.getTimeZone());
		return formatter.format(cal.getTime());
	}

	/**
	 * @return the calendar as "CCYY-MM-DD hh:mm:ss TZC".
	 */
	public static String buildDateTimeTZStr(Calendar cal)
	{
		return buildDateStr(cal, DEFAULT_DATETIME_TZ_FORMAT);
	}

	/**
	 * @return the time as "CCYY-MM-DD hh:mm:ss TZC" in GMT.
	 */
	public static String buildDateTimeTZStr(long millis)
	{
		return buildDateStr(millis, DEFAULT_DATETIME_TZ_FORMAT);
	}

	/**
	 * @return a GMT calendar set to the date.
	 */
	public static Calendar computeCalendarFromDate(Date date)
	{
		return computeCalendarFromMilliseconds(date.getTime());
	}

	/**
	 * @return a GMT calendar set to the time.
	 */
	public static Calendar computeCalendarFromMilliseconds(long millis)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(millis);
		return cal;
	}

	/**
	 * @return a new calendar at the start (00:00:00.000) of the first day of the calendar's month.
	 */
	public static Calendar computeFirstOfMonth(Calendar cal)
	{
		Calendar result = (Calendar) cal.clone();
		result.set(Calendar.DAY_OF_MONTH, 1);
		result.set(Calendar.HOUR_OF_DAY, 0);
		result.set(Calendar.MINUTE, 0);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		return result;
	}

	/**
	 * @return a new calendar at the end of the last day of the calendar's month, that is the
	 *         midnight that closes the month.
	 */
	public static Calendar computeLastOfMonth(Calendar cal)
	{
		Calendar result = computeFirstOfMonth(cal);
		result.add(Calendar.MONTH, 1);
		return result;
	}

	/**
	 * Parses the string with the format (see the class comment), in GMT unless the format holds a
	 * time zone code.
	 * 
	 * @return the calendar, or null if the string does not match the format.
	 */
	public static Calendar convertStringToCalendar(String dateStr, String format)
	{
		if (dateStr == null || format == null)
		{
			return null;
		}
		SimpleDateFormat formatter = buildFormatter(format);
		ParsePosition pos = new ParsePosition(0);
		Date date = formatter.parse(dateStr.trim(), pos);
		if (date == null || pos.getIndex() != dateStr.trim().length())
		{
			return null;
		}
		return computeCalendarFromDate(date);
	}

	/**
	 * Computes the length of an interval given as "multiplier unit", e.g. "6 hour". The unit is
	 * one of second, minute, hour, day or week (singular or plural, any case).
	 * 
	 * @return the interval in milliseconds, or -999 if the multiplier is not an integer or the unit
	 *         is unknown.
	 */
	public static long computeIntervalValueInMillis(String intervalStr)
	{
		if (intervalStr == null)
		{
			return INVALID_INTERVAL;
		}
		String[] parts = intervalStr.trim().split("\\s+");
		if (parts.length != 2)
		{
			return INVALID_INTERVAL;
		}

		long multiplier;
		try
		{
			multiplier = Long.parseLong(parts[0]);
		}
		catch (NumberFormatException e)
		{
			return INVALID_INTERVAL;
		}

		String unit = parts[1].toLowerCase();
		if (unit.endsWith("s"))
		{
			unit = unit.substring(0, unit.length() - 1);
		}

		long unitMillis;
		if (unit.equals("second"))
		{
			unitMillis = MILLIS_PER_SECOND;
		}
		else if (unit.equals("minute"))
		{
			unitMillis = MILLIS_PER_MINUTE;
		}
		else if (unit.equals("hour"))
		{
			unitMillis = MILLIS_PER_HOUR;
		}
		else if (unit.equals("day"))
		{
			unitMillis = MILLIS_PER_DAY;
		}
		else if (unit.equals("week"))
		{
			unitMillis = MILLIS_PER_WEEK;
		}
		else
		{
			return INVALID_INTERVAL;
		}
		return multiplier * unitMillis;
	}
}
