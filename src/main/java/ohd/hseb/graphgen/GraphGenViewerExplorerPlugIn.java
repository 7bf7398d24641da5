package ohd.hseb.graphgen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import nl.wldelft.fews.gui.explorer.FewsEnvironment;
import nl.wldelft.fews.gui.explorer.FewsExplorerPlugin;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.tools.ColorTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.hefs.utils.jobs.HJobManager;
import ohd.hseb.hefs.utils.jobs.JobListener;

import org.jfree.chart.JFreeChart;

/**
 * A viewer panel for GraphGen products, displaying the product selected in
 * the thumbnails or, failing that, in the tree.
 */
public class GraphGenViewerExplorerPlugIn extends JPanel implements FewsExplorerPlugin, ActionListener, JobListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Button toggling whether the viewer is locked.
     */
    private final JButton _lockedStateChangedButton = HSwingFactory.createJButtonWithIcon("hefsIcons/lock_open.png", 
                                                                                          "Lock/Unlock Viewer",
                                                                                          this);                                                                                                                        
    
    private final JToolBar _toolBar = new JToolBar();
    
    /**
     * Text naming where the viewed product was selected (thumbnails or tree),
     * and the label showing it.
     */
    private String _viewedProductSourceText = "none";
    /**
     * Relies on the string field above being initialized first. The text gains its "Source:"
     * prefix at the first refresh.
     */
    private final JLabel _viewedProductSourceLabel = new JLabel(_viewedProductSourceText);

    /**
     * Is the viewer locked?
     */
    private boolean _locked = true;

    /**
     * Is the viewer running and not yet disposed?
     */
    private boolean _alive;

    /**
     * the current product used by the viewer
     */
    private ProductInfo _currentViewedProduct = null;
    
    /**
     * The chart most recently built.
     */
    private JFreeChart _constructedChart = null;
    
    /**
     * The engine used for building the chart.
     */
    private GraphicsGeneratorEngine _engine = null;
    
    /**
     * job manager for the job which builds the displayed chart
     */
    private final HJobManager _refreshJobManager = new HJobManager(this);
    
    private final List<GraphGenViewerPanelListener> _listeners = new ArrayList<GraphGenViewerPanelListener>();
    
    /**
     * Prefers the product selected in the thumbnails over the one selected in the tree. The
     * display is built before the first refresh because the refresh replaces its center panel, and
     * this first refresh ignores the lock.
     */
    public GraphGenViewerExplorerPlugIn()
    {
        _currentViewedProduct = GraphGenConductor.GLOBAL_CONDUCTOR.getProductSelectedForViewing();
        
        if(_currentViewedProduct == null)
        {
            _currentViewedProduct = GraphGenConductor.GLOBAL_CONDUCTOR.getProductSelectedForEditing();
        }
        
        createDisplay();
        refreshDisplayEvenIfLocked(false);
        GraphGenConductor.GLOBAL_CONDUCTOR.registerViewer(this);
    }
    

    public void createDisplay()
    {
        _toolBar.setFloatable(false);

        _toolBar.add(_lockedStateChangedButton);
        
        _toolBar.add(HSwingFactory.createFillerJPanel(ColorTools.TRANSPARENT));
        
        _toolBar.add(_viewedProductSourceLabel);
        
        // Needed because the button is created with the open-lock icon while the viewer starts
        // locked.
        updateLockedButton();
        
        setLayout(new BorderLayout());

        add(_toolBar, BorderLayout.NORTH);

        // Placeholder, replaced by clearAndDisplayPanel once a message or chart is shown.
        add(new BufferJPanel(), BorderLayout.CENTER);
    }

    /**
     * Re-reads the selection, preferring thumbnails over tree, and queues a job that builds its
     * chart. With nothing selected, only a message is shown and no job runs.
     */
    private void startRefreshJob(boolean forceReloadOfParameters)
    {
        _currentViewedProduct = GraphGenConductor.GLOBAL_CONDUCTOR.getProductSelectedForViewing();
        _viewedProductSourceText = "thumbnails";
        
        if(_currentViewedProduct == null)
        {
            _currentViewedProduct = GraphGenConductor.GLOBAL_CONDUCTOR.getProductSelectedForEditing();
            _viewedProductSourceText = "tree";
        }
        
        if(_currentViewedProduct != null)
        {
            _viewedProductSourceLabel.setText("Source: " + _viewedProductSourceText);
            RefreshViewerJob newJob = new RefreshViewerJob(_currentViewedProduct,
                                                           null,
                                                           GraphGenConductor.GLOBAL_CONDUCTOR.getEngineSelectedForViewing());
            newJob.setForceReloadOfParameters(forceReloadOfParameters);
            
            newJob.addListener(this);

            disableComponents();
            
            // Passes no cursor, so the wait cursor set next stays until a job callback restores
            // the default.
            displayMessageWindow("", "Building product '" + _currentViewedProduct.getProductId() +
                                 "' for segment " + _currentViewedProduct.getSegmentId() + "...");
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Only the newest request is built: a running job is cancelled and queued ones are
            // dropped.
            if(_refreshJobManager.isJobRunning())
            {
                _refreshJobManager.cancelRunningJob();
            }
            _refreshJobManager.addJobAndClearOtherWaitingJobs(newJob);
        }
        else
        {
            _viewedProductSourceText = "-none-";
            _viewedProductSourceLabel.setText("Source: " + _viewedProductSourceText);
            
            displayMessageWindow("Cannot Display GraphGen Viewer Panel:",
                                 "No product currently selected in thumbnails or via the tree\n" +
                                 "(thumbnails may be empty).");
        }

    }
    
    private void displayMessageWindow(String headerMessage, String bodyMessage)
    {
        clearAndDisplayMessagePanel(headerMessage,
                                    bodyMessage, null);
    }
    
    private void disableComponents()
    {
        _lockedStateChangedButton.setEnabled(false);
    }

    private void enableComponents()
    {
        _lockedStateChangedButton.setEnabled(true);
    }
    
    /**
     * The viewer will be refreshed with the currently selected product (for
     * instance, because the product has been updated in the tree), even if
     * this viewer is locked.
     */
    public void refreshDisplayEvenIfLocked(boolean forceReloadOfParameters)
    {
        startRefreshJob(forceReloadOfParameters);
    }
    
    /**
     * The viewer currently viewing this product will be refresh (for instance,
     * because the product has been updated in the tree, but only if this viewer
     * is NOT locked from updating.
     */
    public void refreshDisplayIfNotLocked(boolean forceReloadOfParameters)
    {
        if(!_locked)
        {
            startRefreshJob(forceReloadOfParameters);
        }
    }
    
    public void addListener(GraphGenViewerPanelListener listener)
    {
        _listeners.add(listener);
    }
    
    public void removeListener(GraphGenViewerPanelListener listener)
    {
        _listeners.remove(listener);
    }
    
    
    private void fireDisposed()
    {
        for(int i = 0; i < _listeners.size(); i ++)
        {
            _listeners.get(i).reactToViewerDisposal(this);
        }
    }
    
    /**
     * The viewer will refresh if the product passed in is being viewed in the
     * viewer.  This refresh happens even if the viewer is locked.
     * 
     * @param productSaved
     *                  product which may have changed and forced this viewer
     *                  to refresh
     */
    public void reactToPossiblyChangedProduct(ProductInfo productSaved)
    {
        // Refreshes even when locked and forces the parameters to reload.
        if(isViewingProduct(productSaved))
        {
            // TODO if the product has only had a comment change, then we could
            // just ask for the chart not be fully redrawn, just the comment
            // added!
            refreshDisplayEvenIfLocked(true);
        }
    }
    
    /**
     * False when nothing is viewed; otherwise products match by key.
     */
    public boolean isViewingProduct(ProductInfo product)
    {
        if(_currentViewedProduct == null)
        {
            return false;
        }
        
        return _currentViewedProduct.isSameKey(product);
    }
    
    /**
     * React to a new product or new engine being selected in the thumbnail
     * panel, the tree or for the engine manager.
     */
    public void reactToNewSelection()
    {
        ProductInfo productSelected =
                GraphGenConductor.GLOBAL_CONDUCTOR.getProductSelectedForViewing();
        
        if(productSelected == null)
        {
            productSelected =
                GraphGenConductor.GLOBAL_CONDUCTOR.getProductSelectedForEditing();
        }
        
        // Refreshes only when the selection differs from the viewed product or nothing is
        // selected, and even then only when unlocked.
        if(productSelected == null || !isViewingProduct(productSelected))
        {
            refreshDisplayIfNotLocked(true);
        }
    }
    
    public void reactToThumbnailsRefreshing()
    {
        // A locked viewer keeps its chart. Clearing the product here makes isViewingProduct false,
        // so product-change notices are ignored until the next refresh.
        if(!_locked)
        {
            _currentViewedProduct = null;
            _constructedChart = null;
            displayMessageWindow("Cannot Display GraphGen Viewer Panel:",
                                 "Waiting for thumbnails to refresh...");
            disableComponents();
        }
    }
    
    private void updateLockedButton()
    {
        if(_locked)
        {
            _lockedStateChangedButton.setIcon(SwingTools.loadImageIcon("hefsIcons/lock.png"));
        }
        else
        {
            _lockedStateChangedButton.setIcon(SwingTools.loadImageIcon("hefsIcons/lock_open.png"));
        }
    }
    
    private void gatherInformationFromJob(RefreshViewerJob job)
    {
        _constructedChart = job.getConstructedChart();
        _engine = job.getEngine();
    }
    
    private void clearAndDisplayMessagePanel(String headerMessage,
                                             String displayBodyMessage,
                                             Cursor cursor)
    {
        
        clearAndDisplayPanel(HSwingFactory.
                                 createErrorMessagePane(headerMessage, displayBodyMessage),
                             cursor);
    }
    
    /**
     * removeAll also drops the toolbar, so it is added back before the new center panel. The lock
     * button is re-enabled every time.
     */
    private synchronized void clearAndDisplayPanel(Component panel, Cursor cursor)
    {
        removeAll();

        // add all of the components back to the panel
        add(_toolBar, BorderLayout.NORTH);
        
        add(panel, BorderLayout.CENTER);

        enableComponents();
        
        if(cursor != null)
        {
            setCursor(cursor);
        }
    }

    /**
     * Only marks the viewer alive; the display was built in the constructor.
     */
    @Override
    public void run(FewsEnvironment environment, String arguments)
    {
        _alive = true;
    }

    @Override
    public boolean isAlive()
    {
        return _alive;
    }

    @Override
    public void toFront()
    {
    }

    @Override
    public void dispose()
    {
        // Cleared before listeners are told, so they see isAlive() as false.
        _alive = false;
        fireDisposed();
    }

    @Override
    public void processJobFailure(Exception exc, GenericJob theJob,
            boolean displayMessage)
    {
        // Only RefreshViewerJob instances are queued on this manager, so the cast holds.
        gatherInformationFromJob((RefreshViewerJob) theJob);
                
        String headerMessage = "Failed to display " + _viewedProductSourceText + " selected product " +
            _currentViewedProduct.getProductId() + " for segment " +
            _currentViewedProduct.getSegmentId() + ": ";
        String errMessage = exc.getMessage();
        
        clearAndDisplayMessagePanel(headerMessage,
                                    errMessage,
                                    Cursor.getDefaultCursor());
        
        revalidate();
    }

    @Override
    public void processSuccessfulJobCompletion(GenericJob theJob)
    {
        gatherInformationFromJob((RefreshViewerJob) theJob);
        
        JPanel chartPanel = ChartToolsAndConstants.
                createPanelForChartAndEngine(_constructedChart, _engine.getChartEngine(), false);
        
        clearAndDisplayPanel(chartPanel, Cursor.getDefaultCursor());
        
        // Needed because the panel's children changed after it was shown.
        revalidate();
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        if(arg0.getSource() == _lockedStateChangedButton)
        {
            // Unlocking refreshes at once with the current selection; locking only changes the
            // icon.
            _locked = ! _locked;
            updateLockedButton();

            refreshDisplayIfNotLocked(false);
        }
    }
    
    /**
     * Debugging harness: run is never called here, so isAlive stays false.
     */
    public static void main(String[] args)
    {
        GraphGenConductor.initializeLoggerForGUIDebugging();
        
        GraphGenViewerExplorerPlugIn panel = new GraphGenViewerExplorerPlugIn();
        
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(new Dimension(1000, 750));
        frame.setContentPane(panel);
        frame.setVisible(true);
    }
    
    
}
