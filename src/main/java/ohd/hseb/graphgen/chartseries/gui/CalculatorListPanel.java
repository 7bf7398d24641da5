package ohd.hseb.graphgen.chartseries.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

public class CalculatorListPanel extends JPanel 
                                      implements ListSelectionListener,
                                                 ActionListener,
                                                 JTableDeleteProcessor {

  private static final long serialVersionUID = 1L;
  
  private final JButton _newCalculatorButton = HSwingFactory.createJButton("New Calculator", null, this);
  private final JButton _copyCalculatorButton = HSwingFactory.createJButton("Create Copy", null, this);
  private final JButton _upButton = HSwingFactory.createJButtonWithIcon("hefsIcons/row_up.png", "Move Item(s) Up", this);
  private final JButton _downButton = HSwingFactory.createJButtonWithIcon("hefsIcons/row_down.png", "Move Item(s) Down", this);

  private ChartSeriesParametersTableModel _calculatorsTableModel = null;
  private JTable _calculatorsTable = null;
  
  private ProductTemplateParameters _parameters = null;
  
  /**
   * Listeners are notified in the order they were added.
   */
  private final List<CalculatorListPanelListener> _listeners = new ArrayList<CalculatorListPanelListener>();
  
  
  
  public CalculatorListPanel( ProductTemplateParameters parameters )
  {
    _parameters = parameters;
    
    // The table must exist before button states are computed, since they read its selection.
    createDisplay();
    
    updateEnablednessOfUpAndDownButtons();
    updatedEnablednessOfCopyButton();
    
  }
  
  private void createDisplay()
  {
    _upButton.setPreferredSize( new Dimension(20,20) );
    _downButton.setPreferredSize( new Dimension(20,20) );
    
    _calculatorsTableModel = new ChartSeriesParametersTableModel( _parameters.getChartSeriesParameters() );
    
    _calculatorsTable = new JTable( _calculatorsTableModel );
    JScrollPane scrollPane = new JScrollPane( _calculatorsTable );
    scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
    _calculatorsTable.setFillsViewportHeight( true );
    // Single selection is required: every fire method acts on one selected row only.
    _calculatorsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    
    _calculatorsTable.getSelectionModel().addListSelectionListener( this );

    initializeColumnWidths();

    // Cells whose column class is JLabel are drawn by this renderer.
    _calculatorsTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());
    
    _calculatorsTable.addMouseListener( new JTableAddDeleteMouseListener( _calculatorsTable, this ) );
    
    JPanel calcButtonPanel = new JPanel( new FlowLayout(FlowLayout.CENTER) );
    calcButtonPanel.add( _newCalculatorButton );
    calcButtonPanel.add( _copyCalculatorButton );
    
    // Nothing is selected when the panel is built, so copying starts disabled.
    _copyCalculatorButton.setEnabled( false );
    
    
    JPanel upDownSubPanel = new JPanel( new GridBagLayout() );
    
    // Both cells get weighty 1.0. Up is anchored SOUTH and down NORTH, so the pair meets at the
    // vertical middle of the panel.
    java.awt.GridBagConstraints constraints = SwingTools.returnGridBagConstraints( 0, 0, 1, 1,
        0.0, 1.0, GridBagConstraints.SOUTH, 
        GridBagConstraints.NONE, 
        new Insets( 0, 0, 0, 0 ), 0, 0 );
    upDownSubPanel.add( _upButton, constraints );
    constraints = SwingTools.returnGridBagConstraints( 0, 1, 1, 1,
        0.0, 1.0, GridBagConstraints.NORTH, 
        GridBagConstraints.NONE, 
        new Insets( 0, 0, 0, 0 ), 0, 0 );
    upDownSubPanel.add( _downButton, constraints );
    
    
    this.setLayout( new BorderLayout() );
    

    TitledBorder titledBorder = HSwingFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ), 
        "List of Calculations", null );
    this.setBorder(titledBorder);
    
    
    this.add( scrollPane, BorderLayout.CENTER );
    this.add( calcButtonPanel, BorderLayout.SOUTH );
    this.add( upDownSubPanel, BorderLayout.EAST );
    
    
  }
  
  
  /**
   * Assumes the model has at least five columns. Columns 0 to 2 get fixed widths; 3 and 4 only
   * preferred widths, so they take up resizing.
   */
  private void initializeColumnWidths()
  {
    
    TableTools.setColumnFixedWidth( _calculatorsTable.getColumnModel().getColumn(0), TableTools.getDeleteButtonFixedWidth() );
    TableTools.setColumnFixedWidth( _calculatorsTable.getColumnModel().getColumn(1), TableTools.getStatusColumnFixedWidth() );
    TableTools.setColumnFixedWidth( _calculatorsTable.getColumnModel().getColumn(2), TableTools.getIndexColumnFixedWidth() );
    
    _calculatorsTable.getColumnModel().getColumn(3).setPreferredWidth( 75 );
    _calculatorsTable.getColumnModel().getColumn(4).setPreferredWidth( 300 );
    
  }
  
  /**
   * Changes the selection without notifying panel listeners, so callers can sync the table to a
   * selection made elsewhere without it echoing back. The listener is detached for the whole
   * change and reattached afterwards. A negative index clears the selection.
   */
  public void setSelectedListElementAndDoNoReact( int index )
  {
   
    _calculatorsTable.getSelectionModel().removeListSelectionListener( this );

    if ( index < 0 )
      _calculatorsTable.clearSelection();
    else
      TableTools.selectRowAndScrollToIt( _calculatorsTable, index );

    // valueChanged is detached at this point, so the button states must be refreshed here by hand.
    updatedEnablednessOfCopyButton();
    updateEnablednessOfUpAndDownButtons();
    
    _calculatorsTable.getSelectionModel().addListSelectionListener( this );

    
  }
  
  public void clearSelections()
  {
    _calculatorsTable.clearSelection();
    _calculatorsTable.setVisible( false ); //hack to clear selections
    _calculatorsTable.setVisible( true );
    updateEnablednessOfUpAndDownButtons();
       
  }
  
  public void makePanelReflectParameters()
  {
    // Re-read the list from the parameters, because listeners may have changed it since the model
    // was built. The refresh clears the selection without telling listeners, as every caller then
    // selects a row or clears the selection itself.
    _calculatorsTable.getSelectionModel().removeListSelectionListener( this );
    _calculatorsTableModel.setParameters( _parameters.getChartSeriesParameters() );
    _calculatorsTable.getSelectionModel().addListSelectionListener( this );
    _calculatorsTable.setVisible( false ); // hack to refresh table with new data
    _calculatorsTable.setVisible( true );
    updateEnablednessOfUpAndDownButtons();
  }
  
  private void updatedEnablednessOfCopyButton()
  {
    if ( _calculatorsTable.getSelectedRow() >= 0 )
      _copyCalculatorButton.setEnabled( true );
    else
      _copyCalculatorButton.setEnabled( false );
    
  }
  
  /**
   * Both buttons start enabled and are switched off case by case. With a single row, both end up
   * disabled, because row 0 is also the last row.
   */
  private void updateEnablednessOfUpAndDownButtons()
  {
    
    _upButton.setEnabled( true );
    _downButton.setEnabled( true );
    
    if ( _parameters.getChartSeriesParameters().isEmpty() || _calculatorsTable.getSelectedRow() < 0 )
    {
      _upButton.setEnabled( false );
      _downButton.setEnabled( false );
      return;
    }
    
    if ( _calculatorsTable.getSelectedRow() == 0 )
      _upButton.setEnabled( false );
    
    if ( _calculatorsTable.getSelectedRow() == _calculatorsTableModel.getRowCount() - 1 )
      _downButton.setEnabled( false );
    
  }


  public void addCalculatorListPanelListener( CalculatorListPanelListener listener )
  {
    _listeners.add( listener );
  }

  /**
   * Sends the view row, which is -1 when nothing is selected.
   */
  private void fireCalculatorSelectionChange()
  {
    for( int i = 0; i < _listeners.size(); i++ )
      _listeners.get( i ).reactToCalculatorSelection( _calculatorsTable.getSelectedRow() );
  }

  /**
   * Sends the lead selection index of the selection model, read before the table is refreshed.
   */
  private void fireCalculatorRemoval()
  {
    for( int i = 0; i < _listeners.size(); i++ )
      _listeners.get( i ).removeCalculator( _calculatorsTable.getSelectionModel().getLeadSelectionIndex() );
  }

  private void fireCalculatorAddition()
  {
    for( int i = 0; i < _listeners.size(); i++ )
      _listeners.get( i ).addNewCalculator();
  }

  private void fireCalculatorCopy()
  {
    for( int i = 0; i < _listeners.size(); i++ )
      _listeners.get( i ).copyCalculator( _calculatorsTable.convertRowIndexToModel( _calculatorsTable.getSelectedRow() ) );
  }

  /**
   * The up button is disabled on row 0, so a button press never requests a target below 0. For
   * example, selected row 3 sends moveCalculator(3, 2).
   */
  private void fireCalculatorMoveUp()
  {
    int selectedCalculatorIndex = _calculatorsTable.convertRowIndexToModel( _calculatorsTable.getSelectedRow() );
    for( int i = 0; i < _listeners.size(); i++ )
      _listeners.get( i ).moveCalculator( selectedCalculatorIndex, selectedCalculatorIndex - 1 );
  }
  
  /**
   * The down button is disabled on the last row, so a button press never requests a target past
   * the end. For example, row 3 sends moveCalculator(3, 4).
   */
  private void fireCalculatorMoveDown()
  {
    int selectedCalculatorIndex = _calculatorsTable.convertRowIndexToModel( _calculatorsTable.getSelectedRow() );
    for( int i = 0; i < _listeners.size(); i++ )
      _listeners.get( i ).moveCalculator( selectedCalculatorIndex, selectedCalculatorIndex + 1 );
  }

  public void redrawTable()
  {
    _calculatorsTable.setVisible( false ); //hack to force a redraw
    _calculatorsTable.setVisible( true );

  }
  
  @Override
  public void processDeleteAction( Object source, int displayRowIndex )
  {
    // Listeners remove the entry first, then the table is rebuilt from the updated list.
    // Afterwards the last row is selected, not the neighbour of the deleted one.
    fireCalculatorRemoval();


    makePanelReflectParameters();
    
    if ( _parameters.getChartSeriesParameters().size() == 0 )
      _calculatorsTable.clearSelection();
    else
    {
      TableTools.selectAndScrollToLastRow( _calculatorsTable );
    }
    
    
    
  }
  
  @Override
  public void actionPerformed( ActionEvent event )
  {
    if ( event.getSource() == _newCalculatorButton )
    {
      // Listeners add the calculator to the parameters first. Only then can the refreshed table
      // show it and the last row be selected.
      fireCalculatorAddition();
      makePanelReflectParameters();
      if ( _parameters.getChartSeriesParameters().size() == 0 )
        _calculatorsTable.clearSelection();
      else
      {
        TableTools.selectAndScrollToLastRow( _calculatorsTable );
      }
      
      updateEnablednessOfUpAndDownButtons();
    }
    else if ( event.getSource() == _copyCalculatorButton )
    {
      // Keeps a -1 row from reaching copy listeners if the button fires with nothing selected.
      if ( _calculatorsTable.getSelectedRow() >= 0 )
      {
        fireCalculatorCopy();
        

        makePanelReflectParameters();
        // The last row is selected after a copy, and the up/down buttons are then recomputed for
        // it.
        TableTools.selectAndScrollToLastRow( _calculatorsTable );
      
        updateEnablednessOfUpAndDownButtons();
      }
    }
    else if ( event.getSource() == _upButton )
    {
      // Capture the moved object before notifying, because its index changes once the listeners
      // reorder the list.
      int selectedParmsIndex = _calculatorsTable.convertRowIndexToModel( _calculatorsTable.getSelectedRow() );
      ChartSeriesParameters parmsBeingMoved = _parameters.getChartSeriesParameters().get( selectedParmsIndex );
      
      fireCalculatorMoveUp();
      

      makePanelReflectParameters();
      
      // Find the moved object's new position so the selection follows it rather than staying on
      // the old row.
      int newRow = ListTools.indexOfObjectInList( _parameters.getChartSeriesParameters(), parmsBeingMoved );
      
      // Without a row sorter, convertRowIndexToView and convertRowIndexToModel return the index
      // unchanged.
      TableTools.selectRowAndScrollToIt( _calculatorsTable, _calculatorsTable.convertRowIndexToView( newRow ) );
      
      
      
      updateEnablednessOfUpAndDownButtons();
    }
    else if ( event.getSource() == _downButton )
    {
      int selectedParmsIndex = _calculatorsTable.convertRowIndexToModel( _calculatorsTable.getSelectedRow() );
      ChartSeriesParameters parmsBeingMoved = _parameters.getChartSeriesParameters().get( selectedParmsIndex );
      
      fireCalculatorMoveDown();
      

      makePanelReflectParameters();
      
      int newRow = ListTools.indexOfObjectInList( _parameters.getChartSeriesParameters(), parmsBeingMoved );
      
      TableTools.selectRowAndScrollToIt( _calculatorsTable, _calculatorsTable.convertRowIndexToView( newRow ) );
      
      
      
      updateEnablednessOfUpAndDownButtons();
    }
  }
  
  
  @Override
  public void valueChanged( ListSelectionEvent event )
  {
    if ( event.getSource() == _calculatorsTable.getSelectionModel() )
    {
      
      // Only the final event of a change is handled: a mouse selection ends with it, and a change
      // by the keys or by code arrives only as such.
      if ( !event.getValueIsAdjusting() )
      {
    
        updatedEnablednessOfCopyButton();
        
        fireCalculatorSelectionChange();
          
        updateEnablednessOfUpAndDownButtons();

      }
    }
  }

  /**
   * Stand-alone harness: loads a parameters file, compares its string dump to a stored one, and
   * shows the panel with listeners that only print.
   */
  public static void main( String[] args )
  {
    
    ProductTemplateParameters parameters = new ProductTemplateParameters();
    GenericXMLReadingHandler reader = new GenericXMLReadingHandler( parameters );

    try
    {
      reader.readXMLFromFile( new File( "testdata/graphicsGeneratorParameters/params.default.xml" ) );
      
      String expectedString = "GraphicsGeneratorParameters: xmlTagName = 'graphicsGeneratorParameters'; productIdentifier = 'TEST1Product'; referencedProductIdentifier = ''; inputSeriesProviderParameters List = {[InputSeriesProviderParameters: providerClassName = 'PiTimeSeries'; xmlTag = 'inputSeriesProviderParameters'; [GenericParameter: name = 'timeSeriesXMLFile'; value = 'testdata/inputSeriesProvider/inputs.default.xml'.].]; }; chartSeriesParameters List = {[ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = TESTING Ensemble; memberIndex0 = 1; memberIndex1 = 1975.]; }; aggregatorParameters List = {[TimeSeriesAggregatorParameters: xmlTagName = 'aggregatorParameters'; aggregatorClassName = Mean; startDate = 2009-01-10 12:00:00 GMT; endDate = 2009-01-15 12:00:00 GMT; timeStepUnit = hour; timeStepMultiplier = 6.]; }; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = 'Quantiles'; xmlTag = 'calculatorParameters'; [GenericParameter: name = 'probability'; value = '0.25'.][GenericParameter: name = 'probability'; value = '0.50'.][GenericParameter: name = 'probability'; value = '0.75'.].}.]; [ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = .]; }; aggregatorParameters List = {}; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = ''; xmlTag = 'calculatorParameters'; .}.]; }.";
        
      
      // A mismatch is only reported; the panel is still shown with whatever was read.
      if ( ! expectedString.equals( reader.getTopXMLReader().toString() ) )
      {
        System.out.println( "Parameters string dumps are not equal." );
        System.out.println( "Did the parameters XML file being read in get changed?" );
      }
    }
    catch( Exception e )
    {
      // On a read failure the panel still opens, using the parameters as they stand.
      System.out.println( "Unexpected exception " + e.getClass().getName() + ": " + e.getMessage() );
    }
    CalculatorListPanel panel = new CalculatorListPanel( parameters );

    
    panel.addCalculatorListPanelListener( new CalculatorListPanelListener()
    {
      
      @Override
      public void reactToCalculatorSelection( int newSelectedParametersIndex )
      {
        System.out.println( "####>> listener index = " + newSelectedParametersIndex );
        
      }

      @Override
      public void removeCalculator( int parametersIndexToBeRemoved )
      {
        System.out.println( "####>> removing listener index = " + parametersIndexToBeRemoved );
      }

      @Override
      public void copyCalculator( int parametersIndexToBeCopied )
      {
        System.out.println( "####>> copying listener index = " + parametersIndexToBeCopied );
      }

      @Override
      public void addNewCalculator()
      {
        System.out.println( "####>> adding listener index = " );
      }

      @Override
      public void moveCalculator( int selectedParametersIndex, int newIndex )
      {
        System.out.println( "####>> move : " + selectedParametersIndex + " --> " + newIndex );
      }
    } );
    
    JFrame frame = new JFrame();
    frame.setSize( new Dimension( 600, 300 ) );
    frame.setContentPane( panel );
    frame.setVisible( true );
    
  }
  
  
}
