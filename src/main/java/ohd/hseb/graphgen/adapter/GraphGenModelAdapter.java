package ohd.hseb.graphgen.adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.adapter.HEFSModelAdapter;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.gui.about.AboutFile;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProvider;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.util.fews.RunInfo;
import ohd.hseb.util.misc.HCalendar;
import ohd.hseb.util.misc.SegmentedLine;

import org.apache.log4j.Logger;

/**
 * <i><b>modelAdapterClass</b>: <tt>ohd.hseb.graphgen.adapter.GraphGenModelAdapter</tt></i>
 * <p>
 * allows Fews to execute the Graph Generator application.  This
 * class reads the products to generate from the run-time information
 * properties and generates them, either from the CHPS database via the
 * PI-service or from product XML files.
 */

@AboutFile("version/graphgen_config.xml")
public class GraphGenModelAdapter extends HEFSModelAdapter
{
    private final static String PRODUCT_PREFIX = "products.";
    private final static String PRODUCT_XML_FILE_PREFIX = "productXMLFile.";
    private final static String BASE_OUTPUT_DIR = "baseOutputDir";
    private final static String ALL_PRODUCTS_VALUE = "all";
    private final static String ALL_ONLY_PRODUCTS_VALUE = "all only";

    private final static String PI_SERVICE_HOST_NAME = "piServiceHostName";
    private final static String PI_SERVICE_PORT_NUMBER = "piServicePortNumber";
    private static final String PI_SERVICE_RFC_IDENT = "piServiceBackendRFCIdentifier";

    private final static Logger LOG = Logger.getLogger(GraphGenModelAdapter.class);

    private final LinkedHashMap<String, List<String>> _segmentIdToProductPatternsMap = new LinkedHashMap<String, List<String>>();
    private final LinkedHashMap<String, String> _segmentIdToProductFilesMap = new LinkedHashMap<String, String>();

    private String _baseOutputDir = null;
    private String _piServiceHostName = null;
    private String _piServicePortNumberStr = null;
    /**
     * Long.MIN_VALUE until extractRunInfo sets it from the run's time zero.
     */
    private long _runTimeT0 = Long.MIN_VALUE;

    private String _piServiceBackendRFCIdentifier = null;

    /**
     * Splits the property value on ";" and trims each piece. For example, "a; b ;all" gives [a, b,
     * all]. A later call for the same segment id replaces the earlier list.
     */
    private void processProductPatternsFromValue(final String segmentId, final String values)
    {
        final SegmentedLine segLine = new SegmentedLine(values, ";", false);
        final List<String> results = segLine.getSegments();

        for (int i = 0; i < results.size(); i++)
            results.set(i, results.get(i).trim());


        _segmentIdToProductPatternsMap.put(segmentId, results);

        LOG.info("For segment, generating products: " + Arrays.toString(results.toArray()) +  ".");

    }

    /**
     * The match ignores case and surrounding whitespace.
     */
    private boolean isAllPresentInList(final List<String> productIds)
    {

        for (final String id : productIds)
        {
            if (ALL_PRODUCTS_VALUE.equalsIgnoreCase(id.trim()))
                return true;
        }
        return false;
    }


    /**
     * A database read failure is logged and this product is skipped, so the remaining products
     * still generate.
     */
    private void generateGraphic(final String segmentId, final ProductInfo info)
    {
        final GraphicsGeneratorProductParameters productParameters;
        try
        {
            productParameters = GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB(info);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            LOG.error("Unable to load product info from database.");
            return;
        }



        generateGraphic(segmentId, productParameters);
    }

    /**
     * A product file that cannot be parsed is logged and skipped rather than aborting the run.
     */
    private void generateGraphic(final String segmentId, final File productXMLFile)
    {
        final GraphicsGeneratorProductParameters productParameters = new GraphicsGeneratorProductParameters();

        try
        {
            XMLTools.readXMLFromFile(productXMLFile, productParameters);
        } catch (final GenericXMLReadingHandlerException e)
        {
            LOG.error("Unable to read in product form XML file " + productXMLFile.getAbsolutePath() + ":");
            LOG.error("  Message: " + e.getMessage());
            return;
        }

        generateGraphic(segmentId, productParameters);




    }


    private void generateGraphic(final String segmentId, final GraphicsGeneratorProductParameters productParameters)
    {

        try
        {
            // The segment id and system time are injected into every product's execution
            // parameters, so a product stored under the reserved all-segment id renders for the
            // segment being run, at run time T0.
            productParameters.getExecutionParameters().addParameter("overrideActiveSegmentId", segmentId);
            productParameters.getExecutionParameters().addParameter("systemTime", HCalendar.buildDateStr(_runTimeT0, HEFSDateTools.getGUIDateTimeFormat()));

            // A product with no output plug-ins is skipped with a warning instead of building a
            // chart with nowhere to write.
            if (productParameters.getOutputGeneratorParameters().size() > 0)
            {
                final GraphicsGeneratorEngine engine = new GraphicsGeneratorEngine(productParameters);

                engine.prepareChart();
                engine.generateOutput(_baseOutputDir);
            } else
                LOG.warn("For segment '" + segmentId + "', skipping product with id '" + productParameters.getProductIdentifier() + "' because no output plug-ins are defined.");
        }
        catch (final GraphicsGeneratorException e)
        {
            LOG.error("Unable to prepare chart for production: " + e.getMessage());
        }
        catch (final OutputGeneratorException e)
        {
            LOG.error("Unable to output products: " + e.getMessage());
        }

    }

    /**
     * Appends each entry of toAdd whose key is not already in baseList, keeping the first
     * occurrence and the existing order. Because baseList grows as it goes, repeats within toAdd
     * are dropped too. For example, base [A] plus toAdd [B, A, B] gives [A, B].
     */
    private void addAllNonRepeatedProductsToList(final List<ProductInfo> baseList, final List<ProductInfo> toAdd)
    {
        for (final ProductInfo add : toAdd)
        {
            int i = 0;
            for (i = 0; i < baseList.size(); i++)
            {
                final ProductInfo base = baseList.get(i);
                if (base.isSameKey(add))
                    break;
            }
            // The loop reached the end without a break, so no entry with this key exists yet.
            if (i == baseList.size())
                baseList.add(add);

        }

    }

    private void addFoundProductsToList(final List<ProductInfo> productInfos, final String segmentId, final String productIdPattern)
    {
        final List<ProductInfo> toAdd = new ArrayList<ProductInfo>();

        if (productIdPattern.equalsIgnoreCase(ALL_ONLY_PRODUCTS_VALUE))
        {
            // "all only" takes just the products under the reserved all-segment id and none of the
            // segment's own products.
            toAdd.addAll(GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().retrieveAllProductsForSegment(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL));
        }
        else //we expand for the specific segment and for the reserved all-segment id.
        {
            // Segment-specific matches are added before the reserved all-segment matches, so on a
            // repeated key the segment's own product is the one kept.
            List<ProductInfo> products = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().retrieveProductsThatMatchPattern(productIdPattern, segmentId);

            toAdd.addAll(products);

            products = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().retrieveProductsThatMatchPattern(productIdPattern, AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL);

            toAdd.addAll(products);


        }

        addAllNonRepeatedProductsToList(productInfos, toAdd);

    }


    @Override
    protected void extractRunInfo(final RunInfo runInformation) throws Exception
    {
        _baseOutputDir = runInformation.getProperties().getProperty(BASE_OUTPUT_DIR);

        _piServiceHostName = runInformation.getProperties().getProperty(PI_SERVICE_HOST_NAME);

        _piServicePortNumberStr = runInformation.getProperties().getProperty(PI_SERVICE_PORT_NUMBER);

        if (_piServicePortNumberStr != null)
        {

            // The port is only checked here and is kept as the string. A null value means no port
            // was given.
            try
            {
                Integer.parseInt(_piServicePortNumberStr);
            }
            catch (final Exception e)
            {
                LOG.error("The provided piServicePortNumber specified in the run-time information, '" + _piServicePortNumberStr + "' is not a number.");
                throw new Exception("The provided piServicePortNumber specified in the run-time information, '" + _piServicePortNumberStr + "' is not a number.");
            }

        }

        final Iterator iter = runInformation.getProperties().keySet().iterator();

        while (iter.hasNext())
        {
            // The cast assumes every property key is a String. A key of any other type would throw
            // ClassCastException here.
            final String keyString = (String) iter.next();

            LOG.info("Examining run info property key = '" + keyString + "'; value = '" + runInformation.getProperties().getProperty(keyString) + "'.");

            // Property keys look like "products.<segmentId>" for pattern lists and
            // "productXMLFile.<segmentId>" for one XML file per segment. The segment id is
            // trimmed, so "products.X" and "products. X" map to the same entry and the later one
            // wins. Map order follows the properties' key iteration order.
            if (keyString.startsWith(PRODUCT_PREFIX))
            {
                final String segmentId = keyString.substring(PRODUCT_PREFIX.length()).trim();
                processProductPatternsFromValue(segmentId, runInformation.getProperties().getProperty(keyString));
            }
            else if (keyString.startsWith(PRODUCT_XML_FILE_PREFIX))
            {
                final String segmentId = keyString.substring(PRODUCT_XML_FILE_PREFIX.length()).trim();
                _segmentIdToProductFilesMap.put(segmentId, runInformation.getProperties().getProperty(keyString));
            }
        }

        _runTimeT0 = runInformation.getTime0Long();
        LOG.info("System time for graphics generator execution will be " + HCalendar.buildDateStr(_runTimeT0, HEFSDateTools.getGUIDateTimeFormat()));

        _piServiceBackendRFCIdentifier = runInformation.getProperties().getProperty(PI_SERVICE_RFC_IDENT);
    }



    @Override
    protected String getModelName()
    {
        return "GraphGenModelAdapter";
    }

    @Override
    protected TimeSeriesArrays executeModel(final TimeSeriesArrays ts) throws Exception
    {
        // When neither patterns nor product files are listed, nothing further runs and no time
        // series are returned.
        if (_segmentIdToProductPatternsMap.size() == 0 && _segmentIdToProductFilesMap.size() == 0)
        {
            LOG.info("No products listed for construction in run file properties.");
            return null;
        }


        LOG.info("Establishing connection to PI-service using parameters provided in run-time information, if provided...");
        // The existence checks below run only after the connection is confirmed.
        FewsPiServiceProvider.initializeDefaultService(true, _piServicePortNumberStr, _piServiceHostName, _piServiceBackendRFCIdentifier);

        if (!FewsPiServiceProvider.isDefaultServiceConnected())
        {
            throw new Exception("Unable to connect to PI-service; see earlier message for host name and port number used.");
        }
        LOG.info("PI-service connection established.");


        LOG.info("Checking for existence of products and files...");


        boolean problemEncountered = false;
        Iterator<String> iter = _segmentIdToProductPatternsMap.keySet().iterator();

        while (iter.hasNext())
        {
            final String segmentId = iter.next();
            final List<String> productIdPatterns = _segmentIdToProductPatternsMap.get(segmentId);

            for (final String productIdPattern : productIdPatterns)
            {
                if (productIdPattern.equalsIgnoreCase(ALL_ONLY_PRODUCTS_VALUE) || productIdPattern.equalsIgnoreCase(ALL_PRODUCTS_VALUE))
                    continue;


                // A pattern is accepted if it matches a product stored under this segment or under
                // the reserved all-segment id, which is the same pair of lookups the generation
                // step makes later.
                if (!GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().doMatchingProductsExist(productIdPattern, segmentId) && !GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().doMatchingProductsExist(productIdPattern, AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL))
                {
                    LOG.error("For segment '" + segmentId + "', product matching '" + productIdPattern + "' does not exist.");
                    problemEncountered = true;
                }
            }
        }

        iter = _segmentIdToProductFilesMap.keySet().iterator();

        while (iter.hasNext())
        {
            final String segmentId = iter.next();
            final String productFile = _segmentIdToProductFilesMap.get(segmentId);

            final File productXMLFile = new File(productFile);

            // A missing or unreadable file aborts immediately, before any later file is checked.
            if (!productXMLFile.exists() || !productXMLFile.canRead())
            {
                problemEncountered = true;
                LOG.error("Product file " + productXMLFile.getAbsolutePath() + " does not exist or cannot be read.  Aborting execution.");
                throw new Exception("Product file " + productXMLFile.getAbsolutePath() + " does not exist or cannot be read.  Aborting execution.");
            }

        }

        // Every pattern and file is validated before anything is generated, so one missing product
        // produces no partial set of outputs.
        if (problemEncountered)
            throw new Exception("Not all products to be generated exist; see earlier errors for details.");


        LOG.info("Generating products defined within CHPS database...");
        iter = _segmentIdToProductPatternsMap.keySet().iterator();
        while (iter.hasNext())
        {
            final String segmentId = iter.next();
            final List<String> productIds = _segmentIdToProductPatternsMap.get(segmentId);

            LOG.info("For segment '" + segmentId + "', loading products to generate...");
            List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
            // A single "all" entry (any case, trimmed) overrides every other pattern in the list.
            // The result is the segment's own products followed by the reserved all-segment
            // products.
            if (isAllPresentInList(productIds))
            {
                productInfos = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().retrieveAllProductsForSegment(segmentId);

                productInfos.addAll(GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().retrieveAllProductsForSegment(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL));
            }
            else
            {
                for (final String productId : productIds)
                {
                    addFoundProductsToList(productInfos, segmentId, productId);
                }
            }
            LOG.info("Product loaded.");
            //Now generate all of the products.
            for (final ProductInfo info : productInfos)
            {
                LOG.info("For segment '" + segmentId + "', generating product '" + info.getProductId() + "'...");
                generateGraphic(segmentId, info);
            }
        }
        LOG.info("Done generating products defined within CHPS database.");


        LOG.info("Generating products defined from GraphicsGeneratorProduct.xsd compliant XML product files...");


        iter = _segmentIdToProductFilesMap.keySet().iterator();

        while (iter.hasNext())
        {
            final String segmentId = iter.next();
            final String productFile = _segmentIdToProductFilesMap.get(segmentId);

            final File productXMLFile = new File(productFile);

            generateGraphic(segmentId, productXMLFile);


        }


        LOG.info("Done generating products from product files.");

        // Products are written to files, so no time series are returned.
        return null;
    }

    /**
     * Command-line entry point; delegates to {@link HEFSModelAdapter#runAdapter}
     * with this adapter's class name.
     */
    public static void main(final String[] args)
    {
        runAdapter(args, GraphGenModelAdapter.class.getName());
    }

}
