/*
 * Builds regular time series from PI time series XML files as the parser reports each element.
 * Each file's state is reset in startDocument. At a header's start tag the header fields are
 * cleared, start tags and end tags fill them in, and the header's end tag creates the series,
 * which the following events fill. A file's series are kept in _fileSeries and reach the shared
 * list only in endDocument. readBinaryDataIfNeeded must run after a file is parsed and before the
 * next one starts, because it fills those same series objects from the .bin file and startDocument
 * clears _fileSeries.
 */
package ohd.hseb.util.fews;

import java.io.DataInputStream;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamReader;

import ohd.hseb.measurement.RegularTimeSeries;
import ohd.hseb.time.DateTime;
import ohd.hseb.util.Logger;

import org.xml.sax.SAXException;

/**
 * Handler for FEWS PI time series XML files. Each series becomes a {@link RegularTimeSeries} whose
 * type is the NWSRFS data type of its parameter id. Values come from the event elements or, for a
 * file without events, from the binary file of the same name with extension ".bin" (little-endian
 * 4-byte floats, series after series, one per time step from start to end date).
 */
public class TimeSeriesHandler extends FewsXmlHandler
{
	private static final int SECONDS_PER_HOUR = 3600;

	private final List<RegularTimeSeries> _tsList;
	private final boolean _areMissingValuesAlwaysAllowed;
	private final long _initialStateTime;

	/**
	 * Reset to GMT for each file, so dates read before the file's timeZone element are taken as
	 * GMT.
	 */
	private TimeZone _timeZone = OHDConstants.GMT_TIMEZONE;
	/**
	 * Once set by any file it stays true for later files.
	 */
	private boolean _readFromBinaryFile = false;

	/** Series of the file being parsed, in file order. */
	private final List<RegularTimeSeries> _fileSeries = new ArrayList<RegularTimeSeries>();
	/**
	 * Counts events that are skipped for being before the initial state time too, so a file with
	 * only early events is not read from binary.
	 */
	private int _eventCountInFile;

	private RegularTimeSeries _currentSeries;
	private String _locationId;
	private String _parameterId;
	private String _qualifierId;
	private String _units;
	private double _missingValue;
	private int _intervalInHours;
	private long _startTime;
	private long _endTime;

	/**
	 * @param tsList the list the series are added to
	 * @param areMissingValuesAlwaysAllowed if false, missing values at or after the initial state
	 *            time are reported as warnings
	 * @param initialStateTime values before this time are not read
	 */
	public TimeSeriesHandler(List<RegularTimeSeries> tsList, boolean areMissingValuesAlwaysAllowed, long initialStateTime, Logger logger)
	{
		_tsList = tsList;
		_areMissingValuesAlwaysAllowed = areMissingValuesAlwaysAllowed;
		_initialStateTime = initialStateTime;
		_logger = logger;
	}

	/**
	 * @return whether the data of any file parsed so far came from a binary file.
	 */
	public boolean willTimeSeriesDataBeReadInFromBinaryFile()
	{
		return _readFromBinaryFile;
	}

	@Override
	protected void startDocument() throws SAXException
	{
		_fileSeries.clear();
		_eventCountInFile = 0;
		_timeZone = OHDConstants.GMT_TIMEZONE;
	}

	@Override
	public void startElement(XMLStreamReader reader) throws SAXException
	{
		String elementName = reader.getLocalName().trim();
		if (elementName.equals("header"))
		{
			// Clears the fields at each header so nothing carries over from the previous series; 0
			// and Long.MIN_VALUE mark a time step or date as not given, and createSeries checks
			// for them. The missing value stays NaN if the header has no missVal.
			_locationId = "";
			_parameterId = "";
			_qualifierId = "";
			_units = "";
			_missingValue = Double.NaN;
			_intervalInHours = 0;
			_startTime = Long.MIN_VALUE;
			_endTime = Long.MIN_VALUE;
		}
		else if (elementName.equals("timeStep"))
		{
			_intervalInHours = computeIntervalInHours(reader.getAttributeValue(null, "unit"), reader.getAttributeValue(null, "multiplier"));
		}
		else if (elementName.equals("startDate"))
		{
			// Uses the time zone read so far in this file.
			_startTime = computeTime(reader);
		}
		else if (elementName.equals("endDate"))
		{
			_endTime = computeTime(reader);
		}
		else if (elementName.equals("event"))
		{
			readEvent(reader);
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
				_timeZone = OHDUtilities.getTimeZoneFromOffSet(Double.parseDouble(_curValue));
			}
			catch (NumberFormatException e)
			{
				throw new SAXException("The time zone '" + _curValue + "' is not a number.");
			}
		}
		else if (elementName.equals("locationId"))
		{
			_locationId = _curValue;
		}
		else if (elementName.equals("parameterId"))
		{
			_parameterId = _curValue;
		}
		else if (elementName.equals("qualifierId"))
		{
			// Appends, so several qualifierId elements in one header are joined with no separator:
			// "a" then "b" gives "ab".
			_qualifierId = _qualifierId + _curValue;
		}
		else if (elementName.equals("units"))
		{
			_units = _curValue;
		}
		else if (elementName.equals("missVal"))
		{
			try
			{
				_missingValue = Double.parseDouble(_curValue);
			}
			catch (NumberFormatException e)
			{
				throw new SAXException("The missing value '" + _curValue + "' is not a number.");
			}
		}
		else if (elementName.equals("header"))
		{
			// The series exists from the header's end tag on, so events after the header fill it.
			createSeries();
		}
	}

	@Override
	protected void endDocument() throws SAXException
	{
		// Only a file whose end is reached adds its series to the shared list.
		_tsList.addAll(_fileSeries);
	}

	/**
	 * Creates the series described by the header just read.
	 */
	private void createSeries() throws SAXException
	{
		if (_intervalInHours <= 0 || _startTime == Long.MIN_VALUE || _endTime == Long.MIN_VALUE)
		{
			throw new SAXException("The header of the time series for location '" + _locationId + "' and parameter '" + _parameterId
					+ "' lacks a time step, start date or end date.");
		}
		_currentSeries = new RegularTimeSeries(_startTime, _endTime, _intervalInHours, _missingValue);
		_currentSeries.setLocationId(_locationId);
		// An unmapped parameter id is used as the type itself.
		_currentSeries.setTimeSeriesType(NwsrfsDataTypeMappingReader.getNwsrfsDataType(_parameterId));
		_currentSeries.setQualifierId(_qualifierId);
		_currentSeries.setUnit(_units);
		_fileSeries.add(_currentSeries);
	}

	private int computeIntervalInHours(String unit, String multiplier) throws SAXException
	{
		long seconds;
		try
		{
			// A missing multiplier throws NullPointerException here, which the catch reports as
			// not a whole number.
			seconds = Long.parseLong(multiplier.trim());
		}
		catch (Exception e)
		{
			throw new SAXException("The time step multiplier '" + multiplier + "' is not a whole number.");
		}
		// A null unit matches none of the branches and is rejected by the "second" test below.
		if ("minute".equals(unit))
		{
			seconds *= 60;
		}
		else if ("hour".equals(unit))
		{
			seconds *= SECONDS_PER_HOUR;
		}
		else if ("day".equals(unit))
		{
			seconds *= 24 * SECONDS_PER_HOUR;
		}
		else if ("week".equals(unit))
		{
			seconds *= 7 * 24 * SECONDS_PER_HOUR;
		}
		else if (!"second".equals(unit))
		{
			throw new SAXException("The time step unit '" + unit + "' is not supported; only regular time steps are.");
		}
		// Example: 30 minutes is 1800 seconds, and 1800 % 3600 is not 0, so it is rejected; 2 days
		// is 172800 seconds, which gives 48 hours.
		if (seconds <= 0 || seconds % SECONDS_PER_HOUR != 0)
		{
			throw new SAXException("The time step of " + multiplier + " " + unit + " is not a whole number of hours.");
		}
		return (int) (seconds / SECONDS_PER_HOUR);
	}

	private long computeTime(XMLStreamReader reader) throws SAXException
	{
		try
		{
			return new DateTime(reader.getAttributeValue(null, "date"), reader.getAttributeValue(null, "time"), _timeZone).getTimeInMillis();
		}
		catch (Exception e)
		{
			// Any date or time failure is rethrown as a SAXException carrying only its message.
			throw new SAXException(e.getMessage());
		}
	}

	private void readEvent(XMLStreamReader reader) throws SAXException
	{
		if (_currentSeries == null)
		{
			throw new SAXException("An event comes before any series header.");
		}
		// Counted before the time test, so early events still stop the binary read.
		_eventCountInFile++;
		long time = computeTime(reader);
		// Early events return before the value is parsed, so an unreadable value there is not
		// reported.
		if (time < _initialStateTime)
		{
			return;
		}
		String valueStr = reader.getAttributeValue(null, "value");
		double value;
		try
		{
			value = Double.parseDouble(valueStr.trim());
		}
		catch (Exception e)
		{
			throw new SAXException("The event value '" + valueStr + "' of location '" + _locationId + "' is not a number.");
		}
		// A false result is logged, and the value gets no missing-value check.
		if (!_currentSeries.setMeasurementByTime(time, value))
		{
			_logger.log(2, "Event at " + DateTime.getDateTimeStringFromLong(time, _timeZone) + " of location '" + _locationId
					+ "' is not on a time step of its series and was skipped.");
			return;
		}
		checkMissing(value, time);
	}

	private void checkMissing(double value, long time)
	{
		// A value counts as missing when it is NaN or equals the series' missing value. Because
		// NaN never equals itself, the isNaN test is what catches missing values when the header
		// gave no missVal.
		if (!_areMissingValuesAlwaysAllowed && time >= _initialStateTime
				&& (Double.isNaN(value) || value == _currentSeries.getMissingValue()))
		{
			_logger.log(2, "Missing value at " + DateTime.getDateTimeStringFromLong(time, _timeZone) + " in the time series of location '"
					+ _currentSeries.getLocationId() + "', type " + _currentSeries.getTimeSeriesType() + ".");
		}
	}

	/**
	 * If the file just parsed had series but no events, reads their values from the binary file of
	 * the same name.
	 */
	void readBinaryDataIfNeeded(String xmlFileName) throws IOException
	{
		if (_eventCountInFile > 0 || _fileSeries.isEmpty())
		{
			return;
		}
		// "flow.xml" gives "flow.bin"; a name without ".xml", such as "flow", gives "flow.bin" as
		// well.
		String baseName = xmlFileName.endsWith(".xml") ? xmlFileName.substring(0, xmlFileName.length() - 4) : xmlFileName;
		File binFile = new File(baseName + ".bin");
		if (!binFile.exists())
		{
			// Without a binary file the series keep the values they were created with.
			return;
		}
		_readFromBinaryFile = true;
		DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(binFile)));
		try
		{
			byte[] bytes = new byte[4];
			for (RegularTimeSeries series : _fileSeries)
			{
				// Lets checkMissing use this series' missing value, location and type.
				_currentSeries = series;
				// Every value is read, even those before the initial state time, so the stream
				// stays aligned with the next series: a series of 10 steps uses 40 bytes.
				for (int i = 0; i < series.getMeasurementCount(); i++)
				{
					// A file that is too short makes readFully throw an EOFException; the finally
					// block still closes the stream.
					stream.readFully(bytes);
					double value = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();
					long time = series.getMeasurementTimeByIndex(i);
					if (time >= _initialStateTime)
					{
						series.setMeasurementByIndex(i, value);
						checkMissing(value, time);
					}
				}
			}
		}
		finally
		{
			stream.close();
		}
		_logger.log(4, "Read time series values from binary file " + binFile.getPath() + ".");
	}
}
