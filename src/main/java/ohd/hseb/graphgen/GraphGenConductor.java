package ohd.hseb.graphgen;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.prodmgr.ProductDBManager;
import ohd.hseb.graphgen.prodmgr.ProductDBManagerException;
import ohd.hseb.graphgen.prodmgr.ProductDBManagerListener;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProviderListener;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceMonitor;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceMonitorListener;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProvider;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProviderListener;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.tools.StringTools;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Coordinates the registered Graphics Generator plug-in panels (tree, thumbnails,
 * editor and viewers), passing events between them.
 */
public class GraphGenConductor
        implements
            GraphGenTreePanelListener,
            GraphGenThumbnailPanelListener,
            GraphGenFewsPiServiceProviderListener,
            GraphGenEditorPanelListener,
            GraphGenViewerPanelListener,
            GraphGenSettingsControllerListener,
            FewsPiServiceMonitorListener,
            FewsPiServiceProviderListener
      
{
    private static final Logger LOG = Logger
            .getLogger(GraphGenConductor.class);
    /**
     * Set once by initializeLoggerForGUIDebugging.
     */
    private static boolean _hasGUILoggerBeenInitialized = false;
    /**
     *  A single global default conductor
     */
    public static final GraphGenConductor GLOBAL_CONDUCTOR = new GraphGenConductor();

    /**
     * The single instance of the database manager 
     */
    private static ProductDBManager GLOBAL_DB_MGR = null;
    /**
     * The current registered editor, if any.
     */
    private GraphGenEditorExplorerPlugIn _registeredEditor;
    
    /**
     * The current registered thumbnail viewer, if any.
     */
    private GraphGenThumbnailExplorerPlugIn _registeredThumbnailViewer;
    
    
    /**
     * The current registered tree, if any.
     */
    private GraphGenTreeExplorerPlugIn _registeredTree;
    
    
    /**
     * A list of the current registered viewers, empty if none.
     */
    private final List<GraphGenViewerExplorerPlugIn> _registeredViewers = new ArrayList<GraphGenViewerExplorerPlugIn>();
    
    /**
     * A pointer to the product information for the currently selected viewing
     * product, if any.
     */
    private ProductInfo _productSelectedForViewing = null;
    
    
    /**
     * The engine that goes with the product selected for viewing. It is null whenever that product
     * is null.
     */
    private GraphicsGeneratorEngine _engineSelectedForViewing;
    
    /**
     * A pointer to the product information for the currently selected editing
     * product, if any.
     */
    private ProductInfo _productSelectedForEditing = null;
    
    /**
     * The segment and system time seen at the last refresh, used to detect a change.
     */
    private String _mostRecentSegmentId = null;
    private Date _mostRecentSystemTime = null;
    
    /**
     * Creates a conductor object.
     */
    public GraphGenConductor()
    {    
    	initializeLoggerForGUI();

        // Every constructed conductor registers with the static providers and settings controller
        // and starts its own service monitor. Creating GLOBAL_CONDUCTOR at class load therefore
        // already starts a monitor.
        GraphGenFewsPiServiceProvider.addGraphGenFewsPiServiceProviderListener(this);
        FewsPiServiceProvider.addFewsPiServiceProviderListener(this);
        GraphGenSettingsController.addListener(this);
        FewsPiServiceMonitor monitor = new FewsPiServiceMonitor();
        monitor.addListener(this);
        monitor.start();
    }
    
    public void registerTree(GraphGenTreeExplorerPlugIn tree)
    {
    	_registeredTree = tree;
    	tree.addListener(this);
    }
    
    public void registerThumbnailViewer(GraphGenThumbnailExplorerPlugIn viewer)
    {
    	this._registeredThumbnailViewer = viewer;
    	viewer.addListener(this);
    }
    
    public void registerEditor(GraphGenEditorExplorerPlugIn editor)
    {
    	_registeredEditor = editor;
    	editor.addListener(this);
    }
    
    public void registerViewer(GraphGenViewerExplorerPlugIn viewer)
    {
    	_registeredViewers.add(viewer);
    	viewer.addListener(this);
    }
    
    public void unregisterViewer(GraphGenViewerExplorerPlugIn viewer)
    {
    	// Removing a viewer that is not in the list does nothing. The viewer keeps this conductor
    	// as its listener.
    	_registeredViewers.remove(viewer);
    }
    
    public ProductInfo getProductSelectedForViewing()
    {
    	return _productSelectedForViewing;
    }
    
    public GraphicsGeneratorEngine getEngineSelectedForViewing()
    {
    	return _engineSelectedForViewing;
    }
    
    
    public ProductInfo getProductSelectedForEditing()
    {
    	return _productSelectedForEditing;
    }
    
    public GraphGenEditorExplorerPlugIn getRegisteredEditor()
    {
    	return _registeredEditor;
    }
    
    public GraphGenTreeExplorerPlugIn getRegisteredTree()
    {
    	return _registeredTree;
    }
    
    public GraphGenThumbnailExplorerPlugIn getRegisteredThumbnailViewer()
    {
    	return _registeredThumbnailViewer;
    }
    
    /**
     * Returns true only when the viewer was showing the removed product and the user chose to
     * close it.
     */
    private boolean checkRegisteredViewerToSeeIfItIsViewerDeletedProduct(GraphGenViewerExplorerPlugIn viewer, ProductInfo productRemoved)
    {
    	if ( viewer.isViewingProduct(productRemoved) )
    	{
    		// The viewer is raised first so the user can see which window the question refers to.
    		viewer.setVisible(true);
    		viewer.toFront();
    		
    		int option = JOptionPane.showConfirmDialog(viewer, 
    				"This window is viewing a product that was deleted.\nDo you want to close this window?", 
    				"Close Graphics Generator Viewing Dialog?", 
    				JOptionPane.YES_NO_OPTION);
    		// Only YES closes and disposes the viewer. NO, or closing the dialog, keeps it open.
    		if ( option == JOptionPane.YES_OPTION )
    		{
	    		viewer.setVisible(false);
	    		viewer.dispose();
	    		return true;
    		}
    		
    	}
    	return false;
    }
    
    public boolean areSettingsCurrentlyBeingChanged()
    {
		// Each panel counts only if it is registered, so an unregistered panel never blocks the
		// check.
		return  ( _registeredTree != null && _registeredTree.isSettingsDialogOpen() ) ||
		        ( _registeredThumbnailViewer != null && _registeredThumbnailViewer.isSettingsDialogOpen() );
	}
	
    @Override
    public void productSelectedForEditingViaTree(ProductInfo productInfo)
    {
        _productSelectedForEditing = productInfo;
        
        //If the editor is already up, then give it this new product
        if ( productInfo != null && _registeredEditor != null && _registeredEditor.isAlive() )
        {
        	// The conductor stops listening to the editor while the editor loads the new product,
        	// so events the editor fires during that call do not come back into this conductor.
        	try
        	{
        		this._registeredEditor.removeListener(this);
        		this._registeredEditor.reactToProductSelectedForEditing(productInfo);
        		this._registeredEditor.addListener(this);
        	}
        	catch ( Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        
        // Viewers hear about the editing selection only while no product is selected for viewing.
        if ( getProductSelectedForViewing() == null )
        {	
            for ( int i = 0; i < _registeredViewers.size(); i++ )
            {
            	_registeredViewers.get(i).reactToNewSelection();
            }
        }
    }
    
    
    @Override
	public void productMovedViaTree(ProductInfo oldProduct, ProductInfo newProduct)
	{
    	if ( this._registeredEditor != null && this._registeredEditor.isAlive() )
    	{
    		this._registeredEditor.reactToProductMoved(oldProduct, newProduct);
    	}
	}


	@Override
    public void productSelectedForViewingViaThumbnails(ProductInfo productInfo, GraphicsGeneratorEngine engine)
    {
		this._productSelectedForViewing = productInfo;
		
		// The viewing product and its engine are cleared together, so an engine is never kept
		// without a product.
		if ( productInfo == null )
		{
			_engineSelectedForViewing = null;
		}
		else
		{
			this._engineSelectedForViewing = engine;
		}
        
        for ( int i = 0; i < this._registeredViewers.size(); i++ )
        {
        	this._registeredViewers.get(i).reactToNewSelection();
        }
    }
    
    @Override
    public void reactToThumbnailsRefreshing()
    {
    	for ( int i = 0; i < _registeredViewers.size(); i++ )
    	{
    		_registeredViewers.get(i).reactToThumbnailsRefreshing();
    	}
    }
    
    @Override
    public void reactToActiveSegmentPossiblyChanged()
    {
    	// The viewing selection is dropped before the segment check. The panels refresh only if
    	// the segment or system time actually changed.
    	this._productSelectedForViewing = null;
    	this._engineSelectedForViewing = null;
    	
    	reactToPossiblyChangedSegmentOrSystemTime();
    }
    
    @Override
    public void reactToProductSaved(ProductInfo productSaved)
    {
    	if ( this._registeredThumbnailViewer != null )
    	{
    		this._registeredThumbnailViewer.reactToPossiblyChangedProduct(productSaved);
    	}
    	
    	if ( this._registeredTree != null )
    	{
    		this._registeredTree.refreshTree();
    	}
    	
    	for ( int i = 0; i < _registeredViewers.size(); i++ )
    	{
    		_registeredViewers.get(i).reactToPossiblyChangedProduct(productSaved);
    	}
    }
    
    /**
     * Cleans up the settings, refreshes the registered panels and offers to close
     * viewers that show a deleted product.
     * @param productsRemoved The products that were deleted.
     */
    @Override
    public void reactToProductsDeleted(List<ProductInfo> productsRemoved)
    {
    	// The conductor stops listening while the settings are cleaned up and saved, so its own
    	// save is not reported back to it. Any failure is ignored so the panels below are still
    	// refreshed.
    	try
        {
		    	//Clean up the settings in the database of data that is no longer relevant.
		    	GraphGenSettingsController.removeListener(this);
		    	GraphGenSettingsController.cleanUpAndSaveSettings();
		    	GraphGenSettingsController.addListener(this);
        }
        catch(Exception e)
        {
        	//Do nothing.
        }
    	
    	if ( this._registeredThumbnailViewer != null )
    	{
    		
    		this._registeredThumbnailViewer.reactToDeletedProducts(productsRemoved);
    	}
    	
    	if ( this._registeredTree != null )
    	{
    		this._registeredTree.refreshTree();
    	}
    	
    	//Close deleted but viewed products.
    	for ( int i = 0; i < productsRemoved.size(); i++ )
    	{
    		for ( int j = 0; j < _registeredViewers.size(); j++ )
    		{
    			// Each removed product is checked against each viewer, and the user may be asked
    			// once per match. A viewer kept open refreshes only when the deleted product is a
    			// template.
    			if ( !checkRegisteredViewerToSeeIfItIsViewerDeletedProduct(_registeredViewers.get(j), productsRemoved.get(i)) )
    			{
    				//The viewer was not closed.
    				if ( productsRemoved.get(i).isTemplate() )
    				{
    					_registeredViewers.get(j).refreshDisplayIfNotLocked(false);
    				}
    			}
    			
    			
    		}
    	}
    	
    	if ( this._registeredEditor != null )
    	{
    		// However many templates are deleted, the editor hears reactToTemplatesChanged at most
    		// once. reactToCurrentProductDeleted is sent for every removed product it is editing.
    		boolean alreadyReactedToTemplateDeleted = false;
    		
    		for ( int i = 0; i < productsRemoved.size(); i++ )
    		{
    			if ( _registeredEditor.isEditingProduct(productsRemoved.get(i)) )
    			{
	        		_registeredEditor.reactToCurrentProductDeleted();
    			}
    			else if ( productsRemoved.get(i).isTemplate() && !alreadyReactedToTemplateDeleted )
    			{
    				_registeredEditor.reactToTemplatesChanged();
    				alreadyReactedToTemplateDeleted = true;
    			}
        			
    		}
    	}
    	
    	
    }
    
    @Override
    public void reactToProductsImported(AllProductsInfo importedProducts)
    {
		if ( this._registeredTree != null )
		{
			this._registeredTree.refreshTree();
		}
    	
		
    	if ( this._registeredThumbnailViewer != null )
    	{
    		this._registeredThumbnailViewer.refreshThumbnailDisplay();
    	}
    	
    	
		// Iterating from the end keeps the remaining indices valid if a viewer removes itself from
		// the list during its refresh.
		for ( int i = _registeredViewers.size() - 1; i >= 0; i-- )
    	{
			this._registeredViewers.get(i).refreshDisplayIfNotLocked(true);
    	}
    	
    	if ( this._registeredEditor != null )
		{
			_registeredEditor.reactToProductsImported(importedProducts);
		}
    	
    }
    
    @Override
    public void reactToPreloadedProductsRefreshed()
    {
    	// A refresh of the preloaded products is handled exactly like an import of them.
    	AllProductsInfo refreshedPreloadedProducts = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo();
    	reactToProductsImported(refreshedPreloadedProducts);
    }
    
    @Override
    public void reactToActiveEditedProductChanged(ProductInfo productThatWasSaved)
    {
    	//Need to update the tree:
    	if ( this._registeredTree != null )
    	{
    		// The tree listener is removed while the tree reopens the saved product, so selection
    		// events from reactToProductOpened do not re-enter productSelectedForEditingViaTree.
    		// The editing selection is then set from the tree's own state.
    		this._registeredTree.removeListener(this);
    		this._registeredTree.reactToProductOpened(null, productThatWasSaved);
    		if ( !_registeredTree.isNodeCurrentlySelectedForEditing() )
    		{
    			_productSelectedForEditing = null;
    		}
    		else
    		{
        		_productSelectedForEditing = productThatWasSaved;
    		}
    		this._registeredTree.addListener(this);
    	}
    }
    
    
    @Override
    public void reactToEditorDisposal()
    {
    	// Only the reference is dropped, so later editor events are skipped through the null
    	// checks.
    	this._registeredEditor = null;
    }
    
    @Override
    public void reactToViewerDisposal(GraphGenViewerExplorerPlugIn disposedViewer)
    {
    	this.unregisterViewer(disposedViewer);
    }


	@Override
	public void reactToDefaultSettingsChangedInMemory()
	{
		if ( this._registeredThumbnailViewer != null )
		{
			_registeredThumbnailViewer.reactToDefaultSettingsChangedInMemory();
		}
		
		if ( this._registeredEditor != null )
		{
			_registeredEditor.argumentsChanged();
		}
		
		
	}

	@Override
	public void reactToDefaultSettingsPotentiallyChangedInDatabase()
	{
		
		if ( !areSettingsCurrentlyBeingChanged() )
		{
			// The reload prompt is skipped while a settings dialog is open in the tree or the
			// thumbnail viewer.
			GraphGenSettingsController.checkSettingsInDatabaseAndQueryUserForReload(_registeredTree, true);
		}
		
	}

	@Override
	public void reactToDataSetsUploaded()
	{
		GraphGenSettingsController.reactToDataSetsUploaded();
	}
	
	
	@Override
	public void reactToReinitializedConnection()
	{
		LOG.info("The connection to the PI-service was reestablished.  Reloading locations list " +
				"and list of products and settings, and rebuild all open plug-in panels...");
		
		//Clear any previously acquired time series:
		GraphGenFewsPiServiceMemory.clearPreviouslyAcquiredFilterTimeSeriesCache();
		
		//Reload the locations.
		GraphGenFewsPiServiceProvider.reinitializeLocations(false);

		//Check for updates to the products.
		GraphGenFewsPiServiceProvider.reinitializePreloadedAllProductsInfo(false);
		
		//Reinitialize the settings.
		GraphGenSettingsController.checkSettingsInDatabaseAndQueryUserForReload(null, false);
		
		//Reset the segment and system time.
		GraphGenFewsPiServiceProvider.resetActiveSegmentId();
		GraphGenFewsPiServiceProvider.resetSystemTime();
		
		// The panels are refreshed only after locations, products, settings, segment and system
		// time have all been reloaded, so they read the reloaded state.
		if ( this._registeredTree != null )
		{
			_registeredTree.refreshTree();
		}
		
		if ( this._registeredThumbnailViewer != null )
		{
			_registeredThumbnailViewer.refreshThumbnailDisplay();
		}
		
		if ( this._registeredEditor != null )
		{
			_registeredEditor.argumentsChanged();
		}
		
		for ( int i = _registeredViewers.size() - 1; i >= 0; i-- )
    	{
			this._registeredViewers.get(i).refreshDisplayIfNotLocked(true);
    	}
		
		LOG.info("Done reloading list of products and settings and rebuilding all open panels.");
	}
	
	@Override
	public void reactToDatasetsInDatabaseUpdated()
	{
		LOG.info("Either the system time has changed or the products in the database have changed" +
				"(synchronization?).  Reloading locations and list of products and updating appropriately...");
		
		//Clear any previously acquired time series:
		GraphGenFewsPiServiceMemory.clearPreviouslyAcquiredFilterTimeSeriesCache();
		
		//Get changes to the settings:
		GraphGenSettingsController.reactToDatasetsInDatabaseUpdated();

		//Check for updates to the products and locations:
		GraphGenFewsPiServiceProvider.reinitializePreloadedAllProductsInfo(true);
		GraphGenFewsPiServiceProvider.reinitializeLocations(true);
		
		
		LOG.info("Done reloading list of products and performing updates.");
	}
	
	@Override
	public void reactToPossiblyChangedSegmentOrSystemTime()
	{
		//Refresh the thumbnails for the most recent time and segment.
		GraphGenFewsPiServiceProvider.resetActiveSegmentId();
		GraphGenFewsPiServiceProvider.resetSystemTime();
		
		Date currentFewsSystemTime = GraphGenFewsPiServiceProvider.getSystemTime();
		String currentFewsSegmentId = GraphGenFewsPiServiceProvider.getActiveSegmentId();

		// Panels refresh only when the system time or the active segment differs from the values
		// last seen. Both remembered values start null.
		if ( !GeneralTools.checkForFullEqualityOfObjects(currentFewsSystemTime, _mostRecentSystemTime ) ||
    		 !StringTools.checkForFullEqualityOfStrings(currentFewsSegmentId, _mostRecentSegmentId, true) )
    	{
			
			LOG.info("Either active segment or system time has changed.  Refreshing thumbnails, editor, and viewer...");

			if ( this._registeredEditor != null )
			{
				this._registeredEditor.argumentsChanged();	
			}
			
			// Viewers are refreshed directly only when no thumbnail viewer is showing.
			// reactToThumbnailsRefreshing forwards thumbnail refreshes to the viewers.
			if ( this._registeredThumbnailViewer == null || !this._registeredThumbnailViewer.isShowing() )
			{
				
				for ( int i = _registeredViewers.size() - 1; i >= 0; i-- )
		    	{
					_registeredViewers.get(i).refreshDisplayIfNotLocked(true);
		    	}
				
			}
			
			if ( this._registeredThumbnailViewer != null )
			{
				_registeredThumbnailViewer.refreshThumbnailDisplay();
			}
			
			// The remembered values change only after every refresh above has finished. If a
			// refresh throws, the next call sees a change again and retries.
			_mostRecentSystemTime = currentFewsSystemTime;
			_mostRecentSegmentId = currentFewsSegmentId;
			LOG.info("Done refreshing due to segment or system time change.");
    	}
		
	}

	@Override
	public void reactToLocationsListRefreshed()
	{
		
		if ( this._registeredThumbnailViewer != null )
		{
			_registeredThumbnailViewer.refreshThumbnailDisplay();
		}
		
		if ( this._registeredEditor != null )
		{
			_registeredEditor.argumentsChanged();
		}
		
		for ( int i = _registeredViewers.size() - 1; i >= 0; i-- )
    	{
			this._registeredViewers.get(i).refreshDisplayIfNotLocked(true);
    	}
		
	}
    
    public static void initializeLoggerForAppender(Level level, Appender appender)
    {
    	// The "ohd.hseb" logger covers every logger below that package. Turning additivity off
    	// stops its messages from also reaching root appenders.
    	Logger graphgenLogger = Logger.getLogger("ohd.hseb");
    	graphgenLogger.addAppender(appender);
    	graphgenLogger.setLevel(level);
    	graphgenLogger.setAdditivity(false);
    }
    
    public static void removeLoggerForAppender(Appender appender)
    {
    	Logger.getLogger("ohd.hseb").removeAppender(appender);
    }
    
    

    public static void initializeLoggerForGUI()
    {
    }
    
    public static void initializeLoggerForGUIDebugging()
    {
    	// The flag stops repeated calls from adding another appender, which would log each message
    	// twice.
    	if ( ! _hasGUILoggerBeenInitialized )
    	{
    		Logger graphgenLogger = Logger.getLogger("ohd.hseb");
    		GraphGenConductorLogAppender appender = new GraphGenConductorLogAppender();
    		graphgenLogger.addAppender(appender);
    		graphgenLogger.setAdditivity(false);
        	graphgenLogger.setLevel(Level.INFO);
            _hasGUILoggerBeenInitialized = true;    		
    	}
    }
    
    /**
     * Turns on logging output to the console.
     */
    public static void initializeLoggerToOutputToConsole()
    {
    	 // Each call adds another console appender to the root logger. Loggers under "ohd.hseb"
    	 // with additivity turned off do not write to it.
    	 BasicConfigurator.configure();
    }

    /**
     * Retrieves the single instance of the database manager.
     * @return  reference to single instance
     */
    public static ProductDBManager retrieveGlobalProductDBManager(Component parentForErrorMessage)
    {
        // The manager is created lazily. If creation fails, the field stays null, so the next call
        // tries again and shows the error dialog again.
        if ( GLOBAL_DB_MGR == null )
        {
            try
            {
                GLOBAL_DB_MGR = new ProductDBManager();
            }
            catch(ProductDBManagerException e)
            {
                LOG.warn("Unable to open product database manager: " + e.getMessage());
                JOptionPane.showMessageDialog(parentForErrorMessage, 
                        "Unable to access CHPS PI-service.", 
                        "Cannot Connect to Database", 
                        JOptionPane.ERROR_MESSAGE);
            	// A null return means the manager could not be opened. The error has already been
            	// shown to the user.
            	return null;
            }
        }
        
        return GLOBAL_DB_MGR;
    }
    
    
    /**
     * Retrieves and displays the global database manager.
     * @param owner  owner listener.
     * @return the product db manager of retrieveGlobalProductDBManager if successful, or null if not
     */
    public static ProductDBManager displayGlobalProductDBManager(Component parent, ProductDBManagerListener owner, String actionButtonTextOrNullForNone)
    {
        ProductDBManager mgr = retrieveGlobalProductDBManager(parent);
        
        if ( mgr != null )
        {
        	if (owner != null)
            {
        		mgr.addListener(owner);
            }
        	
            // The owner must be a Component or null, otherwise the cast throws ClassCastException.
            // A null owner centers the manager on the screen.
            mgr.setLocationRelativeTo((Component)owner);
            
            mgr.setActionButtonText(actionButtonTextOrNullForNone);
            // The action button is shown only when button text is given.
            mgr.setActionButtonVisibility(actionButtonTextOrNullForNone != null); 
            
            mgr.setVisible(true);
            mgr.toFront();
            
        }
        
        return mgr;
    }
    
    public static void main(String[] args)
    {
    	GraphGenTreeExplorerPlugIn tree = new GraphGenTreeExplorerPlugIn();
    	tree.run(null, null);
    	JFrame treeFrame = new JFrame();
    	treeFrame.add(tree);
    	treeFrame.setSize(new Dimension(200,800));
    	treeFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	treeFrame.setVisible(true);
    	
    	GraphGenEditorExplorerPlugIn editor = new GraphGenEditorExplorerPlugIn();
    	editor.run(null, null);
    	JFrame editorFrame = new JFrame();
    	editorFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	editorFrame.setSize(new Dimension(1000,750));
    	editorFrame.setContentPane(editor);
    	editorFrame.setVisible(true);
    	
    	GraphGenThumbnailExplorerPlugIn thumbnailPlugIn = new GraphGenThumbnailExplorerPlugIn();
    	// The thumbnails show the active segment of the PI service. Every thumbnail selection of a
    	// product opens a new viewer frame; the viewer registers itself with the conductor.
    	thumbnailPlugIn.run(null, null);
    	thumbnailPlugIn.setVisible(true);
    	thumbnailPlugIn.addListener(
				new GraphGenThumbnailPanelListener()
				{
					
					@Override
					public void reactToThumbnailsRefreshing()
					{
						// Do Nothing.  
						
					}
					
					@Override
					public void reactToActiveSegmentPossiblyChanged()
					{
						// Do Nothing.
						
					}
					
					@Override
					public void productSelectedForViewingViaThumbnails(
							ProductInfo product, GraphicsGeneratorEngine engine)
					{
						// A refresh clears the selection with a null product; that opens no viewer.
						if (product == null)
						{
							return;
						}
						GraphGenViewerExplorerPlugIn viewer = new GraphGenViewerExplorerPlugIn();
						viewer.run(null, null);
						JFrame viewerFrame = new JFrame();
						viewerFrame.add(viewer);
						viewerFrame.setSize(new Dimension(1000,750));
						viewerFrame.setVisible(true);
						
					}
				});
    	JFrame thumbFrame = new JFrame();
    	thumbFrame.add(thumbnailPlugIn);
    	thumbFrame.setSize(new Dimension(200,800));
    	thumbFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	thumbFrame.setVisible(true);
    }
	
}
