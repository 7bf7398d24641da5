/*
 * Implements a model driver that multiplies each value of each input series by a factor parameter
 * and writes the products as PI-XML time series to the run's output file. The caller fills the
 * series list through getTsList and loads the factor by calling setParametersFromList on the
 * object from getParameters. It must also call setRunInfo, setLogger and setStopWatch before
 * executeDriver, because executeDriver uses all three. Series are written in list order, one
 * series element each, and missing values stay missing with flag 8. The driver keeps no state, so
 * loading a state always fails.
 */
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import ohd.hseb.measurement.RegularTimeSeries;
import ohd.hseb.time.DateTime;
import ohd.hseb.util.CodeTimer;
import ohd.hseb.util.Logger;
import ohd.hseb.util.fews.GroupOfParameters;
import ohd.hseb.util.fews.IDriver;
import ohd.hseb.util.fews.ParameterType;
import ohd.hseb.util.fews.Parameters;
import ohd.hseb.util.fews.RunInfo;
import ohd.hseb.util.fews.State;

/**
 * An example model driver for ohd.hseb.ohdfewsadapter.OHDFewsAdapter: it multiplies every input
 * value by the parameter FACTOR and writes the results as a PI-XML time series file to the run
 * information's outputTimeSeriesFile. Missing values stay missing. The output location id is the
 * run property outputLocationId, or else the input's.
 */
public class ExampleDriver implements IDriver
{
	/**
	 * Written both as the header missVal and as the value of every missing event, so readers can
	 * match the two; (float) -999.0 prints as "-999.0".
	 */
	private static final double OUTPUT_MISSING_VALUE = -999.0;

	/**
	 * executeDriver writes these in list order; an empty list gives a TimeSeries holding only
	 * timeZone.
	 */
	private final List<RegularTimeSeries> _tsList = new ArrayList<RegularTimeSeries>();
	private final ScalingParameters _parameters = new ScalingParameters();
	private final ExampleState _state = new ExampleState();
	private RunInfo _runInfo;
	private Logger _logger;
	private CodeTimer _stopWatch;

	/**
	 * The parameters of the example: FACTOR, in any group of the parameter file.
	 */
	public static class ScalingParameters extends Parameters
	{
		private final List<GroupOfParameters> _groups = new ArrayList<GroupOfParameters>();
		private int _validPeriods;
		/**
		 * Stays 0.0 until setParametersFromList finds FACTOR, so every written value would be 0.0
		 * before then.
		 */
		private double _factor;

		public double getFactor()
		{
			return _factor;
		}

		@Override
		protected void extractValuesFromMap() throws Exception
		{
			// The first group met in the map's iteration that holds FACTOR supplies the value; any
			// other group's FACTOR is not read.
			for (GroupOfParameters group : _groupParametersMap.values())
			{
				ParameterType factor = group.getParameterMap().get("FACTOR");
				if (factor != null)
				{
					_factor = factor.getDblValue();
					return;
				}
			}
			throw new Exception("The parameter file has no parameter FACTOR.");
		}

		@Override
		protected void setValuesToMap()
		{
			// Unlike extraction, this writes the factor into every group that holds FACTOR.
			for (GroupOfParameters group : _groupParametersMap.values())
			{
				ParameterType factor = group.getParameterMap().get("FACTOR");
				if (factor != null)
				{
					factor.setDblValue(_factor);
				}
			}
		}

		@Override
		public List<GroupOfParameters> getParamsList()
		{
			return _groups;
		}

		@Override
		public void setParametersFromList(List<GroupOfParameters> paramsList) throws Exception
		{
			// The list and the map are replaced before extraction, so they hold the new groups
			// even when extraction then throws; a later group with a duplicate id replaces the
			// earlier one in the map but both stay in the list.
			_groups.clear();
			_groups.addAll(paramsList);
			_groupParametersMap.clear();
			for (GroupOfParameters group : paramsList)
			{
				_groupParametersMap.put(group.getId(), group);
			}
			extractValuesFromMap();
		}

		@Override
		public int getNumberOfValidPeriods()
		{
			return _validPeriods;
		}

		@Override
		public void setNumberOfValidPeriods(int validPeriodNumber)
		{
			_validPeriods = validPeriodNumber;
		}
	}

	/**
	 * The example keeps no state between runs.
	 */
	public static class ExampleState extends State
	{
		@Override
		public void loadState(String stateFileName) throws Exception
		{
			// Always throws, so any run that names an input state file fails at load.
			throw new Exception("ExampleDriver keeps no state; remove inputStateDescriptionFile from the run information.");
		}
	}

	@Override
	public void executeDriver() throws Exception
	{
		String outputFile = _runInfo.getOutputTimeSeriesFile();
		// Checked before the stream is opened, so a missing setting creates no file.
		if (outputFile == null)
		{
			throw new Exception("The run information has no outputTimeSeriesFile.");
		}
		double factor = _parameters.getFactor();
		// FileOutputStream truncates an existing file.
		OutputStream stream = new FileOutputStream(outputFile);
		try
		{
			// XMLStreamWriter.close does not close the underlying stream, so the finally block
			// closes it even when writing fails.
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeCharacters("\n");
			writer.writeStartElement("TimeSeries");
			writer.writeDefaultNamespace("http://www.wldelft.nl/fews/PI");
			writer.writeAttribute("version", "1.2");
			writeText(writer, 1, "timeZone", "0.0");
			for (RegularTimeSeries ts : _tsList)
			{
				writeSeries(writer, ts, factor);
			}
			writer.writeCharacters("\n");
			writer.writeEndElement();
			writer.writeCharacters("\n");
			writer.writeEndDocument();
			writer.close();
		}
		finally
		{
			stream.close();
		}
		_logger.log(Logger.INFO, "Wrote " + _tsList.size() + " series multiplied by " + factor + " to " + outputFile + " in "
			+ _stopWatch.getElapsedTimeInSeconds() + " s.");
	}

	private void writeSeries(XMLStreamWriter writer, RegularTimeSeries ts, double factor) throws Exception
	{
		// The run property, when present, replaces the location of every series, so several input
		// series all get the same location id.
		String locationId = _runInfo.getProperties().getProperty("outputLocationId", ts.getLocationId());
		indent(writer, 1);
		writer.writeStartElement("series");
		indent(writer, 2);
		writer.writeStartElement("header");
		writeText(writer, 3, "type", "instantaneous");
		writeText(writer, 3, "locationId", locationId);
		writeText(writer, 3, "parameterId", ts.getTimeSeriesType());
		indent(writer, 3);
		writer.writeEmptyElement("timeStep");
		writer.writeAttribute("unit", "second");
		// PI-XML gives the step in seconds: a 6-hour series gives 6 * 3600 = 21600.
		writer.writeAttribute("multiplier", Integer.toString(ts.getIntervalInHours() * 3600));
		writeDate(writer, 3, "startDate", ts.getStartTime());
		writeDate(writer, 3, "endDate", ts.getEndTime());
		writeText(writer, 3, "missVal", Float.toString((float)OUTPUT_MISSING_VALUE));
		writeText(writer, 3, "units", ts.getUnit());
		indent(writer, 2);
		writer.writeEndElement();
		for (int i = 0; i < ts.getMeasurementCount(); i++)
		{
			boolean missing = ts.isMissing(i);
			// Missing is tested before multiplying, so a missing value is -999.0 for any factor;
			// otherwise a value of 4.0 with factor 2.5 gives 10.0.
			double value = missing ? OUTPUT_MISSING_VALUE : factor * ts.getMeasurementByIndex(i).getValue();
			writeDate(writer, 2, "event", ts.getMeasurementTimeByIndex(i));
			// PI-XML values are floats; written as such, 18.2 * 1.5 reads 27.3.
			writer.writeAttribute("value", Float.toString((float)value));
			// Flag 8 marks a missing value and 0 a present one, matching the missing test above.
			writer.writeAttribute("flag", missing ? "8" : "0");
		}
		indent(writer, 1);
		writer.writeEndElement();
	}

	/**
	 * Writes an empty element holding only date and time attributes, both derived from the same
	 * time by DateTime with a null second argument.
	 */
	private static void writeDate(XMLStreamWriter writer, int depth, String element, long time) throws Exception
	{
		indent(writer, depth);
		writer.writeEmptyElement(element);
		writer.writeAttribute("date", DateTime.getDateStringFromLong(time, null));
		writer.writeAttribute("time", DateTime.getTimeStringFromLong(time, null));
	}

	private static void writeText(XMLStreamWriter writer, int depth, String element, String text) throws Exception
	{
		indent(writer, depth);
		writer.writeStartElement(element);
		writer.writeCharacters(text);
		writer.writeEndElement();
	}

	/**
	 * Writes a newline and then four spaces per level, so depth 3 gives 12 spaces; callers write
	 * it before each element to pretty-print the file.
	 */
	private static void indent(XMLStreamWriter writer, int depth) throws Exception
	{
		writer.writeCharacters("\n");
		for (int i = 0; i < depth; i++)
		{
			writer.writeCharacters("    ");
		}
	}

	@Override
	public void setRunInfo(RunInfo runInfo)
	{
		_runInfo = runInfo;
	}

	@Override
	public RunInfo getRunInfo()
	{
		return _runInfo;
	}

	@Override
	public void setLogger(Logger logger)
	{
		_logger = logger;
	}

	@Override
	public List<RegularTimeSeries> getTsList()
	{
		return _tsList;
	}

	@Override
	public boolean getAreMissingValuesAlwaysAllowed()
	{
		return false;
	}

	@Override
	public long getInitialStateTime()
	{
		return _runInfo.getRunStartTimeLong();
	}

	@Override
	public long getSwitchFromObservedToForecastTime()
	{
		return _runInfo.getTime0Long();
	}

	@Override
	public void setReadAndWriteBinary(boolean readAndWriteBinary)
	{
		// Only logs; the output is XML either way.
		if (readAndWriteBinary)
		{
			_logger.log(Logger.INFO, "The input values came from a binary file; the output is written as XML events.");
		}
	}

	@Override
	public Parameters getParameters()
	{
		return _parameters;
	}

	@Override
	public State getState()
	{
		return _state;
	}

	@Override
	public void setOutputStateFile(String outputStateFileName)
	{
		// Needs the logger to be set before this call.
		_logger.log(Logger.WARNING, "ExampleDriver keeps no state; the output state file " + outputStateFileName + " is not written.");
	}

	@Override
	public void setWorkDir(String workDir)
	{
		// All files of the example are named in the run information; the work directory is not used.
	}

	@Override
	public void setStopWatch(CodeTimer stopWatch)
	{
		_stopWatch = stopWatch;
	}
}
