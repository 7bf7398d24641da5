package ohd.hseb.graphgen.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import ohd.hseb.graphgen.GraphGenConductor;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.prodmgr.ProductDBManager;
import ohd.hseb.graphgen.prodmgr.ProductDBManagerException;
import ohd.hseb.graphgen.prodmgr.ProductDBManagerListener;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

/**
 * Toolbar for the product being edited: holds the current product and parameters plus a cloned
 * snapshot of the last saved or loaded state, which is compared against to detect unsaved changes.
 */
public class ProductInformationToolBarPanel extends JPanel implements
		ActionListener, ProductDBManagerListener {

	private static final long serialVersionUID = 1L;

	/* Underlying data */
	private ProductInfo _currentProduct = null;
	private GraphicsGeneratorProductParameters _currentParameters = null;
	private GraphicsGeneratorProductParameters _originalParameters = null;
	private final Component _parent;

	/* Display members */
	private JTextField _productIdentifierField = null;

	private final JButton _saveToSegmentButton = HSwingFactory
			.createJButtonWithIcon("hefsIcons/chartSave.png",
					"Save as Product", this);

	private final JButton _saveTemplateButton = HSwingFactory
			.createJButtonWithIcon("hefsIcons/chartSaveTemp.png",
					"Save as Template", this);

	private final JButton _loadButton = HSwingFactory.createJButtonWithIcon(
			"hefsIcons/chartLoad.png", "Load Product or Template", this);

	private final JButton _newButton = HSwingFactory.createJButtonWithIcon(
			"hefsIcons/chartNew.png", "New", this);

	/* Listeners */
	private final List<ProductInformationToolBarPanelListener> _listeners = new ArrayList<ProductInformationToolBarPanelListener>();

	public ProductInformationToolBarPanel(Component parent) {
		_parent = parent;
		createDisplay();
	}

	/**
	 * Takes parameters supplied from outside and starts a fresh product under their identifier.
	 * The snapshot is not touched, so change detection follows copyOriginalParametersFromCurrent.
	 */
	public void setupPanelForExternallyProvidedParameters(
			GraphicsGeneratorProductParameters parameters) {
		// Has to run before the product id is set, because it replaces _currentProduct with a new
		// object.
		initializeProduct();
		_currentParameters = parameters;
		_currentProduct.setProductId(parameters.getProductIdentifier());
		updateDisplayToMatchParameters();
	}

	private void initializeProduct() {
		_currentProduct = new ProductInfo();
		String segmentId = GraphGenFewsPiServiceProvider.getActiveSegmentId();
		// The segment is filled in only when an active segment is known; otherwise the new product
		// keeps its default.
		if (segmentId != null)
			_currentProduct.setSegmentId(segmentId);
	}

	/**
	 * Copies the segment and id into the existing product object instead of replacing it. Both
	 * _currentProduct and _currentParameters must already be set.
	 */
	public void setNewProductInfo(ProductInfo newProduct) {
		_currentProduct.setSegmentId(newProduct.getSegmentId());
		_currentProduct.setProductId(newProduct.getProductId());
		_currentParameters.setProductIdentifier(_currentProduct.getProductId());
		updateDisplayToMatchParameters();
	}

	private void updateDisplayToMatchParameters() {
		_productIdentifierField.setText(_currentParameters
				.getProductIdentifier());
	}

	/**
	 * Adding these components to the toolbar takes them out of this panel, since a Swing component
	 * has only one parent.
	 */
	public void addComponentsToToolBar(JToolBar toolBar) {
		JPanel idPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		idPanel.add(HSwingFactory.createJLabel("ID:", null, null));
		idPanel.add(_productIdentifierField);
		// Capping maximum size at preferred size keeps the toolbar layout from stretching the
		// field and its panel.
		_productIdentifierField
				.setMaximumSize(_productIdentifierField.getPreferredSize());
		idPanel.setMaximumSize(idPanel.getPreferredSize());
		toolBar.add(_newButton);
		toolBar.add(_loadButton);
		toolBar.add(idPanel);
		toolBar.add(_saveTemplateButton);
		toolBar.add(_saveToSegmentButton);

		// Alpha 0 makes the toolbar background fully transparent.
		Color c = new Color(0, 0, 0, 0);
		toolBar.setBackground(c);
	}

	private void createDisplay() {
		_productIdentifierField = HSwingFactory.createJTextField("", null, 20);
		_productIdentifierField.setEditable(false);
		// The New button is not added here; it appears only through addComponentsToToolBar.
		JPanel productIdSubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		productIdSubPanel.add(_loadButton);
		productIdSubPanel.add(HSwingFactory.createJLabel("ID:", null, null));
		productIdSubPanel.add(_productIdentifierField);
		productIdSubPanel.add(_saveTemplateButton);
		productIdSubPanel.add(_saveToSegmentButton);

		setLayout(new BorderLayout());
		add(productIdSubPanel, BorderLayout.CENTER);
	}

	private void loadProductUsingProductDBManager() {
		GraphGenConductor.displayGlobalProductDBManager(this, this, "Open");
	}

	/**
	 * Saves without showing a dialog and does nothing if no manager is available. The snapshot is
	 * refreshed only after the save returns, so a thrown exception leaves the product still marked
	 * as changed.
	 */
	public void saveCurrentlyViewedProductWithoutChanges()
			throws ProductDBManagerException {
		ProductDBManager mgr = GraphGenConductor
				.retrieveGlobalProductDBManager(this);
		if (mgr != null) {
			mgr.saveOrUpdateProduct(_currentProduct, _currentParameters);
			copyOriginalParametersFromCurrent();
			fireReactToProductSaved();
		}
	}

	/**
	 * Returns false when the user picks Cancel, closes the dialog without a choice, or picks Yes
	 * and the save fails or is cancelled. No, or Yes with a save, lets the caller go on. With no
	 * unsaved changes, no dialog is shown.
	 */
	public boolean checkForChangesAndPromptUserForSave(
			Component parentComponent, String message, boolean allowForCancel) {
		if (hasProductBeenChanged()) {
			// Check for changes
			int options = JOptionPane.YES_NO_CANCEL_OPTION;
			// Without Cancel the user must choose Yes or No.
			if (allowForCancel == false)
				options = JOptionPane.YES_NO_OPTION;
			int result = JOptionPane.showConfirmDialog(GraphGenConductor.GLOBAL_CONDUCTOR.getRegisteredEditor(), message
					+ "\nSave changes to current product?", "Save Changes?",
					options);
			if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
				// Get out of here!
				return false;
			} else if (result == JOptionPane.YES_OPTION) {
				// Invoke save
				return processSaveProductOrTemplate(false, false);
			}
			return true;
		} else
			return true;
	}

	/**
	 * Always false until a snapshot has been taken.
	 */
	public boolean hasProductBeenChanged() {
		return ((_originalParameters != null) && (_currentParameters
				.equals(_originalParameters) == false));
	}

	/* Listener stuff */
	public void addListener(ProductInformationToolBarPanelListener listener) {
		_listeners.add(listener);
	}

	public void removeIdentifierAndReferencePanelListener(
			ProductInformationToolBarPanelListener listener) {
		_listeners.remove(listener);
	}

	private void fireReactToProductLoaded() {
		for (int i = 0; i < _listeners.size(); i++)
			_listeners.get(i).reactToProductLoaded();
	}

	private void fireReactToProductSaved() {
		for (int i = 0; i < _listeners.size(); i++)
			_listeners.get(i).reactToProductSaved();
	}

	/**
	 * asTemplate chooses a template or a product save. reactToSave makes the returned info the
	 * current product and resets the snapshot. A null result from the dialog leaves everything
	 * unchanged, with no message.
	 * 
	 * @return false if the save failed or was cancelled, or no manager was available
	 */
	private boolean processSaveProductOrTemplate(boolean asTemplate,
			boolean reactToSave) {
		try {
			// The manager is looked up against the parent component, not this panel.
			ProductDBManager mgr = GraphGenConductor
					.retrieveGlobalProductDBManager(_parent);
			if (mgr == null)
				return false;

			/* We will save out either a template or a "real" product */
			ProductInfo infoSaved = mgr.displaySaveProductDialog(_parent,
					_currentParameters, _currentProduct, asTemplate);

			if (infoSaved != null) {
				if (reactToSave) {
					_currentProduct = infoSaved;
					copyOriginalParametersFromCurrent();
					fireReactToProductSaved();
					updateDisplayToMatchParameters();
				}

				JOptionPane.showMessageDialog(this,
						"Successfully saved product with product id '"
								+ infoSaved.getProductId() + "'\n"
								+ "and for segment "
								+ infoSaved.getSegmentId() + ".",
						"Save Successful", JOptionPane.INFORMATION_MESSAGE);
			}
			return infoSaved != null;

		} catch (ProductDBManagerException e) {
			JOptionPane
					.showMessageDialog(
							GraphGenConductor.GLOBAL_CONDUCTOR.getRegisteredEditor(),
							"Failed to save product template:\n"
									+ e.getMessage(),
							"Error Saving Template!",
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/* Getter/setters */
	public void copyOriginalParametersFromCurrent() {
		// A clone, so later edits to the current parameters cannot alter the snapshot.
		_originalParameters = (GraphicsGeneratorProductParameters) _currentParameters
				.clone();
	}

	public void setCurrentProduct(ProductInfo prod) {
		_currentProduct = prod;
	}

	public ProductInfo getCurrentProduct() {
		return _currentProduct;
	}

	public GraphicsGeneratorProductParameters getCurrentParameters() {
		return _currentParameters;
	}

	public GraphicsGeneratorProductParameters getOriginalParameters() {
		return _originalParameters;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == _loadButton)
			loadProductUsingProductDBManager();
		else if (arg0.getSource() == _newButton) {
			// Cancel in the prompt aborts creating the new product.
			if (!checkForChangesAndPromptUserForSave(this,
					"New product will be created.", true))
				return;
			_currentParameters = new GraphicsGeneratorProductParameters(); // Default
																			// parameters
			initializeProduct();
			updateDisplayToMatchParameters();
			fireReactToProductLoaded();
		} else if ((arg0.getSource() == _saveTemplateButton)
				|| (arg0.getSource() == _saveToSegmentButton)) {
			// The source decides the kind of save: the template button saves a template, the other
			// button a product.
			processSaveProductOrTemplate(arg0.getSource() == _saveTemplateButton, true);
		}
	}

	/**
	 * Called when a product is chosen in the manager. The prompt text depends on whether the same
	 * product (same key) is being reloaded or a different one loaded. Cancel keeps the current
	 * state.
	 */
	@Override
	public void reactToProductOpened(ProductDBManager source,
			ProductInfo productInfo) {
		/*
		 * Check to see if the already open dataset, if any, needs to be
		 * replaced
		 */
		if (productInfo.isSameKey(_currentProduct) == true) {
			/* Make sure data change is ok */
			if (checkForChangesAndPromptUserForSave(null,
					"Current product will be reloaded.", true) == false)
				return;
		} else {
			if (checkForChangesAndPromptUserForSave(null,
					"New product will be loaded.", true) == false)
				return;
		}

		// Busy cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Parameters are retrieved before the product is replaced, so a failed load leaves
			// both the current product and parameters as they were.
			_currentParameters = productInfo.retrieveParameters();
			_currentProduct = productInfo;

			// Update the display string
			_productIdentifierField.setText(_currentProduct.getProductId());

			// Listeners are told only after both fields hold the new product.
			fireReactToProductLoaded();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(
							GraphGenConductor.GLOBAL_CONDUCTOR.getRegisteredEditor(),
							"Failed to load product parameters from database.",
							"Error Loading Product!",
							JOptionPane.ERROR_MESSAGE);
		} finally {
			// Always restore the default cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Runs on success and failure alike, so the wait cursor is never left in place.
			_parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Manual check: reads a test parameters file, compares its toString dump with the expected
	 * text, then shows the panel in a frame.
	 */
	public static void main(String[] args) {
		/* Make sure the xml test file reads in as expected */
		GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();
		GenericXMLReadingHandler reader = new GenericXMLReadingHandler(
				parameters);
		try {
			reader.readXMLFromFile(new File(
					"testdata/graphicsGeneratorProductParameters/params.default.xml"));

			String expectedString = "GraphicsGeneratorParameters: xmlTagName = 'graphicsGeneratorParameters'; productIdentifier = 'TEST1Product'; referencedProductIdentifier = ''; inputSeriesProviderParameters List = {[InputSeriesProviderParameters: providerClassName = 'PiTimeSeries'; xmlTag = 'inputSeriesProviderParameters'; [GenericParameter: name = 'timeSeriesXMLFile'; value = 'testdata/inputSeriesProvider/inputs.default.xml'.].]; }; chartSeriesParameters List = {[ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = TESTING Ensemble; memberIndex0 = 1; memberIndex1 = 1975.]; }; aggregatorParameters List = {[TimeSeriesAggregatorParameters: xmlTagName = 'aggregatorParameters'; aggregatorClassName = Mean; startDate = 2009-01-10 12:00:00 GMT; endDate = 2009-01-15 12:00:00 GMT; timeStepUnit = hour; timeStepMultiplier = 6.]; }; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = 'Quantiles'; xmlTag = 'calculatorParameters'; [GenericParameter: name = 'probability'; value = '0.25'.][GenericParameter: name = 'probability'; value = '0.50'.][GenericParameter: name = 'probability'; value = '0.75'.].}.]; [ChartSeriesParameters: xmlTagName = 'chartSeriesParameters'; tsSelectionParameters List = {[TimeSeriesSelectionParameters: xmlTagName = 'timeSeriesSelection'; locationId = XXXXX; parameterId = QINE; qualifierId0 = MEME; ensembleId = .]; }; aggregatorParameters List = {}; calculatorParameters = {ChartSeriesCalculatorParameters: calculatorName = ''; xmlTag = 'calculatorParameters'; .}.]; }.";
			// Any difference, even in formatting, only prints a message.
			if (!expectedString.equals(reader.getTopXMLReader().toString())) {
				System.out
						.println("Parameters string dumps are not equal.");
				System.out
						.println("Did the parameters XML file being read in get changed?");
			}

		} catch (Exception e) {
			System.out.println("Unexpected exception " + e.getClass().getName()
					+ ": " + e.getMessage());
		}

		/* Create the panel and display it */
		JFrame frame = new JFrame();
		ProductInformationToolBarPanel panel = new ProductInformationToolBarPanel(
				frame);
		frame.setSize(new Dimension(600, 300));
		frame.setContentPane(panel);
		frame.setVisible(true);
	}
}
