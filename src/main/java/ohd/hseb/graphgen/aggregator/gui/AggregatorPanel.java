package ohd.hseb.graphgen.aggregator.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregator;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorException;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorFactory;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.ChartSeriesGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

import org.apache.log4j.Logger;
import org.jfree.util.Log;

/**
 * Tab that edits the ordered list of aggregator parameters of one ChartSeriesParameters. The
 * selected table row decides which aggregator editor and period editor are shown, and each change
 * refreshes the central engine, the status panel and the undo stack.
 */
public class AggregatorPanel extends ParametersPanelTabbedPane
                             implements ItemListener, GeneralPlugInPanelListener, ActionListener, ListSelectionListener,
                                        JTableDeleteProcessor
{
    private static final long serialVersionUID = 1L;

    public static final String[] TIMEUNIT_CHOICES = {"MONTHLY",
                                                     "weeks",
                                                     "days",
                                                     "hours",
                                                     "week",
                                                     "day",
                                                     "hour",
                                                     "wk",
                                                     "dy",
                                                     "hr"
                                                     };
    public static final int []SPECIAL_INDICES = {0};

    private static final Logger LOG = Logger.getLogger(AggregatorPanel.class);
    
    private JComboBox _aggregatorsChoicesBox = null;
    
    private JScrollPane _aggregatorParametersPanelContainer;
    
    private AggregatorPeriodAndDurationPanel _fixedDatePanel;
    
    private JTable _aggregatorTable;
    private JScrollPane _aggregatorTableScrollPane;
    private final JButton _addButton = HSwingFactory.createJButton("New Aggregator", null, this);
    
    private ChartSeriesGeneratorEngine _engineContainingAggregatedTimeSeries = null;
    
    public AggregatorPanel(GraphGenArgumentsProcessor argumentsProcessor, ChartSeriesParameters managedParameters)
    {
        // Arguments and parameters must be set before createDisplay, which reads both to build the
        // table model and the period panel.
        setArgumentsProcessor(argumentsProcessor);
        setManagedParameters(managedParameters);
        
        createDisplay();
        // No row is selected yet, so the editors start disabled.
        updateEnabledness();
    }
    
    public ChartSeriesParameters getParameters()
    {
        return (ChartSeriesParameters) getManagedParameters();
    }
    
    //TODO: Should this method be added to the abstract tab panel parent class?  It's useful even across steps within the same tab panel, and steps in other panels.
    public ChartSeriesGeneratorEngine getEngineForParameters()
    {
        // Null until the central engine has built its XY chart engine.
        if (getCentralEngine().getXYChartEngine() == null) return null;
        
        return getCentralEngine().getXYChartEngine().getEngineForParameters(getParameters());
    }
    
    
    public TimeSeriesArrays getSelectedTimeSeries()
    {
        // Null while the central engine has no XY chart engine.
        return getEngineForParameters() == null ? null : getEngineForParameters().getSelectedTimeSeries();
    }
    
    private void createDisplay()
    {
        List<String> choices = null;
        try
        {
            choices = TimeSeriesAggregatorFactory.obtainListOfTimeSeriesAggregatorInDefaultPackage();
        }
        catch (TimeSeriesAggregatorException e)
        {
            // A placeholder entry keeps the combo non-empty. Choosing it leads to the load-error
            // dialog.
            choices = new ArrayList<String>();
            choices.add("Unable To Load List");
        }
        
        _aggregatorsChoicesBox = HSwingFactory.createJComboBox(choices, null);
        _aggregatorsChoicesBox.addItemListener(this);
        // The combo's width is fixed by this string rather than by the longest class name.
        _aggregatorsChoicesBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXX");
        
        JPanel choiceBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        choiceBoxPanel.add(new JLabel("Aggregator:"));
        choiceBoxPanel.add(_aggregatorsChoicesBox);

        AggregatorTableModel model = new AggregatorTableModel(getParameters().getAggregatorParameters());
        _aggregatorTable = new JTable(model);
        _aggregatorTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _aggregatorTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer()); 
        _aggregatorTable.addMouseListener(new JTableAddDeleteMouseListener(_aggregatorTable, this)); 

        _aggregatorTableScrollPane = new JScrollPane(_aggregatorTable);
        _aggregatorTableScrollPane.setVerticalScrollBarPolicy(getVerticalScrollBarPolicyForCentralPane());
        
        _aggregatorTable.getSelectionModel().addListSelectionListener(this);
        
        initializeColumnWidths();
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(_addButton);
        
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(_aggregatorTableScrollPane, BorderLayout.CENTER);
        tablePanel.add(buttonPanel, BorderLayout.SOUTH);

        TitledBorder titledBorder = HSwingFactory.
               createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                          "List of Aggregators", null);
        tablePanel.setBorder(titledBorder);

        // Starts with throwaway parameters; setParameters replaces them when a row is selected.
        _fixedDatePanel = new AggregatorPeriodAndDurationPanel(new TimeSeriesAggregatorParameters());
        _fixedDatePanel.setBorder(null); //Don't show a border around the panel since there is already one displayed
        // Period edits go through parameterChanged, just like aggregator edits.
        _fixedDatePanel.addGraphicsGeneratorPlugInPanelListener(this);
        _fixedDatePanel.setArgumentsProcessor(getArgumentsProcessor());
        
        //Need to initialize to an empty JPanel, otherwise putting dummy text/comment there causes problems
        _aggregatorParametersPanelContainer = new JScrollPane(new JPanel());
        // No scrollbars here; the scroll pane around southernPanel does the scrolling.
        _aggregatorParametersPanelContainer.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        _aggregatorParametersPanelContainer.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        _aggregatorParametersPanelContainer.setBorder(HSwingFactory.
                createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                "Aggregator Parameters", null));

        JPanel aggregatorChoiceAndPanePanel = new JPanel(new BorderLayout());
        aggregatorChoiceAndPanePanel.add(choiceBoxPanel, BorderLayout.NORTH);
        aggregatorChoiceAndPanePanel.add(_aggregatorParametersPanelContainer, BorderLayout.CENTER);
        
        JPanel southernPanel = new JPanel(new BorderLayout());
        southernPanel.add(aggregatorChoiceAndPanePanel, BorderLayout.CENTER);
        JScrollPane fixedDatePane = new JScrollPane(_fixedDatePanel, 
                                                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fixedDatePane.setBorder(HSwingFactory.
                createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                "Period Parameters", null));
        southernPanel.add(fixedDatePane, BorderLayout.SOUTH);

        JSplitPane splitPane = HSwingFactory.createJSPlitPane(JSplitPane.VERTICAL_SPLIT, 
                                                              tablePanel, 
                                                              new JScrollPane(southernPanel), 
                                                              true);
        splitPane.setDividerSize(5);
        splitPane.setResizeWeight(0.0);
        // The table area starts 125 pixels tall. A resize weight of 0 gives all extra height to
        // the lower part.
        splitPane.setDividerLocation(125);
        
        // A 1x1 grid makes the split pane fill the whole tab.
        setLayout(new GridLayout(1,1));
        add(splitPane);
    }
    
    private void initializeColumnWidths()
    {
        // Column order must match AggregatorTableModel: delete button, status, index, then name,
        // start, end and time step.
        TableTools.setColumnFixedWidth(_aggregatorTable.getColumnModel().getColumn(0), TableTools.getDeleteButtonFixedWidth());
        TableTools.setColumnFixedWidth(_aggregatorTable.getColumnModel().getColumn(1), TableTools.getStatusColumnFixedWidth());
        TableTools.setColumnFixedWidth(_aggregatorTable.getColumnModel().getColumn(2), TableTools.getIndexColumnFixedWidth());
        
        _aggregatorTable.getColumnModel().getColumn(3).setPreferredWidth(75); //name
        _aggregatorTable.getColumnModel().getColumn(4).setPreferredWidth(100); //start
        _aggregatorTable.getColumnModel().getColumn(5).setPreferredWidth(100); //end
        _aggregatorTable.getColumnModel().getColumn(6).setPreferredWidth(50); //time step         
    }
    
    
    private void setAggregatorsParametersEditingComponent(Component centerComponent)
    {
        _aggregatorParametersPanelContainer.getViewport().setView(centerComponent);
    }
    
    /**
     * Whatever component currently sits in the aggregator parameters viewport.
     */
    private Component getAggregatorParametersEditingComponent()
    {
        return _aggregatorParametersPanelContainer.getViewport().getView();
    }
    
    
    /**
     * Swaps the editing component for the aggregator named aggClassName and binds it to the
     * selected row's parameters. If loading fails, an error dialog is shown and the previous
     * component stays in place.
     */
    private void changeAggregatorAndUpdatePanel(String aggClassName)
    {
        // The table row is used directly as an index into the aggregator parameters list, so table
        // rows must stay in list order. The combo is only enabled while a row is selected, so this
        // index is not negative when reached from itemStateChanged.
        int index = _aggregatorTable.getSelectedRow();

        try
        {
            TimeSeriesAggregator aggregator = TimeSeriesAggregatorFactory.loadTimeSeriesAggregator(aggClassName);

            ((TimeSeriesAggregatorParameters)getParameters().getAggregatorParameters().get(index)).setAggregatorClassName(aggClassName);
            aggregator.setParameters((TimeSeriesAggregatorParameters)getParameters().getAggregatorParameters().get(index));
            aggregator.clearAllButUsedParameters();
            aggregator.ensureRequiredParametersArePresent();
            // The new sub-panel reports edits through parameterChanged, which refreshes the engine
            // and records undo.
            GraphicsGeneratorPlugInPanel subPanel = aggregator.buildPlugInPanel();
            subPanel.addGraphicsGeneratorPlugInPanelListener(this);
        
            setAggregatorsParametersEditingComponent(subPanel);
        }
        catch (TimeSeriesAggregatorException e)
        {
            LOG.error("INTERNAL ERROR loading aggregator plug-in: " + e.getMessage());
            JOptionPane.showMessageDialog(this, "Cannot load aggregator for new parameters.  Internal Error!", 
                                          "Aggregator Load Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    
    
    /**
     * Shows the editors for the selected row; does nothing when no row is selected.
     */
    private void updateDisplayedPanelToBeForSelectedAggregator()
    {
        int parametersIndex = _aggregatorTable.getSelectedRow();
        
        if (parametersIndex < 0)
        {
            return;
        }
        
        TimeSeriesAggregatorParameters params = (TimeSeriesAggregatorParameters)getParameters().getAggregatorParameters().get(parametersIndex);
        

        // Detach the listener while the combo is set from code so that itemStateChanged does not
        // run; otherwise merely selecting a row would rebuild the engine and push an undo entry.
        // The panel swap is done explicitly two lines below instead.
        _aggregatorsChoicesBox.removeItemListener(this);
        _aggregatorsChoicesBox.setSelectedItem(params.getAggregatorClassName());
        _aggregatorsChoicesBox.addItemListener(this);

        // The period panel is pointed at the selected entry before the aggregator panel is
        // rebuilt, so both editors edit the same parameters object.
        _fixedDatePanel.setParameters(params);
        changeAggregatorAndUpdatePanel(params.getAggregatorClassName());

        _aggregatorTable.setVisible(false); //seems to be needed to make the panel re-paint correctly
        _aggregatorTable.setVisible(true);
    }

    
    private void updateEnabledness()
    {
        int selectedIndex = _aggregatorTable.getSelectedRow();
        
        if (selectedIndex < 0)
        {
            _aggregatorsChoicesBox.setEnabled(false);
            _aggregatorParametersPanelContainer.setEnabled(false);
            // The viewport starts with an empty JPanel, so this is never null even before any
            // aggregator has been loaded.
            getAggregatorParametersEditingComponent().setEnabled(false);
            _fixedDatePanel.setEnabled(false);
        }
        else
        {
            _aggregatorsChoicesBox.setEnabled(true);
            _aggregatorParametersPanelContainer.setEnabled(true);
            getAggregatorParametersEditingComponent().setEnabled(true);
            _fixedDatePanel.setEnabled(true);
        }
        
    }
    
    
    private void addNewPlugInToParameters()
    {
        TimeSeriesAggregatorParameters newParameters = new TimeSeriesAggregatorParameters();
        // Every new entry starts with the aggregator class named Mean, which must be among the
        // loadable aggregators.
        newParameters.setAggregatorClassName("Mean");
        // With input time series present, the period is given by the keywords tsStartTime and
        // tsEndTime. Otherwise a fixed one-day window starting at today's local midnight is used.
        if (getSelectedTimeSeries() != null && getSelectedTimeSeries().size() > 0)
        {
            newParameters.setStartDateStr("tsStartTime");
            newParameters.setEndDateStr("tsEndTime");
            newParameters.setTimeStepStr("1 day");
        }
        else
        {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
         
            newParameters.setStartDate(cal.getTimeInMillis());
            // 24*3600*1000 = 86,400,000 ms, one day after the start.
            newParameters.setEndDate(cal.getTimeInMillis() + 24*3600*1000L);
            newParameters.setTimeStepStr("1 day");
        }
        
        // Appended at the end, which is why actionPerformed then selects the last row. That
        // selection in turn shows this entry's editors.
        getParameters().addAggregatorParameters(newParameters);
    }
    
    private void computeAggregatedTimeSeriesIfNecessary() throws ParametersPanelTabbedPaneException
    {
        if (getCentralEngine().getXYChartEngine() == null)
        {
            LOG.warn("XYChartEngine was null within the central graphics engine, which is not expected in the aggregator panel.");
            // prepareChart is expected to create the XY chart engine that the next line reads.
            // When the input series fail to load it creates none, and its message is the status.
            try
            {
                getCentralEngine().prepareChart();
            }
            catch (GraphicsGeneratorException e)
            {
                e.printStackTrace();
                if (getCentralEngine().getXYChartEngine() == null)
                {
                    throw new ParametersPanelTabbedPaneException(e.getMessage());
                }
            }
        }
        
        ChartSeriesGeneratorEngine engine = getCentralEngine().getXYChartEngine().getEngineForParameters(getParameters());
        // Cached for constructCurrentStatusPanel, which reads the aggregated series and exceptions
        // from it.
        _engineContainingAggregatedTimeSeries = engine;
    }
    
    
    /***************************** Public Methods **********************************************/
    
    //-----------------------JTableDeleteProcessor implementation methods -------------------------
    
    @Override
    public void processDeleteAction(Object source, int displayRowIndex)
    {
        // A negative index means no row was hit, and nothing is removed. The row index is used
        // directly as the list index.
        if (displayRowIndex >= 0)
        {
            getParameters().getAggregatorParameters().remove(displayRowIndex);
            // Selection is cleared because the removed row's index may now point at a different
            // entry or past the end.
            _aggregatorTable.clearSelection();
            addToUndoStack();
            _aggregatorTable.setVisible(false); //seems to be needed to make the panel re-paint correctly
            _aggregatorTable.setVisible(true);
            fireUpdateCentralEngine(false);
            fireUpdateCurrentStatusPanel();
        }
    }

    // ---------------------------------ItemListener interface implementation-----------------------------------------

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        if (event.getSource() == _aggregatorsChoicesBox &&
                event.getStateChange() == ItemEvent.SELECTED)
        {
            changeAggregatorAndUpdatePanel((String)_aggregatorsChoicesBox.getSelectedItem());
            _aggregatorTable.setVisible(false); //seems to be needed to make the panel re-paint correctly
            _aggregatorTable.setVisible(true);
            fireUpdateCentralEngine(false);
            fireUpdateCurrentStatusPanel();
            addToUndoStack();
        }
        
    }

    
    //---------------------Methods for Interface GraphicsGeneratorPlugInPanel ---------------------------------

    @Override
    public void reactToEntry()
    {
        // The engine cached from an earlier visit is dropped; constructCurrentStatusPanel fetches
        // it again.
        _engineContainingAggregatedTimeSeries = null;
        
        // The period panel gets the selected input series when an engine exists, and null
        // otherwise.
        if (getEngineForParameters() != null)
        {
            _fixedDatePanel.setBaseTimeSeries(getEngineForParameters().getSelectedTimeSeries());
        }
        else
        {
            _fixedDatePanel.setBaseTimeSeries(null);
        }
    }
    
 
    @Override
    public void reactToLeaving()
    {
    }

    @Override
    public void argumentsChanged()
    {
        // Only plug-in panels take argument changes; the initial empty JPanel is skipped.
        if (getAggregatorParametersEditingComponent() instanceof GraphicsGeneratorPlugInPanel)
        {
            ((GraphicsGeneratorPlugInPanel)getAggregatorParametersEditingComponent()).argumentsChanged();
        }
    }

    
    
    //-------------------- Methods for ParametersPanelTabbedPane ----------------------------

    @Override
    public Boolean getStatusOfManagedPlugIns()
    {
        return checkListOfParametersForAnyFalseStatus(getParameters().getAggregatorParameters());
    }
    
    
    @Override
    public String getCalculateTimeSeriesButtonName()
    {
        return null;
    }


    @Override
    public JPanel constructCurrentStatusPanel(boolean showTable) throws ParametersPanelTabbedPaneException
    {
        computeAggregatedTimeSeriesIfNecessary();

        // An empty result is reported with the count of aggregator exceptions and the first one's
        // message as an example.
        if (_engineContainingAggregatedTimeSeries.getAggregatedTimeSeries().size() == 0)
        {
            String oneMessage = "";
            
            if (_engineContainingAggregatedTimeSeries.getAggregatorExceptions().size() > 0)
            {
                oneMessage = ((Exception)_engineContainingAggregatedTimeSeries.getAggregatorExceptions().get(0)).getMessage();
            }
            
            LOG.error("No aggregated time series were generated.");
            String message = "No aggregated time series were generated.\n";
            if (!oneMessage.isEmpty())
            {
                message += "\nNumber of errors messages: " + 
                            _engineContainingAggregatedTimeSeries.getAggregatorExceptions().size() + "\n" + 
                            "Example error message: " + oneMessage + 
                            "\nCheck Logs panel for complete list.\n\n";
            }
            throw new ParametersPanelTabbedPaneException(message +
                                                         "Make sure some time series were selected.\n" +
                                                         "Make sure the start/end times and time step are valid.");
        }
        
        /**
         * Make sure that at least one of the aggregated time series contains some non-missing data.
         */
        TimeSeriesArrays aggTS = _engineContainingAggregatedTimeSeries.getAggregatedTimeSeries();
        // Scanning stops at the first non-NaN value in any series. Only an all-NaN result,
        // including series with no values, is rejected.
        boolean oneValueIsNotMissing = false;
        
        for (int i = 0; i < aggTS.size(); i++)
        {
            for (int j = 0; j < aggTS.get(i).size(); j++)
            {
                Float num = new Float(aggTS.get(i).getValue(j));
                
                if (!num.isNaN())
                {
                    oneValueIsNotMissing = true;
                    break;
                }
            }
            
            // Leaves the outer loop too once a value has been found.
            if (oneValueIsNotMissing) break;
        }
        
        if (!oneValueIsNotMissing)
        {
            Log.error("The aggregated time series do not contain any non-missing values.");
            throw new ParametersPanelTabbedPaneException("The aggregated time series do not contain any non-missing values.\n" +
                                                         "Make sure some of the time series contain non-missing data.");
        }
        
        // The chart engine is stored before the panel is built from it, so the tab keeps the
        // engine it displays.
        ChartEngine engine = ChartToolsAndConstants.buildChartEngineFromTimeSeriesArrays(aggTS);
        engine.getChartParameters().getPlotTitle().setText("Aggregated Time Series");
        setChartEngine(engine);
        return ChartToolsAndConstants.buildChartPanelFromChartEngine(engine, showTable);
    }

    @Override
    public void makePanelReflectParameters()
    {
        // Selection is cleared before the model gets the new list, so no old row index is applied
        // to a different list.
        _aggregatorTable.clearSelection();
        ((AggregatorTableModel)_aggregatorTable.getModel()).setParameters(getParameters().getAggregatorParameters());
        _aggregatorTable.setVisible(false); //seems to be needed to make the panel re-paint correctly
        _aggregatorTable.setVisible(true);
        updateEnabledness();
    }
    
  
    //------------------------------------ Callback for JTable Selection ------------------------------------
 
    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // Intermediate drag events are ignored. A selection of anything but exactly one row only
        // updates enabledness.
        if (!event.getValueIsAdjusting())
        {
            if (_aggregatorTable.getSelectedRowCount() != 1)
            {
                updateEnabledness();
            }
            else
            {
                updateEnabledness();
                updateDisplayedPanelToBeForSelectedAggregator();
            }
        }
    }
    

    //----------------------------------------Implements ActionListener interface ---------------------------------------

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == _addButton)
        {
            // Adds the entry, selects it so its editors appear, then refreshes and records undo.
            addNewPlugInToParameters();
            TableTools.selectAndScrollToLastRow(_aggregatorTable);
            _aggregatorTable.setVisible(false); //seems to be needed to make the panel re-paint correctly
            _aggregatorTable.setVisible(true);
            fireUpdateCentralEngine(false);
            fireUpdateCurrentStatusPanel();
            addToUndoStack();
        }
    }

    
    //---------------------------------------Implements GeneralPlugInPanelListener Interface Method (for undo)------------------------

    @Override
    public void parameterChanged(GeneralPlugInParameters parameters)
    {
        // Any edit in the sub-panels refreshes the chart and status before being recorded for
        // undo.
        _aggregatorTable.setVisible(false); //seems to be needed to make the panel re-paint correctly
        _aggregatorTable.setVisible(true);
        fireUpdateCentralEngine(false);
        fireUpdateCurrentStatusPanel();

        addToUndoStack();
    }

    
    
    //--------------------------- Methods for selection status ---------------------------------------------------------------
    
    //The status information for this panel consists of 
    //   -the selected row index of the aggregator table (-1 if none)
    //   -the status of the selected aggregator's parameters panel (null if no row is selected)
    @Override
    public Object getPaneStatus()
    {
        // Element 0 is the selected row (-1 if none), element 1 the sub-panel status;
        // resetPaneStatus depends on this order.
        List<Object> status = new ArrayList<Object>();
        
        status.add(_aggregatorTable.getSelectedRow());
        
        GraphicsGeneratorPlugInPanel subPanel = null;
        
        if (_aggregatorTable.getSelectedRow() >= 0)
        {
            // With a row selected, the viewport is expected to hold the plug-in panel installed by
            // changeAggregatorAndUpdatePanel.
            subPanel = (GraphicsGeneratorPlugInPanel)getAggregatorParametersEditingComponent();
            status.add(subPanel.getPanelStatus());
        }
        else
        {
            status.add(null);
        }
        
        return status;
    }
    
    //Note that this method does not actually set any of the parameters to the tab panel so this must be done externally by the user of this method.
    @Override
    public void resetPaneStatus(GraphicsGeneratorProductParameters baseParameters, Object paneStatusInformation)
    {
        // Reads the two-element layout written by getPaneStatus: [selected row as Integer,
        // sub-panel status or null].
        int selectedRow = (Integer)((List<Object>)paneStatusInformation).get(0);
        Object subPanelStatus = ((List<Object>)paneStatusInformation).get(1);
        
        makePanelReflectParameters();
        
        
        // The saved row may no longer exist if the list shrank since the status was captured, so
        // it is range checked.
        if (selectedRow >= 0 && selectedRow < getParameters().getAggregatorParameters().size())
        {
            // Selecting the row fires valueChanged, which builds a fresh sub-panel synchronously.
            // That is why the editing component is fetched only after this call.
            TableTools.selectRowAndScrollToIt(_aggregatorTable, selectedRow);
            GraphicsGeneratorPlugInPanel subPanel = (GraphicsGeneratorPlugInPanel)getAggregatorParametersEditingComponent();
            subPanel.resetPanelStatus(subPanelStatus);
        }
    }
    
    

    //********************************************************************************************************************************
    //*******************************************************MAIN Method for TESTING *************************************************
    //********************************************************************************************************************************

    public static void main(String[] args)
    {
        ProductTemplateParameters parameters = new ProductTemplateParameters();
        GenericXMLReadingHandler reader = new GenericXMLReadingHandler(parameters);
        try
        {
            // Test harness: if the dump of the XML read in differs from the expected string, a
            // message is printed, but the panel is still shown using the first chart series
            // parameters.
            reader.readXMLFromFile(new File("testdata/graphicsGeneratorProductParameters/params.default.xml"));
            
            String expectedString = "GraphicsGeneratorParameters: xmlTagName = 'graphicsGeneratorParameters'; productIdentifier = 'TEST1Product'; referencedProductIdentifier = ''; inputSeriesProviderParameters List = {[InputSeriesProviderParameters: providerClassName = 'PiTimeSeries'; xmlTag = 'inputSeriesProviderParameters'; [GenericParameter: name = 'timeSeriesXMLFile'; value = 'testdata/inputSeriesProvider/inputs.default.xml'.].]; }; chartSeriesParameters List = {[ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = TESTING Ensemble; memberIndex0 = 1; memberIndex1 = 1975.]; }; aggregatorParameters List = {[TimeSeriesAggregatorParameters: xmlTagName = 'aggregatorParameters'; aggregatorClassName = Mean; startDate = 2009-01-10 12:00:00 GMT; endDate = 2009-01-15 12:00:00 GMT; timeStepUnit = hour; timeStepMultiplier = 6.]; }; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = 'Quantiles'; xmlTag = 'calculatorParameters'; [GenericParameter: name = 'probability'; value = '0.25'.][GenericParameter: name = 'probability'; value = '0.50'.][GenericParameter: name = 'probability'; value = '0.75'.].}.]; [ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = .]; }; aggregatorParameters List = {}; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = ''; xmlTag = 'calculatorParameters'; .}.]; }.";
             if (!expectedString.equals(reader.getTopXMLReader().toString()))
             {
                 System.out.println("Parameters string dumps are not equal.");
                 System.out.println("Did the parameters XML file being read in get changed?");
             }
            
        }
        catch (Exception e)
        {
            System.out.println("Unexpected exception " + e.getClass().getName() + ": " + e.getMessage());
        }
        
        GraphGenArgumentsProcessor argProc = new GraphGenArgumentsProcessor(new UniqueGenericParameterList(), new ProductSpecificArguments(), null);
        
        AggregatorPanel panel = new AggregatorPanel(argProc, (ChartSeriesParameters)parameters.getChartSeriesParameters().get(0));
        
        JFrame frame = new JFrame();
        frame.setSize(new Dimension(600,500));
        frame.setContentPane(panel);
        frame.setVisible(true);
    }
}
