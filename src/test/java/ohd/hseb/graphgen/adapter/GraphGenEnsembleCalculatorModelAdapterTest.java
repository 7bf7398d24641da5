/*
 * Each test writes the ensemble and a run-info file into its own temporary folder, runs the
 * adapter's main in the same JVM, and reads output.xml and diag.xml back from that folder. run
 * always uses the same file names. A later run in the same test therefore overwrites the earlier
 * run's inputs and diagnostics, and it returns the same output path whether or not anything was
 * written. The PI service host and port are set once for the class, before any test runs.
 */
package ohd.hseb.graphgen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.GraphGenTestFiles;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the ensemble statistics adapter (job J2) from its main on run-info files written here, over
 * the test ensemble (at step k the members hold 10 + k, 20 + k, ..., 50 + k).
 */
public class GraphGenEnsembleCalculatorModelAdapterTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Set once for the whole class, because system properties stay in effect for every later test
	 * in the same JVM.
	 */
	@BeforeClass
	public static void withoutPiService() throws Exception
	{
		GraphGenTestFiles.useNoPiService();
	}

	private File run(String properties) throws Exception
	{
		File input = GraphGenTestFiles.writeEnsemble(new File(_folder.getRoot(), "ensemble.xml"));
		File runInfo = GraphGenTestFiles.writeRunInfo(_folder.getRoot(), input, properties);
		GraphGenEnsembleCalculatorModelAdapter.main(new String[] {runInfo.getPath()});
		// The path is returned even when the adapter failed and wrote nothing, so callers can
		// assert that the file does not exist.
		return new File(_folder.getRoot(), "output.xml");
	}

	/**
	 * first is the statistic's value at step 0. Every member rises by one per step, so every
	 * statistic tested here does too, and step k must hold first + k: for example, the mean is 30
	 * + k.
	 */
	private static void assertStatistic(TimeSeriesArray actual, String qualifierId, double first)
	{
		assertEquals("LOC1", actual.getHeader().getLocationId());
		assertEquals("QINE", actual.getHeader().getParameterId());
		assertEquals(1, actual.getHeader().getQualifierCount());
		assertEquals(qualifierId, actual.getHeader().getQualifierId(0));
		assertEquals(5, actual.size());
		for (int k = 0; k < 5; k++)
		{
			assertEquals(GraphGenTestFiles.T0 + k * GraphGenTestFiles.STEP, actual.getTime(k));
			assertEquals(qualifierId, first + k, actual.getValue(k), 1e-4);
		}
	}

	@Test
	public void meanAndQuantilesOfTheEnsembleAreWrittenAsQualifiedSeries() throws Exception
	{
		File output = run("<string key=\"calculator\" value=\"Moments\"/><string key=\"option\" value=\"mean\"/>");
		TimeSeriesArrays mean = TimeSeriesArraysTools.readFromFile(output);
		assertEquals(1, mean.size());
		// The mean of 10, 20, 30, 40 and 50 is 30 at step 0.
		assertStatistic(mean.get(0), "ENSMEAN", 30);

		output = run("<string key=\"calculator\" value=\"Quantiles\"/><string key=\"probability\" value=\"0.25,0.5,MAX\"/>"
			+ "<string key=\"color\" value=\"red\"/>");
		TimeSeriesArrays quantiles = TimeSeriesArraysTools.readFromFile(output);
		assertEquals(3, quantiles.size());
		// The test expects 15 for 0.25, halfway between the two lowest members 10 and 20. It
		// expects 30 for 0.5, the middle member, and 50 for MAX, the top member.
		assertStatistic(quantiles.get(0), "NONEXCEED_QUAN 0.25", 15);
		assertStatistic(quantiles.get(1), "NONEXCEED_QUAN 0.5", 30);
		assertStatistic(quantiles.get(2), "MAX", 50);
		String diag = GraphGenTestFiles.read(new File(_folder.getRoot(), "diag.xml"));
		// The Quantiles calculator does not read 'color', which gives only a level-2 warning; any
		// level-1 error fails the test.
		assertTrue(diag, diag.contains("level=\"2\" description=\"Property with name 'color' is not used by the calculator"));
		assertFalse(diag, diag.contains("level=\"1\""));
	}

	@Test
	public void missingOrWronglyWrittenCalculatorIsAnErrorAndNothingIsWritten() throws Exception
	{
		File diagFile = new File(_folder.getRoot(), "diag.xml");
		// With no calculator property the run fails with a level-1 error, and output.xml is not
		// created.
		File output = run("<string key=\"probability\" value=\"0.5\"/>");
		String diag = GraphGenTestFiles.read(diagFile);
		assertTrue(diag, diag.contains("level=\"1\" description=\"Error executing model: Run information properties do not include the "
			+ "'calculator' property"));
		assertFalse(output.exists());

		// Lower-case 'quantiles' is rejected while 'Quantiles' above works. output still names the
		// same file, which is still absent because the first run wrote none.
		run("<string key=\"calculator\" value=\"quantiles\"/><string key=\"probability\" value=\"0.5\"/>");
		diag = GraphGenTestFiles.read(diagFile);
		assertTrue(diag, diag.contains("level=\"1\" description=\"Error executing model: The 'calculator' specified in the run info properties, "
			+ "'quantiles', is not valid"));
		assertFalse(output.exists());
	}
}
