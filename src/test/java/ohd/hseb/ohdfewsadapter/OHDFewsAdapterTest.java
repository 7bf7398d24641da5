/*
 * Runs OHDFewsAdapter.main on a run-info file made in a temporary folder and checks the
 * diagnostics file it writes. The run-info file names an input series, a parameter file, the
 * diagnostics file and, under a property key, the class of ScalingDriver. The adapter is expected
 * to create this driver, hand it run info, a logger, parameters and series, and run it. Other
 * tests use FewsXMLParser on a parameter file with GroupParameters and feed FEWSXMLSAXHandler
 * directly.
 */
package ohd.hseb.ohdfewsadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import ohd.hseb.measurement.RegularTimeSeries;
import ohd.hseb.ohdfewsadapter.util.FEWSXMLSAXHandler;
import ohd.hseb.util.CodeTimer;
import ohd.hseb.util.Logger;
import ohd.hseb.util.fews.Diagnostics;
import ohd.hseb.util.fews.FewsXMLParser;
import ohd.hseb.util.fews.GroupOfParameters;
import ohd.hseb.util.fews.IDriver;
import ohd.hseb.util.fews.Parameters;
import ohd.hseb.util.fews.RunInfo;
import ohd.hseb.util.fews.State;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the OHD FEWS adapter (job J4) with a driver defined here on files made here.
 */
public class OHDFewsAdapterTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Parameters holding the groups of the parameter file.
	 */
	public static class GroupParameters extends Parameters
	{
		/**
		 * Count of valid periods, stored only through the setter and getter below.
		 */
		private int _validPeriods;

		/**
		 * Empty because the groups are held in the group map, not copied to or from fields.
		 */
		@Override
		protected void extractValuesFromMap()
		{
		}

		@Override
		protected void setValuesToMap()
		{
		}

		@Override
		public List<GroupOfParameters> getParamsList()
		{
			// A new list each call, so callers can change it without touching the map.
			return new ArrayList<GroupOfParameters>(_groupParametersMap.values());
		}

		@Override
		public void setParametersFromList(List<GroupOfParameters> paramsList)
		{
			// Keyed by group id.
			for (GroupOfParameters group : paramsList)
			{
				_groupParametersMap.put(group.getId(), group);
			}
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
	 * Logs each input value times the FACTOR parameter of group "scaling" at info level.
	 */
	public static class ScalingDriver implements IDriver
	{
		private final List<RegularTimeSeries> _tsList = new ArrayList<RegularTimeSeries>();
		private final GroupParameters _parameters = new GroupParameters();
		/**
		 * A state that fails any attempt to load a file.
		 */
		private final State _state = new State()
		{
			@Override
			public void loadState(String stateFileName) throws Exception
			{
				throw new Exception("This driver keeps no state.");
			}
		};
		private RunInfo _runInfo;
		private Logger _logger;

		@Override
		public void executeDriver()
		{
			// Takes the first group and its FACTOR parameter, so parameters with at least one
			// group must be set before this runs; the tests expect 2.0 from the parameter file.
			double factor = _parameters.getParamsList().get(0).getParameterMap().get("FACTOR").getDblValue();
			StringBuilder text = new StringBuilder("Scaled values:");
			for (RegularTimeSeries ts : _tsList)
			{
				// Appends each value times the factor; with inputs 1.5 and -0.5 and factor 2.0
				// this gives 3.0 and -1.0.
				for (int i = 0; i < ts.getMeasurementCount(); i++)
				{
					text.append(' ').append(factor * ts.getMeasurementByIndex(i).getValue());
				}
			}
			// The logger must have been set first; the tests look for this line in the diagnostics
			// file.
			_logger.log(Logger.INFO, text.toString());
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
			// Missing input values are accepted without complaint.
			return true;
		}

		@Override
		public long getInitialStateTime()
		{
			// Depends on setRunInfo having been called; with a start day after the end day this
			// time lies after the run end, which the second test expects to be rejected.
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
		}

		@Override
		public void setWorkDir(String workDir)
		{
		}

		@Override
		public void setStopWatch(CodeTimer stopWatch)
		{
		}
	}

	@Test
	public void mainRunsDriverOnParsedInputsAndWritesDiagnostics() throws Exception
	{
		// "driver" is the property key the adapter accepts for the driver class.
		File runInfo = writeRunInfo("driver", "2020-01-01");

		OHDFewsAdapter.main(new String[] {runInfo.getPath()});

		String diag = readDiagnostics();
		// The expected line has level 3 for the info message, the driver class name in upper case
		// and location LOC, then the scaled values.
		assertTrue(diag, diag.contains("level=\"3\" description=\"OHDFEWSADAPTERTEST$SCALING LocationID(LOC): Scaled values: 3.0 -1.0\""));
		assertTrue(diag, diag.contains("Using OHD Fews Adapter version: "));
		assertTrue(diag, !diag.contains("ERROR in OHDFewsAdapter"));
	}

	@Test
	public void checkedMistakesAreLoggedAsErrorsInTheDiagnostics() throws Exception
	{
		// The key "other" names neither model nor driver.
		OHDFewsAdapter.main(new String[] {writeRunInfo("other", "2020-01-01").getPath()});
		String diag = readDiagnostics();
		assertTrue(diag, diag.contains("level=\"0\" description=\"ERROR in OHDFewsAdapter"));
		assertTrue(diag, diag.contains("Run Info properties does not contain either model or driver"));

		// The start day is one day after the fixed end time in the run-info file.
		OHDFewsAdapter.main(new String[] {writeRunInfo("driver", "2020-01-04").getPath()});
		diag = readDiagnostics();
		assertTrue(diag, diag.contains("level=\"0\" description=\"ERROR in OHDFewsAdapter"));
		assertTrue(diag, diag.contains("the model run end time 2020-01-03 00:00:00 is earlier than the initial state time 2020-01-04 00:00:00"));
		// The driver must not have run, so no scaled values were logged.
		assertTrue(diag, !diag.contains("Scaled values"));
	}

	@Test
	public void parameterFileGroupKeepsItsDescriptionAndValidPeriodMonthAndMonthDay() throws Exception
	{
		File parameters = new File(_folder.getRoot(), "params.xml");
		// A group with a description and a valid period given by month-day and month.
		FileUtils.writeStringToFile(parameters, "<parameters xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.5\">"
			+ "<group id=\"scaling\"><description>Scaling</description><validPeriod><monthDay>--03-15</monthDay><month>--04</month></validPeriod>"
			+ "<parameter id=\"factor\"><dblValue>2.0</dblValue></parameter></group></parameters>", StandardCharsets.UTF_8);
		GroupParameters groups = new GroupParameters();
		new FewsXMLParser(new Diagnostics()).parseParameters(parameters.getPath(), groups);
		GroupOfParameters.ValidPeriod period = groups.getParamsList().get(0).getValidPeriod();
		assertEquals("--03-15", period.getMonthDay());
		assertEquals("--04", period.getMonth());
		assertEquals("Scaling", groups.getParamsList().get(0).getDescription());
	}

	@Test
	public void saxHandlerKeepsElementTextDeliveredInChunks() throws Exception
	{
		// SAX may deliver the text around the entity in several calls, so the handler must join
		// them.
		FEWSXMLSAXHandler handler = new FEWSXMLSAXHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(("<TimeSeries><series><header>"
			+ "<stationName>Fox &amp; Wolf River</stationName></header></series></TimeSeries>").getBytes(StandardCharsets.UTF_8)),
			handler);
		assertEquals("Fox & Wolf River", handler.getDocument().getElementsByTagName("stationName").item(0).getTextContent());
	}

	private String readDiagnostics() throws Exception
	{
		// The same path that writeRunInfo puts into outputDiagnosticFile.
		return FileUtils.readFileToString(new File(_folder.getRoot(), "diag.xml"), StandardCharsets.UTF_8);
	}

	/**
	 * Writes a PI-XML input (values 1.5 and -0.5), a parameter file with FACTOR 2 and a run-info
	 * file naming them, with the driver class under the given property key and the given start day.
	 */
	private File writeRunInfo(String driverKey, String startDay) throws Exception
	{
		// Every call writes the same three file names in the same folder, replacing the files of a
		// previous call.
		File root = _folder.getRoot();
		File input = new File(root, "input.xml");
		// Two six-hour values at time0 and six hours later, inside the run window.
		FileUtils.writeStringToFile(input, "<TimeSeries xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.2\">"
			+ "<timeZone>0.0</timeZone><series><header><type>instantaneous</type><locationId>LOC</locationId>"
			+ "<parameterId>QINE</parameterId><timeStep unit=\"hour\" multiplier=\"6\"/>"
			+ "<startDate date=\"2020-01-02\" time=\"00:00:00\"/><endDate date=\"2020-01-02\" time=\"06:00:00\"/>"
			+ "<missVal>-999.0</missVal></header>"
			+ "<event date=\"2020-01-02\" time=\"00:00:00\" value=\"1.5\"/>"
			+ "<event date=\"2020-01-02\" time=\"06:00:00\" value=\"-0.5\"/></series></TimeSeries>", StandardCharsets.UTF_8);
		File parameters = new File(root, "params.xml");
		FileUtils.writeStringToFile(parameters, "<parameters xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.5\">"
			+ "<group id=\"scaling\" name=\"Scaling\"><parameter id=\"factor\"><dblValue>2.0</dblValue></parameter></group>"
			+ "</parameters>", StandardCharsets.UTF_8);
		File runInfo = new File(root, "run_info.xml");
		// Start, time0 and end lie one day apart unless startDay moves the start; getName gives
		// the nested class name with $, which the adapter needs to load it.
		FileUtils.writeStringToFile(runInfo, "<Run xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.5\">"
			+ "<timeZone>0.0</timeZone>"
			+ "<startDateTime date=\"" + startDay + "\" time=\"00:00:00\"/>"
			+ "<endDateTime date=\"2020-01-03\" time=\"00:00:00\"/>"
			+ "<time0 date=\"2020-01-02\" time=\"00:00:00\"/>"
			+ "<workDir>" + root.getPath() + "</workDir>"
			+ "<inputParameterFile>" + parameters.getPath() + "</inputParameterFile>"
			+ "<inputTimeSeriesFile>" + input.getPath() + "</inputTimeSeriesFile>"
			+ "<outputDiagnosticFile>" + new File(root, "diag.xml").getPath() + "</outputDiagnosticFile>"
			+ "<properties><string key=\"" + driverKey + "\" value=\"" + ScalingDriver.class.getName() + "\"/></properties></Run>",
			StandardCharsets.UTF_8);
		return runInfo;
	}
}
