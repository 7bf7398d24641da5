package ohd.hseb.graphgen.prodmgr;

import ohd.hseb.graphgen.utils.piservice.ProductInfo;

/**
 * Listens to the product manager for products opened in it.
 */
public interface ProductDBManagerListener
{
	/**
	 * Called when a product is opened in the manager.
	 * @param source the manager in which the product was opened
	 * @param productInfo the opened product
	 */
	public void reactToProductOpened(ProductDBManager source, ProductInfo productInfo);
}
