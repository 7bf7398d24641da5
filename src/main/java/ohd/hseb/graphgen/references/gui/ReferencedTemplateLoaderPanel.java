package ohd.hseb.graphgen.references.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.core.ReferenceHandler;
import ohd.hseb.graphgen.prodmgr.ProductDBManager;
import ohd.hseb.graphgen.prodmgr.ProductDBManagerException;
import ohd.hseb.graphgen.prodmgr.ProductDBManagerListener;
import ohd.hseb.graphgen.references.ReferencedTemplateLoader;
import ohd.hseb.graphgen.references.ReferencedTemplateLoaderException;
import ohd.hseb.graphgen.references.ReferencedTemplateParameters;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.StringCellEditor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;

public class ReferencedTemplateLoaderPanel extends
		GraphicsGeneratorPlugInPanel implements ActionListener,
		TableModelListener, ProductDBManagerListener, ItemListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	//Never null
	private ProductSpecificArguments _refRequiredArguments = new ProductSpecificArguments();

	private ProductTemplateParameters _loadedReferenceParameters = null;

	private final ReferenceArgumentsTableModel _requiredTableModel = new ReferenceArgumentsTableModel();
	private JTable _requiredArgumentsTable = null;

	private final ReferenceArgumentsTableModel _predefinedTableModel = new ReferenceArgumentsTableModel();
	private JTable _predefinedArgumentsTable = null;

	
	private final JTextField _referencedTemplateId = HSwingFactory.createJTextField("", null, 20);
	private final JButton _loadReferenceButton = HSwingFactory.createJButton("Load", null, this);
	private final GraphGenArgumentsProcessor _argumentsProcessor;

	private final JSpinner _overrideSubplotIndexSpinner = HSwingFactory.createJSpinner(null, 4, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(10), Integer.valueOf(1));
	private final JCheckBox _overrideSubplotIndexBox = HSwingFactory.createJCheckBox("Override Subplot Indices: ", null, true);

    private final ReferenceHandler _referenceHandler;
	
	// Only use this if we are running GraphGen in a lesss-disconnected mode (i.e. connected to a CHPS instance)
	private ProductDBManager _productMgr = null;
	
	public ReferencedTemplateLoaderPanel(final GraphGenArgumentsProcessor argumentsProcessor, 
			final ReferencedTemplateParameters parameters, ReferenceHandler handler)
	{
		// Parameters must be set before createDisplay, which reads the template id and override
		// index from them.
		super();
		_argumentsProcessor = argumentsProcessor;
	    _referenceHandler = handler;
		setManagedParameters(parameters);
		createDisplay();
	}

	
	private void createDisplay()
	{
		_requiredTableModel.addTableModelListener(this);
		_predefinedTableModel.addTableModelListener(this);
		
		_requiredArgumentsTable = new JTable(_requiredTableModel);
		_requiredArgumentsTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());		
		final JScrollPane scrollPane = new JScrollPane(_requiredArgumentsTable);
		scrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_requiredArgumentsTable.setFillsViewportHeight(true);
		_requiredArgumentsTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TitledBorder titledBorder = HSwingFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				"List of Product Specific Arguments", null);
		scrollPane.setBorder(titledBorder);

		_predefinedArgumentsTable = new JTable(_predefinedTableModel);
		_predefinedArgumentsTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());		
		final JScrollPane predefinedScrollPane = new JScrollPane(_predefinedArgumentsTable);
		predefinedScrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_predefinedArgumentsTable.setFillsViewportHeight(true);
		_predefinedArgumentsTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		titledBorder = HSwingFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				"List of Used Predefined Arguments", null);
		predefinedScrollPane.setBorder(titledBorder);

		// Column 4 holds the argument value
		final ArgumentInsertingTextField editorField = new ArgumentInsertingTextField(
				_argumentsProcessor);
		// Column 4 is edited with a field that can insert arguments known to the arguments
		// processor.
		_requiredArgumentsTable.getColumnModel()
				.getColumn(4)
				.setCellEditor(new StringCellEditor(editorField, 1));
		
		final ArgumentInsertingTextField predefinedEditorField = new ArgumentInsertingTextField(
				_argumentsProcessor);
		_predefinedArgumentsTable.getColumnModel()
				.getColumn(4)
				.setCellEditor(new StringCellEditor(predefinedEditorField, 1));
		
		initializeColumnWidths();
		
		
		_referencedTemplateId.setText(getParameters().getTemplateId());

	    // When the PI service is available, templates are chosen through the database dialog, so
	    // the id is not typed in.
	    if (GraphGenFewsPiServiceProvider.getDefaultService() != null)
        {
            _referencedTemplateId.setEditable(false);
        }

		final JPanel northPanel = new JPanel(new GridBagLayout());
		northPanel.add(HSwingFactory.createJLabel("Referenced Template ID:", null, Color.black), 
				SwingTools.returnGridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,4,2,2), 0, 0));
		northPanel.add(_referencedTemplateId, SwingTools.returnGridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
		northPanel.add(_loadReferenceButton, SwingTools.returnGridBagConstraints(2, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2,2,2,4), 0, 0));
		northPanel.add(_overrideSubplotIndexBox, SwingTools.returnGridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,4,2,2), 0, 0));
		northPanel.add(_overrideSubplotIndexSpinner, SwingTools.returnGridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,4), 0, 0));

		final JSplitPane southPanel = HSwingFactory.createJSPlitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, predefinedScrollPane, true);
		southPanel.setDividerSize(5);
		southPanel.setResizeWeight(0.5);
		
		setLayout(new BorderLayout());
		this.add(northPanel, BorderLayout.PAGE_START);
		this.add(southPanel, BorderLayout.CENTER);
		
		final int overrideindex = getParameters().getOverrideSubplotIndex();
		updateOverrideIndexCheckBoxAndSpinner(overrideindex);
		
		// Listeners are attached only after the initial checkbox and spinner state is set, so
		// building the panel does not trigger a reference reload.
		_overrideSubplotIndexBox.addItemListener(this);
		_overrideSubplotIndexSpinner.addChangeListener(this);
	}

	
	private void initializeColumnWidths()
	{
		// Column 0 is the status column and uses the shared fixed width.
		_requiredArgumentsTable.getColumnModel()
		.getColumn(0)
		.setPreferredWidth(TableTools.getStatusColumnFixedWidth());
		_requiredArgumentsTable.getColumnModel()
		.getColumn(1)
		.setPreferredWidth(100);
		_requiredArgumentsTable.getColumnModel()
		.getColumn(2)
		.setPreferredWidth(100);
		_requiredArgumentsTable.getColumnModel()
			.getColumn(3)
			.setPreferredWidth(200);
		_requiredArgumentsTable.getColumnModel()
			.getColumn(4)
			.setPreferredWidth(200);
		
		_requiredArgumentsTable.setRowHeight(20);

		_predefinedArgumentsTable.getColumnModel()
		.getColumn(0)
		.setPreferredWidth(TableTools.getStatusColumnFixedWidth());
		_predefinedArgumentsTable.getColumnModel()
		.getColumn(1)
		.setPreferredWidth(100);
		_predefinedArgumentsTable.getColumnModel()
		.getColumn(2)
		.setPreferredWidth(100);
		_predefinedArgumentsTable.getColumnModel()
			.getColumn(3)
			.setPreferredWidth(200);
		_predefinedArgumentsTable.getColumnModel()
			.getColumn(4)
			.setPreferredWidth(200);
		_predefinedArgumentsTable.setRowHeight(20);
	}

	
	public ReferencedTemplateParameters getParameters()
	{
		return (ReferencedTemplateParameters) getManagedParameters();
	}
	
	/**
	 * Copies the text field and override controls into the parameters, then reloads the reference
	 * and rebuilds both tables. An XML reading failure is always rethrown, wrapped, whatever the
	 * flag says. A loader failure is rethrown only when ignoreException is false.
	 */
	protected void loadReferencedTemplate(final boolean ignoreException) throws ReferencedTemplateLoaderException
	{
		// The loader reads the template id and override index from the parameters, so both must be
		// set before the load below.
		getParameters().setTemplateId(_referencedTemplateId.getText().trim());
		if (_overrideSubplotIndexBox.isSelected())
		{
			getParameters().setOverrideSubplotIndex(((Integer)_overrideSubplotIndexSpinner.getValue()).intValue());
		}
		else
		{
			// -1 means no override. It replaces any value stateChanged wrote from the spinner
			// while the box was unchecked.
			getParameters().setOverrideSubplotIndex(-1);
		}

		// Reset first so that if no loader is produced, the required table ends up empty rather
		// than showing the previous reference's arguments.
		_refRequiredArguments = new ProductSpecificArguments();
	    
		try
		{
		    _referenceHandler.loadReferencedProduct(getParameters());
		    _referenceHandler.buildReferencedTemplateEngine(getParameters());
		}
		catch (final GenericXMLReadingHandlerException xmlException)
		{
			throw new ReferencedTemplateLoaderException("Failed to load XML for reference: " + xmlException.getMessage());
		}
		catch (final ReferencedTemplateLoaderException exception)
		{
			if (! ignoreException)
			{
				throw exception;
			}
		}
		finally
		{
		        
               if (_referenceHandler.getReferencedLoader(getParameters()) != null)
               {
                   // Updated only when a loader exists; otherwise the previously loaded parameters
                   // are kept.
                   _loadedReferenceParameters = _referenceHandler.getReferencedLoader(
                           getParameters()).getLoadedReferenceParameters();
                   _refRequiredArguments = _loadedReferenceParameters.getProductSpecificArguments();
               }
               rebuildTableModel();
		}
	}
	

	/**
	 * Value precedence for a required row: an override stored in this reference, then the global
	 * argument, else null. Unlike the predefined table, the reference's own resolved value is not
	 * consulted.
	 */
	private void populateValuesForRequiredTableModel(final UniqueGenericParameterList usedArgs)
	{
		for (int i=0; i< _requiredTableModel.getRowCount(); i++)
		{
			final String argName = _requiredTableModel.getArgumentRow(i).getArgumentName();
			_requiredTableModel.getArgumentRow(i).setIsInGlobalArguments(_argumentsProcessor.getArgument(argName) != null);
			_requiredTableModel.getArgumentRow(i).setIsOverriddenForReference(getParameters().doesParameterExist(argName));
			_requiredTableModel.getArgumentRow(i).setIsArgumentUsed(usedArgs.doesParameterExist(argName));
			if (getParameters().doesParameterExist(argName))
			{
				_requiredTableModel.getArgumentRow(i).setArgumentValue(getParameters().getParameterWithName(argName).getValue());
			}
			else if(_argumentsProcessor.getArguments().doesParameterExist(argName))
			{
			    _requiredTableModel.getArgumentRow(i).setArgumentValue(_argumentsProcessor.getArgument(argName).getValue());
			}
			else
			{
				_requiredTableModel.getArgumentRow(i).setArgumentValue(null);
			}
		}
	}
	

	/**
	 * Value precedence for a predefined row: an override stored in this reference, then the value
	 * the reference resolved for the argument, then the global argument, else null.
	 */
	private void populateValuesForPredefinedTableModel(final UniqueGenericParameterList usedArgs)
	{
		for (int i=0; i< _predefinedTableModel.getRowCount(); i++)
		{
			final String argName = _predefinedTableModel.getArgumentRow(i).getArgumentName();
			_predefinedTableModel.getArgumentRow(i).setIsInGlobalArguments(_argumentsProcessor.getArgument(argName) != null);
			_predefinedTableModel.getArgumentRow(i).setIsOverriddenForReference(getParameters().doesParameterExist(argName));
			_predefinedTableModel.getArgumentRow(i).setIsArgumentUsed(usedArgs.doesParameterExist(argName));
			if (getParameters().doesParameterExist(argName))
			{
				_predefinedTableModel.getArgumentRow(i).setArgumentValue(getParameters().getParameterWithName(argName).getValue());
			}
			else if(usedArgs.doesParameterExist(argName))
			{
				_predefinedTableModel.getArgumentRow(i).setArgumentValue(usedArgs.getParameterWithName(argName).getValue());
			}
			else if(_argumentsProcessor.getArguments().doesParameterExist(argName))
			{
			    _predefinedTableModel.getArgumentRow(i).setArgumentValue(_argumentsProcessor.getArgument(argName).getValue());
			}
			else
			{
				_predefinedTableModel.getArgumentRow(i).setArgumentValue(null);
			}
		}
	}

	/**
	 * Rebuilds both tables from scratch. Required rows come from the reference's product specific
	 * arguments. Predefined rows are the used arguments that are not required, plus any overrides
	 * stored in this reference that are not required.
	 */
	protected void rebuildTableModel()
	{
		_requiredTableModel.clearArguments();
		_predefinedTableModel.clearArguments();
		UniqueGenericParameterList usedArgs = new UniqueGenericParameterList();

		final ReferencedTemplateLoader loader = _referenceHandler.getReferencedLoader(getParameters());
	    
		// Do not stop the code from executing if the loader is null.
		if (loader != null)
		{
			GraphGenArgumentsProcessor argProc = null;
			if (_referenceHandler.getReferencedEngine(loader) != null)
			{
				// Use the argument processor from the reference engine already created if available.
				argProc = _referenceHandler.getReferencedEngine(loader).getArgumentsProcessor();
			}
			else
			{
				// If there is no reference engine created, it is possible that a reference with dynamic parameters was
				// loaded that needs parameters from the referencing generator.  In this case, create an argument
				// processor with no errors reported.
				argProc = loader.buildArgumentsProcessorUsedToBuildReferenceEngine();
			}
			// With no loader, usedArgs stays empty and the predefined table holds only the stored
			// overrides.
			usedArgs = argProc.determineUsedArguments(loader
		    		.getLoadedReferenceParameters());
		}
		
		for (int i=0; i<_refRequiredArguments.getNumberOfArguments(); i++)
		{
			_requiredTableModel.addArgument(_refRequiredArguments
					.getRequiredArgument(i));
		}

		for (int i=0; i<usedArgs.getParameters().size(); i++)
		{
			if (! _refRequiredArguments.isArgumentRequired(((GenericParameter)usedArgs.getParameters().get(i)).getName()))
			{
				_predefinedTableModel.addArgument(((GenericParameter)usedArgs.getParameters().get(i)).getName());
			}
		}
		
		// Some parameters which are already in the reference may no longer be required changing
		// the number of parameters in the referencing generator but should not be deleted
		// so that they can be added back later if needed.  We do want the user to see all
		// the arguments used by this reference however, even if those arguments are not used
		// for any arguments calculation used in the current generator so here we must add the
		// arguments still in the list that were not added above.
		for (GenericParameter parameter : getParameters().getParameters())
		{
			if (! _refRequiredArguments.isArgumentRequired(parameter.getName())
					&& (_predefinedTableModel.findArgument(parameter.getName())<0))
			{
				_predefinedTableModel.addArgument(parameter.getName());
			}
		}
		
		// Only the predefined table is sorted; required rows keep the reference's order.
		_predefinedTableModel.sort();

		populateValuesForRequiredTableModel(usedArgs);
		populateValuesForPredefinedTableModel(usedArgs);
		// Hiding and showing each table makes it redraw with the rebuilt rows.
		_requiredArgumentsTable.setVisible(false);
		_requiredArgumentsTable.setVisible(true);
		_predefinedArgumentsTable.setVisible(false);
		_predefinedArgumentsTable.setVisible(true);
	}


	/**
	 * Creates the ProductDBManager lazily, once, and registers this panel so reactToProductOpened
	 * receives the chosen template. If the connection fails, the manager stays null and the next
	 * click tries again.
	 */
	private void displayOpenDialog()
	{
	    if (_productMgr == null)
	    {
	        try
	        {
	            _productMgr = new ProductDBManager();
	            _productMgr.addListener(this);
	        }
	        catch (ProductDBManagerException e)
	        {
	            JOptionPane.showMessageDialog(this, "Cannot connect to CHPS database.  Is CHPS running?", "Error Saving Template!", JOptionPane.ERROR_MESSAGE);
	            return;
	        }
	    }
	    
	    try
	    {
	        ProductInfo currentInfo = new ProductInfo();
	        // Templates are stored under the reserved segment id, and the current id preselects
	        // the dialog.
	        currentInfo.setSegmentId(AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES);
	        currentInfo.setProductId(_referencedTemplateId.getText().trim());
	        currentInfo.setDescription("NOT USED RIGHT NOW");
	        
	        _productMgr.displayOpenTemplateDialog(this, currentInfo, true);
	    }
	    catch (ProductDBManagerException e)
	    {
	        e.printStackTrace();
	    }
	}

	@Override
	public void resetPanelStatus(final Object status)
	{
		// status is expected to be an Object[] whose element 0 holds the required rows and element
		// 1 the predefined rows.
		final Object[] tableRows = (Object[])status;
		_requiredTableModel.setTableRows((List) tableRows[0]);
		_predefinedTableModel.setTableRows((List) tableRows[1]);
		_requiredArgumentsTable.setVisible(false);
		_requiredArgumentsTable.setVisible(true);
		_predefinedArgumentsTable.setVisible(false);
		_predefinedArgumentsTable.setVisible(true);
	}


	@Override
	public void disableSubPanel()
	{
		_requiredArgumentsTable.setEnabled(false);
		_predefinedArgumentsTable.setEnabled(false);
		_loadReferenceButton.setEnabled(false);
		_referencedTemplateId.setEnabled(false);
		_overrideSubplotIndexBox.setEnabled(false);
		_overrideSubplotIndexSpinner.setEnabled(false);
	}
	
	@Override
	public void enableSubPanel()
	{
		_requiredArgumentsTable.setEnabled(true);
		_predefinedArgumentsTable.setEnabled(true);
		_loadReferenceButton.setEnabled(true);
		_referencedTemplateId.setEnabled(true);
		_overrideSubplotIndexBox.setEnabled(true);
		_overrideSubplotIndexSpinner.setEnabled(true);
	}
	

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		if (event.getSource() == _loadReferenceButton)
		{
		    // Use the FEWS database dialog
		    if (GraphGenFewsPiServiceProvider.getDefaultService() != null)
		    {
		        displayOpenDialog();
		    }
		    else // Load the template id typed into the text field
		    {
    			// Remembered before loading so a failed load can restore the previous reference.
    			final String currentProductId = getParameters().getTemplateId();
    			final int overrideindex = getParameters().getOverrideSubplotIndex();
    			
    			try
    			{
    				loadReferencedTemplate(false);
    				// Listeners are notified only after a successful load.
    				fireParametersChanged();
    			}
    			catch (final ReferencedTemplateLoaderException e)
    			{
    				JOptionPane.showMessageDialog(this, "Unable to load reference (changing to previous reference):\n" + e.getMessage(), "Reference Load Error", JOptionPane.ERROR_MESSAGE);
    	
    				getParameters().setTemplateId(currentProductId);
    				_referencedTemplateId.setText(currentProductId);
    				// Restoring the controls fires the checkbox and spinner listeners when their
    				// state changes, which reloads the reference.
    				updateOverrideIndexCheckBoxAndSpinner(overrideindex);
    			}
		    }
		}
	}

	/**
	 * Writes override flag and value edits back into the reference parameters, then reloads with
	 * failures ignored so the tables and listeners reflect the edit.
	 */
	@Override
	public void tableChanged(final TableModelEvent evt)
	{
		// If the override flag has been removed, the established value is removed as well.
		if (evt.getType() == TableModelEvent.UPDATE)
		{
			final int row = evt.getFirstRow();
			ReferenceArgumentTableRow argumentRow = null;
			if (evt.getSource() == _requiredTableModel)
			{
				argumentRow = _requiredTableModel.getArgumentRow(row);
			}
			else
			{
				argumentRow = _predefinedTableModel.getArgumentRow(row);
			}
			final int col = evt.getColumn();
			// Column 2 holds the override flag
			if (col == 2)
			{
				// An existing parameter is kept as is, so re-ticking never replaces a stored
				// value.
				if (argumentRow.isOverriddenForReference())
				{
					if (! getParameters().doesParameterExist(argumentRow.getArgumentName()))
					{
						getParameters().addParameter(argumentRow.getArgumentName(), argumentRow.getArgumentValue());
						argumentRow.setArgumentValue(argumentRow.getArgumentValue());
					}
				}
				else
				{
					// Unticking drops the stored override and blanks the displayed value.
					getParameters().removeParameters(argumentRow.getArgumentName());
					argumentRow.setArgumentValue(null);
				}
			}
			// Column 4 holds the argument value
			if (col == 4)
			{
				// Looks the parameter up by name, so it expects the row to already be overridden.
				getParameters().getParameterWithName(argumentRow.getArgumentName()).setValue(argumentRow.getArgumentValue());
			}
			
			// Selection is cleared because the reload rebuilds both tables.
			_requiredArgumentsTable.clearSelection();
			_predefinedArgumentsTable.clearSelection();
			
			try
			{
				// Passing true means only an XML reading failure can throw; that failure is
				// ignored here.
				loadReferencedTemplate(true);
			}
			catch (ReferencedTemplateLoaderException ignored) {}

			_requiredArgumentsTable.setVisible(false);
			_requiredArgumentsTable.setVisible(true);
			_predefinedArgumentsTable.setVisible(false);
			_predefinedArgumentsTable.setVisible(true);
			fireParametersChanged();
		}
	}
	
	
	//***********************************************************
	// Below are methods defined in the ProductDBManagerListener
	//***********************************************************
	@Override
	public void reactToProductOpened(final ProductDBManager source, final ProductInfo productInfo)
	{
        _referencedTemplateId.setText(productInfo.getProductId());
        // A newly opened template starts with no subplot override. Because this may change the
        // checkbox, it can trigger a reload before the one below.
        updateOverrideIndexCheckBoxAndSpinner(-1);
        
        updateTemplateAndParameters();
	}	
	
    /**
     * Unchecking resets the spinner to 0. That setValue fires stateChanged, but the next load
     * replaces the index with -1 from the checkbox.
     */
    private void updateEnablednessOfSpinners()
    {
        if (! _overrideSubplotIndexBox.isSelected())
        {
            _overrideSubplotIndexSpinner.setValue(0);
        }
        _overrideSubplotIndexSpinner.setEnabled(_overrideSubplotIndexBox.isSelected());
    }

    //***********************************************************************************
    //  Below are methods defined in the ItemListener and ChangeListener
    //***********************************************************************************
    @Override
    public void itemStateChanged(ItemEvent event)
    {
        updateEnablednessOfSpinners();
        updateTemplateAndParameters();
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
        if (event.getSource() == _overrideSubplotIndexSpinner)
        {
            // loadReferencedTemplate reads the spinner again, so this assignment is repeated
            // there.
            getParameters().setOverrideSubplotIndex(((Integer)_overrideSubplotIndexSpinner.getValue()).intValue());
            updateTemplateAndParameters();
        }
    }
    
    /**
     * Reloads with loader failures ignored, so only an XML reading failure reaches the catch. On
     * failure, only the template id is restored; the override index is left as the user set it.
     */
    private void updateTemplateAndParameters()
    {
        final String currentProductId = getParameters().getTemplateId();
        
        try
        {
            loadReferencedTemplate(true);
            fireParametersChanged();
        }
        catch (final ReferencedTemplateLoaderException e)
        {
            JOptionPane.showMessageDialog(this, "Unable to load reference (reverting to previous reference):\n" + e.getMessage(), "Reference Load Error", JOptionPane.ERROR_MESSAGE);

            getParameters().setTemplateId(currentProductId);
            _referencedTemplateId.setText(currentProductId);
        }
    }

    private void updateOverrideIndexCheckBoxAndSpinner(final int overrideSubplotIndex)
    {
        // Any negative index means no override: the box is unchecked and the spinner is disabled
        // and shown as 0.
        if (overrideSubplotIndex < 0)
        {
            _overrideSubplotIndexBox.setSelected(false);
            _overrideSubplotIndexSpinner.setEnabled(false);
            _overrideSubplotIndexSpinner.setValue(0);
        }
        else
        {
            _overrideSubplotIndexBox.setSelected(true);
            _overrideSubplotIndexSpinner.setEnabled(true);
            _overrideSubplotIndexSpinner.setValue(overrideSubplotIndex);
        }
    }
    

	/**
	 * Stand-alone display harness: reads a parameter file and shows the panel for the second
	 * referenced template it contains.
	 */
	public static void main(final String[] args)
	{
		final GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();
		final GenericXMLReadingHandler reader = new GenericXMLReadingHandler(parameters);
		try
		{
			reader.readXMLFromFile(new File("testdata/graphicsGenerator/params5.xml"));
		}
		catch (final Exception e)
		{
			System.out.println("Unexpected exception " + e.getClass().getName() + ": " + e.getMessage());
		}

		
		final ReferencedTemplateParameters prodParms = new ReferencedTemplateParameters();
		prodParms.setTemplateId("params2");
		
		final ReferencedTemplateLoaderPanel argPanel = new ReferencedTemplateLoaderPanel(new GraphGenArgumentsProcessor(new UniqueGenericParameterList(), new ProductSpecificArguments(), null),
				(ReferencedTemplateParameters) parameters.getTemplateParameters().getReferencedTemplateParameters().get(1),
				null);
		argPanel.addGraphicsGeneratorPlugInPanelListener(new GeneralPlugInPanelListener()
		{

			@Override
			public void parameterChanged(GeneralPlugInParameters parameters)
			{
				System.out.println("####>> " + parameters.toString());
			}

		});
		final JFrame frame = new JFrame();
		frame.setSize(new Dimension(600, 500));
		frame.setContentPane(argPanel);
		frame.setVisible(true);
	}
}
