package ohd.hseb.hefs.utils.adapter;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.time.DateTime;
import ohd.hseb.util.fews.OHDUtilities;

import org.xml.sax.Attributes;

/**
 * The content of a FEWS PI state description file (root element State): state id, time zone,
 * state time and the state locations, each with a read and a write location.
 */
public class StateMetaInformation implements XMLReader
{
	public static final String XML_TAG = "State";

	private double _timeZoneOffset = 0.0;
	private long _stateTime = Long.MIN_VALUE;
	private String _date;
	private String _time;
	private final List<OHDUtilities.StateLocation> _stateLocations = new ArrayList<OHDUtilities.StateLocation>();
	private OHDUtilities.StateLocation _currentLocation;

	@Override
	public XMLReader getReader()
	{
		return this;
	}

	@Override
	public String getXMLTagName()
	{
		return XML_TAG;
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attributes) throws XMLReaderException
	{
		String name = stripPrefix(elementName);
		if (name.equals(XML_TAG))
		{
			_stateLocations.clear();
			_date = null;
			_time = null;
			_stateTime = Long.MIN_VALUE;
		}
		else if (name.equals("dateTime"))
		{
			_date = attributes.getValue("date");
			_time = attributes.getValue("time");
			if (_date == null || _time == null)
			{
				throw new XMLReaderException("The dateTime element needs date and time attributes.");
			}
		}
		else if (name.equals("stateLoc"))
		{
			_currentLocation = new OHDUtilities.StateLocation();
			_currentLocation.setType(attributes.getValue("type"));
			_stateLocations.add(_currentLocation);
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		String name = stripPrefix(elementName);
		String text = (value == null) ? "" : value.trim();
		if (name.equals("timeZone"))
		{
			try
			{
				_timeZoneOffset = Double.parseDouble(text);
			}
			catch (NumberFormatException e)
			{
				throw new XMLReaderException("The time zone '" + text + "' is not a number.");
			}
		}
		else if (name.equals("readLocation") && _currentLocation != null)
		{
			_currentLocation.setReadLocation(text);
		}
		else if (name.equals("writeLocation") && _currentLocation != null)
		{
			_currentLocation.setWriteLocation(text);
		}
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
		if (_date != null)
		{
			try
			{
				_stateTime = new DateTime(_date, _time, OHDUtilities.getTimeZoneFromOffSet(_timeZoneOffset)).getTimeInMillis();
			}
			catch (Exception e)
			{
				throw new XMLReaderException(e.getMessage());
			}
		}
	}

	private static String stripPrefix(String elementName)
	{
		int colon = elementName.indexOf(':');
		return (colon < 0) ? elementName : elementName.substring(colon + 1);
	}

	/**
	 * @return the time of the state in milliseconds, or Long.MIN_VALUE if the file gave none.
	 */
	public long getStateTime()
	{
		return _stateTime;
	}

	/**
	 * @return the state locations in file order.
	 */
	public List<OHDUtilities.StateLocation> getStateLocations()
	{
		return _stateLocations;
	}
}
