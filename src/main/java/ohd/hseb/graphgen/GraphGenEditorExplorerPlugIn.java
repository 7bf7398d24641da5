package ohd.hseb.graphgen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import nl.wldelft.fews.gui.explorer.FewsEnvironment;
import nl.wldelft.fews.gui.explorer.FewsExplorerPlugin;
import nl.wldelft.fews.system.data.config.GlobalProperties;

import ohd.hseb.charter.ChartEngineChartPanel;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.ThresholdParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.gui.ParametersPanel;
import ohd.hseb.graphgen.gui.ParametersPanelListener;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.gui.ProductInformationToolBarPanel;
import ohd.hseb.graphgen.gui.ProductInformationToolBarPanelListener;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.gui.about.AboutDialog;
import ohd.hseb.hefs.utils.gui.about.AboutFile;
import ohd.hseb.hefs.utils.gui.mydoggy.OHDMyDoggyMultiSplitContentManagerUI;
import ohd.hseb.hefs.utils.gui.mydoggy.OHDMyDoggyToolWindowManager;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.util.misc.HStopWatch;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jfree.chart.JFreeChart;
import org.noos.xing.mydoggy.AggregationPosition;
import org.noos.xing.mydoggy.ContentManager;
import org.noos.xing.mydoggy.MultiSplitConstraint;
import org.noos.xing.mydoggy.MultiSplitContentManagerUI;
import org.noos.xing.mydoggy.TabbedContentManagerUI;
import org.noos.xing.mydoggy.TabbedContentUI;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

/**
 * class for handling GraphGen Editor from within FEWS explorer.
 */
@AboutFile( "version/graphgen_config.xml" )
public class GraphGenEditorExplorerPlugIn extends JPanel implements ParametersPanelListener,
                                                                      ProductInformationToolBarPanelListener, ActionListener, FewsExplorerPlugin {
    private static final Logger LOG = Logger.getLogger( GraphGenEditorExplorerPlugIn.class );

    private static final long serialVersionUID = 1L;

    private final ProductInformationToolBarPanel _productInformationPanel = new ProductInformationToolBarPanel( this );

    private ParametersPanel _parametersPanel;

    private final JPanel _fullChartDisplayPanel = new JPanel( new BorderLayout() );

    private final JPanel _statusDisplayPanel = new JPanel( new BorderLayout() );

    private final JToolBar _toolBar = new JToolBar();

    private final JButton _argumentsButton = HSwingFactory.createJButtonWithIcon( "hefsIcons/argumentsGood.png", "Manage Product Arguments", this );

    private final JButton _aboutButton = AboutDialog.createAboutDialogButton( this, "About Graphics Generator" );

    private final JButton _helpButton = HSwingFactory.createJButtonWithIcon( "hefsIcons/helpIcon.png", "Help", null );

    private final List<GraphGenEditorPanelListener> _listeners = new ArrayList<GraphGenEditorPanelListener>();

    private boolean _alive;

    /**
     * create GraphGenEditorExplorerPlugIn to edit whatever product is currently
     * selected for editing by the GraphGenConductor.
     */
    public GraphGenEditorExplorerPlugIn() {
        ProductInfo selectedProduct = GraphGenConductor.GLOBAL_CONDUCTOR.getProductSelectedForEditing();
        // Parameters are installed before any product is opened, so the editor has a parameter set
        // even when no product is selected or opening it fails.
        this._productInformationPanel.setupPanelForExternallyProvidedParameters( new GraphicsGeneratorProductParameters() );

        if( selectedProduct != null ) {
            try {
                this._productInformationPanel.reactToProductOpened( null, selectedProduct );
            }
            catch( Exception e ) {
                // A failed open is only printed, and construction carries on with the empty
                // parameters.
                System.out.println( "Failed to retrieve product parameters: " + e.getMessage() );
            }
        }

        // createDisplay builds _parametersPanel, so it must run before the refresh and status
        // calls below, which all dereference that panel.
        createDisplay();
        GraphGenConductor.GLOBAL_CONDUCTOR.registerEditor( this );

        // refresh everything so that is is displayed.
        refreshFullChart();
        // The snapshot is taken after the chart refresh so that the state just loaded becomes the
        // baseline dispose compares against when asking to save.
        this._productInformationPanel.copyOriginalParametersFromCurrent();
        refreshCurrentStatusDisplay();
        this._parametersPanel.checkStatusOfAllTabbedPanesAndUpdateGUI();
    }

    /**
     * create GraphGenEditorExplorerPlugIn based off provided
     * GraphicsGeneratorProductParameters
     * 
     * @param gpboxParameters not null
     */
    public GraphGenEditorExplorerPlugIn( GraphicsGeneratorProductParameters gpboxParameters ) {
        this._productInformationPanel.setupPanelForExternallyProvidedParameters( gpboxParameters );
        createDisplay();

        // refreshFullChart only reads getCentralEngine, so the engine is built here first from the
        // supplied parameters.
        this._parametersPanel.updateCentralEngine( true );
        this._parametersPanel.checkStatusOfAllTabbedPanesAndUpdateGUI();
        refreshFullChart();
        GraphGenConductor.GLOBAL_CONDUCTOR.registerEditor( this );

        this._productInformationPanel.copyOriginalParametersFromCurrent();
        refreshCurrentStatusDisplay();
    }

    private void createDisplay() {
        // Called once from each constructor. A second call would register this listener again on
        // the information panel.
        this._productInformationPanel.addListener( this );
        setupToolBar();

        // The parameters panel is built from whatever parameters the information panel holds now,
        // so those must be set before this call.
        this._parametersPanel = new ParametersPanel( getProductParameters() );
        this._parametersPanel.addParametersPanelListener( this );
        removeAll();
        setLayout( new BorderLayout() );
        add( this._toolBar, BorderLayout.NORTH );
        add( createMyDoggyDisplayPanel(), BorderLayout.CENTER );

    }

    private void setupToolBar() {
        this._toolBar.removeAll();
        this._productInformationPanel.addComponentsToToolBar( this._toolBar );

        this._toolBar.addSeparator();
        this._toolBar.add( this._argumentsButton );
        this._toolBar.add( Box.createHorizontalGlue() );
        this._toolBar.add( this._aboutButton );
        this._toolBar.add( this._helpButton );
        // The help button was created without a listener, unlike the arguments button. Each call
        // of this method adds this listener again, so it runs once per instance, from
        // createDisplay.
        this._helpButton.addActionListener( this );
        this._toolBar.setFloatable( false );

    }

    private Component createMyDoggyDisplayPanel() {
        MyDoggyToolWindowManager myDoggyToolWindowManager = new OHDMyDoggyToolWindowManager();
        MyDoggyToolWindowManager _toolWindowManager = myDoggyToolWindowManager;

        ContentManager contentManager = _toolWindowManager.getContentManager();

        // =====> Set MultiSplit ContentUI

        MultiSplitContentManagerUI contentManagerUI = new OHDMyDoggyMultiSplitContentManagerUI();
        contentManager.setContentManagerUI( contentManagerUI );
        // The order of addContent fixes the indices 0, 1 and 2 used for placement and for the
        // content UI setup below. Status goes right of Parameters, and Chart goes below Status.
        contentManager.addContent(
                "Parameters",
                "Parameters Editing Panel",
                null,
                this._parametersPanel,
                "Specify parameters to construct an X-Y chart",
                new Object[] { new MultiSplitConstraint( AggregationPosition.LEFT ) } );
        contentManager.addContent( "Status",
                                   "Current Status Display Panel",
                                   null,
                                   this._statusDisplayPanel,
                                   "Displays status for current active tabbed panel",
                                   new Object[] { new MultiSplitConstraint( contentManager.getContent( 0 ),
                                                                            AggregationPosition.RIGHT ) } );
        contentManager.addContent( "Chart",
                                   "Full Chart Display Panel",
                                   null,
                                   this._fullChartDisplayPanel,
                                   "Displays constructed product",
                                   new Object[] { new MultiSplitConstraint( contentManager.getContent( 1 ),
                                                                            AggregationPosition.BOTTOM ) } );
        contentManagerUI.setTabPlacement( TabbedContentManagerUI.TabPlacement.TOP );
        contentManagerUI.setShowAlwaysTab( false );

        TabbedContentUI contentUI;

        // =====> Content Manager UI

        // Content0 <parameters> TabbedContentUI
        contentUI = (TabbedContentUI)_toolWindowManager.getContentManager().getContent( 0 ).getContentUI();
        // Parameters stays docked while Status and Chart can be detached. None of them can be
        // closed or minimized, and the empty popup menus give their tabs no context actions.
        contentUI.setDetachable( false );
        contentUI.setCloseable( false );
        contentUI.setMinimizable( false );
        contentUI.getContent().setPopupMenu( new JPopupMenu() );

        // Content1 <status> TabbedContentUI
        contentUI = (TabbedContentUI)_toolWindowManager.getContentManager().getContent( 1 ).getContentUI();
        contentUI.setDetachable( true );
        contentUI.setCloseable( false );
        contentUI.setMinimizable( false );
        contentUI.getContent().setPopupMenu( new JPopupMenu() );

        // Content2 <chart> TabbedContentUI
        contentUI = (TabbedContentUI)_toolWindowManager.getContentManager().getContent( 2 ).getContentUI();
        contentUI.setDetachable( true );
        contentUI.setCloseable( false );
        contentUI.setMinimizable( false );
        contentUI.getContent().setPopupMenu( new JPopupMenu() );

        // ===> ToolWindowManager UI
        // all toolWindows
        for( ToolWindow window : _toolWindowManager.getToolWindows() ) {
            window.setAvailable( true );
        }

        // The tool window manager is itself the Swing component placed in the center.
        return myDoggyToolWindowManager;
    }

    /**
     * get GraphicsGeneratorProductParameters currently builts from current parameters
     * in the editor
     * 
     * @return GraphicsGeneratorProductParameters built from current parameters
     *         in editor. Never null.
     */
    public GraphicsGeneratorProductParameters getProductParameters() {
        return this._productInformationPanel.getCurrentParameters();
    }

    /**
     * add listener to this editor
     * 
     * @param listener not null, avoids null check.
     */
    public void addListener( GraphGenEditorPanelListener listener ) {
        this._listeners.add( listener );
    }

    /**
     * remove listener from this editor, does nothing if is not found
     * 
     * @param listener listener to remove.
     */
    public void removeListener( GraphGenEditorPanelListener listener ) {
        this._listeners.remove( listener );
    }

    /**
     * fire message that the product has changed to all listeners
     * 
     * @param product the product now being edited
     */
    private void fireProductChanged( ProductInfo product ) {
        // Listeners are called in registration order. The index loop reads size on each pass, so a
        // listener added during the call is also notified.
        for( int i = 0; i < this._listeners.size(); i++ ) {
            this._listeners.get( i ).reactToActiveEditedProductChanged( product );
        }
    }

    /**
     * update global arguments button on toolbar to reflect the current status
     * of arguments
     */
    private void updateGlobalArgumentsButtonToReflectStatusOfArguments() {
        // The returned list holds the arguments still unspecified, so an empty list shows the good
        // icon.
        UniqueGenericParameterList unspecifiedArguments = this._parametersPanel.areAllUsedArgumentsSpecified();
        if( unspecifiedArguments.getParameterCount() == 0 ) {
            this._argumentsButton.setIcon( SwingTools.loadImageIcon( "hefsIcons/argumentsGood.png" ) );
        }
        else {
            this._argumentsButton.setIcon( SwingTools.loadImageIcon( "hefsIcons/argumentsBad.png" ) );
        }
    }

    /**
     * fire dispose message to all listeners
     */
    private void fireDisposed() {
        for( int i = 0; i < this._listeners.size(); i++ ) {
            this._listeners.get( i ).reactToEditorDisposal();
        }
    }

    /**
     * is this editor editing the specified ProductInfo?
     * 
     * @param product to check
     * @return true if is editing the specified product, false otherwise
     */
    public boolean isEditingProduct( ProductInfo product ) {
        // Comparison is by key through isSameKey, not by identity. The current product is
        // dereferenced, so it must be non-null.
        return this._productInformationPanel.getCurrentProduct().isSameKey( product );
    }

    /*
     * *********************************************************************************
     * this section reacts with events from the GraphGenConductor
     * *********************************************************************************
     */
    /**
     * react to a product selected for editing. if the editor in question is
     * editing the product in question, then nothing happens.
     * 
     * @param product product selected for editing.
     */
    public void reactToProductSelectedForEditing( ProductInfo product ) {
        // A product with the same key as the one already open is not reopened.
        if( ( !isEditingProduct( product ) ) ) {
            this._productInformationPanel.reactToProductOpened( null, product );
        }
    }

    /**
     * react to a product that was just moved. If this editor was editing that
     * product, then essentially edit the newly moved product.
     * 
     * @param oldProduct product that just got renamed.
     * @param newProduct new name of the product
     */
    public void reactToProductMoved( ProductInfo oldProduct, ProductInfo newProduct ) {
        if( isEditingProduct( oldProduct ) ) {
            this._productInformationPanel.setNewProductInfo( newProduct );
            JOptionPane.showMessageDialog( this,
                                           "Product being edited was just renamed or moved.\nSegment id and product id have been updated.",
                                           "Product Renamed/Moved",
                                           JOptionPane.WARNING_MESSAGE );
        }

    }

    /**
     * react to templates being reimported. React to it by forcing a rebuild of all
     * products.
     */
    public void reactToTemplatesChanged() {
        // Order matters here. Remembered references are dropped before the engine rebuild, and the
        // original parameters are copied only after it, so the rebuild itself is not counted as an
        // unsaved change.
        this._parametersPanel.clearReferenceMemory();
        this._parametersPanel.updateCentralEngine( true );
        this._parametersPanel.updateReferencePanelDisplay();
        this._productInformationPanel.copyOriginalParametersFromCurrent();
        refreshCurrentStatusDisplay();
        refreshFullChart();
        revalidate();
    }

    /**
     * react to this product being deleted, either via an import or via the
     * interface. The user chooses between closing the editor and resetting the
     * product id to be empty.
     */
    public void reactToCurrentProductDeleted() {
        // The dialog is parented on the conductor's registered editor, which is not necessarily
        // this one. Yes hides and disposes, which may prompt to save. No keeps the segment id and
        // sets the product id to "".
        int option = JOptionPane.showConfirmDialog( GraphGenConductor.GLOBAL_CONDUCTOR.getRegisteredEditor(),
                                                    "Currently opened product was just deleted, either via an import \n" +
                                                    "or via the interface making the current product id invalid.\n\n" +
                                                    "Do you want to close the editor?  \n" +
                                                    "If you click no, the product id will be reset to be empty.",
                                                    "Refresh Product?",
                                                    JOptionPane.YES_NO_OPTION );
        if( option == JOptionPane.YES_OPTION ) {
            setVisible( false );
            dispose();
        }
        else {
            String segmentId = this._productInformationPanel.getCurrentProduct().getSegmentId();
            this._productInformationPanel.setNewProductInfo( new ProductInfo( "", segmentId ) );
        }

    }

    /**
     * react to import of set of products. If the currently edited product was one of
     * the imported products, the user is prompted for a refresh, as the current
     * editor
     * has been essentially superseded by the reimport.
     * 
     * @param productsImported imported products.
     */
    public void reactToProductsImported( AllProductsInfo productsImported ) {
        // see if products were imported that correspond to the current product.
        // if they were prompt for a refresh.

        ProductInfo matchingProduct = productsImported.findMatchingProductInfo( this._productInformationPanel.getCurrentProduct() );
        // A match means the open product was among those imported. Yes reopens it from the import,
        // while No only swaps in the imported ProductInfo without reopening. Templates are rebuilt
        // only when no match was found.
        if( matchingProduct != null ) {
            int option = JOptionPane.showConfirmDialog( GraphGenConductor.GLOBAL_CONDUCTOR.getRegisteredEditor(),
                                                        "Currently opened product was just updated in the database.\n" +
                                                        "Do you want to reload the product from the database, potentially losing changes?",
                                                        "Reload Product?",
                                                        JOptionPane.YES_NO_OPTION );
            if( option == JOptionPane.YES_OPTION ) {
                this._productInformationPanel.reactToProductOpened( null, matchingProduct );
            }
            else {
                this._productInformationPanel.setCurrentProduct( matchingProduct );
            }
        }
        else if( productsImported.areThereAnyTemplates() ) {
            // else rebuild the products, as templates may have changed
            reactToTemplatesChanged();
        }
    }

    /**
     * react to the product being loaded , (meaning the current parameters in the
     * GraphGenProductParametersPanel were updated without changing the underlying
     * ProductInfo)
     */
    @Override
    public void reactToProductLoaded() {
        // update panel parameters (most importantly, update the list of template
        // parameters to edit)
        this._parametersPanel.setProductParametersAndUpdateDisplay( getProductParameters() );

        this._productInformationPanel.copyOriginalParametersFromCurrent(); // mark
        // changes
        // saved,
        // as
        // parameters
        // are
        // freshly
        // read
        // from
        // file.
        fireProductChanged( this._productInformationPanel.getCurrentProduct() );
    }

    /**
     * react to the product being saved to the database, probably by pressing the
     * save button. This reaction is simply to notify other panels
     * that the product has been saved to the database.
     */
    @Override
    public void reactToProductSaved() {
        fireProductChanged( this._productInformationPanel.getCurrentProduct() );
    }

    /**
     * refresh the current status display but making sure to remember whether the
     * status display table is showing. All data is newly
     * computed from other panels (i.e. this refresh will take some time).
     */
    @Override
    public void refreshCurrentStatusDisplay() {
        LOG.info( "EDITOR: Refreshing current status display..." );
        HStopWatch timer = new HStopWatch();
        timer.start();
        // remember status panel table display
        boolean showTable = false;
        // Table visibility is read from the old panel before removeAll, so the rebuilt status
        // panel keeps the user's choice. An error pane or an empty panel yields a hidden table.
        if( ( this._statusDisplayPanel != null ) &&
            ( this._statusDisplayPanel.getComponentCount() > 0 ) &&
            ( this._statusDisplayPanel.getComponent( 0 ) instanceof ChartEngineChartPanel ) ) {
            showTable = ( (ChartEngineChartPanel)( (ChartEngineChartPanel)this._statusDisplayPanel.getComponent( 0 ) ) ).isTableShowing();
        }

        this._statusDisplayPanel.removeAll();

        try {
            this._statusDisplayPanel.add( this._parametersPanel.getCurrentStatusDisplayPanel( showTable ), BorderLayout.CENTER );
        }
        catch( ParametersPanelTabbedPaneException e ) {
            // display the failure message in place of the status panel
            JScrollPane badResultsScrollArea = new JScrollPane();
            String headerMessage = "Failed to Update Status Panel:";
            // Line breaks become <br> because the message is shown in an HTML error pane.
            String errMessage = e.getMessage().replaceAll( "\n", "<br>" );
            badResultsScrollArea.setViewportView( HSwingFactory.createErrorMessagePane( "Failed to Update Status Panel:",
                                                                                        errMessage ) );
            this._statusDisplayPanel.add( badResultsScrollArea, BorderLayout.CENTER );
        }

        // refresh GUI to be consistent with new panel
        this._statusDisplayPanel.setVisible( false );
        this._statusDisplayPanel.setVisible( true );
        // Every refresh ends by updating the arguments button, so its icon follows the latest
        // parameters.
        updateGlobalArgumentsButtonToReflectStatusOfArguments();
        timer.stop();
        LOG.info( "EDITOR: Done refreshing current status display in " + timer.getElapsedMillis() + " msec." );
    }

    /**
     * refresh full chart display, which includes recreating the engine from the
     * current parameters. Can take some time.
     */
    @Override
    public void refreshFullChart() {
        LOG.info( "EDITOR: Refreshing full chart display..." );
        HStopWatch timer = new HStopWatch();
        timer.start();
        // remember if chart table is being displayed or not
        boolean showTable = false;
        if( ( this._fullChartDisplayPanel != null ) &&
            ( this._fullChartDisplayPanel.getComponentCount() > 0 ) &&
            ( this._fullChartDisplayPanel.getComponent( 0 ) instanceof ChartEngineChartPanel ) ) {
            showTable = ( (ChartEngineChartPanel)( (ChartEngineChartPanel)this._fullChartDisplayPanel.getComponent( 0 ) ) ).isTableShowing();
        }
        this._fullChartDisplayPanel.removeAll();
        try {
            GraphicsGeneratorEngine engine = this._parametersPanel.getCentralEngine();

            // A missing chart engine is turned into an exception so it lands in the same error
            // pane as any other build failure.
            if( engine.getChartEngine() == null ) {
                throw new Exception( "Chart was not successfully constructed." );
            }
            JFreeChart chart = engine.buildJFreeChart();
            // build chart panel and tell it where table should be shown or not.
            JPanel chartPanel = ChartToolsAndConstants.createPanelForChartAndEngine( chart, engine.getChartEngine(), showTable );
            this._fullChartDisplayPanel.add( chartPanel, BorderLayout.CENTER );
        }
        catch( Exception e ) {
            String headerMessage = "Failed to Update Full Chart:";
            String errMessage = "";
            if( e.getMessage() != null ) {
                errMessage += e.getMessage().replaceAll( "\n", "<br>" );
            }

            JScrollPane badResultsScrollArea = new JScrollPane();
            badResultsScrollArea.setViewportView( HSwingFactory.createErrorMessagePane( "Failed to Update Full Chart:",
                                                                                        errMessage ) );
            this._fullChartDisplayPanel.add( badResultsScrollArea, BorderLayout.CENTER );
        }

        // refresh GUI to be consistent with new panel
        this._fullChartDisplayPanel.revalidate();
        updateGlobalArgumentsButtonToReflectStatusOfArguments();
        timer.stop();
        LOG.info( "EDITOR: Done refreshing full chart display in " + timer.getElapsedMillis() + "msec." );
    }

    /**
     * handles the arguments button, which opens the global arguments dialog, and
     * the help button, which opens the help file.
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
        if( e.getSource() == this._argumentsButton ) { // use action listener for
            // button here...
            this._parametersPanel.showCustomizeGlobalArgumentsDialog();
            updateGlobalArgumentsButtonToReflectStatusOfArguments();
        }
        else if( e.getSource() == this._helpButton ) { // use action listener for
            // button here...
            try {
                // The help PDF is expected in the directory named by the BIN_DIR global property.
                File helpFile = new File( GlobalProperties.get( "BIN_DIR" ) + "/GraphicsGeneratorHelp.pdf" );
                if( !helpFile.exists() ) {
                    JOptionPane.showMessageDialog( this, "Help file " + helpFile.getAbsolutePath() + " does not exist.",
                                                   "Cannot Find Help File!",
                                                   JOptionPane.ERROR_MESSAGE );
                }
                else {
                    // open the help file with the system's associated viewer
                    Desktop.open( helpFile );
                }
            }
            catch( Exception exception ) {
                exception.printStackTrace();
            }

        }
    }

    public boolean isAlive() {
        return this._alive;
    }

    public void run( FewsEnvironment arg0, String arg1 ) {
        // run only marks the editor alive, which enables the save prompt in dispose.
        this._alive = true;

    }

    public void toFront() {}

    public void dispose() {
        // The save prompt appears only between run and the first dispose. _alive is cleared before
        // listeners hear of the disposal, so a second dispose skips the prompt but still notifies
        // listeners.
        if( isAlive() ) {
            this._productInformationPanel.checkForChangesAndPromptUserForSave( this, "Editor has been closed.", false );
        }
        this._alive = false;
        fireDisposed();
    }

    /**
     * rebuild everything with client-specified arguments from the top toolbar.
     */
    @Override
    public void argumentsChanged() {
        // Argument memory is cleared before the engine rebuild so the new arguments are used. Both
        // displays refresh only after the parameters panel has reacted.
        this._parametersPanel.getArgumentsProcessor().clearMemory();
        this._parametersPanel.updateCentralEngine( true );
        this._parametersPanel.reactToArgumentsChanged();
        refreshCurrentStatusDisplay();
        refreshFullChart();

    }

    /*
     * *******************************************************************************************************
     * test code beyond this point
     * *******************************************************************************************************
     */

    /**
     * reads test parameters from file, adds a threshold and displays the editor
     * built from them in a frame.
     * 
     * @param args no arguments of importance.
     */
    public static void main( String[] args ) {

        // Standalone test. A read failure is printed, and the frame still opens with default
        // parameters.
        GraphGenConductor.initializeLoggerForGUIDebugging();

        GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();
        GenericXMLReadingHandler reader = new GenericXMLReadingHandler( parameters );

        try {
            reader.readXMLFromFile( new File( "testdata/graphicsGenerator/params5.xml" ) );
        }
        catch( Exception e ) {
            System.out.println( "Unexpected exception " + e.getClass().getName() + ": " + e.getMessage() );

        }

        // The test threshold starts at 4.0 with a null end string.
        ThresholdParameters parms = new ThresholdParameters( "TESTING ID" );
        parms.setupDefaultParameters();
        parms.setNumericalAxisValueStartStr( "4.0" );
        parms.setNumericalAxisValueEndStr( null );
        parms.setVisible( true );
        parameters.getTemplateParameters().getChartDrawingParameters().getThresholdList().addThreshold( parms );
        GraphGenEditorExplorerPlugIn panel = new GraphGenEditorExplorerPlugIn( parameters );

        JFrame frame = new JFrame();
        // Closing the frame exits the JVM without calling dispose. run is never called here
        // either, so no save prompt appears.
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setSize( new Dimension( 1000, 750 ) );
        frame.setContentPane( panel );

        frame.setVisible( true );

    }

}
