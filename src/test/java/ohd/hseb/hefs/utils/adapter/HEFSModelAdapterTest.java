/*
 * Drives HEFSModelAdapter.main end to end: writeRunInfo writes a PI-XML input series and a
 * run-info file whose properties name the model class, main runs that model, and the tests read
 * back the output series and the diagnostics file. DoublingModel doubles each value and stamps the
 * run's forecast time, so the output shows both the data path and the handling of time0. The other
 * tests change printDebugInfo to check which diagnostic levels appear, and feed in mistakes (no
 * model, an unknown class, a bad level, the wrong argument count) that must become level 1 entries
 * with no output written.
 */
package ohd.hseb.hefs.utils.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the generic model adapter (job J3) on run-info files made here.
 */
public class HEFSModelAdapterTest
{
	/**
	 * Each test gets a fresh folder, so output.xml can only exist if that test's own run wrote it.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Doubles every input value and stamps the forecast time of the run on each series.
	 */
	public static class DoublingModel extends HEFSModelAdapter
	{
		@Override
		protected String getModelName()
		{
			return "Doubling";
		}

		@Override
		protected TimeSeriesArrays executeModel(TimeSeriesArrays inputTS) throws Exception
		{
			// Changes the input arrays in place and returns the same object, so the output keeps
			// the input series, headers and times with the values doubled.
			for (int i = 0; i < inputTS.size(); i++)
			{
				TimeSeriesArray ts = inputTS.get(i);
				((DefaultTimeSeriesHeader)ts.getHeader()).setForecastTime(getForecastTime());
				for (int j = 0; j < ts.size(); j++)
				{
					// 1.5 and -0.5 become 3.0 and -1.0, which the first test checks.
					ts.setValue(j, 2 * ts.getValue(j));
				}
			}
			return inputTS;
		}
	}

	@Test
	public void mainRunsModelNamedInRunInfoAndWritesOutputAndDiagnostics() throws Exception
	{
		// The model is named by its binary class name, with $ before DoublingModel, in the
		// run-info model property.
		File runInfo = writeRunInfo("<string key=\"model\" value=\"" + DoublingModel.class.getName() + "\"/>");

		HEFSModelAdapter.main(new String[] {runInfo.getPath()});

		TimeSeriesArrays output = TimeSeriesArraysTools.readFromFile(new File(_folder.getRoot(), "output.xml"));
		assertEquals(1, output.size());
		assertEquals(2, output.get(0).size());
		assertEquals(3.0f, output.get(0).getValue(0), 0.0f);
		assertEquals(-1.0f, output.get(0).getValue(1), 0.0f);
		// time0 01:00 in zone -5 is 06:00 GMT.
		assertEquals(1577944800000L, output.get(0).getHeader().getForecastTime());
		String diag = FileUtils.readFileToString(new File(_folder.getRoot(), "diag.xml"), StandardCharsets.UTF_8);
		assertTrue(diag, diag.contains("Done executing model " + DoublingModel.class.getName()));
		// No level 1 entry means the run logged no errors.
		assertFalse(diag, diag.contains("level=\"1\""));
	}

	@Test
	public void diagnosticsKeepLog4jLevelsAndDebugLinesOnlyWhenPrintDebugInfoIsPositive() throws Exception
	{
		File diagFile = new File(_folder.getRoot(), "diag.xml");
		String model = "<string key=\"model\" value=\"" + DoublingModel.class.getName() + "\"/>";

		// printDebugInfo 0 keeps the level 3 and level 2 entries but drops level 4 debug lines.
		HEFSModelAdapter.main(new String[] {writeRunInfo(model + "<int key=\"printDebugInfo\" value=\"0\"/>").getPath()});
		String diag = FileUtils.readFileToString(diagFile, StandardCharsets.UTF_8);
		assertTrue(diag, diag.contains("level=\"3\" description=\"Executing model Doubling"));
		assertTrue(diag, diag.contains("level=\"2\" description=\"No version information"));
		assertFalse(diag, diag.contains("level=\"4\""));

		// A value of 1 adds level 4 lines, such as the one logged before the output series is
		// written.
		HEFSModelAdapter.main(new String[] {writeRunInfo(model + "<int key=\"printDebugInfo\" value=\"1\"/>").getPath()});
		diag = FileUtils.readFileToString(diagFile, StandardCharsets.UTF_8);
		assertTrue(diag, diag.contains("level=\"4\" description=\"Writing output time series to"));
	}

	@Test
	public void checkedMistakesAreLoggedAsErrorsAndNothingIsRun() throws Exception
	{
		File output = new File(_folder.getRoot(), "output.xml");
		File diagFile = new File(_folder.getRoot(), "diag.xml");

		// A property other than model leaves the model name unset.
		HEFSModelAdapter.main(new String[] {writeRunInfo("<string key=\"other\" value=\"x\"/>").getPath()});
		String diag = FileUtils.readFileToString(diagFile, StandardCharsets.UTF_8);
		assertTrue(diag, diag.contains("level=\"1\" description=\"The model name is not provided in the run information file."));

		// An unknown class name is reported together with the name itself.
		HEFSModelAdapter.main(new String[] {writeRunInfo("<string key=\"model\" value=\"no.such.Model\"/>").getPath()});
		diag = FileUtils.readFileToString(diagFile, StandardCharsets.UTF_8);
		assertTrue(diag, diag.contains("level=\"1\" description=\"Error loading model adapter: no.such.Model"));

		HEFSModelAdapter.main(new String[] {writeRunInfo("<string key=\"model\" value=\"" + DoublingModel.class.getName()
			+ "\"/><int key=\"printDebugInfo\" value=\"high\"/>").getPath()});
		diag = FileUtils.readFileToString(diagFile, StandardCharsets.UTF_8);
		assertTrue(diag, diag.contains("level=\"1\" description=\"The printDebugInfo level, high, is invalid"));
		// None of the three runs reached the model, so no output series was written.
		assertFalse(output.exists());

		// Without exactly one argument there is no diagnostics file, so diagnostics go to standard out.
		PrintStream stdout = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Standard out is replaced before the call and restored in finally, so later tests print
		// to the real stream even if main throws.
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		try
		{
			HEFSModelAdapter.main(new String[] {"a.xml", "b.xml"});
		}
		finally
		{
			System.setOut(stdout);
		}
		assertTrue(captured.toString("UTF-8").contains("level=\"1\" description=\"Invalid number of arguments"));
		assertFalse(output.exists());
	}

	/**
	 * Writes an input PI-XML series (values 1.5 and -0.5) and a run-info file naming it, with the
	 * given property elements.
	 */
	private File writeRunInfo(String properties) throws Exception
	{
		File root = _folder.getRoot();
		File input = new File(root, "input.xml");
		// The input series is in time zone 0 and has two events six hours apart, 1.5 and -0.5,
		// with a missing value of -999.0 that neither event uses.
		FileUtils.writeStringToFile(input, "<TimeSeries xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.2\">"
			+ "<timeZone>0.0</timeZone><series><header><type>instantaneous</type><locationId>LOC</locationId>"
			+ "<parameterId>QIN</parameterId><timeStep unit=\"hour\" multiplier=\"6\"/><missVal>-999.0</missVal></header>"
			+ "<event date=\"2020-01-02\" time=\"00:00:00\" value=\"1.5\"/>"
			+ "<event date=\"2020-01-02\" time=\"06:00:00\" value=\"-0.5\"/></series></TimeSeries>", StandardCharsets.UTF_8);
		File runInfo = new File(root, "run_info.xml");
		// The run info's -5 time zone is what turns time0 into the forecast time checked in the
		// first test; every path points into the test folder, and each call rewrites the same
		// input.xml and run_info.xml.
		FileUtils.writeStringToFile(runInfo, "<Run xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.5\">"
			+ "<timeZone>-5.0</timeZone>"
			+ "<startDateTime date=\"2020-01-01\" time=\"00:00:00\"/>"
			+ "<endDateTime date=\"2020-01-03\" time=\"00:00:00\"/>"
			+ "<time0 date=\"2020-01-02\" time=\"01:00:00\"/>"
			+ "<workDir>" + root.getPath() + "</workDir>"
			+ "<inputTimeSeriesFile>" + input.getPath() + "</inputTimeSeriesFile>"
			+ "<outputDiagnosticFile>" + new File(root, "diag.xml").getPath() + "</outputDiagnosticFile>"
			+ "<outputTimeSeriesFile>" + new File(root, "output.xml").getPath() + "</outputTimeSeriesFile>"
			+ "<properties>" + properties + "</properties></Run>", StandardCharsets.UTF_8);
		return runInfo;
	}
}
