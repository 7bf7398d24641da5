package ohd.hseb.graphgen.aggregator;

import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;
import ohd.hseb.util.misc.HCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

import com.google.common.base.Objects;

/**
 * Parameters of one aggregation step: the aggregator's name, the period to aggregate (start and end
 * date strings, fixed or relative such as "tsStartTime", and possibly holding arguments), the
 * output time step (such as "6 hour") and any further parameters the aggregator uses. Stored as an
 * aggregatorParameters element with a name attribute and startDate, endDate, timeStep and
 * parameters children.
 */
public class TimeSeriesAggregatorParameters extends DefaultPlugInParameters
{
	private String _aggregatorClassName = "";
	private String _startDateStr = HEFSDateTools.TIMESERIES_START_TIME_BASIS_STR;
	private String _endDateStr = HEFSDateTools.TIMESERIES_END_TIME_BASIS_STR;
	private String _timeStepStr = "1 day";
	private GenericParameterList _otherParameters = new GenericParameterList();

	/**
	 * Builds parameters spanning the whole input series with a one day step.
	 */
	public TimeSeriesAggregatorParameters()
	{
		setXMLTagName("aggregatorParameters");
	}

	public String getAggregatorClassName()
	{
		return _aggregatorClassName;
	}

	public void setAggregatorClassName(String name)
	{
		_aggregatorClassName = name;
	}

	public String getStartDateStr()
	{
		return _startDateStr;
	}

	public void setStartDateStr(String value)
	{
		_startDateStr = value;
	}

	public String getEndDateStr()
	{
		return _endDateStr;
	}

	public void setEndDateStr(String value)
	{
		_endDateStr = value;
	}

	/**
	 * Sets the start to a fixed date.
	 * @param millis the date in milliseconds
	 */
	public void setStartDate(long millis)
	{
		_startDateStr = buildFixedDateString(millis);
	}

	/**
	 * Sets the end to a fixed date.
	 * @param millis the date in milliseconds
	 */
	public void setEndDate(long millis)
	{
		_endDateStr = buildFixedDateString(millis);
	}

	private static String buildFixedDateString(long millis)
	{
		return HCalendar.buildDateStr(HCalendar.computeCalendarFromMilliseconds(millis), HEFSDateTools.getXmlDateTimeFormat());
	}

	public String getTimeStepStr()
	{
		return _timeStepStr;
	}

	public void setTimeStepStr(String value)
	{
		_timeStepStr = value;
	}

	/**
	 * @return the further parameters used by the aggregator
	 */
	public GenericParameterList getOtherParameters()
	{
		return _otherParameters;
	}

	/**
	 * Evaluates the start date after replacing arguments, relative to the system time and the given
	 * series.
	 * @param argProc the arguments processor
	 * @param ts the series the period applies to
	 * @return the start in milliseconds, or null if the string cannot be evaluated
	 */
	public Long getStartDate(GraphGenArgumentsProcessor argProc, TimeSeriesArray ts)
	{
		return computeDate(argProc, ts, _startDateStr);
	}

	/**
	 * Evaluates the end date; see {@link #getStartDate(GraphGenArgumentsProcessor, TimeSeriesArray)}.
	 */
	public Long getEndDate(GraphGenArgumentsProcessor argProc, TimeSeriesArray ts)
	{
		return computeDate(argProc, ts, _endDateStr);
	}

	private static Long computeDate(GraphGenArgumentsProcessor argProc, TimeSeriesArray ts, String dateStr)
	{
		String value = dateStr;
		if (argProc != null)
		{
			value = argProc.replaceArgumentsInString(dateStr);
		}
		return HEFSDateTools.computeTime(GeneralTools.getSystemTime(argProc), ts, value);
	}

	/**
	 * @param argProc the arguments processor
	 * @param ts the series aggregated (unused by fixed steps)
	 * @return the time step in milliseconds after replacing arguments
	 */
	public long getTimeStep(GraphGenArgumentsProcessor argProc, TimeSeriesArray ts)
	{
		String value = _timeStepStr;
		if (argProc != null)
		{
			value = argProc.replaceArgumentsInString(_timeStepStr);
		}
		return HCalendar.computeIntervalValueInMillis(value);
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			String name = attr.getValue("name");
			if (name == null)
			{
				throw new XMLReaderException("Missing name attribute within " + getXMLTagName() + " tag.");
			}
			_aggregatorClassName = name;
			_otherParameters = new GenericParameterList();
			return null;
		}
		else if (elementName.equals(_otherParameters.getXMLTagName()))
		{
			return _otherParameters;
		}
		else if (elementName.equals("startDate") || elementName.equals("endDate") || elementName.equals("timeStep"))
		{
			return null;
		}
		throw new XMLReaderException("Within " + getXMLTagName() + ", invalid element tag name '" + elementName + "'.");
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		if (elementName.equals("startDate"))
		{
			_startDateStr = value.trim();
		}
		else if (elementName.equals("endDate"))
		{
			_endDateStr = value.trim();
		}
		else if (elementName.equals("timeStep"))
		{
			_timeStepStr = value.trim();
		}
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		mainElement.setAttribute("name", _aggregatorClassName);
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "startDate", _startDateStr));
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "endDate", _endDateStr));
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "timeStep", _timeStepStr));
		if (_otherParameters.getParameterCount() > 0)
		{
			mainElement.appendChild(_otherParameters.writePropertyToXMLElement(request));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "TimeSeriesAggregatorParameters: xmlTagName = '" + getXMLTagName() + "'; aggregatorClassName = " + _aggregatorClassName
			+ "; startDate = " + _startDateStr + "; endDate = " + _endDateStr + "; timeStep = " + _timeStepStr + "; "
			+ _otherParameters.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TimeSeriesAggregatorParameters))
		{
			return false;
		}
		TimeSeriesAggregatorParameters other = (TimeSeriesAggregatorParameters)obj;
		return Objects.equal(_aggregatorClassName, other._aggregatorClassName)
			&& Objects.equal(_startDateStr, other._startDateStr)
			&& Objects.equal(_endDateStr, other._endDateStr)
			&& Objects.equal(_timeStepStr, other._timeStepStr)
			&& _otherParameters.equals(other._otherParameters);
	}

	@Override
	public Object clone()
	{
		TimeSeriesAggregatorParameters results = new TimeSeriesAggregatorParameters();
		results.copyFrom(this);
		return results;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		TimeSeriesAggregatorParameters base = (TimeSeriesAggregatorParameters)parameters;
		_aggregatorClassName = base._aggregatorClassName;
		_startDateStr = base._startDateStr;
		_endDateStr = base._endDateStr;
		_timeStepStr = base._timeStepStr;
		_otherParameters = (GenericParameterList)base._otherParameters.clone();
		setXMLTagName(base.getXMLTagName());
	}

	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		return _aggregatorClassName + " (" + _startDateStr + " to " + _endDateStr + ", " + _timeStepStr + ")";
	}
}
