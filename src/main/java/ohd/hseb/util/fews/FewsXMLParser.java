package ohd.hseb.util.fews;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import ohd.hseb.measurement.RegularTimeSeries;
import ohd.hseb.util.Logger;

/**
 * Parses the FEWS XML files of an adapter run (run information, parameters, time series and state
 * descriptions) with a StAX reader, handing each element to a {@link FewsXmlHandler}.
 */
public class FewsXMLParser
{
	private final Logger _logger;
	private TimeSeriesHandler _timeSeriesHandler;
	private StateMetaFileHandler _stateMetaFileHandler;

	public FewsXMLParser(Logger logger)
	{
		_logger = logger;
	}

	/**
	 * Streams the file through the handler.
	 * 
	 * @throws Exception if the file cannot be read or parsed, or the handler rejects its content.
	 */
	public void parse(String fileName, FewsXmlHandler handler) throws Exception
	{
		File file = new File(fileName);
		if (!file.canRead())
		{
			throw new Exception("Cannot read XML file " + file.getAbsolutePath() + ".");
		}
		InputStream stream = new FileInputStream(file);
		XMLStreamReader reader = null;
		try
		{
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			reader = factory.createXMLStreamReader(stream);
			StringBuilder text = new StringBuilder();
			handler.startDocument();
			while (reader.hasNext())
			{
				int event = reader.next();
				switch (event)
				{
					case XMLStreamConstants.START_ELEMENT:
						text.setLength(0);
						handler.startElement(reader);
						break;
					case XMLStreamConstants.CHARACTERS:
					case XMLStreamConstants.CDATA:
					case XMLStreamConstants.SPACE:
						text.append(reader.getText());
						break;
					case XMLStreamConstants.END_ELEMENT:
						handler.setCurValue(text.toString().trim());
						handler.endElement(reader);
						text.setLength(0);
						break;
					default:
						break;
				}
			}
			handler.endDocument();
		}
		catch (Exception e)
		{
			throw new Exception("Error parsing " + fileName + ": " + e.getMessage(), e);
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
			stream.close();
		}
	}

	/**
	 * Reads the run information file into the run info.
	 */
	public void parseRunInfoFile(String runInfoFileName, RunInfo runInfo) throws Exception
	{
		parse(runInfoFileName, new RunInfoHandler(runInfo, _logger));
		if (runInfo.getProperties() == null)
		{
			runInfo.setProperties(new java.util.Properties());
		}
		_logger.log(4, "Parsed run information file " + runInfoFileName + ".");
	}

	/**
	 * Reads the parameters file into the parameters.
	 */
	public void parseParameters(String parameterFileName, Parameters parameters) throws Exception
	{
		parse(parameterFileName, new ParameterHandler(parameters, _logger));
		_logger.log(4, "Parsed parameter file " + parameterFileName + ".");
	}

	/**
	 * Reads the PI time series files, adding one series per file series to the list.
	 * 
	 * @param areMissingValuesAlwaysAllowed if false, missing values at or after the initial state
	 *            time are logged as warnings
	 * @param initialStateTime values before this time are not read
	 */
	public void parseTimeSeries(List<String> timeSeriesFileNames, List<RegularTimeSeries> tsList, boolean areMissingValuesAlwaysAllowed,
			long initialStateTime) throws Exception
	{
		_timeSeriesHandler = new TimeSeriesHandler(tsList, areMissingValuesAlwaysAllowed, initialStateTime, _logger);
		for (String fileName : timeSeriesFileNames)
		{
			parse(fileName, _timeSeriesHandler);
			_timeSeriesHandler.readBinaryDataIfNeeded(fileName);
			_logger.log(4, "Parsed time series file " + fileName + ".");
		}
	}

	/**
	 * @return the handler of the last {@link #parseTimeSeries} call, or null before one.
	 */
	public TimeSeriesHandler getTimeSeriesHandler()
	{
		return _timeSeriesHandler;
	}

	/**
	 * Reads the state description file, sets the state's time from it and loads the state from the
	 * read location of each state location.
	 */
	public void parseStatesMetaFileAndLoadState(String stateMetaFileName, State state) throws Exception
	{
		_stateMetaFileHandler = new StateMetaFileHandler(_logger);
		parse(stateMetaFileName, _stateMetaFileHandler);
		state.setDateTime(_stateMetaFileHandler.getStateTime());
		for (OHDUtilities.StateLocation location : _stateMetaFileHandler.getStateLocations())
		{
			if (location.getReadLocation() != null)
			{
				state.loadState(location.getReadLocation());
				_logger.log(4, "Loaded state from " + location.getReadLocation() + ".");
			}
		}
	}

	/**
	 * @return the handler of the last {@link #parseStatesMetaFileAndLoadState} call, or null.
	 */
	public StateMetaFileHandler getStateMetaFileHandler()
	{
		return _stateMetaFileHandler;
	}
}
