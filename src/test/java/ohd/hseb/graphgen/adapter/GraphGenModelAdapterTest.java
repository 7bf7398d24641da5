/*
 * Starts a PI service in a child JVM on the test class path and fills it with product data sets
 * through its web service. It then runs the batch adapter's main with run-info properties that
 * choose products per segment, and checks the files under base/ and the diagnostics. Each saved
 * description holds the segment, the product id and a name, joined by @@; reserved segment ids
 * mark the template and the all-segments product. The service and its data last for the whole
 * class, while each test gets its own folder for the run info, diag.xml and base/.
 */
package ohd.hseb.graphgen.adapter;

import static ohd.hseb.graphgen.GraphGenTestFiles.output;
import static ohd.hseb.graphgen.GraphGenTestFiles.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.GraphGenTestFiles;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.XMLTools;

import org.apache.commons.io.FileUtils;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the batch products adapter (job J1) from its main on run-info files written here, against
 * the PI service stand-in started here on a free loopback port over a copy of example/piservice
 * (segments SEG1 and SEG2, LOC2's five-member QIN ensemble and LOC1's observed stage), holding:
 * <ul>
 * <li>SEG1 product SEGPLOT: the mean of the segment's LOC2 ensemble plus template TMPL1 (LOC1's
 * stage), written as PI-XML and PNG;</li>
 * <li>SEG1 product NOOUT, without outputs;</li>
 * <li>SEG2 product SEG2PLOT: LOC2's ensemble as a table;</li>
 * <li>product ALLPLOT for all segments: LOC2's ensemble as a table.</li>
 * </ul>
 */
public class GraphGenModelAdapterTest
{
	/**
	 * Main class run in the child JVM; it receives the data folder and the port as its two
	 * arguments.
	 */
	private static final String STAND_IN_CLASS = "nl.wldelft.fews.system.pi.FewsPiServiceStandIn";

	@ClassRule
	public static TemporaryFolder _serviceFolder = new TemporaryFolder();

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Each start attempt overwrites both fields, so after the retry loop they hold the last
	 * attempt's process and port, which the system properties, the proxy and every run then use.
	 */
	private static Process _server;
	private static String _port;

	@BeforeClass
	public static void startServiceWithProducts() throws Exception
	{
		File dataFolder = new File(_serviceFolder.getRoot(), "piservice");
		// Working on a copy lets the datasets folder be deleted without touching
		// example/piservice.
		FileUtils.copyDirectory(new File("example/piservice"), dataFolder);
		// Only the products made here.
		FileUtils.deleteDirectory(new File(dataFolder, "datasets"));
		// The stand-in moves its connector to the loopback address after starting, which now and
		// then fails with "Address already in use"; then it is tried on another port.
		for (int attempt = 0; attempt < 3 && !startServer(dataFolder); attempt++)
		{
			// A failed attempt's process is killed and waited for before the next attempt picks a
			// new port; at most three starts are made.
			_server.destroyForcibly().waitFor();
		}
		// The clients' defaults name the service too, so nothing reaches a service on the default port.
		System.setProperty("graphGenHEFSPIServiceHostName", "127.0.0.1");
		System.setProperty("graphGenHEFSPIServicePortNumber", _port);

		// A client proxy on the same port the adapter will use; the data sets saved through it are
		// the ones the runs later find.
		FewsPiService service = (FewsPiService) new XFireProxyFactory().create(
			new ObjectServiceFactory().create(FewsPiService.class), "http://127.0.0.1:" + _port + "/FewsPiService");
		// Every saved product reads from the active segment. The adapter puts each segment's id in
		// place of @activeSegmentId@, which is why outputs land in base/SEG1 or base/SEG2.
		String segmentInput = "<inputSeriesProviderParameters name=\"SegmentTimeSeries\"><parameter name=\"segmentId\">"
			+ "@activeSegmentId@</parameter></inputSeriesProviderParameters>";
		// TMPL1 has no outputs of its own. It reaches the output only through SEGPLOT's
		// referencedTemplateParameters, which is why SEGPLOT's XML also holds LOC1's stage series.
		save(service, AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES + "@@TMPL1@@Stage", product("TMPL1", segmentInput
			+ chartSeries("LOC1", "<calculatorParameters name=\"TimeSeries\"/>"), ""));
		save(service, "SEG1@@SEGPLOT@@Mean flow", product("SEGPLOT", segmentInput
			+ chartSeries("LOC2", "<calculatorParameters name=\"Moments\"><parameter name=\"option\">mean</parameter>"
				+ "</calculatorParameters>") + "<referencedTemplateParameters templateId=\"TMPL1\"/>",
			output("PiTimeSeriesXML", "@activeSegmentId@/segplot.xml") + output("Image", "@activeSegmentId@/segplot.png")));
		// NOOUT is given an empty outputs string, so a run that selects it skips it with a
		// warning, as the All test checks.
		save(service, "SEG1@@NOOUT@@No outputs", product("NOOUT", segmentInput
			+ chartSeries("LOC1", "<calculatorParameters name=\"TimeSeries\"/>"), ""));
		save(service, "SEG2@@SEG2PLOT@@Flow table", product("SEG2PLOT", segmentInput
			+ chartSeries("LOC2", "<calculatorParameters name=\"TimeSeries\"/>"), output("Tabular",
			"@activeSegmentId@/seg2plot.txt")));
		// ALLPLOT is stored under the reserved all-segments id, so it is picked for a segment only
		// through the All or All only keywords.
		save(service, AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL + "@@ALLPLOT@@Flow table", product("ALLPLOT", segmentInput
			+ chartSeries("LOC2", "<calculatorParameters name=\"TimeSeries\"/>"), output("Tabular",
			"@activeSegmentId@/allplot.txt")));
	}

	/**
	 * @return whether the stand-in started on a new free port
	 */
	private static boolean startServer(File dataFolder) throws Exception
	{
		// The port is only known to be free at the moment it is checked. The child may still fail
		// to bind it; that shows as BindException in the log and makes this method return false so
		// the caller retries.
		_port = Integer.toString(GraphGenTestFiles.findFreePort());
		File log = new File(_serviceFolder.getRoot(), "server" + _port + ".log");
		String java = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
		_server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), STAND_IN_CLASS,
			dataFolder.getPath(), _port).redirectErrorStream(true).redirectOutput(log).start();
		long deadline = System.currentTimeMillis() + 60000L;
		// Readiness is judged only from the child's merged output in the log file, polled every
		// 100 ms for up to 60 s. If the child exits or the deadline passes, class setup fails and
		// the message carries the log text.
		while (!GraphGenTestFiles.read(log).contains("ready at http://127.0.0.1:" + _port + "/"))
		{
			if (GraphGenTestFiles.read(log).contains("BindException"))
			{
				return false;
			}
			if (!_server.isAlive() || System.currentTimeMillis() > deadline)
			{
				fail("The PI service stand-in did not start:\n" + GraphGenTestFiles.read(log));
			}
			Thread.sleep(100);
		}
		return true;
	}

	@AfterClass
	public static void stopService() throws Exception
	{
		// _server stays null only if setup failed before any start. The process is asked to end
		// first and forced after 10 s.
		if (_server != null)
		{
			_server.destroy();
			if (!_server.waitFor(10, TimeUnit.SECONDS))
			{
				_server.destroyForcibly();
			}
		}
	}

	private static String chartSeries(String locationId, String calculator)
	{
		return "<chartSeriesParameters><timeSeriesSelection><locationId>" + locationId + "</locationId>"
			+ "</timeSeriesSelection>" + calculator + "</chartSeriesParameters>";
	}

	/**
	 * The product XML is read into GraphicsGeneratorProductParameters and saved as the bytes its
	 * writer produces, under the given description.
	 */
	private static void save(FewsPiService service, String description, String productXml) throws Exception
	{
		GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();
		new GenericXMLReadingHandler(parameters).readXMLFromString(productXml);
		service.saveDataSet(description, XMLTools.writeFISByteArrayFromXMLWriter(parameters), "GraphGen", "GraphGen");
	}

	/**
	 * Runs the adapter at T0 2024-01-15 12:00 GMT, the forecast time of the ensemble, with
	 * baseOutputDir base/ and the service named in the properties.
	 * @return the diagnostics
	 */
	private String run(String properties, String port) throws Exception
	{
		// port is passed separately so one test can supply a malformed value.
		File runInfo = GraphGenTestFiles.writeRunInfo(_folder.getRoot(), null, "<string key=\"baseOutputDir\" value=\""
			+ new File(_folder.getRoot(), "base").getPath() + "\"/><string key=\"piServiceHostName\" value=\"127.0.0.1\"/>"
			+ "<string key=\"piServicePortNumber\" value=\"" + port + "\"/>" + properties);
		// writeRunInfo always writes 2024-01-01 and 2024-01-02. The text is rewritten so that
		// start and T0 become 2024-01-15 and the end becomes 2024-01-20.
		GraphGenTestFiles.write(runInfo, GraphGenTestFiles.read(runInfo).replace("2024-01-02", "2024-01-20").replace(
			"2024-01-01", "2024-01-15"));
		GraphGenModelAdapter.main(new String[] {runInfo.getPath()});
		// Only the diagnostics are returned; output files are checked under base/.
		return GraphGenTestFiles.read(new File(_folder.getRoot(), "diag.xml"));
	}

	private File base(String path)
	{
		return new File(new File(_folder.getRoot(), "base"), path);
	}

	@Test
	public void productsMatchingThePatternAndTheProductFileAreGeneratedIntoTheBaseOutputDir() throws Exception
	{
		// FILEPLOT reads the test ensemble from a file rather than from the service, at
		// product()'s systemTime of 2024-01-01 12:00.
		File ensemble = GraphGenTestFiles.writeEnsemble(_folder.newFile("ensemble.xml"));
		File productFile = GraphGenTestFiles.write(_folder.newFile("product.xml"), product("FILEPLOT",
			"<inputSeriesProviderParameters name=\"PiTimeSeries\"><parameter name=\"timeSeriesXMLFile\">" + ensemble.getPath()
				+ "</parameter></inputSeriesProviderParameters>" + chartSeries("LOC1", "<calculatorParameters name=\"Quantiles\">"
				+ "<parameter name=\"probability\">MAX</parameter></calculatorParameters>"),
			output("Tabular", "@activeSegmentId@/fileplot.txt")));

		// Under SEG1, the pattern SEG.* matches SEGPLOT but not NOOUT. The product file is
		// attached to SEG2, so its @activeSegmentId@ becomes SEG2 and the table lands in
		// SEG2/fileplot.txt.
		String diag = run("<string key=\"products.SEG1\" value=\"SEG.*\"/><string key=\"productXMLFile.SEG2\" value=\""
			+ productFile.getPath() + "\"/>", _port);

		// The template's stage series comes first, then the mean of the five members.
		TimeSeriesArrays series = TimeSeriesArraysTools.readFromFile(base("SEG1/segplot.xml"));
		assertEquals(2, series.size());
		assertEquals("STG", series.get(0).getHeader().getParameterId());
		// The mean has 21 values from the service's LOC2 ensemble; at index 1 it is the average of
		// the five member values listed below.
		assertEquals(21, series.get(1).size());
		assertEquals(40.0f, series.get(1).getValue(0), 1e-3f);
		assertEquals((40.5f + 42.327f + 44.154f + 45.982f + 47.809f) / 5, series.get(1).getValue(1), 1e-3f);
		assertNotNull(ImageIO.read(base("SEG1/segplot.png")));
		String table = GraphGenTestFiles.read(base("SEG2/fileplot.txt"));
		assertTrue(table, table.contains("Name: Quantiles"));
		// MAX at 2024-01-02 12:00, four steps after the file's T0, is member 5's value: 50 + 4 =
		// 54.
		assertTrue(table, table.matches("(?s).*2024-01-02 12 GMT +54 .*"));
		// ALLPLOT was not selected, because a plain pattern does not take the all-segments
		// product.
		assertFalse(base("SEG1/allplot.txt").exists());
		// Successful outputs are reported at level 3, while errors are level 1.
		assertTrue(diag, diag.contains("level=\"3\" description=\"Product SEGPLOT: Image output written to"));
		assertFalse(diag, diag.contains("level=\"1\""));
	}

	@Test
	public void productFileAloneIsGeneratedAndItsProvidersTimesTakeArguments() throws Exception
	{
		// SEG2's flow ensemble and LOC1's stage from the filter and the query, at the T0 of the systemTime
		// argument.
		File productFile = GraphGenTestFiles.write(_folder.newFile("product.xml"), product("TIMED",
			"<inputSeriesProviderParameters name=\"SegmentTimeSeries\"><parameter name=\"segmentId\">SEG2</parameter>"
				+ "<parameter name=\"t0\">@systemTime@</parameter></inputSeriesProviderParameters>"
				+ "<inputSeriesProviderParameters name=\"SelectTimeSeries\"><parameter name=\"locationId\">LOC1</parameter>"
				+ "<parameter name=\"parameterId\">STG</parameter><parameter name=\"filterId\">FILTER1</parameter>"
				+ "<parameter name=\"T0\">@systemTime@</parameter></inputSeriesProviderParameters>"
				+ "<inputSeriesProviderParameters name=\"ConfiguredQuery\"><parameter name=\"clientId\">GraphGen</parameter>"
				+ "<parameter name=\"queryId\">QUERY1</parameter><parameter name=\"locationId\">LOC1</parameter>"
				+ "<parameter name=\"startTime\">@systemTime@</parameter><parameter name=\"endTime\">T0 + 1 day</parameter>"
				+ "</inputSeriesProviderParameters>"
				+ chartSeries("LOC1", "<calculatorParameters name=\"TimeSeries\"/>")
				+ chartSeries("LOC2", "<calculatorParameters name=\"TimeSeries\"/>"),
			output("Tabular", "@activeSegmentId@/timed.txt")));

		// SEG1 is given only a product file and no products pattern, yet the file's product is
		// still generated.
		String diag = run("<string key=\"productXMLFile.SEG1\" value=\"" + productFile.getPath() + "\"/>", _port);

		assertTrue(diag, base("SEG1/timed.txt").isFile());
		String table = GraphGenTestFiles.read(base("SEG1/timed.txt"));
		assertTrue(table, table.contains("Location id: LOC1") && table.contains("Location id: LOC2"));
	}

	@Test
	public void allTakesTheSegmentsAndTheAllSegmentsProductsAndAllOnlyJustTheLatter() throws Exception
	{
		// The keywords in any letter case.
		String diag = run("<string key=\"products.SEG1\" value=\"All\"/><string key=\"products.SEG2\" value=\"ALL ONLY\"/>",
			_port);

		// All for SEG1 adds ALLPLOT to SEG1's own products, so both SEG1 files are written.
		assertTrue(diag, base("SEG1/segplot.xml").isFile());
		assertTrue(diag, base("SEG1/allplot.txt").isFile());
		assertTrue(diag, base("SEG2/allplot.txt").isFile());
		// SEG2PLOT belongs to SEG2, and ALL ONLY leaves out SEG2's own products, so it is written
		// in neither folder.
		assertFalse(base("SEG1/seg2plot.txt").exists());
		assertFalse(base("SEG2/seg2plot.txt").exists());
		String table = GraphGenTestFiles.read(base("SEG2/allplot.txt"));
		assertTrue(table, table.contains("Location id: LOC2"));
		// NOOUT, chosen by All, is skipped with a level-2 warning and does not stop the other
		// products.
		assertTrue(diag, diag.contains("level=\"2\" description=\"For segment 'SEG1', skipping product with id 'NOOUT' "
			+ "because no output plug-ins are defined."));
	}

	@Test
	public void badPortUnknownProductAndMissingProductFileAreErrorsAndNothingIsGenerated() throws Exception
	{
		// 81OO is written with the letter O, so the port cannot be parsed as a number.
		String diag = run("<string key=\"products.SEG1\" value=\"SEGPLOT\"/>", "81OO");
		assertTrue(diag, diag.contains("level=\"1\" description=\"The provided piServicePortNumber specified in the "
			+ "run-time information, '81OO' is not a number."));

		// Patterns are separated by ';'. SEGPLOT matches, but the unmatched NOSUCH.* is still an
		// error for the segment.
		diag = run("<string key=\"products.SEG1\" value=\"SEGPLOT; NOSUCH.*\"/>", _port);
		assertTrue(diag, diag.contains("level=\"1\" description=\"For segment 'SEG1', product matching 'NOSUCH.*' does not "
			+ "exist."));

		File missing = new File(_folder.getRoot(), "missing.xml");
		// The missing product file is reported by its absolute path.
		diag = run("<string key=\"products.SEG1\" value=\"SEGPLOT\"/><string key=\"productXMLFile.SEG1\" value=\""
			+ missing.getPath() + "\"/>", _port);
		assertTrue(diag, diag.contains("level=\"1\" description=\"Product file " + missing.getAbsolutePath()
			+ " does not exist or cannot be read."));
		// base/ was never created across all three runs, so each error stopped generation before
		// any file was written, SEGPLOT included.
		assertFalse(base("").exists());
	}
}
