package ohd.hseb.graphgen.utils.piservice;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.wldelft.fews.system.pi.FewsPiService;

import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.locations.LocationListParameters;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProvider;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.XMLTools;

import org.apache.log4j.Logger;

public class GraphGenFewsPiServiceProvider extends FewsPiServiceProvider
{

    private static final Logger LOG = Logger.getLogger(GraphGenFewsPiServiceProvider.class);

    private static final String DATABASE_PRODUCT_ID_SEPARATOR = "@@";

    /**
     * Loaded once when the class loads. A load failure is only logged, so this is never null and
     * may be empty. It is replaced wholesale by reinitializePreloadedAllProductsInfo.
     */
    private static AllProductsInfo _preloadedProductsInfo = retrieveInitializedAllProductsInfo();

    private static LocationListParameters _locations = retrieveInitializedLocations();

    /**
     * Created on first use by initializeListenersList, so every access goes through that method.
     */
    private static List<GraphGenFewsPiServiceProviderListener> _graphGenListeners = null;

    /**
     * Set by every save, update and delete, and cleared only by uploadDataSets after a successful
     * upload.
     */
    private static boolean _changesMadeToProductsSinceLastUpload = false;

    /**
     * This method initializes the AllProductsInfo for reference by loading it from the CHPS database. Errors are logged
     * and an empty AllProductsInfo is returned.
     */
    private static AllProductsInfo retrieveInitializedAllProductsInfo()
    {

        AllProductsInfo newInfo = new AllProductsInfo();

        try
        {
            newInfo.loadFromCHPSDB();
        }
        catch (Exception x)
        {
            LOG.error(x.getMessage());
        }

        return newInfo;
    }

    private static LocationListParameters retrieveInitializedLocations()
    {
        LocationListParameters parms = new LocationListParameters();

        try
        {
            parms.loadFromCHPSDB();
            LOG.info("Graphics Generator has loaded " + parms.getLocations().size() + " locations via the FEWS pi-service; storing them in memory for future reference.");
        }
        catch (Exception x)
        {
            LOG.error(x.getMessage());
        }

        return parms;
    }

    /**
     * Retrieves the product info for a database id from CHPS db. If segment id is invalid or it does not have graph gen
     * naming structure as expected in name, will throw exception.
     * 
     * @param chpsDatabaseId
     * @return
     * @throws Exception
     */
    protected static ProductInfo retrieveProductInfo(String chpsDatabaseId) throws Exception
    {
        // Each determine call fetches the description from the service again, so building one
        // ProductInfo costs three service calls.
        String prodId = determineProductIdForDatabaseId(chpsDatabaseId);
        String segId = determineSegmentIdForDatabaseId(chpsDatabaseId);
        String description = determineDescriptionForDatabaseId(chpsDatabaseId);

        ProductInfo info = new ProductInfo(prodId, segId, description);

        info.setAssignedDatabaseId(chpsDatabaseId);

        return info;

    }

    protected static List<String> retrieveAllGraphGenDatabaseIds() throws Exception
    {
        ArrayList<String> validIds = Lists.newArrayList();
        // Every data set on the GraphGen node is returned. Only those whose description contains
        // the separator are kept, so the determine methods can parse them.
        String[] dbProdIds = retrieveAllDatabaseProductIdsForNode("GraphGen");

        for (int i = 0; i < dbProdIds.length; i++)
        {
            if (isGraphicsGeneratorDatabaseProductId(dbProdIds[i]))
            {
                validIds.add(dbProdIds[i]);
            }
        }

        return validIds;

    }

    private static String findDatabaseId(ProductInfo product) throws Exception
    {
        String id = findDatabaseId(product.getSegmentId(), product.getProductId());
        // The result is stored even when it is null, which clears any id the product had.
        product.setAssignedDatabaseId(id);

        return id;
    }

    private static String findDatabaseId(String segmentId, String productId) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot retrieve product XML.");
        }

        // Linear scan with service calls for every id. The first data set whose segment and
        // product ids both match wins, and null is returned if none matches.
        for (String databaseId : retrieveAllGraphGenDatabaseIds())
        {
            String prodId = determineProductIdForDatabaseId(databaseId);
            String segId = determineSegmentIdForDatabaseId(databaseId);

            if (prodId.equals(productId) && segId.equals(segmentId))
            {
                return databaseId;
            }
        }

        return null;
    }

    private static String buildProductDatabaseDescription(ProductInfo prod)
    {
        // Builds the description in the exact form the determine methods parse. For segment
        // "SEG1", product "prod7" and description "Stage plot" this gives "SEG1@@prod7@@Stage
        // plot".
        return prod.getSegmentId() + DATABASE_PRODUCT_ID_SEPARATOR + prod.getProductId() + DATABASE_PRODUCT_ID_SEPARATOR + prod.getDescription();

    }

    private static byte[] convertProductParametersIntoByteArrayForCHPSDB(GraphicsGeneratorProductParameters parameters) throws Exception
    {
        byte bytes[] = XMLTools.writeFISByteArrayFromXMLWriter(parameters);

        return bytes;
    }

    public static AllProductsInfo getPreloadedAllProductsInfo()
    {
        return _preloadedProductsInfo;
    }

    public static void reinitializePreloadedAllProductsInfo(boolean fireReaction)
    {
        // Always replaced, even when loading fails and the new info is empty. Listeners are told
        // only on request.
        _preloadedProductsInfo = retrieveInitializedAllProductsInfo();

        if (fireReaction)
        {
            fireReactToPreloadedProductsRefreshed();
        }

    }

    public static void reinitializeLocations(boolean fireReaction)
    {
        LocationListParameters newLocations = retrieveInitializedLocations();

        // Locations are replaced, and listeners told, only when the new list is not equal to the
        // current one.
        if (!newLocations.equals(_locations))
        {
            _locations = newLocations;

            if (fireReaction)
            {
                fireReactToLocationsListRefreshed();
            }

        }
    }

    public static LocationListParameters getLocations()
    {
        return _locations;
    }

    /**
     * Retrieves the existing parameters for the given product id within the active segment via the CHPS service.
     * 
     * @param productId
     * @throws Exception
     */
    public static GraphicsGeneratorProductParameters retrieveProductParametersFromCHPSDB(String productId) throws Exception
    {
        String segmentId = getActiveSegmentId();
        return retrieveProductParametersFromCHPSDB(segmentId, productId);
    }

    public static GraphicsGeneratorProductParameters retrieveProductParametersFromCHPSDB(String segmentId, String productId) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot retrieve product XML.");
        }

        ProductInfo info = new ProductInfo(productId, segmentId);

        for (String databaseId : retrieveAllGraphGenDatabaseIds())
        {
            String prodId = determineProductIdForDatabaseId(databaseId);
            String segId = determineSegmentIdForDatabaseId(databaseId);

            if (prodId.equals(productId) && segId.equals(segmentId))
            {
                info.setAssignedDatabaseId(databaseId);
                break;
            }
        }

        return retrieveProductParametersFromCHPSDB(info);
    }

    public static HashMap<ProductInfo, GraphicsGeneratorProductParameters> retrieveAllProductParametersFromCHPSDB(List<ProductInfo> productsToRetrieve) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot retrieve product XML.");
        }

        HashMap<ProductInfo, GraphicsGeneratorProductParameters> results = Maps.newHashMap();

        // Builds an info for every GraphGen data set and keeps those that contain() matches in the
        // requested list, so matching relies on ProductInfo.equals. Requested products with no
        // data set are simply absent from the map.
        for (String databaseId : retrieveAllGraphGenDatabaseIds())
        {
            ProductInfo info = retrieveProductInfo(databaseId);

            if (productsToRetrieve.contains(info))
            {
                GraphicsGeneratorProductParameters parameters = retrieveProductParametersFromCHPSDB(info);
                results.put(info, parameters);
            }
        }

        return results;
    }

    public static GraphicsGeneratorProductParameters retrieveProductParametersFromCHPSDB(ProductInfo prod) throws Exception
    {

        // This is to make sure the products exist (and will get the databaseIds)
        ProductInfo preloadedProd = _preloadedProductsInfo.findMatchingProductInfo(prod);

        // A product must be in the preloaded list even if its data set exists in the database. The
        // save path depends on this, so it adds the product before it reads it back.
        if (preloadedProd == null)
        {
            throw new Exception("Product with segment id '" + prod.getSegmentId() + "' and product id '" + prod.getProductId() + "' does not exist.");
        }

        // The preloaded entry is used, so any database id looked up here is stored on that shared
        // entry.
        byte[] dataset = retrieveProductParametersXML(preloadedProd);

        GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();

        GenericXMLReadingHandler handler = new GenericXMLReadingHandler(parameters);
        handler.readXMLFromFISByteArray(dataset);

        return parameters;
    }

    private static byte[] retrieveProductParametersXML(ProductInfo prod) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot retrieve product XML.");
        }

        // Looked up only when no id is assigned yet. findDatabaseId returns null when nothing
        // matches.
        if (Strings.isNullOrEmpty(prod.getAssignedDatabaseId()))
        {
            String dbId = findDatabaseId(prod.getSegmentId(), prod.getProductId());
            prod.setAssignedDatabaseId(dbId);
        }

        byte[] dataset = defaultService.getDataSet(prod.getAssignedDatabaseId(), "GraphGen");

        // A missing data set is reported as an exception rather than returned as null.
        if (dataset == null)
        {
            throw new Exception("No product exists for segment id '" + prod.getSegmentId() + "' and product id '" + prod.getProductId() + "'.");
        }

        return dataset;

    }

    public static boolean isGraphicsGeneratorDatabaseProductId(String databaseId) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot determine Graphics Generator product.");
        }

        String description = defaultService.getDescription(databaseId, "GraphGen");

        // A description containing the separator is taken to mark a Graphics Generator product.
        return description.contains(DATABASE_PRODUCT_ID_SEPARATOR);
    }

    /**
     * The segment id is the first part of the data set description, delimited by @@ from the other parts.
     * 
     * @param databaseId
     * @return
     * @throws Exception
     */
    protected static String determineSegmentIdForDatabaseId(String databaseId) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot retrieve segment ID.");
        }

        String description = defaultService.getDescription(databaseId, "GraphGen");

        int index = description.indexOf(DATABASE_PRODUCT_ID_SEPARATOR);
        // With the example description, index is 4 and the result is "SEG1". Without a separator,
        // index is -1 and substring throws, so callers filter ids with
        // isGraphicsGeneratorDatabaseProductId first.
        return description.substring(0, index);
    }

    protected static String determineProductIdForDatabaseId(String databaseId) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot retrieve product ID.");
        }

        String description = defaultService.getDescription(databaseId, "GraphGen");

        int index1 = description.indexOf(DATABASE_PRODUCT_ID_SEPARATOR);
        // The +2 skips the two-character separator. For "SEG1@@prod7@@Stage plot", index1 is 4 and
        // index2 is 11, giving substring(6, 11) = "prod7". Both separators are needed: with only
        // one, index2 is -1 and substring throws.
        int index2 = description.indexOf(DATABASE_PRODUCT_ID_SEPARATOR, index1 + 2);
        return description.substring(index1 + 2, index2);
    }

    public static String determineDescriptionForDatabaseId(String databaseId) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot retrieve product XML.");
        }

        String description = defaultService.getDescription(databaseId, "GraphGen");

        int index1 = description.indexOf(DATABASE_PRODUCT_ID_SEPARATOR);
        int index2 = description.indexOf(DATABASE_PRODUCT_ID_SEPARATOR, index1 + 2);
        // Everything after the second separator, so the description part itself may contain "@@".
        // For the example, substring(13) gives "Stage plot".
        return description.substring(index2 + 2);
    }

    /**
     * Returns an array of databaseIds for all Graphics-Generator configured datasets for the given node.
     * 
     * @return
     * @throws Exception
     * 
     */
    public static String[] retrieveAllDatabaseProductIdsForNode(String nodeId) throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot retrieve product XML.");
        }

        return defaultService.getAllDataSetsIdsForNode(nodeId, "GraphGen");
    }

    /**
     * Saves or updates each template and product of the given products in the database, then informs listeners.
     */
    public static void importProducts(AllProductsInfo products) throws Exception
    {
        // Templates are written before products, each one individually. If one fails, those
        // already written stay in the database and no import event is fired.
        for (int i = 0; i < products.getTemplates().size(); i++)
        {
            // The remembered parameters are read as the argument before the call, which then
            // clears them on the product.
            updateProductInDatabaseAndUpdatePreloadedProducts(products.getTemplates().get(i), products.getTemplates().get(i).getRememberedParameters());
        }

        for (int i = 0; i < products.getProducts().size(); i++)
        {
            updateProductInDatabaseAndUpdatePreloadedProducts(products.getProducts().get(i), products.getProducts().get(i).getRememberedParameters());
        }

        fireReactToProductsImported(products);

    }

    /**
     * This is what performs the actual upload of the information to the CHPS database. -Saves the file with the product
     * id. -Adds the product information to the preloaded products list -Deletes a new product from the database, or puts
     * back the earlier version of an updated one, if it cannot retrieve the product as a sanity check.
     * 
     * @param product
     * @param parameters
     * @return True if product was saved, False if it was updated.
     * @throws Exception
     */
    protected static boolean updateProductInDatabaseAndUpdatePreloadedProducts(ProductInfo product, GraphicsGeneratorProductParameters parameters) throws Exception
    {
        FewsPiService defaultService = getDefaultService();
        boolean saved = true;
        boolean addProductToList = false;
        byte previousDatasetBytes[] = null;

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot save/update a template to the database.");
        }

        // Serialized before anything else, so a failure here leaves the database, the preloaded
        // list and the remembered parameters untouched.
        byte datasetBytes[] = convertProductParametersIntoByteArrayForCHPSDB(parameters);

        product.clearRememberedParameters();

        // Found a product with that name
        ProductInfo foundProduct = _preloadedProductsInfo.findMatchingProductInfo(product);
        if (foundProduct != null)
        {
            LOG.info("Updating product with segment id '" + product.getSegmentId() + "', product id '" + product.getProductId() + "', description '" + product.getDescription()
                    + "', and number of bytes " + datasetBytes.length + " using assigned database id " + foundProduct.getAssignedDatabaseId());

            // The existing database id is reused, so the update overwrites the same data set
            // instead of creating a second one.
            product.setAssignedDatabaseId(foundProduct.getAssignedDatabaseId());
            previousDatasetBytes = defaultService.getDataSet(product.getAssignedDatabaseId(), "GraphGen");
            defaultService.updateDataSet(product.getAssignedDatabaseId(), buildProductDatabaseDescription(product), datasetBytes, "GraphGen", "GraphGen");
            _changesMadeToProductsSinceLastUpload = true;
            saved = false;
            addProductToList = true;
        }
        // No product with that name
        else
        {

            LOG.info("Saving product with segment id '" + product.getSegmentId() + "', id '" + product.getProductId() + "', description '" + product.getDescription() + "', and number of bytes "
                    + datasetBytes.length);
            String assignedId = defaultService.saveDataSet(buildProductDatabaseDescription(product), datasetBytes, "GraphGen", "GraphGen");

            product.setAssignedDatabaseId(assignedId);
            _changesMadeToProductsSinceLastUpload = true;
            addProductToList = true;
        }

        if (addProductToList)
        {
            // Must happen before the read-back below, because retrieveProductParametersFromCHPSDB
            // throws for products missing from the preloaded list.
            _preloadedProductsInfo.addProductInfo(product);
        }

        // If this last executes without an exception, then both the dataset and the list of products in memory have been
        // successfully manipulated
        // -- and so the update is complete
        try
        {
            retrieveProductParametersFromCHPSDB(product);
        }
        catch (Exception x)
        {
            // A new data set is deleted; an update puts the earlier entry and data set back.
            x.printStackTrace();
            if (saved)
            {
                _preloadedProductsInfo.removeMatchingProduct(product);
                defaultService.deleteDataSet(product.getAssignedDatabaseId(), "GraphGen");
            }
            else
            {
                _preloadedProductsInfo.addProductInfo(foundProduct);
                defaultService.updateDataSet(foundProduct.getAssignedDatabaseId(), buildProductDatabaseDescription(foundProduct), previousDatasetBytes, "GraphGen", "GraphGen");
            }
            throw new Exception("Product or template failed to save with segment id '" + product.getSegmentId() + "' and product id '" + product.getProductId()
                    + "'.  Unable to retrieve saved parameters. " + (saved ? " Deleted product from database." : " Restored the earlier product in the database."));
        }

        // True for a new data set, false for an update of an existing one.
        return saved;
    }

    /**
     * Saves or updates a product or template in the database and informs listeners that it was saved.
     */
    public static boolean saveOrUpdateProduct(ProductInfo product, GraphicsGeneratorProductParameters parameters) throws Exception
    {
        boolean saved = updateProductInDatabaseAndUpdatePreloadedProducts(product, parameters);
        // Reached only if the save and its read-back succeeded, so listeners never hear of a
        // rolled-back save.
        fireReactToProductSaved(product);
        return saved;
    }

    public static boolean saveOrUpdateProduct(String productId, String description, GraphicsGeneratorProductParameters parameters, String segmentId) throws Exception
    {
        ProductInfo infoToSave = new ProductInfo(productId, segmentId, description);
        return saveOrUpdateProduct(infoToSave, parameters);
    }

    public static void deleteProductsByIndex(int[] indicesOfProducts, int[] indicesOfTemplates) throws Exception
    {

        FewsPiService defaultService = getDefaultService();
        List<ProductInfo> removedProducts = new ArrayList<ProductInfo>();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot save/update a template to the database.");
        }

        if (_preloadedProductsInfo == null)
        {
            throw new Exception("Products information was not pre-loaded.  Cannot perform delete.");
        }

        ProductInfo info = null;

        // All entries are collected by index before any removal. Removing while indexing would
        // shift the positions of later entries. A bad index throws before anything is deleted.
        for (int i = 0; i < indicesOfProducts.length; i++)
        {
            info = _preloadedProductsInfo.getProducts().get(indicesOfProducts[i]);
            removedProducts.add(info);
        }

        for (int i = 0; i < indicesOfTemplates.length; i++)
        {
            info = _preloadedProductsInfo.getTemplates().get(indicesOfTemplates[i]);
            removedProducts.add(info);
        }

        Iterator<ProductInfo> iter = removedProducts.iterator();

        while (iter.hasNext())
        {

            info = iter.next();

            // Uses the stored database id as is. Unlike deleteProduct, it does not look the id up
            // when it is missing.
            defaultService.deleteDataSet(info.getAssignedDatabaseId(), "GraphGen");

            _changesMadeToProductsSinceLastUpload = true;

            _preloadedProductsInfo.removeMatchingProduct(info);

        }

        // One event for the whole batch. A failure partway leaves earlier deletions done and fires
        // no event.
        fireReactToProductsDeleted(removedProducts);

    }

    public static void deleteProduct(ProductInfo product) throws Exception
    {
        FewsPiService defaultService = getDefaultService();
        List<ProductInfo> removedProducts = new ArrayList<ProductInfo>();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot save/update a template to the database.");
        }

        if (_preloadedProductsInfo == null)
        {
            throw new Exception("Products information was not pre-loaded.  Cannot perform delete.");
        }

        // A product not in the preloaded list is silently ignored: nothing is deleted and no event
        // is fired.
        if (_preloadedProductsInfo.doesMatchingProductInfoExist(product))
        {
            if (Strings.isNullOrEmpty(product.getAssignedDatabaseId()))
            {
                // Stores the found id, or null, on the product itself.
                findDatabaseId(product);
                if (Strings.isNullOrEmpty(product.getAssignedDatabaseId()))
                {
                    throw new Exception("Unable to find the CHPS data set database id for the product " + product.toString() + "; cannot delete product.");
                }
            }

            defaultService.deleteDataSet(product.getAssignedDatabaseId(), "GraphGen");

            LOG.info("Deleted product with id '" + product.getProductId() + "' for segment '" + product.getSegmentId() + "'.");
            _changesMadeToProductsSinceLastUpload = true;

            _preloadedProductsInfo.removeMatchingProduct(product);
            removedProducts.add(product);

            fireReactToProductsDeleted(removedProducts);
        }

    }

    /**
     * This saves the internal dataset to the local datastore and uploads it to the central source.
     */
    public static void uploadDataSets() throws Exception
    {
        FewsPiService defaultService = getDefaultService();

        if (defaultService == null)
        {
            throw new Exception("CHPS web-service cannot be established.  Cannot upload data sets to localDataStore and central server.");
        }

        LOG.info("Recording products and settings in the localDataStore and uploading to the server.");

        defaultService.uploadDataSets();

        LOG.info("Done uploading data sets.");

        fireReactToDataSetsUploaded();
        
        // Cleared only after the listeners are told, so they still see pending changes during
        // reactToDataSetsUploaded. If the upload throws, the flag stays set.
        _changesMadeToProductsSinceLastUpload = false;

    }

    public static boolean haveChangesBeenMadeToProductsSinceLastUpload()
    {
        return _changesMadeToProductsSinceLastUpload;
    }

    public static void clearPreloadedProductsInfo()
    {
        // Empties the shared instance in place, so callers holding the result of
        // getPreloadedAllProductsInfo see it cleared.
        _preloadedProductsInfo.clear();
    }

    private static void initializeListenersList()
    {
        if (_graphGenListeners == null)
        {
            _graphGenListeners = new ArrayList<GraphGenFewsPiServiceProviderListener>();
        }
    }

    public static void addGraphGenFewsPiServiceProviderListener(GraphGenFewsPiServiceProviderListener listener)
    {
        initializeListenersList();
        _graphGenListeners.add(listener);
    }

    public static void removeListener(GraphGenFewsPiServiceProviderListener listener)
    {
        initializeListenersList();
        _graphGenListeners.remove(listener);
    }

    /**
     * This is to inform any listeners that the internal products list is changed.
     * 
     * @param info
     */
    private static void fireReactToProductSaved(ProductInfo info)
    {
        initializeListenersList();

        // Listeners are called synchronously in the order they were added.
        for (int i = 0; i < _graphGenListeners.size(); i++)
        {
            _graphGenListeners.get(i).reactToProductSaved(info);
        }

    }

    private static void fireReactToProductsDeleted(List<ProductInfo> products)
    {
        initializeListenersList();

        for (int i = 0; i < _graphGenListeners.size(); i++)
        {
            _graphGenListeners.get(i).reactToProductsDeleted(products);
        }
    }

    private static void fireReactToDataSetsUploaded()
    {
        initializeListenersList();

        for (int i = 0; i < _graphGenListeners.size(); i++)
        {
            _graphGenListeners.get(i).reactToDataSetsUploaded();
        }
    }

    public static void fireReactToProductsImported(AllProductsInfo products)
    {
        initializeListenersList();

        for (int i = 0; i < _graphGenListeners.size(); i++)
        {
            _graphGenListeners.get(i).reactToProductsImported(products);
        }
    }

    private static void fireReactToPreloadedProductsRefreshed()
    {
        initializeListenersList();

        for (int i = 0; i < _graphGenListeners.size(); i++)
        {
            _graphGenListeners.get(i).reactToPreloadedProductsRefreshed();
        }
    }

    private static void fireReactToLocationsListRefreshed()
    {
        initializeListenersList();

        for (int i = 0; i < _graphGenListeners.size(); i++)
        {
            _graphGenListeners.get(i).reactToLocationsListRefreshed();
        }
    }
}
