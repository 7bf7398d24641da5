// Stand-in for the host explorer program's PI web service (the server side of FewsPiService): not
// the host's code, but a small server over a data folder so that the Graphics Generator can run
// without the host. Written from the calls this project makes.
package nl.wldelft.fews.system.pi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import nl.wldelft.util.IndentingXMLStreamWriter;
import nl.wldelft.util.Period;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;
import nl.wldelft.util.timeseries.TimeSeriesHeader;

import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.aegis.AegisBindingProvider;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * A PI service over a data folder. The folder holds:
 * <ul>
 * <li>settings.properties: systemTime (yyyy-MM-dd HH:mm:ss, GMT; absent: the clock time rounded
 * down to the hour), timeZoneId (default GMT), activeSegmentId (default none), selectedFilterIds,
 * selectedLocationIds, selectedParameterIds (comma separated), and the segments, filters and
 * configured queries: segment.ID.locations, segment.ID.parameters, filter.ID.locations, ...,
 * query.ID.parameters (comma separated; an absent or empty list restricts nothing);</li>
 * <li>units-and-ratings.txt: lines "unit PARAMETER STOREDUNIT DISPLAYUNIT FACTOR [OFFSET]"
 * (display = stored * FACTOR + OFFSET) and "rating LOCATION STAGE DISCHARGE" (one line per point
 * of the location's table, in stored units); # starts a comment;</li>
 * <li>timeseries/*.xml: the time series, as PI-XML;</li>
 * <li>datasets/: the data sets, each as ID.data (content) and ID.properties (description, node
 * id, client id, modification time), so they survive a restart;</li>
 * <li>uploads.log: one line per upload of the data sets.</li>
 * </ul>
 * Settings, units, ratings and time series are read again whenever their files change, and the
 * last update time moves on. Time series queries keep, of the forecast series, only those of the
 * latest forecast time at or before T0 per location, parameter, qualifiers, ensemble and member;
 * series without a forecast time are always kept. Unknown segments, filters, queries, parameters and
 * rating curves give a fault.
 */
public class FewsPiServiceStandIn implements FewsPiService
{
	/** The default port of the server. */
	public static final int DEFAULT_PORT = 8100;

	/** The settings file in the data folder. */
	public static final String SETTINGS_FILE_NAME = "settings.properties";

	/** The units and rating curves file in the data folder. */
	public static final String UNITS_AND_RATINGS_FILE_NAME = "units-and-ratings.txt";

	/** The folder of PI-XML time series files in the data folder. */
	public static final String TIME_SERIES_FOLDER_NAME = "timeseries";

	/** The folder of data sets in the data folder. */
	public static final String DATA_SETS_FOLDER_NAME = "datasets";

	/** The file recording each upload, in the data folder. */
	public static final String UPLOADS_FILE_NAME = "uploads.log";

	private static final String NO_SEGMENT = "none";
	private static final String DATA_SUFFIX = ".data";
	private static final String PROPERTIES_SUFFIX = ".properties";
	private static final String SYSTEM_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 0001-01-01 00:00 GMT. */
	private static final long EARLIEST_LIMITING_TIME = -62135596800000L;
	/** 9999-12-31 23:59:59.999 GMT. */
	private static final long LATEST_LIMITING_TIME = 253402300799999L;

	private final File _folder;
	private final File _dataSetsFolder;

	/** Modification time and length of each file read, by path; a difference means a reload. */
	private Map<String, String> _readFilesFingerprint = null;
	private Properties _settings = new Properties();
	private TimeSeriesArrays _timeSeries = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 0);
	private Map<String, UnitConversion> _parameterIdToUnitConversion = new HashMap<String, UnitConversion>();
	private Map<String, RatingCurve> _locationIdToRatingCurve = new HashMap<String, RatingCurve>();

	private long _lastUpdateTime;
	private long _lastModificationTimeDataSets = 0L;
	private long _nextDataSetNumber = 1L;

	/**
	 * Serves the data folder; reads settings, units, ratings and time series, and creates the data
	 * sets folder if needed.
	 */
	public FewsPiServiceStandIn(File folder) throws IOException
	{
		if (!folder.isDirectory())
		{
			throw new IOException("The data folder " + folder.getAbsolutePath() + " does not exist.");
		}
		_folder = folder;
		_dataSetsFolder = new File(folder, DATA_SETS_FOLDER_NAME);
		if (!_dataSetsFolder.isDirectory() && !_dataSetsFolder.mkdirs())
		{
			throw new IOException("Unable to create the data sets folder " + _dataSetsFolder.getAbsolutePath() + ".");
		}
		for (String id : listDataSetIds())
		{
			Properties properties = readDataSetProperties(id);
			_lastModificationTimeDataSets = Math.max(_lastModificationTimeDataSets,
				Long.parseLong(properties.getProperty("modificationTime", "0")));
			try
			{
				_nextDataSetNumber = Math.max(_nextDataSetNumber, Long.parseLong(id) + 1);
			}
			catch (NumberFormatException e)
			{
				// An id that is no number was not given out by this service; it takes no number.
			}
		}
		_lastUpdateTime = System.currentTimeMillis();
		reloadIfChanged();
	}

	// *** Reading the folder

	/**
	 * Reads settings, units, ratings and time series again if any of their files changed, was
	 * added or was removed, or if the system time follows the clock and a new hour began; then
	 * moves the last update time on.
	 */
	private void reloadIfChanged()
	{
		File settingsFile = new File(_folder, SETTINGS_FILE_NAME);
		File unitsFile = new File(_folder, UNITS_AND_RATINGS_FILE_NAME);
		List<File> seriesFiles = listTimeSeriesFiles();

		Map<String, String> fingerprint = new TreeMap<String, String>();
		addToFingerprint(fingerprint, settingsFile);
		addToFingerprint(fingerprint, unitsFile);
		for (File file : seriesFiles)
		{
			addToFingerprint(fingerprint, file);
		}
		if (_settings.getProperty("systemTime", "").trim().isEmpty())
		{
			fingerprint.put("clock hour", Long.toString(System.currentTimeMillis() / 3600000L));
		}
		if (fingerprint.equals(_readFilesFingerprint))
		{
			return;
		}
		boolean firstRead = _readFilesFingerprint == null;
		_readFilesFingerprint = fingerprint;

		_settings = readSettings(settingsFile);
		readUnitsAndRatings(unitsFile);
		_timeSeries = readTimeSeries(seriesFiles);
		if (!firstRead)
		{
			_lastUpdateTime = Math.max(System.currentTimeMillis(), _lastUpdateTime + 1);
			log("Data folder or hour changed; read " + _timeSeries.size() + " time series again.");
		}
	}

	private static void addToFingerprint(Map<String, String> fingerprint, File file)
	{
		if (file.isFile())
		{
			fingerprint.put(file.getAbsolutePath(), file.lastModified() + "/" + file.length());
		}
	}

	private List<File> listTimeSeriesFiles()
	{
		File[] files = new File(_folder, TIME_SERIES_FOLDER_NAME).listFiles();
		List<File> result = new ArrayList<File>();
		if (files != null)
		{
			Arrays.sort(files);
			for (File file : files)
			{
				if (file.isFile() && file.getName().toLowerCase().endsWith(".xml"))
				{
					result.add(file);
				}
			}
		}
		return result;
	}

	private static Properties readSettings(File settingsFile)
	{
		Properties settings = new Properties();
		if (!settingsFile.isFile())
		{
			return settings;
		}
		try (InputStream stream = new FileInputStream(settingsFile))
		{
			settings.load(stream);
		}
		catch (IOException e)
		{
			log("Unable to read " + settingsFile + ": " + e.getMessage());
		}
		return settings;
	}

	/**
	 * Reads the unit and rating lines; a wrong line is reported and skipped.
	 */
	private void readUnitsAndRatings(File file)
	{
		Map<String, UnitConversion> units = new HashMap<String, UnitConversion>();
		Map<String, List<float[]>> ratingPoints = new LinkedHashMap<String, List<float[]>>();
		if (file.isFile())
		{
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.UTF_8)))
			{
				String line;
				int lineNumber = 0;
				while ((line = reader.readLine()) != null)
				{
					lineNumber++;
					int comment = line.indexOf('#');
					String[] fields = (comment >= 0 ? line.substring(0, comment) : line).trim().split("\\s+");
					if (fields.length == 1 && fields[0].isEmpty())
					{
						continue;
					}
					try
					{
						if (fields[0].equals("unit") && (fields.length == 5 || fields.length == 6))
						{
							units.put(fields[1], new UnitConversion(fields[2], fields[3], Double.parseDouble(fields[4]),
								fields.length == 6 ? Double.parseDouble(fields[5]) : 0.0));
						}
						else if (fields[0].equals("rating") && fields.length == 4)
						{
							List<float[]> points = ratingPoints.get(fields[1]);
							if (points == null)
							{
								points = new ArrayList<float[]>();
								ratingPoints.put(fields[1], points);
							}
							points.add(new float[] {Float.parseFloat(fields[2]), Float.parseFloat(fields[3])});
						}
						else
						{
							throw new IllegalArgumentException("expected 'unit PARAMETER STOREDUNIT DISPLAYUNIT FACTOR [OFFSET]'"
								+ " or 'rating LOCATION STAGE DISCHARGE'");
						}
					}
					catch (IllegalArgumentException e)
					{
						log(file.getName() + " line " + lineNumber + " skipped: " + e.getMessage());
					}
				}
			}
			catch (IOException e)
			{
				log("Unable to read " + file + ": " + e.getMessage());
			}
		}
		Map<String, RatingCurve> ratings = new HashMap<String, RatingCurve>();
		for (Map.Entry<String, List<float[]>> entry : ratingPoints.entrySet())
		{
			try
			{
				ratings.put(entry.getKey(), new RatingCurve(entry.getValue()));
			}
			catch (IllegalArgumentException e)
			{
				log("Rating curve of location " + entry.getKey() + " skipped: " + e.getMessage());
			}
		}
		_parameterIdToUnitConversion = units;
		_locationIdToRatingCurve = ratings;
	}

	/**
	 * Reads every PI-XML file with the project's PI-XML reader; a file that cannot be read is
	 * reported and skipped.
	 */
	private static TimeSeriesArrays readTimeSeries(List<File> files)
	{
		TimeSeriesArrays all = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 10);
		for (File file : files)
		{
			try
			{
				all.addAll(TimeSeriesArraysTools.readFromFile(file));
			}
			catch (IOException | RuntimeException e)
			{
				log("Time series file " + file.getName() + " skipped: " + e.getMessage());
			}
		}
		return all;
	}

	/**
	 * @return the comma separated values of the setting, empty if it is absent or empty
	 */
	private String[] getSettingList(String key)
	{
		String value = _settings.getProperty(key, "").trim();
		if (value.isEmpty())
		{
			return new String[0];
		}
		String[] values = value.split("\\s*,\\s*");
		return values;
	}

	private static void log(String message)
	{
		System.out.println(new Date() + " FewsPiServiceStandIn: " + message);
	}

	// *** System state

	@Override
	public synchronized Date getSystemTime(String timeZoneId)
	{
		reloadIfChanged();
		String text = _settings.getProperty("systemTime", "").trim();
		if (text.isEmpty())
		{
			long now = System.currentTimeMillis();
			return new Date(now - now % 3600000L);
		}
		SimpleDateFormat format = new SimpleDateFormat(SYSTEM_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		format.setLenient(false);
		try
		{
			return format.parse(text);
		}
		catch (ParseException e)
		{
			throw new IllegalStateException("The setting systemTime '" + text + "' is not of the form "
				+ SYSTEM_TIME_FORMAT + ".");
		}
	}

	@Override
	public synchronized String getTimeZoneId(String clientId)
	{
		reloadIfChanged();
		return _settings.getProperty("timeZoneId", "GMT").trim();
	}

	@Override
	public synchronized String getActiveSegmentId()
	{
		reloadIfChanged();
		String segmentId = _settings.getProperty("activeSegmentId", "").trim();
		return segmentId.isEmpty() ? NO_SEGMENT : segmentId;
	}

	@Override
	public synchronized long getLastUpdateTime()
	{
		reloadIfChanged();
		return _lastUpdateTime;
	}

	@Override
	public synchronized long getLastModificationTimeDataSets()
	{
		return _lastModificationTimeDataSets;
	}

	@Override
	public synchronized String[] getSelectedFilterIds()
	{
		reloadIfChanged();
		return getSettingList("selectedFilterIds");
	}

	@Override
	public synchronized String[] getSelectedLocationIds()
	{
		reloadIfChanged();
		return getSettingList("selectedLocationIds");
	}

	@Override
	public synchronized String[] getSelectedParameters()
	{
		reloadIfChanged();
		return getSettingList("selectedParameterIds");
	}

	// *** Data sets

	private List<String> listDataSetIds()
	{
		List<String> ids = new ArrayList<String>();
		String[] names = _dataSetsFolder.list();
		if (names != null)
		{
			for (String name : names)
			{
				if (name.endsWith(PROPERTIES_SUFFIX))
				{
					ids.add(name.substring(0, name.length() - PROPERTIES_SUFFIX.length()));
				}
			}
		}
		// Numbers in numeric order: shorter first.
		ids.sort(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
		return ids;
	}

	/**
	 * @return the properties of the data set, or null if there is no such data set
	 */
	private Properties readDataSetProperties(String dataSetId)
	{
		if (!isValidDataSetId(dataSetId))
		{
			return null;
		}
		File file = new File(_dataSetsFolder, dataSetId + PROPERTIES_SUFFIX);
		if (!file.isFile())
		{
			return null;
		}
		Properties properties = new Properties();
		try (InputStream stream = new FileInputStream(file))
		{
			properties.load(stream);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Unable to read data set " + dataSetId + ": " + e.getMessage());
		}
		return properties;
	}

	/**
	 * Ids name files, so only letters, digits, '-', '_' and '.' (not first) are valid.
	 */
	private static boolean isValidDataSetId(String dataSetId)
	{
		return dataSetId != null && dataSetId.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*");
	}

	/**
	 * Writes content and properties of the data set, each through a temporary file.
	 */
	private void writeDataSet(String dataSetId, String description, byte[] dataSet, String nodeId, String clientId)
	{
		long now = Math.max(System.currentTimeMillis(), _lastModificationTimeDataSets + 1);
		Properties properties = new Properties();
		properties.setProperty("description", description == null ? "" : description);
		properties.setProperty("nodeId", nodeId == null ? "" : nodeId);
		properties.setProperty("clientId", clientId == null ? "" : clientId);
		properties.setProperty("modificationTime", Long.toString(now));
		try
		{
			writeFile(new File(_dataSetsFolder, dataSetId + DATA_SUFFIX), dataSet == null ? new byte[0] : dataSet);
			StringWriter text = new StringWriter();
			properties.store(text, "Data set " + dataSetId);
			writeFile(new File(_dataSetsFolder, dataSetId + PROPERTIES_SUFFIX),
				text.toString().getBytes(StandardCharsets.ISO_8859_1));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Unable to store data set " + dataSetId + ": " + e.getMessage());
		}
		_lastModificationTimeDataSets = now;
	}

	private static void writeFile(File file, byte[] bytes) throws IOException
	{
		File temporary = new File(file.getParentFile(), file.getName() + ".tmp");
		try (OutputStream stream = new FileOutputStream(temporary))
		{
			stream.write(bytes);
		}
		Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	@Override
	public synchronized String[] getAllDataSetsIdsForNode(String nodeId, String clientId)
	{
		List<String> ids = new ArrayList<String>();
		for (String id : listDataSetIds())
		{
			Properties properties = readDataSetProperties(id);
			if (properties != null && properties.getProperty("nodeId", "").equals(nodeId == null ? "" : nodeId))
			{
				ids.add(id);
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	@Override
	public synchronized String getDescription(String dataSetId, String clientId)
	{
		Properties properties = readDataSetProperties(dataSetId);
		return properties == null ? null : properties.getProperty("description", "");
	}

	@Override
	public synchronized byte[] getDataSet(String dataSetId, String clientId)
	{
		if (readDataSetProperties(dataSetId) == null)
		{
			return null;
		}
		try
		{
			return Files.readAllBytes(new File(_dataSetsFolder, dataSetId + DATA_SUFFIX).toPath());
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Unable to read data set " + dataSetId + ": " + e.getMessage());
		}
	}

	@Override
	public synchronized String saveDataSet(String description, byte[] dataSet, String nodeId, String clientId)
	{
		String id = Long.toString(_nextDataSetNumber);
		while (new File(_dataSetsFolder, id + PROPERTIES_SUFFIX).exists())
		{
			_nextDataSetNumber++;
			id = Long.toString(_nextDataSetNumber);
		}
		_nextDataSetNumber++;
		writeDataSet(id, description, dataSet, nodeId, clientId);
		log("Saved data set " + id + " (" + description + ", " + (dataSet == null ? 0 : dataSet.length) + " bytes).");
		return id;
	}

	@Override
	public synchronized void updateDataSet(String dataSetId, String description, byte[] dataSet, String nodeId,
		String clientId)
	{
		if (readDataSetProperties(dataSetId) == null)
		{
			throw new IllegalArgumentException("There is no data set with id '" + dataSetId + "'.");
		}
		writeDataSet(dataSetId, description, dataSet, nodeId, clientId);
		log("Updated data set " + dataSetId + " (" + description + ", " + (dataSet == null ? 0 : dataSet.length)
			+ " bytes).");
	}

	@Override
	public synchronized void deleteDataSet(String dataSetId, String clientId)
	{
		if (readDataSetProperties(dataSetId) == null)
		{
			return;
		}
		try
		{
			Files.delete(new File(_dataSetsFolder, dataSetId + PROPERTIES_SUFFIX).toPath());
			Files.deleteIfExists(new File(_dataSetsFolder, dataSetId + DATA_SUFFIX).toPath());
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Unable to delete data set " + dataSetId + ": " + e.getMessage());
		}
		_lastModificationTimeDataSets = Math.max(System.currentTimeMillis(), _lastModificationTimeDataSets + 1);
		log("Deleted data set " + dataSetId + ".");
	}

	/**
	 * Records the upload (time, number and ids of the data sets) as one line of uploads.log.
	 */
	@Override
	public synchronized void uploadDataSets()
	{
		List<String> ids = listDataSetIds();
		SimpleDateFormat format = new SimpleDateFormat(SYSTEM_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String line = format.format(new Date()) + " GMT uploaded " + ids.size() + " data sets: " + String.join(",", ids)
			+ System.lineSeparator();
		try
		{
			Files.write(new File(_folder, UPLOADS_FILE_NAME).toPath(), line.getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Unable to record the upload: " + e.getMessage());
		}
		log("Uploaded " + ids.size() + " data sets.");
	}

	// *** Time series and locations

	/**
	 * @return the location ids and parameter ids (either null: no restriction) of the segment,
	 * filter or query
	 * @throws IllegalArgumentException if the settings do not define it
	 */
	private String[][] getSeriesSet(String kind, String id)
	{
		if (id == null || id.trim().isEmpty())
		{
			return new String[][] {null, null};
		}
		String prefix = kind + "." + id.trim() + ".";
		boolean defined = false;
		for (String key : _settings.stringPropertyNames())
		{
			defined |= key.startsWith(prefix);
		}
		if (!defined)
		{
			throw new IllegalArgumentException("There is no " + kind + " with id '" + id + "'.");
		}
		String[] locations = getSettingList(prefix + "locations");
		String[] parameters = getSettingList(prefix + "parameters");
		return new String[][] {locations.length == 0 ? null : locations, parameters.length == 0 ? null : parameters};
	}

	private static boolean isWanted(String value, String[] wanted)
	{
		if (wanted == null || wanted.length == 0)
		{
			return true;
		}
		for (String id : wanted)
		{
			if (id != null && id.trim().equals(value))
			{
				return true;
			}
		}
		return false;
	}

	private static String identify(TimeSeriesHeader header)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(header.getLocationId()).append('\n').append(header.getParameterId());
		for (int i = 0; i < header.getQualifierCount(); i++)
		{
			builder.append('\n').append(header.getQualifierId(i));
		}
		builder.append('\n').append(header.getEnsembleId()).append('\n').append(header.getEnsembleMemberIndex());
		return builder.toString();
	}

	/**
	 * Selects the series and returns copies of them.
	 * @param setLocations and setParameters: the restriction of a segment, filter or query (null:
	 * none)
	 * @param locationIds and parameterIds: the caller's restriction (null or empty: none)
	 * @param timeZero null: every forecast; else the latest forecast at or before it
	 * @param startTime and endTime: the window (null: the whole series)
	 * @param ensembleId null or empty: any
	 * @param ensembleMemberIndex negative: any
	 */
	private TimeSeriesArrays selectTimeSeries(String[][] set, String[] locationIds, String[] parameterIds,
		Date timeZero, Date startTime, Date endTime, String ensembleId, int ensembleMemberIndex,
		boolean includeThresholds)
	{
		List<TimeSeriesArray> candidates = new ArrayList<TimeSeriesArray>();
		Map<String, Long> latestForecastTimes = new HashMap<String, Long>();
		for (int i = 0; i < _timeSeries.size(); i++)
		{
			TimeSeriesArray ts = _timeSeries.get(i);
			TimeSeriesHeader header = ts.getHeader();
			if (!isWanted(header.getLocationId(), set[0]) || !isWanted(header.getParameterId(), set[1])
				|| !isWanted(header.getLocationId(), locationIds) || !isWanted(header.getParameterId(), parameterIds))
			{
				continue;
			}
			if (ensembleId != null && !ensembleId.trim().isEmpty() && !ensembleId.trim().equals(header.getEnsembleId()))
			{
				continue;
			}
			if (ensembleMemberIndex >= 0 && ensembleMemberIndex != header.getEnsembleMemberIndex())
			{
				continue;
			}
			long forecastTime = header.getForecastTime();
			if (forecastTime != Long.MIN_VALUE && timeZero != null)
			{
				if (forecastTime > timeZero.getTime())
				{
					continue;
				}
				Long latest = latestForecastTimes.get(identify(header));
				if (latest == null || latest < forecastTime)
				{
					latestForecastTimes.put(identify(header), forecastTime);
				}
			}
			candidates.add(ts);
		}

		TimeSeriesArrays result = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, candidates.size());
		for (TimeSeriesArray ts : candidates)
		{
			TimeSeriesHeader header = ts.getHeader();
			Long latest = latestForecastTimes.get(identify(header));
			if (header.getForecastTime() != Long.MIN_VALUE && timeZero != null && latest != header.getForecastTime())
			{
				continue;
			}
			TimeSeriesArray copy;
			if (startTime == null || endTime == null)
			{
				copy = ts.clone();
			}
			else
			{
				copy = ts.subArray(new Period(isUnlimited(startTime) ? Long.MIN_VALUE : startTime.getTime(),
					isUnlimited(endTime) ? Long.MAX_VALUE : endTime.getTime()));
			}
			if (!includeThresholds && copy.getHeader() instanceof DefaultTimeSeriesHeader)
			{
				((DefaultTimeSeriesHeader) copy.getHeader()).setHighLevelThresholds(null, null, null);
			}
			result.add(copy);
		}
		return result;
	}

	/**
	 * A time outside the years 1 to 9999 sets no limit. Clients send Long.MIN_VALUE and
	 * Long.MAX_VALUE for "no start" and "no end"; over SOAP the first arrives as a time in the
	 * year 292269055.
	 */
	private static boolean isUnlimited(Date time)
	{
		return time.getTime() < EARLIEST_LIMITING_TIME || time.getTime() > LATEST_LIMITING_TIME;
	}

	private static String toXml(TimeSeriesArrays timeSeries)
	{
		try
		{
			return TimeSeriesArraysTools.writeToString(timeSeries);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Unable to write the time series as PI-XML: " + e.getMessage());
		}
	}

	@Override
	public synchronized String getTimeSeries(String clientId, String queryId, String filterId, Date startTime,
		Date timeZero, Date endTime, String[] parameterIds, String[] locationIds, String ensembleId,
		int ensembleMemberIndex, boolean includeThresholds)
	{
		reloadIfChanged();
		String[][] query = getSeriesSet("query", queryId);
		String[][] filter = getSeriesSet("filter", filterId);
		TimeSeriesArrays selected = selectTimeSeries(query, locationIds, parameterIds, timeZero, startTime, endTime,
			ensembleId, ensembleMemberIndex, includeThresholds);
		TimeSeriesArrays result = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, selected.size());
		for (int i = 0; i < selected.size(); i++)
		{
			TimeSeriesHeader header = selected.get(i).getHeader();
			if (isWanted(header.getLocationId(), filter[0]) && isWanted(header.getParameterId(), filter[1]))
			{
				result.add(selected.get(i));
			}
		}
		return toXml(result);
	}

	/**
	 * The PI-XML of {@link #getTimeSeries} with every event taken out.
	 */
	@Override
	public synchronized String getTimeSeriesHeaders(String clientId, String queryId, String filterId,
		Date startTime, Date timeZero, Date endTime, String[] parameterIds, String[] locationIds, String ensembleId,
		int ensembleMemberIndex, boolean includeThresholds)
	{
		String xml = getTimeSeries(clientId, queryId, filterId, startTime, timeZero, endTime, parameterIds,
			locationIds, ensembleId, ensembleMemberIndex, includeThresholds);
		return xml.replaceAll("[ \\t]*<(\\w+:)?event\\b[^>]*/>[ \\t]*\\r?\\n?", "")
			.replaceAll("[ \\t]*<(\\w+:)?event\\b[^>]*>\\s*</(\\w+:)?event>[ \\t]*\\r?\\n?", "");
	}

	@Override
	public synchronized String getTimeSeriesForSegment(String segmentId, String clientId, Date timeZero,
		boolean includeThresholds)
	{
		reloadIfChanged();
		return toXml(selectTimeSeries(getSeriesSet("segment", requireId("segment", segmentId)), null, null, timeZero,
			null, null, null, -1, includeThresholds));
	}

	@Override
	public synchronized String getTimeSeriesForSegment(String segmentId, String clientId, Date timeZero,
		Date startTime, Date endTime, boolean includeThresholds)
	{
		reloadIfChanged();
		return toXml(selectTimeSeries(getSeriesSet("segment", requireId("segment", segmentId)), null, null, timeZero,
			startTime, endTime, null, -1, includeThresholds));
	}

	@Override
	public synchronized String getTimeSeriesForFilter(String clientId, Date timeZero, String filterId,
		String[] locationIds, String[] parameterIds, boolean includeThresholds)
	{
		reloadIfChanged();
		return toXml(selectTimeSeries(getSeriesSet("filter", requireId("filter", filterId)), locationIds,
			parameterIds, timeZero, null, null, null, -1, includeThresholds));
	}

	@Override
	public synchronized String getTimeSeriesForFilter(String clientId, Date startTime, Date timeZero, Date endTime,
		String filterId, String[] locationIds, String[] parameterIds, boolean includeThresholds)
	{
		reloadIfChanged();
		return toXml(selectTimeSeries(getSeriesSet("filter", requireId("filter", filterId)), locationIds,
			parameterIds, timeZero, startTime, endTime, null, -1, includeThresholds));
	}

	private static String requireId(String kind, String id)
	{
		if (id == null || id.trim().isEmpty())
		{
			throw new IllegalArgumentException("A " + kind + " id is required.");
		}
		return id;
	}

	/**
	 * The locations of the time series, in the order they first occur, each with its name (the
	 * series' station name) as description and short name.
	 */
	@Override
	public synchronized String getLocations(String filterId, String clientId, String parameterId)
	{
		reloadIfChanged();
		String[][] filter = getSeriesSet("filter", filterId);
		Map<String, String> locationIdToName = new LinkedHashMap<String, String>();
		for (int i = 0; i < _timeSeries.size(); i++)
		{
			TimeSeriesHeader header = _timeSeries.get(i).getHeader();
			if (isWanted(header.getLocationId(), filter[0]) && isWanted(header.getParameterId(), filter[1])
				&& (parameterId == null || parameterId.trim().isEmpty() || parameterId.trim().equals(header.getParameterId())))
			{
				String name = locationIdToName.get(header.getLocationId());
				if (name == null)
				{
					locationIdToName.put(header.getLocationId(),
						header.getLocationName() == null ? header.getLocationId() : header.getLocationName());
				}
			}
		}
		try
		{
			Writer out = new StringWriter();
			XMLStreamWriter writer = new IndentingXMLStreamWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(out));
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("Locations");
			writer.writeDefaultNamespace(TimeSeriesArraysTools.PI_NAMESPACE);
			writer.writeAttribute("version", "1.2");
			for (Map.Entry<String, String> entry : locationIdToName.entrySet())
			{
				writer.writeStartElement("location");
				writer.writeAttribute("locationId", entry.getKey());
				writer.writeStartElement("description");
				writer.writeCharacters(entry.getValue());
				writer.writeEndElement();
				writer.writeStartElement("shortName");
				writer.writeCharacters(entry.getValue());
				writer.writeEndElement();
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.close();
			return out.toString();
		}
		catch (XMLStreamException e)
		{
			throw new IllegalStateException("Unable to write the locations: " + e.getMessage());
		}
	}

	// *** Units and rating curves

	/**
	 * @return the unit of the parameter's series, or null if no series has the parameter
	 */
	private String findStoredUnit(String parameterId)
	{
		for (int i = 0; i < _timeSeries.size(); i++)
		{
			TimeSeriesHeader header = _timeSeries.get(i).getHeader();
			if (header.getParameterId() != null && header.getParameterId().equals(parameterId))
			{
				return header.getUnit() == null ? "" : header.getUnit();
			}
		}
		return null;
	}

	/**
	 * @return the conversion of the parameter; the identity for a parameter of the series that the
	 * file gives no unit line
	 * @throws IllegalArgumentException if the parameter is unknown
	 */
	private UnitConversion getUnitConversion(String parameterId)
	{
		reloadIfChanged();
		UnitConversion conversion = _parameterIdToUnitConversion.get(parameterId);
		if (conversion != null)
		{
			return conversion;
		}
		String storedUnit = findStoredUnit(parameterId);
		if (storedUnit == null)
		{
			throw new IllegalArgumentException("There is no parameter with id '" + parameterId + "'.");
		}
		return new UnitConversion(storedUnit, storedUnit, 1.0, 0.0);
	}

	@Override
	public synchronized String getDisplayUnit(String parameterId)
	{
		return getUnitConversion(parameterId).getDisplayUnit();
	}

	@Override
	public synchronized float[] convertToDisplayUnitValue(String parameterId, float[] values)
	{
		UnitConversion conversion = getUnitConversion(parameterId);
		float[] result = values == null ? new float[0] : values.clone();
		for (int i = 0; i < result.length; i++)
		{
			result[i] = conversion.toDisplay(result[i]);
		}
		return result;
	}

	@Override
	public synchronized float[] inverseConvertToDisplayUnitValue(String parameterId, float[] values)
	{
		UnitConversion conversion = getUnitConversion(parameterId);
		float[] result = values == null ? new float[0] : values.clone();
		for (int i = 0; i < result.length; i++)
		{
			result[i] = conversion.toStored(result[i]);
		}
		return result;
	}

	private RatingCurve getRatingCurve(String locationId)
	{
		reloadIfChanged();
		RatingCurve curve = _locationIdToRatingCurve.get(locationId);
		if (curve == null)
		{
			throw new IllegalArgumentException("There is no rating curve for location '" + locationId + "'.");
		}
		return curve;
	}

	/**
	 * The one rating curve of the location holds at every time.
	 */
	@Override
	public synchronized float[] convertStageToDischarge(float[] stages, String locationId, long time)
	{
		RatingCurve curve = getRatingCurve(locationId);
		float[] result = stages == null ? new float[0] : stages.clone();
		for (int i = 0; i < result.length; i++)
		{
			result[i] = curve.toDischarge(result[i]);
		}
		return result;
	}

	/**
	 * The one rating curve of the location holds at every time.
	 */
	@Override
	public synchronized float[] convertDischargeToStage(float[] discharges, String locationId, long time)
	{
		RatingCurve curve = getRatingCurve(locationId);
		float[] result = discharges == null ? new float[0] : discharges.clone();
		for (int i = 0; i < result.length; i++)
		{
			result[i] = curve.toStage(result[i]);
		}
		return result;
	}

	/**
	 * A linear conversion from a parameter's stored unit to its display unit.
	 */
	private static final class UnitConversion
	{
		private final String _displayUnit;
		private final double _factor;
		private final double _offset;

		UnitConversion(String storedUnit, String displayUnit, double factor, double offset)
		{
			if (factor == 0.0 || Double.isNaN(factor) || Double.isNaN(offset))
			{
				throw new IllegalArgumentException("the factor must be a number other than 0");
			}
			_displayUnit = displayUnit;
			_factor = factor;
			_offset = offset;
		}

		String getDisplayUnit()
		{
			return _displayUnit;
		}

		float toDisplay(float value)
		{
			return (float) (value * _factor + _offset);
		}

		float toStored(float value)
		{
			return (float) ((value - _offset) / _factor);
		}
	}

	/**
	 * A stage/discharge table, interpolated linearly between its points and extrapolated linearly
	 * from its first and last two points. Missing values (NaN) stay missing.
	 */
	private static final class RatingCurve
	{
		private final double[] _stages;
		private final double[] _discharges;

		/**
		 * @param points stage and discharge pairs, in any order; at least two, both rising together
		 */
		RatingCurve(List<float[]> points)
		{
			if (points.size() < 2)
			{
				throw new IllegalArgumentException("a rating curve needs at least two points");
			}
			List<float[]> sorted = new ArrayList<float[]>(points);
			sorted.sort((a, b) -> Float.compare(a[0], b[0]));
			_stages = new double[sorted.size()];
			_discharges = new double[sorted.size()];
			for (int i = 0; i < sorted.size(); i++)
			{
				_stages[i] = sorted.get(i)[0];
				_discharges[i] = sorted.get(i)[1];
				if (i > 0 && (_stages[i] <= _stages[i - 1] || _discharges[i] <= _discharges[i - 1]))
				{
					throw new IllegalArgumentException("stages and discharges must both rise from point to point");
				}
			}
		}

		float toDischarge(float stage)
		{
			return interpolate(stage, _stages, _discharges);
		}

		float toStage(float discharge)
		{
			return interpolate(discharge, _discharges, _stages);
		}

		private static float interpolate(float value, double[] from, double[] to)
		{
			if (Float.isNaN(value))
			{
				return Float.NaN;
			}
			int segment = 0;
			while (segment < from.length - 2 && value > from[segment + 1])
			{
				segment++;
			}
			double fraction = (value - from[segment]) / (from[segment + 1] - from[segment]);
			return (float) (to[segment] + fraction * (to[segment + 1] - to[segment]));
		}
	}

	// *** Serving

	/**
	 * Serves the data folder over SOAP (XFire, Aegis binding) on
	 * http://127.0.0.1:PORT/FewsPiService until the process is stopped.
	 * @param args the data folder, then optionally the port (default 8100)
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 1 || args.length > 2)
		{
			System.err.println("Usage: java " + FewsPiServiceStandIn.class.getName() + " DATA_FOLDER [PORT]");
			System.exit(2);
		}
		File folder = new File(args[0]);
		int port = DEFAULT_PORT;
		if (args.length == 2)
		{
			try
			{
				port = Integer.parseInt(args[1]);
			}
			catch (NumberFormatException e)
			{
				System.err.println("The port '" + args[1] + "' is not a number.");
				System.exit(2);
			}
		}
		FewsPiServiceStandIn standIn = new FewsPiServiceStandIn(folder);

		XFire xfire = XFireFactory.newInstance().getXFire();
		ObjectServiceFactory factory = new ObjectServiceFactory(xfire.getTransportManager());
		Service service = factory.create(FewsPiService.class);
		service.setInvoker(new BeanInvoker(standIn));
		((AegisBindingProvider) factory.getBindingProvider()).getTypeMapping(service).getType(Date.class).setNillable(true);
		xfire.getServiceRegistry().register(service);

		// Jetty serves XFire's servlet on the loopback address only.
		Server server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		Context context = new Context(server, "/", Context.SESSIONS);
		context.addServlet(new ServletHolder(new XFireServlet()), "/*");
		context.setAttribute(XFireServlet.XFIRE_INSTANCE, xfire);
		server.start();
		System.out.println("FewsPiService stand-in ready at http://127.0.0.1:" + port + "/FewsPiService, serving "
			+ folder.getAbsolutePath() + " (" + standIn._timeSeries.size() + " time series). Stop it with Ctrl-C.");
	}
}
