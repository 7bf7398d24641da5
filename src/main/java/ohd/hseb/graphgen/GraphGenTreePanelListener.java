package ohd.hseb.graphgen;

import ohd.hseb.graphgen.utils.piservice.ProductInfo;

/**
 * Listens to the product tree panel for products chosen for editing and products moved.
 */
public interface GraphGenTreePanelListener
{
	/**
	 * Called when a product is selected in the tree to be edited.
	 * @param product the selected product
	 */
	public void productSelectedForEditingViaTree(ProductInfo product);

	/**
	 * Called when a product was moved (or renamed) within the tree.
	 * @param oldProduct the product before the move
	 * @param newProduct the product after the move
	 */
	public void productMovedViaTree(ProductInfo oldProduct, ProductInfo newProduct);
}
