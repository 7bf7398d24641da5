package ohd.hseb.graphgen.gui;

/**
 * Told by the {@link ProductInformationToolBarPanel} after a product was loaded into or saved from
 * the editor.
 */
public interface ProductInformationToolBarPanelListener
{
	/**
	 * A product was loaded (or a new one started); the editor must display its parameters.
	 */
	public void reactToProductLoaded();

	/**
	 * The edited product was saved.
	 */
	public void reactToProductSaved();
}
