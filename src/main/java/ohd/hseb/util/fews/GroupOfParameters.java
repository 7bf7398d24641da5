package ohd.hseb.util.fews;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A group of a FEWS parameters file: id, name, read-only flag, location id, model, description, a
 * valid period and its parameters keyed by parameter id.
 */
public class GroupOfParameters
{
	private String _id;
	private String _name;
	private Boolean _readonly;
	private String _locationId;
	private String _model;
	private String _description;

	/**
	 * Stays the shared {@link OHDConstants#DEFAULT_VALID_PERIOD} until a valid period is set.
	 */
	private ValidPeriod _validPeriod = OHDConstants.DEFAULT_VALID_PERIOD;

	private final Map<String, ParameterType> _parameterMap = new LinkedHashMap<String, ParameterType>();

	public String getId()
	{
		return _id;
	}

	public void setId(String id)
	{
		_id = id;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public void setReadonly(Boolean readonly)
	{
		_readonly = readonly;
	}

	public String getLocationId()
	{
		return _locationId;
	}

	public void setLocationId(String locationId)
	{
		_locationId = locationId;
	}

	public String getModel()
	{
		return _model;
	}

	public void setModel(String model)
	{
		_model = model;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public ValidPeriod getValidPeriod()
	{
		return _validPeriod;
	}

	public void setValidPeriod(ValidPeriod validPeriod)
	{
		_validPeriod = validPeriod;
	}

	/**
	 * Adds the parameter under its id, replacing one with the same id; null is ignored.
	 */
	public void setParameter(ParameterType parameter)
	{
		if (parameter != null)
		{
			_parameterMap.put(parameter.getId(), parameter);
		}
	}

	/**
	 * @return the parameters keyed by id, in the order they were added; the map itself, so changes
	 *         show in the group.
	 */
	public Map<String, ParameterType> getParameterMap()
	{
		return _parameterMap;
	}

	/**
	 * Equal when id, name, location id, model and all parameters are equal.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof GroupOfParameters))
		{
			return false;
		}
		GroupOfParameters that = (GroupOfParameters) other;
		return Objects.equals(_id, that._id) && Objects.equals(_name, that._name)
				&& Objects.equals(_locationId, that._locationId) && Objects.equals(_model, that._model)
				&& _parameterMap.equals(that._parameterMap);
	}

	@Override
	public int hashCode()
	{
		return (_id == null) ? 0 : _id.hashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("Group id = ").append(_id).append(", name = ").append(_name).append(OHDConstants.NEW_LINE);
		if (_locationId != null)
		{
			result.append("Location id = ").append(_locationId).append(OHDConstants.NEW_LINE);
		}
		if (_model != null)
		{
			result.append("Model = ").append(_model).append(OHDConstants.NEW_LINE);
		}
		for (ParameterType parameter : _parameterMap.values())
		{
			result.append(parameter).append(OHDConstants.NEW_LINE);
		}
		return result.toString();
	}

	/**
	 * A date and a time as written in the file ("yyyy-MM-dd", "HH:mm:ss").
	 */
	public static class DateTime
	{
		private String _date;
		private String _time;

		public String getDate()
		{
			return _date;
		}

		public void setDate(String date)
		{
			_date = date;
		}

		public String getTime()
		{
			return _time;
		}

		public void setTime(String time)
		{
			_time = time;
		}
	}

	/**
	 * The period in which a group's values apply.
	 */
	public static class ValidPeriod
	{
		private DateTime _startDate;
		private DateTime _endDate;
		private DateTime _validBeforeDate;
		private DateTime _validAfterDate;
		private Double _timeZone;
		private String _startMonthDay;
		private String _endMonthDay;
		private String _monthDay;
		private String _month;
		private String _day;

		public DateTime getStartDate()
		{
			return _startDate;
		}

		public void setStartDate(DateTime startDate)
		{
			_startDate = startDate;
		}

		public DateTime getEndDate()
		{
			return _endDate;
		}

		public void setEndDate(DateTime endDate)
		{
			_endDate = endDate;
		}

		public DateTime getValidBeforeDate()
		{
			return _validBeforeDate;
		}

		public void setValidBeforeDate(DateTime validBeforeDate)
		{
			_validBeforeDate = validBeforeDate;
		}

		public DateTime getValidAfterDate()
		{
			return _validAfterDate;
		}

		public void setValidAfterDate(DateTime validAfterDate)
		{
			_validAfterDate = validAfterDate;
		}

		public Double getTimeZone()
		{
			return _timeZone;
		}

		public void setTimeZone(Double timeZone)
		{
			_timeZone = timeZone;
		}

		public String getStartMonthDay()
		{
			return _startMonthDay;
		}

		public void setStartMonthDay(String startMonthDay)
		{
			_startMonthDay = startMonthDay;
		}

		public String getEndMonthDay()
		{
			return _endMonthDay;
		}

		public void setEndMonthDay(String endMonthDay)
		{
			_endMonthDay = endMonthDay;
		}

		public String getMonthDay()
		{
			return _monthDay;
		}

		public void setMonthDay(String monthDay)
		{
			_monthDay = monthDay;
		}

		public String getMonth()
		{
			return _month;
		}

		public void setMonth(String month)
		{
			_month = month;
		}

		public String getDay()
		{
			return _day;
		}

		public void setDay(String day)
		{
			_day = day;
		}
	}
}
