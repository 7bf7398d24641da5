package ohd.hseb.graphgen;

import ohd.hseb.graphgen.utils.piservice.ProductInfo;

/**
 * Listens to the product editor for changes of the edited product and for its disposal.
 */
public interface GraphGenEditorPanelListener
{
	/**
	 * Called when the product being edited changed, such as after it was saved.
	 * @param product the product now being edited
	 */
	public void reactToActiveEditedProductChanged(ProductInfo product);

	/**
	 * Called when the editor is disposed of.
	 */
	public void reactToEditorDisposal();
}
