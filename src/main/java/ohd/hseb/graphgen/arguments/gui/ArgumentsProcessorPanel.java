/*
 * Lets the user view and edit graphics-generator arguments in two stacked tables: the top lists
 * the predefined argument names, each of which can be overridden with a value, and the bottom
 * lists product-specific arguments that the product template requires. Data enters the two
 * ArgumentsTableModel instances through updateTableModelsToMatchArguments, which reads the
 * processor's argument list, the managed ProductTemplateParameters and the used-argument list.
 * Every edit, new argument or delete goes back through makeArgumentsMatchTables, which rewrites
 * both argument lists from the table rows, rebuilds the models and then reports the change via
 * fireParametersChanged. The panel itself is the button, model and delete listener, and the
 * constructor must set the managed parameters before filling the models and build the tables
 * before sizing their columns.
 */
package ohd.hseb.graphgen.arguments.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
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
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.arguments.GraphGenPredefinedArguments;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.StringCellEditor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

public class ArgumentsProcessorPanel extends GraphicsGeneratorPlugInPanel
									 implements ActionListener, TableModelListener, JTableDeleteProcessor
{

	private static final long					serialVersionUID		= 1L;
	/**
	 * Cast to GraphGenArgumentsProcessor whenever the predefined names are needed, so any other
	 * ArgumentsProcessor fails with a ClassCastException on the first model fill.
	 */
	private ArgumentsProcessor					_argumentsProcessor		= null;
	
	// These are the actual arguments that can be seen (and modified) by the user.
	private UniqueGenericParameterList			_arguments				= null;
	
	// These two models contain the models for the two tables used in this panel.
	private final ArgumentsTableModel			_predefinedModel		= new ArgumentsTableModel(this);
	private final ArgumentsTableModel			_argumentsModel			= new ArgumentsTableModel(this);
	
	
	private final JButton						_newArgumentButton		= HSwingFactory.createJButton("New", null, this);
	
	private JTable								_argumentsTable			= null;
	private JTable								_predefinedTable		= null;
	
	/**
	 * Starts empty, so the constructor's first fill marks every predefined argument as unused;
	 * setUsedArguments only swaps the reference, and the tables show the new list after the next
	 * updateTableModelsToMatchArguments.
	 */
	private UniqueGenericParameterList 			_usedArgs				= new UniqueGenericParameterList();
	
	/**
	 * The constructor requires an ArgumentsProcessor (which is really a GraphGenArgumentsProcessor).
	 * @param argProc
	 */
	public ArgumentsProcessorPanel(ArgumentsProcessor argProc, ProductTemplateParameters parameters)
	{
		_argumentsProcessor 	= argProc;
		_arguments				= _argumentsProcessor.getArguments();
		
		// Must come before the model fill, because getManagedProductSpecificArguments reads these
		// parameters.
		this.setManagedParameters(parameters);
		updateTableModelsToMatchArguments();
		// The tables must exist before initializeColumnWidths, which sizes and then removes their
		// columns.
		createDisplay();
		initializeColumnWidths();
	}


	/**
	 * Create the main GUI display components and layout.
	 */
	private void createDisplay() 
	{
		_argumentsTable = new JTable(_argumentsModel);
		_argumentsTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());
				_argumentsTable.addMouseListener(new JTableAddDeleteMouseListener(_argumentsTable, this));
		
		JScrollPane						scrollPane				= new JScrollPane(_argumentsTable);
		
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		_argumentsTable.setFillsViewportHeight(true);
		_argumentsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_argumentsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		_argumentsTable.setRowHeight(20);
		
		
		_predefinedTable = new JTable(_predefinedModel);
		_predefinedTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());
		_predefinedTable.addMouseListener(new JTableAddDeleteMouseListener(_predefinedTable, this));
		_predefinedTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		_predefinedTable.setRowHeight(20);

		ArgumentInsertingTextField   			editorField         		= new ArgumentInsertingTextField(_argumentsProcessor);

		// Column 4 is the model's Value column; the index still matches because
		// removeUnusedColumnsFromTables runs later. Both tables share one editor field, which
		// inserts arguments known to the processor.
		_argumentsTable.getColumnModel().getColumn(4).setCellEditor(new StringCellEditor(editorField,
																                         JOptionPane.INFORMATION_MESSAGE));
		_predefinedTable.getColumnModel().getColumn(4).setCellEditor(new StringCellEditor(editorField,
		                                                                                  JOptionPane.INFORMATION_MESSAGE));
		
		JScrollPane						scrollPane2				= new JScrollPane(_predefinedTable);
		
		scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		_predefinedTable.setFillsViewportHeight(true);
		_predefinedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		
		JPanel							buttonPanel 			= new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(_newArgumentButton);
		
		
		
		JPanel							topPanel				= new JPanel(new BorderLayout());
		topPanel.add(scrollPane2,"Center");
		TitledBorder					titledBorder			= HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Override Predefined Arguments", null);
		topPanel.setBorder(titledBorder);

		JPanel							bottomPanel				= new JPanel(new BorderLayout());
		bottomPanel.add(scrollPane,"Center");
		bottomPanel.add(buttonPanel,"North");
		titledBorder			= HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Define Product Specific Arguments", null);
		bottomPanel.setBorder(titledBorder);
		
		JSplitPane						splitPane				= HSwingFactory.createJSPlitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel, true);
		splitPane.setDividerSize(5);
		// A weight of 0.5 splits any extra height evenly between the predefined and
		// product-specific sections.
		splitPane.setResizeWeight(0.5);
		
		this.setLayout(new BorderLayout());
		this.add(splitPane, "Center");
		
	}
	
	/**    
	 *  Removes the delete column from the Predefined table and the override column from the
	 *  Arguments (i.e. Product Specific) table, since those columns are not used there.
	 * 
	 */
	private void removeUnusedColumnsFromTables()
	{
		// Removing a column from the column model only hides it; the model keeps all six columns.
		// Afterwards the predefined view shows Status, Override, Name, Value, Used? and the
		// product-specific view shows Delete, Status, Name, Value, Used?. This must run only once,
		// since a second call would remove further columns.
		_predefinedTable.getColumnModel().removeColumn(_predefinedTable.getColumnModel().getColumn(0));
		_argumentsTable.getColumnModel().removeColumn(_argumentsTable.getColumnModel().getColumn(2));
		
	}

	private ProductSpecificArguments getManagedProductSpecificArguments()
	{
		// Assumes the managed parameters are ProductTemplateParameters, as set by the constructor.
		return  ((ProductTemplateParameters)this.getManagedParameters()).getProductSpecificArguments();
	}

	/**
	 * This method defines the display widths for the columns that will appear in the visual displays. 
	 * 
	 */
	private void initializeColumnWidths() 
	{
		// Widths are set by model column index, so this must run before
		// removeUnusedColumnsFromTables shifts the view indexes.
		_predefinedTable.getColumnModel().getColumn(0).setPreferredWidth(TableTools.getDeleteButtonFixedWidth());
		_predefinedTable.getColumnModel().getColumn(1).setPreferredWidth(TableTools.getStatusColumnFixedWidth());
		_predefinedTable.getColumnModel().getColumn(2).setPreferredWidth(80);
		_predefinedTable.getColumnModel().getColumn(3).setPreferredWidth(310);
		_predefinedTable.getColumnModel().getColumn(4).setPreferredWidth(310);
		_predefinedTable.getColumnModel().getColumn(5).setPreferredWidth(60);
		
		_argumentsTable.getColumnModel().getColumn(0).setPreferredWidth(TableTools.getDeleteButtonFixedWidth());
		_argumentsTable.getColumnModel().getColumn(1).setPreferredWidth(TableTools.getStatusColumnFixedWidth());
		_argumentsTable.getColumnModel().getColumn(2).setPreferredWidth(80);
		_argumentsTable.getColumnModel().getColumn(3).setPreferredWidth(310);
		_argumentsTable.getColumnModel().getColumn(4).setPreferredWidth(310);
		_argumentsTable.getColumnModel().getColumn(5).setPreferredWidth(60);
		
		removeUnusedColumnsFromTables();
	}

	
	/**
	 * Rebuilds the arguments and the product specific arguments from the contents of the two tables.
	 */
	public void makeArgumentsMatchTables()
	{
		// Both lists are cleared and rebuilt only from the rows. A predefined row counts only
		// while its Override box is ticked, whereas every product-specific row becomes both a
		// required argument and a parameter. For example, ticking a predefined row with value x
		// puts that name and x into the arguments, and the refill at the end shows it as
		// overridden with x.
		this.getManagedProductSpecificArguments().clearParameters();
		_arguments.clearParameters();
		
		for(int i = 0; i < _predefinedModel.getRowCount(); i++) 
		{
			if(_predefinedModel.getArgumentRow(i).isOverridden())
			{
				_arguments.addParameter(_predefinedModel.getArgumentRow(i).getArgumentName(),_predefinedModel.getArgumentRow(i).getArgumentValue());
			}
		}
		for(int i = 0; i < _argumentsModel.getRowCount(); i++) 
		{
			this.getManagedProductSpecificArguments().addRequiredArgument(_argumentsModel.getArgumentRow(i).getArgumentName());
			_arguments.addParameter(_argumentsModel.getArgumentRow(i).getArgumentName(),_argumentsModel.getArgumentRow(i).getArgumentValue());
		}
		// The refill reapplies the used flags and row placement. It fires no table events, so the
		// listener does not run again.
		updateTableModelsToMatchArguments();
		
		// The models were cleared and refilled without firing any table events, so hiding and
		// showing each table forces Swing to lay out and repaint them again.
		_predefinedTable.setVisible(false);
		_predefinedTable.setVisible(true);
		_argumentsTable.setVisible(false);
		_argumentsTable.setVisible(true);
	}
	
	public void setUsedArguments(UniqueGenericParameterList usedArgs)
	{
		_usedArgs = usedArgs;
	}
	

	
	/**
     * To prevent errors with stale cell editors we clear the selections
     * and stop any cell editing in both tables.
     * 
	 */
	public void stopCellEditingAndClearSelections()
	{
		// Selections are cleared before editing stops, so no selection can refer to a row that a
		// later rebuild of the models removes.
		_argumentsTable.clearSelection();
		_predefinedTable.clearSelection();
		
		if(_argumentsTable.getCellEditor() != null)
		{
			_argumentsTable.getCellEditor().stopCellEditing();
		}
		if(_predefinedTable.getCellEditor() != null)
		{
			_predefinedTable.getCellEditor().stopCellEditing();
		}
		
	}
	
	public void updateTableModelsToMatchArguments()
	{
		// The listeners are detached while the rows are rebuilt, so nothing that fires during the
		// refill can call tableChanged and re-enter makeArgumentsMatchTables; they are reattached
		// at the end.
		_argumentsModel.removeTableModelListener(this);
		_predefinedModel.removeTableModelListener(this);
		
		_predefinedModel.clearArguments();
		_argumentsModel.clearArguments();
		
		GraphGenPredefinedArguments			   predefArgs        	= new GraphGenPredefinedArguments((GraphGenArgumentsProcessor)_argumentsProcessor);	
		List<String>							argumentList		= predefArgs.getListOfPredefinedArgumentNames();

		
		// First pass: every predefined name gets its default value, starts not overridden and is
		// flagged used only if _usedArgs contains it.
		for(int i = 0; i < argumentList.size(); i++) 
		{
			int row = _predefinedModel.addArgument(argumentList.get(i));
			_predefinedModel.setValueOfArgument(row, predefArgs.getDefaultValue(argumentList.get(i)));
			_predefinedModel.getArgumentRow(row).setIsOverridden(false);
			
			_predefinedModel.getArgumentRow(row).setIsArgumentUsed(_usedArgs.doesParameterExist(argumentList.get(i)));
		}
		
		
		// Second pass: a used argument that is neither predefined nor required is shown in the
		// predefined table with the processor's undefined value and flagged used. The user can
		// then override it there without declaring it product specific.
		for (int i = 0; i < _usedArgs.getParameterCount(); i++) 
		{
			String argumentName = ((GenericParameter) _usedArgs.getParameters().get(i)).getName();
			
			if(!argumentList.contains(argumentName))
			{
				// If the argument was specifically requested we will be adding it to the Arguments table later.
				if(!(this.getManagedProductSpecificArguments().isArgumentRequired(argumentName)))
				{	
					int row = _predefinedModel.addArgument(argumentName);
					_predefinedModel.setValueOfArgument(row, _argumentsProcessor.getUndefinedArgumentValue());
					_predefinedModel.getArgumentRow(row).setIsOverridden(false);
					_predefinedModel.getArgumentRow(row).setIsArgumentUsed(true);
				}
			}
		}


		// Third pass: required arguments with no predefined row go to the product-specific table
		// marked overridden, so their Value cell is editable. Each gets an empty value in
		// _arguments if none exists yet. Lookup is case-insensitive, so a required name that
		// matches a predefined row stays in the top table.
		for(int i = 0; i < this.getManagedProductSpecificArguments().getNumberOfArguments(); i++) 
		{
			int row = _predefinedModel.findArgument(this.getManagedProductSpecificArguments().getRequiredArgument(i));
			
			if(row < 0)
			{
				row = _argumentsModel.addArgument(this.getManagedProductSpecificArguments().getRequiredArgument(i));
				_argumentsModel.getArgumentRow(row).setIsOverridden(true);
				if(!(_arguments.doesParameterExist(this.getManagedProductSpecificArguments().getRequiredArgument(i))))
				{
					_arguments.addParameter(this.getManagedProductSpecificArguments().getRequiredArgument(i),"");
				}
				
				_argumentsModel.getArgumentRow(row).setIsArgumentUsed(_usedArgs.doesParameterExist(
																	this.getManagedProductSpecificArguments().getRequiredArgument(i)));
			}
		}

		// Fourth pass: stored values are laid over the rows. A name found in the predefined table
		// marks that row overridden with the stored value. Any other name goes to the
		// product-specific table, where a newly added row stays not overridden and so cannot be
		// edited.
		for(int i = 0; i < _arguments.getParameters().size(); i++) 
		{
			int row = _predefinedModel.findArgument(((GenericParameter) _arguments.getParameters().get(i)).getName());
			
			if(row >= 0)  //  it's in the predefined list
			{
				_predefinedModel.getArgumentRow(row).setIsOverridden(true);
				_predefinedModel.setValueOfArgument(row, ((GenericParameter) _arguments.getParameters().get(i)).getValue());		
			}
			else         //   it's in the arguments list
			{	
				row = _argumentsModel.findArgument(((GenericParameter) _arguments.getParameters().get(i)).getName());
				if(row < 0)
				{
					row = _argumentsModel.addArgument(((GenericParameter) _arguments.getParameters().get(i)).getName());
					_argumentsModel.getArgumentRow(row).setIsOverridden(false);
				}
				_argumentsModel.getArgumentRow(row).setArgumentValue(((GenericParameter) _arguments.getParameters().get(i)).getValue());
			}
		}

		
		
		_argumentsModel.addTableModelListener(this);
		_predefinedModel.addTableModelListener(this);
		
	}
	
	@Override
	public void tableChanged(TableModelEvent evt) 
	{
		// Any committed cell change in either table, such as ticking Override or editing a Value,
		// rebuilds everything and then notifies the panel listeners.
		makeArgumentsMatchTables();
		fireParametersChanged();
		
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() == _newArgumentButton)
		{
			String argName = JOptionPane.showInputDialog(this,
                                                         "What is the argument name?",
                                                         "Specify Argument Name",
                                                         JOptionPane.QUESTION_MESSAGE);
			// A cancelled dialog returns null; both null and an empty name add nothing.
			if(argName == null || argName.length() == 0) { return; }
			
			GraphGenPredefinedArguments		predefArgs      = new GraphGenPredefinedArguments((GraphGenArgumentsProcessor)_argumentsProcessor);	
			List<String>				    argumentList	= predefArgs.getListOfPredefinedArgumentNames();
			// An exact match with a predefined name is refused. A row still found in the
			// predefined table below can only be a used argument that pass two added there, so it
			// is moved instead.
			boolean 						argumentIsTruePredefined =  argumentList.contains(argName);
			
			if(argumentIsTruePredefined)
			{
				JOptionPane.showMessageDialog(this, "That argument is a predefined argument specified in the segment settings or by default.\nIt cannot be a product specific argument.");
				return;
			}
			
			int row = _predefinedModel.findArgument(argName);
			
			if(row >= 0)
			{
				JOptionPane.showMessageDialog(this, "That argument will be moved from the predefined list to the product specific list.");
				_predefinedModel.removeArgument(row);
				// addArgument returns the existing row for a name already present, so adding a
				// name twice creates no duplicate row.
				_argumentsModel.addArgument(argName);
				_argumentsTable.repaint();
				_predefinedTable.repaint();
			}
			else
			{
				_argumentsModel.addArgument(argName);
				_argumentsTable.repaint();
			}
			
			// The rebuild records the name as required, so later refills skip it in pass two and
			// place it in the product-specific table, overridden and editable.
			makeArgumentsMatchTables();
			this.fireParametersChanged();
			
			
		}
		
	}


	@Override
	public void processDeleteAction(Object source, int displayRowIndex) 
	{
		// Only the product-specific table has a visible Delete column, so the row always refers to
		// _argumentsModel. The display index is used directly as the model index because no sorter
		// is installed. A deleted name that is still in _usedArgs reappears in the predefined
		// table after the rebuild.
		if(displayRowIndex >= 0)
		{
			_argumentsModel.removeArgument(displayRowIndex);
			_argumentsTable.getSelectionModel().clearSelection();
			_argumentsTable.repaint();
			makeArgumentsMatchTables();
			fireParametersChanged();
		}

	}
	
	/**
	 * Manual test harness: it reads a parameters XML file, prints a warning if its string dump
	 * differs from the expected dump, then shows the panel in a frame and prints each parameter
	 * change.
	 */
	public static void main(String[] args) 
	{
		ProductTemplateParameters		parameters			= new ProductTemplateParameters();
		GenericXMLReadingHandler		reader				= new GenericXMLReadingHandler(parameters);
		
		try 
		{
			reader.readXMLFromFile(new File("testdata/graphicsGeneratorTemplateParameters/params2.xml"));
			
			String								    expectedString			= 
					"GraphicsGeneratorParameters: xmlTagName = 'graphicsGeneratorParameters'; productIdentifier = 'TEST1Product'; referencedProductIdentifier = ''; " +
					"inputSeriesProviderParameters List = {[InputSeriesProviderParameters: providerClassName = 'PiTimeSeries'; xmlTag = 'inputSeriesProviderParameters'; " +
					"[GenericParameter: name = 'timeSeriesXMLFile'; value = 'testdata/inputSeriesProvider/inputs.default.xml'.].]; }; " +
					"chartSeriesParameters List = {[ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; " +
					"tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; " +
					"locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = TESTING Ensemble; memberIndex0 = 1; memberIndex1 = 1975.]; }; " +
					"aggregatorParameters List = {[TimeSeriesAggregatorParameters: xmlTagName = 'aggregatorParameters'; aggregatorClassName = Mean; " +
					"startDate = 2009-01-10 12:00:00 GMT; endDate = 2009-01-15 12:00:00 GMT; timeStepUnit = hour; timeStepMultiplier = 6.]; }; " +
					"calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = 'Quantiles'; xmlTag = 'calculatorParameters'; " +
					"[GenericParameter: name = 'probability'; value = '0.25'.][GenericParameter: name = 'probability'; value = '0.50'.]" +
					"[GenericParameter: name = 'probability'; value = '0.75'.].}.]; " +
					"[ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {" +
					"[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE;" +
					" qualifierId0 = MEME; ensembleId = .]; }; aggregatorParameters List = {}; " +
					"calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = ''; xmlTag = 'calculatorParameters'; .}.]; }.";

			
			if(!expectedString.equals(reader.getTopXMLReader().toString()))
			{
				System.out.println("Parameters string dumps are not equal.");
				System.out.println("Did the parameters XML file being read in get changed?");
			}
		} 
		catch (Exception e) 
		{
			System.out.println("Unexpected exception "+e.getClass().getName()+": "+e.getMessage());
		}

		// An empty processor means the tables start from the XML's product-specific arguments and
		// the predefined defaults only.
		ArgumentsProcessorPanel			argPanel			= new ArgumentsProcessorPanel(GraphGenArgumentsProcessor.createEmpty(),parameters);
		
		argPanel.addGraphicsGeneratorPlugInPanelListener(new GeneralPlugInPanelListener()
		{
			@Override
			public void parameterChanged(GeneralPlugInParameters parameters) 
			{
				System.out.println("####>>"+parameters.toString());
				
			}
			
		});
		
		JFrame							frame				= new JFrame();
		frame.setSize(new Dimension(600,500));
		frame.setContentPane(argPanel);
		frame.setVisible(true);
		
		
	}


	@Override
	public void disableSubPanel() 
	{
		// We do not need to do anything here.
		
	}

	@Override
	public void enableSubPanel() 
	{
		// We do not need to do anything here.
		
	}
	

}
