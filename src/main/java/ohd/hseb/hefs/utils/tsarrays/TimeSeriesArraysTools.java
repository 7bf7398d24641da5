package ohd.hseb.hefs.utils.tsarrays;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import nl.wldelft.util.timeseries.ComplexEquidistantTimeStep;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.IrregularTimeStep;
import nl.wldelft.util.timeseries.ParameterType;
import nl.wldelft.util.timeseries.SimpleEquidistantTimeStep;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;
import nl.wldelft.util.timeseries.TimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeStep;

/**
 * Tools for lists of time series ({@link TimeSeriesArrays}), among them the reader and writer of
 * the PI time series XML format: a root element TimeSeries (namespace {@link #PI_NAMESPACE}) with a
 * timeZone element (hours from GMT) and one series element per time series, each holding a header
 * and event elements (date, time, value, flag).
 */
public abstract class TimeSeriesArraysTools
{
	/**
	 * The namespace of PI time series XML.
	 */
	public static final String PI_NAMESPACE = "http://www.wldelft.nl/fews/PI";

	/**
	 * The missing value written to the missVal element; missing values (NaN) are written as it.
	 */
	public static final float DEFAULT_MISSING_VALUE = -999.0f;

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private static final String TIME_FORMAT = "HH:mm:ss";

	/**
	 * @return the series of the list, in order, in a new java list.
	 */
	public static List<TimeSeriesArray> convertTimeSeriesArraysToList(TimeSeriesArrays timeSeries)
	{
		List<TimeSeriesArray> results = new ArrayList<TimeSeriesArray>(timeSeries.size());
		for (int i = 0; i < timeSeries.size(); i++)
		{
			results.add(timeSeries.get(i));
		}
		return results;
	}

	/**
	 * @return the series of the java list, in order, in a new {@link TimeSeriesArrays} whose header
	 *         class is that of the first series (DefaultTimeSeriesHeader for an empty list).
	 */
	public static TimeSeriesArrays convertListOfTimeSeriesToTimeSeriesArrays(List<TimeSeriesArray> timeSeries)
	{
		return new TimeSeriesArrays(timeSeries.toArray(new TimeSeriesArray[timeSeries.size()]));
	}

	/**
	 * Replaces every missing value (NaN or the OHD missing value) of every series with the given
	 * value.
	 */
	public static void replaceAllMissingValuesWithValue(TimeSeriesArrays timeSeries, float value)
	{
		for (int i = 0; i < timeSeries.size(); i++)
		{
			TimeSeriesArrayTools.replaceAllMissingValuesWithValue(timeSeries.get(i), value);
		}
	}

	/**
	 * @return true if no series holds a value that is not missing (an empty list counts as all
	 *         missing).
	 */
	public static boolean areAllMissing(TimeSeriesArrays timeSeries)
	{
		for (int i = 0; i < timeSeries.size(); i++)
		{
			TimeSeriesArray ts = timeSeries.get(i);
			for (int j = 0; j < ts.size(); j++)
			{
				if (!TimeSeriesArrayTools.isOHDMissingValue(ts.getValue(j)))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Converts the values and thresholds of every series to the given unit and sets that unit in
	 * the headers. Series already in the unit (case ignored) or without a unit are left alone.
	 * 
	 * @throws Exception if the unit of a series cannot be converted to the given unit.
	 */
	public static void convertUnits(TimeSeriesArrays timeSeries, String unit) throws Exception
	{
		if (unit == null)
		{
			return;
		}
		for (int i = 0; i < timeSeries.size(); i++)
		{
			TimeSeriesArray ts = timeSeries.get(i);
			String fromUnit = ts.getHeader().getUnit();
			if (fromUnit == null || fromUnit.equalsIgnoreCase(unit))
			{
				continue;
			}
			UnitConversion conversion = UnitConversion.find(fromUnit, unit);
			for (int j = 0; j < ts.size(); j++)
			{
				ts.setValue(j, conversion.convert(ts.getValue(j)));
			}
			DefaultTimeSeriesHeader header = (DefaultTimeSeriesHeader) ts.getHeader();
			int count = header.getHighLevelThresholdCount();
			String[] ids = new String[count];
			String[] names = new String[count];
			float[] values = new float[count];
			for (int j = 0; j < count; j++)
			{
				ids[j] = header.getHighLevelThresholdId(j);
				names[j] = header.getHighLevelThresholdName(j);
				values[j] = conversion.convert(header.getHighLevelThresholdValue(j));
			}
			header.setHighLevelThresholds(ids, names, values);
			header.setUnit(unit);
		}
	}

	/**
	 * Gives each result series the header fields of the template, keeping the result's own time
	 * step when it has a regular one. The results' headers must be {@link DefaultTimeSeriesHeader}s.
	 * 
	 * @param template the series whose header is copied.
	 * @param results the series to change.
	 * @param ensembleId the ensemble id the results get; null makes them series of no ensemble.
	 * @param numberMembers if true, the results get member indices 0, 1, 2 ... in list order;
	 *            otherwise they get no member index (-1).
	 */
	public static void prepareHeaders(TimeSeriesArray template, TimeSeriesArrays results, String ensembleId,
		boolean numberMembers)
	{
		for (int i = 0; i < results.size(); i++)
		{
			DefaultTimeSeriesHeader header = (DefaultTimeSeriesHeader) results.get(i).getHeader();
			TimeStep ownStep = header.getTimeStep();
			if (header != template.getHeader())
			{
				TimeSeriesArrayTools.copyHeaderFields(template.getHeader(), header);
			}
			if (ownStep != null && ownStep.isRegular())
			{
				header.setTimeStep(ownStep);
			}
			header.setEnsembleId(ensembleId);
			header.setEnsembleMemberIndex(numberMembers ? i : -1);
		}
	}

	/**
	 * Builds a range axis label from the parameter ids and units of the series, such as "QINE
	 * (CFS)" or "MAT, MAP (DEGF, IN)". Each distinct id and unit appears once, in order of first
	 * use; an empty list gives "".
	 */
	public static String buildDefaultLabelFromTimeSeriesArrays(TimeSeriesArrays timeSeries)
	{
		List<String> parameterIds = new ArrayList<String>();
		List<String> units = new ArrayList<String>();
		for (int i = 0; i < timeSeries.size(); i++)
		{
			TimeSeriesHeader header = timeSeries.get(i).getHeader();
			if (header.getParameterId() != null && !parameterIds.contains(header.getParameterId()))
			{
				parameterIds.add(header.getParameterId());
			}
			if (header.getUnit() != null && !units.contains(header.getUnit()))
			{
				units.add(header.getUnit());
			}
		}
		String label = String.join(", ", parameterIds);
		if (!units.isEmpty())
		{
			label += (label.isEmpty() ? "(" : " (") + String.join(", ", units) + ")";
		}
		return label;
	}

	/**
	 * @return for each distinct combination, in order of first use, the array {location id,
	 *         location name, location description, parameter id, ensemble id} of the series.
	 */
	public static List<String[]> retrieveListOfUniqueIdentifyingComponentsForAllTimeSeries(TimeSeriesArrays timeSeries)
	{
		Map<List<String>, String[]> unique = new LinkedHashMap<List<String>, String[]>();
		for (int i = 0; i < timeSeries.size(); i++)
		{
			TimeSeriesHeader header = timeSeries.get(i).getHeader();
			String[] components = {header.getLocationId(), header.getLocationName(),
				header.getLocationDescription(), header.getParameterId(), header.getEnsembleId()};
			List<String> key = java.util.Arrays.asList(components);
			if (!unique.containsKey(key))
			{
				unique.put(key, components);
			}
		}
		return new ArrayList<String[]>(unique.values());
	}

	// ------------------------------------------------------------------------------------------
	// Reading PI time series XML
	// ------------------------------------------------------------------------------------------

	/**
	 * Reads the PI time series XML file. Times in a file without a timeZone element are read as
	 * GMT.
	 */
	public static TimeSeriesArrays readFromFile(File file) throws IOException
	{
		InputStream stream = new FileInputStream(file);
		try
		{
			return readFromStream(stream, TimeZone.getTimeZone("GMT"));
		}
		catch (IOException e)
		{
			throw new IOException("Unable to read PI time series file " + file.getAbsolutePath() + ": "
				+ e.getMessage(), e);
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Reads the PI time series XML files and returns all their series in one list, file by file in
	 * the order given.
	 */
	public static TimeSeriesArrays readFromFiles(List<File> files) throws IOException
	{
		List<TimeSeriesArray> all = new ArrayList<TimeSeriesArray>();
		for (File file : files)
		{
			all.addAll(convertTimeSeriesArraysToList(readFromFile(file)));
		}
		return convertListOfTimeSeriesToTimeSeriesArrays(all);
	}

	/**
	 * Reads PI time series XML from the stream, which is not closed.
	 * 
	 * @param defaultTimeZone the zone of the times when the XML has no timeZone element.
	 */
	public static TimeSeriesArrays readFromStream(InputStream stream, TimeZone defaultTimeZone) throws IOException
	{
		try
		{
			XMLStreamReader reader = createInputFactory().createXMLStreamReader(stream);
			return read(reader, defaultTimeZone);
		}
		catch (XMLStreamException | IllegalArgumentException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Parses PI time series XML given as a string; times are GMT unless the XML says otherwise.
	 */
	public static TimeSeriesArrays createTimeSeriesArraysFromXml(String xml) throws IOException
	{
		return createTimeSeriesArraysFromXml(xml, TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Parses PI time series XML given as a string.
	 * 
	 * @param defaultTimeZone the zone of the times when the XML has no timeZone element.
	 */
	public static TimeSeriesArrays createTimeSeriesArraysFromXml(String xml, TimeZone defaultTimeZone)
		throws IOException
	{
		Reader stringReader = new StringReader(xml);
		try
		{
			XMLStreamReader reader = createInputFactory().createXMLStreamReader(stringReader);
			return read(reader, defaultTimeZone);
		}
		catch (XMLStreamException | IllegalArgumentException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	private static XMLInputFactory createInputFactory()
	{
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		return factory;
	}

	/**
	 * Reads the whole document. Elements are matched by local name; elements this reader does not
	 * know are skipped.
	 */
	private static TimeSeriesArrays read(XMLStreamReader reader, TimeZone defaultTimeZone) throws XMLStreamException,
		IOException
	{
		TimeSeriesArrays results = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 10);
		TimeZone timeZone = defaultTimeZone;
		boolean rootSeen = false;
		while (reader.hasNext())
		{
			if (reader.next() != XMLStreamConstants.START_ELEMENT)
			{
				continue;
			}
			String name = reader.getLocalName();
			if (!rootSeen)
			{
				if (!name.equals("TimeSeries"))
				{
					throw new IOException("The root element is " + name + ", not TimeSeries.");
				}
				rootSeen = true;
			}
			else if (name.equals("timeZone"))
			{
				timeZone = parseTimeZone(reader.getElementText().trim());
			}
			else if (name.equals("series"))
			{
				results.add(readSeries(reader, timeZone));
			}
			else
			{
				skipElement(reader);
			}
		}
		if (!rootSeen)
		{
			throw new IOException("The XML holds no TimeSeries element.");
		}
		return results;
	}

	/**
	 * Reads one series element; the reader stands on its start and ends on its end.
	 */
	private static TimeSeriesArray readSeries(XMLStreamReader reader, TimeZone timeZone) throws XMLStreamException,
		IOException
	{
		SimpleDateFormat format = createDateTimeFormat(timeZone);
		DefaultTimeSeriesHeader header = new DefaultTimeSeriesHeader();
		TimeSeriesArray ts = new TimeSeriesArray(header);
		float[] missingValue = {Float.NaN};
		while (reader.nextTag() == XMLStreamConstants.START_ELEMENT)
		{
			String name = reader.getLocalName();
			if (name.equals("header"))
			{
				readHeader(reader, header, format, missingValue);
			}
			else if (name.equals("event"))
			{
				long time = parseDateTime(format, reader.getAttributeValue(null, "date"),
					reader.getAttributeValue(null, "time"));
				String text = reader.getAttributeValue(null, "value");
				float value = Float.NaN;
				if (text != null && !text.trim().isEmpty())
				{
					value = Float.parseFloat(text.trim());
				}
				if (value == missingValue[0])
				{
					value = Float.NaN;
				}
				ts.put(time, value);
				skipElement(reader);
			}
			else
			{
				skipElement(reader);
			}
		}
		return ts;
	}

	/**
	 * Reads the header element into the header; the reader stands on its start and ends on its
	 * end. missingValue[0] receives the missVal.
	 */
	private static void readHeader(XMLStreamReader reader, DefaultTimeSeriesHeader header, SimpleDateFormat format,
		float[] missingValue) throws XMLStreamException, IOException
	{
		List<String> qualifierIds = new ArrayList<String>();
		List<String> thresholdIds = new ArrayList<String>();
		List<String> thresholdNames = new ArrayList<String>();
		List<Float> thresholdValues = new ArrayList<Float>();
		while (reader.nextTag() == XMLStreamConstants.START_ELEMENT)
		{
			String name = reader.getLocalName();
			if (name.equals("type"))
			{
				String type = reader.getElementText().trim();
				ParameterType parameterType = ParameterType.get(type);
				if (parameterType == null)
				{
					throw new IOException("Unknown time series type '" + type + "'.");
				}
				header.setParameterType(parameterType);
			}
			else if (name.equals("locationId"))
			{
				header.setLocationId(reader.getElementText().trim());
			}
			else if (name.equals("parameterId"))
			{
				header.setParameterId(reader.getElementText().trim());
			}
			else if (name.equals("qualifierId"))
			{
				qualifierIds.add(reader.getElementText().trim());
			}
			else if (name.equals("ensembleId"))
			{
				header.setEnsembleId(reader.getElementText().trim());
			}
			else if (name.equals("ensembleMemberIndex"))
			{
				header.setEnsembleMemberIndex(Integer.parseInt(reader.getElementText().trim()));
			}
			else if (name.equals("timeStep"))
			{
				header.setTimeStep(parseTimeStep(reader.getAttributeValue(null, "unit"),
					reader.getAttributeValue(null, "multiplier")));
				skipElement(reader);
			}
			else if (name.equals("forecastDate"))
			{
				header.setForecastTime(parseDateTime(format, reader.getAttributeValue(null, "date"),
					reader.getAttributeValue(null, "time")));
				skipElement(reader);
			}
			else if (name.equals("missVal"))
			{
				missingValue[0] = Float.parseFloat(reader.getElementText().trim());
			}
			else if (name.equals("stationName"))
			{
				header.setLocationName(reader.getElementText().trim());
			}
			else if (name.equals("units"))
			{
				header.setUnit(reader.getElementText().trim());
			}
			else if (name.equals("thresholds"))
			{
				while (reader.nextTag() == XMLStreamConstants.START_ELEMENT)
				{
					if (reader.getLocalName().equals("highLevelThreshold"))
					{
						thresholdIds.add(reader.getAttributeValue(null, "id"));
						thresholdNames.add(reader.getAttributeValue(null, "name"));
						thresholdValues.add(Float.valueOf(reader.getAttributeValue(null, "value")));
					}
					skipElement(reader);
				}
			}
			else
			{
				skipElement(reader);
			}
		}
		finishHeader(header, qualifierIds, thresholdIds, thresholdNames, thresholdValues);
	}

	private static void finishHeader(DefaultTimeSeriesHeader header, List<String> qualifierIds,
		List<String> thresholdIds, List<String> thresholdNames, List<Float> thresholdValues)
	{
		header.setQualifierIds(qualifierIds.toArray(new String[qualifierIds.size()]));
		if (!thresholdValues.isEmpty())
		{
			float[] values = new float[thresholdValues.size()];
			for (int i = 0; i < values.length; i++)
			{
				values[i] = thresholdValues.get(i);
			}
			header.setHighLevelThresholds(thresholdIds.toArray(new String[values.length]),
				thresholdNames.toArray(new String[values.length]), values);
		}
	}

	/**
	 * Skips the element the reader stands on, with all it holds; the reader ends on its end.
	 */
	private static void skipElement(XMLStreamReader reader) throws XMLStreamException
	{
		int depth = 1;
		while (depth > 0)
		{
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT)
			{
				depth++;
			}
			else if (event == XMLStreamConstants.END_ELEMENT)
			{
				depth--;
			}
		}
	}

	/**
	 * @param unit second, minute, hour, day, week, month, year or nonequidistant.
	 * @param multiplier the number of units in a step (1 if null).
	 */
	static TimeStep parseTimeStep(String unit, String multiplier) throws IOException
	{
		long count = multiplier == null ? 1 : Long.parseLong(multiplier.trim());
		if (unit == null || unit.equals("nonequidistant"))
		{
			return IrregularTimeStep.INSTANCE;
		}
		else if (unit.equals("month"))
		{
			return ComplexEquidistantTimeStep.MONTH;
		}
		else if (unit.equals("year"))
		{
			return ComplexEquidistantTimeStep.YEAR;
		}
		long unitMillis;
		if (unit.equals("second"))
		{
			unitMillis = 1000L;
		}
		else if (unit.equals("minute"))
		{
			unitMillis = 60000L;
		}
		else if (unit.equals("hour"))
		{
			unitMillis = 3600000L;
		}
		else if (unit.equals("day"))
		{
			unitMillis = 86400000L;
		}
		else if (unit.equals("week"))
		{
			unitMillis = 7 * 86400000L;
		}
		else
		{
			throw new IOException("Unknown time step unit '" + unit + "'.");
		}
		return SimpleEquidistantTimeStep.getInstance(unitMillis * count);
	}

	/**
	 * @param hours the timeZone text, hours from GMT such as "0.0" or "-5".
	 */
	static TimeZone parseTimeZone(String hours)
	{
		long offsetMillis = Math.round(Double.parseDouble(hours) * 3600000.0);
		return new java.util.SimpleTimeZone((int) offsetMillis, "GMT" + hours);
	}

	static SimpleDateFormat createDateTimeFormat(TimeZone timeZone)
	{
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT);
		format.setTimeZone(timeZone);
		format.setLenient(false);
		return format;
	}

	static long parseDateTime(SimpleDateFormat format, String date, String time) throws IOException
	{
		if (date == null)
		{
			throw new IOException("A date attribute is missing.");
		}
		String text = date.trim() + " " + (time == null ? "00:00:00" : time.trim());
		try
		{
			return format.parse(text).getTime();
		}
		catch (ParseException e)
		{
			throw new IOException("Unable to parse date and time '" + text + "'.");
		}
	}

	// ------------------------------------------------------------------------------------------
	// Writing PI time series XML
	// ------------------------------------------------------------------------------------------

	/**
	 * Writes the series to the file as PI time series XML (UTF-8, times in GMT).
	 */
	public static void writeToFile(File file, TimeSeriesArrays timeSeries) throws IOException
	{
		OutputStream stream = new FileOutputStream(file);
		try
		{
			writeToStream(stream, timeSeries);
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Writes the series to the stream, which is not closed, as PI time series XML (UTF-8, times in
	 * GMT).
	 */
	private static void writeToStream(OutputStream stream, TimeSeriesArrays timeSeries) throws IOException
	{
		Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
		write(writer, timeSeries, "UTF-8");
		writer.flush();
	}

	/**
	 * @return the series as PI time series XML (times in GMT).
	 */
	public static String writeToString(TimeSeriesArrays timeSeries) throws IOException
	{
		StringWriter writer = new StringWriter();
		write(writer, timeSeries, "UTF-8");
		return writer.toString();
	}

	private static void write(Writer out, TimeSeriesArrays timeSeries, String encoding) throws IOException
	{
		try
		{
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
			SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

			writer.writeStartDocument(encoding, "1.0");
			writer.writeCharacters("\n");
			writer.setDefaultNamespace(PI_NAMESPACE);
			writer.writeStartElement(PI_NAMESPACE, "TimeSeries");
			writer.writeDefaultNamespace(PI_NAMESPACE);
			writer.writeAttribute("version", "1.2");
			writeTextElement(writer, 1, "timeZone", "0.0");
			for (int i = 0; i < timeSeries.size(); i++)
			{
				writeSeries(writer, timeSeries.get(i), dateFormat, timeFormat);
			}
			writer.writeCharacters("\n");
			writer.writeEndElement();
			writer.writeCharacters("\n");
			writer.writeEndDocument();
			writer.flush();
			writer.close();
		}
		catch (XMLStreamException e)
		{
			throw new IOException("Unable to write PI time series XML: " + e.getMessage(), e);
		}
	}

	private static void writeSeries(XMLStreamWriter writer, TimeSeriesArray ts, SimpleDateFormat dateFormat,
		SimpleDateFormat timeFormat) throws XMLStreamException
	{
		TimeSeriesHeader header = ts.getHeader();
		indent(writer, 1);
		writer.writeStartElement(PI_NAMESPACE, "series");
		indent(writer, 2);
		writer.writeStartElement(PI_NAMESPACE, "header");

		ParameterType type = header.getParameterType() == null ? ParameterType.INSTANTANEOUS
			: header.getParameterType();
		writeTextElement(writer, 3, "type", type.getName());
		writeTextElement(writer, 3, "locationId", header.getLocationId());
		writeTextElement(writer, 3, "parameterId", header.getParameterId());
		for (int i = 0; i < header.getQualifierCount(); i++)
		{
			writeTextElement(writer, 3, "qualifierId", header.getQualifierId(i));
		}
		if (header.getEnsembleId() != null)
		{
			writeTextElement(writer, 3, "ensembleId", header.getEnsembleId());
		}
		if (header.getEnsembleMemberIndex() >= 0)
		{
			writeTextElement(writer, 3, "ensembleMemberIndex", Integer.toString(header.getEnsembleMemberIndex()));
		}

		indent(writer, 3);
		writer.writeEmptyElement(PI_NAMESPACE, "timeStep");
		writeTimeStepAttributes(writer, header.getTimeStep());

		long startTime = ts.isEmpty() ? defaultTime(header) : ts.getStartTime();
		long endTime = ts.isEmpty() ? defaultTime(header) : ts.getEndTime();
		writeDateElement(writer, "startDate", startTime, dateFormat, timeFormat);
		writeDateElement(writer, "endDate", endTime, dateFormat, timeFormat);
		if (header.getForecastTime() != Long.MIN_VALUE)
		{
			writeDateElement(writer, "forecastDate", header.getForecastTime(), dateFormat, timeFormat);
		}
		writeTextElement(writer, 3, "missVal", Float.toString(DEFAULT_MISSING_VALUE));
		if (header.getLocationName() != null)
		{
			writeTextElement(writer, 3, "stationName", header.getLocationName());
		}
		if (header.getUnit() != null)
		{
			writeTextElement(writer, 3, "units", header.getUnit());
		}
		if (header.getHighLevelThresholdCount() > 0)
		{
			indent(writer, 3);
			writer.writeStartElement(PI_NAMESPACE, "thresholds");
			for (int i = 0; i < header.getHighLevelThresholdCount(); i++)
			{
				indent(writer, 4);
				writer.writeEmptyElement(PI_NAMESPACE, "highLevelThreshold");
				writer.writeAttribute("id", nullToEmpty(header.getHighLevelThresholdId(i)));
				writer.writeAttribute("name", nullToEmpty(header.getHighLevelThresholdName(i)));
				writer.writeAttribute("value", Float.toString(header.getHighLevelThresholdValue(i)));
			}
			indent(writer, 3);
			writer.writeEndElement();
		}
		indent(writer, 2);
		writer.writeEndElement();

		for (int i = 0; i < ts.size(); i++)
		{
			Date date = new Date(ts.getTime(i));
			boolean missing = TimeSeriesArrayTools.isOHDMissingValue(ts.getValue(i));
			indent(writer, 2);
			writer.writeEmptyElement(PI_NAMESPACE, "event");
			writer.writeAttribute("date", dateFormat.format(date));
			writer.writeAttribute("time", timeFormat.format(date));
			writer.writeAttribute("value", Float.toString(missing ? DEFAULT_MISSING_VALUE : ts.getValue(i)));
			writer.writeAttribute("flag", missing ? "8" : "0");
		}
		indent(writer, 1);
		writer.writeEndElement();
	}

	/**
	 * The start and end date of an empty series: its forecast time, else 1970-01-01.
	 */
	private static long defaultTime(TimeSeriesHeader header)
	{
		return header.getForecastTime() == Long.MIN_VALUE ? 0L : header.getForecastTime();
	}

	private static void writeTimeStepAttributes(XMLStreamWriter writer, TimeStep step) throws XMLStreamException
	{
		if (step == ComplexEquidistantTimeStep.MONTH)
		{
			writer.writeAttribute("unit", "month");
			writer.writeAttribute("multiplier", "1");
		}
		else if (step == ComplexEquidistantTimeStep.YEAR)
		{
			writer.writeAttribute("unit", "year");
			writer.writeAttribute("multiplier", "1");
		}
		else if (step == null || !step.isRegular() || step.getStepMillis() <= 0)
		{
			writer.writeAttribute("unit", "nonequidistant");
		}
		else
		{
			writer.writeAttribute("unit", "second");
			writer.writeAttribute("multiplier", Long.toString(step.getStepMillis() / 1000L));
		}
	}

	private static void writeDateElement(XMLStreamWriter writer, String name, long time, SimpleDateFormat dateFormat,
		SimpleDateFormat timeFormat) throws XMLStreamException
	{
		Date date = new Date(time);
		indent(writer, 3);
		writer.writeEmptyElement(PI_NAMESPACE, name);
		writer.writeAttribute("date", dateFormat.format(date));
		writer.writeAttribute("time", timeFormat.format(date));
	}

	private static void writeTextElement(XMLStreamWriter writer, int depth, String name, String text)
		throws XMLStreamException
	{
		indent(writer, depth);
		writer.writeStartElement(PI_NAMESPACE, name);
		writer.writeCharacters(nullToEmpty(text));
		writer.writeEndElement();
	}

	private static void indent(XMLStreamWriter writer, int depth) throws XMLStreamException
	{
		StringBuilder builder = new StringBuilder("\n");
		for (int i = 0; i < depth; i++)
		{
			builder.append("    ");
		}
		writer.writeCharacters(builder.toString());
	}

	private static String nullToEmpty(String text)
	{
		return text == null ? "" : text;
	}

	/**
	 * A linear unit conversion (factor and offset) between two units of one quantity.
	 */
	private static final class UnitConversion
	{
		/**
		 * Known units: name, quantity, factor and offset to the base unit of the quantity.
		 */
		private static final Object[][] UNITS = { {"CMS", "flow", 1.0, 0.0},
			{"CFS", "flow", 0.028316846592, 0.0}, {"KCFS", "flow", 28.316846592, 0.0},
			{"CMSD", "flowday", 1.0, 0.0}, {"CFSD", "flowday", 0.028316846592, 0.0},
			{"M", "length", 1.0, 0.0}, {"FT", "length", 0.3048, 0.0}, {"MM", "length", 0.001, 0.0},
			{"CM", "length", 0.01, 0.0}, {"IN", "length", 0.0254, 0.0}, {"KM", "length", 1000.0, 0.0},
			{"MI", "length", 1609.344, 0.0}, {"M3", "volume", 1.0, 0.0}, {"ACFT", "volume", 1233.48183754752, 0.0},
			{"KAF", "volume", 1233481.83754752, 0.0}, {"FT3", "volume", 0.028316846592, 0.0},
			{"DEGC", "temperature", 1.0, 0.0}, {"DEGF", "temperature", 5.0 / 9.0, -160.0 / 9.0},
			{"DEGK", "temperature", 1.0, -273.15}, {"KM2", "area", 1.0, 0.0}, {"MI2", "area", 2.589988110336, 0.0}};

		private final double _factor;

		private final double _offset;

		private UnitConversion(double factor, double offset)
		{
			_factor = factor;
			_offset = offset;
		}

		/**
		 * @throws Exception if either unit is unknown or they measure different quantities.
		 */
		static UnitConversion find(String fromUnit, String toUnit) throws Exception
		{
			Object[] from = lookUp(fromUnit);
			Object[] to = lookUp(toUnit);
			if (from == null || to == null || !from[1].equals(to[1]))
			{
				throw new Exception("Cannot convert values in unit " + fromUnit + " to unit " + toUnit + ".");
			}
			// value in base unit = value * factor + offset; back again with the target's pair.
			double factor = (Double) from[2] / (Double) to[2];
			double offset = ((Double) from[3] - (Double) to[3]) / (Double) to[2];
			return new UnitConversion(factor, offset);
		}

		private static Object[] lookUp(String unit)
		{
			String name = unit.trim().toUpperCase().replace("°", "DEG").replace(" ", "");
			for (Object[] row : UNITS)
			{
				if (row[0].equals(name))
				{
					return row;
				}
			}
			return null;
		}

		float convert(float value)
		{
			if (Float.isNaN(value))
			{
				return value;
			}
			return (float) (value * _factor + _offset);
		}
	}
}
