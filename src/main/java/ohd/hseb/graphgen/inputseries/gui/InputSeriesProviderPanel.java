package ohd.hseb.graphgen.inputseries.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.XYChartDataSourceException;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.inputseries.InputSeriesProvider;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderException;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderFactory;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.inputseries.plugins.SelectTimeSeriesInputSeriesProvider;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.colors.GenericListOfColors;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanel;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

/**
 * Panel for editing the list of input series providers and their options.
 * 
 */
public class InputSeriesProviderPanel extends ParametersPanelTabbedPane 
                                      implements GeneralPlugInPanelListener,
                                                 ListSelectionListener,
                                                 ActionListener,
                                                 JTableDeleteProcessor
{//begin class InputSeriesProviderPanel

    private static final long serialVersionUID = 1L;

    /**
     * Combo box listing the available provider names to choose from.
     * 
     */
    private JComboBox _providerChoicesBox = null;
    
    /**
     * The box to determine whether to convert to display units
     */
    private final JCheckBox _unitConversionBox = HSwingFactory.createJCheckBox("Use Display Units", null, true);
    
    /**
     * The box to determine whether to include thresholds
     */
    private final JCheckBox _includeThresholdBox = HSwingFactory.createJCheckBox("Include Thresholds", null, true);
    
    /**
     * Label for the provider combo box.
     * 
     */
    private JLabel _choiceBoxLabel = null;
    
    /**
     * Scroll pane that holds the plug-in panel of the selected provider.
     * 
     */
    private JScrollPane _centralPane = null;
    
    /**
     * Table to edit and select InputSeriesProviderParameters.
     * 
     */
    private JTable _providerTable;
    
    /**
     * Scroll pane to contain the provider table.
     * 
     */
    private JScrollPane _providerTableScrollPane;
    
    /**
     * All three buttons use this panel as their listener, and actionPerformed tells them apart by
     * event source.
     */
    private final JButton _addButton = HSwingFactory.createJButton("New Provider", null, this);
    
    private final JButton _addFromDataViewerButton = HSwingFactory.createJButton("Add from Data Viewer", 
                                                                           null, this);
    
    private final JButton _removeAllButton = HSwingFactory.createJButton("Remove All", null, this);
    
    private JPanel _providerDisplayPanel;
    

    
    /**
     * The parameters and arguments processor are set before createDisplay, because building the
     * table reads getParameters().
     */
    public InputSeriesProviderPanel( GraphGenArgumentsProcessor argumentsProcessor, 
                                     ProductTemplateParameters managedParameters )
    {
        setArgumentsProcessor( argumentsProcessor );
        setManagedParameters( managedParameters );
        
        createDisplay();
        
        makePanelReflectParameters();
        
        // The constructor leaves nothing selected, so the provider widgets start disabled until a
        // single row is chosen.
        _providerChoicesBox.setEnabled( false );
        _unitConversionBox.setEnabled( false );
        _includeThresholdBox.setEnabled(false);
    }
    
    public ProductTemplateParameters getParameters()
    {
        return (ProductTemplateParameters) getManagedParameters();        
    }
    
    /**
     * Method to create the split pane display for the InputSeriesProviderPanel
     * 
     */
    private void createDisplay()
    {//begin createDisplay

        // If the provider list cannot be loaded, the combo box gets one placeholder entry so the
        // panel can still be built.
        List<String> choices = null;
        
        try
        {
            choices = InputSeriesProviderFactory.obtainListOfInputSeriesProvidersInDefaultPackage();            
        }
        catch ( InputSeriesProviderException e )
        {
            choices = new ArrayList<String>();
            choices.add( "Unable To Load List" );            
        }

        _providerChoicesBox = HSwingFactory.createJComboBox( choices, null );
        _providerChoicesBox.addActionListener( this );
        _choiceBoxLabel = new JLabel( "Select Provider:" );
        
        _unitConversionBox.addActionListener( this );
        _includeThresholdBox.addActionListener( this );
        
        // The model reads the managed parameter list directly. Throughout this class a table row
        // index is used as an index into that list, so the table must stay unsorted and
        // unfiltered.
        InputSeriesProviderTableModel model = 
            new InputSeriesProviderTableModel( getParameters().getInputSeriesProviderParameters() );
        _providerTable = new JTable( model );
        _providerTable.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        _providerTableScrollPane = new JScrollPane( _providerTable );
        _providerTableScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
        _providerTable.getSelectionModel().addListSelectionListener( this );
        initializeColumnWidths();
        _providerTable.setDefaultRenderer( JLabel.class, new JLabelTableCellRenderer() );
        _providerTable.addMouseListener( new JTableAddDeleteMouseListener( _providerTable, 
                                                                           this ) );
        
        JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        buttonPanel.add( _addButton );
        buttonPanel.add( _addFromDataViewerButton );
        buttonPanel.add( _removeAllButton );
        
        JPanel tablePanel = new JPanel( new BorderLayout() );
        tablePanel.add( _providerTableScrollPane, BorderLayout.CENTER );
        tablePanel.add( buttonPanel, BorderLayout.SOUTH );
        TitledBorder titledBorder = HSwingFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ), 
                                                      "List of Input Series Providers", 
                                                      null ); 
        tablePanel.setBorder( titledBorder );
        
        JPanel centralPanel = new JPanel();
        _centralPane = new JScrollPane( centralPanel );
        _centralPane.setVerticalScrollBarPolicy( getVerticalScrollBarPolicyForCentralPane() );
        titledBorder = HSwingFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ), 
                                             "Provider Options", null ); 
        _centralPane.setBorder( titledBorder );
        
        JPanel labeledChoicePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        labeledChoicePanel.add( _choiceBoxLabel );
        labeledChoicePanel.add( _providerChoicesBox );
        
        JPanel checkBoxWrapperPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
        checkBoxWrapperPanel.add( _unitConversionBox );
        checkBoxWrapperPanel.add( _includeThresholdBox );
        
        JPanel northPanelWrapper = new JPanel( new BorderLayout() );
        northPanelWrapper.add( labeledChoicePanel, BorderLayout.WEST );
        northPanelWrapper.add( checkBoxWrapperPanel, BorderLayout.EAST );
        
        _providerDisplayPanel = new JPanel( new BorderLayout() );
        _providerDisplayPanel.add( northPanelWrapper, BorderLayout.NORTH );

        _providerDisplayPanel.add( _centralPane, BorderLayout.CENTER );
        
        JSplitPane splitPane = HSwingFactory.createJSPlitPane( JSplitPane.VERTICAL_SPLIT,
                                                   tablePanel,
                                                   _providerDisplayPanel,
                                                   true );
        // A resize weight of 0 gives all extra height to the options pane below. The table area
        // starts 140 pixels tall.
        splitPane.setDividerSize( 5 );
        splitPane.setResizeWeight( 0.0 );
        splitPane.setDividerLocation( 140 );
        
        // A 1x1 grid makes the split pane fill this whole panel.
        setLayout( new GridLayout( 1, 1 ) );
        add( splitPane );
    }//end createDisplay
    
    private void initializeColumnWidths()
    {//begin initializeColumnWidths        
        // Columns 0 to 2 hold the delete button, status and index at fixed widths, and only
        // columns 3 and 4 share the remaining space. This needs a model with at least five
        // columns.
        TableTools.setColumnFixedWidth( _providerTable.getColumnModel().getColumn( 0 ), 
                                        TableTools.getDeleteButtonFixedWidth() );
        TableTools.setColumnFixedWidth( _providerTable.getColumnModel().getColumn( 1 ), 
                                        TableTools.getStatusColumnFixedWidth() );
        TableTools.setColumnFixedWidth( _providerTable.getColumnModel().getColumn( 2 ), 
                                        TableTools.getIndexColumnFixedWidth() );
        _providerTable.getColumnModel().getColumn( 3 ).setPreferredWidth( 100 );        
        _providerTable.getColumnModel().getColumn( 4 ).setPreferredWidth( 300 );
    }//end initializeColumnWidths
 
    /**
     * Method to update the panel to be for the selected provider parameters.
     * 
     */
    private void updateDisplayedPanelToBeForSelectedParameters()
    {//begin updateDisplayedPanelToBeForSelectedParameters
        // getSelectedRow gives the first selected row, or -1 when none is selected.
        int parametersIndex = _providerTable.getSelectedRow();

        if ( parametersIndex >= 0 )
        {
            InputSeriesProviderParameters params = (InputSeriesProviderParameters)
                getParameters().getInputSeriesProviderParameters().get( parametersIndex );

            // The combo box and check boxes are set here from the stored parameters, not by the
            // user, so this panel's listener is taken off first. Otherwise setting the combo box
            // could reach actionPerformed and run reactToProviderSelection, which clears and
            // refills the row's parameters as if a new provider had been picked.
            _providerChoicesBox.removeActionListener( this );
            _unitConversionBox.removeActionListener( this );
            _includeThresholdBox.removeActionListener( this );
            _providerChoicesBox.setSelectedItem( params.getProviderClassName() );
            _unitConversionBox.setSelected( params.getConvertToDisplayedUnits() );
            _includeThresholdBox.setSelected( params.getIncludeThresholds() );
            // The listeners are re-added only after all three widgets show the stored values, so
            // later user changes are handled again.
            _providerChoicesBox.addActionListener( this );
            _unitConversionBox.addActionListener( this );
            _includeThresholdBox.addActionListener( this );
            
            // Passing false only shows the existing parameters; they are not pruned or refilled,
            // so the user's settings for this row survive a change of selection.
            changeProviderAndUpdatePanel( params.getProviderClassName(), false );
            
            fireUpdateCurrentStatusPanel();
        }
    }//end updateDisplayedPanelToBeForSelectedParameters
    
    /**
     * Method to load the provider named in the given parameters, make sure the required
     * parameters are present, and then fire an update of the central engine.
     * 
     * @param parms parameters to complete
     */
    private void ensureRequiredParametersAreInPlace( InputSeriesProviderParameters parms )
    {//begin ensureRequiredParametersAreInPlace 
        try
        {
            // This is the same sequence changeProviderAndUpdatePanel uses for a newly chosen
            // provider. It attaches the parameters and the arguments processor, prunes, fills in
            // required parameters, then refreshes the engine.
            InputSeriesProvider provider = InputSeriesProviderFactory
            		      .loadInputSeriesProvider( parms.getProviderClassName() );
            provider.setParameters( parms );
            provider.setArgumentsProcessor( getArgumentsProcessor() );
            provider.clearAllButUsedAndNonEmptyParameters();
            provider.ensureRequiredParametersArePresent();
            fireUpdateCentralEngine( true );
        }
        catch ( InputSeriesProviderException e )
        {//begin catch InputSeriesProviderException
            JOptionPane.showMessageDialog( this, 
                                "Cannot load providers for new parameter.  "
                                    + "Internal Error!",
                                "Provider Load Error",
                                JOptionPane.ERROR_MESSAGE );           
        }//end catch InputSeriesProviderException

    }//end ensureRequiredParametersAreInPlace 
    
    /**
     * Method to load a new provider based on the provider name.  And then
     * further update the panel.
     * 
     * @param providerClassName provider name
     * @param newProviderSelected whether a new provider was selected (otherwise the panel is
     * only being displayed for the existing parameters)
     */
    private void changeProviderAndUpdatePanel( String providerClassName, boolean newProviderSelected )
    {//begin changeProviderAndUpdatePanel
        
        // With no selected row there is nothing to edit, so the option widgets are disabled and
        // the options pane is emptied.
        int index = _providerTable.getSelectedRow();
        
        if ( index < 0 )
        {
            _providerChoicesBox.setEnabled( false );
            _unitConversionBox.setEnabled( false );
            _includeThresholdBox.setEnabled( false );
            _centralPane.getViewport().setView( new JPanel() );
            _centralPane.revalidate();
            return;
        }
        
        try
        {//begin try
            InputSeriesProvider provider = InputSeriesProviderFactory
            		      .loadInputSeriesProvider( providerClassName );
            
            ( ( InputSeriesProviderParameters) getParameters().getInputSeriesProviderParameters().get( index ) )
                       .setProviderClassName( providerClassName );
            
            provider.setParameters( (InputSeriesProviderParameters) getParameters().getInputSeriesProviderParameters().get( index ) );
            provider.setArgumentsProcessor( getArgumentsProcessor() );
            // Pruning and filling in defaults happen only when the user picks a different
            // provider. When the row is only being displayed, its parameters are left as they are.
            if ( newProviderSelected )
            {//begin if new provider chosen
                provider.clearAllButUsedAndNonEmptyParameters();
                provider.ensureRequiredParametersArePresent();
                fireUpdateCentralEngine( true );
            }//end if new provider chosen
            GeneralPlugInPanel subPanel = provider.buildPlugInPanel();
            // Registering this panel means edits in the provider's sub-panel reach
            // parameterChanged, which refreshes the engine and the undo stack.
            subPanel.addGraphicsGeneratorPlugInPanelListener( this );
            _providerChoicesBox.setEnabled( true );
            _unitConversionBox.setEnabled( true );
            _includeThresholdBox.setEnabled( true );
            _centralPane.getViewport().setView( subPanel );
            addToUndoStack();
        }//end try
        catch ( InputSeriesProviderException e )
        {//begin catch InputSeriesProviderException 
            JOptionPane.showMessageDialog( this, 
                                "Cannot load providers for new parameter.  "
                                    + "Internal Error!",
                                "Provider Load Error",
                                JOptionPane.ERROR_MESSAGE );
        }//end catch InputSeriesProviderException
        
    }//end changeProviderAndUpdatePanel
    
    /**
     * Method to return whether equivalent parameters already exist in the parameters list.
     * 
     * @param parameters parameters to check
     * @return true if matching ones already in list
     */
    private boolean doMatchingParametersAlreadyExist( InputSeriesProviderParameters parameters )
    {//begin doMatchingParametersAlreadyExist 
        // Matching uses equals on the parameters, not identity, so an equal but separate instance
        // counts as already present.
        for ( int i = 0; i < getParameters().getInputSeriesProviderParameters().size(); ++i )
        {//begin for all providers
            if ( parameters.equals( ( getParameters().getInputSeriesProviderParameters().get( i ) ) ) )
            {//begin if matching
                return true;
            }//end if matching
        }//end for all providers
        
        return false;
    }//end doMatchingParametersAlreadyExist

    /**
     * Method to clear the data manager to force reload of information.
     * 
     */
    public void clearDataManagerToForceReload()
    {//begin clearDataManagerToForceReload
        getCentralEngine().getInputHandler().clearMemory();        
    }//end clearDataManagerToForceReload
    
    /**
     * Method to return the selected InputSeriesProviderParameters 
     * 
     * @return selected InputSeriesProviderParameters
     */
    public List<InputSeriesProviderParameters> getSelectedParameters()
    {//begin getSelectedParameters
        List<InputSeriesProviderParameters> results = new ArrayList<InputSeriesProviderParameters>();
        
        // Selected view rows are used directly as list indices. The result follows the table's
        // order, not the order of selection.
        int[] selectedRows = _providerTable.getSelectedRows();
        
        for ( int i = 0; i < selectedRows.length; ++i )
        {
            results.add( (InputSeriesProviderParameters) getParameters()
                    .getInputSeriesProviderParameters().
                                   get( selectedRows[ i ] ) );
        }
        
        return results;
    }//end getSelectedParameters

    /**
     * Method to retrieve exception messages if they are available from the data manager for the 
     * selected providers.
     * 
     * @param doAll true if all providers are included, not only the selected ones
     * @return For each provider index, if there is an exception message, then a line break followed
     * by the provider number, a colon and the exception message.  The string is empty if there are 
     * no exception messages.
     */
    private String retrieveExceptionMessagesFromDataManager( boolean doAll )
    {//begin retrieveExceptionMessagesFromDataManager input
        int[] selectedRows = _providerTable.getSelectedRows();
        
        if ( doAll )
        {//begin if all included
            selectedRows = new int[ _providerTable.getRowCount() ];
            for ( int i = 0; i < selectedRows.length; ++i )
            {
                selectedRows[ i ] = i;
            }
        }//end if all included
        
        String fullMessage = "";
                
        for ( int i = 0; i < selectedRows.length; ++i )
        {//begin for each selected configuration
            Exception exc = 
                getCentralEngine().getInputHandler().retrieveExceptionGeneratedByProvider(
                              (InputSeriesProviderParameters)getParameters()
                                  .getInputSeriesProviderParameters().
                                           get(selectedRows[ i ] )  );

            if ( exc != null )
            {//begin if any exception available
                String message = exc.getMessage();
                
                if ( message != null )
                {
                    // Each message starts with a line break and the one-based provider number, for
                    // example a failure in list index 2 adds "\nProvider 3: " followed by the
                    // message.
                    fullMessage += "\nProvider " + ( selectedRows[ i ] + 1 )  
                                   + ": " 
                                   + message;
                }
            }//end if any exception available
        }//end for each selected configuration
        
        return fullMessage;
    }//end retrieveExceptionMessagesFromDataManager
    
    /**
     * Method to retrieve time series for building data source for display or
     * statistics from data manager.  There is some code that makes sure that 
     * each provider shows a series name, but subsequent time series don't show
     * labels.
     * 
     * @return the data source for the time series
     * @throws XYChartDataSourceException from constructor
     * @param doAll true if all included
     */
    private TimeSeriesArraysXYChartDataSource buildDataSourceToDisplaySelectedProviderTimeSeries( boolean doAll ) throws XYChartDataSourceException
    {//begin buildDataSourceToDisplaySelectedProviderTimeSeries
        
        int[] selectedRows = _providerTable.getSelectedRows();
        
        // With doAll, every table row 0 to rowCount-1 is treated as selected, whatever the actual
        // selection is.
        if ( doAll )
        {//begin if all included
            selectedRows = new int[ _providerTable.getRowCount() ];
            for ( int i = 0; i < selectedRows.length; ++i )
            {
                selectedRows[ i ] = i;
            }
        }//end if all included
        
        TimeSeriesArrays displayedTS = null;
        
        if ( doAll )
        {//begin if all
            displayedTS = getCentralEngine().getInputHandler().getAllInputTimeSeries();
        }//end if all
        else
        {//begin else only selected parameters
            displayedTS = 
                getCentralEngine().getInputHandler().retrieveTimeSeriesForProviders(
                                                         getSelectedParameters() );
        }//end else only selected parameters
        
        // No data gives an empty data source rather than null, so constructCurrentStatusPanel can
        // always test the source's time series count.
        if ( ( displayedTS == null ) || ( displayedTS.size() == 0 ) )
        {//begin if time series not available or empty
            return new TimeSeriesArraysXYChartDataSource( null, 
                                                          0, 
                                                          new TimeSeriesArrays( DefaultTimeSeriesHeader.class, 
                                                                                1 ) );
        }//end if time series not available or empty
        
        DataSourceDrawingParameters defaultDrawingParms = new DataSourceDrawingParameters( 0 );
        defaultDrawingParms.setPlotterName( "LineAndScatter" );
        defaultDrawingParms.setSubPlotIndex( 0 );
        defaultDrawingParms.setYAxisIndex( 0 );
        
        List<Integer> indicesAlreadyWithSeriesName = new ArrayList<Integer>();
        for ( int i = 0; i < displayedTS.size(); ++i )
        {//begin for i
            SeriesDrawingParameters seriesParameters = new SeriesDrawingParameters( i );
            seriesParameters.setupDefaultParameters();
            
            InputSeriesProviderParameters  providerParams = 
                getCentralEngine().getInputHandler().acquireParametersThatYieldedTimeSeries(
                                                            displayedTS.get( i ), 
                                                            getParameters().getInputSeriesProviderParameters() );

            int providerIndex = ListTools.indexOfObjectInList( getParameters().getInputSeriesProviderParameters(), 
                                                               providerParams );
            // Only the first series from each provider gets a legend entry. If provider 2 yields
            // three series, the first is listed as "2-" plus its class name and the other two are
            // hidden from the legend.
            if ( indicesAlreadyWithSeriesName.indexOf( providerIndex ) < 0 )
            {
                // The legend number is the one-based position of the provider in the table, so
                // list index 1 shows as "2-".
                seriesParameters.setNameInLegend( "" + ( providerIndex + 1 ) + "-"
                                                  + providerParams.getProviderClassName() );
                seriesParameters.setShowInLegend( true );
                indicesAlreadyWithSeriesName.add( providerIndex );
            }
            else
            {
                seriesParameters.setNameInLegend( "" );
                seriesParameters.setShowInLegend( false );
            }
            
            // The colour is chosen by provider index, not series index, so every series from one
            // provider is drawn in the same colour.
            seriesParameters.setLineColor( GenericListOfColors.getColorForIndex( providerIndex ) );
            defaultDrawingParms.addSeriesDrawingParameters( seriesParameters );
        }//end for i
                         

        TimeSeriesArraysXYChartDataSource source = new TimeSeriesArraysXYChartDataSource( null, 
                                                                                          0, 
                                                                                          displayedTS,
                                                                                          defaultDrawingParms
                                                                                          );
        return source;
        
    }//end buildDataSourceToDisplaySelectedProviderTimeSeries

    /**
     * Method to set up the SelectTimeSeriesInputSeriesProviders based on what can be chosen
     * from the Data Viewer.
     * 
     * @throws InputSeriesProviderException if no service is available or nothing is selected
     */
    private void setupSelectTimeSeriesInputSeriesProviders() throws InputSeriesProviderException
    {//begin setupSelectTimeSeriesInputSeriesProviders 
        // Without a default service the Data Viewer selections cannot be read, so the request
        // fails with an exception.
        FewsPiService defaultService = GraphGenFewsPiServiceProvider.getDefaultService();
                
        if ( defaultService == null )
        {//begin if no service
            throw new InputSeriesProviderException( "Cannot establish connection to CHPS db." );
        }//end if no service

        
        String[] selectedFilterIds = defaultService.getSelectedFilterIds();

        String[] selectedLocationIds = defaultService.getSelectedLocationIds();

        String[] selectedParameterIds = defaultService.getSelectedParameters();

        // Every filter, location and parameter combination becomes one provider, so if any of the
        // three lists is empty there is nothing to combine. For example, 2 filters, 3 locations
        // and 1 parameter give 6 candidates.
        if ( selectedFilterIds.length == 0
             || selectedLocationIds.length == 0
             || selectedParameterIds.length == 0 )
        {//begin if no parameters selected
            throw new InputSeriesProviderException( "Make sure you have made a selection "
                    + "in the filter, location, and parameter panels "
                    + "of the Data Viewer." );
        }//end if no parameters selected

        InputSeriesProviderParameters parameters = null;

        for ( int i = 0; i < selectedFilterIds.length; ++i )
        {//begin for each filter id
            for ( int j = 0; j < selectedLocationIds.length; ++j )
            {//begin for each location id
                for ( int k = 0; k < selectedParameterIds.length; ++k )
                {//begin for each parameter id
                    parameters = SelectTimeSeriesInputSeriesProvider
                                   .returnInstanceOfParametersForSelectedTimeSeriesAndDefaultTimes(                                                
                                                                                              selectedFilterIds[ i ],
                                                                                              selectedLocationIds[ j ],
                                                                                              selectedParameterIds[ k ] );
                    
                    // A candidate equal to an existing entry is skipped, so pressing the button
                    // twice with the same selection adds nothing the second time.
                    if ( !doMatchingParametersAlreadyExist( parameters ) )
                    {
                        // The index is taken before the add, so it is the new entry's position and
                        // only that entry's time series are loaded.
                        int index = getParameters().getInputSeriesProviderParameters().size();
                        getParameters().getInputSeriesProviderParameters().add( parameters );
                        getCentralEngine().getInputHandler().loadTimeSeries( index );
                    }
                }//end for each parameter id

            }//end for each location id
        }//end for each filter id
        
        // One undo entry covers the whole batch of added providers.
        addToUndoStack();
        fireUpdateCentralEngine( true );
        TableTools.selectAndScrollToLastRow( _providerTable );
        // Hiding and showing the table again makes Swing lay it out and repaint it, so rows added
        // directly to the list appear.
        _providerTable.setVisible( false );
        _providerTable.setVisible( true );

    }//end setupSelectTimeSeriesInputSeriesProviders 
    
    /**
     * Method to react to provider selection
     * 
     */
    private void reactToProviderSelection()
    {//begin reactToProviderSelection
        changeProviderAndUpdatePanel( (String) _providerChoicesBox.getSelectedItem(), true );
        _providerTable.setVisible( false );
        _providerTable.setVisible( true );
        
        fireUpdateCurrentStatusPanel();
    }//end reactToProviderSelection
    
    /**
     * Method to remove all providers
     * 
     */
    public void removeAllInputSeriesProvidersInTheTable()
    {
        // On an empty table nothing is selected and no row is removed, but memory is still cleared
        // and updates are still fired.
        _providerTable.selectAll();
        deleteSelectedInputSeriesProviders();
    }
    
    /**
     * Method to delete the selected InputSeriesProviders in the table
     * 
     */
    public void deleteSelectedInputSeriesProviders()
    {//begin deleteSelectedInputSeriesProviders

        int[] indices = _providerTable.getSelectedRows();
        
        // Rows are removed from the highest index down. getSelectedRows is ascending, so with rows
        // {1, 3} selected, row 3 goes first and row 1 keeps its position. Removing row 1 first
        // would shift the old row 3 to index 2 and remove the wrong entry.
        for ( int i = indices.length - 1; i >= 0 ; --i )
        {
            // The selection is cleared before the list shrinks. valueChanged then sees no rows and
            // blanks the options pane instead of reading a row that is being removed.
            _providerTable.clearSelection();
            InputSeriesProviderParameters parms = (InputSeriesProviderParameters)
                getParameters().getInputSeriesProviderParameters()
                                .get( indices[ i ] );
            getParameters().getInputSeriesProviderParameters()
            .remove( indices[ i ] );
            
            getCentralEngine().getInputHandler().removeProvider( parms );
        }
        
        // To be safe, just force a total clearing and reupdate
        
        getCentralEngine().getInputHandler().clearMemory();
        
        _providerTable.revalidate();

        addToUndoStack();
        fireUpdateCentralEngine( true );
        
        fireUpdateCurrentStatusPanel();
        fireUpdateFullDisplay();
    }//end deleteSelectedInputSeriesProviders
    
    /**
     * The clicked row index is not used. The whole current selection is deleted, which includes
     * the clicked row whenever it is selected.
     */
    @Override
    public void processDeleteAction( Object source, int displayRowIndex )
    {
        deleteSelectedInputSeriesProviders();
    }    
    
    //Listener methods
    
    @Override
    public void parameterChanged( GeneralPlugInParameters parameters )
    {//begin parameterChanged
        // The selected row is remembered before the table is put back into its scroll pane, then
        // selected and scrolled to again, so a refresh does not lose the user's place.
        int selectedRow = _providerTable.getSelectedRow();
        
        _providerTableScrollPane.setViewportView( _providerTable );
        
        TableTools.selectRowAndScrollToIt( _providerTable, selectedRow );
        
        fireUpdateCentralEngine( true );
        fireUpdateCurrentStatusPanel();
        fireUpdateFullDisplay();
        addToUndoStack();
    }//end parameterChanged
    
    @Override
    public void valueChanged( ListSelectionEvent event )
    {//begin valueChanged
        // Events fired while a selection is still changing, such as during a drag, are ignored.
        // The panel only reacts once the selection settles.
        if ( !event.getValueIsAdjusting() )
            {//begin if not adjusting            
            if  ( _providerTable.getSelectedRowCount() == 0 )
            {
                _providerChoicesBox.setEnabled( false );
                _unitConversionBox.setEnabled( false );
                _includeThresholdBox.setEnabled( false );
                _centralPane.getViewport().setView( new JPanel() );
                _centralPane.revalidate();
                fireUpdateCurrentStatusPanel();
            }
            else if ( _providerTable.getSelectedRowCount() > 1 )
            {
                _providerChoicesBox.setEnabled( false );
                _unitConversionBox.setEnabled( false ); 
                _includeThresholdBox.setEnabled( false );
                _centralPane.getViewport().setView( new JPanel() );
                _centralPane.revalidate();
                fireUpdateCurrentStatusPanel();
            }
            else
            {
                updateDisplayedPanelToBeForSelectedParameters();
            }
        }//end if not adjusting
    }//end valueChanged
    
    @Override
    public void actionPerformed( ActionEvent event )
    {//begin actionPerformed
        if ( event.getSource() == _addButton )
        {
            InputSeriesProviderParameters newParameters = new InputSeriesProviderParameters();
            // A new row always starts with the SelectTimeSeries provider. The user can switch it
            // afterwards with the combo box.
            newParameters.setProviderClassName( SelectTimeSeriesInputSeriesProvider.PROVIDER_NAME );
            getParameters().getInputSeriesProviderParameters().
                            add( newParameters );
            ensureRequiredParametersAreInPlace( newParameters );
            addToUndoStack();
            
            _providerTable.revalidate();

            // Load failures are ignored so the new row is still added and selected. Selecting the
            // last row then shows its options through valueChanged.
            try
            {
                getCentralEngine().getInputHandler().loadAllChangedInputTimeSeries();
            }
            catch ( InputSeriesProviderException e1 )
            {
                // No action; just fall through and proceed
            }
            fireUpdateCentralEngine( false );
            TableTools.selectAndScrollToLastRow( _providerTable );
            fireUpdateFullDisplay();
        }
        else if ( event.getSource() == _addFromDataViewerButton )
        {//begin if add from data viewer
            try
            {
                setupSelectTimeSeriesInputSeriesProviders();
            }
            catch ( InputSeriesProviderException e )
            {//begin catch InputSeriesProviderException
                JOptionPane.showMessageDialog( this, 
                                               "Failure while trying to load time series from CHPS database:\n" 
                                               + e.getMessage(), 
                                               "Error Loading Time Series!", 
                                               JOptionPane.ERROR_MESSAGE );
            }//end catch InputSeriesProviderException
        }//end if add from data viewer
        else if ( event.getSource() == _removeAllButton )
        {
            removeAllInputSeriesProvidersInTheTable();
        }
        else if ( event.getSource() == _unitConversionBox )
        {
            ( ( InputSeriesProviderParameters ) 
                  getParameters().getInputSeriesProviderParameters().get( _providerTable.getSelectedRow() ) )
                                .setConvertToDisplayedUnits( _unitConversionBox.isSelected() );
            fireUpdateCentralEngine( false );
            fireUpdateCurrentStatusPanel();
            fireUpdateFullDisplay();
            addToUndoStack();
        }
        else if ( event.getSource() == _includeThresholdBox )
        {
            ( ( InputSeriesProviderParameters ) 
                    getParameters().getInputSeriesProviderParameters().get( _providerTable.getSelectedRow() ) )
                                  .setIncludeThresholds( _includeThresholdBox.isSelected() );
        
            fireUpdateCentralEngine( false );
            fireUpdateCurrentStatusPanel();
            fireUpdateFullDisplay();
            addToUndoStack();
        }
        else if ( event.getSource() == _providerChoicesBox )
        {
        	String selectedValue = (String) _providerChoicesBox.getSelectedItem();
        	// The provider is reset only when the chosen name differs from the one stored. The
        	// combo box can fire again with the same value, and that must not wipe the row's
        	// parameters.
        	if ( !selectedValue.equals( ( ( InputSeriesProviderParameters ) 
                                          getParameters().getInputSeriesProviderParameters().get( _providerTable.getSelectedRow() ) )
        			                                              .getProviderClassName() ) )
        	{//begin if really different
        		reactToProviderSelection();
        	}//end if really different
        }
    }//end actionPerformed
    
    @Override
    public void reactToEntry()
    {
    }
    
    @Override
    public void reactToLeaving()
    {
    }

    @Override
    public void argumentsChanged()
    {
        // The options pane may hold an empty placeholder panel, which is skipped. Only a plug-in
        // panel is told about changed arguments.
        if ( _centralPane.getViewport().getView() instanceof GraphicsGeneratorPlugInPanel )
            {
            ( (GraphicsGeneratorPlugInPanel) _centralPane.getViewport().getView() ).argumentsChanged();            
        }
    }

    @Override
    public Boolean getStatusOfManagedPlugIns()
    {
        return checkListOfParametersForAnyFalseStatus( getParameters().getInputSeriesProviderParameters() );
    }

    @Override
    public String getCalculateTimeSeriesButtonName()
    {
        return null;
    }

    @Override
    public JPanel constructCurrentStatusPanel(boolean showTable) throws ParametersPanelTabbedPaneException
    {//begin constructCurrentStatusPanel
        // The status chart only covers selected providers, so an empty selection is reported as an
        // exception instead of drawing an empty chart.
        if ( _providerTable.getSelectedRow() < 0 )
        {
            throw new ParametersPanelTabbedPaneException( "No provider selected." );
        }
        
        // Load failures are ignored here. Any exceptions stored by the input handler are read back
        // below when no time series come out.
        try
        {  
            getCentralEngine().getInputHandler().loadAllChangedInputTimeSeries();
        }
        catch ( InputSeriesProviderException e1 )
        {
            // No action; just fall through and proceed
        }
        
        try
        {
            TimeSeriesArraysXYChartDataSource source = 
                buildDataSourceToDisplaySelectedProviderTimeSeries( false );

            if ( source.getTimeSeries().size() == 0 )
            {//begin if no time series                
                String exceptionMessages = retrieveExceptionMessagesFromDataManager( false );
                // Trimming removes the leading line break of the first entry. The remaining breaks
                // become <br> so each provider's message shows on its own line.
                String errMessage = exceptionMessages.trim().replaceAll( "\n", "<br>" );
                
                if ( errMessage.trim().length() == 0 )
                {
                    throw new ParametersPanelTabbedPaneException( "No time series found; cannot draw status panel." );
                }
                else
                {
                    throw new ParametersPanelTabbedPaneException( errMessage );
                }
            }//end if no time series
            
            ChartEngine engine = 
                 ChartToolsAndConstants.buildChartEngineFromXYChartDataSource( source );
            engine.getChartParameters().getPlotTitle().setText( "Input Time Series" );
            engine.getChartParameters().getDomainAxis().getLabel().setText( "Time" );
            engine.getChartParameters().getSubPlot( 0 ).getLeftAxis().getLabel().setText( "Range Value" );
            setChartEngine( engine );
            
            JPanel displayedChartPanel = ChartToolsAndConstants.buildChartPanelFromChartEngine( engine, showTable );

            return displayedChartPanel;
        }
        catch ( XYChartDataSourceException e )
        {
            throw new ParametersPanelTabbedPaneException( "Unable to build current status panel:\n" + e.getMessage() );
        }
    }//end constructCurrentStatusPanel

    @Override
    public void makePanelReflectParameters()
    {//begin makePanelReflectParameters
        // Clearing the selection lets valueChanged disable the provider widgets and empty the
        // options pane, since the stored rows may have changed.
        _providerTable.clearSelection();
        
        // Hiding and showing the table again forces a repaint from the current contents of the
        // list.
        _providerTable.setVisible( false );
        _providerTable.setVisible( true );
    }//end makePanelReflectParameters

    @Override
    public Object getPaneStatus()
    {//begin getPaneStatus
        // The pane status is a two-element list. It holds the selected rows, then the sub-panel's
        // status when exactly one row is selected, or null otherwise. resetPaneStatus reads the
        // same layout.
        List<Object> status = new ArrayList<Object>();
        
        status.add( _providerTable.getSelectedRows() );
        
        if ( ( _providerTable.getSelectedRows().length == 1 )
             && ( _providerTable.getSelectedRow() >= 0 ) )
        {
            // With exactly one row selected, the options pane holds the plug-in panel built for
            // that row, which this cast relies on.
            GraphicsGeneratorPlugInPanel subPanel = 
                ( (GraphicsGeneratorPlugInPanel) _centralPane.getViewport().getView() );
            status.add( subPanel.getPanelStatus() );
        }
        else
        {
            status.add( null );
        }
        
        return status;
    }//end getPaneStatus

    @Override
    @SuppressWarnings("unchecked")
    public void resetPaneStatus( GraphicsGeneratorProductParameters baseParameters, 
                                 Object paneStatusInformation )
    {//begin resetPaneStatus
        // The status object must have the layout built by getPaneStatus: element 0 is the int[] of
        // selected rows and element 1 is the sub-panel status or null.
        int[] selectedRows = (int[]) ((List) paneStatusInformation).get( 0 );
        
        int selectedRow = -1;
        
        if ( selectedRows.length == 1 )
        {
            selectedRow = selectedRows[ 0 ];
        }
        
        Object subPanelStatus = ( (List ) paneStatusInformation ).get( 1 );
        
        // The list is emptied and refilled in place rather than replaced. The table model was
        // built over this same list object in createDisplay, so it sees the restored contents
        // without being rebuilt.
        getParameters().getInputSeriesProviderParameters().clear();
        getParameters().getInputSeriesProviderParameters().addAll( 
                baseParameters.getTemplateParameters().getInputSeriesProviderParameters() );
        
        // The restored list may hold different entries, so cached input data is dropped and
        // reloaded.
        clearDataManagerToForceReload();
        
        fireUpdateCentralEngine( false );
        
        makePanelReflectParameters();
        
        // The single selected row is restored only if it still exists in the restored list.
        // Selecting it builds the sub-panel through valueChanged, so the saved sub-panel status
        // can only be applied after the selection.
        if ( ( selectedRow >= 0 ) && ( selectedRow < getParameters().getInputSeriesProviderParameters().size() ) )
        {
            TableTools.selectRowAndScrollToIt( _providerTable, selectedRow );
            
            Component view = _centralPane.getViewport().getView();

            if ( view instanceof GraphicsGeneratorPlugInPanel )
            {
                GraphicsGeneratorPlugInPanel subPanel = ( GraphicsGeneratorPlugInPanel) 
                                                     _centralPane.getViewport().getView();
                subPanel.resetPanelStatus( subPanelStatus );
            }            
        }
        else
        {
            // This covers several rows, no rows, or a saved row past the end of the restored list.
            TableTools.selectRows( _providerTable, selectedRows );
        }

        fireUpdateCurrentStatusPanel();
        fireUpdateFullDisplay();
        
    }//end resetPaneStatus
    
    /**
     * Main for testing
     * 
     * @param args
     */
    public static void main( String[] args )
    {//begin main
        
        ProductTemplateParameters parameters = new ProductTemplateParameters();
        GenericXMLReadingHandler reader = new GenericXMLReadingHandler( parameters );
        try
        {
            // The dump of the parsed parameters is compared with a fixed expected string. A
            // mismatch is only printed, and the frame below is opened either way.
            reader.readXMLFromFile( new File("testdata/graphicsGeneratorProductParameters/params.default.xml" )  );
            String expectedString = "GraphicsGeneratorParameters: xmlTagName = 'graphicsGeneratorParameters'; productIdentifier = 'TEST1Product'; referencedProductIdentifier = ''; inputSeriesProviderParameters List = {[InputSeriesProviderParameters: providerClassName = 'PiTimeSeries'; xmlTag = 'inputSeriesProviderParameters'; [GenericParameter: name = 'timeSeriesXMLFile'; value = 'testdata/inputSeriesProvider/inputs.default.xml'.].]; }; chartSeriesParameters List = {[ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = TESTING Ensemble; memberIndex0 = 1; memberIndex1 = 1975.]; }; aggregatorParameters List = {[TimeSeriesAggregatorParameters: xmlTagName = 'aggregatorParameters'; aggregatorClassName = Mean; startDate = 2009-01-10 12:00:00 GMT; endDate = 2009-01-15 12:00:00 GMT; timeStepUnit = hour; timeStepMultiplier = 6.]; }; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = 'Quantiles'; xmlTag = 'calculatorParameters'; [GenericParameter: name = 'probability'; value = '0.25'.][GenericParameter: name = 'probability'; value = '0.50'.][GenericParameter: name = 'probability'; value = '0.75'.].}.]; [ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = .]; }; aggregatorParameters List = {}; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = ''; xmlTag = 'calculatorParameters'; .}.]; }.";
            boolean areEqual = expectedString.equals( reader.getTopXMLReader().toString() );
            if ( areEqual == false )
            {
                System.out.println( "Parameters string dumps are not equal.");
                System.out.println( "Did the parameters XML file being read in get changed?");
            }
        }
        catch ( Exception e )
        {
            System.out.println( "Unexpected exception " + e.getClass().getName() + ": " + e.getMessage() );
        }
        
        GraphGenArgumentsProcessor argProc = new GraphGenArgumentsProcessor( new UniqueGenericParameterList(),
                                                                             new ProductSpecificArguments(),
                                                                             null );
        
        // The panel is shown in a plain 600 by 500 frame for manual testing.
        InputSeriesProviderPanel panel = new InputSeriesProviderPanel( argProc, parameters );
                                                                     
        JFrame frame = new JFrame();
        frame.setSize( new Dimension( 600, 500 ) );
        frame.setContentPane( panel );
        frame.setVisible( true );
        
        
    }//end main
    
}//end class InputSeriesProviderPanel
