package ohd.hseb.graphgen.utils.piservice;

import java.util.List;

/**
 * Told by GraphGenFewsPiServiceProvider after saves, deletes, imports, refreshes and uploads,
 * synchronously on the calling thread.
 */
public interface GraphGenFewsPiServiceProviderListener
{
	//In this case, the product update is only the in-memory products information. They can continue to call 
	//retrieveProductParametersFromCHPSDB
	public void reactToProductSaved(ProductInfo product);
	public void reactToProductsDeleted(List<ProductInfo> products);
	public void reactToProductsImported(AllProductsInfo products);
	public void reactToPreloadedProductsRefreshed();
	public void reactToDataSetsUploaded();
	public void reactToLocationsListRefreshed();

}
