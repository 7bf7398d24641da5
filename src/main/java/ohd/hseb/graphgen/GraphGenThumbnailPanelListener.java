package ohd.hseb.graphgen;

import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;

/**
 * Listens to the thumbnails panel for product selections and refreshes.
 */
public interface GraphGenThumbnailPanelListener
{
	/**
	 * Called when a thumbnail is selected for viewing.
	 * @param product the selected product, or null if the selection was cleared
	 * @param engine the engine that built the thumbnail, or null if none exists
	 */
	public void productSelectedForViewingViaThumbnails(ProductInfo product, GraphicsGeneratorEngine engine);

	/**
	 * Called when the thumbnails start refreshing.
	 */
	public void reactToThumbnailsRefreshing();

	/**
	 * Called when the active segment may have changed.
	 */
	public void reactToActiveSegmentPossiblyChanged();
}
