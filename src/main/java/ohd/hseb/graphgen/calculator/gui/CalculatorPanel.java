package ohd.hseb.graphgen.calculator.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartEngineException;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.XYChartDataSourceException;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.charter.plotter.XYChartPlotter;
import ohd.hseb.charter.plotter.XYChartPlotterException;
import ohd.hseb.charter.plotter.XYChartPlotterFactory;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculator;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorException;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorFactory;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.ChartSeriesGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.InputTimeSeriesHandler;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneListener;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderException;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextFieldComboBoxEditor;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.jtable.JTableWithRowHeaderPanel;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

/**
 * JPanel to select and manage parameters for Chart series calculators.
 */

public class CalculatorPanel extends ParametersPanelTabbedPane implements
		ItemListener, 
		GeneralPlugInPanelListener,
		TableModelListener, 
		ActionListener, 
		ListSelectionListener,
        ChangeListener
{
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOG = Logger.getLogger( CalculatorPanel.class );

	private JComboBox _calculatorChoicesBox = null;
	
	private JScrollPane _centralPane = null;
	
	private JTableWithRowHeaderPanel _chartSeriesTablePanel = null;
	
	private JTable _chartSeriesTable = null;
	
	private SeriesDrawingParametersTableModel _chartSeriesTableModel = null;
	
	private final JButton _makeDefaultButton = HSwingFactory.createJButton( "Make Default", null, this );
	
	private final JButton _copyToAllButton = HSwingFactory.createJButton( "Copy to All", null, this );
	
	/**
	 * The subplot index starts at 0 and steps by 1 up to Integer.MAX_VALUE.
	 */
	private final JSpinner _subplotSpinner = HSwingFactory.createJSpinner( null, 2, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf( Integer.MAX_VALUE ), Integer.valueOf( 1 ) );
	
	private final JComboBox _rangeChoicesBox = HSwingFactory.createJComboBox( ChartToolsAndConstants.YAXIS_XML_STRINGS, null );
	
	private JComboBox _plotterChoicesBox = null;
	
    //  the master table column model holds all columns; the displayed model is built from it
	private TableColumnModel _masterTableColumnModel = null;
	
	/**
	 * These are the user's per-source and per-series overrides. A null field means the calculated
	 * value applies.
	 */
	private DataSourceDrawingParameters _userOverrideSourceParameters = null;
	
	/**
	 * This is a copy of the overrides at the last undo push, and is null before the first push.
	 */
	private DataSourceDrawingParameters _lastRecordedUndoParameters = null;
	
	/**
	 * These are defaults taken from the computed source. The field is null until a computation
	 * succeeds.
	 */
	private DataSourceDrawingParameters _calculatedSourceParameters = null;
	
	/**
	 * This is a clone of the calculator parameters at the last override synchronization. Null
	 * forces a resynchronization.
	 */
	private ChartSeriesCalculatorParameters _copyOfParametersForWhichLastComputationWasMade = null;
	
	private XYChartDataSource _source = null;
	
	/**
	 * Null after a recompute means the chart series was computed. Otherwise it holds the failure
	 * message.
	 */
	private String _statusOfLatestAttemptToComputeChartSeries = null;
	
//--------------------------------------------------------------------------------	
	
	public CalculatorPanel( final GraphGenArgumentsProcessor argumentsProcessor, 
			                final ChartSeriesParameters managedParameters,
			                final DataSourceDrawingParameters dataSourceParameters,
			                final GraphicsGeneratorEngine centralEngine )
	{
		this.setCentralEngine( centralEngine );
		this.setArgumentsProcessor( argumentsProcessor );
		this.setManagedParameters( managedParameters );
		_userOverrideSourceParameters = dataSourceParameters;
		// The engine, arguments processor and managed parameters must be set first, because
		// createDisplay builds editors that use the arguments processor.
		createDisplay();
	}
	
//----------------------------------------------------------------	
	
	public ChartSeriesParameters getParameters()
	{
		return (ChartSeriesParameters)this.getManagedParameters();
	}
	
//----------------------------------------------------------------		
	
	/**
	 *  Gets a handle to the engine inside the central engine for this parameter set.
	 *  
	 *  @return The sub-engine associated with these parameters.
	 */
	public ChartSeriesGeneratorEngine getEngineForParameters()
	{
		// There may be no XY chart engine yet. Callers below then use an empty time series
		// collection instead.
		if( this.getCentralEngine().getXYChartEngine() == null )
			return null;
		return this.getCentralEngine().getXYChartEngine().getEngineForParameters( this.getParameters() );
	}
	
//----------------------------------------------------------------	
	
	public TimeSeriesArrays getSelectedTimeSeries()
	{
		// This returns a new collection rather than null, so callers can always query it.
		if( this.getEngineForParameters() == null )
			return new TimeSeriesArrays( DefaultTimeSeriesHeader.class, 1 );
		return this.getEngineForParameters().getSelectedTimeSeries();
	}

//----------------------------------------------------------------	
	
	public TimeSeriesArrays getAggregatedTimeSeries()
	{
		if( this.getEngineForParameters() == null )
			return new TimeSeriesArrays( DefaultTimeSeriesHeader.class, 1 );
		return this.getEngineForParameters().getAggregatedTimeSeries();
	}
	
//----------------------------------------------------------------	

    private void createDisplay()
    {
    	List<String> choices = null;
        try
        {
            choices = ChartSeriesCalculatorFactory.obtainListOfChartSeriesCalculatorsInDefaultPackage();
        } catch( ChartSeriesCalculatorException e )
        {
            // If the calculator list cannot be loaded, the box shows one placeholder entry.
            // Selecting it fails to load and shows an error dialog.
            choices = new ArrayList<String>();
            choices.add( "Unable To Load List" );
        }
        _calculatorChoicesBox = HSwingFactory.createJComboBox( choices, null );
        JPanel calcChoicePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) ); 
        calcChoicePanel.add( new JLabel( "Calculator: " ) );
        calcChoicePanel.add( _calculatorChoicesBox );
        
    	List<String> plotterChoices = null;
        try
        {
            plotterChoices = XYChartPlotterFactory.obtainListOfPlottersInDefaultPackage();
        } catch( XYChartPlotterException e )
        {
        	plotterChoices = new ArrayList<String>();
        	plotterChoices.add( "Unable To Load List" );
        }
        _plotterChoicesBox = HSwingFactory.createJComboBox( plotterChoices, null );
        JPanel plotterChoicesPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        plotterChoicesPanel.add( new JLabel( "Plot Type:" ) );
        plotterChoicesPanel.add( _plotterChoicesBox );
        
        // Listeners are attached after the boxes are filled, so filling them fires no handlers.
        _calculatorChoicesBox.addItemListener( this );
        _plotterChoicesBox.addItemListener( this );
        _rangeChoicesBox.addItemListener( this );
        _subplotSpinner.addChangeListener( this );
        
    	JPanel subPlotAndRangeAxisPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
    	subPlotAndRangeAxisPanel.add( new JLabel( "Subplot:" ) );
    	subPlotAndRangeAxisPanel.add( _subplotSpinner );
    	subPlotAndRangeAxisPanel.add( new JLabel( "Range Axis:" ) );
    	subPlotAndRangeAxisPanel.add( _rangeChoicesBox );
    	
    	JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		buttonPanel.add( _copyToAllButton );
		buttonPanel.add( _makeDefaultButton );
        
    	JPanel choiceBoxPanel = new JPanel( new BorderLayout() );
        choiceBoxPanel.add( calcChoicePanel, BorderLayout.WEST );
        choiceBoxPanel.add( new BufferJPanel(), BorderLayout.CENTER );
        choiceBoxPanel.add( subPlotAndRangeAxisPanel, BorderLayout.EAST );
        
    	JPanel seriesTableHeaderPanel = new JPanel( new BorderLayout() );
        seriesTableHeaderPanel.add( plotterChoicesPanel, BorderLayout.WEST );
        seriesTableHeaderPanel.add( new BufferJPanel(), BorderLayout.CENTER );
        seriesTableHeaderPanel.add( buttonPanel, BorderLayout.EAST );
    	
        JPanel centralPanel = new JPanel();
        _centralPane = new JScrollPane(centralPanel);
        
        _centralPane.setVerticalScrollBarPolicy( this.getVerticalScrollBarPolicyForCentralPane() );
        
        TitledBorder titledBorder =
            HSwingFactory.createTitledBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                             "Calculator Parameters", null );
        _centralPane.setBorder( titledBorder );
        
    	// The model starts with empty parameter sets until recomputeChartSeries attaches the real
    	// ones.
    	_chartSeriesTableModel = new SeriesDrawingParametersTableModel( this, 
    			                                                        new DataSourceDrawingParameters(0), 
    			                                                        new DataSourceDrawingParameters(0) );
        _chartSeriesTablePanel = new JTableWithRowHeaderPanel( _chartSeriesTableModel, new Color(224,224,224), 60 );
        // This is captured before any column filtering.
        // updateTableDisplayedColumnsForPlotterChoice swaps the table's column model for a subset
        // built from these column objects, so this reference is the only one that keeps all ten
        // columns.
        _masterTableColumnModel = _chartSeriesTablePanel.getMainTable().getColumnModel();
        _chartSeriesTable = _chartSeriesTablePanel.getMainTable();
        
        _chartSeriesTableModel.addTableModelListener( this );
        _chartSeriesTable.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        _chartSeriesTable.getSelectionModel().addListSelectionListener( this );
        // With auto-resize off, the preferred widths set below are kept rather than stretched to
        // fit the viewport.
        _chartSeriesTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        
        // This needs _masterTableColumnModel and _chartSeriesTable to be assigned already.
        this.setupTableColumnWidthsRendererEditorsAndIdentifiers();

        //  combine pieces to display
    	JPanel topPanel = new JPanel( new BorderLayout() );
        topPanel.add( choiceBoxPanel, BorderLayout.NORTH );
        topPanel.add( _centralPane, BorderLayout.CENTER );
        
        JPanel bottomPanel = new JPanel( new BorderLayout() );
        bottomPanel.add( _chartSeriesTablePanel, BorderLayout.CENTER );
        bottomPanel.add( seriesTableHeaderPanel, BorderLayout.NORTH );
        
        JSplitPane splitPane = HSwingFactory.createJSPlitPane( JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel, true );
        splitPane.setDividerSize( 5 );
        // Extra height is split two thirds to the calculator area and one third to the series
        // table.
        splitPane.setResizeWeight( 0.66 );
        
        this.setLayout( new GridLayout(1,1) );
        this.add( splitPane );
    }
    
//----------------------------------------------------------------	
    
    private void setupTableColumnWidthsRendererEditorsAndIdentifiers()
    {
    	//  set up cell editors and renderers
    	this.setupCellEditorsAndRenderers();

        //  set the row header table width
        _chartSeriesTablePanel.getRowHeaderTable().getColumnModel().getColumn( 0 ).setMinWidth( 60 );
        // With the minimum above, equal preferred and maximum widths fix the row header at the 60
        // pixels given to the panel.
        _chartSeriesTablePanel.getRowHeaderTable().getColumnModel().getColumn( 0 ).setPreferredWidth( 60 );
        _chartSeriesTablePanel.getRowHeaderTable().getColumnModel().getColumn( 0 ).setMaxWidth( 60 );
        _chartSeriesTablePanel.getRowHeaderTable().setRowHeight( 20 );

        //  set up the column widths
        _masterTableColumnModel.getColumn( 0 ).setPreferredWidth( 150 );  //  legend names
        _masterTableColumnModel.getColumn( 1 ).setPreferredWidth( 60 );   //  show in legend
        _masterTableColumnModel.getColumn( 2 ).setPreferredWidth( 80 );   //  line color
        _masterTableColumnModel.getColumn( 3 ).setPreferredWidth( 80 );   //  line width
        _masterTableColumnModel.getColumn( 4 ).setPreferredWidth( 80 );   //  shape name
        _masterTableColumnModel.getColumn( 5 ).setPreferredWidth( 80 );   //  shape size
        _masterTableColumnModel.getColumn( 6 ).setPreferredWidth( 60 );   //  shape filled
        _masterTableColumnModel.getColumn( 7 ).setPreferredWidth( 80 );   //  fill color
        _masterTableColumnModel.getColumn( 8 ).setPreferredWidth( 80 );   //  box width
        _masterTableColumnModel.getColumn( 9 ).setPreferredWidth( 80 );   //  bar width

        //  set the column identifiers
        _masterTableColumnModel.getColumn( 0 ).setIdentifier( "Legend Entry" );
        // Identifiers follow the same 0 to 9 order as the widths. They travel with the column
        // objects into any filtered model.
        _masterTableColumnModel.getColumn( 1 ).setIdentifier( "Legend?" );
        _masterTableColumnModel.getColumn( 2 ).setIdentifier( "Line Color" );
        _masterTableColumnModel.getColumn( 3 ).setIdentifier( "Line Width" );
        _masterTableColumnModel.getColumn( 4 ).setIdentifier( "Shape" );
        _masterTableColumnModel.getColumn( 5 ).setIdentifier( "Shape Size" );
        _masterTableColumnModel.getColumn( 6 ).setIdentifier( "Fill?" );
        _masterTableColumnModel.getColumn( 7 ).setIdentifier( "Fill Color" );
        _masterTableColumnModel.getColumn( 8 ).setIdentifier( "Box Width" );
        _masterTableColumnModel.getColumn( 9 ).setIdentifier( "Bar Width" );
        
    	// This matches the row header's height of 20, so header rows line up with table rows.
    	_chartSeriesTable.setRowHeight( 20 );
    	
    	// This must run after the master columns are configured, because the displayed model is
    	// built from them.
    	this.updateTableDisplayedColumnsForPlotterChoice();
    }
    
//----------------------------------------------------------------	
    
    /**
     *  Sets the cell editors and renderers for each column.
     */
    private void setupCellEditorsAndRenderers()
    {
    	JComboBox comboBoxEditor = null;
        ArgumentInsertingTextFieldComboBoxEditor editor = null;
    	
    	//  color renderer
        _chartSeriesTable.setDefaultRenderer( Color.class, new SeriesDrawingParametersColorCellRenderer( true ) );
        
        //  Yes/No renderer for booleans
        _chartSeriesTable.setDefaultRenderer( Boolean.class, new SeriesDrawingParametersYesNoRenderer() );
        
        //  renderers for strings and numbers
    	_chartSeriesTable.setDefaultRenderer( String.class, new SeriesDrawingParametersTableCellRenderer() );
    	_chartSeriesTable.setDefaultRenderer( Float.class, new SeriesDrawingParametersTableCellRenderer() );
    	_chartSeriesTable.setDefaultRenderer( Double.class, new SeriesDrawingParametersTableCellRenderer() );
    	// Integers get their own renderer class. Per-column renderers set below take precedence
    	// over these defaults by class.
    	_chartSeriesTable.setDefaultRenderer( Integer.class, new SeriesDrawingParametersIntegerCellRenderer() );
    	
    	//  some columns get their own renderers with tool tips
    	
    	//  line color renderer
        _masterTableColumnModel.getColumn( 2 ).setCellRenderer( new SeriesDrawingParametersColorCellRenderer( true ) );
        ( (SeriesDrawingParametersColorCellRenderer)_masterTableColumnModel.getColumn( 2 ).getCellRenderer() ).setToolTipText( "Also applies to shape outlines" );

        //  shape size renderer
        _masterTableColumnModel.getColumn( 5 ).setCellRenderer( new SeriesDrawingParametersTableCellRenderer() );
        ( (SeriesDrawingParametersTableCellRenderer)_masterTableColumnModel.getColumn( 5 ).getCellRenderer() ).setToolTipText( "Scaler multiplies size of default shape" );
        
        //  shape filled renderer
        _masterTableColumnModel.getColumn( 6 ).setCellRenderer( new SeriesDrawingParametersYesNoRenderer() );
        ( (SeriesDrawingParametersYesNoRenderer)_masterTableColumnModel.getColumn( 6 ).getCellRenderer() ).setToolTipText( "Applies to both shapes and areas" );

        //  fill color renderer
        _masterTableColumnModel.getColumn(7).setCellRenderer( new SeriesDrawingParametersColorCellRenderer( true ) );
        ( (SeriesDrawingParametersColorCellRenderer)_masterTableColumnModel.getColumn( 7 ).getCellRenderer() ).setToolTipText( "Applies to both shapes and areas" );
        
        //  for booleans, allow default, copy, yes or no
        comboBoxEditor = new JComboBox();
        // The box is not editable, so only the four listed choices can be picked for booleans.
        comboBoxEditor.setEditable( false );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.USE_DEFAULT_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.COPY_TO_ALL );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.YES_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.NO_CHOICE );
        _chartSeriesTable.setDefaultEditor( Boolean.class, new DefaultCellEditor( comboBoxEditor ) );
    	
        //  for text strings, allow a reset to null
        //  and allow both selection and argument entry
        comboBoxEditor = new JComboBox();
        // The box is editable, so free text and inserted arguments can be typed next to the two
        // fixed choices.
        comboBoxEditor.setEditable( true );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.USE_DEFAULT_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.COPY_TO_ALL );
        editor = new ArgumentInsertingTextFieldComboBoxEditor( this.getArgumentsProcessor() );
        // The table model listens to the editor, so text inserted through it reaches the model.
        editor.addListener( _chartSeriesTableModel );
        comboBoxEditor.setEditor( editor );
        _chartSeriesTable.setDefaultEditor( String.class, new DefaultCellEditor( comboBoxEditor ) );
        
        //  for line widths, allow default, copy or no line
        //  and allow both selection and argument entry
        comboBoxEditor = new JComboBox();
        comboBoxEditor.setEditable( true );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.USE_DEFAULT_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.COPY_TO_ALL );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.NO_LINE );
        editor = new ArgumentInsertingTextFieldComboBoxEditor();
        editor.addListener( _chartSeriesTableModel );
        comboBoxEditor.setEditor( editor );
        // At this point the table's column model is still the master model, so this editor is
        // attached to the master column object. It stays with that column when the displayed model
        // is rebuilt for another plotter.
        _chartSeriesTable.getColumnModel().getColumn( 3 ).setCellEditor( new DefaultCellEditor( comboBoxEditor ) );
        
        //  for shape name, allow a reset to null
        //  and allow selection of pre-defined values ONLY
        comboBoxEditor = new JComboBox();
        comboBoxEditor.setEditable( false );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.USE_DEFAULT_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.COPY_TO_ALL );
        comboBoxEditor.addItem( "--" );
        comboBoxEditor.addItem( ChartToolsAndConstants.NO_SHAPE );
        for( int i = 0; i < ChartToolsAndConstants.SHAPE_NAMES.length; i++ )
        {
        	comboBoxEditor.addItem( ChartToolsAndConstants.SHAPE_NAMES[ i ] );
        }
        // Like the line-width editor, this one sits on the master column object and survives
        // column filtering.
        _chartSeriesTable.getColumnModel().getColumn( 4 ).setCellEditor( new DefaultCellEditor( comboBoxEditor ) );
        
        //  for doubles, allow manual values and argument entry
        comboBoxEditor = new JComboBox();
        comboBoxEditor.setEditable( true );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.USE_DEFAULT_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.COPY_TO_ALL );
        editor = new ArgumentInsertingTextFieldComboBoxEditor();
        editor.addListener( _chartSeriesTableModel );
        comboBoxEditor.setEditor( editor );
        _chartSeriesTable.setDefaultEditor( Double.class, new DefaultCellEditor( comboBoxEditor ) );
        
        //  for colors, allow a selection of none or edit
        comboBoxEditor = new JComboBox();
        // Colors can only be chosen from the listed entries, not typed.
        comboBoxEditor.setEditable( false );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.USE_DEFAULT_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.COPY_TO_ALL );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.NO_COLOR );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.EDIT_COLOR );
        _chartSeriesTable.setDefaultEditor( Color.class, new DefaultCellEditor( comboBoxEditor ) );
        
        //  for integers, allow manual entry or auto calculate
        comboBoxEditor = new JComboBox();
        // The integer box is editable, so a number can be typed or one of the three fixed choices
        // picked.
        comboBoxEditor.setEditable( true );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.USE_DEFAULT_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.COPY_TO_ALL );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.AUTO_CALCULATE );
        editor = new ArgumentInsertingTextFieldComboBoxEditor();
        editor.addListener( _chartSeriesTableModel );
        comboBoxEditor.setEditor( editor );
        _chartSeriesTable.setDefaultEditor( Integer.class, new DefaultCellEditor( comboBoxEditor ) );
        
        //  for floats, allow manual values and argument entry
        comboBoxEditor = new JComboBox();
        comboBoxEditor.setEditable( true );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.USE_DEFAULT_CHOICE );
        comboBoxEditor.addItem( SeriesDrawingParametersTableModel.COPY_TO_ALL );
        editor = new ArgumentInsertingTextFieldComboBoxEditor();
        editor.addListener( _chartSeriesTableModel );
        comboBoxEditor.setEditor( editor );
        _chartSeriesTable.setDefaultEditor( Float.class, new DefaultCellEditor( comboBoxEditor ) ); 
    }
    
//----------------------------------------------------------------	
    
    private void updateUserOverrideParametersForChangedCalculator( 
    		final DataSourceDrawingParameters currentOverride,
    		final DataSourceDrawingParameters currentCalculated,
    		final DataSourceDrawingParameters newCalculated )
    {
    	_userOverrideSourceParameters.removeAllSeriesDrawingParameters();
    	for( int i = 0; i < newCalculated.getSeriesParametersCount(); i++ )
    	{
    		for( int j = 0; j < currentCalculated.getSeriesParametersCount(); j++ )
    		{
    			if( currentCalculated.getSeriesDrawingParametersForSeriesIndex( j ).getNameInLegend().equals( newCalculated.getSeriesDrawingParametersForSeriesIndex( i ).getNameInLegend() ) )
    			{
    				if( currentOverride.getSeriesDrawingParametersForSeriesIndex( j ) != null )
    				{
    					( currentOverride.getSeriesDrawingParametersForSeriesIndex( j ) ).setCreatedIndexOfSeriesToModify( i );
    					_userOverrideSourceParameters.addSeriesDrawingParameters(  currentOverride.getSeriesDrawingParametersForSeriesIndex( j ) );
    				}
    			}
    		}
    	}
    	return;
    }
    
//------------------------------------------------------------------------------------------------
    
    private void recomputeChartSeries() 
    {
    	LOG.debug( "Extracting chart series being currently edited in Calculator panel from central engine." );
    	
    	// Reset first so that every early return below leaves _source null and a non-null status
    	// message. constructCurrentStatusPanel relies on a non-null status meaning the computation
    	// failed.
    	_source = null;
    	_statusOfLatestAttemptToComputeChartSeries = null;
		
		//  if we have no time series cannot create anything
		if( this.getAggregatedTimeSeries() == null || this.getAggregatedTimeSeries().size() == 0 )
		{
			// The table gets empty parameters so no rows from an earlier computation remain
			// visible.
			_chartSeriesTableModel.setOverrideSourceParameters( new DataSourceDrawingParameters() );
			_statusOfLatestAttemptToComputeChartSeries = "No aggregated time series available.";
			return;
		}

		//  if the parameters failed, say so
		if( this.getCentralEngine().getXYChartEngine().getParameterCalculationException( this.getParameters() ) != null  )
		{
			LOG.info( "Failed to calculate chart series: " + this.getCentralEngine().getXYChartEngine().getParameterCalculationException( this.getParameters() ).getMessage() );
			_statusOfLatestAttemptToComputeChartSeries = ( "Failed to calculate chart series:\n" + this.getCentralEngine().getXYChartEngine().getParameterCalculationException( this.getParameters() ).getMessage() );
			_chartSeriesTableModel.setOverrideSourceParameters( new DataSourceDrawingParameters() );
			return;
		}
		
		_source = (XYChartDataSource)this.getCentralEngine().getXYChartEngine().getParametersToDataSourceMap().get( this.getParameters() );
		if( _source.isEmpty() )
		{
			LOG.info( "Failed to calculate chart series: parameters failed to yield any chart series." );
			_statusOfLatestAttemptToComputeChartSeries = ( "Failed to calculate chart series; source created is null." );
			_chartSeriesTableModel.setOverrideSourceParameters( new DataSourceDrawingParameters() );
			return;
		}
		
		DataSourceDrawingParameters currentCalculatedParameters = _calculatedSourceParameters;
		DataSourceDrawingParameters currentOverrideParameters = (DataSourceDrawingParameters)_userOverrideSourceParameters.clone();
		
		// The override parameters hold the source's position among data sources. The freshly
		// calculated parameters take the same index so both describe the same source.
		int sourceIndex = _userOverrideSourceParameters.getDataSourceOrderIndex();
		
		// This is a clone, so setting the order index below does not change the object held by
		// _source.
		_calculatedSourceParameters = 
			(DataSourceDrawingParameters)_source.getDefaultFullySpecifiedDataSourceDrawingParameters().clone();
		
		_calculatedSourceParameters.setDataSourceOrderIndex( sourceIndex );
		
		//  different calculators may yield different numbers of chart series.
		//  If this is the first computation or the number of series changed,
		//  the override parameter list is synchronized to conform.
		boolean oldAndNewParametersEqual = true;
		if( _copyOfParametersForWhichLastComputationWasMade != null )
			_copyOfParametersForWhichLastComputationWasMade.equals( this.getParameters().getCalculatorParameters() );
		// Different calculators can yield different numbers of series, so the override list is
		// resized on the first computation and whenever the counts differ. For example, if the
		// calculator now yields 3 series and the overrides hold 5, the overrides are synchronized
		// to 3 entries. Otherwise existing overrides are kept as they are.
		if( _copyOfParametersForWhichLastComputationWasMade == null || 
				_calculatedSourceParameters.getSeriesParametersCount() != _userOverrideSourceParameters.getSeriesParametersCount() )
		{
			//  synchronize plot series parameters
			_userOverrideSourceParameters.synchronizeSeriesParametersListWithNumberOfSeriesPlotted( _calculatedSourceParameters.getSeriesParametersCount() );

			//  remember the calculator parameters used for this computation
			_copyOfParametersForWhichLastComputationWasMade = (ChartSeriesCalculatorParameters)this.getParameters().getCalculatorParameters().clone();
		}
		
		//  attach the parameters to the table model
		_chartSeriesTableModel.setOverrideSourceParameters( _userOverrideSourceParameters );
		// Both sets are attached: the table shows an override where one exists and the calculated
		// value otherwise.
		_chartSeriesTableModel.setCalculatedSourceParameters( _calculatedSourceParameters );
		
		// The combo boxes and spinner show override values where set, otherwise the calculated
		// ones.
		this.updateDataSourcePanelSelectionsToMatchParameters();
		// The table is refreshed after the new parameter sets are attached.
		this.redrawTable();
    }
    
//----------------------------------------------------------------	
    
    private void changeCalculatorAndUpdatePanel( final String calculatorClassName)
    {
        try
        {
        	// The calculator is loaded before the parameters are touched. If loading throws, the
        	// stored calculator name and the overrides stay unchanged and an error dialog is
        	// shown.
        	ChartSeriesCalculator calculator = ChartSeriesCalculatorFactory.loadChartSeriesCalculator( calculatorClassName );
            // Order matters: the name is recorded, the arguments processor is given before the
            // parameters, and unused parameters are cleared before the required ones are ensured.
            this.getParameters().getCalculatorParameters().setCalculatorName( calculatorClassName );
            calculator.setArgumentsProcessor( this.getArgumentsProcessor() );
            calculator.setParameters( this.getParameters().getCalculatorParameters() );
            calculator.clearAllButUsedParameters();
            calculator.ensureRequiredParametersArePresent();
            GraphicsGeneratorPlugInPanel subPanel = calculator.buildPlugInPanel();
    		subPanel.addGraphicsGeneratorPlugInPanelListener( this ); 
            // The new plug-in panel is shown the current aggregated input series.
            subPanel.setBaseTimeSeries( this.getAggregatedTimeSeries() );
            
            //  get rid of all overridden data source parameters if we switched calculators
            _userOverrideSourceParameters.removeAllSeriesDrawingParameters();
            
            // The plug-in panel replaces whatever view the central pane held, initially the plain
            // panel built in createDisplay.
            _centralPane.getViewport().setView( subPanel );
            // The engine and status panel are updated after the new panel is in place.
            fireUpdateCentralEngine( false );
            fireUpdateCurrentStatusPanel();
        } catch( ChartSeriesCalculatorException e )
        {
            LOG.error( "INTERNAL ERROR loading calculator plug-in: " + e.getMessage() );
            JOptionPane.showMessageDialog( this, "Cannot load calculator for new parameters.  Internal Error!", "Calculator Load Error", JOptionPane.ERROR_MESSAGE );
        }
    }
    
//----------------------------------------------------------------	
    
    private void updateDataSourcePanelSelectionsToMatchParameters()
    {
    	if( _calculatedSourceParameters != null )
    	{
    		// Listeners are detached while the boxes and spinner are set from code. Otherwise each
    		// set would come back through itemStateChanged or stateChanged and be recorded as a
    		// user override and an undo entry. They are re-attached at the end.
    		_rangeChoicesBox.removeItemListener( this );
    		_subplotSpinner.removeChangeListener( this );
    		_plotterChoicesBox.removeItemListener( this );

    		// A null override means the calculated value is used, here and for subplot and plotter
    		// below.
    		if( _userOverrideSourceParameters.getYAxisIndex() != null ) 
    			_rangeChoicesBox.setSelectedIndex( _userOverrideSourceParameters.getYAxisIndex().intValue() );
    		else
    			_rangeChoicesBox.setSelectedIndex( _calculatedSourceParameters.getYAxisIndex().intValue() );
    		
    		if( _userOverrideSourceParameters.getSubPlotIndex() != null ) 
                _subplotSpinner.setValue( _userOverrideSourceParameters.getSubPlotIndex() );
    		else
    			_subplotSpinner.setValue( _calculatedSourceParameters.getSubPlotIndex() );
    		// Hiding and showing the spinner again makes Swing revalidate and repaint it with the
    		// new value.
    		_subplotSpinner.setVisible( false );
    		_subplotSpinner.setVisible( true );

    		if( _userOverrideSourceParameters.getPlotterName() != null ) 
    			_plotterChoicesBox.setSelectedItem( _userOverrideSourceParameters.getPlotterName() );
    		else
    			_plotterChoicesBox.setSelectedItem( _calculatedSourceParameters.getPlotterName() );

    		_rangeChoicesBox.addItemListener( this );
    		_subplotSpinner.addChangeListener( this );
    		_plotterChoicesBox.addItemListener( this );
    	}
    }
    
//----------------------------------------------------------------	
    
    private void addToUndoStackIfDataSourceChanged()
    {
    	//  add whole set of graphics parameters to an Undo stack to allow undo/redo
		if( _lastRecordedUndoParameters == null || ! _lastRecordedUndoParameters.equals( _userOverrideSourceParameters ) )
		{
			this.addToUndoStack( true );
			if( _lastRecordedUndoParameters == null )
			{
				_lastRecordedUndoParameters = new DataSourceDrawingParameters();
			}

			// The snapshot copies the overrides rather than holding a reference, so later edits
			// cannot change it.
			_lastRecordedUndoParameters.copyFrom( _userOverrideSourceParameters );
		}
    }
    
//------------------------------------------------------------------------------------------------	
    
    private void redrawTable()
    {
        // Toggling visibility on both tables makes Swing revalidate and repaint them together,
        // keeping the row header aligned with the main table.
        _chartSeriesTablePanel.getMainTable().setVisible( false );
        _chartSeriesTablePanel.getRowHeaderTable().setVisible( false );
        _chartSeriesTablePanel.getMainTable().setVisible( true );
        _chartSeriesTablePanel.getRowHeaderTable().setVisible( true );
    }
    
//----------------------------------------------------------------	
    
    private void updateTableDisplayedColumnsForPlotterChoice()
    {
    	XYChartPlotter plotter = null;
    	try {
			// If the plotter cannot be loaded, the table keeps its current columns.
			plotter = XYChartPlotterFactory.loadXYChartPlotter( (String)_plotterChoicesBox.getSelectedItem() );
		} catch ( XYChartPlotterException e ) {
			LOG.error( "INTERNAL ERROR: Selected plotter cannot be loaded, which should never happen.  Not updating table." );
			return;
		}
		// The plotter returns a parameter object whose non-null fields mark the properties it
		// uses. One column is shown per non-null field, kept in master order. For example, a
		// plotter that sets only legend name, legend flag, line color and line width gets 4
		// columns: 0, 1, 2 and 3.
		SeriesDrawingParameters dummyParms = plotter.specifyApplicableParameters();
		DefaultTableColumnModel model = new DefaultTableColumnModel();
		if( dummyParms.getNameInLegend() != null ) 
			model.addColumn( _masterTableColumnModel.getColumn( 0 ) );
    	if( dummyParms.getShowInLegend() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 1 ) );
    	if( dummyParms.getLineColor() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 2 ) );
    	if( dummyParms.getLineWidth() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 3 ) );
    	if( dummyParms.getShapeName() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 4 ) );
    	if( dummyParms.getShapeSize() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 5 ) );
    	if( dummyParms.getShapeFilled() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 6 ) );
    	if( dummyParms.getFillColor() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 7 ) );
    	if( dummyParms.getBoxWidth() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 8 ) );
    	if( dummyParms.getBarWidth() != null ) 
    		model.addColumn( _masterTableColumnModel.getColumn( 9 ) );
    	
    	// The new model shares TableColumn objects with the master model, so widths, identifiers,
    	// renderers and editors carry over.
    	_chartSeriesTable.setColumnModel( model );
    }
    
//----------------------------------------------------------------	
    
    @Override
	public void actionPerformed( final ActionEvent event )
    {
    	if( event.getSource() == _makeDefaultButton )
    	{
    		// Selected row indices are used directly as series indices. This clears every override
    		// on each selected series so it falls back to calculated values.
    		int[] selectedRows = _chartSeriesTable.getSelectedRows();
    		if( selectedRows.length > 0 )
    		{
    			for( int i = 0; i < selectedRows.length; i++ )
    			{
    				_userOverrideSourceParameters.
    				getSeriesDrawingParametersForSeriesIndex( selectedRows[ i ] ).setAllToEmpty();    				
    			}
    			this.redrawTable();
    			this.fireUpdateCentralEngine( false );
                this.fireUpdateCurrentStatusPanel();
                // The undo check runs after the engine and status panel are updated with the new
                // overrides.
                this.addToUndoStackIfDataSourceChanged();
    		}
    	} else if( event.getSource() == _copyToAllButton )
    	{
    		int[] selectedRows = _chartSeriesTable.getSelectedRows();
    		if( selectedRows.length > 0 )
    		{
    			// The first selected row is the base. Every other series copies it and then gets
    			// its own created index back, because the copy would otherwise carry the base's
    			// index. With base row 1 of 4, rows 0, 2 and 3 take row 1's values but keep
    			// indices 0, 2 and 3.
    			SeriesDrawingParameters base = _userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( selectedRows[ 0 ] );
    			for( int i = 0; i < _userOverrideSourceParameters.getSeriesParametersCount(); i++ )
    			{
    				if( i != selectedRows[ 0 ] )
    				{
    					_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( i ).copyFrom( base );
    					// This restores the index that the copy overwrote.
    					_userOverrideSourceParameters.getSeriesDrawingParametersForSeriesIndex( i ).setCreatedIndexOfSeriesToModify( i );
    				}
    			}
    			this.redrawTable();
    			this.fireUpdateCentralEngine( false );
                this.fireUpdateCurrentStatusPanel();
                this.addToUndoStackIfDataSourceChanged();
    		}
    	}
    }

//----------------------------------------------------------------	
    
    @Override
	public void itemStateChanged( final ItemEvent event )
    {
    	// A combo box also fires DESELECTED for the old item, so only SELECTED events are handled,
    	// to avoid acting twice per change.
    	if( event.getStateChange() == ItemEvent.SELECTED )
    	{
    		if( event.getSource() == _calculatorChoicesBox )
    		{
    			// The calculator is reloaded only when the selection differs from the calculator
    			// of the last synchronized computation, or when no such computation exists.
    			if( _copyOfParametersForWhichLastComputationWasMade == null ||
    					! _calculatorChoicesBox.getSelectedItem().equals( _copyOfParametersForWhichLastComputationWasMade.getCalculatorName() ) )
    			{
    				this.changeCalculatorAndUpdatePanel( (String)_calculatorChoicesBox.getSelectedItem() );
    				this.addToUndoStack();
    			}
    		} else if( event.getSource() == _rangeChoicesBox )
    		{
    			int index = _rangeChoicesBox.getSelectedIndex();
    			// Picking the calculated value clears the override to null, so the axis follows
    			// the calculated value again instead of pinning a copy of it. Before any computation
    			// has succeeded there is no calculated value, and the choice is an override.
    			if( _calculatedSourceParameters != null && index == _calculatedSourceParameters.getYAxisIndex().intValue() )
    			{
    				//  clear the user value
        			_userOverrideSourceParameters.setYAxisIndex( null );
    			}
    			else
    			{
    				// Any other axis is stored as an override.
    				_userOverrideSourceParameters.setYAxisIndex( index );
    			}
    			this.fireUpdateCentralEngine( false );
                this.fireUpdateCurrentStatusPanel();
                this.addToUndoStackIfDataSourceChanged();
    		} else if( event.getSource() == _plotterChoicesBox )
    		{
    			String choice = (String)_plotterChoicesBox.getSelectedItem();
    			// Nothing can be compared until a computation has produced a calculated plotter
    			// name.
    			if( _calculatedSourceParameters == null || _calculatedSourceParameters.getPlotterName() == null ) return;
    			// The comparison ignores case, so a choice differing only in case from the
    			// calculated name clears the override.
    			if( choice.equalsIgnoreCase( _calculatedSourceParameters.getPlotterName() ) )
    			{
    				//  clear the user value
        			_userOverrideSourceParameters.setPlotterName( null );
    			}
    			else
    			{
    				// Any other plotter is stored as an override.
    				_userOverrideSourceParameters.setPlotterName( choice );
    			}
    			this.fireUpdateCentralEngine( false );
                this.fireUpdateCurrentStatusPanel();
                this.addToUndoStackIfDataSourceChanged();
    			// The visible columns depend on the plotter in use, so they are rebuilt after the
    			// override changes.
    			this.updateTableDisplayedColumnsForPlotterChoice();
    			this.redrawTable();
    		} 
    	}
    }
    
//----------------------------------------------------------------	
    
    @Override
	public void stateChanged( final ChangeEvent event )
    {
    	if( event.getSource() == _subplotSpinner )
    	{
    		int subPlotIndex = ((Integer)_subplotSpinner.getValue()).intValue();

    		// Same rule as the range axis: matching the calculated subplot clears the override.
    		if( _calculatedSourceParameters != null && _calculatedSourceParameters.getSubPlotIndex().intValue() == subPlotIndex )
    		{
    			//  clear the user value
    			_userOverrideSourceParameters.setSubPlotIndex( null );
    		}
    		else
    		{
    			_userOverrideSourceParameters.setSubPlotIndex( subPlotIndex );
    		}

    		this.fireUpdateCentralEngine( false );
    		this.fireUpdateCurrentStatusPanel();
    		this.addToUndoStackIfDataSourceChanged();
    	}
    }
    
//----------------------------------------------------------------	
    
    @Override
	public void tableChanged( final TableModelEvent event )
    {
    	//  redraw the table to get it to refresh properly
    	this.redrawTable();
    	this.fireUpdateCentralEngine( false );
        this.fireUpdateCurrentStatusPanel();
        this.addToUndoStackIfDataSourceChanged();
    }
    
//----------------------------------------------------------------	

    @Override
	public void valueChanged( final ListSelectionEvent event )
	{
		// Copy to All needs exactly one selected row as its source, and Make Default needs at
		// least one.
		_copyToAllButton.setEnabled( true );
		if( _chartSeriesTable.getSelectedRowCount() != 1 )
		{
			_copyToAllButton.setEnabled( false );
		}
		_makeDefaultButton.setEnabled( true );
		if( _chartSeriesTable.getSelectedRowCount() <= 0 )
		{
			_makeDefaultButton.setEnabled( false );
		}
	}
	
//----------------------------------------------------------------	
    
	@Override
	public void parameterChanged( final GeneralPlugInParameters parameters )
	{
		try
        {
            // The chart is prepared before listeners are told to update, so they see the changed
            // calculator parameters.
            this.getCentralEngine().prepareChart();
        } catch( GraphicsGeneratorException e )
        {
        }
		this.fireUpdateCentralEngine( false );
        this.fireUpdateCurrentStatusPanel();
        this.addToUndoStack();
	}
	
//----------------------------------------------------------------	
	
	@Override
	public void reactToEntry()
	{
		//  calculate current chart series for parameter set
		this.recomputeChartSeries();
		
		// The chart series is computed first so the panel has calculated values to fall back on.
		this.makePanelReflectParameters();
		
		//  get the calculator window to show the current input time series
		((GraphicsGeneratorPlugInPanel)_centralPane.getViewport().getView()).setBaseTimeSeries( this.getAggregatedTimeSeries() );
	}

//----------------------------------------------------------------	
	
	@Override
	public void reactToLeaving()
	{
		// Nothing to do here.
	}
	
//----------------------------------------------------------------	
	
	@Override
	public void argumentsChanged()
	{
		// Before any calculator has been loaded, the view is the plain JPanel from createDisplay,
		// so it is checked before the cast.
		if( _centralPane.getViewport().getView() instanceof GraphicsGeneratorPlugInPanel )
		{
            ( (GraphicsGeneratorPlugInPanel)_centralPane.getViewport().getView() ).argumentsChanged();
		}
	}
	
//----------------------------------------------------------------	
	
	@Override
	public Boolean getStatusOfManagedPlugIns()
	{
		return this.getParameters().getCalculatorParameters().getStatusOfLastAttemptToUseParameters();
	}
	
//----------------------------------------------------------------	
	
	@Override
	public String getCalculateTimeSeriesButtonName()
	{
return null;
	}
	
//----------------------------------------------------------------	
	
	@Override
	public JPanel constructCurrentStatusPanel( final boolean showTable ) throws ParametersPanelTabbedPaneException
	{
		// Each call recomputes, so the preview reflects the current parameters.
		this.recomputeChartSeries();
		// A non-null status means one of the early exits in recomputeChartSeries was taken.
		if( _statusOfLatestAttemptToComputeChartSeries != null ) throw new ParametersPanelTabbedPaneException( _statusOfLatestAttemptToComputeChartSeries );
		if( _source == null )  throw new ParametersPanelTabbedPaneException( "No chart series were created." );
		if( _source.isEmpty() )  throw new ParametersPanelTabbedPaneException( "Calculated chart series is empty." );
        try {
			//  set the index to zero for the display purposes
			DataSourceDrawingParameters parms = (DataSourceDrawingParameters)_calculatedSourceParameters.clone();
			parms.setArguments( this.getArgumentsProcessor() );
			parms.copyOverriddenParameters( _userOverrideSourceParameters );
			// The preview chart holds only this one source, so both its drawing parameters and the
			// copied source use order index 0 regardless of its real position.
			parms.setDataSourceOrderIndex( 0 );
			ArrayList<XYChartDataSource> sources = new ArrayList<XYChartDataSource>();
			// This is a new source instance, so changing its order index leaves _source as
			// computed.
			XYChartDataSource displayedSource = _source.returnNewInstanceWithCopyOfInitialParameters();
			displayedSource.getDefaultFullySpecifiedDataSourceDrawingParameters().setDataSourceOrderIndex( 0 );
			sources.add( displayedSource );
			ChartEngine engine = new ChartEngine( this.getArgumentsProcessor(), sources );
			engine.getChartParameters().addDataSourceParameters( parms );
			// This creates the subplot entries needed for the single source before the axis
			// defaults are set from it.
			engine.getChartParameters().synchronizeSubPlotParametersListWithDataSourceParameters( true );
			engine.getChartParameters().setupAllAxisDefaultsBasedOnDataSources();
			engine.getChartParameters().getPlotTitle().setText( "Calculated Chart Series" );
			engine.getChartParameters().getLegend().setPositionString( "RIGHT" );
			JFreeChart builtChart = engine.buildChart();
			this.setChartEngine( engine );
			return ChartToolsAndConstants.createPanelForChartAndEngine( builtChart, engine, showTable );
		} catch( ChartEngineException e )
		{
			LOG.error( "Failed to build the chart from calculated series: " + e.getMessage() );
		    // The status is recorded so a caller reading it later sees that the last attempt
		    // failed.
		    _statusOfLatestAttemptToComputeChartSeries = "Failed to build the chart from calculated series: " + e.getMessage();
		    throw new ParametersPanelTabbedPaneException( "Failed to build chart: " + e.getMessage() );
		} catch( XYChartDataSourceException e )
		{
			LOG.error( "Failed to build the chart display from built chart series: " + e.getMessage() );
		    _statusOfLatestAttemptToComputeChartSeries = "Failed to build the chart display from built chart series: " + e.getMessage();
		    throw new ParametersPanelTabbedPaneException( "Failed to build chart display: " + e.getMessage() );
		}
	}
	
//----------------------------------------------------------------	
	
	@Override
	public void makePanelReflectParameters() 
	{
		//  set the calculator combo box choice
		_calculatorChoicesBox.removeItemListener( this );
		// The listener is off while the stored calculator is selected, so the selection does not
		// reload the calculator a second time. It is re-added at the end.
		_calculatorChoicesBox.setSelectedItem( this.getParameters().getCalculatorParameters().getCalculatorName() );

		//  clone the user parameters to save them
		DataSourceDrawingParameters sourceParms = (DataSourceDrawingParameters)_userOverrideSourceParameters.clone();
		
		//  make the sub-calculator panel reflect the current parameters
        this.changeCalculatorAndUpdatePanel( this.getParameters().getCalculatorParameters().getCalculatorName() );

		//  copy any saved source parms across
		_userOverrideSourceParameters.copyOverriddenParameters( sourceParms, false );

		this.updateDataSourcePanelSelectionsToMatchParameters();
		this.redrawTable();
		// This runs after the plotter box has been set from the parameters, so the columns match
		// the plotter shown.
		this.updateTableDisplayedColumnsForPlotterChoice();
		
		//  re-add the listener for the calculator panel
		_calculatorChoicesBox.addItemListener( this );
		
	}
	
//----------------------------------------------------------------	
    
	/**
	 *  Provides some status information to allow the chart series panel
	 *  to continue unperturbed after saving some information.  Stores
	 *  the pane, the selected rows and the table scroll position.
	 */
	@Override
	public Object getPaneStatus() 
	{
		// The list order is subpanel, selected rows, then scroll position. resetPaneStatus reads
		// the entries back by these positions.
		List<Object> status = new ArrayList<Object>();
		
		// This assumes a calculator plug-in panel is showing, not the initial plain panel.
		GraphicsGeneratorPlugInPanel subPanel = (GraphicsGeneratorPlugInPanel)_centralPane.getViewport().getView();
		status.add( subPanel );
		status.add( _chartSeriesTable.getSelectedRows() );
		status.add( _chartSeriesTablePanel.getTableScrollPane().getViewport().getViewPosition() );
		
		return status;
	}

//----------------------------------------------------------------	
	
	@Override
	public void resetPaneStatus( GraphicsGeneratorProductParameters baseParameters, final Object paneStatusInformation ) 
	{
		@SuppressWarnings("unchecked")
        List<Object> status = (List<Object>)paneStatusInformation;
		
		//  reset the panel to mirror the current parameters
		//  and rebuild the data source and link it to the panel
		_copyOfParametersForWhichLastComputationWasMade = null;
		// The panel is rebuilt from the parameters first, then the saved selection and scroll
		// position are applied on top.
		this.makePanelReflectParameters();
		
		//  then set the status to be as it was
        GraphicsGeneratorPlugInPanel subPanel = (GraphicsGeneratorPlugInPanel)_centralPane.getViewport().getView();
        // The entries are read in the order written by getPaneStatus.
        subPanel.resetPanelStatus( status.get( 0 ) );
		TableTools.selectRows( _chartSeriesTable, (int[])status.get( 1 ) );
		Point position = (Point)status.get( 2 );
		_chartSeriesTablePanel.getTableScrollPane().getViewport().setViewPosition( position );
	}
	
	/**
	 * This is a standalone harness: it reads a test parameter file, loads the input series, and
	 * shows the panel in a frame with a listener that prints each event.
	 */
	public static void main( final String[] args )
	{
		try
		{
		
		    GraphicsGeneratorProductParameters params = new GraphicsGeneratorProductParameters();
		    
		    GenericXMLReadingHandler handler = new GenericXMLReadingHandler( params );
		    handler.readXMLFromFile( new File( "testdata/graphicsGenerator/params15.xml" ) );
		    
		    InputTimeSeriesHandler tsHandler = new InputTimeSeriesHandler( new GraphGenArgumentsProcessor( new UniqueGenericParameterList(), new ProductSpecificArguments(), null ), 
		    		params.getTemplateParameters().getInputSeriesProviderParameters() );
		    tsHandler.acquireAllInputTimeSeries();
		    
		    final GraphGenArgumentsProcessor argProc = 
		    	new GraphGenArgumentsProcessor( new UniqueGenericParameterList(), new ProductSpecificArguments(), null );
		    
			final CalculatorPanel panel = 
				new CalculatorPanel( argProc, 
						(ChartSeriesParameters)params.getTemplateParameters().getChartSeriesParameters().get( 0 ), 
						new DataSourceDrawingParameters(0), 
						new GraphicsGeneratorEngine( params ) );
			panel.addParametersPanelTabbedPaneListener( new ParametersPanelTabbedPaneListener() {
                
                @Override
				public void updateCentralEngine( final boolean fullUpdate )
                {
                    System.out.println("####>> 1 parameters = " + panel._userOverrideSourceParameters );
                }

                @Override
				public void updateCurrentStatusPanel()
                {
                    System.out.println("####>> 2 parameters = " + panel._userOverrideSourceParameters );
                }
                
                @Override
				public void updateFullDisplay()
                {
                    System.out.println("####>> 3 parameters = " + panel._userOverrideSourceParameters );
                }

                @Override
				public void processAddToUndoStack( final boolean forceIt )
                {
                    System.out.println("####>> addToUndoStack" );
                }
                
            } );
			// The chart series is computed before the frame is shown, so the panel opens filled.
			panel.reactToEntry();
			
			JFrame frame = new JFrame();
			frame.setSize( new Dimension( 600, 500 ) );
			frame.setContentPane( panel );
			frame.setVisible( true );
            
		}
		catch( GenericXMLReadingHandlerException e )
		{
		    e.printStackTrace();
		}
		catch( InputSeriesProviderException e )
		{
		    e.printStackTrace();
		}
		catch( GraphicsGeneratorException e )
		{
		    e.printStackTrace();
		}
	}

}
