package ohd.hseb.graphgen;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.utils.GraphGenChartImagePanel;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.util.misc.HStopWatch;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

/**
 * Builds the thumbnail panels for one segment's displayed products. It reuses a panel when the
 * product's parameters are unchanged, and rebuilds products that reference any template passed to
 * setTemplateProductsForBuild. It works on its own copies of the pair list and the product list,
 * and callers read the results through the getters.
 */
public class RefreshThumbnailsJob extends GenericJob
{
	/*************************************************************************************
	 **************************** STATIC CONSTANTS,VARIABLES *****************************
	 *************************************************************************************/

	private static final Logger LOG = Logger
			.getLogger(RefreshThumbnailsJob.class);

	
	/*************************************************************************************
	 ******************************* OBJECT MEMBER VARIABLES *****************************
	 *************************************************************************************/

	private final ProductPanelPairList _builtProductPanelPairs;
	private final List<ProductInfo> _builtProducts = new ArrayList<ProductInfo>();
	private final String _segmentId;
	private List<ProductInfo> _templateProducts = null;
	private ProductInfo _productSelectedWhenRefreshed = null;
	
	/*************************************************************************************
	 ***************************** CONSTRUCTORS / CREATORS *******************************
	 *************************************************************************************/

	public RefreshThumbnailsJob(String segmentId,
			ProductPanelPairList previousProductPanelPairs, List<ProductInfo> displayedProducts,
			ProductInfo selectedProduct)
	{
		_segmentId = segmentId;
		_productSelectedWhenRefreshed = selectedProduct; 
		
		// A null list means no panels exist yet, so every displayed product gets built. Otherwise
		// the job adds to and removes from a clone of the caller's list, not the list itself.
		if(previousProductPanelPairs == null)
			_builtProductPanelPairs = new ProductPanelPairList();
		else
			_builtProductPanelPairs = (ProductPanelPairList)previousProductPanelPairs.clone();
		
		// Make copy of displayed products so that the run method cannot
		// be hurt by changes that occur while it is running.
		_builtProducts.addAll(displayedProducts);
	}

	
	/**
	 * Sets the template products; any built product that references one of them is rebuilt when the job runs.
	 * 
	 * @param templates
	 */
	public void setTemplateProductsForBuild(List<ProductInfo> templates)
	{
		_templateProducts = templates;
	}
	
	
	/*************************************************************************************
	 ******************************* PUBLIC METHODS **************************************
	 *************************************************************************************/

	public ProductPanelPairList getBuiltProductPanelPairs()
	{
		return _builtProductPanelPairs;
	}

	
	public String getSegmentId()
	{
		return _segmentId;
	}

	
	public List<ProductInfo> getBuiltProducts()
	{
		return _builtProducts;
	}
	
	
	public ProductInfo getProductSelectedWhenRefreshed()
	{
		return _productSelectedWhenRefreshed;
	}
	
	
	/*************************************************************************************
	 ******************************* PRIVATE METHODS *************************************
	 *************************************************************************************/
	
	private JPanel buildChartPanelForProduct(final ProductInfo product)
	{
		LOG.info("THUMBNAILS (" + _segmentId + ") - refreshing product '" + product.getProductId()
				+ "' for segment '" + product.getSegmentId() + "'...");
		
		HStopWatch timer = new HStopWatch();
		timer.start();
		
		JPanel panelAdded = null;
		GraphicsGeneratorEngine engine = null;

		try
		{
			// First, we retrieve the parameters since we may be able to get by with re-using existing parameters.
			GraphicsGeneratorProductParameters parameters = product.retrieveParameters();

			GraphicsGeneratorEngine existingEngine = _builtProductPanelPairs.retrieveEngineForProduct(product);
			
			// A panel is reused only when an engine exists and its parameters equal the ones just
			// retrieved. Any change in the product definition forces a new chart.
			if (existingEngine != null  &&
					existingEngine.getProductParameters().equals(parameters))
			{
				panelAdded = _builtProductPanelPairs.retrievePanelForProduct(product);				
			}
			else // Either we have not built this product yet or the parameters have changed
				 // and the product needs to be rebuilt.
			{
				// We need to build the chart.
				engine = new GraphicsGeneratorEngine(parameters);

				engine.prepareChart();

				panelAdded = new GraphGenChartImagePanel(product, engine, 
						new GraphGenChartImagePanel.JFreeChartProcessor()
							{
								@Override
								public void processChart(JFreeChart chart)
								{
									GraphGenThumbnailExplorerPlugIn.setupThumbnailForChart(product.getProductId(),
											chart, true, true, true);
								}
							});

				engine.getChartEngine().clearMemory();
			}
		}
		catch(Exception e)
		{
			// Any failure, including in retrieveParameters, becomes an error panel instead of
			// propagating, so one bad product does not stop the rest of the refresh.
			if (product.isForAllSegments())
			{
				panelAdded = new JPanel(new BorderLayout());
				panelAdded
						.add(HSwingFactory
								.createErrorMessagePane("Segment Id: For All Segments<br>"
										+ "Product Id: " + product.getProductId() + "<br>"
										+ "Error building product!"),
								BorderLayout.CENTER);
			}
			else
			{
				panelAdded = new JPanel(new BorderLayout());
				panelAdded.add(HSwingFactory.createErrorMessagePane("SegmentId: " + product.getSegmentId() + "<br>"
						+ "Product Id: " + product.getProductId() + "<br>" + "Error building product!"),
						BorderLayout.CENTER);
			}
		}
		
		// Finally, save the panel we built in the collection, either the actual
		// graph or the image that says "Error building product".
		
		_builtProductPanelPairs.addPair(product, panelAdded, engine);
		
		timer.stop();
		LOG.info("THUMBNAILS (" + _segmentId + ") - done refreshing product '" + product.getProductId()
				+ "' for segment '" + product.getSegmentId() + "' in " + timer.getElapsedMillis() + " msec.");
		
		return panelAdded;
	}
	
	
	/**
	 * Returns false when there are no templates or the engine is null. Otherwise it returns true
	 * as soon as any template's product id appears in the engine's loaded referenced template ids.
	 */
	private boolean doesProductIncludeAnyTemplates(GraphicsGeneratorEngine engine)
	{
		if (_templateProducts != null && _templateProducts.size() > 0)
		{
			for(int i = 0; i < _templateProducts.size(); i++)
			{
				// engine could be null if the product has not yet been built, in
				// which case there is no need to rebuild it.
				if (engine != null &&
					engine.getReferenceHandler().getLoadedReferencedTemplateIds().indexOf(_templateProducts.get(i).getProductId()) >= 0)
				{
					return true;
				}
			}			
		}
		
		return false;
	}
	
	
	/**
	 * <p>Go through the products in the product display panel and rebuild any charts that include a called out
	 * template.  This could include external templates and internal templates.
	 */
	private void rebuildAllProductsThatIncludeAnyTemplate()
	{
		// If the product is marked to include one of the templates whose name was passed
		// in, then we force it to be rebuilt
		if (_templateProducts != null && _templateProducts.size() > 0)
		{
			for(int i = 0; i < _builtProducts.size(); i++)
			{
				// Stop early if the job has been canceled or interrupted.
				if(isCanceled() || isInterrupted())
					 return;
				
				GraphicsGeneratorEngine engine = _builtProductPanelPairs.retrieveEngineForProduct(_builtProducts.get(i));
				
				if (doesProductIncludeAnyTemplates(engine))
				{
					// It is referencing a template we have to refresh, so rebuild it.
					_builtProductPanelPairs.remove(_builtProducts.get(i));
					
					// The pair was removed just before this call, so the build finds no engine and
					// always makes a new chart. Template content can change while the product's
					// own parameters still compare equal.
					buildChartPanelForProduct(_builtProducts.get(i));
				}				
			}
		}
	}
	
	
	/**
	 * A product counts as built once any panel is recorded for it, including an error panel.
	 * Failed products are therefore not retried by this job.
	 */
	private void buildDisplayedProductsNotBuiltYet()
	{
		// Go through the products and build a panel for any product that
		// has no panel built yet.
		for (int i = 0; i < _builtProducts.size(); i++)
		{
			// Stop early if the job has been canceled or interrupted.
			if(isCanceled() || isInterrupted())
				 return;
			
			// If there is no panel in the panel-pair list for a product already
			// (if the product was not graphed yet) then build the graph now.
			if (_builtProductPanelPairs.retrievePanelForProduct(_builtProducts.get(i)) == null)
			{
				buildChartPanelForProduct(_builtProducts.get(i));
			}
		}
	}
	
	/*************************************************************************************
	 ******************************* OVERRIDDEN METHOD(S) ********************************
	 *************************************************************************************/

	/**
	 * Rebuild the graphs for all the products requested at creation of this job.
	 * Rebuilding a certain product is typically needed when it references a
	 * template that has been changed.
	 */
	@Override
	public void run()
	{
		LOG
				.info("THUMBNAILS (" + _segmentId + ") - STARTING refresh of thumbnails for segment '" + _segmentId + "'...");
		
		try
		{
			// An interrupt during this pause is only printed, and the work continues. The cancel
			// and interrupt checks inside the build steps are what stop the job.
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}										

		HStopWatch timer = new HStopWatch();
		timer.start();
		
		// Template rebuilds run first. Products rebuilt there already have panels, so the next
		// step skips them and nothing is built twice.
		rebuildAllProductsThatIncludeAnyTemplate();

		buildDisplayedProductsNotBuiltYet();
		
		// On cancel the partial pair list is kept, but the job reports failure and never calls
		// setDone or endTask.
		if(isCanceled() || isInterrupted())
		{
			LOG.info("THUMBNAILS (" + _segmentId +") - refresh job cancelled or interrupted.");
			fireProcessJobFailure(new Exception("THUMBNAILS (" + _segmentId +") - Refresh products canceled or interrupted."), false);
			return;
		}

		setDone(true);
		endTask();		
		
		timer.stop();
		LOG
				.info("THUMBNAILS (" + _segmentId + ") - DONE refresh of thumbnails for '" + _segmentId
						+ "' in " + timer.getElapsedMillis() + "msec.");
   	}
}
