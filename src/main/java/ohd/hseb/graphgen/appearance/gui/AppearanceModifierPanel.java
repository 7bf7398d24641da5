package ohd.hseb.graphgen.appearance.gui;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartEngineException;
import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.XYChartDataSourceException;
import ohd.hseb.charter.parameters.AxisParameters;
import ohd.hseb.charter.parameters.ChartDrawingParameters;
import ohd.hseb.charter.parameters.GeneralParameters;
import ohd.hseb.charter.parameters.SubPlotParameters;
import ohd.hseb.charter.parameters.panels.AxisParametersPanel;
import ohd.hseb.charter.parameters.panels.ChartEngineReconstructedListener;
import ohd.hseb.charter.parameters.panels.ChartParametersPanel;
import ohd.hseb.charter.parameters.panels.GeneralParametersPanel;
import ohd.hseb.charter.parameters.panels.LegendParametersPanel;
import ohd.hseb.charter.parameters.panels.SubPlotParametersPanel;
import ohd.hseb.charter.parameters.panels.SubtitleListParametersPanel;
import ohd.hseb.charter.parameters.panels.ThresholdParametersListPanel;
import ohd.hseb.charter.parameters.panels.TitleParametersPanel;
import ohd.hseb.charter.translator.AxisTranslatorFactory;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.core.ReferenceHandler;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.translator.DischargeToStageRatingCurveAxisTranslator;
import ohd.hseb.graphgen.translator.StageToDischargeRatingCurveAxisTranslator;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.jtree.JTreeTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

/**This is the panel shown when the user wants to modify the graph's appearance */
public class AppearanceModifierPanel extends ParametersPanelTabbedPane implements GeneralPlugInPanelListener, TreeSelectionListener
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(AppearanceModifierPanel.class);

    private ChartParametersPanel _selectedAppearanceModifierPanel = null;

    //Data members:
    private ChartDrawingParameters _calculatedParameters = null;
    private ChartDrawingParameters _parametersUsedToDrawChart = null;
    private JTree _parametersTree;
    private HashMap<ChartParameters, MutableTreeNode> _parameterToNodeMap = new HashMap<ChartParameters, MutableTreeNode>();
    /**
     * The keys are TreePath.toString values, as produced by addToPathStringToPathMap.
     */
    private final HashMap<String, TreePath> _pathStringToPathMap = new HashMap<String, TreePath>();
    private final HashMap<MutableTreeNode, ChartParameters> _nodeToParameterMap = new HashMap<MutableTreeNode, ChartParameters>();
    private final HashMap<MutableTreeNode, ChartParametersPanel> _nodeToPanelMap = new HashMap<MutableTreeNode, ChartParametersPanel>();

    private JScrollPane _centralPane = null;

    private int _xAxisType = 0;

    private HashMap<Integer, int[]> _subPlotIndexToRangeAxisTypes = null;

    private final List<ChartEngineReconstructedListener> _changedChartEngineProviderListeners = new ArrayList<ChartEngineReconstructedListener>();

    private JFreeChart _currentStatusChart = null;

    /**
     * The flag starts true so that the first tree build is not skipped before any status panel has
     * been built.
     */
    private boolean _currentStatusPanelSuccessfullyUpdated = true;

    /**The constructor */
    public AppearanceModifierPanel(GraphGenArgumentsProcessor argumentsProcessor, ProductTemplateParameters parameters)
    {
        super();

        setArgumentsProcessor(argumentsProcessor);
        setManagedParameters(parameters);

        // This call has no effect, because setPreloadedReferenceHandler returns immediately.
        setPreloadedReferenceHandler(null);

        // The rating-curve translators are registered under these names on every construction.
        AxisTranslatorFactory.registerTranslator("StageToDischarge", StageToDischargeRatingCurveAxisTranslator.class.getCanonicalName());
        AxisTranslatorFactory.registerTranslator("DischargeToStage", DischargeToStageRatingCurveAxisTranslator.class.getCanonicalName());

        // This placeholder is replaced, or set to null, whenever determineCalculatedParameters
        // runs.
        _calculatedParameters = new ChartDrawingParameters();
        _calculatedParameters.setArguments(getArgumentsProcessor());
    }

    //methods:
    private void determineCalculatedParameters()
    {
        GraphicsGeneratorEngine engine = getCentralEngine();

        _calculatedParameters = null;
        _parametersUsedToDrawChart = null;

        _subPlotIndexToRangeAxisTypes = null;

        // A failed status build leaves the calculated and drawn parameters null, so
        // createJTreeTopNode yields only the bare "Parameters" root.
        if (! _currentStatusPanelSuccessfullyUpdated)
            return;

        _calculatedParameters = engine.getCalculatedChartParameters();

        if ((engine.getChartEngine() != null) && (engine.getChartEngine().getChartParameters() != null))
        {
            _parametersUsedToDrawChart = engine.getChartEngine().getChartParameters();

            // The x-axis type comes from the first data source only. With no data sources, the
            // value from the previous call, or 0 initially, is kept.
            if (engine.getChartEngine().getDataSources().size() > 0)
                _xAxisType = ((XYChartDataSource) engine.getChartEngine().getDataSources().get(0)).getXAxisType();

            _subPlotIndexToRangeAxisTypes = engine.getChartEngine().getSubPlotIndexToRangeAxisTypes();

        }
    }

    private void createDisplay()
    {
        // Rows are matched to the selection by comparing path strings, so highlighting does not
        // depend on the tree having focus.
        _parametersTree = new JTree(new DefaultTreeModel(createJTreeTopNode()))
        {
            //I did this so that only the selected node will be highlighted. Otherwise if there is no focus on the JTree it doesn't appear that
            // there is any selection

            @Override
            public boolean isRowSelected(int row)
            {
                String selectedPath = null;
                if (getSelectionPath() != null)
                {
                    selectedPath = getSelectionPath().toString();
                    String rowPath = getPathForRow(row).toString();
                    return rowPath.equals(selectedPath);
                }
                return false;
            }
        };
        _parametersTree.addTreeSelectionListener(this);

        // Single selection keeps getSelectionPath the only selected path, and the rest of this
        // class relies on that.
        _parametersTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        JScrollPane treePane = new JScrollPane(_parametersTree);

        JPanel centralPanel = new JPanel();
        _centralPane = new JScrollPane(centralPanel);
        _centralPane.setVerticalScrollBarPolicy(getVerticalScrollBarPolicyForCentralPane());

        //-----------------------------------
        this.setLayout(new GridLayout(1, 1));
        JSplitPane splitPane = HSwingFactory.createJSPlitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, _centralPane, true);
        // The tree side starts 150 pixels wide.
        splitPane.setDividerLocation(150);
        this.add(splitPane);
    }

    private DefaultMutableTreeNode createJTreeTopNode()
    {

        //I think we might have to make sure the nodes and the parameters all match up

        clearChangedChartEngineProviderListener();

        DefaultMutableTreeNode topNode = new DefaultMutableTreeNode("Parameters", true);

        // On this early return the node, panel and path maps keep their previous contents, and the
        // listener list stays empty.
        if ((_parametersUsedToDrawChart == null) || (_calculatedParameters == null))
            return topNode;

        // The new map is filled separately so that lookups into _parameterToNodeMap during this
        // build still find the nodes of the previous tree. A parameter object that is still
        // present keeps its old node object.
        HashMap<ChartParameters, MutableTreeNode> newParameterToNodeMap = new HashMap<ChartParameters, MutableTreeNode>();

        _nodeToParameterMap.clear();
        _nodeToPanelMap.clear(); // don't need to clean up managed parameters because that is done ahead of time
        _pathStringToPathMap.clear();

        DefaultMutableTreeNode generalNode = generateGeneralNode("General", getChartParameters().getGeneralParameters(),
                _calculatedParameters.getGeneralParameters());
        newParameterToNodeMap.put(getChartParameters().getGeneralParameters(), generalNode);
        topNode.add(generalNode);
        addToPathStringToPathMap(generalNode);

        // Both calls run before the loop, so the override parameters hold a subplot for every
        // index used by either the calculated or the drawn parameters. This keeps getSubPlot below
        // from returning a subplot that is missing.
        getChartParameters().addMissingSubPlotParametersBasedOtherChartsDataSources(_calculatedParameters, false);

        List<Integer> subPlotIndices = _calculatedParameters.getUsedSubPlotIndices();

        getChartParameters().addMissingSubPlotParametersBasedOtherChartsDataSources(_parametersUsedToDrawChart, false);

        // The subplots shown are those used to draw the chart, not those of the calculated
        // parameters.
        subPlotIndices = _parametersUsedToDrawChart.getUsedSubPlotIndices();

        for (int i = 0; i < subPlotIndices.size(); i++)
        {
            SubPlotParameters calcSubPlot = _calculatedParameters.getSubPlot(subPlotIndices.get(i));
            SubPlotParameters overrideSubPlot = getChartParameters().getSubPlot(subPlotIndices.get(i));

            String id = "Subplot " + calcSubPlot.getSubPlotIndex();
            // Only the first index in the list gets the "(Top)" label, whatever its numeric value.
            if (i == 0)
                id = id + " (Top)";

            //Create the sub plot node:
            DefaultMutableTreeNode subPlotNode = new DefaultMutableTreeNode(id, true);
            // The subplot node is attached to the root before its axis children are mapped,
            // because addToPathStringToPathMap keys on the full path from the root; a child mapped
            // while its parent is detached would get a key that selectNodeForPath never looks up.
            topNode.add(subPlotNode);

            //Create the sub plot's left axis node:
            DefaultMutableTreeNode subPlotLeftAxisNode = generateAxisNode("Left Axis", overrideSubPlot.getLeftAxis(),
                    calcSubPlot.getLeftAxis(),
                    _subPlotIndexToRangeAxisTypes.get(calcSubPlot.getSubPlotIndex())[ChartToolsAndConstants.LEFT_YAXIS_INDEX]);
            newParameterToNodeMap.put(overrideSubPlot.getLeftAxis(), subPlotLeftAxisNode);
            subPlotNode.add(subPlotLeftAxisNode);
            addToPathStringToPathMap(subPlotLeftAxisNode);

            //Create the sub plot's right axis node:
            DefaultMutableTreeNode subPlotRightAxisNode = generateAxisNode("Right Axis", overrideSubPlot.getRightAxis(),
                    calcSubPlot.getRightAxis(),
                    _subPlotIndexToRangeAxisTypes.get(calcSubPlot.getSubPlotIndex())[ChartToolsAndConstants.RIGHT_YAXIS_INDEX]);
            newParameterToNodeMap.put(overrideSubPlot.getRightAxis(), subPlotRightAxisNode);
            subPlotNode.add(subPlotRightAxisNode);
            addToPathStringToPathMap(subPlotRightAxisNode);

            //Create the subplot:
            _nodeToParameterMap.put(subPlotNode, overrideSubPlot);
            newParameterToNodeMap.put(overrideSubPlot, subPlotNode);
            addToPathStringToPathMap(subPlotNode);
            SubPlotParametersPanel subPlotPanel = new SubPlotParametersPanel(overrideSubPlot, calcSubPlot);
            addChangedChartEngineProviderListener(subPlotPanel);
            subPlotPanel.addGraphicsGeneratorPlugInPanelListener(this);

            _nodeToPanelMap.put(subPlotNode, subPlotPanel);
        }

        // A node from the previous tree is reused when its parameter object is still a key of the
        // old map. Otherwise a fresh node is made.
        DefaultMutableTreeNode plotTitleNode = (DefaultMutableTreeNode) _parameterToNodeMap.get(getChartParameters().getPlotTitle());
        if (plotTitleNode == null)
            plotTitleNode = new DefaultMutableTreeNode("PlotTitle");

        TitleParametersPanel plotTitlePanel = new TitleParametersPanel(getChartParameters().getPlotTitle(), _calculatedParameters.getPlotTitle());
        plotTitlePanel.addGraphicsGeneratorPlugInPanelListener(this);
        _nodeToParameterMap.put(plotTitleNode, getChartParameters().getPlotTitle());
        addChangedChartEngineProviderListener(plotTitlePanel);
        _nodeToPanelMap.put(plotTitleNode, plotTitlePanel);
        newParameterToNodeMap.put(getChartParameters().getPlotTitle(), plotTitleNode);
        topNode.add(plotTitleNode);
        addToPathStringToPathMap(plotTitleNode);

        DefaultMutableTreeNode legendNode = (DefaultMutableTreeNode) _parameterToNodeMap.get(getChartParameters().getLegend());
        if (legendNode == null)
            legendNode = new DefaultMutableTreeNode("Legend");

        LegendParametersPanel legendParametersPanel = new LegendParametersPanel(getChartParameters().getLegend(), _calculatedParameters.getLegend());
        legendParametersPanel.addGraphicsGeneratorPlugInPanelListener(this);
        _nodeToParameterMap.put(legendNode, getChartParameters().getLegend());
        addChangedChartEngineProviderListener(legendParametersPanel);
        _nodeToPanelMap.put(legendNode, legendParametersPanel);
        newParameterToNodeMap.put(getChartParameters().getLegend(), legendNode);
        topNode.add(legendNode);
        addToPathStringToPathMap(legendNode);

        DefaultMutableTreeNode thresholdNode = (DefaultMutableTreeNode) _parameterToNodeMap.get(getChartParameters().getThresholdList());
        if (thresholdNode == null)
            thresholdNode = new DefaultMutableTreeNode("Thresholds");

        ThresholdParametersListPanel thresholdParametersPanel = new ThresholdParametersListPanel(getChartParameters().getThresholdList(),
                _calculatedParameters.getThresholdList(), _subPlotIndexToRangeAxisTypes, _xAxisType);
        thresholdParametersPanel.addGraphicsGeneratorPlugInPanelListener(this);
        _nodeToParameterMap.put(thresholdNode, getChartParameters().getThresholdList());
        addChangedChartEngineProviderListener(thresholdParametersPanel);
        _nodeToPanelMap.put(thresholdNode, thresholdParametersPanel);
        newParameterToNodeMap.put(getChartParameters().getThresholdList(), thresholdNode);
        topNode.add(thresholdNode);
        addToPathStringToPathMap(thresholdNode);

        DefaultMutableTreeNode domainAxisNode = generateAxisNode("Domain Axis", getChartParameters().getDomainAxis(),
                _calculatedParameters.getDomainAxis(), _xAxisType);
        newParameterToNodeMap.put(getChartParameters().getDomainAxis(), domainAxisNode);
        topNode.add(domainAxisNode);
        addToPathStringToPathMap(domainAxisNode);

        DefaultMutableTreeNode subtitlesNode = (DefaultMutableTreeNode) _parameterToNodeMap.get(getChartParameters().getSubtitleList());
        if (subtitlesNode == null)
            subtitlesNode = new DefaultMutableTreeNode("Subtitles");

        SubtitleListParametersPanel subtitlePanel = new SubtitleListParametersPanel(getChartParameters().getSubtitleList(),
                _calculatedParameters.getSubtitleList());
        subtitlePanel.addGraphicsGeneratorPlugInPanelListener(this);
        _nodeToParameterMap.put(subtitlesNode, getChartParameters().getSubtitleList());
        addChangedChartEngineProviderListener(subtitlePanel);
        _nodeToPanelMap.put(subtitlesNode, subtitlePanel);
        newParameterToNodeMap.put(getChartParameters().getSubtitleList(), subtitlesNode);
        topNode.add(subtitlesNode);
        addToPathStringToPathMap(subtitlesNode);

        //replace the parameter-to-node map with the one constructed above:
        _parameterToNodeMap = newParameterToNodeMap;

        LOG.debug("Successfully built the Appearance Panel tree.");
        return topNode;
    }

    /**
     * The key is TreePath.toString, the node labels from the root joined in brackets. For example,
     * the left axis of subplot index 0 listed first gives "[Parameters, Subplot 0 (Top), Left
     * Axis]".
     */
    private void addToPathStringToPathMap(DefaultMutableTreeNode node)
    {
        TreePath path = new TreePath(node.getPath());
        _pathStringToPathMap.put(path.toString(), path);
    }

    /**
     * The caller must attach the returned node to the tree and register its path, because this
     * method does neither.
     */
    private DefaultMutableTreeNode generateAxisNode(String name, AxisParameters overrideParms, AxisParameters defaultParms, int axisType)
    {
        DefaultMutableTreeNode axisNode = (DefaultMutableTreeNode) _parameterToNodeMap.get(overrideParms);
        if (axisNode == null)
            axisNode = new DefaultMutableTreeNode(name);

        AxisParametersPanel axisPanel = new AxisParametersPanel(overrideParms, defaultParms, axisType, getArgumentsProcessor());
        addChangedChartEngineProviderListener(axisPanel);
        _nodeToParameterMap.put(axisNode, overrideParms);
        _nodeToPanelMap.put(axisNode, axisPanel);
        axisPanel.addGraphicsGeneratorPlugInPanelListener(this);

        return axisNode;

    }

    private DefaultMutableTreeNode generateGeneralNode(String name, GeneralParameters overrideParms, GeneralParameters defaultParms)
    {
        DefaultMutableTreeNode generalNode = (DefaultMutableTreeNode) _parameterToNodeMap.get(overrideParms);
        if (generalNode == null)
            generalNode = new DefaultMutableTreeNode(name);

        GeneralParametersPanel generalPanel = new GeneralParametersPanel(overrideParms, defaultParms);
        addChangedChartEngineProviderListener(generalPanel);
        _nodeToParameterMap.put(generalNode, overrideParms);
        _nodeToPanelMap.put(generalNode, generalPanel);
        generalPanel.addGraphicsGeneratorPlugInPanelListener(this);

        return generalNode;

    }

    public ProductTemplateParameters getParameters()
    {
        return (ProductTemplateParameters) getManagedParameters();
    }

    public ChartDrawingParameters getChartParameters()
    {
        return getParameters().getChartDrawingParameters();
    }

    public void setPreloadedReferenceHandler(ReferenceHandler preloadedReferenceHandler)
    {
        return;
    }

    public void setCalculatedParameters(ChartDrawingParameters parms)
    {
        _calculatedParameters = parms;
    }

    private void selectNodeForPath(String nodePathString)
    {
        // While the tree is disabled, the selection and the central pane are left as they are.
        if (!_parametersTree.isEnabled())
            return; // do a sanity check

        //Need to do something about the central pane. Clear it out

        _parametersTree.setVisible(false);
        // The central pane is blanked before the new selection. When the path is not found, it
        // stays blank.
        _centralPane.setViewportView(new JPanel());

        //Select the path in the tree:

        TreePath selectedPath = _pathStringToPathMap.get(nodePathString);

        //I have read that clearing out this value of the tree can result in some jumpy behavior:
        _parametersTree.clearSelection();
        if (selectedPath != null)
        {
            // The parent is expanded so that the selected row exists and is shown.
            // setSelectionPath triggers valueChanged only while this listener is attached.
            _parametersTree.expandPath(selectedPath.getParentPath());
            _parametersTree.setSelectionPath(selectedPath);
        }

        _parametersTree.setVisible(true);
    }

    private void expandTreePaths(List<String> pathStrings)
    {

        for (String pathString : pathStrings)
        {
            // Path strings that have no entry in the current tree are ignored.
            if (_pathStringToPathMap.get(pathString) != null)
                _parametersTree.expandPath(_pathStringToPathMap.get(pathString));
        }
    }

    private void updatePanelToBeForSelectedNode()
    {
        if (!_parametersTree.isEnabled())
            return; // do a sanity check

        // With nothing selected, the central pane shows an empty panel and no selected panel is
        // refreshed.
        if (_parametersTree.getSelectionPath() == null)
        {
            _centralPane.setViewportView(new JPanel());
            return;
        }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) _parametersTree.getSelectionPath().getLastPathComponent();

        ChartParametersPanel selectedPanel = _nodeToPanelMap.get(selectedNode);

        if (selectedPanel != null)
        {
            _selectedAppearanceModifierPanel = _nodeToPanelMap.get(selectedNode);
            _centralPane.setViewportView(_selectedAppearanceModifierPanel);
        }
        else
        {
            _selectedAppearanceModifierPanel = null;
            _centralPane.setViewportView(new JPanel());
        }

        makePanelReflectParameters(); // just do this to prepare for a following CalculationTimeSeries or apply
    }

    private void addChangedChartEngineProviderListener(ChartEngineReconstructedListener listener)
    {
        _changedChartEngineProviderListeners.add(listener);
    }

    private void clearChangedChartEngineProviderListener()
    {
        _changedChartEngineProviderListeners.clear();
    }

    private void fireChangedChartEngine()
    {
        ChartEngine engine = getCentralEngine().getChartEngine();
        for (int i = 0; i < _changedChartEngineProviderListeners.size(); i++)
        {
            _changedChartEngineProviderListeners.get(i).chartEngineReconstructed(engine);
        }

    }

    @Override
    public void argumentsChanged()
    {
        // The tree is rebuilt before the loop, so the panels notified below are the newly created
        // ones.
        updateStatusParametersAndFullchart();

        // notify the child panels:
        Iterator<MutableTreeNode> iter = _nodeToPanelMap.keySet().iterator();
        while (iter.hasNext())
        {
            _nodeToPanelMap.get(iter.next()).argumentsChanged();
        }

        // repaint this panel (because of the tree)
        if (_selectedAppearanceModifierPanel != null)
            _selectedAppearanceModifierPanel.repaint();
    }

    @Override
    public Boolean getStatusOfManagedPlugIns()
    {
        // This always reports true.
        return true;
    }

    /**Builds the chart without appearance modifiers and sets the chart engine of this pane to the engine used to build it
     * @return the panel displaying the built chart
     * @throws ParametersPanelTabbedPaneException */
    @Override
    public JPanel constructCurrentStatusPanel(boolean showTable) throws ParametersPanelTabbedPaneException
    {
        try
        {
            // The flag is cleared before the build and set only after buildChart succeeds. After
            // any exception it stays false, and determineCalculatedParameters then leaves the tree
            // empty.
            _currentStatusPanelSuccessfullyUpdated = false;
            if (getCentralEngine().getChartEngine() == null)
            {
                LOG.error("Unable to build current status panel: Chart series could not be computed.");
                throw new ParametersPanelTabbedPaneException("Unable to build chart series without appearance modifiers:\nChart series could not be computed.");
            }

            ChartEngine engine = new ChartEngine(getCentralEngine().getChartEngine());
            // The order matters here. First the parameters are reset, then filled with the
            // calculated ones, and only then are the data-source overrides reapplied. The chart
            // therefore shows the series without any appearance modifiers.
            engine.getChartParameters().clearParameters();
            engine.getChartParameters().copyFrom(getCentralEngine().getCalculatedChartParameters());
            engine.getChartParameters().copyOverriddenDataSourceParametersOnly(getCentralEngine().getChartEngine().getChartParameters());

            _currentStatusChart = engine.buildChart();
            _currentStatusPanelSuccessfullyUpdated = true;

            // The engine is set only after a successful build. When an exception is thrown, the
            // previous engine stays in place.
            setChartEngine(engine);

            return ChartToolsAndConstants.createPanelForChartAndEngine(_currentStatusChart, engine, showTable);

        }
        catch (XYChartDataSourceException e)
        {
            LOG.error("Unable to build current status panel (computing series): " + e.getMessage());
            throw new ParametersPanelTabbedPaneException("Unable to build chart series without appearance modifiers:\n" + e.getMessage());
        }
        catch (ChartEngineException e)
        {
            LOG.error("Unable to build current status panel (building chart): " + e.getMessage());
            throw new ParametersPanelTabbedPaneException("Unable to build chart without appearance modifiers:\n" + e.getMessage());
        }

    }

    @Override
    public String getCalculateTimeSeriesButtonName()
    {
        return "Apply Modifiers";
    }

    @Override
    public void processRunButton()
    {
        // The central engine is updated before the display is redrawn, and the panels are then
        // handed the engine that was just rebuilt.
        fireUpdateCentralEngine(false);
        fireUpdateFullDisplay();
        fireChangedChartEngine();

    }

    @Override
    public void reactToEntry()
    {
        updateStatusParametersAndFullchart();
        fireUpdateFullDisplay();
        fireChangedChartEngine();
    }

    @Override
    public void reactToLeaving()
    {
        // notify all the panels the managed parameters have changed:
        Iterator<MutableTreeNode> iter = _nodeToPanelMap.keySet().iterator();
        while (iter.hasNext())
        {
            // Every panel, not only the selected one, writes its pending edits into the parameters
            // before the tab is left.
            _nodeToPanelMap.get(iter.next()).cleanUpManagedParameters();
        }

    }

    @Override
    public void makePanelReflectParameters()
    {
        if (_selectedAppearanceModifierPanel != null)
            _selectedAppearanceModifierPanel.makePanelReflectParameters();

    }

    /**This pane's status is the selected node in the tree, the status of the selected panel, the view of the central pane
     * and the expanded paths of the tree */
    @Override
    public Object getPaneStatus()
    {
        List<Object> status = new ArrayList<Object>();

        //Get the tree node information (current selected path, expanded paths):
        String selectedPath = null;
        if ((_parametersTree != null) && (_parametersTree.getSelectionPath() != null))
            selectedPath = _parametersTree.getSelectionPath().toString();

        status.add(selectedPath);

        //Get the status of the parameters panel (if it exists):
        if (_selectedAppearanceModifierPanel != null)
            status.add(_selectedAppearanceModifierPanel.getPanelStatus());
        else
            status.add(null);

        // _centralPane exists only after createDisplay has run.
        status.add(_centralPane.getViewport().getViewRect());

        List<String> expandedPaths = new ArrayList<String>();
        if (_parametersTree != null)
        {
            DefaultMutableTreeNode topNode = ((DefaultMutableTreeNode) _parametersTree.getModel().getRoot());
            // Null when the root is not expanded, as the bare root left by a failed status build.
            Enumeration<TreePath> expandedTreePaths = _parametersTree.getExpandedDescendants(new TreePath(topNode.getPath()));
            while ((expandedTreePaths != null) && expandedTreePaths.hasMoreElements())
            {
                TreePath path = expandedTreePaths.nextElement();
                expandedPaths.add(path.toString());
            }
        }

        status.add(expandedPaths);

        return status;
    }

    @Override
    public void resetPaneStatus(GraphicsGeneratorProductParameters baseParameters, Object paneStatusInformation)
    {
        // The base parameters must be copied in before the tree is rebuilt, because every panel
        // created by createJTreeTopNode reads from these parameter objects.
        getParameters().getChartDrawingParameters().copyFrom(baseParameters.getTemplateParameters().getChartDrawingParameters());

        //Update tree information:
        String selectedPath = (String) ((List<?>) paneStatusInformation).get(0);

        //Get the status of the parameters panel (if it exists):
        Object activePanelStatus = ((List<?>) paneStatusInformation).get(1);

        //Get the view status of the central pane:
        Rectangle visibleRect = (Rectangle) ((List<?>) paneStatusInformation).get(2);

        List<String> expandedPaths = (List<String>) ((List<?>) paneStatusInformation).get(3);

        //Do not allow the selection listener to notify its listeners when these changes are made:
        _parametersTree.removeTreeSelectionListener(this);

        _parametersTree.setModel(new DefaultTreeModel(createJTreeTopNode())); // overwrites any expansions that may have been set before

        //select the correct node (for some reason this requires that the parameters-to-node maps are calculated):
        if (selectedPath != null)
        {
            //Now expand exactly the remembered paths:
            expandTreePaths(expandedPaths);
            selectNodeForPath(selectedPath);
            // This call is needed because the selection listener is detached and would not update
            // the central pane by itself.
            updatePanelToBeForSelectedNode();

            // The panel status is applied only after makePanelReflectParameters has run inside
            // updatePanelToBeForSelectedNode.
            if ((_selectedAppearanceModifierPanel != null) && (activePanelStatus != null)) // could be null if the user is just in the tree table and not this window
                _selectedAppearanceModifierPanel.resetPanelStatus(activePanelStatus);
        }
        else
        {
            _parametersTree.clearSelection();
            _selectedAppearanceModifierPanel = null;
            _centralPane.setViewportView(new JPanel());
        }

        //allow the tree to notify the selection listeners again:
        _parametersTree.addTreeSelectionListener(this);

        fireUpdateCentralEngine(false);
        fireUpdateFullDisplay();
        fireChangedChartEngine();

        // make sure the upper left part of the selection is visible:
        _centralPane.getViewport().scrollRectToVisible(visibleRect);

    }

    @Override
    public void parameterChanged(GeneralPlugInParameters parameters)
    {
        fireUpdateCentralEngine(false);
        fireUpdateFullDisplay();
        fireChangedChartEngine();
        // The undo entry is recorded only after the engine and display reflect the change.
        addToUndoStack();

    }

    @Override
    public void valueChanged(TreeSelectionEvent arg0)
    {
        if (arg0.getSource() == _parametersTree)
        {
            if (_selectedAppearanceModifierPanel != null)
                _selectedAppearanceModifierPanel.cleanUpManagedParameters(); // make sure that what was being viewed in that panel is reflected in the parameter object (so that it can be properly updated if the user switches to another tab
                                                                             // in the window).

            updatePanelToBeForSelectedNode();

            _parametersTree.repaint(); // update the tree's view of the selection
        }

    }

    @Override
    public int getHorizontalScrollBarPolicyForCentralPane()
    {
        return JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
    }

    @Override
    public int getVerticalScrollBarPolicyForCentralPane()
    {
        return JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
    }

    private void updateStatusParametersAndFullchart()
    {
        // The status panel is built first because it sets the success flag that
        // determineCalculatedParameters checks.
        fireUpdateCurrentStatusPanel();
        determineCalculatedParameters();

        if (_parametersTree == null)
        {
            LOG.debug("Creating Appearance Panel display from scratch.");
            createDisplay();
            return;
        }

        LOG.debug("Updating previously constructed Appearance Panel tree.");

        //Since we are just updating the tree, we must reset the tree to visible and now editable (since it isn't when the panel model throws the updateParameters event.
        // We probably should have the effect here be in the argumentsChanged() method instead.
        _parametersTree.setEnabled(true);
        _parametersTree.setVisible(true);

        // if a node is selected, select it again,
        TreePath selectedPathInOldTree = _parametersTree.getSelectionPath();

        // remember the expansion state of each row so it can be restored in the new tree:
        List<String> expensionStates = getParameterTreeExpansionStates();

        _parametersTree.setModel(new DefaultTreeModel(createJTreeTopNode())); // overwrites any expansions that may have been set before

        if (selectedPathInOldTree != null)
            selectNodeForPath(selectedPathInOldTree.toString());
        else
            _centralPane.setViewportView(new JPanel());

        restoreParameterTreeExpansionStates(expensionStates);

    }

    private List<String> getParameterTreeExpansionStates()
    {
        List<String> states = new ArrayList<String>();

        for (int row = 0; row < _parametersTree.getRowCount(); row++)
        {
            states.add(JTreeTools.getExpansionState(_parametersTree, row));
        }

        return states;
    }

    private void restoreParameterTreeExpansionStates(List<String> states)
    {
        // getRowCount is re-read on every pass, so rows revealed by expanding earlier rows are
        // visited too. Rows past the saved list keep their default state.
        for (int row = 0; row < _parametersTree.getRowCount(); row++)
        {
            if (row < states.size())
                JTreeTools.restoreExpanstionState(_parametersTree, row, states.get(row));
        }
    }

}
