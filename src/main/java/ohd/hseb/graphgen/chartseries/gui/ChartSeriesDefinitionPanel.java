package ohd.hseb.graphgen.chartseries.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.aggregator.gui.AggregatorPanel;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.calculator.gui.CalculatorPanel;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.core.XYChartEngineException;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneListener;
import ohd.hseb.graphgen.inputseries.gui.TimeSeriesSelectionPanel;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

public class ChartSeriesDefinitionPanel extends ParametersPanelTabbedPane
    implements
    ActionListener,
    ChangeListener,
    ParametersPanelTabbedPaneListener,
    CalculatorListPanelListener
{

    private final static long serialVersionUID = 1L;

    private final JTabbedPane _tabbedPanel = new JTabbedPane();
    private final JButton _backButton =
        HSwingFactory.createJButtonWithIcon( "hefsIcons/navigate_left.png", "Back", this );
    private final JButton _nextButton =
        HSwingFactory.createJButtonWithIcon( "hefsIcons/navigate_right.png", "Next", this );
    private final JButton _runButton = HSwingFactory.createJButton( "Run", null, this );

    private CalculatorListPanel _calculatorListPanel;

    /**
     * Follows the tabbed pane's selection. Only stateChanged and the rebuild of a new series'
     * panes write it.
     */
    private int _activeTabIndex = 0;
    /**
     * -1 means no chart series is selected. Every path that reads the active series checks for
     * this first.
     */
    private int _activeChartSeriesIndex = -1;

    /**
     * Keyed by the parameters object rather than by list position, so moving a series in
     * moveCalculator keeps its panes. Each list holds the three tab panes in tab order, then the
     * pane to show as selected.
     */
    private final HashMap<ChartSeriesParameters, List<ParametersPanelTabbedPane>> _chartSeriesParametersToPanesMap =
        new HashMap<ChartSeriesParameters, List<ParametersPanelTabbedPane>>();

    public ChartSeriesDefinitionPanel( GraphGenArgumentsProcessor argumentsProcessor,
        ProductTemplateParameters managedParameters )
    {
        setArgumentsProcessor( argumentsProcessor );
        setManagedParameters( managedParameters );
        createDisplay();
    }

    public ProductTemplateParameters getParameters()
    {
        return (ProductTemplateParameters) getManagedParameters();
    }

    /**
     * Tabs start with plain JPanel placeholders. The real panes are installed per series by
     * recoverStatusAndPanesForActiveChartSeriesOrMakeNew. The getters for each tab and
     * getActivePanel return null while a placeholder is shown.
     */
    private void createDisplay()
    {

        _tabbedPanel.addTab( "Selected Time Series", new JPanel() );
        _tabbedPanel.addTab( "Aggregators", new JPanel() );
        _tabbedPanel.addTab( "Calculator", new JPanel() );
        _tabbedPanel.addChangeListener( this );
        _calculatorListPanel = new CalculatorListPanel( getParameters() );
        _calculatorListPanel.addCalculatorListPanelListener( this );

        JPanel leftButtonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        leftButtonPanel.add( _backButton );
        leftButtonPanel.add( _runButton );
        leftButtonPanel.add( _nextButton );

        JPanel buttonPanel = new JPanel( new BorderLayout() );
        buttonPanel.add( leftButtonPanel, BorderLayout.WEST );
        buttonPanel.add( new BufferJPanel(), BorderLayout.CENTER );

        JPanel bottomPanel = new JPanel( new GridBagLayout() );
        // The tabs row takes all extra height (weighty 1.0). The button row below keeps its
        // preferred height (weighty 0.0).
        bottomPanel.add( _tabbedPanel, SwingTools.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        bottomPanel.add( buttonPanel, SwingTools.returnGridBagConstraints( 0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        JSplitPane splitPane =
            HSwingFactory.createJSPlitPane( JSplitPane.VERTICAL_SPLIT, _calculatorListPanel, bottomPanel, true );

        // Resize weight 0.0 keeps the calculator list at its 140-pixel height and gives any extra
        // height to the tabs below.
        splitPane.setDividerSize( 5 );
        splitPane.setResizeWeight( 0.0 );
        splitPane.setDividerLocation( 140 );

        setLayout( new GridLayout( 1, 1 ) );
        add( splitPane );

        // No series is active yet, so the save does nothing. The appearance update then disables
        // the tabs and hides the run button.
        saveStatusAndPanesForActiveChartSeries();
        updateGUIAppearanceForActiveSubPanelChange();

    }

    /**
     * Assumes tabs 1 and 2 hold the aggregator and calculator panes whenever tab 0 holds a
     * selection pane, because all three are installed together.
     */
    private void checkStatusOfAllTabbedPanesAndUpdateGUI()
    {

        if ( getTimeSeriesSelectionPanel() != null )
        {

            _tabbedPanel.setIconAt( 0,
                TableTools.createStatusIcon( getTimeSeriesSelectionPanel().getStatusOfManagedPlugIns() ) );
            _tabbedPanel.setIconAt( 1, TableTools.createStatusIcon( getAggregatorPanel().getStatusOfManagedPlugIns() ) );
            _tabbedPanel.setIconAt( 2, TableTools.createStatusIcon( getCalculatorPanel().getStatusOfManagedPlugIns() ) );

        }
        else
        {

            Icon falseIcon = TableTools.createStatusIcon( false );
            _tabbedPanel.setIconAt( 0, falseIcon );
            _tabbedPanel.setIconAt( 1, falseIcon );
            _tabbedPanel.setIconAt( 2, falseIcon );

        }

    }

    /**
     * Swaps in placeholders so no series' panes stay reachable while nothing is selected.
     */
    private void disableTabbedPane()
    {

        for ( int i = 0; i < _tabbedPanel.getTabCount(); i++ )
        {
            _tabbedPanel.setComponentAt( i, new JPanel() );
            _tabbedPanel.setEnabledAt( i, false );
        }
        // The listener is detached while the selection moves to tab 0. Otherwise stateChanged
        // would call getActivePanel() on a placeholder, get null, and fail.
        _tabbedPanel.removeChangeListener( this );
        _tabbedPanel.setSelectedIndex( 0 );
        _tabbedPanel.addChangeListener( this );

        _backButton.setEnabled( false );
        _nextButton.setEnabled( false );
        _runButton.setEnabled( false );
    }

    /**
     * Must run before _activeChartSeriesIndex changes, because the map key comes from the current
     * index.
     */
    private void saveStatusAndPanesForActiveChartSeries()
    {

        if ( _activeChartSeriesIndex < 0 )
            return;

        List<ParametersPanelTabbedPane> panes = new ArrayList<ParametersPanelTabbedPane>();
        for ( int i = 0; i < _tabbedPanel.getTabCount(); i++ )
            panes.add( (ParametersPanelTabbedPane) _tabbedPanel.getComponentAt( i ) );

        // The entry after the tab panes holds the currently selected pane.
        panes.add( (ParametersPanelTabbedPane) _tabbedPanel.getSelectedComponent() );

        ChartSeriesParameters activeParameters = getActiveChartSeriesParameters();
        _chartSeriesParametersToPanesMap.put( activeParameters, panes );

    }

    /**
     * Builds the three panes for a series the first time it is shown. Later visits reuse the
     * stored panes, so edits made in them are kept.
     */
    private void recoverStatusAndPanesForActiveChartSeriesOrMakeNew()
    {

        if ( _activeChartSeriesIndex < 0 )
        {
            disableTabbedPane();
            fireUpdateCurrentStatusPanel();
            return;
        }

        List<ParametersPanelTabbedPane> panes =
            _chartSeriesParametersToPanesMap.get( getActiveChartSeriesParameters() );

        if ( panes == null )
        {
            panes = new ArrayList<ParametersPanelTabbedPane>();
            // Creation order must match the tab titles and the fixed indices 0, 1 and 2 used by
            // the pane getters.
            panes.add( new TimeSeriesSelectionPanel( getArgumentsProcessor(),
                new TimeSeriesArrays( DefaultTimeSeriesHeader.class, 1 ),
                (ChartSeriesParameters) getParameters().getChartSeriesParameters().get( _activeChartSeriesIndex ) ) );

            panes.get( panes.size() - 1 ).addParametersPanelTabbedPaneListener( this );
            panes.get( panes.size() - 1 ).setCentralEngine( getCentralEngine() );

            panes.add( new AggregatorPanel( getArgumentsProcessor(), getActiveChartSeriesParameters() ) );

            panes.get( panes.size() - 1 ).addParametersPanelTabbedPaneListener( this );
            panes.get( panes.size() - 1 ).setCentralEngine( getCentralEngine() );

            DataSourceDrawingParameters sourceParameters =
                getParameters().getChartDrawingParameters().getDataSourceParameters( _activeChartSeriesIndex );
            // A series added by addNewCalculator has no drawing parameters yet. One is created
            // here with the series index as its order index.
            if ( sourceParameters == null )
            {
                sourceParameters = new DataSourceDrawingParameters( _activeChartSeriesIndex );
                getParameters().getChartDrawingParameters().addDataSourceParameters( sourceParameters );
            }
            // The central engine goes in through the constructor here, not through
            // setCentralEngine as for the other two panes.
            panes.add( new CalculatorPanel(
                getArgumentsProcessor(),
                (ChartSeriesParameters) getParameters().getChartSeriesParameters().get( _activeChartSeriesIndex ),
                sourceParameters,
                getCentralEngine() ) );

            panes.get( panes.size() - 1 ).addParametersPanelTabbedPaneListener( this );

            // The selected-pane entry starts as the time series selection pane, matching
            // _activeTabIndex = 0 below.
            panes.add( panes.get( 0 ) );

            _activeTabIndex = 0;
            ChartSeriesParameters activeParameters = getActiveChartSeriesParameters();
            _chartSeriesParametersToPanesMap.put( activeParameters, panes );

        }

        for ( int i = 0; i < _tabbedPanel.getTabCount(); i++ )
            _tabbedPanel.setComponentAt( i, panes.get( i ) );

        _tabbedPanel.removeChangeListener( this );

        _tabbedPanel.addChangeListener( this );

        // setComponentAt does not change the selected index, so no change event fires. This call
        // runs the leave, enter and button update steps for the panes just installed.
        stateChanged( null );

    }

    /**
     * Enables everything first, then disables Back on the first tab and Next on the last tab. With
     * no active series, disableTabbedPane overrides it all.
     */
    private void updateGUIAppearanceForActiveSubPanelChange()
    {

        _backButton.setEnabled( true );
        _nextButton.setEnabled( true );
        _runButton.setEnabled( true );

        if ( _activeTabIndex == 0 )
            _backButton.setEnabled( false );

        if ( _activeTabIndex == _tabbedPanel.getTabCount() - 1 )
            _nextButton.setEnabled( false );

        for ( int i = 0; i < _tabbedPanel.getTabCount(); i++ )
            _tabbedPanel.setEnabledAt( i, true );

        if ( _activeChartSeriesIndex < 0 )
        {
            disableTabbedPane();
            _tabbedPanel.setSelectedIndex( 0 );
            _runButton.setVisible( false );
        }
        else if ( getActivePanel().getCalculateTimeSeriesButtonName() == null )
        {
            _runButton.setVisible( false );
        }
        else
        {
            _runButton.setText( getActivePanel().getCalculateTimeSeriesButtonName() );
            _runButton.setVisible( true );
        }

    }

    private void updateActiveChartSeriesParametersStatus()
    {

        if ( _activeChartSeriesIndex < 0 )
            return;

        _calculatorListPanel.redrawTable();
        checkStatusOfAllTabbedPanesAndUpdateGUI();

    }

    private void updateAllChartSeriesParametersStatus()
    {

        _calculatorListPanel.redrawTable();
        checkStatusOfAllTabbedPanesAndUpdateGUI();

    }

    /**
     * Does nothing until an XY chart engine exists.
     */
    private void recalculateAllChartSeries()
    {

        try
        {
            if ( getCentralEngine().getXYChartEngine() != null )
                getCentralEngine().getXYChartEngine().calculateAllChartDataSources();
        }
        catch ( XYChartEngineException xce )
        {
        }

    }

    /**
     * Saving before changing the index files the old series' panes under the old series'
     * parameters.
     */
    private void setActiveChartSeriesIndex( int index )
    {

        saveStatusAndPanesForActiveChartSeries();

        _activeChartSeriesIndex = index;

        recoverStatusAndPanesForActiveChartSeriesOrMakeNew();

    }

    private TimeSeriesSelectionPanel getTimeSeriesSelectionPanel()
    {

        if ( !( _tabbedPanel.getComponentAt( 0 ) instanceof TimeSeriesSelectionPanel ) )
            return null;
        else
            return (TimeSeriesSelectionPanel) _tabbedPanel.getComponentAt( 0 );

    }

    private AggregatorPanel getAggregatorPanel()
    {

        if ( !( _tabbedPanel.getComponentAt( 1 ) instanceof AggregatorPanel ) )
            return null;
        else
            return (AggregatorPanel) _tabbedPanel.getComponentAt( 1 );

    }

    private CalculatorPanel getCalculatorPanel()
    {

        if ( !( _tabbedPanel.getComponentAt( 2 ) instanceof CalculatorPanel ) )
            return null;
        else
            return (CalculatorPanel) _tabbedPanel.getComponentAt( 2 );

    }

    private ParametersPanelTabbedPane getActivePanel()
    {
        if ( _tabbedPanel.getComponentAt( _activeTabIndex ) instanceof ParametersPanelTabbedPane )
            return (ParametersPanelTabbedPane) _tabbedPanel.getComponentAt( _activeTabIndex );

        return null;
    }

    /**
     * The index must lie within the chart series list. Callers check for -1 before calling.
     */
    private ChartSeriesParameters getActiveChartSeriesParameters()
    {

        return (ChartSeriesParameters) getParameters().getChartSeriesParameters().get( _activeChartSeriesIndex );
    }

    /**
     * Only the selected index changes here. The resulting change event calls stateChanged. Back
     * and Next are disabled at the ends, so the index stays between 0 and tab count - 1.
     */
    public void actionPerformed( ActionEvent event ) {

        if ( event.getSource() == _backButton )
             _tabbedPanel.setSelectedIndex( _activeTabIndex - 1 );
         else if ( event.getSource() == _nextButton )
            _tabbedPanel.setSelectedIndex( _activeTabIndex + 1 );

    }

    /**
     * The event is never read, so callers pass null to force a refresh. reactToLeaving must run
     * before _activeTabIndex is updated, so the pane being left gets it and the newly selected
     * pane gets reactToEntry.
     */
    public void stateChanged( ChangeEvent event ) {

        getActivePanel().reactToLeaving();
        _activeTabIndex = _tabbedPanel.getSelectedIndex();
        getActivePanel().reactToEntry();
         fireUpdateCurrentStatusPanel();
        updateGUIAppearanceForActiveSubPanelChange();

      }

    public Boolean getStatusOfManagedPlugIns()
    {

        return checkListOfParametersForAnyFalseStatus( getParameters().getChartSeriesParameters() );
    }

    public String getCalculateTimeSeriesButtonName()
    {

        return "Update Full Chart";
    }

    public void processRunButton()
    {

        updateFullDisplay();
    }

    /**
     * On first entry, the first series is selected if any exist. Otherwise the index stays -1 and
     * the rebuild disables the tabs.
     */
    public void reactToEntry()
    {

        if ( _chartSeriesParametersToPanesMap.size() == 0 )
        {
            if ( getParameters().getChartSeriesParameters().size() > 0 )
                _activeChartSeriesIndex = 0;
            recoverStatusAndPanesForActiveChartSeriesOrMakeNew();
        }

        if ( _activeChartSeriesIndex >= 0 )
        {
            // The selection is reset to tab 0 without firing, then stateChanged(null) runs the
            // entry sequence once.
            _tabbedPanel.removeChangeListener( this );
            _tabbedPanel.setSelectedIndex( 0 );
            _tabbedPanel.addChangeListener( this );

            stateChanged( null );
        }

        updateAllChartSeriesParametersStatus();

        _calculatorListPanel.setSelectedListElementAndDoNoReact( _activeChartSeriesIndex );

    }

    /**
     * Leaving this pane always pushes a full-display update, even when no series is selected.
     */
    public void reactToLeaving()
    {

        if ( _activeChartSeriesIndex >= 0 )
            getActivePanel().reactToLeaving();

        processRunButton();
    }

    public void makePanelReflectParameters()
    {}

    /**
     * Throws when there is nothing to show. The messages separate "none defined" from "none
     * selected".
     */
    public JPanel constructCurrentStatusPanel( boolean showTable ) throws ParametersPanelTabbedPaneException
    {

        if ( getParameters().getChartSeriesParameters().size() == 0 )
            throw new ParametersPanelTabbedPaneException( "No chart series calculations have been defined." );

        if ( _activeChartSeriesIndex < 0 )
            throw new ParametersPanelTabbedPaneException( "No chart series calculations selected." );

        updateActiveChartSeriesParametersStatus();
        JPanel panel = getActivePanel().constructCurrentStatusPanel( showTable );

        return panel;
    }

    public void reactToCalculatorSelection( int newSelectedParametersIndex )
    {

        setActiveChartSeriesIndex( newSelectedParametersIndex );
    }

    public void addNewCalculator()
    {

        // No drawing parameters are added here. They are created when the new series' panes are
        // first built.
        ChartSeriesParameters newParameters = new ChartSeriesParameters();
        getParameters().getChartSeriesParameters().add( newParameters );

        recalculateAllChartSeries();

        // The undo entry is recorded after the list change and recalculation, before the view
        // switches to the new series.
        addToUndoStack();

        setActiveChartSeriesIndex( getParameters().getChartSeriesParameters().size() - 1 );

        updateActiveChartSeriesParametersStatus();

    }

    public void copyCalculator( int selectedParametersIndex )
    {

        // A negative index means nothing is selected in the list, so no copy is made.
        if ( selectedParametersIndex >= 0 )
        {

            ChartSeriesParameters copiedParms =
                (ChartSeriesParameters) ( (ChartSeriesParameters) getParameters().getChartSeriesParameters().get(
                    selectedParametersIndex ) ).clone();

            getParameters().getChartSeriesParameters().add( copiedParms );

            DataSourceDrawingParameters copiedSourceParameters =
                (DataSourceDrawingParameters) getParameters().getChartDrawingParameters().getDataSourceParameters(
                    selectedParametersIndex ).clone();

            // The copy goes at the end of the list. For example, copying when 3 series exist gives
            // a list of 4, so the order index is 3.
            copiedSourceParameters.setDataSourceOrderIndex( getParameters().getChartSeriesParameters().size() - 1 );

            getParameters().getChartDrawingParameters().addDataSourceParameters( copiedSourceParameters );

            recalculateAllChartSeries();

            addToUndoStack();

            setActiveChartSeriesIndex( getParameters().getChartSeriesParameters().size() - 1 );

            updateActiveChartSeriesParametersStatus();

        }

    }

    public void removeCalculator( int parametersIndexToBeRemoved )
    {

        // The object is fetched before removal so the engine can drop the results stored for it.
        ChartSeriesParameters parametersToRemove =
            (ChartSeriesParameters) getParameters().getChartSeriesParameters().get( parametersIndexToBeRemoved );
        getParameters().getChartSeriesParameters().remove( parametersIndexToBeRemoved );

        // There are no results without an XY engine, as when the input series failed to load.
        if ( getCentralEngine().getXYChartEngine() != null )
            getCentralEngine().getXYChartEngine().removeChartSeriesResults( parametersToRemove );

        DataSourceDrawingParameters toRemove =
            getParameters().getChartDrawingParameters().getDataSourceParameters( parametersIndexToBeRemoved );
        if ( toRemove != null )
            getParameters().getChartDrawingParameters().removeDataSourceParameters( toRemove );

        addToUndoStack();

        // Only a removal of the active series clears the selection and the list highlight. A
        // removal before it moves the active index down with its series.
        if ( _activeChartSeriesIndex == parametersIndexToBeRemoved )
        {
            _activeChartSeriesIndex = -1;
            _calculatorListPanel.clearSelections();
        }
        else if ( _activeChartSeriesIndex > parametersIndexToBeRemoved )
            _activeChartSeriesIndex--;

        fireUpdateCurrentStatusPanel();

    }

    public void moveCalculator( int selectedParametersIndex, int newIndex )
    {

        // The selected tab is remembered so the moved series reopens on the same tab.
        int selectedTabbedPanelIndex = _tabbedPanel.getSelectedIndex();

        // Saves the current series' panes and detaches them before the list shifts, so no lookup
        // by index happens while positions change.
        setActiveChartSeriesIndex( -1 );

        ChartSeriesParameters parms =
            (ChartSeriesParameters) getParameters().getChartSeriesParameters().get( selectedParametersIndex );
        getParameters().getChartSeriesParameters().remove( selectedParametersIndex );
        // newIndex is a position in the list after removal. For example, moving index 0 to 2 in A,
        // B, C gives B, C, A.
        getParameters().getChartSeriesParameters().add( newIndex, parms );

        DataSourceDrawingParameters drawingParms =
            getParameters().getChartDrawingParameters().getDataSourceParameters( selectedParametersIndex );
        getParameters().getChartDrawingParameters().changeOrderForDataSourceParameters( drawingParms, newIndex );

        addToUndoStack();

        setActiveChartSeriesIndex( newIndex );

        updateActiveChartSeriesParametersStatus();

        _tabbedPanel.setSelectedIndex( selectedTabbedPanelIndex );

    }

    public void updateCurrentStatusPanel()
    {

        fireUpdateCurrentStatusPanel();
    }

    /**
     * Without an XY engine the request goes to the listeners. Otherwise only the active series is
     * recomputed, and a full update first drops its cached results.
     */
    public void updateCentralEngine( boolean fullUpdate )
    {

        if ( getCentralEngine().getXYChartEngine() == null )
            fireUpdateCentralEngine( fullUpdate );
        else
            try
            {
                if ( fullUpdate )
                    getCentralEngine().getXYChartEngine().removeChartSeriesResults( getActiveChartSeriesParameters() );
                getCentralEngine().getXYChartEngine().calculateChartDataSource( getActiveChartSeriesParameters(), true );
            }
            catch ( Exception xce )
            {}

        updateActiveChartSeriesParametersStatus();
    }

    public void updateFullDisplay()
    {

        fireUpdateCentralEngine( false );
        fireUpdateFullDisplay();
    }

    public int getVerticalScrollBarPolicyForCentralPane()
    {
        return JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
    }

    @Override
    public Object getPaneStatus()
    {
        List<DataSourceDrawingParameters> parms = new ArrayList<DataSourceDrawingParameters>();
        for ( int i = 0; i < getParameters().getChartDrawingParameters().getDataSourceParameters().size(); i++ )
            parms.add( (DataSourceDrawingParameters) ( (DataSourceDrawingParameters) getParameters().getChartDrawingParameters().getDataSourceParameters().get(i) ).clone() );

        // The status list is [active sub-pane status or null, tab index, chart series index].
        // resetPaneStatus reads these positions.
        List<Object> status = new ArrayList<Object>();
        if ( getActivePanel() != null )
            status.add( getActivePanel().getPaneStatus() );
        else
            status.add( null );
        status.add( Integer.valueOf( _activeTabIndex ) );
        status.add( Integer.valueOf( _activeChartSeriesIndex ) );

       return status;
    }

    @Override
    public void resetPaneStatus( GraphicsGeneratorProductParameters baseParameters, Object paneStatusInformation )
    {
        List<Object> status = (List<Object>) paneStatusInformation;

        // Both lists are cleared and refilled in place from the base parameters, not replaced.
        getParameters().getChartSeriesParameters().clear();
        getParameters().getChartSeriesParameters().addAll( baseParameters.getTemplateParameters().getChartSeriesParameters() );

        getParameters().getChartDrawingParameters().clearDataSourceParameters();
        getParameters().getChartDrawingParameters().addAllDataSourceParameters( baseParameters.getTemplateParameters().getChartDrawingParameters().getDataSourceParameters() );

        // Panes are dropped so they are rebuilt against the restored parameter objects.
        _chartSeriesParametersToPanesMap.clear();

        _activeChartSeriesIndex = ((Integer) status.get(2)).intValue();
        _calculatorListPanel.setSelectedListElementAndDoNoReact(_activeChartSeriesIndex);
        fireUpdateCentralEngine( false );
        recoverStatusAndPanesForActiveChartSeriesOrMakeNew();

        // The tab and sub-pane state are restored only when the saved index is valid for the
        // restored list. The sub-pane gets null base parameters.
        if (_activeChartSeriesIndex >= 0 && _activeChartSeriesIndex < getParameters().getChartSeriesParameters().size()) {
            _activeTabIndex = ((Integer) status.get(1)).intValue();
            _tabbedPanel.setSelectedIndex(_activeTabIndex);
            Object activeSubPaneStatus = status.get(0);
            getActivePanel().resetPaneStatus(null,activeSubPaneStatus);
        }
        fireUpdateCurrentStatusPanel();
    }

    @Override
    public void processAddToUndoStack( boolean forceIt )
    {
        addToUndoStack( forceIt );
    }

    /**
     * Manual harness that reads a test parameters file, compares its dump with the expected text,
     * and shows the panel. A mismatch is only printed and does not stop the run.
     */
    public static void main( String[] args )
    {

        ProductTemplateParameters parameters = new ProductTemplateParameters();
        GenericXMLReadingHandler reader = new GenericXMLReadingHandler( parameters );

        try
        {

            reader.readXMLFromFile( new File( "testdata/chartSeriesControlPanel/params.default.xml" ) );

            String expectedString =
                "GraphicsGeneratorParameters: xmlTagName = 'graphicsGeneratorParameters'; productIdentifier = 'TEST1Product'; referencedProductIdentifier = ''; inputSeriesProviderParameters List = {"
                    + "[InputSeriesProviderParameters: providerClassName = 'PiTimeSeries'; xmlTag = 'inputSeriesProviderParameters'; "
                    + "[GenericParameter: name = 'timeSeriesXMLFile'; value = 'testdata/inputSeriesProvider/inputs.default.xml'.]."
                    + "]; "
                    + "}; "
                    + "chartSeriesParameters List = {"
                    + "[ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {"
                    + "[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = TESTING Ensemble; memberIndex0 = 1; memberIndex1 = 1975.]; "
                    + "}; aggregatorParameters List = {"
                    + "[TimeSeriesAggregatorParameters: xmlTagName = 'aggregatorParameters'; aggregatorClassName = Mean; startDate = 2009-01-10 12:00:00 GMT; endDate = 2009-01-15 12:00:00 GMT; timeStepUnit = hour; timeStepMultiplier = 6.]; "
                    + "}; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = 'Quantiles'; xmlTag = 'calculatorParameters'; [GenericParameter: name = 'probability'; value = '0.25'.][GenericParameter: name = 'probability'; value = '0.50'.][GenericParameter: name = 'probability'; value = '0.75'.]."
                    + "}."
                    + "]; "
                    + "[ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {"
                    + "[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = .]; "
                    + "}; aggregatorParameters List = {}; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = ''; xmlTag = 'calculatorParameters'; ."
                    + "}."
                    + "]; "
                    + "}.";

            if ( !expectedString.equals( reader.getTopXMLReader().toString() ) )
            {
                System.out.println( "Parameters string dumps are not equal." );
                System.out.println( "Did the parameters XML file being read in get changed?" );
            }

            GraphGenArgumentsProcessor argProc =
                new GraphGenArgumentsProcessor( new UniqueGenericParameterList(), new ProductSpecificArguments(), null );
            ChartSeriesDefinitionPanel panel = new ChartSeriesDefinitionPanel( argProc, parameters );

            JPanel chartDisplayPanel = new JPanel( new BorderLayout() );
            // The listener ignores every callback, so the panel runs without a central display.
            panel.addParametersPanelTabbedPaneListener( new ParametersPanelTabbedPaneListener()
            {

                public void updateCentralEngine( boolean fullUpdate )
                {
                }

                public void updateCurrentStatusPanel()
                {
                }

                public void updateFullDisplay()
                {}

                @Override
                public void processAddToUndoStack( boolean forceIt )
                {
                }

            } );

            // Selects the first series and builds its panes before the frame is shown.
            panel.reactToEntry();

            JFrame frame = new JFrame();
            frame.setSize( new Dimension( 600, 800 ) );
            frame.setContentPane( panel );
            frame.setVisible( true );

            JFrame frame2 = new JFrame();
            frame2.setSize( new Dimension( 500, 500 ) );
            frame2.setContentPane( chartDisplayPanel );
            frame2.setVisible( true );

        }
        catch ( Exception e )
        {
            e.printStackTrace();
            System.out.println( "Unexpected exception " + e.getClass().getName() + ": " + e.getMessage() );
        }

    }

}
