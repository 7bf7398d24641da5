package ohd.hseb.graphgen.output.gui;

import java.awt.BorderLayout;
import java.awt.Color;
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

import ohd.hseb.charter.ChartEngineException;
import ohd.hseb.charter.datasource.XYChartDataSourceException;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneListener;
import ohd.hseb.graphgen.output.OutputGenerator;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorFactory;
import ohd.hseb.graphgen.output.OutputGeneratorList;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

import org.apache.log4j.Logger;

/**
 * This is the GUI component that displays output generators and their parameters,
 * and allows the correct generator to be designated.
 *
 */
public class OutputGeneratorPanel extends ParametersPanelTabbedPane implements ActionListener, ListSelectionListener, GeneralPlugInPanelListener, JTableDeleteProcessor
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger( OutputGeneratorPanel.class );
    private final JButton _newGeneratorButton = HSwingFactory.createJButton( "New Output Generator", null, this );
    private OutputGeneratorParametersTableModel _generatorTableModel = null;
    private JTable _generatorsTable = null;
    private JScrollPane _tableScrollPane = null;
    private JScrollPane _centralPane = null;
    private JComboBox _generatorChoicesBox = null;
    private final JButton _generateButton = HSwingFactory.createJButton( "Generate Output", null, this );
    private GraphicsGeneratorProductParameters _productParameters = null;
    private JPanel _mostRecentCurrentStatusPanel = null;

    /**
     * The standard constructor.
     *
     * @param argumentsProcessor
     * @param parameters
     */
    public OutputGeneratorPanel( GraphGenArgumentsProcessor argumentsProcessor, GraphicsGeneratorProductParameters parameters )
    {
        super();
        _productParameters = parameters;
        setArgumentsProcessor( argumentsProcessor );
        setManagedParameters( parameters.getOutputGeneratorParameters() );
        createDisplay();

        // No row is selected in a freshly built table, so this starts with the combo box, Generate
        // button and parameter area disabled.
        updateEnablednessOfOutputGeneratorPanel();
    }

    /**
     * @return the list of output generator parameters
     *
     */
    public OutputGeneratorList getManagedOutputParameters()
    {
        // The cast relies on the constructor having passed the product's output generator
        // parameters to setManagedParameters.
        return (OutputGeneratorList) getManagedParameters();
    }

    /**
     * The main method that assembles the display before it gets updated.
     *
     */
    private void createDisplay()
    {
        // Set up the table that holds the output generators.
        _generatorTableModel = new OutputGeneratorParametersTableModel( getManagedOutputParameters() );
        _generatorsTable = new JTable( _generatorTableModel );

        // Wrap it with the proper scrolling pane
        _tableScrollPane = new JScrollPane( _generatorsTable );
        _tableScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        // Filling the viewport height makes the empty area below the last row part of the table,
        // so table mouse listeners also receive clicks there.
        _generatorsTable.setFillsViewportHeight( true );
        _generatorsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        _generatorsTable.getSelectionModel().addListSelectionListener( this );
        initializeColumnWidths();

        // Set the "default" cell renderer to be one that creates and returns a JLabel.
        _generatorsTable.setDefaultRenderer( JLabel.class, new JLabelTableCellRenderer() );

        // The add/delete mouse listener calls back into processDeleteAction on this panel with the
        // row to remove.
        _generatorsTable.addMouseListener( new JTableAddDeleteMouseListener( _generatorsTable, this ) );

        // Set up the desired panel with buttons for interacting with the table
        JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        buttonPanel.add( _newGeneratorButton );

        JPanel topPanel = new JPanel( new BorderLayout() );
        TitledBorder titledBorder = HSwingFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ),
                                                                      "List of Output Generators",
                                                                      null );
        topPanel.setBorder( titledBorder );
        topPanel.add( _tableScrollPane, BorderLayout.CENTER );
        topPanel.add( buttonPanel, BorderLayout.SOUTH );

        // Set up stuff below the table.
        List<String> choices = null;

        try
        {
            choices = OutputGeneratorFactory.obtainListOfOutputGeneratorsInDefaultPackage();
        }
        catch( OutputGeneratorException e )
        {
            // Print the stack trace and fall back to a placeholder list entry.
            e.printStackTrace();
            // When the generator list cannot be loaded, the box holds one placeholder entry.
            // Picking it passes that text to loadOutputGenerator as a class name.
            choices = new ArrayList<>();
            choices.add( "Unable To Load List" );
        }
        _generatorChoicesBox = HSwingFactory.createJComboBox( choices, null );
        _generatorChoicesBox.addActionListener( this );

        JPanel choicesPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        choicesPanel.add( new JLabel( "Output Type: " ) );
        choicesPanel.add( _generatorChoicesBox );
        JPanel panelAbove = new JPanel( new BorderLayout() );
        panelAbove.add( choicesPanel, BorderLayout.WEST );
        panelAbove.add( new BufferJPanel(), BorderLayout.CENTER );
        JPanel buttonSubPanel = new JPanel( new FlowLayout() );
        buttonSubPanel.add( _generateButton );
        panelAbove.add( buttonSubPanel, BorderLayout.EAST );

        // Set up the display panel for the parameters
        // This is a scrolling pane.
        JPanel centralPanel = new JPanel();
        _centralPane = new JScrollPane( centralPanel );
        _centralPane.setVerticalScrollBarPolicy( getVerticalScrollBarPolicyForCentralPane() );

        JPanel southernPanel = new JPanel( new GridBagLayout() );
        // Add the panel above and the central panel.
        southernPanel.add( panelAbove,
                           SwingTools.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                                                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                new Insets( 2, 0, 2, 0 ), 0, 0 ) );
        southernPanel.add( _centralPane,
                           SwingTools.returnGridBagConstraints( 0, 1, 1, 1, 1.0, 1.0,
                                                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                new Insets( 5, 5, 5, 5 ), 0, 0 ) );

        JSplitPane splitPane = HSwingFactory.createJSPlitPane( JSplitPane.VERTICAL_SPLIT,
                                                               topPanel, southernPanel,
                                                               true );
        splitPane.setDividerSize( 5 );
        // A resize weight of 0.0 gives all extra height to the lower half, so the generator list
        // keeps its 140-pixel height when the window grows.
        splitPane.setResizeWeight( 0.0 );
        splitPane.setDividerLocation( 140 );

        // Now that the two halves are created, need to add the split pane now.
        setLayout( new GridLayout( 1, 1 ) );
        add( splitPane );
    }

    /**
     * Initializes all the fixed widths of the columns that have fixed widths after the table is created.
     *
     */
    private void initializeColumnWidths()
    {
        // Columns 0 and 1 are fixed-width: the delete button column and the index column. Columns
        // 2 and 3 take only preferred widths and so share any extra space.
        TableTools.setColumnFixedWidth( _generatorsTable.getColumnModel().getColumn( 0 ),
        		                        TableTools.getDeleteButtonFixedWidth() );
        TableTools.setColumnFixedWidth( _generatorsTable.getColumnModel().getColumn( 1 ),
                                        TableTools.getIndexColumnFixedWidth() );

        // Initialize the preferred widths of the remaining columns.
        _generatorsTable.getColumnModel().getColumn( 2 ).setPreferredWidth( 100 );	// generator type
        _generatorsTable.getColumnModel().getColumn( 3 ).setPreferredWidth( 300 );	// file name
    }

    /**
     * Updates the subpanel for showing parameters for the currently selected
     * output.
     *
     */
    public void updatePanelForUserSelection()
    {
        int parametersIndex = _generatorsTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected.
        if( parametersIndex < 0 )
        {
            // No selection.
            return;
        }

        OutputGeneratorParameters params = getManagedOutputParameters().get( parametersIndex );

        // The listener is detached while the combo box is synced to the selected row. Otherwise
        // setSelectedItem would fire actionPerformed, which would mark the row updated and push an
        // undo entry for a change the user never made.
        _generatorChoicesBox.removeActionListener( this );
        _generatorChoicesBox.setSelectedItem( params.getOutputGeneratorName() );
        changeGeneratorAndUpdatePanel( params.getOutputGeneratorName() );
        // The listener is re-attached only after the subpanel is rebuilt. This way only user picks
        // in the combo box reach actionPerformed.
        _generatorChoicesBox.addActionListener( this );
    }

    /**
     * Changes the indicated generator and updates the panel for the proper choices.
     *
     * @param generatorClassName
     */
    private void changeGeneratorAndUpdatePanel( String generatorClassName )
    {
        int index = _generatorsTable.getSelectedRow();
        // Without a selected row there are no parameters to attach the generator to, so nothing is
        // loaded.
        if( index < 0 )
        {
            return;
        }

        try
        {
            // Record the generator change in the output parameters once the generator has loaded.
            OutputGenerator generator = OutputGeneratorFactory.loadOutputGenerator( generatorClassName );
            // The new generator name is stored only after loadOutputGenerator succeeds. A failed
            // load leaves the row's parameters unchanged and only shows the error dialog.
            getManagedOutputParameters().get( index ).setOutputGeneratorName( generatorClassName );
            generator.setParameters( getManagedOutputParameters().get( index ) );
            generator.setArgumentsProcessor( getArgumentsProcessor() );
            // Order matters: parameters the new generator does not use are dropped first, then any
            // missing required ones are inserted. The plug-in panel is built last, so it sees the
            // final parameter set.
            generator.clearAllButUsedParameters();
            // Make sure the proper needed required parameters are in place.
            // This may insert them and thus make the panel need to be updated.
            generator.ensureRequiredParametersArePresent();
            GraphicsGeneratorPlugInPanel subPanel = generator.buildPlugInPanel();
            subPanel.addGraphicsGeneratorPlugInPanelListener( this );
            // Replacing the viewport's view is what swaps the parameter subpanel. Later calls to
            // getView() in this class act on this panel.
            _centralPane.getViewport().setView( subPanel );
        }
        catch( OutputGeneratorException e )
        {
            JOptionPane.showMessageDialog( this,
                                           "Cannot load output generator for new class name.  Internal Error!",
                                           "Generator Load Error",
                                           JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Determines whether controls in the generator panel need to be enabled
     * or disabled.
     *
     */
    private void updateEnablednessOfOutputGeneratorPanel()
    {
        int selectedIndex = _generatorsTable.getSelectedRow();

        if( selectedIndex < 0 )
        {
            _generatorChoicesBox.setEnabled( false );
            _generateButton.setEnabled( false );
            _centralPane.setEnabled( false );
            // The view is never null here. createDisplay puts an empty JPanel in the viewport
            // before the constructor first calls this method.
            _centralPane.getViewport().getView().setEnabled( false );
        }
        else
        {
            _generatorChoicesBox.setEnabled( true );
            _generateButton.setEnabled( true );
            _centralPane.setEnabled( true );
            _centralPane.getViewport().getView().setEnabled( true );
        }
    }

    /**
     * Generates an output file for the currently selected output file and parameters.
     *
     */
    private void generateOutputFile()
    {
        int choice = JOptionPane.showConfirmDialog( this,
                                                    "Do you want to generate a file with the given name?\n" +
                                                    "Click No to specify the name of the file to create.",
                                                    "File Name?",
                                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                                    JOptionPane.QUESTION_MESSAGE );
        if( choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION )
        {
            return;
        }

        String fileName = null;
        if( choice == JOptionPane.NO_OPTION )
        {
            fileName = HSwingFactory.chooseFileName( "." );
        }

        // An empty file name from the chooser means cancellation.  Check for that.
        if( (fileName != null) && fileName.isEmpty() )
        {
            return;
        }

        // At this point, if there was a file name specified, we should use it.
        // If there was no specified file name, we need to try to use the one in
        // the parameters.
        int index = _generatorsTable.getSelectedRow();
        // The Generate button is enabled only while a row is selected, so the index here is
        // expected to be valid.
        OutputGeneratorParameters params = getManagedOutputParameters().get( index );
        String originalFileName = params.getOutputFileName();
        try
        {
            // With Yes chosen, the name already in the parameters must be non-empty. Otherwise the
            // failure is reported through the OutputGeneratorException dialog below, and the
            // finally block still restores the name.
            if( (fileName == null) && originalFileName.isEmpty() )
            {
                throw new OutputGeneratorException( "Generator ran successfully, but output is not " +
                                                    "generated because file name is not given." );
            }
            if( fileName != null )
            {
                params.setOutputFileName( fileName );
            }
            // Note that if we fail, we want to decline to generate the output!
            OutputGenerator generator = OutputGeneratorFactory.loadOutputGenerator( params.getOutputGeneratorName() );
            generator.setProductIdentifier( _productParameters.getProductIdentifier() );
            generator.setParameters( params );
            generator.setArgumentsProcessor( getArgumentsProcessor() );

            File file = generator.generateOutput( _productParameters.getTemplateParameters(),
            		                              getCentralEngine().getChartEngine().getDataSources(),
                                                  getCentralEngine().buildListOfSelectedTimeSeriesForDataSourcesInOrder(),
                                                  getCentralEngine().buildListOfChartSeriesParametersForDataSourcesInOrder(),
                                                  getCentralEngine(),
                                                  getCentralEngine().getChartEngine().buildChart() );
            // A generator can return without throwing and still not write the file. Existence is
            // checked so that case is reported as an error and not as success.
            if( !file.exists() )
            {
                throw new OutputGeneratorException( "Generator ran successfully, but file does not exist." );
            }
            JOptionPane.showMessageDialog( this,
                                           "Output file " + file.getAbsolutePath() + " generated.",
                                           "Successfully Generated Output",
                                           JOptionPane.INFORMATION_MESSAGE );
        }
        catch( ChartEngineException e )
        {
            LOG.error( "Failed to generate output preview: " + e.getMessage() );
            JOptionPane.showMessageDialog( this,
                                           "Failed to generate output preview because" +
                                           "chart failed to build:\n" +
                                           e.getMessage(),
                                           "Error Generating Output",
                                           JOptionPane.ERROR_MESSAGE );
            return;
        }
        catch( OutputGeneratorException e )
        {
            LOG.error( "Failed to generate output preview: " + e.getMessage() );
            JOptionPane.showMessageDialog( this,
                                           "Failed to generate output preview:\n" +
                                           e.getMessage(),
                                           "Error Generating Output",
                                           JOptionPane.ERROR_MESSAGE );
            return;
        }
        catch( XYChartDataSourceException e )
        {
            // There is no way to recover, so report the failure.
            e.printStackTrace();
            JOptionPane.showMessageDialog( this,
                                           "Failed to generate output preview because" +
                                           "chart failed to build:\n" +
                                           e.getMessage(),
                                           "Error Generating Output",
                                           JOptionPane.ERROR_MESSAGE );
            return;
        }
        finally
        {
            // Runs on every exit path, including the early returns in the catch blocks. A file
            // name picked in the chooser therefore applies to this one generation and is never
            // left in the saved parameters.
            params.setOutputFileName( originalFileName );
        }
    }

    //------------------ Implementation of JTableDeleteProcessor Interface ----------------------

    /* (non-Javadoc)
     * @see ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor#processDeleteAction(java.lang.Object, int)
     */
    @Override
    public void processDeleteAction( Object source, int displayRowIndex )
    {
        // A negative row index means no row, so nothing is removed and no undo entry is pushed.
        if( displayRowIndex >= 0 )
        {
            getManagedOutputParameters().remove( displayRowIndex );
            // The undo entry is pushed after the removal, so it captures the list without the
            // deleted row.
            addToUndoStack();
            _generatorTableModel.setParameters( getManagedOutputParameters() );
            // Clearing the selection after a delete fires valueChanged. That disables the
            // controls, because no row remains selected.
            _generatorsTable.getSelectionModel().clearSelection();
        }
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#makePanelReflectParameters()
     */
    @Override
    public void makePanelReflectParameters()
    {
        // Make the table model reflect the new parameters.
        _generatorTableModel.setParameters( getManagedOutputParameters() );

        // For some reason not fully understood, we have to turn off and then turn
        // on the display of the table for it to appear fully in "Windows" L&F and
        // not display a stair-step appearance of table rows.
        _generatorsTable.setVisible( false );
        _generatorsTable.setVisible( true );

        // Enabledness is updated before the subpanel is rebuilt. With no selection,
        // updatePanelForUserSelection returns early and leaves the disabled panel in place.
        updateEnablednessOfOutputGeneratorPanel();
        updatePanelForUserSelection();
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#constructCurrentStatusPanel(boolean)
     */
    @Override
    public JPanel constructCurrentStatusPanel( boolean showTable ) throws ParametersPanelTabbedPaneException
    {
        // The summary panel is cached and returned as is until processRunButton clears it.
        // Changing the selected row or a parameter does not rebuild the preview until Preview
        // Output is pressed.
        if( _mostRecentCurrentStatusPanel != null )
        {
            return _mostRecentCurrentStatusPanel;
        }

        int index = _generatorsTable.getSelectedRow();
        if( index < 0 )
        {
        	// The red placeholder shown with no selection is cached too. It stays up even after a
        	// row is selected, until the next run clears the cache.
        	_mostRecentCurrentStatusPanel = new JPanel( new BorderLayout() );
        	_mostRecentCurrentStatusPanel.setBackground( Color.RED );
        	JPanel labelHolder = new JPanel( new GridBagLayout() );
        	labelHolder.add( new JLabel( "Output Preview" ),
        			         SwingTools.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
        			        		                              GridBagConstraints.CENTER,
        			        		                              GridBagConstraints.NONE,
        			        		                              new Insets( 0, 0, 0, 0 ),
        			        		                              0, 0 ) );
        	_mostRecentCurrentStatusPanel.add( labelHolder, BorderLayout.CENTER );
        	return _mostRecentCurrentStatusPanel;
        }

        OutputGeneratorParameters params = getManagedOutputParameters().get( index );
        try
        {
            OutputGenerator generator = OutputGeneratorFactory.loadOutputGenerator( params.getOutputGeneratorName() );
            generator.setProductIdentifier( _productParameters.getProductIdentifier() );
            generator.setParameters( params );
            generator.setArgumentsProcessor( getArgumentsProcessor() );

            _productParameters.getTemplateParameters();

            // A missing central or chart engine is turned into an OutputGeneratorException. It is
            // then rethrown as a ParametersPanelTabbedPaneException like the other failures.
            if( (getCentralEngine() == null) || (getCentralEngine().getChartEngine() == null) )
            {
               throw new OutputGeneratorException( "Chart engine could not be constructed; see earlier log messages." );
            }
            getCentralEngine().getChartEngine().getDataSources();
            getCentralEngine().buildListOfSelectedTimeSeriesForDataSourcesInOrder();
            getCentralEngine().buildListOfChartSeriesParametersForDataSourcesInOrder();
            getCentralEngine();
            getCentralEngine().getChartEngine().buildChart();

            // The chart engine is passed on before the summary panel is built from the same
            // central engine.
            setChartEngine( getCentralEngine().getChartEngine() );

            _mostRecentCurrentStatusPanel = generator.getOutputSummaryPanel( _productParameters.getTemplateParameters(),
                                                                             getCentralEngine().getChartEngine().getDataSources(),
                                                                             getCentralEngine().buildListOfSelectedTimeSeriesForDataSourcesInOrder(),
                                                                             getCentralEngine().buildListOfChartSeriesParametersForDataSourcesInOrder(),
                                                                             getCentralEngine(),
                                                                             getCentralEngine().getChartEngine().buildChart() );
            return _mostRecentCurrentStatusPanel;
        }
        catch( ChartEngineException e )
        {
            LOG.error("Failed to generate output preview: " + e.getMessage() );
            throw new ParametersPanelTabbedPaneException( "Failed to generate output preview because" +
            		                                      "chart failed to build: " +
                                                          e.getMessage() );
        }
        catch( OutputGeneratorException e )
        {
            LOG.error("Failed to generate output preview: " + e.getMessage() );
            throw new ParametersPanelTabbedPaneException( "Failed to generate output preview: " +
                                                          e.getMessage() + "\n" );
        }
        catch( XYChartDataSourceException e )
        {
            // There is no way to recover, so report the failure.
            e.printStackTrace();
            throw new ParametersPanelTabbedPaneException( "Failed to generate output preview because" +
            		                                      "chart failed to build: " +
                                                          e.getMessage() );
        }
    }

    //------------------ Implementation of ParametersPanelTabbedPane Interface ----------------------

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#getStatusOfManagedPlugIns()
     */
    @Override
    public Boolean getStatusOfManagedPlugIns()
    {
        // This pane reports its plug-ins as always ready.
        return true;
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#getCalculateTimeSeriesButtonName()
     */
    @Override
    public String getCalculateTimeSeriesButtonName()
    {
        return "Preview Output";
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#reactToEntry()
     */
    @Override
    public void reactToEntry()
    {
        // no action.
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#reactToLeaving()
     */
    @Override
    public void reactToLeaving()
    {
        // no action.
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#processRunButton()
     */
    @Override
    public void processRunButton()
    {
        // Dropping the cached panel first forces constructCurrentStatusPanel to build a fresh
        // preview when the listeners ask for it.
        _mostRecentCurrentStatusPanel = null;
        fireUpdateCurrentStatusPanel();
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#argumentsChanged()
     */
    @Override
    public void argumentsChanged()
    {
        // We need to see if the central panel is a GraphicsGeneratorPlugInPanel or a general
        // JPAnel.  If it is a Graphics generator, we need to call its argumentsChanged() method
        // in case it is changing the UI to reflect the new arguments.
        if( _centralPane.getViewport().getView() instanceof GraphicsGeneratorPlugInPanel )
        {
            ((GraphicsGeneratorPlugInPanel) _centralPane.getViewport().getView()).argumentsChanged();
        }
    }

    //------------------ Implementation of ActionListener Interface ----------------------
    @Override
    public void actionPerformed( ActionEvent arg0 )
    {
        // Both buttons and the combo box share this listener, so the event source decides the
        // action.
        if( arg0.getSource() == _newGeneratorButton )
        {
            OutputGeneratorParameters newParameters = new OutputGeneratorParameters();
            getManagedOutputParameters().add( newParameters );
            addToUndoStack();
            _generatorTableModel.setParameters( getManagedOutputParameters() );
            // The new parameters were appended, so the last index is their row. Selecting it makes
            // the user edit the new generator at once.
            int index = getManagedOutputParameters().size() - 1;
            TableTools.selectRowAndScrollToIt( _generatorsTable, index );
            updateEnablednessOfOutputGeneratorPanel();
            updatePanelForUserSelection();
        }
        else if( arg0.getSource() == _generateButton )
        {
            generateOutputFile();
        }
        else if( arg0.getSource() == _generatorChoicesBox )
        {
            // A different generator type was chosen.
            String className = (String) _generatorChoicesBox.getSelectedItem();
            changeGeneratorAndUpdatePanel( className );
            // We have to update the generator table model to reflect the changes
            _generatorTableModel.fireTableRowsUpdated( _generatorsTable.getSelectedRow(), _generatorsTable.getSelectedRow() );
            // Add to undo stack.
            addToUndoStack();
        }
    }

    //------------------ Implementation of ListSelectionListener Interface ----------------------
    @Override
    public void valueChanged( ListSelectionEvent arg0 )
    {
        // Events fired while the selection is still changing are ignored. A mouse drag then causes
        // one subpanel rebuild instead of one per intermediate row.
        if( !arg0.getValueIsAdjusting() )
        {
            updateEnablednessOfOutputGeneratorPanel();
            updatePanelForUserSelection();
        }
    }

    //------------------ Implementation of GeneralPlugInPanelListener Interface ----------------------
    @Override
    public void parameterChanged( GeneralPlugInParameters parameters )
    {
        // We just need to update the output generator table (which takes the parameters from the
        // panel automatically) so that the table knows about the things that changed.
        _generatorTableModel.fireTableRowsUpdated( _generatorsTable.getSelectedRow(), _generatorsTable.getSelectedRow() );
        // Each change reported by the plug-in panel becomes its own undo entry.
        addToUndoStack();
    }

    //------------------ Pane status handling of ParametersPanelTabbedPane ----------------------

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#getPaneStatus()
     */
    @Override
    public Object getPaneStatus()
    {
        // We have to give both the index of the selected row AND the status
        // of its subpanel, in case it has a subpanel
        List<Object> status = new ArrayList<>();
        // The row index goes first and the subpanel status or null second, so resetPaneStatus can
        // always read both positions.
        status.add( _generatorsTable.getSelectedRow() );
        if( _generatorsTable.getSelectedRow() >= 0 )
        {
            // A row is selected, so check the subpanel
            if( _centralPane.getViewport().getView() instanceof GraphicsGeneratorPlugInPanel )
            {
                GraphicsGeneratorPlugInPanel subPanel = (GraphicsGeneratorPlugInPanel) _centralPane.getViewport().getView();
                status.add( subPanel.getPanelStatus() );
            }
            else
            {
                status.add( null );
            }
        }
        else
        {
            status.add( null );
        }
        return status;
    }

    /* (non-Javadoc)
     * @see ohd.hseb.graphgen.gui.ParametersPanelTabbedPane#resetPaneStatus(ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters, java.lang.Object)
     */
    @Override
    public void resetPaneStatus( GraphicsGeneratorProductParameters baseParameters, Object paneStatusInformation )
    {
        // Cast the information to the desired type, and restore.
        int selectedRow = (Integer)((List<?>)paneStatusInformation).get( 0 );
        Object subPanelStatus = ((List<?>)paneStatusInformation).get( 1 );

        getManagedOutputParameters().clear();
        getManagedOutputParameters().addAll( baseParameters.getOutputGeneratorParameters() );
        makePanelReflectParameters();

        // Clearing the selection after the table is rebuilt means re-selecting the saved row fires
        // a real selection change. That change rebuilds the subpanel before its status is
        // restored.
        _generatorsTable.clearSelection();

        // Restore the selected row and the status of its subpanel.
        if( (selectedRow >= 0) && (selectedRow < getManagedOutputParameters().size()) )
        {
            TableTools.selectRowAndScrollToIt( _generatorsTable, selectedRow );
            // The cast relies on the row selection above having already installed the generator's
            // plug-in panel as the viewport view.
            GraphicsGeneratorPlugInPanel subPanel = (GraphicsGeneratorPlugInPanel) (_centralPane.getViewport().getView());
            subPanel.resetPanelStatus( subPanelStatus );
        }
    }

    /**
     * TEST METHOD.
     * @param args
     */
    public static void main( String[] args )
    {
        // For the purpose of this test program, use test data.
        GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();
        GenericXMLReadingHandler reader = new GenericXMLReadingHandler( parameters );
        try
        {
            // Any read failure is only printed, and the panel is then built from the
            // default-constructed parameters.
            reader.readXMLFromFile( new File( "testdata/graphicsGenerator/params5.xml" ) );
        }
        catch( Exception e )
        {
            System.out.println( "Unexpected exception " + e.getClass().getName() + ": " + e.getMessage() );
        }

        GraphGenArgumentsProcessor argProc = new GraphGenArgumentsProcessor( new UniqueGenericParameterList(),
        	                                                                 new ProductSpecificArguments(),
        	                                                                 null );
        OutputGeneratorPanel panel = new OutputGeneratorPanel( argProc, parameters );
        panel.addParametersPanelTabbedPaneListener( new ParametersPanelTabbedPaneListener() {
        	@Override public void updateCentralEngine(boolean fullUpdate)  { System.out.println("####>> RupdateCentralEngine..."); }
        	@Override public void updateCurrentStatusPanel()               { System.out.println("####>> updateCurrentStatusPanel..."); }
        	@Override public void updateFullDisplay()                      { System.out.println("####>> updateFullDisplay..."); }
        	@Override public void processAddToUndoStack(boolean forceIt)   { System.out.println("####>> add to undo stack..."); }
        } );
        JFrame frame = new JFrame();
        frame.setSize( new Dimension( 600, 500 ) );
        frame.setContentPane( panel );
        frame.setVisible( true );
    }
}
