package ohd.hseb.graphgen;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.wldelft.fews.gui.explorer.FewsEnvironment;
import nl.wldelft.fews.gui.explorer.FewsExplorerPlugin;
import nl.wldelft.fews.gui.plugin.consumers.SegmentSelectionConsumer;
import nl.wldelft.fews.system.data.config.region.SegmentNode;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.tools.DateAxisPlus;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.settings.gui.SegmentSettingsPanel;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.graphgen.utils.piservice.SegmentSettings;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.hefs.utils.jobs.HJobManager;
import ohd.hseb.hefs.utils.jobs.JobListener;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProvider;
import ohd.hseb.hefs.utils.tools.StringTools;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleInsets;

/**
 * Explorer plug-in panel that displays the products of the active segment as a list of chart thumbnails.
 */

public class GraphGenThumbnailExplorerPlugIn extends JPanel implements FewsExplorerPlugin, ActionListener, ComponentListener, ListSelectionListener, SegmentSelectionConsumer, JobListener,
        PropertyChangeListener, AncestorListener
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(GraphGenThumbnailExplorerPlugIn.class);
    /**
     * Thumbnail height is width divided by this value, so 1.0 gives square cells.
     */
    private static float WIDTH_TO_HEIGHT_RATIO = 1.0f;

    private List<ProductInfo> _currentDisplayedProducts = new ArrayList<ProductInfo>();
    private ProductPanelPairList _currentProductPanelPairs = new ProductPanelPairList();
    private JList _thumbnailList = new JList();
    private JScrollPane _listPane = null;

    private final JButton _refreshButton = HSwingFactory.createJButtonWithIcon("hefsIcons/refresh.png", "Refresh Thumbnails", this);
    private final JButton _settingsButton = HSwingFactory.createJButtonWithIcon("hefsIcons/gears.png", "Change Default Settings", this);

    private final JButton _previousThumbnailButton = HSwingFactory.createJButtonWithIcon("hefsIcons/navigate_left_big.png", "Select Previous Thumbnail", this);

    private final JButton _nextThumbnailButton = HSwingFactory.createJButtonWithIcon("hefsIcons/navigate_right_big.png", "Select Next Thumbnail", this);

    private final JButton _firstThumbnailButton = HSwingFactory.createJButtonWithIcon("hefsIcons/navigate_beginning_big.png", "Select First Thumbnail", this);

    private final JButton _lastThumbnailButton = HSwingFactory.createJButtonWithIcon("hefsIcons/navigate_end_big.png", "Select Last Thumbnail", this);

    private final JMenuItem _doNotDisplayMenuItem = HSwingFactory.createJMenuItem("Do Not Display Thumbnail", null, this, null);

    private boolean _alive;
    private boolean _forceFullRefreshWhenMadeVisible = false;
    private boolean _settingsDialogOpen = false;

    private final HJobManager _refreshJobManager = new HJobManager(this);
    private final List<GraphGenThumbnailPanelListener> _listeners = new ArrayList<GraphGenThumbnailPanelListener>();
    private String _forcedActiveSegment = null;
    private String _currentDisplayedSegmentId = null;
    private SegmentSettings _currentlyDisplayedSettings = null;
    private SegmentSettings _currentlyDisplayedAllSegmentsSettings = null;

    private boolean _oldShowState = false;

    /**
     * All-segment products sort before segment-specific ones; within each group the order is by
     * product id. For example, all-segment "B" comes before segment product "A", and "A" comes
     * before "C" within a group.
     */
    private final Comparator _thumbnailSortComparator = new Comparator() {
        public int compare(Object arg0, Object arg1)
        {
            ProductInfo prod0 = (ProductInfo) arg0;
            ProductInfo prod1 = (ProductInfo) arg1;

            if (prod0.isForAllSegments() && !prod1.isForAllSegments())
                return -1;
            else if (!prod0.isForAllSegments() && prod1.isForAllSegments())
                return 1;
            else
                return ((ProductInfo) arg0).getProductId().compareTo(((ProductInfo) arg1).getProductId());
        }
    };

    // ************************
    // CONSTRUCTOR AND TOP LEVEL METHODS
    // ************************

    public GraphGenThumbnailExplorerPlugIn()
    {
        // The panel starts hidden, so the refresh in the constructor does not build anything. It
        // only records that a full refresh is due when the panel is first shown.
        setVisible(false);

        // create the display
        createDisplay();

        GraphGenConductor.GLOBAL_CONDUCTOR.registerThumbnailViewer(this);

        refreshThumbnailDisplay();
    }

    public void setForcedActiveSegment(String segmentId)
    {
        _forcedActiveSegment = segmentId;
        refreshThumbnailDisplay();
    }

    // **************************************
    // INITIALIZATION AND LAYOUT FOR PANEL
    // **************************************

    private void createDisplay()
    {
        _listPane = new JScrollPane(_thumbnailList);
        _listPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        TitledBorder titledBorder = HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Segment: ", null);
        _thumbnailList.setBorder(titledBorder);
        _thumbnailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _thumbnailList.addListSelectionListener(this);

        JToolBar toolBar = new JToolBar();

        toolBar.add(_refreshButton);
        toolBar.add(HSwingFactory.createFillerJPanel(new Color(0, 0, 0, 0)));

        toolBar.add(_firstThumbnailButton);
        toolBar.add(_previousThumbnailButton);
        toolBar.add(_nextThumbnailButton);
        toolBar.add(_lastThumbnailButton);

        toolBar.add(HSwingFactory.createFillerJPanel());
        toolBar.add(_settingsButton);

        toolBar.setFloatable(false);

        setLayout(new BorderLayout());
        add(toolBar, BorderLayout.NORTH);
        add(_listPane, BorderLayout.CENTER);

        addComponentListener(this);
        addAncestorListener(this);
    }

    private void constructJListFromBuiltCharts(ProductInfo productToSelect)
    {
        Vector<JPanel> panelsToDisplay = new Vector<JPanel>();
        for (int i = 0; i < _currentDisplayedProducts.size(); i++)
        {
            panelsToDisplay.add(_currentProductPanelPairs.retrievePanelForProduct(_currentDisplayedProducts.get(i)));
        }

        _thumbnailList = new JList(panelsToDisplay) {
            private static final long serialVersionUID = 1L;

            public String getToolTipText(MouseEvent evt)
            {
                // Get item index
                int index = locationToIndex(evt.getPoint());

                // locationToIndex returns -1 when the list is empty, so no product is looked up.
                if (index < 0)
                    return "";
                else
                {
                    // Get item
                    Object item = getModel().getElementAt(index);

                    if (item != null)
                    {
                        ProductInfo product = _currentProductPanelPairs.retrieveProductForPanel((JPanel) item);

                        return new StringBuilder().append("<html>Product Id: ").append(product.getProductId()).append("<br>").append("Description: ").append(product.getDescription())
                                .append("</html>").toString();
                    }
                    else
                    {
                        return "tool tip for " + item;
                    }
                }
            }
        };

        _thumbnailList.setCellRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                JPanel panel = ((JPanel) value);

                if (selected)
                {
                    // The unselected border is fully transparent but has the same 2-pixel width as
                    // the red one. Selecting a cell therefore never changes its size or shifts the
                    // layout.
                    panel.setBorder(BorderFactory.createLineBorder(Color.red, 2));
                }
                else
                {
                    panel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0, 0), 2));
                }

                return (JPanel) value;
            }
        });

        final JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(_doNotDisplayMenuItem);

        _thumbnailList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                showPopup(e);
            }

            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }

            // Called from clicked, pressed and released because the popup trigger arrives on
            // different mouse events on different platforms. The item under the pointer is
            // selected first, so "Do Not Display" acts on the thumbnail that was right-clicked.
            private void showPopup(MouseEvent e)
            {
                int index = _thumbnailList.locationToIndex(e.getPoint());
                _thumbnailList.setSelectedIndex(index);
                if (e.isPopupTrigger())
                {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        // "-none-" is shown in the border, and settings stay disabled, when no segment is
        // displayed.
        String segmentIdInBorder = "-none-";
        _settingsButton.setEnabled(false);
        if (!isCurrentDisplayedSegmentNone())
        {
            _settingsButton.setEnabled(true);
            segmentIdInBorder = _currentDisplayedSegmentId;
        }

        TitledBorder titledBorder = HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Segment: " + segmentIdInBorder, null);
        _listPane.setBorder(titledBorder);

        _thumbnailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The scroll bar value is saved and restored around swapping in the new JList. This keeps
        // the view near the same position after a refresh instead of jumping to the top.
        int barValue = _listPane.getVerticalScrollBar().getValue();
        _listPane.setViewportView(_thumbnailList);
        _listPane.getVerticalScrollBar().setValue(barValue);

        componentResized(null);

        // Falls back to the first thumbnail when there is no product to restore or it is no longer
        // displayed. If the list is empty, the selection is cleared.
        if (productToSelect == null || !selectProduct(productToSelect))
        {
            if (_currentDisplayedProducts.size() > 0)
            {
                _thumbnailList.setSelectedIndex(0);
            }
            else
            {
                _thumbnailList.clearSelection();
            }
        }

        // The listener is attached only after the initial selection is made, so building the list
        // fires no valueChanged. The caller notifies listeners explicitly once the list is in
        // place.
        _thumbnailList.addListSelectionListener(this);

    }

    // ************************
    // GUI MANAGEMENT
    // ************************

    private void disableComponents()
    {
        _thumbnailList.setEnabled(false);
        _refreshButton.setEnabled(false);
        _settingsButton.setEnabled(false);
        _previousThumbnailButton.setEnabled(false);
        _nextThumbnailButton.setEnabled(false);
        _firstThumbnailButton.setEnabled(false);
        _lastThumbnailButton.setEnabled(false);
    }

    private void enableComponents()
    {
        _thumbnailList.setEnabled(true);
        _refreshButton.setEnabled(true);
        _settingsButton.setEnabled(true);
        _previousThumbnailButton.setEnabled(true);
        _nextThumbnailButton.setEnabled(true);
        _firstThumbnailButton.setEnabled(true);
        _lastThumbnailButton.setEnabled(true);
    }

    /**
     * Everything is disabled first, then re-enabled from the selection. With the list non-empty
     * and nothing selected (index -1), next and last are enabled but previous and first are not.
     */
    private void checkAndSetEnablednessOfNavigationButtons()
    {
        _previousThumbnailButton.setEnabled(false);
        _nextThumbnailButton.setEnabled(false);
        _firstThumbnailButton.setEnabled(false);
        _lastThumbnailButton.setEnabled(false);

        if (_thumbnailList.getModel().getSize() > 0)
        {
            if (_thumbnailList.getSelectedIndex() < (_thumbnailList.getModel().getSize() - 1))
            {
                _nextThumbnailButton.setEnabled(true);
                _lastThumbnailButton.setEnabled(true);
            }

            if (_thumbnailList.getSelectedIndex() > 0)
            {
                _previousThumbnailButton.setEnabled(true);
                _firstThumbnailButton.setEnabled(true);
            }
        }
    }

    private void checkAndSetEnablednessOfSettingsButton()
    {
        if (isCurrentDisplayedSegmentNone())
            _settingsButton.setEnabled(false);
        else
            _settingsButton.setEnabled(true);
    }

    /**
     * Sets up the _currentDisplayedSegmentId and loads the visible products, sorted, that are to be built for it.
     */
    private List<ProductInfo> loadProductsToBuildForCurrentSegment()
    {
        List<ProductInfo> productsToBuild = new ArrayList<ProductInfo>();

        // A forced segment overrides the active segment and is not checked for "none" here. The
        // caller checks that afterwards via isCurrentDisplayedSegmentNone.
        if (_forcedActiveSegment != null)
            _currentDisplayedSegmentId = _forcedActiveSegment;
        else
        {
            _currentDisplayedSegmentId = GraphGenFewsPiServiceProvider.getActiveSegmentId();
            if (isCurrentDisplayedSegmentNone())
                return productsToBuild;
        }

        AllProductsInfo allProds = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo();

        // All-segment products are collected first, then those whose segment id matches the
        // current one. Each is kept only if it is visible for the current segment, and clones are
        // added rather than the preloaded instances. The list is sorted afterwards regardless.
        for (int i = 0; i < allProds.getProducts().size(); i++)
        {
            if (((ProductInfo) allProds.getProducts().get(i)).isForAllSegments() && GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList()
                    .getProductVisiblity(_currentDisplayedSegmentId, (ProductInfo) allProds.getProducts().get(i)))
            {
                productsToBuild.add((ProductInfo) ((ProductInfo) allProds.getProducts().get(i)).clone());
            }
        }
        for (int i = 0; i < allProds.getProducts().size(); i++)
        {
            if (((ProductInfo) allProds.getProducts().get(i)).getSegmentId().equals(_currentDisplayedSegmentId)
                    && GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().getProductVisiblity(_currentDisplayedSegmentId, (ProductInfo) allProds.getProducts().get(i)))
            {
                productsToBuild.add((ProductInfo) ((ProductInfo) allProds.getProducts().get(i)).clone());
            }
        }

        sortDisplayedProducts(productsToBuild);
        return productsToBuild;
    }

    /**
     * Sorts the passed in products: all-segment products first, then by product id.
     */
    private void sortDisplayedProducts(List<ProductInfo> products)
    {
        Collections.sort(products, this._thumbnailSortComparator);
    }

    /**
     * Runs a RefreshThumbnailsJob in the background using the HJobManager, cancelling any running job and clearing
     * waiting ones. Disables the list and buttons until the job finishes. If the panel is not showing, nothing is
     * refreshed; a full refresh is then remembered for when the panel is made visible.
     * 
     * @param templates Template products passed to the job for building.
     * @param fullRefresh If true, the existing product panels are not reused. A full refresh is always done if the
     *            segment changed.
     */
    private void startRefreshJob(List<ProductInfo> templates, boolean fullRefresh)
    {
        // While hidden, nothing is built. Only a full-refresh request is remembered, through the
        // flag. A partial request is dropped, but ancestorAdded starts a refresh anyway once the
        // panel shows again.
        if (!isShowing())
        {
            if (fullRefresh)
                setForceFullRefreshWhenMadeVisible(true);

            LOG.info("Thumbnail panel is not being displayed; refreshing will not be performed.");
            return;
        }

        fireReactToThumbnailsRefreshing();
        // Captured before loadProductsToBuildForCurrentSegment, because that call overwrites
        // _currentDisplayedSegmentId with the forced or active segment.
        String previousSegment = _currentDisplayedSegmentId;
        List<ProductInfo> productsToBuild = loadProductsToBuildForCurrentSegment();
        if (isCurrentDisplayedSegmentNone())
        {
            if (!GraphGenFewsPiServiceProvider.checkLastAttemptToConnectSuccess())
                _listPane.getViewport().setView(HSwingFactory.createErrorMessagePane("Error Loading Products:<br>Cannot Connect to CHPS PI-service"));
            else
                _listPane.getViewport().setView(HSwingFactory.createErrorMessagePane("No Segment Selected"));

            _currentDisplayedProducts.clear();
            _currentProductPanelPairs.clear();
            _thumbnailList.clearSelection();
            // A job started for the earlier segment may still run; its result is dropped, so
            // what it disabled is given back here.
            enableComponents();
            setCursor(Cursor.getDefaultCursor());
            checkAndSetEnablednessOfNavigationButtons();
            checkAndSetEnablednessOfSettingsButton();
            fireProductSelected(-1);
            return;
        }

        // A segment different from the one shown before this call forces a full refresh, whatever
        // the caller asked for, so panels built for another segment are never reused. A null
        // previous segment also counts as a change.
        if (!_currentDisplayedSegmentId.equals(previousSegment)) // regardless of passed in fullRefresh, always do a full refresh if the
            fullRefresh = true; // segment changed!

        ProductInfo selectedProduct = null;
        RefreshThumbnailsJob newJob;
        // The current selection is handed to the job so the same product can be reselected when
        // the results arrive. With no selection, the first thumbnail is selected instead.
        if (_thumbnailList.getSelectedIndex() >= 0)
            selectedProduct = _currentDisplayedProducts.get(_thumbnailList.getSelectedIndex());
        // Passing null panel pairs means the job reuses no existing panels. Otherwise panels
        // already built for unchanged products are passed along for reuse.
        if (fullRefresh)
            newJob = new RefreshThumbnailsJob(_currentDisplayedSegmentId, null, productsToBuild, selectedProduct);
        else
            newJob = new RefreshThumbnailsJob(_currentDisplayedSegmentId, _currentProductPanelPairs, productsToBuild, selectedProduct);

        newJob.setTemplateProductsForBuild(templates);
        newJob.addListener(this);

        disableComponents();
        _listPane.getViewport().setView(HSwingFactory.createErrorMessagePane("Building for " + _currentDisplayedSegmentId + "..."));

        try
        {
            // Pauses the calling thread for half a second after the "Building" message is set. An
            // interrupt just ends the pause early, and the refresh still proceeds.
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Cancelling the running job and clearing waiting ones means only the newest request can
        // deliver results. Older results are also screened out in processSuccessfulJobCompletion.
        if (_refreshJobManager.isJobRunning())
            _refreshJobManager.cancelRunningJob();

        _refreshJobManager.addJobAndClearOtherWaitingJobs(newJob);
    }

    /**
     * Selects the displayed product that has the same key as the passed in product, if such exists.
     * 
     * @param product Product that should be selected
     * @return true if the product was found and selected, false otherwise.
     */
    private boolean selectProduct(ProductInfo product)
    {
        if (product == null)
            return false;
        else
        {
            // Matching is by isSameKey, not identity, because the displayed products are fresh
            // clones after each refresh.
            for (int i = 0; i < _currentDisplayedProducts.size(); i++)
            {
                if (_currentDisplayedProducts.get(i).isSameKey(product))
                {
                    _thumbnailList.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Starts a full refresh of the displayed thumbnails, unless the settings dialog is open. If the refresh cannot be
     * started, an error message is displayed instead.
     */
    protected void refreshThumbnailDisplay()
    {
        // No refresh while the settings dialog is open.
        if (isSettingsDialogOpen())
            return;

        try
        {
            startRefreshJob(null, true); // regardless of other conditions, we want to do a full refresh

        }
        catch (Exception e)
        {
            // If the refresh cannot start, the panel pairs are dropped and an error pane replaces
            // the list.
            e.printStackTrace();
            _currentProductPanelPairs.clear();
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(HSwingFactory.createErrorMessagePane("Segment: " + _currentDisplayedSegmentId + "<br>Error loading product list!"), BorderLayout.CENTER);
            _listPane.setViewportView(panel);
        }

        SwingTools.forceComponentRedraw(this);
    }

    private void prepareForUpdatingDisplayedProducts()
    {
        _listPane.getViewport().removeAll();
        _doNotDisplayMenuItem.setEnabled(false);
        _refreshButton.setEnabled(false);
        _settingsButton.setEnabled(false);
    }

    private void doneUpdatingDisplayedProducts()
    {
        _doNotDisplayMenuItem.setEnabled(true);
        _refreshButton.setEnabled(true);
        _settingsButton.setEnabled(true);
    }

    // **************************************
    // Goofy methods used to marshal ops in various other entities
    // **************************************

    public void addListener(GraphGenThumbnailPanelListener listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(GraphGenThumbnailPanelListener listener)
    {
        _listeners.remove(listener);
    }

    public void setForceFullRefreshWhenMadeVisible(boolean forceFullRefresh)
    {
        _forceFullRefreshWhenMadeVisible = forceFullRefresh;
    }

    public boolean getForceFullRefreshWhenMadeVisible()
    {
        return _forceFullRefreshWhenMadeVisible;
    }

    public boolean isCurrentDisplayedSegmentNone()
    {
        // "None" covers a null id, an empty id, and the PI-service marker ACTIVE_SEGMENT_NONE.
        return Strings.isNullOrEmpty(_currentDisplayedSegmentId) || _currentDisplayedSegmentId.equals(FewsPiServiceProvider.ACTIVE_SEGMENT_NONE);
    }

    /**
     * An index of -1 tells listeners there is no selection, passing a null product and a null
     * engine.
     */
    private void fireProductSelected(int index)
    {
        ProductInfo info = null;
        GraphicsGeneratorEngine engine = null;

        if (index >= 0)
        {
            info = _currentDisplayedProducts.get(index);
            engine = _currentProductPanelPairs.retrieveEngineForProduct(_currentDisplayedProducts.get(index));
        }
        for (int i = 0; i < _listeners.size(); i++)
        {
            _listeners.get(i).productSelectedForViewingViaThumbnails(info, engine);
        }
    }

    private void fireReactToThumbnailsRefreshing()
    {
        for (int i = 0; i < _listeners.size(); i++)
        {
            _listeners.get(i).reactToThumbnailsRefreshing();
        }
    }

    // *****************
    // ACTIONS
    // *****************/

    // This is called whenever the thumbnails are refreshed, and records the graphgen settings being used for the last refresh
    private void recordSettingsUsedForLastRefresh()
    {
        // Warning: do not clone _currentlyDisplayedSettings directly from the return of getSegmentSettings() because it may return null!
        _currentlyDisplayedSettings = null;
        _currentlyDisplayedAllSegmentsSettings = null;
        // The settings are cloned so later in-memory changes to the global settings do not alter
        // this snapshot. reactToDefaultSettingsChangedInMemory compares against it to decide what
        // kind of refresh is needed.
        if (GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().getSegmentSettings(_currentDisplayedSegmentId) != null)
            _currentlyDisplayedSettings = (SegmentSettings) GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().getSegmentSettings(_currentDisplayedSegmentId)
                    .clone();

        _currentlyDisplayedAllSegmentsSettings = (SegmentSettings) GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList()
                .getSegmentSettings(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL).clone();
    }

    private void processSettings()
    {
        // The flag is set for the lifetime of the modal dialog. While it is set,
        // refreshThumbnailDisplay returns without refreshing. showConfirmDialog blocks until the
        // dialog closes, so the flag is cleared right after.
        _settingsDialogOpen = true;
        SegmentSettingsPanel panel = new SegmentSettingsPanel(_currentDisplayedSegmentId);
        GraphGenSettingsController.addListener(panel);
        int result = JOptionPane.showConfirmDialog(GraphGenThumbnailExplorerPlugIn.this, panel, "Modify Settings for Segment " + _currentDisplayedSegmentId, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        _settingsDialogOpen = false;
        GraphGenSettingsController.removeListener(panel);

        // Edits in the panel reach the global settings only on OK. Cancel or closing the dialog
        // discards them.
        if (result == JOptionPane.OK_OPTION)
        {

            panel.updateGlobalSegmentSettings();

            try
            {
                GraphGenSettingsController.cleanUpAndSaveSettings();
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(null, "Failed to save settings to pi-service memory.", "Error Saving Settings!", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public boolean isSettingsDialogOpen()
    {
        return _settingsDialogOpen;
    }

    /** Excludes the current product from future display in the thumbnails. */
    private void processExcludeProductsMenuItem()
    {
        JPanel selectedPanel = (JPanel) _thumbnailList.getSelectedValue();
        ProductInfo product = _currentProductPanelPairs.retrieveProductForPanel(selectedPanel);

        if (product.isForAllSegments())
            GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().setProductVisibility(_currentDisplayedSegmentId, product, false);
        else
            GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().setProductVisibility(_currentDisplayedSegmentId, product, false);

        // A partial refresh is enough; the excluded product is filtered out by visibility when the
        // products to build are loaded.
        startRefreshJob(null, false);

        try
        {
            GraphGenSettingsController.saveGraphGenSettingsToCHPSMemory();
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Failed to save settings to pi-service memory.", "Error Saving Settings!", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void reactToPossiblyChangedProduct(ProductInfo productSaved)
    {
        // A modified template is passed to the refresh job; a modified product has its panel removed so that it is rebuilt.
        if (productSaved.isTemplate())
        {
            List<ProductInfo> templates = new ArrayList<ProductInfo>();
            templates.add(productSaved);
            startRefreshJob(templates, false);
        }
        else
        {
            // Removing the panel pair forces that product to be rebuilt even though the refresh is
            // partial. A template is passed to the job instead, as a build template.
            _currentProductPanelPairs.remove(productSaved);
            startRefreshJob(null, false);
        }
    }

    public void reactToDeletedProducts(List<ProductInfo> productsRemoved)
    {
        List<ProductInfo> templates = new ArrayList<ProductInfo>();

        for (int i = 0; i < productsRemoved.size(); i++)
        {
            // Each deleted product's panel is dropped, and any deleted templates are passed to the
            // job.
            _currentProductPanelPairs.remove(productsRemoved.get(i));
            if (productsRemoved.get(i).isTemplate())
                templates.add(productsRemoved.get(i));
        }

        startRefreshJob(templates, false);
    }

    public void reactToDefaultSettingsChangedInMemory()
    {
        SegmentSettings globalSegmentSettings = GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().getSegmentSettings(_currentDisplayedSegmentId);
        SegmentSettings globalAllSegmentSettings = GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().getSegmentSettings(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL);

        // Only refresh if the global settings differ from those used for the last refresh: a full refresh if the
        // default arguments changed, a partial one if only the product visibility changed.
        if (_currentlyDisplayedSettings == null || _currentlyDisplayedAllSegmentsSettings == null || !_currentlyDisplayedSettings.equals(globalSegmentSettings)
                || !_currentlyDisplayedAllSegmentsSettings.equals(globalAllSegmentSettings))
        {
            // The null checks come before any dereference below. If settings that existed at the
            // last refresh are now gone, only a full refresh is safe.
            if (globalSegmentSettings == null && _currentlyDisplayedSettings != null)
            {
                refreshThumbnailDisplay();
                return;
            }

            if (globalAllSegmentSettings == null && _currentlyDisplayedAllSegmentsSettings != null)
            {
                refreshThumbnailDisplay();
                return;
            }

            // Changed default arguments, or no snapshot at all, require a full rebuild.
            // Visibility-only changes further down need only a partial refresh that reuses panels.
            if (_currentlyDisplayedSettings == null || _currentlyDisplayedAllSegmentsSettings == null || !globalSegmentSettings.getDefaultArguments().equals(
                    _currentlyDisplayedSettings.getDefaultArguments())
                    || !globalAllSegmentSettings.getDefaultArguments().equals(_currentlyDisplayedAllSegmentsSettings.getDefaultArguments()))
            {
                refreshThumbnailDisplay();
                return;
            }

            // Only visibility changed, so the partial refresh rebuilds nothing that already
            // exists. It just filters the list through loadProductsToBuildForCurrentSegment.
            if (!globalAllSegmentSettings.getAllProductVisibilityInThumbnails().equals(_currentlyDisplayedAllSegmentsSettings.getAllProductVisibilityInThumbnails())
                    || !globalSegmentSettings.getAllProductVisibilityInThumbnails().equals(_currentlyDisplayedSettings.getAllProductVisibilityInThumbnails())
                    || !globalSegmentSettings.getSegmentProductVisibilityInThumbnails().equals(_currentlyDisplayedSettings.getSegmentProductVisibilityInThumbnails()))
            {
                startRefreshJob(null, false);
                return;
            }
        }
    }

    private void scrollToSelectedThumbnail()
    {
        if (_thumbnailList.getModel().getSize() > 0)
        {
            _thumbnailList.scrollRectToVisible(_thumbnailList.getCellBounds(_thumbnailList.getSelectedIndex(), _thumbnailList.getSelectedIndex()));
        }
    }

    // *****************
    // FewsExplorer interface
    // *****************/

    @SuppressWarnings("rawtypes")
    public void run(FewsEnvironment environment, String arguments)
    {
        _alive = true;
    }

    public boolean isAlive()
    {
        return _alive;
    }

    public void toFront()
    {

    }

    public void dispose()
    {
        _alive = false;
    }

    public void setSegment(SegmentNode segmentNode)
    {
    }

    // **************************************
    // ACTIONLISTENER METHODS
    // **************************************

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == _refreshButton)
            refreshThumbnailDisplay();

        else if (event.getSource() == _settingsButton)
            processSettings();

        else if (event.getSource() == _doNotDisplayMenuItem)
            processExcludeProductsMenuItem();

        else if (event.getSource() == _firstThumbnailButton)
        {
            _thumbnailList.setSelectedIndex(0);
            scrollToSelectedThumbnail();
            checkAndSetEnablednessOfNavigationButtons();
        }

        else if (event.getSource() == _lastThumbnailButton)
        {
            // The last index is size minus 1. On an empty list this is -1, which selects nothing.
            _thumbnailList.setSelectedIndex(_thumbnailList.getModel().getSize() - 1);
            scrollToSelectedThumbnail();
            checkAndSetEnablednessOfNavigationButtons();
        }

        else if (event.getSource() == _nextThumbnailButton)
        {
            if (_thumbnailList.getSelectedIndex() < (_thumbnailList.getModel().getSize() - 1))
            {
                _thumbnailList.setSelectedIndex(_thumbnailList.getSelectedIndex() + 1);
                scrollToSelectedThumbnail();
                checkAndSetEnablednessOfNavigationButtons();
            }
        }

        else if (event.getSource() == _previousThumbnailButton)
        {
            if (_thumbnailList.getSelectedIndex() > 0)
            {
                _thumbnailList.setSelectedIndex(_thumbnailList.getSelectedIndex() - 1);
                scrollToSelectedThumbnail();
                checkAndSetEnablednessOfNavigationButtons();
            }
        }

    }

    // *************************************
    // ListSelectionListener methods
    // *************************************/

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // Intermediate events while a selection is still adjusting are ignored, as are events from
        // any list other than the current one.
        if (event.getSource() == _thumbnailList && !event.getValueIsAdjusting())
        {
            checkAndSetEnablednessOfNavigationButtons();
            fireProductSelected(_thumbnailList.getSelectedIndex());
        }
    }

    // **************************************
    // COMPONENTLISTENER METHODS
    // **************************************

    public void componentResized(ComponentEvent event)
    {
        if (!_refreshJobManager.isJobRunning())
        {
            // The width is reduced by 30 pixels, and the cell height is width divided by the
            // ratio. For example, a 230-pixel panel with ratio 1.0 gives 200x200 cells, and five
            // products give a list 1000 pixels tall. This is skipped while a job runs;
            // constructJListFromBuiltCharts calls it again when results arrive.
            int width = getWidth() - 30;

            for (int i = 0; i < _currentDisplayedProducts.size(); i++)
            {
                _currentProductPanelPairs.retrievePanelForProduct(_currentDisplayedProducts.get(i)).setPreferredSize(new Dimension(width, (int) (width / WIDTH_TO_HEIGHT_RATIO)));
            }

            _thumbnailList.setFixedCellHeight((int) (width / WIDTH_TO_HEIGHT_RATIO));
            _thumbnailList.setPreferredSize(new Dimension(width, _currentDisplayedProducts.size() * (int) (width / WIDTH_TO_HEIGHT_RATIO)));
            SwingTools.forceComponentRedraw(this);
        }
    }

    public void componentHidden(ComponentEvent event)
    {

    }

    public void componentMoved(ComponentEvent event)
    {

    }

    public void componentShown(ComponentEvent event)
    {

    }

    // **************************************
    // ANCESTOR LISTENER METHODS
    // **************************************

    public void ancestorAdded(AncestorEvent event)
    {
        // Ancestor events fire for many hierarchy changes; only a transition from hidden to
        // showing starts a refresh. The pending full-refresh flag is consumed here.
        if (isShowing() != _oldShowState)
        {
            if (isShowing())
            {
                startRefreshJob(null, _forceFullRefreshWhenMadeVisible);
                if (_forceFullRefreshWhenMadeVisible)
                    _forceFullRefreshWhenMadeVisible = false;
            }
            _oldShowState = isShowing();
        }

    }

    public void ancestorMoved(AncestorEvent event)
    {
    }

    public void ancestorRemoved(AncestorEvent event)
    {
        // Only a transition from showing to hidden is handled. Clearing the selection notifies
        // listeners that nothing is selected, so the next show starts at the first thumbnail.
        if (isShowing() != _oldShowState)
        {
            _oldShowState = isShowing();
            _thumbnailList.clearSelection();
        }
    }

    // **************************************
    // JOB LISTENER METHODS
    // **************************************

    public void processJobFailure(Exception exc, GenericJob theJob, boolean displayMessage)
    {
        // The UI is restored, with the list built last, only when no newer job is waiting. The
        // failed job is still the manager's running job here, and a waiting job restores the UI
        // itself when it finishes.
        if (!_refreshJobManager.isJobWaiting())
        {
            _listPane.setViewportView(_thumbnailList);
            enableComponents();
            checkAndSetEnablednessOfNavigationButtons();
            checkAndSetEnablednessOfSettingsButton();
            scrollToSelectedThumbnail();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public void processSuccessfulJobCompletion(GenericJob theJob)
    {
        if (!StringTools.checkForFullEqualityOfStrings(_currentDisplayedSegmentId, ((RefreshThumbnailsJob) theJob).getSegmentId(), false))
        {
            return; // ignore job if the displayed segment changed while it was in progress
        }

        // If a newer job is already waiting, these results are discarded without touching the
        // display. The waiting job's completion applies its own results.
        if (!_refreshJobManager.isJobWaiting())
        {
            prepareForUpdatingDisplayedProducts();

            _currentProductPanelPairs = ((RefreshThumbnailsJob) theJob).getBuiltProductPanelPairs();
            _currentDisplayedProducts = ((RefreshThumbnailsJob) theJob).getBuiltProducts();
            recordSettingsUsedForLastRefresh();
            constructJListFromBuiltCharts(((RefreshThumbnailsJob) theJob).getProductSelectedWhenRefreshed());

            doneUpdatingDisplayedProducts();
            enableComponents();
            checkAndSetEnablednessOfNavigationButtons();
            scrollToSelectedThumbnail();
            setCursor(Cursor.getDefaultCursor());

            // An empty result replaces the list with a message and notifies listeners of no
            // selection with index -1.
            if (_thumbnailList.getModel().getSize() <= 0)
            {
                _listPane.getViewport().setView(HSwingFactory.createErrorMessagePane("No Products to Display"));
                fireProductSelected(-1);
            }
            else
            {
                fireProductSelected(_thumbnailList.getSelectedIndex());
            }
        }
    }

    // **************************************
    // MAIN METHOD
    // **************************************

    public static void main(String[] args)
    {
        GraphGenThumbnailExplorerPlugIn plugIn = new GraphGenThumbnailExplorerPlugIn();
        // The standalone run forces a fixed segment id instead of reading the active segment.
        plugIn.setForcedActiveSegment("AAAAA");
        plugIn.addListener(new GraphGenThumbnailPanelListener() {
            public void productSelectedForViewingViaThumbnails(ProductInfo product, GraphicsGeneratorEngine engine)
            {
                System.out.println("####>> " + product.getProductId() + ", " + product.getSegmentId() + ", " + product.getDescription());
            }

            public void reactToThumbnailsRefreshing()
            {
                System.out.println("####>> Products refreshing!");
            }

            public void reactToActiveSegmentPossiblyChanged()
            {
                System.out.println("####>> ACTIVE segment maybe changed.");
            }

        });

        JFrame frame = new JFrame();
        frame.add(plugIn);
        frame.setSize(new Dimension(200, 800));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    /**
     * Requires the chart's plot to be a CombinedDomainXYPlot, and each subplot to have range axes
     * at index 0 and 1.
     */
    public static void setupThumbnailForChart(String productId, JFreeChart chart, boolean includeProductIdTitle, boolean includeXAxisTickLabels, boolean includeMarkerLabels)
    {
        if (includeProductIdTitle)
            chart.setTitle(productId);
        else
            chart.setTitle("");

        chart.removeLegend();
        chart.clearSubtitles();

        CombinedDomainXYPlot combinedPlot = (CombinedDomainXYPlot) chart.getPlot();
        // A zero-width fixed range-axis space reserves no room for the hidden range axes. It also
        // gives every subplot the same left and right edges.
        combinedPlot.setFixedRangeAxisSpace(new AxisSpace());
        combinedPlot.getFixedRangeAxisSpace().setRight(0);
        combinedPlot.getFixedRangeAxisSpace().setLeft(0);

        if (!includeMarkerLabels)
            ChartToolsAndConstants.clearAllMarkerLabelsInCombinedDomainXYPlot(combinedPlot);

        for (int i = 0; i < combinedPlot.getSubplots().size(); i++)
        {
            XYPlot subPlot = (XYPlot) combinedPlot.getSubplots().get(i);
            subPlot.getRangeAxis(0).setVisible(false);
            subPlot.getRangeAxis(0).setLabel(null);
            subPlot.getRangeAxis(1).setVisible(false);
            subPlot.getRangeAxis(1).setLabel(null);

        }

        combinedPlot.getDomainAxis().setLabel(null);
        combinedPlot.getDomainAxis().setAutoRange(true);
        combinedPlot.getDomainAxis().setAutoTickUnitSelection(true);
        combinedPlot.getDomainAxis().setVisible(includeXAxisTickLabels);

        // The date format override is cast to SimpleDateFormat and switched to month/day ticks,
        // for example "03/15".
        if (combinedPlot.getDomainAxis() instanceof DateAxisPlus)
            ((SimpleDateFormat) ((DateAxisPlus) combinedPlot.getDomainAxis()).getDateFormatOverride()).applyPattern("MM/dd");

        // RectangleInsets takes top, left, bottom, right. Without tick labels the chart gets 0, 5,
        // 10 and 10 pixels of padding.
        if (!includeXAxisTickLabels)
            combinedPlot.setInsets(new RectangleInsets(0, 5, 10, 10));

    }

}
