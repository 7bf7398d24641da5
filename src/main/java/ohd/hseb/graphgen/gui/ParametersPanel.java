/*
 * Provides a Swing editor for one graphics-generator product, laid out as five tabs (templates,
 * input series, chart series, appearance, output), a modal global-arguments dialog, and a
 * Back/Run/Next and Undo/Redo button bar. Loading product parameters first builds a central
 * engine. Only if that succeeds are the parameters, arguments processor and tab panes replaced,
 * the engine fully prepared, listeners refreshed and the undo stack rooted at that state. All
 * panes share the same engine, arguments processor and template parameters, and call back through
 * the tabbed-pane listener methods to update the engine, refresh displays or record undo points.
 * Each undo entry pairs a parameters copy with the active pane's status and tab index.
 */
package ohd.hseb.graphgen.gui;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.graphgen.appearance.gui.AppearanceModifierPanel;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.arguments.gui.RequiredArgumentsPanel;
import ohd.hseb.graphgen.chartseries.gui.ChartSeriesDefinitionPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.core.ReferenceHandler;
import ohd.hseb.graphgen.inputseries.gui.InputSeriesProviderPanel;
import ohd.hseb.graphgen.output.gui.OutputGeneratorPanel;
import ohd.hseb.graphgen.references.gui.ReferencedTemplatePanel;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.util.misc.HStopWatch;

import org.apache.log4j.Logger;

/**
 * Receives button clicks as an ActionListener and tab switches as a ChangeListener, and receives
 * engine, display and undo requests from its own tab panes through
 * ParametersPanelTabbedPaneListener.
 */
public class ParametersPanel extends JPanel implements ActionListener, ChangeListener, ParametersPanelTabbedPaneListener {
	private static final long serialVersionUID = 1L;

	private final static Logger LOG = Logger.getLogger(ParametersPanel.class);
	
	/**
	 * The product being edited; it is replaced only after a new engine for it has been built
	 * without error.
	 */
	private GraphicsGeneratorProductParameters _productParameters = null;

	/**
	 * Taken from the product parameters; the template, input series, chart series, appearance and
	 * arguments panes are all built on this same object.
	 */
	private ProductTemplateParameters _managedTemplateParameters = null;

	/**
	 * Obtained from the central engine and also set on the chart drawing parameters, so both share
	 * one set of arguments.
	 */
	private GraphGenArgumentsProcessor _argumentsProcessor = null;
	
	/**
	 * Stays null if the very first engine build fails, because the constructor then returns before
	 * any display is created.
	 */
	private GraphicsGeneratorEngine _centralEngine = null;

	private final JTabbedPane _tabbedPanel = new JTabbedPane();

	private final JButton _backButton = HSwingFactory.createJButtonWithIcon(
			"hefsIcons/navigate_left.png", "Back", this);

	private final JButton _nextButton = HSwingFactory.createJButtonWithIcon(
			"hefsIcons/navigate_right.png", "Next", this);

	private final JButton _runButton = HSwingFactory.createJButton("Run", null, this);

	private final JButton _undoButton = HSwingFactory.createJButtonWithIcon("hefsIcons/undo.png", "Undo", this);

	private final JButton _redoButton = HSwingFactory.createJButtonWithIcon("hefsIcons/redo.png", "Redo", this);

	private InputSeriesProviderPanel _inputSeriesProviderPanel = null;

	private ChartSeriesDefinitionPanel _chartSeriesDefPanel = null;

	private AppearanceModifierPanel _appearanceModifierPanel = null;

	private OutputGeneratorPanel _outputGeneratorPanel = null;

	private ReferencedTemplatePanel _referencedTemplatePanel = null;

	private RequiredArgumentsPanel _customizeGlobalArgumentsPanel = null;

	/**
	 * Position of the pane treated as active; getActivePanel reads the tab component at this
	 * index, so it must stay between 0 and the tab count minus one.
	 */
	private int _activeTabIndex = 0;

	private final UndoStackManager _undoStackManager = new UndoStackManager();

	/**
	 * If the engine cannot be built, no components are added and every field except the final ones
	 * keeps its null or zero value.
	 */
	public ParametersPanel(GraphicsGeneratorProductParameters productParameters) {
		setProductParametersAndUpdateDisplay(productParameters);
	}

	/**
	 * The order matters: the engine comes first, fields are assigned from it, the tabs are built
	 * on those fields, then the engine is prepared, displays are refreshed and the undo root is
	 * captured.
	 */
	public void setProductParametersAndUpdateDisplay(GraphicsGeneratorProductParameters productParameters) {
		try {
			GraphicsGeneratorEngine newCentralEngine = new GraphicsGeneratorEngine(productParameters);
			// Only make this assignment if we successfully built the central
			// engine
			_centralEngine = newCentralEngine;
		} catch (GraphicsGeneratorException e) {
			// Returning here before any field is touched leaves any previously loaded product,
			// engine and tabs in place.
			LOG.error("Central engine for Graphics Generator Editor failed to initialize: " + e.getMessage());
			return;
		}
		_productParameters = productParameters;
		_argumentsProcessor = _centralEngine.getArgumentsProcessor();

		_managedTemplateParameters = productParameters.getTemplateParameters();
		_managedTemplateParameters.getChartDrawingParameters().setArguments(_argumentsProcessor);

		// A fresh model starts with no selection, matching the reset of _activeTabIndex to 0;
		// JTabbedPane then selects the first tab when tabs are added.
		_tabbedPanel.setModel(new DefaultSingleSelectionModel());

		_activeTabIndex = 0;

		// Must follow the assignments above because every pane is constructed from the new
		// processor, template parameters and engine.
		createDisplay();

		updateCentralEngine(true); // true = force a full prepare (everything
									// must be recreated from the definition
									// files as well)
		
		fireRefreshCurrentStatusDisplay();
		// Runs after the engine is prepared so listeners draw the new chart; both fire methods
		// also refresh the tab status icons.
		fireRefreshFullChart();
		// Captured last, so the undo root holds the fully prepared state with tab 0 active.
		setupUndoStack();
	}

	/**
	 * The tabs take all spare space (row 0, weights 1.0 and 1.0), and the button bar sits in row 1
	 * with no vertical weight, so it keeps its natural height.
	 */
	private void createDisplay() {
		createTabbedPanel();

		JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		leftButtonPanel.add(_backButton);
		leftButtonPanel.add(_runButton);
		leftButtonPanel.add(_nextButton);

		JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		rightButtonPanel.add(_undoButton);
		rightButtonPanel.add(_redoButton);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
		buttonPanel.add(new BufferJPanel(), BorderLayout.CENTER); // Doing this
																	// to make
																	// the right
																	// button
																	// panel
																	// justify
																	// to the
																	// right
		buttonPanel.add(rightButtonPanel, BorderLayout.EAST);
		JPanel topPanel = new JPanel(new GridBagLayout());

		topPanel.add(_tabbedPanel, SwingTools.returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		topPanel.add(buttonPanel, SwingTools.returnGridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Clearing first lets this run again each time new product parameters are loaded without
		// stacking old layouts.
		this.removeAll();
		this.setLayout(new BorderLayout());
		this.add(topPanel, BorderLayout.CENTER);
		// Sets the Back, Next and Run buttons for the starting tab.
		reactToActivePanelChange();
	}

	/**
	 * The change listener is detached while tabs are removed and added, so those selection changes
	 * never reach stateChanged and never call leave or entry hooks on old or half-built panes.
	 */
	private void createTabbedPanel() {
		_tabbedPanel.removeChangeListener(this);

		_tabbedPanel.removeAll();

		// Each pane gets this panel as its listener and the shared engine, so its edits can
		// trigger engine updates and undo recording here.
		_inputSeriesProviderPanel = new InputSeriesProviderPanel(_argumentsProcessor, _managedTemplateParameters);
		_inputSeriesProviderPanel.addParametersPanelTabbedPaneListener(this);
		_inputSeriesProviderPanel.setCentralEngine(_centralEngine);

		_chartSeriesDefPanel = new ChartSeriesDefinitionPanel(_argumentsProcessor, _managedTemplateParameters);
		_chartSeriesDefPanel.addParametersPanelTabbedPaneListener(this);
		_chartSeriesDefPanel.setCentralEngine(_centralEngine);

		_appearanceModifierPanel = new AppearanceModifierPanel(_argumentsProcessor, _managedTemplateParameters);
		_appearanceModifierPanel.addParametersPanelTabbedPaneListener(this);
		_appearanceModifierPanel.setCentralEngine(_centralEngine);

		_outputGeneratorPanel = new OutputGeneratorPanel(_argumentsProcessor, _productParameters);
		_outputGeneratorPanel.addParametersPanelTabbedPaneListener(this);
		_outputGeneratorPanel.setCentralEngine(_centralEngine);

		// This pane receives the engine through its constructor instead of through
		// setCentralEngine.
		_referencedTemplatePanel = new ReferencedTemplatePanel(_argumentsProcessor,
				_managedTemplateParameters, _centralEngine);
		_referencedTemplatePanel.addParametersPanelTabbedPaneListener(this);

		// Built like the others but never added as a tab; showCustomizeGlobalArgumentsDialog shows
		// it in a dialog, and the 500 by 400 size sets that dialog's content size.
		_customizeGlobalArgumentsPanel = new RequiredArgumentsPanel(_argumentsProcessor,
				_managedTemplateParameters);
		_customizeGlobalArgumentsPanel.addParametersPanelTabbedPaneListener(this);
		_customizeGlobalArgumentsPanel.setPreferredSize(new Dimension(500, 400));
		_customizeGlobalArgumentsPanel.setCentralEngine(_centralEngine);

		
		// The order fixes tab indices 0 to 4, which checkStatusOfAllTabbedPanesAndUpdateGUI uses
		// directly; reordering tabs requires matching changes there.
		_tabbedPanel.addTab("Templates", _referencedTemplatePanel);
		_tabbedPanel.addTab("Input Series", _inputSeriesProviderPanel);
		_tabbedPanel.addTab("Chart Series", _chartSeriesDefPanel);
		_tabbedPanel.addTab("Appearance", _appearanceModifierPanel);
		_tabbedPanel.addTab("Output", _outputGeneratorPanel);
		
		// Re-attached only after all five tabs exist, so later user selections go through
		// stateChanged.
		_tabbedPanel.addChangeListener(this);

		// The undo manager enables and disables these two buttons via
		// determineComponentEnabledness.
		_undoStackManager.setAssociatedUndoComponent(_undoButton);
		_undoStackManager.setAssociatedRedoComponent(_redoButton);
	}

	/**
	 * Returns the list of global arguments the engine uses that the processor reports as
	 * unspecified, not a boolean.
	 */
	public UniqueGenericParameterList areAllUsedArgumentsSpecified() {
		return _argumentsProcessor.buildListOfUnspecifiedArguments(_centralEngine
				.buildListOfUsedGlobalArguments());
	}

	public void showCustomizeGlobalArgumentsDialog() {

		// First figure out the product identifier
		String productId = _productParameters.getProductIdentifier();
		// Gives the dialog title a fallback when the product has no identifier.
		if (Strings.isNullOrEmpty(productId)) {
			productId = "<unnamed product>";
		}

		// Next clone the original set of arguments so changes can be detected
		UniqueGenericParameterList originalArgs = (UniqueGenericParameterList) _argumentsProcessor
				.getArguments().clone();

		// Next, display the dialog
		_customizeGlobalArgumentsPanel.setUsedArguments(_centralEngine.buildListOfUsedGlobalArguments());
		// The modal dialog blocks until it is closed. The clone taken above is what lets edits
		// made through the panel be detected afterward.
		JOptionPane.showMessageDialog(this, _customizeGlobalArgumentsPanel,
				"Customize Arguments for " + productId, JOptionPane.INFORMATION_MESSAGE);

		// Runs before the comparison below, so anything the panel applies when it is left is
		// included in the arguments compared.
		_customizeGlobalArgumentsPanel.reactToLeaving();

		// Finally, check to see if any changes were made and if so, refresh
		// display components accordingly
		if (!originalArgs.equals(_argumentsProcessor.getArguments())) {
			// On a change, the product reacts, the reference pane redraws from parameters, and
			// cached input data is dropped so series reload with the new argument values.
			_productParameters.reactToArgumentsChanged();
			_referencedTemplatePanel.makePanelReflectParameters();
			_inputSeriesProviderPanel.clearDataManagerToForceReload();
			
			// fireArgumentsChanged already updates the icons through reactToArgumentsChanged, so
			// this call repeats that step.
			fireArgumentsChanged();
			checkStatusOfAllTabbedPanesAndUpdateGUI();
		}
	}

	/**
	 * With five tabs, index 0 disables Back and index 4 disables Next. Run is shown only when the
	 * active pane supplies a button name, and that name becomes its label.
	 */
	private void reactToActivePanelChange() {
		_backButton.setEnabled(true);
		_nextButton.setEnabled(true);

		if (_activeTabIndex == 0) {
			_backButton.setEnabled(false);
		}

		if (_activeTabIndex == _tabbedPanel.getTabCount() - 1) {
			_nextButton.setEnabled(false);
		}

		if (getActivePanel().getCalculateTimeSeriesButtonName() == null) {
			_runButton.setVisible(false);
		} else {
			_runButton.setText(getActivePanel().getCalculateTimeSeriesButtonName());
			_runButton.setVisible(true);
		}
	}

	/**
	 * With buildFromScratch true, argument recordings and the engine's memory are cleared first,
	 * so the prepared chart reflects only the arguments actually used and reloads anything read
	 * from disk or online.
	 */
	public GraphicsGeneratorEngine prepareEngineAndChart(boolean buildFromScratch)
			throws GraphicsGeneratorException {

		// Clear out the internal stuff in the argument processor and central
		// engine to force it to recreate things from scratch.

		if (buildFromScratch) {

			// 1) Clear out the argument recordings so we know exactly what
			// arguments were used
			
			_argumentsProcessor.clearRecording();

			// 2) Clear out central engine to force recreation of any items
			// loaded from disk/online
			_centralEngine.clearMemoryToForceReconstruct();
		}

		// The chart is prepared before the JFreeChart is built, and the same flag is passed on to
		// the build.
		_centralEngine.prepareChart();

		_centralEngine.buildJFreeChart(buildFromScratch);

		return _centralEngine;
	}

	public TimeSeriesArrays getAllLoadedInputTimeSeries() throws ParametersPanelTabbedPaneException {
		return _centralEngine.getInputHandler().getAllInputTimeSeries();
	}

	public void clearReferenceMemory() {
		_referencedTemplatePanel.clearReferenceMemory();
	}

	public void updateReferencePanelDisplay() {
		_referencedTemplatePanel.makePanelReflectParameters();
	}

	/**
	 * Passed to the appearance pane each time it becomes active.
	 */
	private ReferenceHandler getReferenceHandler() {
		return _centralEngine.getReferenceHandler();
	}

	/**
	 * The cast holds for every tab added in createTabbedPanel, since each of the five panes is
	 * used as a ParametersPanelTabbedPane.
	 */
	private ParametersPanelTabbedPane getActivePanel() {
		return (ParametersPanelTabbedPane) _tabbedPanel.getComponentAt(_activeTabIndex);
	}

	public ChartEngine getActivePanelChartEngine() {
		return getActivePanel().getChartEngine();
	}

	public GraphicsGeneratorEngine getCentralEngine() {
		return _centralEngine;
	}

	public GraphGenArgumentsProcessor getArgumentsProcessor() {
		return _argumentsProcessor;
	}

	/**
	 * Icon indices 0 to 4 match the order in which tabs are added in createTabbedPanel.
	 */
	public void checkStatusOfAllTabbedPanesAndUpdateGUI() {
		_tabbedPanel.setIconAt(0,
				TableTools.createStatusIcon(_referencedTemplatePanel.getStatusOfManagedPlugIns()));
		_tabbedPanel.setIconAt(1,
				TableTools.createStatusIcon(_inputSeriesProviderPanel.getStatusOfManagedPlugIns()));
		_tabbedPanel.setIconAt(2,
				TableTools.createStatusIcon(_chartSeriesDefPanel.getStatusOfManagedPlugIns()));
		_tabbedPanel.setIconAt(3,
				TableTools.createStatusIcon(_appearanceModifierPanel.getStatusOfManagedPlugIns()));
		_tabbedPanel.setIconAt(4, TableTools.createStatusIcon(_outputGeneratorPanel.getStatusOfManagedPlugIns()));
	}

	
	
	
	/**
	 * Listeners are called in the order they were added. The class shows no way to remove them.
	 */
	private final List<ParametersPanelListener> _listeners = new ArrayList<ParametersPanelListener>();

	public void addParametersPanelListener(ParametersPanelListener listener) {
		_listeners.add(listener);
	}

	/**
	 * Listeners are notified first, then the tab status icons are refreshed.
	 */
	private void fireRefreshFullChart() {
		for (int i = 0; i < _listeners.size(); i++) {
			_listeners.get(i).refreshFullChart();
		}
		
		checkStatusOfAllTabbedPanesAndUpdateGUI();
	}

	private void fireRefreshCurrentStatusDisplay() {
		for (int i = 0; i < _listeners.size(); i++) {
			_listeners.get(i).refreshCurrentStatusDisplay();
		}
		
		checkStatusOfAllTabbedPanesAndUpdateGUI();
	}

	/**
	 * External listeners hear of the change before the panes are told in reactToArgumentsChanged.
	 */
	private void fireArgumentsChanged() {
		for (int i = 0; i < _listeners.size(); i++) {
			_listeners.get(i).argumentsChanged();
		}

		reactToArgumentsChanged();
	}

	
	/**
	 * Builds a two-item list: position 0 holds the active pane's own status and position 1 holds
	 * the tab index boxed as an Integer. The two extract methods below depend on those positions.
	 */
	@SuppressWarnings("unchecked")
	private Object constructUndoPaneStatus() {
		List<Object> statusComponents = new ArrayList<Object>();

		statusComponents.add(getActivePanel().getPaneStatus());
		statusComponents.add(new Integer(_activeTabIndex));

		return statusComponents;
	}

	private Object extractActivePanelPaneStatusFromFullPaneStatus(Object fullPaneStatus) {
		@SuppressWarnings("unchecked")
		List<Object> statusComponents = (List<Object>) fullPaneStatus;

		return statusComponents.get(0);
	}

	private Object extractActiveTabIndexFromFullPaneStatus(Object fullPaneStatus) {
		@SuppressWarnings("unchecked")
		List<Object> statusComponents = (List<Object>) fullPaneStatus;

		return statusComponents.get(1);
	}



	public void addToUndoStack() {
		processAddToUndoStack(false);
	}
	
	/**
	 * Empties both stacks and stores a copy of the current parameters and pane status as the state
	 * that undo returns to.
	 */
	protected void setupUndoStack() {
		_undoStackManager.clear();
		
		_undoStackManager.setRootParametersAsCopy(_productParameters);
		_undoStackManager.setRootStatusInfoList(constructUndoPaneStatus());
	}

	/**
	 * Reads the top undo entry's tab and pane status before popping it. It then selects that tab
	 * and restores the pane from the manager's parameters copy. Stack additions are ignored in
	 * between, so changes caused by the restore are not recorded as new undo entries.
	 */
	private void processUndoRequest() {
		if (!_undoStackManager.doAnyUndoItemsExist()) {
			return;
		}
		int activeTabIndex = (Integer) extractActiveTabIndexFromFullPaneStatus(_undoStackManager.getStatusInfo(true));
		Object activePaneStatus = extractActivePanelPaneStatusFromFullPaneStatus(_undoStackManager
				.getStatusInfo(true));

		_undoStackManager.popOffTopOfUndoStack();

		_undoStackManager.setIgnoreStackAdditions(true);
		_activeTabIndex = activeTabIndex;
		// Selecting a different index fires stateChanged, which runs the pane hooks and refreshes
		// the status display.
		_tabbedPanel.setSelectedIndex(_activeTabIndex);

		getActivePanel().resetPaneStatus(_undoStackManager.getCopyOfParameters(true), activePaneStatus);

		_undoStackManager.setIgnoreStackAdditions(false);

		_undoStackManager.determineComponentEnabledness();
	}

	/**
	 * Mirrors the undo path using the top redo entry. Here additions are ignored before the entry
	 * is read, and the entry is popped only after the pane has been restored.
	 */
	private void processRedoRequest() {
		if (!_undoStackManager.doAnyRedoItemsExist()) {
			return;
		}
		_undoStackManager.setIgnoreStackAdditions(true);

		Integer activeTabIndex = (Integer) extractActiveTabIndexFromFullPaneStatus(_undoStackManager
				.getStatusInfo(false));
		_activeTabIndex = activeTabIndex;
		Object activePaneStatus = extractActivePanelPaneStatusFromFullPaneStatus(_undoStackManager
				.getStatusInfo(false));

		_tabbedPanel.setSelectedIndex(_activeTabIndex);
		getActivePanel().resetPaneStatus(_undoStackManager.getCopyOfParameters(false), activePaneStatus);

		_undoStackManager.setIgnoreStackAdditions(false);
		_undoStackManager.popOffTopOfRedoStack();
		_undoStackManager.determineComponentEnabledness();
	}

	/**
	 * Tells every pane, including the dialog-only arguments pane, that arguments changed, then
	 * refreshes the tab icons.
	 */
	public void reactToArgumentsChanged() {
		_appearanceModifierPanel.argumentsChanged();
		_inputSeriesProviderPanel.argumentsChanged();
		_chartSeriesDefPanel.argumentsChanged();
		_inputSeriesProviderPanel.argumentsChanged();
		_referencedTemplatePanel.argumentsChanged();
		_customizeGlobalArgumentsPanel.argumentsChanged();
		_outputGeneratorPanel.argumentsChanged();

		checkStatusOfAllTabbedPanesAndUpdateGUI();
	}

	public UndoStackManager getUndoStackManager() {
		return _undoStackManager;
	}

	public JPanel getCurrentStatusDisplayPanel(boolean showTable) throws ParametersPanelTabbedPaneException {
		return getActivePanel().constructCurrentStatusPanel(showTable);
	}

	////////////////////////////////////////////////////////////////
	// Implementation of ParametersPanelTabbedPaneListener
	@Override
	public void processAddToUndoStack(boolean forceIt) {
		// Passes the current parameters and the pane-status pair; the manager decides whether a
		// change occurred, and forceIt is passed through. Button enabledness is recomputed after
		// every attempt.
		_undoStackManager.addToUndoStackIfChangeHasOccurred(_productParameters, constructUndoPaneStatus(), forceIt);
		_undoStackManager.determineComponentEnabledness();
	}

	////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////
	// Implementation of ActionListener

	@Override
	public void actionPerformed(ActionEvent event) {
		// Take care of buttons directly associated with the parameters panel
		if (event.getSource() == _backButton) {
			// reactToActivePanelChange disables Back on the first tab and Next on the last, which
			// keeps these indices in range. The selection change then reaches stateChanged, which
			// updates _activeTabIndex.
			_tabbedPanel.setSelectedIndex(_activeTabIndex - 1);
		} else if (event.getSource() == _nextButton) {
			_tabbedPanel.setSelectedIndex(_activeTabIndex + 1);
		} else if (event.getSource() == _runButton) {
			// Run is visible only when the active pane names it, and the pane does the work
			// itself.
			getActivePanel().processRunButton();
		}

		else if (event.getSource() == _undoButton) {
			processUndoRequest();
		} else if (event.getSource() == _redoButton) {
			processRedoRequest();
		}
	}

	
	
	////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////
	// Implementation of ChangeListener
	
	@Override
	public void stateChanged(ChangeEvent event) {
		// A wait cursor is shown during the switch and reset to the default at the end.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The tabbed panel was clicked
		getActivePanel().reactToLeaving();
		// The leave hook must run before this update, because getActivePanel reads _activeTabIndex
		// and would otherwise return the newly selected pane.
		_activeTabIndex = _tabbedPanel.getSelectedIndex();
		
		// The appearance pane gets the engine's current reference handler on every entry, before
		// its entry hook runs.
		if (getActivePanel() == _appearanceModifierPanel){
			_appearanceModifierPanel.setPreloadedReferenceHandler(getReferenceHandler());
		}
		
		
		getActivePanel().reactToEntry();
		updateCurrentStatusPanel();
		
		
		
		// Updates Back, Next and Run for the new tab.
		reactToActivePanelChange();
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
	
	////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////
	// Implementation of ParametersPanelTabbedPaneListener
	@Override
	public void updateCentralEngine(boolean fullUpdate) {
		// Failures are only logged, and the engine keeps whatever state it reached. Elapsed time
		// is logged in milliseconds either way.
		LOG.info("EDITOR: Updating the central engine...");
		
		HStopWatch timer = new HStopWatch();
		timer.start();
		try {
			prepareEngineAndChart(fullUpdate);
		} catch (GraphicsGeneratorException e) {
			LOG.error("EDITOR: Central engine for Graphics Generator Editor failed to update: " + e.getMessage());
		}
		timer.stop();
			
		LOG.info("EDITOR: Done updating the central engine in " + timer.getElapsedMillis() + " msec...");
	}
	

	
	/**
	 * Refreshes listeners' full charts and the tab status icons.
	 */
	@Override
	public void updateFullDisplay(){
		fireRefreshFullChart();
	}
	
	/**
	 * Refreshes listeners' status displays and the tab status icons.
	 */
	@Override
	public void updateCurrentStatusPanel() {
		fireRefreshCurrentStatusDisplay();
	}
	
	
}
