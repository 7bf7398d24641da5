// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.util.timeseries;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A calendar time step (whole months or whole years, in GMT); valid times are the starts of the
 * months or years.
 */
public class ComplexEquidistantTimeStep implements TimeStep
{
	/** One calendar month. */
	public static final ComplexEquidistantTimeStep MONTH = new ComplexEquidistantTimeStep(Calendar.MONTH, 2629746000L);

	/** One calendar year. */
	public static final ComplexEquidistantTimeStep YEAR = new ComplexEquidistantTimeStep(Calendar.YEAR, 31556952000L);

	private final int _calendarField;
	private final long _meanStepMillis;

	private ComplexEquidistantTimeStep(int calendarField, long meanStepMillis)
	{
		_calendarField = calendarField;
		_meanStepMillis = meanStepMillis;
	}

	@Override
	public boolean isRegular()
	{
		return true;
	}

	@Override
	public boolean isEquidistantMillis()
	{
		return false;
	}

	/**
	 * @return the mean length of a Gregorian month or year in milliseconds
	 */
	@Override
	public long getStepMillis()
	{
		return _meanStepMillis;
	}

	@Override
	public boolean isValidTime(long time)
	{
		return floorTime(time) == time;
	}

	@Override
	public long nextTime(long time)
	{
		Calendar cal = createCalendar(floorTime(time));
		cal.add(_calendarField, 1);
		return cal.getTimeInMillis();
	}

	@Override
	public long previousTime(long time)
	{
		Calendar cal = createCalendar(ceilTime(time));
		cal.add(_calendarField, -1);
		return cal.getTimeInMillis();
	}

	@Override
	public long ceilTime(long time)
	{
		long floor = floorTime(time);
		return floor == time ? time : nextTime(time);
	}

	@Override
	public long floorTime(long time)
	{
		Calendar cal = createCalendar(time);
		if (_calendarField == Calendar.YEAR)
		{
			cal.set(Calendar.MONTH, Calendar.JANUARY);
		}
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private static Calendar createCalendar(long time)
	{
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(time);
		return cal;
	}

	@Override
	public String toString()
	{
		return _calendarField == Calendar.YEAR ? "ComplexEquidistantTimeStep[year]" : "ComplexEquidistantTimeStep[month]";
	}
}
