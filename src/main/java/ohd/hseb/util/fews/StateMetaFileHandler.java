package ohd.hseb.util.fews;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

import ohd.hseb.time.DateTime;
import ohd.hseb.util.Logger;

import org.xml.sax.SAXException;

/**
 * Handler for a FEWS PI state description file: the state's time zone and date time, and one state
 * location (type, read location, write location) per stateLoc element.
 */
public class StateMetaFileHandler extends FewsXmlHandler
{
	private double _timeZoneOffset = 0.0;
	private String _date;
	private String _time;
	private final List<OHDUtilities.StateLocation> _stateLocations = new ArrayList<OHDUtilities.StateLocation>();
	private OHDUtilities.StateLocation _currentLocation;

	public StateMetaFileHandler(Logger logger)
	{
		_logger = logger;
	}

	@Override
	public void startElement(XMLStreamReader reader) throws SAXException
	{
		String elementName = reader.getLocalName().trim();
		if (elementName.equals("dateTime"))
		{
			_date = reader.getAttributeValue(null, "date");
			_time = reader.getAttributeValue(null, "time");
		}
		else if (elementName.equals("stateLoc"))
		{
			_currentLocation = new OHDUtilities.StateLocation();
			_currentLocation.setType(reader.getAttributeValue(null, "type"));
			_stateLocations.add(_currentLocation);
		}
	}

	@Override
	public void endElement(XMLStreamReader reader) throws SAXException
	{
		String elementName = reader.getLocalName().trim();
		if (elementName.equals("timeZone"))
		{
			try
			{
				_timeZoneOffset = Double.parseDouble(_curValue);
			}
			catch (NumberFormatException e)
			{
				throw new SAXException("The time zone '" + _curValue + "' of the state description file is not a number.");
			}
		}
		else if (elementName.equals("readLocation") && _currentLocation != null)
		{
			_currentLocation.setReadLocation(_curValue);
		}
		else if (elementName.equals("writeLocation") && _currentLocation != null)
		{
			_currentLocation.setWriteLocation(_curValue);
		}
	}

	/**
	 * @return the state locations in file order.
	 */
	public List<OHDUtilities.StateLocation> getStateLocations()
	{
		return _stateLocations;
	}

	/**
	 * @return the time of the state in milliseconds.
	 * @throws Exception if the file gave no valid dateTime.
	 */
	public long getStateTime() throws Exception
	{
		return new DateTime(_date, _time, OHDUtilities.getTimeZoneFromOffSet(_timeZoneOffset)).getTimeInMillis();
	}

	/**
	 * @return the write location of the first state location, or null if there is none.
	 */
	public String getOutputStateFileName()
	{
		for (OHDUtilities.StateLocation location : _stateLocations)
		{
			if (location.getWriteLocation() != null)
			{
				return location.getWriteLocation();
			}
		}
		return null;
	}
}
