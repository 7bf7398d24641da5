/*
 * Runs the graphics generator engine end to end on product XML assembled with GraphGenTestFiles
 * helpers, with input read from a PI-XML ensemble file in a per-test temporary folder. Each test
 * parses the XML into product parameters and builds an engine. It calls prepareChart and then,
 * where outputs matter, generateOutput with a base folder, and inspects the written files or the
 * chart engine's data sources. ReferencedTemplateLoader.TESTING_REF_FILE_LOCATION is a static
 * path, so a test that uses a referenced template sets it before anything loads that template.
 * Other tests cover single-series recalculation, selection round trips, t0 selection, a PI-XML
 * output failure and reloading a referenced template.
 */
package ohd.hseb.graphgen.core;

import static ohd.hseb.graphgen.GraphGenTestFiles.output;
import static ohd.hseb.graphgen.GraphGenTestFiles.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.graphgen.GraphGenTestFiles;
import ohd.hseb.graphgen.inputseries.TimeSeriesSelectionParameters;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.graphgen.output.plugins.PiTimeSeriesXMLOutputGenerator;
import ohd.hseb.graphgen.references.ReferencedTemplateLoader;
import ohd.hseb.graphgen.references.ReferencedTemplateParameters;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.XMLTools;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds products from product XML with the engine, without a PI service: input series from a
 * PI-XML file, aggregators, calculators, a referenced template (read from the testing folder, as
 * without a service) and the three output generators.
 */
public class GraphicsGeneratorEngineTest
{
	/**
	 * A new folder for each test, because tests create files and folders with fixed names such as
	 * ensemble.xml, base and references.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@BeforeClass
	public static void withoutPiService() throws Exception
	{
		// Class-wide setting; every input below is read from files.
		GraphGenTestFiles.useNoPiService();
	}

	private GraphicsGeneratorEngine buildEngine(String productXml) throws Exception
	{
		GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();
		// Everything the engine knows, including execution arguments, chart series and outputs,
		// comes from this XML string.
		new GenericXMLReadingHandler(parameters).readXMLFromString(productXml);
		return new GraphicsGeneratorEngine(parameters);
	}

	private String ensembleInput() throws Exception
	{
		// newFile throws if ensemble.xml already exists, so this is called at most once per test.
		File ensemble = GraphGenTestFiles.writeEnsemble(_folder.newFile("ensemble.xml"));
		// The PiTimeSeries provider reads the file named in timeSeriesXMLFile; the path is
		// inserted without escaping.
		return "<inputSeriesProviderParameters name=\"PiTimeSeries\"><parameter name=\"timeSeriesXMLFile\">"
			+ ensemble.getPath() + "</parameter></inputSeriesProviderParameters>";
	}

	private static String chartSeries(String aggregator, String calculator)
	{
		// Both arguments are XML fragments or empty strings; every series selects LOC1.
		return "<chartSeriesParameters><timeSeriesSelection><locationId>LOC1</locationId></timeSeriesSelection>" + aggregator
			+ calculator + "</chartSeriesParameters>";
	}

	@Test
	public void productWritesImagePiXmlAndTableUnderArgumentReplacedNames() throws Exception
	{
		String input = ensembleInput();
		File references = _folder.newFolder("references");
		// REF1 plots the raw ensemble with the TimeSeries calculator and has no outputs of its
		// own.
		GraphGenTestFiles.write(new File(references, "REF1.xml"), product("REF1",
			input + chartSeries("", "<calculatorParameters name=\"TimeSeries\"/>"), ""));
		// Static, so it stays set for the tests that run after this one in the same class.
		ReferencedTemplateLoader.TESTING_REF_FILE_LOCATION = references.getPath() + File.separator;
		File absoluteSeries = new File(_folder.getRoot(), "absolute/series.xml");
		// Chart series: a 12-hour Mean aggregation followed by the Moments mean, then a Quantiles
		// median, then REF1 overriding subplot 0. Outputs: an image under a relative templated
		// path, PI-XML at an absolute path, and a table named by the label argument. The replace
		// adds two execution arguments, so @activeSegmentId@ becomes SEGX and @label@ becomes
		// table_SEGX.
		String productXml = product("PROD1", input
			+ chartSeries("<aggregatorParameters name=\"Mean\"><startDate>tsStartTime</startDate><endDate>tsEndTime</endDate>"
				+ "<timeStep>12 hour</timeStep></aggregatorParameters>",
				"<calculatorParameters name=\"Moments\"><parameter name=\"option\">mean</parameter></calculatorParameters>")
			+ chartSeries("", "<calculatorParameters name=\"Quantiles\"><parameter name=\"probability\">0.5</parameter>"
				+ "</calculatorParameters>")
			+ "<referencedTemplateParameters templateId=\"REF1\" overrideSubplotIndex=\"0\"/>",
			output("Image", "img/@activeSegmentId@_chart.png") + output("PiTimeSeriesXML", absoluteSeries.getPath())
				+ output("Tabular", "@label@.txt"))
			.replace("</executionParameters>", "<parameter name=\"overrideActiveSegmentId\">SEGX</parameter>"
				+ "<parameter name=\"label\">table_@activeSegmentId@</parameter></executionParameters>");
		// Relative output names resolve under this folder; the PI-XML output does not, because its
		// path is absolute.
		File base = _folder.newFolder("base");

		GraphicsGeneratorEngine engine = buildEngine(productXml);
		// prepareChart comes before generateOutput, which needs the base folder to place relative
		// output names.
		engine.prepareChart();
		engine.generateOutput(base.getPath());

		BufferedImage image = ImageIO.read(new File(base, "img/SEGX_chart.png"));
		assertNotNull(image);
		// Only the image size is checked, not its content.
		assertTrue(image.getWidth() > 100 && image.getHeight() > 100);

		// The referenced template's five members come first, then the mean of the 12-hourly means
		// (members 10 m + 1.5 and 10 m + 3.5), then the median at each 6-hourly time.
		TimeSeriesArrays series = TimeSeriesArraysTools.readFromFile(absoluteSeries);
		// Seven series: five referenced members, one mean and one median.
		assertEquals(7, series.size());
		for (int member = 0; member < 5; member++)
		{
			// Member m (counting from 0) holds 10(m+1) at the first step.
			assertEquals(10 * (member + 1), series.get(member).getValue(0), 0.0f);
		}
		TimeSeriesArray mean = series.get(5);
		assertEquals(2, mean.size());
		// The first aggregated value sits two steps after T0, which is twelve hours with 6-hour
		// steps.
		assertEquals(GraphGenTestFiles.T0 + 2 * GraphGenTestFiles.STEP, mean.getTime(0));
		// Averaging 10m + 1.5 over m = 1..5 gives 30 + 1.5 = 31.5, and 10m + 3.5 likewise gives
		// 33.5.
		assertEquals(31.5f, mean.getValue(0), 1e-4f);
		assertEquals(33.5f, mean.getValue(1), 1e-4f);
		TimeSeriesArray median = series.get(6);
		assertEquals(5, median.size());
		for (int k = 0; k < 5; k++)
		{
			// With five members the median is the third, 30+k.
			assertEquals(30.0f + k, median.getValue(k), 1e-4f);
		}

		String table = GraphGenTestFiles.read(new File(base, "table_SEGX.txt"));
		// The table lists its sources with numbers and labels the Mean aggregation; the (?s) flag
		// lets .* cross line breaks, so the 31.5 row may appear anywhere.
		assertTrue(table, table.contains("DATA SOURCE #3"));
		assertTrue(table, table.contains("Type: Mean"));
		assertTrue(table, table.matches("(?s).*2024-01-02 00 GMT +31\\.5.*"));
	}

	@Test
	public void productWithoutOutputsWritesNothingAndUnknownCalculatorStopsTheChart() throws Exception
	{
		String input = ensembleInput();
		File base = _folder.newFolder("base");
		GraphicsGeneratorEngine engine = buildEngine(product("PROD2", input
			+ chartSeries("", "<calculatorParameters name=\"TimeSeries\"/>"), ""));
		engine.prepareChart();
		engine.generateOutput(base.getPath());
		// A product without outputs writes nothing, not even a folder.
		assertEquals(0, base.list().length);

		// A product with an output whose calculator name is unknown.
		engine = buildEngine(product("PROD3", input + chartSeries("", "<calculatorParameters name=\"Median\"/>"),
			output("Tabular", "table.txt")));
		// Either call may throw; the message must name the failed chart series calculation.
		try
		{
			engine.prepareChart();
			engine.generateOutput(base.getPath());
			fail("A chart was made with an unknown calculator.");
		}
		catch (GraphicsGeneratorException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Unable to calculate at least one chart series"));
		}
		// The failed product leaves no partial table behind.
		assertEquals(0, base.list().length);
	}

	@Test
	public void singleChartSeriesCalculationKeepsOneSlotPerSeries() throws Exception
	{
		String series = chartSeries("", "<calculatorParameters name=\"TimeSeries\"/>");
		// Two identical series, so the chart engine has two data source slots.
		GraphicsGeneratorEngine engine = buildEngine(product("PROD4", ensembleInput() + series + series, ""));
		engine.prepareChart();
		XYChartEngine xyEngine = engine.getXYChartEngine();
		// Calculates only index 1; there is still one selection per series.
		xyEngine.calculateChartDataSource(1);
		assertEquals(2, xyEngine.retrieveSelectedTimeSeriesForEachSource().size());
		// The first series edited and calculated again; the second keeps its slot.
		XYChartDataSource second = xyEngine.getAllChartDataSources().get(1);
		// Gives the first series a new parameter id and recalculates index 0 alone; slot 1 must
		// keep the very same data source object.
		engine.getParameters().getChartSeriesParameters().get(0).getTSSelectionParameters().get(0).setParameterId("QINE");
		xyEngine.calculateChartDataSource(0);
		assertEquals(2, xyEngine.getAllChartDataSources().size());
		assertSame(second, xyEngine.getAllChartDataSources().get(1));

		// A new engine asked for the second series first.
		XYChartEngine newEngine = new XYChartEngine(engine.getArgumentsProcessor(), engine.getInputHandler()
			.getAllInputTimeSeries(), null, null, engine.getParameters().getChartSeriesParameters());
		// Asking for index 1 first must still size the source list to both series.
		newEngine.calculateChartDataSource(1);
		assertEquals(2, newEngine.getAllChartDataSources().size());
		assertNotNull(newEngine.getAllChartDataSources().get(1));
	}

	@Test
	public void checkedEmptyMemberAndQualifierListsStayCheckedWhenWrittenReadAndCopied() throws Exception
	{
		// As the available table selects a series without qualifiers and member index.
		TimeSeriesSelectionParameters selection = new TimeSeriesSelectionParameters();
		// Empty lists rather than null; if writing, reading or cloning lost either list, the
		// equality checks below would fail.
		selection.setQualifierIds(new ArrayList<String>());
		selection.setMemberIndices(new ArrayList<Integer>());
		TimeSeriesSelectionParameters reread = new TimeSeriesSelectionParameters();
		// Writes the selection to an XML string and parses it into a new object.
		new GenericXMLReadingHandler(reread).readXMLFromString(XMLTools.writeXMLStringFromXMLWriter(selection));
		assertEquals(selection, reread);
		assertEquals(reread, reread.clone());
	}

	@Test
	public void t0SelectionTakesTheSeriesOfThatForecastTimeAndAnUncomputableOneNone() throws Exception
	{
		// "T0", as the selection table's Default writes it, is the system time, the ensemble's
		// forecast time; "systemTime" is read but cannot be computed.
		String series = chartSeries("", "<calculatorParameters name=\"TimeSeries\"/>");
		GraphicsGeneratorEngine engine = buildEngine(product("PROD5", ensembleInput()
			+ series.replace("</locationId>", "</locationId><t0>T0</t0>")
			+ series.replace("</locationId>", "</locationId><t0>systemTime</t0>"), ""));
		engine.prepareChart();
		List<TimeSeriesArrays> selected = engine.getXYChartEngine().retrieveSelectedTimeSeriesForEachSource();
		// All five ensemble members match T0, while the systemTime selection gives an empty array
		// rather than an error.
		assertEquals(5, selected.get(0).size());
		assertEquals(0, selected.get(1).size());
	}

	@Test
	public void piXmlOutputWithoutAFileNameReportsItsOwnFailure() throws Exception
	{
		GraphicsGeneratorEngine engine = buildEngine(product("PROD6", ensembleInput()
			+ chartSeries("", "<calculatorParameters name=\"TimeSeries\"/>"), ""));
		engine.prepareChart();
		// Built outside the engine with empty parameters, so no file name is set.
		PiTimeSeriesXMLOutputGenerator generator = new PiTimeSeriesXMLOutputGenerator();
		generator.setParameters(new OutputGeneratorParameters());
		generator.setArgumentsProcessor(engine.getArgumentsProcessor());
		try
		{
			// The failure must surface as an OutputGeneratorException carrying the generator's own
			// message.
			generator.generateOutput(null, engine.getChartEngine().getDataSources(), null, null, engine, null);
			fail("Output was generated without a file name.");
		}
		catch (OutputGeneratorException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to generate Pi-TimeSeries XML file"));
		}
	}

	@Test
	public void referenceWhoseTemplateFailedToLoadIsLoadedOnceTheTemplateExists() throws Exception
	{
		File references = _folder.newFolder("references");
		// The folder exists but holds no REF2.xml yet.
		ReferencedTemplateLoader.TESTING_REF_FILE_LOCATION = references.getPath() + File.separator;
		ReferencedTemplateParameters reference = new ReferencedTemplateParameters();
		reference.setTemplateId("REF2");
		// The same loader makes both attempts, so the test shows that a failed load leaves it able
		// to load later.
		ReferencedTemplateLoader loader = new ReferencedTemplateLoader(null, reference);
		try
		{
			loader.loadReferencedTemplateParameters();
			fail("A missing template was loaded.");
		}
		catch (Exception e)
		{
			// REF2.xml does not exist yet.
		}
		// REF2 now exists with one chart series, which the second load must return.
		GraphGenTestFiles.write(new File(references, "REF2.xml"), product("REF2", ensembleInput()
			+ chartSeries("", "<calculatorParameters name=\"TimeSeries\"/>"), ""));
		loader.loadReferencedTemplateParameters();
		assertEquals(1, loader.getLoadedReferenceParameters().getChartSeriesParameters().size());
	}
}
