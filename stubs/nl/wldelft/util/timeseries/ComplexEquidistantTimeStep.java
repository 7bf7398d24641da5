// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.util.timeseries;

import java.util.Calendar;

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
	public String toString()
	{
		return _calendarField == Calendar.YEAR ? "ComplexEquidistantTimeStep[year]" : "ComplexEquidistantTimeStep[month]";
	}
}
