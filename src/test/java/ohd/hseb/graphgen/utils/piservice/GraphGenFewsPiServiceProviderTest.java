/*
 * Runs the PI service clients against a local PI service that is started in a child JVM on the
 * test class path over a copy of example/piservice. The tests cover products, time series, rating
 * curves, unit conversion, reconnection and the change monitor. Setup starts the server and stores
 * data sets through a direct XFire proxy. Only then does it set the host and port system
 * properties and touch GraphGenFewsPiServiceProvider, whose load reads what was stored; the load
 * happens once, so its results are kept in static lists. All tests share that one server and the
 * providers' static state, and each test leaves the connection pointing at the live service.
 * Teardown stops the process, points the providers at its dead port and clears the properties.
 */
package ohd.hseb.graphgen.utils.piservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;
import nl.wldelft.util.timeseries.TimeSeriesHeader;

import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.charter.translator.AxisTranslatorParameters;
import ohd.hseb.graphgen.locations.LocationParameters;
import ohd.hseb.graphgen.translator.StageToDischargeRatingCurveAxisTranslator;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceMonitor;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceMonitorListener;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProvider;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProviderListener;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesHeaderInfoList;
import ohd.hseb.hefs.utils.xml.XMLTools;

import com.google.common.util.concurrent.Uninterruptibles;

import org.apache.commons.io.FileUtils;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project's PI service clients, FewsPiServiceProvider and GraphGenFewsPiServiceProvider, against
 * the PI service stand-in, started here as its own process on a free loopback port over a copy of
 * example/piservice. The providers are static singletons whose class loading connects, so the host
 * and port are set before they load, and every test of them belongs in this one class.
 */
public class GraphGenFewsPiServiceProviderTest
{
	/**
	 * System property names through which the providers find the service; set in setup and cleared
	 * in teardown.
	 */
	private static final String HOST_NAME_KEY = "graphGenHEFSPIServiceHostName";
	private static final String PORT_NUMBER_KEY = "graphGenHEFSPIServicePortNumber";
	/**
	 * Main class of the local service, run with the data folder and port as its arguments.
	 */
	private static final String STAND_IN_CLASS = "nl.wldelft.fews.system.pi.FewsPiServiceStandIn";
	/** The systemTime of example/piservice/settings.properties: 2024-01-15 12:00 GMT. */
	private static final long SYSTEM_TIME = 1705320000000L;
	/** No start and no end time, as the input series providers send them. */
	private static final Date NO_START = new Date(Long.MIN_VALUE);
	private static final Date NO_END = new Date(Long.MAX_VALUE);

	@ClassRule
	public static TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Replaced on each start attempt, so these always describe the last process started.
	 */
	private static Process _server;
	private static File _serverLog;
	private static String _port;
	/** The service itself, for seeing what the providers stored. */
	private static FewsPiService _service;
	/** Data set ids of the data sets stored before the providers loaded. */
	private static String _firstProductA;
	private static String _secondProductA;
	private static String _defaultSettings;
	private static String _otherNodeProduct;
	private static String _template;
	private static String _allSegmentsProduct;
	/** The products, templates and locations the providers held right after loading. */
	private static List<String> _productsAtLoad;
	private static List<String> _templatesAtLoad;
	private static List<String> _locationIdsAtLoad;

	@BeforeClass
	public static void startServiceAndLoadProviders() throws Exception
	{
		File dataFolder = new File(_folder.getRoot(), "piservice");
		// A copy, so the deletion below and whatever the service stores stay in the temporary
		// folder.
		FileUtils.copyDirectory(new File("example/piservice"), dataFolder);
		// The test stores its own products; the example's are left out.
		FileUtils.deleteDirectory(new File(dataFolder, "datasets"));
		startServer(dataFolder);

		// A client separate from the providers, used to store data sets before they load and to
		// look into the service afterwards.
		_service = (FewsPiService) new XFireProxyFactory().create(
			new ObjectServiceFactory().create(FewsPiService.class), "http://127.0.0.1:" + _port + "/FewsPiService");
		// Descriptions take the form segment@@product@@description; two data sets for SEG1 and
		// prodA let the load keep the first and delete the second.
		_firstProductA = _service.saveDataSet("SEG1@@prodA@@First", productBytes("prodA"), "GraphGen", "GraphGen");
		_secondProductA = _service.saveDataSet("SEG1@@prodA@@Second", productBytes("prodA"), "GraphGen", "GraphGen");
		// No @@ in this description, and it is stored under the GraphGen node.
		_defaultSettings = _service.saveDataSet("Default settings to be used in Graphics Generator.",
			"<settings/>".getBytes(StandardCharsets.UTF_8), "GraphGen", "GraphGen");
		// Stored under node Other rather than GraphGen.
		_otherNodeProduct = _service.saveDataSet("SEG1@@prodB@@Other node", productBytes("prodB"), "Other", "Other");
		// The reserved segment ids mark a template and a product for all segments; the last
		// description itself contains @@.
		_template = _service.saveDataSet(AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES + "@@tmpl1@@A template",
			productBytes("tmpl1"), "GraphGen", "GraphGen");
		_allSegmentsProduct = _service.saveDataSet(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL + "@@prodC@@Level @@ flow",
			productBytes("prodC"), "GraphGen", "GraphGen");

		// Only now may the providers load: loading GraphGenFewsPiServiceProvider connects through the
		// host and port properties and reads products and locations.
		System.setProperty(HOST_NAME_KEY, "127.0.0.1");
		System.setProperty(PORT_NUMBER_KEY, _port);
		// Touching the provider class here triggers its connection and load; the lists are
		// captured now because later tests change the products.
		AllProductsInfo loaded = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo();
		_productsAtLoad = describe(loaded.getProducts());
		_templatesAtLoad = describe(loaded.getTemplates());
		_locationIdsAtLoad = new ArrayList<String>();
		for (LocationParameters location : GraphGenFewsPiServiceProvider.getLocations().getLocations())
		{
			_locationIdsAtLoad.add(location.getLocationId());
		}
	}

	@AfterClass
	public static void stopService() throws Exception
	{
		// Null if setup failed before any process started.
		if (_server != null)
		{
			// A normal stop first, then a forced one after ten seconds.
			_server.destroy();
			if (!_server.waitFor(10, TimeUnit.SECONDS))
			{
				_server.destroyForcibly();
			}
			// The providers are left as after a failed attempt, so that nothing later uses the
			// stopped service.
			FewsPiServiceProvider.initializeDefaultService(true, _port, "127.0.0.1", null);
		}
		// Cleared so that later test classes in the same JVM do not read this address.
		System.clearProperty(HOST_NAME_KEY);
		System.clearProperty(PORT_NUMBER_KEY);
	}

	private static int findFreePort() throws IOException
	{
		// Port 0 lets the system choose a free loopback port; the socket closes on return, which
		// releases the port for the server.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Starts the stand-in as the README does, on a free port. Its start fails now and then with
	 * "Address already in use", when it moves its listening socket to the loopback address; then it
	 * is started again on another port, at most five times.
	 */
	private static void startServer(File dataFolder) throws Exception
	{
		// The same Java installation and class path as the test run, so the child can find the
		// service class.
		String java = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
		for (int attempt = 1; attempt <= 5; attempt++)
		{
			// A new port and log file for each attempt, so no earlier log can be mistaken for this
			// one.
			_port = Integer.toString(findFreePort());
			_serverLog = new File(_folder.getRoot(), "server" + attempt + ".log");
			_server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), STAND_IN_CLASS,
				dataFolder.getPath(), _port).redirectErrorStream(true).redirectOutput(_serverLog).start();
			if (waitUntilServerIsReady())
			{
				return;
			}
			// Ends the failed attempt and waits up to ten seconds before trying another port.
			_server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
		// Reached after five bind failures; the message carries the last log.
		fail("The PI service stand-in found no free port:\n" + readServerLog());
	}

	/**
	 * @return true once the server is ready, false if its port was taken
	 */
	private static boolean waitUntilServerIsReady() throws Exception
	{
		// Polls the log every 100 ms for up to 60 seconds.
		long deadline = System.currentTimeMillis() + 60000L;
		while (System.currentTimeMillis() < deadline)
		{
			String log = readServerLog();
			// The ready line must name this attempt's port.
			if (log.contains("ready at http://127.0.0.1:" + _port + "/FewsPiService"))
			{
				return true;
			}
			// Checked before the general main-thread exception below, so a bind failure leads to a
			// retry rather than a failure.
			if (log.contains("Exception in thread \"main\" java.net.BindException"))
			{
				return false;
			}
			// Any other exit or main-thread exception fails the class at once, with the log.
			if (!_server.isAlive() || log.contains("Exception in thread \"main\""))
			{
				fail("The PI service stand-in failed to start:\n" + log);
			}
			Thread.sleep(100);
		}
		fail("The PI service stand-in did not start within a minute:\n" + readServerLog());
		// fail always throws, so this line is never reached; Java requires the method to return a
		// value on every path.
		return false;
	}

	private static String readServerLog() throws IOException
	{
		return FileUtils.readFileToString(_serverLog, StandardCharsets.UTF_8);
	}

	private static GraphicsGeneratorProductParameters createParameters(String productId, String activeSegmentId)
	{
		// An empty template; the active segment is held in the overrideActiveSegmentId execution
		// argument, which the update test reads back.
		GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters(productId,
			new ProductTemplateParameters());
		parameters.getExecutionParameters().addParameter("overrideActiveSegmentId", activeSegmentId);
		return parameters;
	}

	private static byte[] productBytes(String productId) throws Exception
	{
		// The bytes written by writeFISByteArrayFromXMLWriter, the form in which the products are
		// stored as data sets.
		return XMLTools.writeFISByteArrayFromXMLWriter(createParameters(productId, "SEG1"));
	}

	/**
	 * @return "segment|product|description|database id" of each product
	 */
	private static List<String> describe(List<ProductInfo> products)
	{
		List<String> result = new ArrayList<String>();
		for (ProductInfo product : products)
		{
			// Joined with | so that whole product lists can be compared as strings, in the
			// provider's order.
			result.add(product.getSegmentId() + "|" + product.getProductId() + "|" + product.getDescription() + "|"
				+ product.getAssignedDatabaseId());
		}
		return result;
	}

	private static TimeSeriesArrays retrieveStage() throws IOException
	{
		// Stage (STG) at LOC1 over an unbounded window with the forecast time at SYSTEM_TIME;
		// shared so that several tests work on the same series.
		return FewsPiServiceProvider.retrieveTimeSeries("GraphGen", null, NO_START, new Date(SYSTEM_TIME), NO_END,
			new String[] {"STG"}, new String[] {"LOC1"}, null, -1, true);
	}

	/**
	 * Counts the reconnection events.
	 */
	private static class CountingListener implements FewsPiServiceProviderListener
	{
		/**
		 * Read directly by the test right after each connection call, so the assertions depend on
		 * the event having been counted by then.
		 */
		private int _count = 0;

		@Override
		public void reactToReinitializedConnection()
		{
			_count++;
		}
	}

	@Test
	public void loadingReadsGraphGenProductsTemplatesAndLocationsAndDeletesLaterDuplicates() throws Exception
	{
		// Of the two data sets of SEG1/prodA the first is kept and the second deleted; the default
		// settings (no @@) and the product of another node are no products but stay stored; the
		// description is all after the second @@.
		assertEquals(Arrays.asList("SEG1|prodA|First|" + _firstProductA,
			AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL + "|prodC|Level @@ flow|" + _allSegmentsProduct), _productsAtLoad);
		assertEquals(Arrays.asList(AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES + "|tmpl1|A template|" + _template),
			_templatesAtLoad);
		// The duplicate is gone from the service itself, not only from the list.
		assertNull(_service.getDataSet(_secondProductA, "GraphGen"));
		assertNotNull(_service.getDataSet(_defaultSettings, "GraphGen"));
		assertNotNull(_service.getDataSet(_otherNodeProduct, "Other"));
		// The locations the service holds, in this order.
		assertEquals(Arrays.asList("LOC1", "LOC2"), _locationIdsAtLoad);
	}

	@Test
	public void productIsSavedListedReadBackUpdatedInPlaceAndDeleted() throws Exception
	{
		// true reports a new product; the later call for the same segment and product returns
		// false.
		assertTrue(GraphGenFewsPiServiceProvider.saveOrUpdateProduct("prod7", "Stage plot",
			createParameters("prod7", "SEG1"), "SEG1"));
		// A save marks the products as changed until uploadDataSets runs.
		assertTrue(GraphGenFewsPiServiceProvider.haveChangesBeenMadeToProductsSinceLastUpload());
		String databaseId = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().findSpecificProductInfo("prod7",
			"SEG1").getAssignedDatabaseId();
		// The stored description follows the form segment@@product@@description.
		assertEquals("SEG1@@prod7@@Stage plot", _service.getDescription(databaseId, "GraphGen"));
		// Counted so the test can show below that the update adds no data set.
		int dataSetCount = _service.getAllDataSetsIdsForNode("GraphGen", "GraphGen").length;

		// Listed again from the service, and read back.
		GraphGenFewsPiServiceProvider.reinitializePreloadedAllProductsInfo(false);
		ProductInfo listed = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().findSpecificProductInfo("prod7",
			"SEG1");
		assertEquals("Stage plot", listed.getDescription());
		assertEquals(databaseId, listed.getAssignedDatabaseId());
		assertEquals(createParameters("prod7", "SEG1"),
			GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB("SEG1", "prod7"));

		// Saving the same segment and product again updates its data set.
		assertFalse(GraphGenFewsPiServiceProvider.saveOrUpdateProduct("prod7", "Stage plot, revised",
			createParameters("prod7", "SEG2"), "SEG1"));
		assertEquals(dataSetCount, _service.getAllDataSetsIdsForNode("GraphGen", "GraphGen").length);
		assertEquals("SEG1@@prod7@@Stage plot, revised", _service.getDescription(databaseId, "GraphGen"));
		assertEquals("SEG2", GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB("SEG1", "prod7")
			.getExecutionParameters().getParameterWithName("overrideActiveSegmentId").getValue());

		// Uploading clears the changed flag.
		GraphGenFewsPiServiceProvider.uploadDataSets();
		assertFalse(GraphGenFewsPiServiceProvider.haveChangesBeenMadeToProductsSinceLastUpload());

		// Deleting removes the data set from the service and from the list, and counts as a change
		// again.
		GraphGenFewsPiServiceProvider.deleteProduct(new ProductInfo("prod7", "SEG1"));
		assertNull(_service.getDataSet(databaseId, "GraphGen"));
		assertNull(GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().findSpecificProductInfo("prod7", "SEG1"));
		assertTrue(GraphGenFewsPiServiceProvider.haveChangesBeenMadeToProductsSinceLastUpload());
	}

	@Test
	public void productThatCannotBeReadBackIsNeitherStoredNorListed() throws Exception
	{
		GraphicsGeneratorProductParameters unreadable = createParameters("prod8", "SEG1");
		// Without template parameters the product cannot be read back after it is written, so the
		// save must fail.
		unreadable.removeTemplateParameters();
		// The ids before the attempt; the failed save must leave exactly these.
		List<String> before = Arrays.asList(_service.getAllDataSetsIdsForNode("GraphGen", "GraphGen"));
		try
		{
			GraphGenFewsPiServiceProvider.saveOrUpdateProduct("prod8", "No template", unreadable, "SEG1");
			fail("A product that cannot be read back was saved.");
		}
		catch (Exception e)
		{
			// The message says that the written data set was deleted again.
			assertTrue(e.getMessage(), e.getMessage().contains("Deleted product from database"));
		}
		assertEquals(before, Arrays.asList(_service.getAllDataSetsIdsForNode("GraphGen", "GraphGen")));
		assertNull(GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().findSpecificProductInfo("prod8", "SEG1"));
	}

	@Test
	public void updateThatCannotBeReadBackKeepsTheEarlierProduct() throws Exception
	{
		// A readable first version whose active segment is SEG1.
		GraphGenFewsPiServiceProvider.saveOrUpdateProduct("prod9", "Readable", createParameters("prod9", "SEG1"), "SEG1");
		GraphicsGeneratorProductParameters unreadable = createParameters("prod9", "SEG2");
		unreadable.removeTemplateParameters();
		try
		{
			GraphGenFewsPiServiceProvider.saveOrUpdateProduct("prod9", "No template", unreadable, "SEG1");
			fail("An update that cannot be read back was saved.");
		}
		catch (Exception e)
		{
			// The earlier product is checked below.
		}
		// Both the listed description and the stored parameters must still be those of the first
		// save.
		assertEquals("Readable", GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo()
			.findSpecificProductInfo("prod9", "SEG1").getDescription());
		assertEquals(createParameters("prod9", "SEG1"),
			GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB("SEG1", "prod9"));
	}

	@Test
	public void timeSeriesAreRetrievedExportedAndTheirHeadersRead() throws Exception
	{
		// The service's system time must equal SYSTEM_TIME from its settings.
		assertEquals(SYSTEM_TIME, FewsPiServiceProvider.getSystemTime().getTime());
		// QIN ENSEMBLE at LOC2 gives five members of 21 values each, all forecast at the system
		// time.
		TimeSeriesArrays ensemble = FewsPiServiceProvider.retrieveTimeSeries("GraphGen", null, NO_START,
			FewsPiServiceProvider.getSystemTime(), NO_END, new String[] {"QIN"}, new String[] {"LOC2"}, "ENSEMBLE", -1, false);
		assertEquals(5, ensemble.size());
		assertEquals(SYSTEM_TIME, ensemble.get(0).getHeader().getForecastTime());
		assertEquals(21, ensemble.get(0).size());
		assertEquals(40.0f, ensemble.get(0).getValue(0), 0.0f);

		TimeSeriesArrays stage = retrieveStage();
		assertEquals(1, stage.size());
		File exported = _folder.newFile("exported.xml");
		// The same query as retrieveStage, exported to a file, must hold the same values.
		FewsPiServiceProvider.exportTimeSeriesXMLFile(exported, "GraphGen", null, NO_START, new Date(SYSTEM_TIME), NO_END,
			new String[] {"STG"}, new String[] {"LOC1"}, null, -1, true);
		TimeSeriesArray read = TimeSeriesArraysTools.readFromFile(exported).get(0);
		assertEquals(stage.get(0).size(), read.size());
		for (int i = 0; i < read.size(); i++)
		{
			assertEquals(stage.get(0).getValue(i), read.getValue(i), 0.0f);
		}

		// No parameter ids are given; the two locations together yield six headers, the first
		// being LOC1 stage in M with one high threshold of 2.5.
		TimeSeriesHeaderInfoList headers = FewsPiServiceProvider.retrieveTimeSeriesHeaders("GraphGen", null, NO_START,
			new Date(SYSTEM_TIME), NO_END, null, new String[] {"LOC1", "LOC2"}, null, -1, true);
		assertEquals(6, headers.size());
		TimeSeriesHeader header = headers.get(0);
		assertEquals("LOC1", header.getLocationId());
		assertEquals("STG", header.getParameterId());
		assertEquals("M", header.getUnit());
		assertEquals(1, header.getHighLevelThresholdCount());
		assertEquals(2.5f, header.getHighLevelThresholdValue(0), 0.0f);
	}

	@Test
	public void ratingCurveAndInverseUnitConversionAreAppliedThroughTheService() throws Exception
	{
		TimeSeriesArray stage = retrieveStage().get(0);
		// 1.2 M lies between the points (1.0, 25) and (1.5, 55) of LOC1's curve.
		TimeSeriesArray flow = FewsPiServiceProvider.applyRatingCurveToTimeSeries(stage, true);
		// Interpolated linearly: (1.2 - 1.0) / (1.5 - 1.0) = 0.4, and 25 + 0.4 × 30 = 37.
		assertEquals(37.0f, flow.getValue(0), 1e-4f);
		// The stage at index 7 gets no flow and becomes NaN.
		assertTrue(Float.isNaN(flow.getValue(7)));
		assertEquals("QIN", flow.getHeader().getParameterId());
		// The input keeps its stage values and id; the result is a separate series.
		assertEquals(1.2f, stage.getValue(0), 0.0f);
		assertEquals("STG", stage.getHeader().getParameterId());
		// false runs the curve backwards, so 37 gives back 1.2.
		assertEquals(1.2f, FewsPiServiceProvider.applyRatingCurveToTimeSeries(flow, false).getValue(0), 1e-4f);
		// With true, SSTG converts to the id QINE.
		assertEquals("QINE", FewsPiServiceProvider.obtainRatingCurveConvertedParameterId("SSTG", true));

		// An axis translator checked against a stage axis in display units (FT), then in stored
		// units (M), translates without unit conversion.
		StageToDischargeRatingCurveAxisTranslator translator = new StageToDischargeRatingCurveAxisTranslator();
		AxisTranslatorParameters parameters = new AxisTranslatorParameters();
		parameters.addParameterIfItDoesNotExist(StageToDischargeRatingCurveAxisTranslator.LOCATION_PARAMETER, "LOC1");
		parameters.setOtherAxisUnits(Arrays.asList("FT"));
		translator.setParameters(parameters);
		// The first check uses FT on the other axis and the second uses M; after both, 1.2
		// translates to 37, the same value the curve gives.
		translator.checkParametersForValidity();
		parameters.setOtherAxisUnits(Arrays.asList("M"));
		translator.checkParametersForValidity();
		assertEquals(37.0, translator.computeTranslatedValue(1.2), 1e-4);

		// Display units (FT) back to stored units (M), values and thresholds; a parameter that the
		// service cannot convert keeps its values and unit.
		TimeSeriesArray feet = stage.clone();
		// 3.2808399 ft is 1 m, and the threshold of 8.2020998 ft is 2.5 m.
		feet.setValue(0, 3.2808399f);
		((DefaultTimeSeriesHeader) feet.getHeader()).setHighLevelThresholds(new String[] {"FS"},
			new String[] {"Flood stage"}, new float[] {8.2020998f});
		TimeSeriesArray unknown = stage.clone();
		((DefaultTimeSeriesHeader) unknown.getHeader()).setParameterId("UNKNOWN");
		TimeSeriesArrays input = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 2);
		input.add(feet);
		input.add(unknown);
		// Converts the whole batch into new series in input order; feet itself keeps its value, as
		// asserted below.
		TimeSeriesArrays converted = FewsPiServiceProvider.inverseConvertTimeSeriesToDisplayedUnits(input);
		assertEquals(1.0f, converted.get(0).getValue(0), 1e-5f);
		assertEquals(2.5f, converted.get(0).getHeader().getHighLevelThresholdValue(0), 1e-5f);
		assertEquals("Flood stage", converted.get(0).getHeader().getHighLevelThresholdName(0));
		assertEquals(3.2808399f, feet.getValue(0), 0.0f);
		// The unknown series keeps 1.2 and the unit M.
		assertEquals(1.2f, converted.get(1).getValue(0), 0.0f);
		assertEquals("M", converted.get(1).getHeader().getUnit());
	}

	@Test
	public void failedConnectionIsNotRetriedUntilAReconnectWithPermission() throws Exception
	{
		// Counts the reconnection events over the three connection attempts below.
		CountingListener listener = new CountingListener();
		FewsPiServiceProvider.addFewsPiServiceProviderListener(listener);
		// A port that was free when checked, so nothing answers there.
		String deadPort = Integer.toString(findFreePort());
		try
		{
			// The failed connection still notifies listeners once.
			FewsPiServiceProvider.initializeDefaultService(true, deadPort, "127.0.0.1", null);
			assertFalse(FewsPiServiceProvider.checkLastAttemptToConnectSuccess());
			assertEquals(1, listener._count);
			// A reconnect tries the failed address again.
			FewsPiServiceProvider.reinitializeDefaultService();
			assertFalse(FewsPiServiceProvider.checkLastAttemptToConnectSuccess());
			assertEquals(deadPort, FewsPiServiceProvider.getCurrentConnectionPortNumber());
			assertEquals(2, listener._count);
			// The host and port properties name the running service, yet no new attempt is made.
			assertNull(FewsPiServiceProvider.getDefaultService());
			assertEquals(2, listener._count);
			// Without a service: the rating curve fails, the unit conversion hands back its input.
			try
			{
				FewsPiServiceProvider.applyRatingCurveToTimeSeries(new TimeSeriesArray(new DefaultTimeSeriesHeader()), true);
				fail("A rating curve was applied without a service.");
			}
			catch (Exception e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains("web-service cannot be established"));
			}
			TimeSeriesArrays input = new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 0);
			// Without a service the very same array object comes back.
			assertSame(input, FewsPiServiceProvider.inverseConvertTimeSeriesToDisplayedUnits(input));
			// Retrieving time series fails as such.
			try
			{
				retrieveStage();
				fail("Time series were retrieved without a service.");
			}
			catch (IOException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains("web-service cannot be established"));
			}

			// This call connects through the host and port properties, reaching the live service
			// and notifying a third time.
			FewsPiServiceProvider.initializeDefaultService(true, null);
			assertTrue(FewsPiServiceProvider.checkLastAttemptToConnectSuccess());
			assertEquals(_port, FewsPiServiceProvider.getCurrentConnectionPortNumber());
			assertNotNull(FewsPiServiceProvider.getDefaultService());
			assertEquals(3, listener._count);
		}
		finally
		{
			// Runs even if an assertion failed, so later tests get the live service back.
			FewsPiServiceProvider.removeListener(listener);
			FewsPiServiceProvider.initializeDefaultService(true, null);
		}
	}

	@Test
	public void monitorToldOnceOfAChangeItsListenerFailsOnAndStoppedByAnInterrupt() throws Exception
	{
		// Written from the monitor's side and read by the test thread, hence atomic.
		final AtomicInteger reports = new AtomicInteger();
		// Once blockListener reaches zero, the listener waits on releaseListener; that happens
		// only in the second phase.
		final CountDownLatch blockListener = new CountDownLatch(1);
		final CountDownLatch releaseListener = new CountDownLatch(1);
		FewsPiServiceMonitor monitor = new FewsPiServiceMonitor();
		monitor.addListener(new FewsPiServiceMonitorListener()
		{
			@Override
			public void reactToPossiblyChangedSegmentOrSystemTime()
			{
			}

			@Override
			public void reactToDatasetsInDatabaseUpdated()
			{
				reports.incrementAndGet();
				if (blockListener.getCount() == 0)
				{
					Uninterruptibles.awaitUninterruptibly(releaseListener);
				}
				// Throws on every report, so the monitor has to keep running after a listener
				// fails.
				throw new IllegalStateException("The listener fails.");
			}
		});
		// The monitor is a thread; start begins its watching.
		monitor.start();
		try
		{
			// The first change after the monitor starts is recorded without telling the listener.
			_service.saveDataSet("monitor", new byte[] {1}, "Other", "Other");
			Thread.sleep(500);
			// A second change; together the two pauses give the monitor 1.5 seconds to see both
			// changes.
			_service.saveDataSet("monitor", new byte[] {2}, "Other", "Other");
			Thread.sleep(1000);
			// Exactly one report, for the second change.
			assertEquals(1, reports.get());

			// An interrupt while the listener runs stops the monitor.
			blockListener.countDown();
			// A third change; this time the listener blocks after counting, so the interrupt below
			// arrives while it runs.
			_service.saveDataSet("monitor", new byte[] {3}, "Other", "Other");
			// Waits until the listener has begun on the third change.
			while (reports.get() < 2)
			{
				Thread.sleep(10);
			}
			// Interrupted while the listener is still blocked; the monitor must end within five
			// seconds even though releaseListener is counted down only afterwards.
			monitor.interrupt();
			monitor.join(5000);
			assertFalse(monitor.isAlive());
		}
		finally
		{
			// Frees a listener that may still be blocked, and interrupts again in case an
			// assertion failed before the interrupt above.
			releaseListener.countDown();
			monitor.interrupt();
		}
	}
}
