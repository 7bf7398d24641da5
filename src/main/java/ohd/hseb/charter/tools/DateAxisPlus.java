package ohd.hseb.charter.tools;

import java.util.Calendar;
import java.util.Date;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;

/**
 * Date axis whose hour and day ticks are aligned to a tick start hour: day ticks fall at that
 * hour of the day, hour ticks at that hour plus multiples of the tick unit.
 */
public class DateAxisPlus extends DateAxis
{
	private static final long serialVersionUID = 1L;

	private int _tickStartHour = 0;

	public DateAxisPlus()
	{
		super();
	}

	public DateAxisPlus(String label)
	{
		super(label);
	}

	public int getTickStartHour()
	{
		return _tickStartHour;
	}

	/**
	 * @param tickStartHour hour of the day (0-23) ticks are aligned to; null for 0.
	 */
	public void setTickStartHour(Integer tickStartHour)
	{
		_tickStartHour = (tickStartHour == null) ? 0 : ((tickStartHour.intValue() % 24) + 24) % 24;
		fireChangeEvent();
	}

	@Override
	protected Date previousStandardDate(Date date, DateTickUnit unit)
	{
		DateTickUnitType type = unit.getUnitType();
		if (!type.equals(DateTickUnitType.HOUR) && !type.equals(DateTickUnitType.DAY))
		{
			return super.previousStandardDate(date, unit);
		}
		Calendar calendar = Calendar.getInstance(getTimeZone(), getLocale());
		calendar.setTime(date);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		if (type.equals(DateTickUnitType.DAY))
		{
			calendar.set(Calendar.HOUR_OF_DAY, _tickStartHour);
			while (calendar.getTime().after(date))
			{
				calendar.add(Calendar.DATE, -1);
			}
		}
		else
		{
			int multiple = Math.max(1, unit.getMultiple());
			while (calendar.getTime().after(date)
				|| ((calendar.get(Calendar.HOUR_OF_DAY) - _tickStartHour) % multiple + multiple) % multiple != 0)
			{
				calendar.add(Calendar.HOUR_OF_DAY, -1);
			}
		}
		return calendar.getTime();
	}
}
