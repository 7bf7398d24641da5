/*
 * Builds a Swing tab for editing the list of referenced templates held in the managed
 * ProductTemplateParameters, with a table of references above and an editor for the selected row
 * below. A table selection change swaps the lower area to a ReferencedTemplateLoaderPanel, which
 * is cached per parameters object so it is built (and its template loaded) only on first
 * selection. Add, delete, move and child-panel edits change the shared reference list in place,
 * record an undo entry and fire engine, status and display updates to listeners. Delete, move and
 * child edits also resynchronize the engine's reference handler. The status panel loads the
 * selected reference and renders a chart from it.
 */
package ohd.hseb.graphgen.references.gui;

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
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartEngineException;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.XYChartDataSourceException;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneListener;
import ohd.hseb.graphgen.references.ReferencedTemplateLoaderException;
import ohd.hseb.graphgen.references.ReferencedTemplateParameters;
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
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;

public class ReferencedTemplatePanel extends ParametersPanelTabbedPane
	implements GeneralPlugInPanelListener, ActionListener,
	ListSelectionListener, JTableDeleteProcessor {
private static final long serialVersionUID = 1L;	
/**
 * Lower editor area; holds either a BufferJPanel placeholder or the active loader panel, swapped
 * in updateDisplayedPanelToBeForSelectedParameters.
 */
private JPanel _centralPane = null;
private JTable _plugInListManagerTable;
private ReferenceListManagerTableModel _model = null;
private JScrollPane _plugInListManagerTableScrollPane;
private final JButton _addNewPlugInButton = HSwingFactory.createJButton("New Template", null, this);
/**
 * Set by the constructor's makePanelReflectParameters call; when no row is selected it is a
 * throwaway panel over fresh parameters that is neither cached nor displayed.
 */
private ReferencedTemplateLoaderPanel _activePanel = null;

/**
 * Cache of editor panels so a reference keeps its editor and is loaded only the first time it is
 * selected; entries persist after removal from the list until clearReferenceMemory.
 */
private final HashMap<ReferencedTemplateParameters, ReferencedTemplateLoaderPanel> _parametersToPanelMap = new HashMap<ReferencedTemplateParameters, ReferencedTemplateLoaderPanel>();
private final JButton _upButton = HSwingFactory.createJButtonWithIcon("hefsIcons/row_up.png", "Move Item(s) Up", this);
private final JButton _downButton = HSwingFactory.createJButtonWithIcon("hefsIcons/row_down.png", "Move Item(s) Down", this);


/**
 * The three setters must run before createDisplay, because createDisplay reads getParameters() to
 * build the table model.
 */
public ReferencedTemplatePanel(GraphGenArgumentsProcessor argumentsProcessor, 
		ProductTemplateParameters managedParameters,
		GraphicsGeneratorEngine centralEngine) {
    super();
	
	setArgumentsProcessor(argumentsProcessor);
	setManagedParameters(managedParameters);
	setCentralEngine(centralEngine);
	
	createDisplay();
	updateEnablednessOfUpAndDownButtons();
	makePanelReflectParameters();
}

/**
 * After this, the next selection rebuilds its editor panel and reloads its template from scratch.
 */
public void clearReferenceMemory()
{
	_parametersToPanelMap.clear();
	getCentralEngine().getReferenceHandler().clearMemory();
}


/**
 * Cast holds because the constructor stores a ProductTemplateParameters as the managed parameters.
 */
public ProductTemplateParameters getParameters()
{
	return (ProductTemplateParameters) getManagedParameters();
}

private void createDisplay() {
	_model = new ReferenceListManagerTableModel(getParameters().getReferencedTemplateParameters());
	_plugInListManagerTable = new JTable(_model);

	// Single selection, because every action works on getSelectedRow as an index into the
	// reference list.
	_plugInListManagerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	_plugInListManagerTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());

   // The listener calls back processDeleteAction on this panel.
   _plugInListManagerTable.addMouseListener(new JTableAddDeleteMouseListener(_plugInListManagerTable, this));

	_plugInListManagerTableScrollPane = new JScrollPane(_plugInListManagerTable);
	_plugInListManagerTableScrollPane.setVerticalScrollBarPolicy(getVerticalScrollBarPolicyForCentralPane());

	// Add a listener since this class should process items selected
	// from the table
	_plugInListManagerTable.getSelectionModel().addListSelectionListener(this);
	// Must run after the table exists; assumes the model has at least four columns.
	initializeColumnWidths();
	


  _upButton.setPreferredSize(new java.awt.Dimension(20, 20));
  _downButton.setPreferredSize(new java.awt.Dimension(20, 20));

  JPanel upDownSubPanel = new JPanel(new GridBagLayout());

  // Weighty 1.0 with a SOUTH anchor here and NORTH for the down button presses the two buttons
  // together in the vertical middle of the east strip.
  GridBagConstraints constraints = SwingTools.returnGridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
  upDownSubPanel.add(_upButton, constraints);

  constraints = SwingTools.returnGridBagConstraints(0, 1, 1, 1, 0.0, 1.00, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
  upDownSubPanel.add(_downButton, constraints);
	
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	buttonPanel.add(_addNewPlugInButton);
	
	JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.add(_plugInListManagerTableScrollPane, BorderLayout.CENTER);
    tablePanel.add(buttonPanel, BorderLayout.SOUTH);
    tablePanel.add(upDownSubPanel, BorderLayout.EAST);
	
	TitledBorder titledBorder = HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "List of Referenced Templates", null);
	tablePanel.setBorder(titledBorder);

	_centralPane = new JPanel(new BorderLayout());
	_centralPane.add(new BufferJPanel(), BorderLayout.CENTER);

    JPanel southernPanel = new JPanel(new BorderLayout());

    southernPanel.add(_centralPane, BorderLayout.CENTER);
    
    // Resize weight 0.0 gives all extra height to the lower editor; the table area starts 140
    // pixels tall.
    JSplitPane splitPane = HSwingFactory.createJSPlitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, southernPanel, true);
    splitPane.setDividerSize(5);
    splitPane.setResizeWeight(0.0);
    
    splitPane.setDividerLocation(140);
    
    // A 1x1 grid makes the split pane fill the whole tab.
    setLayout(new GridLayout(1, 1));
    add(splitPane);
    
  }

//set column widths based on application defaults
private void initializeColumnWidths()
{
    TableTools.setColumnFixedWidth(_plugInListManagerTable.getColumnModel().getColumn(0), TableTools.getDeleteButtonFixedWidth());
    TableTools.setColumnFixedWidth(_plugInListManagerTable.getColumnModel().getColumn(1), TableTools.getStatusColumnFixedWidth());
	TableTools.setColumnFixedWidth(_plugInListManagerTable.getColumnModel().getColumn(2), TableTools.getIndexColumnFixedWidth());
	_plugInListManagerTable.getColumnModel().getColumn(3).setPreferredWidth(300);

	
}


/**
 * With no selection (row -1) it shows the placeholder and leaves an uncached panel on empty
 * parameters as active. Otherwise it looks up the cached panel; on a miss it builds one, registers
 * this as its listener so its edits reach parameterChanged, caches it, and loads the template if
 * an id is set. A cache hit only rebuilds that panel's table model.
 */
private void updateDisplayedPanelToBeForSelectedParameters()
{
	int parametersIndex = _plugInListManagerTable.getSelectedRow();
	
	if (parametersIndex < 0)
	{
		_activePanel = new ReferencedTemplateLoaderPanel(getArgumentsProcessor(), new ReferencedTemplateParameters(), getCentralEngine().getReferenceHandler());
		_centralPane.removeAll();
		_centralPane.add(new BufferJPanel(), BorderLayout.CENTER);
		_centralPane.revalidate();
		
		return;
		
	}
	
	ReferencedTemplateParameters refParms = (ReferencedTemplateParameters) getParameters().getReferencedTemplateParameters().get(parametersIndex);
	_activePanel = _parametersToPanelMap.get(refParms);

	if (_activePanel == null)
	{
		_activePanel = new ReferencedTemplateLoaderPanel(getArgumentsProcessor(), refParms, getCentralEngine().getReferenceHandler());
		_activePanel.addGraphicsGeneratorPlugInPanelListener(this);
		_parametersToPanelMap.put(refParms, _activePanel);
		// An empty id marks a reference not yet pointed at a template, as createNewPlugIn sets, so
		// no load is attempted.
		if (refParms.getTemplateId().length() > 0)
		{
			try {
				_activePanel.loadReferencedTemplate(true);
			} catch (ReferencedTemplateLoaderException e) {
				//if exception occurs, just move on as there is no change.
			}
		}
	}
	else
	{
		 // Refreshes the cached panel's table with any changes made while it was hidden.
		 _activePanel.rebuildTableModel();
	}
	_centralPane.removeAll();
	_centralPane.add(_activePanel, BorderLayout.CENTER);

	_activePanel.setVisible(false);   //do this to force proper layout
	_activePanel.setVisible(true);
}


/**
 * The list is edited directly rather than through the table, so hiding and showing the table
 * forces it to repaint with the current rows.
 */
private void refreshTable() {
    _plugInListManagerTable.setVisible(false);
    _plugInListManagerTable.setVisible(true);
}

/**
 * Appends the new reference at the end, then selects that last row, whose selection change builds
 * its editor through valueChanged.
 */
public void createNewPlugIn()
{
	ReferencedTemplateParameters newParameters = new ReferencedTemplateParameters();
	 
	// Empty id keeps updateDisplayedPanelToBeForSelectedParameters from trying to load a template
	// for it.
	newParameters.setTemplateId("");  //start with an empty template id

	getParameters().getReferencedTemplateParameters().add(newParameters);
	addToUndoStack(); 
	refreshTable();
	TableTools.selectAndScrollToLastRow(_plugInListManagerTable);
	fireUpdateCentralEngine(false);
	fireUpdateCurrentStatusPanel();
	fireUpdateFullDisplay();

}

/////////////////////////////////////////////////////////////////////
//
// method: removeSelectedPlugIn
//
// Description:  This method removes the selected reference from 
//   the list managed on this panel.  Counterpart to 
//   "createNewPlugIn".
//
/////////////////////////////////////////////////////////////////////
public void removeSelectedPlugIn()
{
	// The selected row is used directly as a list index, so table row order must match list order.
	int index = _plugInListManagerTable.getSelectedRow();
	if (index >= 0)
	{
		getParameters().getReferencedTemplateParameters().remove(index);
		// Resynchronized after the list changes so the handler's maps match the shortened list.
		getCentralEngine().getReferenceHandler().synchronizeMapsWithReferenceList();
		addToUndoStack();
		
		// Clearing the selection before reactToUserSelectedPlugIn makes the lower area fall back
		// to the placeholder.
		_plugInListManagerTable.clearSelection();
	
		refreshTable();
		reactToUserSelectedPlugIn();
		fireUpdateCentralEngine(false);
		fireUpdateCurrentStatusPanel();
		fireUpdateFullDisplay();

	}
}

/**
 * Example with three rows: row 0 selected disables only up, row 2 disables only down, row 1
 * enables both; with one row both are disabled, and with no selection both are off.
 */
private void updateEnablednessOfUpAndDownButtons()
{		
	 _upButton.setEnabled(true);
	 _downButton.setEnabled(true);
	 
	 if (getParameters().getReferencedTemplateParameters().isEmpty() || _plugInListManagerTable.getSelectedRow() < 0)
	 {
		_upButton.setEnabled(false);
	    _downButton.setEnabled(false);
	 }
	 else
	 {
		if (_plugInListManagerTable.getSelectedRow() == 0)
		{
			_upButton.setEnabled(false);
		}
		
		if (_plugInListManagerTable.getSelectedRow() == _model.getRowCount() - 1)
		{
			_downButton.setEnabled(false);
		}	    
	 }
}

public void reactToUserSelectedPlugIn()
{
	makePanelReflectParameters();
	fireUpdateCurrentStatusPanel();
}

/**
 * Swaps the selected entry with the one moveSteps away and keeps the moved entry selected.
 * Example: four rows, index 1, moveSteps -1 swaps entries 1 and 0 and selects row 0; index 3 with
 * +1 gives 4, which is not less than 4, so nothing happens.
 */
public void moveItemUpOrDown(int moveSteps)
{
	int index = _plugInListManagerTable.getSelectedRow();
	
	if (index >= 0)
	{
		// Moves past either end are ignored without feedback.
		if (index + moveSteps >= _model.getRowCount() || index + moveSteps < 0) return;
		
		ReferencedTemplateParameters selectedTempParameter = (ReferencedTemplateParameters) getParameters().getReferencedTemplateParameters().get(index);
		
		getParameters().getReferencedTemplateParameters().set(index, ((ReferencedTemplateParameters) getParameters().getReferencedTemplateParameters().get(index + moveSteps)));
		getParameters().getReferencedTemplateParameters().set(index + moveSteps, selectedTempParameter);
		getCentralEngine().getReferenceHandler().synchronizeMapsWithReferenceList();
        addToUndoStack();
               
		//Make sure selected item remains selected.
		TableTools.selectRowAndScrollToIt(_plugInListManagerTable, index + moveSteps);
		refreshTable();
        reactToUserSelectedPlugIn();
		fireUpdateCentralEngine(false);
        fireUpdateCurrentStatusPanel();
        fireUpdateFullDisplay();
	}
}

/**
 * Source and displayRowIndex are ignored; whatever row is currently selected is removed.
 */
public void processDeleteAction(Object source, int displayRowIndex)
{
	removeSelectedPlugIn();
}

/**
 * Buttons are told apart by identity of the event source; other sources do nothing.
 */
public void actionPerformed(ActionEvent arg0)
{
	if (arg0.getSource() == _addNewPlugInButton)
	{
		createNewPlugIn();		
	}
  else if (arg0.getSource() == _downButton) {
    moveItemUpOrDown(1);
  }
  else if (arg0.getSource() == _upButton) {
    moveItemUpOrDown(-1);
  }
	
}

public void valueChanged(ListSelectionEvent arg0)
{
	// Skips intermediate events while a selection is still adjusting, so the editor is rebuilt
	// once per final selection.
	if (arg0.getValueIsAdjusting() == false) 
	{
		reactToUserSelectedPlugIn();
		updateEnablednessOfUpAndDownButtons();
	}		
}

/**
 * Called by the loader panels registered in updateDisplayedPanelToBeForSelectedParameters when
 * their parameters change; the undo entry is recorded after listeners have been updated.
 */
public void parameterChanged(GeneralPlugInParameters parameters)
{
	getCentralEngine().getReferenceHandler().synchronizeMapsWithReferenceList();
	refreshTable();	
	fireUpdateCentralEngine(false);	
    fireUpdateCurrentStatusPanel();
    fireUpdateFullDisplay();

	addToUndoStack();

}


/**
 * No work is needed when this tab is entered.
 */
public void reactToEntry()
{
	
}

/**
 * No work is needed when this tab is left.
 */
public void reactToLeaving()
{
	
}

/**
 * Status combines those of every reference in the list through the inherited check.
 */
public Boolean getStatusOfManagedPlugIns()
{
	return checkListOfParametersForAnyFalseStatus(getParameters().getReferencedTemplateParameters());
}


/**
 * This pane supplies no name for a calculate button.
 */
public String getCalculateTimeSeriesButtonName()
{
	return null;
}


/**
 * Argument changes are handled by rebuilding the table and the selected editor.
 */
public void argumentsChanged()
{
	makePanelReflectParameters();
}


/**
 * Throws "No reference selected." both when no row is selected and when the selected reference has
 * an empty template id. Otherwise it loads the reference, builds its chart engine, stores that
 * engine through setChartEngine and returns the chart panel. Each checked failure is rethrown with
 * its own message prefix; only a data-source failure also marks the reference's last use as
 * failed.
 */
public JPanel constructCurrentStatusPanel(boolean showTable) throws ParametersPanelTabbedPaneException
{
	// Short-circuit order matters: _activePanel is only inspected once a row is known to be
	// selected.
	if (_plugInListManagerTable.getSelectedRow() >= 0 && _activePanel.getParameters().getTemplateId().length() != 0)
	{
		try {
			getCentralEngine().getReferenceHandler().loadReferencedProduct(_activePanel.getParameters());
			ChartEngine chartEngine = getCentralEngine().getReferenceHandler().buildReferencedTemplateEngine(_activePanel.getParameters());
			setChartEngine(chartEngine);
			JPanel panel = ChartToolsAndConstants.createPanelForChartAndEngine(chartEngine.buildChart(), chartEngine, showTable);
			
			return panel;
		} catch (ReferencedTemplateLoaderException e) {
			throw new ParametersPanelTabbedPaneException("Cannot compute references:\n" + e.getMessage());
		} catch (GenericXMLReadingHandlerException e) {
			throw new ParametersPanelTabbedPaneException("Unable to read in XML for reference:\n" + e.getMessage());
		} catch (ChartEngineException e) {
		 	throw new ParametersPanelTabbedPaneException("Unable to build chart displaying referenced template:\n" + e.getMessage());
		} catch (XYChartDataSourceException e) {
		 	_activePanel.getParameters().setStatusOfLastAttemptToUseParameters(false);
			throw new ParametersPanelTabbedPaneException("Unable to build data source for referenced status panel:\n" + e.getMessage());
		}
				
	}
	else
	{
		throw new ParametersPanelTabbedPaneException("No reference selected.");
	}
}


/**
 * Table first, then the lower editor, so the editor matches the current selection.
 */
public void makePanelReflectParameters()
{
	refreshTable();
	updateDisplayedPanelToBeForSelectedParameters();
}

/**
 * The status is the selected row as an Integer, -1 when none; resetPaneStatus casts it back.
 */
public Object getPaneStatus() {
    return _plugInListManagerTable.getSelectedRow();
}

/**
 * Restores the list from baseParameters in place (clear then addAll on the same list), updates the
 * engine, rebuilds the display, then reselects the saved row only if it still exists. Example:
 * saved index 5 with three entries restored leaves nothing selected.
 */
public void resetPaneStatus(GraphicsGeneratorProductParameters baseParameters, Object paneStatusInformation) {
    Integer selectedPlugInIndex = (Integer) paneStatusInformation;
    
    // Cleared first so the old selection cannot index into the list while it is being replaced.
    _plugInListManagerTable.clearSelection();
    
    getParameters().getReferencedTemplateParameters().clear();
    getParameters().getReferencedTemplateParameters().addAll(baseParameters.getTemplateParameters().getReferencedTemplateParameters());
    
    fireUpdateCentralEngine(false);    
    makePanelReflectParameters();    
    
   if ((selectedPlugInIndex.intValue() >= 0) &&
	   (selectedPlugInIndex.intValue() < getParameters().getReferencedTemplateParameters().size())) {
    	TableTools.selectRowAndScrollToIt(_plugInListManagerTable, selectedPlugInIndex);
  }
    
    
    fireUpdateCurrentStatusPanel();
    fireUpdateFullDisplay();
}

  /**
   * Manual test harness: reads product parameters from a test XML file, builds an engine and shows
   * this panel in a 600x500 frame; read and engine failures are only printed.
   */
  public static void main(String[] args) {
    GraphicsGeneratorProductParameters params = new GraphicsGeneratorProductParameters();
    GenericXMLReadingHandler reader = new GenericXMLReadingHandler(params);
    try {
      reader.readXMLFromFile(new File("testdata/graphicsGenerator/params5.xml"));
    }
    catch (Exception e) {
      System.out.println("Unexpected exception " + e.getClass().getName() + ": " + e.getMessage());
    }

    GraphGenArgumentsProcessor argProc = new GraphGenArgumentsProcessor(new UniqueGenericParameterList(), new ProductSpecificArguments(), null);
    GraphicsGeneratorEngine engine = null;
	try {
		engine = new GraphicsGeneratorEngine(params);
	} catch (GraphicsGeneratorException e) {
		e.printStackTrace();
	}


    ReferencedTemplatePanel argPanel = new ReferencedTemplatePanel(argProc, params.getTemplateParameters(), engine);
    // Each callback prints a line so the order of fired events can be watched on the console.
    argPanel.addParametersPanelTabbedPaneListener(new ParametersPanelTabbedPaneListener() {
      public void updateCentralEngine(boolean fullUpdate) {
        System.out.println("####>> RupdateCentralEngine...");
      }

      public void updateCurrentStatusPanel() {
        System.out.println("####>> updateCurrentStatusPanel...");
      }

      public void updateFullDisplay() {
        System.out.println("####>> updateFullDisplay...");
      }

      public void processAddToUndoStack(boolean forceIt) {
        System.out.println("####>> addToUndoStack ");
      }
    });

    JFrame frame = new JFrame();
    frame.setSize(new Dimension(600, 500));
    frame.setContentPane(argPanel);
    frame.setVisible(true);
  }

}
