/*
 * Runs adapter scenarios through AdapterTestFramework using EchoModel, which hands its input back
 * as output. makeScenario writes each scenario folder: an input series, a run-info file and a
 * benchmark that matches the output or differs in one value. A matching scenario must pass, and a
 * differing benchmark or absent diagnostics text must fail through assertFails. A scenario that is
 * not ready must run nothing.
 */
package ohd.hseb.hefs.utils.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;

import junit.framework.AssertionFailedError;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.hefs.utils.adapter.HEFSModelAdapter;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs adapter scenarios (job J6) in scenario folders made here.
 */
public class AdapterTestFrameworkTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Returns its input as output.
	 */
	public static class EchoModel extends HEFSModelAdapter
	{
		/**
		 * Expected in the diagnostics as "Executing model Echo".
		 */
		@Override
		protected String getModelName()
		{
			return "Echo";
		}

		@Override
		protected TimeSeriesArrays executeModel(TimeSeriesArrays inputTS)
		{
			// The same arrays come back, so the output written equals the input read.
			return inputTS;
		}
	}

	/**
	 * Scenarios under a base folder; ready unless told otherwise.
	 */
	private static class Scenarios extends AdapterTestFramework
	{
		/**
		 * Kept as a string because getUnitTestBaseDir returns one.
		 */
		private final String _baseDir;
		private final boolean _ready;

		Scenarios(File baseDir, boolean ready)
		{
			_baseDir = baseDir.getPath();
			_ready = ready;
		}

		@Override
		protected boolean validateReady()
		{
			// When false, runTestScenario skips the scenario, as the "unready" case checks.
			return _ready;
		}

		@Override
		protected String getUnitTestBaseDir()
		{
			return _baseDir;
		}
	}

	@Test
	public void scenarioRunsAdapterAndMatchesBenchmarkAndDiagnostics() throws Exception
	{
		makeScenario("echo", true);

		// The echo output matches its benchmark and the diagnostics hold the model's execution
		// message.
		new Scenarios(_folder.getRoot(), true).runTestScenario("echo", false, EchoModel.class, "Executing model Echo");
	}

	@Test
	public void scenarioFailsOnDifferingBenchmarkOrMissingDiagnosticsTextAndSkipsWhenNotReady() throws Exception
	{
		// A file left in the output folder from before must be removed by the run.
		File stale = new File(makeScenario("changed", false), "output/stale.xml");
		FileUtils.writeStringToFile(stale, "old", StandardCharsets.UTF_8);
		// The benchmark holds 2.5 where the output holds 1.5.
		assertFails("changed", "For output.xml, output file does not match benchmark.");
		assertFalse(stale.exists());

		makeScenario("echo", true);
		// The output now matches, but the diagnostics never contain "never logged".
		assertFails("echo", "expected text, \"never logged\", not found");

		makeScenario("unready", true);
		new Scenarios(_folder.getRoot(), false).runTestScenario("unready", false, EchoModel.class, "never logged");
		// The output folder must exist and be empty, showing that no model ran.
		assertEquals(0, new File(_folder.getRoot(), "unready/output").list().length);
	}

	/**
	 * Passes only if the scenario fails with a JUnit 3 AssertionFailedError whose message contains
	 * the expected text.
	 */
	private void assertFails(String scenario, String expectedMessage)
	{
		try
		{
			new Scenarios(_folder.getRoot(), true).runTestScenario(scenario, false, EchoModel.class, "never logged");
		}
		catch (AssertionFailedError e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains(expectedMessage));
			return;
		}
		// Reached only when the scenario raised no assertion error.
		fail("The scenario passed; expected: " + expectedMessage);
	}

	/**
	 * Makes a scenario folder with an input series, a run-info file writing output/output.xml and,
	 * as benchmark, the input as the writer writes it, or with one value changed.
	 * 
	 * @return the scenario folder.
	 */
	private File makeScenario(String name, boolean benchmarkMatches) throws Exception
	{
		File dir = new File(_folder.getRoot(), name);
		File input = new File(dir, "input.xml");
		// One series with a single 6-hourly event of value 1.5.
		FileUtils.writeStringToFile(input, "<TimeSeries xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.2\">"
			+ "<series><header><type>instantaneous</type><locationId>LOC</locationId><parameterId>QIN</parameterId>"
			+ "<timeStep unit=\"hour\" multiplier=\"6\"/></header>"
			+ "<event date=\"2020-01-02\" time=\"00:00:00\" value=\"1.5\"/></series></TimeSeries>", StandardCharsets.UTF_8);
		// The benchmark is the input read and written back by the same tools, so its layout is
		// what the adapter's output will have.
		String benchmark = TimeSeriesArraysTools.writeToString(TimeSeriesArraysTools.readFromFile(input));
		FileUtils.writeStringToFile(new File(dir, "benchmark_output.xml"), benchmarkMatches ? benchmark : benchmark.replace("1.5", "2.5"),
			StandardCharsets.UTF_8);
		File output = new File(dir, "output");
		// Run info points the adapter at the work folder, the input file and the diagnostics and
		// output files under output.
		FileUtils.writeStringToFile(new File(dir, "run_info.xml"), "<Run xmlns=\"http://www.wldelft.nl/fews/PI\" version=\"1.5\">"
			+ "<timeZone>0.0</timeZone><time0 date=\"2020-01-02\" time=\"00:00:00\"/>"
			+ "<workDir>" + new File(dir, "work").getPath() + "</workDir>"
			+ "<inputTimeSeriesFile>" + input.getPath() + "</inputTimeSeriesFile>"
			+ "<outputDiagnosticFile>" + new File(output, "diag.xml").getPath() + "</outputDiagnosticFile>"
			+ "<outputTimeSeriesFile>" + new File(output, "output.xml").getPath() + "</outputTimeSeriesFile></Run>",
			StandardCharsets.UTF_8);
		return dir;
	}
}
