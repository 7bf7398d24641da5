package ohd.hseb.graphgen.prodmgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.utils.GraphGenGeneralTools;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.ExportProductJob;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProviderListener;
import ohd.hseb.graphgen.utils.piservice.ImportProductJob;
import ohd.hseb.graphgen.utils.piservice.ProductAndTemplateSelectionDialog;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.graphgen.utils.piservice.ProductInfoTableModel;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.PaintPreventableJTable;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.hefs.utils.jobs.HJobManager;
import ohd.hseb.hefs.utils.jobs.HJobMonitorDialog;

import org.apache.log4j.Logger;

/**
 * Dialog that lists the preloaded products and templates from the FEWS PI service provider, opens
 * or saves them, and imports, exports or removes them. Listeners registered here are told when a
 * product is opened.
 */
public class ProductDBManager extends JDialog implements ActionListener, GraphGenFewsPiServiceProviderListener, JTableDeleteProcessor
{

	private static final long serialVersionUID = 1L;
	private final static Logger LOG = Logger.getLogger(ProductDBManager.class);
	
	private PaintPreventableJTable _productTable;
	private ProductInfoTableModel  _productModel;
	private PaintPreventableJTable _templateTable;
	private ProductInfoTableModel  _templateModel;
	
	private final JButton _actionButton = HSwingFactory.createJButton("UNSPECIFIED", null, this);
	private final JButton _closeButton = HSwingFactory.createJButton("Close", null, this);
	private final JButton _refreshButton = HSwingFactory.createJButton("Refresh", null, this);
	private final JButton _importButton = HSwingFactory.createJButton("Import", null, this);
	private final JButton _exportButton = HSwingFactory.createJButton("Export", null, this);
	private final JButton _removeButton = HSwingFactory.createJButton("Remove", null, this);
	
	private final HJobManager _jobManager = new HJobManager( this );
	
	private final List<ProductDBManagerListener> _listeners = new ArrayList<ProductDBManagerListener>();
	
	public ProductDBManager() throws ProductDBManagerException
	{
		// Registration comes first so this dialog hears about provider refreshes, saves, deletes
		// and imports. The service check below runs only after the display is built.
		GraphGenFewsPiServiceProvider.addGraphGenFewsPiServiceProviderListener(this);
		createDisplay();
		
		if (GraphGenFewsPiServiceProvider.getDefaultService() == null)
		{
			throw new ProductDBManagerException("Fews PI service cannot be established.  Cannot fully initialize mgr");
		}
	}
	
	private void createDisplay()
	{
		final JPanel rightButtonPanel = new JPanel (new FlowLayout(FlowLayout.CENTER));
		rightButtonPanel.add(_actionButton);
	    rightButtonPanel.add(_closeButton);
		
	    final JPanel leftButtonPanel = new JPanel (new FlowLayout ());
	    leftButtonPanel.add(_refreshButton);
	    leftButtonPanel.add(_removeButton);
	    leftButtonPanel.add(_importButton);
	    leftButtonPanel.add(_exportButton);
	    
	    final JPanel buttonPanel = new JPanel ( new BorderLayout () );
	    
	    buttonPanel.add( leftButtonPanel, BorderLayout.WEST );
	    buttonPanel.add( new BufferJPanel(), BorderLayout.CENTER );
	    buttonPanel.add( rightButtonPanel, BorderLayout.EAST );
	    
		// Both table models take the provider's shared preloaded lists, so a model row index is
		// also an index into those lists.
		_productModel = new ProductInfoTableModel(getAllProductsInfo().getProducts(), true);
		_productTable = new PaintPreventableJTable (_productModel);
		// Row sorting is on, so every selected view row must go through convertRowIndexToModel
		// before it is used as a list index.
		_productTable.setAutoCreateRowSorter(true);
		_productTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());
		_productTable.addMouseListener( new JTableAddDeleteMouseListener(_productTable, this) );
		JScrollPane scrollPane = new JScrollPane (_productTable);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_productTable.setFillsViewportHeight(true);
		_productTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		TitledBorder titledBorder = HSwingFactory.createTitledBorder ( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "List of Products Found", null );
		scrollPane.setBorder(titledBorder);
		
	    _templateModel = new ProductInfoTableModel(getAllProductsInfo().getTemplates(), false);
		_templateTable = new PaintPreventableJTable (_templateModel);
		_templateTable.setAutoCreateRowSorter(true);
		_templateTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());
		_templateTable.addMouseListener( new JTableAddDeleteMouseListener(_templateTable, this) );
		JScrollPane scrollPane2 = new JScrollPane (_templateTable);
		scrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_templateTable.setFillsViewportHeight(true);
		_templateTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	    titledBorder = HSwingFactory.createTitledBorder ( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "List of Templates Found", null );
		scrollPane2.setBorder(titledBorder);
		
		// Templates go in the top pane and products in the bottom one. A resize weight of 0.5
		// splits extra height evenly between them.
		JSplitPane centralPanel = HSwingFactory.createJSPlitPane(JSplitPane.VERTICAL_SPLIT, scrollPane2, scrollPane, true);
		centralPanel.setDividerSize(5);
		centralPanel.setResizeWeight( 0.5 );
		
		initializeColumnWidths();
		
		JPanel contentPanel = new JPanel (new BorderLayout() );
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		contentPanel.add(centralPanel, BorderLayout.CENTER);
		this.setContentPane(contentPanel);
		
		setAlwaysOnTop(true);
		setSize(750, 500);
		this.setTitle("Product and Template Manager");
	}
	
	/**
	 * Column 0 holds the delete button and column 1 the index. The product table is expected to
	 * have at least five columns and the template table at least four. Otherwise getColumn throws.
	 */
	private void initializeColumnWidths()
	{
		TableTools.setColumnFixedWidth( _productTable.getColumnModel().getColumn(0), TableTools.getDeleteButtonFixedWidth() );
		TableTools.setColumnFixedWidth( _productTable.getColumnModel().getColumn(1), TableTools.getIndexColumnFixedWidth() );
		_productTable.getColumnModel().getColumn(2).setPreferredWidth(200);
		_productTable.getColumnModel().getColumn(3).setPreferredWidth(200);
		_productTable.getColumnModel().getColumn(4).setPreferredWidth(500);
		
		TableTools.setColumnFixedWidth( _templateTable.getColumnModel().getColumn(0), TableTools.getDeleteButtonFixedWidth() );
		TableTools.setColumnFixedWidth( _templateTable.getColumnModel().getColumn(1), TableTools.getIndexColumnFixedWidth() );
		_templateTable.getColumnModel().getColumn(2).setPreferredWidth(200);
		_templateTable.getColumnModel().getColumn(3).setPreferredWidth(500);
	}
	
	/**
	 * Returns null if the user cancels. On failure the parameters get their old product identifier
	 * back, and the cause is rethrown carrying only its message.
	 */
	public ProductInfo displaySaveProductDialog (Component parent, GraphicsGeneratorProductParameters parameters, ProductInfo currentProductInfo, boolean templateToBeSaved)
		throws ProductDBManagerException
	{
		ProductAndTemplateSelectionDialog dialog = null;
		
		if (templateToBeSaved)
		{
			dialog = new ProductAndTemplateSelectionDialog(this, _templateModel, currentProductInfo, "Save Template", true, false);
		}
		else
		{
			dialog = new ProductAndTemplateSelectionDialog(this, _productModel, currentProductInfo, "Save Product", false, false);
		}
		
		dialog.setLocationRelativeTo( parent );
		dialog.setVisible(true);
		
		if (dialog.getWasCanceled())
		{
			return null;
		}
		
		ProductInfo infoToSave = new ProductInfo();
		// The product id comes from getSelectedTemplateId for products and templates alike.
		infoToSave.setProductId( dialog.getSelectedTemplateId() );
		infoToSave.setSegmentId( dialog.getSelectedSegmentId() );
		infoToSave.setDescription(dialog.getDescription() );
		
		String oldId = parameters.getProductIdentifier();
		// The identifier is set before saving so the stored parameters carry the id being saved
		// under.
		parameters.setProductIdentifier( infoToSave.getProductId() );
		
		try
		{
			LOG.info( "Saving product to database for segment id '" + infoToSave.getSegmentId() + "' and product id '" + infoToSave.getProductId() + "'..." );
			saveOrUpdateProduct (infoToSave, parameters);
			
			redrawTables();
			LOG.info( "Successfully saved product." );
			
			return infoToSave;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LOG.info ( "Failed to save product, recovering previous product information.");
			parameters.setProductIdentifier( oldId );
			throw new ProductDBManagerException ( e.getMessage() );
		}
	}
	
	/**
	 * The selection is read once here just to check its XML. A read error is shown against the
	 * parent, and then nothing is opened.
	 */
	public void displayOpenTemplateDialog ( Component parent, ProductInfo currentProductInfo, boolean templateToBeSelected )
		throws ProductDBManagerException
	{
		ProductAndTemplateSelectionDialog dialog = null;
		
		if (templateToBeSelected)
		{
			dialog = new ProductAndTemplateSelectionDialog(this, _templateModel, currentProductInfo, "Open Template", true, true);
		}
		else
		{
			dialog = new ProductAndTemplateSelectionDialog(this, _productModel, currentProductInfo, "Open Product", false, true);
		}
	
		dialog.setLocationRelativeTo( parent );
		dialog.setVisible(true);
		
		if (dialog.getWasCanceled())
		{
			return;
		}
		
		final ProductInfo infoSelected = new ProductInfo();
		infoSelected.setProductId( dialog.getSelectedTemplateId() );
		infoSelected.setSegmentId( dialog.getSelectedSegmentId() );
		infoSelected.setDescription( dialog.getDescription() );
		
		try
		{
			GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB(infoSelected);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(parent, "Invalid template XML found:\n" + e.getMessage(), "Template XML Reading Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		openProduct (infoSelected);
		// The manager is hidden for templates as well as products.
		setVisible(false); // Even if template, go ahead and get rid of manager
	}
	
	public boolean saveOrUpdateProduct( ProductInfo info, GraphicsGeneratorProductParameters parameters )
		throws ProductDBManagerException
	{
		try
		{
			return GraphGenFewsPiServiceProvider.saveOrUpdateProduct(info, parameters); 
		}
		catch (Exception e)
		{
			throw new ProductDBManagerException ( e.getMessage() );
		}
	}
	
	private void openProduct (ProductInfo selectedProduct)
	{
		LOG.info ( "Opening product with segment id '" + selectedProduct.getSegmentId() + "' and product id '" + selectedProduct.getProductId() + "'...");
		try
		{
			GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB( selectedProduct );
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "Invalid product XML found.", "Product XML Reading Error", JOptionPane.ERROR_MESSAGE);
			LOG.error ( "Invalid product XML found for product with segment id '" + selectedProduct.getSegmentId() + "' and product id '" + selectedProduct.getProductId() + "': " + e.getMessage() );
			return;
		}
		
		LOG.info( "Successfully read product XML.  Updating GUI...");
		// Listeners are called in the order they were added.
		fireProductOpened (selectedProduct);
		LOG.info( "Successfully opened and displayed product.");
	}
	
	/**
	 * Exactly one row must be selected across both tables. If more than one is selected, both
	 * selections are cleared before returning.
	 */
	private void openProductFromTableSelection()
	{
		if (_productTable.getSelectedRowCount() + _templateTable.getSelectedRowCount() == 0)
		{
			JOptionPane.showMessageDialog(this, "A row must be selected in either table to open a product.", "Open Product Error!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (_productTable.getSelectedRowCount() + _templateTable.getSelectedRowCount() > 1)
		{
			JOptionPane.showMessageDialog(this, "Only one row, total, may be selected in both tables to open a product.", "Open Product Error!", JOptionPane.ERROR_MESSAGE);
			_productTable.clearSelection();
			_templateTable.clearSelection();
			return;
		}
		
		ProductInfo selectedProduct = null;
		
		if (_productTable.getSelectedRowCount() == 1)
		{
			selectedProduct = getAllProductsInfo().getProducts().get( _productTable.convertRowIndexToModel( _productTable.getSelectedRow() ) );
		}
		else
		{
			selectedProduct = getAllProductsInfo().getTemplates().get( _templateTable.convertRowIndexToModel( _templateTable.getSelectedRow() ) );
		}
		
		// The dialog is hidden before listeners hear about the open. All listeners are then
		// dropped, so callers must register again before the next open.
		setVisible( false );
		openProduct ( selectedProduct );
		clearListeners();
	}
	
	/**
	 * Every selected row in both tables is removed. View indices are turned into model indices in
	 * place, because the provider deletes by position in its preloaded lists. Failures are only
	 * printed.
	 */
	private void deleteSelectedRows()
	{
		int selectedProducts[] = _productTable.getSelectedRows();
		int selectedTemplates[] = _templateTable.getSelectedRows();
		
		for (int i=0; i < selectedProducts.length; i++)
		{
			selectedProducts[i] = _productTable.convertRowIndexToModel( selectedProducts[i] );
		}
		
		for (int i=0; i < selectedTemplates.length; i++)
		{
			selectedTemplates[i] = _templateTable.convertRowIndexToModel( selectedTemplates[i] );
		}
		
		try
		{
			GraphGenFewsPiServiceProvider.deleteProductsByIndex( selectedProducts, selectedTemplates );
			// The models are rebound to the provider's lists after the delete so the tables show
			// what is left.
			reactToPreloadedProductsRefreshed();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new collection from the selection, with templates added before products. The
	 * provider's lists stay as they are.
	 */
	private AllProductsInfo getAllSelectedProductInfo()
	{
		AllProductsInfo info = new AllProductsInfo();
		int selectedProducts[] = _productTable.getSelectedRows();
		int selectedTemplates[] = _templateTable.getSelectedRows();
		
		for (int i=0; i < selectedTemplates.length; i++)
		{
			info.addTemplateInfo( getAllProductsInfo().getTemplates().get( _templateTable.convertRowIndexToModel( selectedTemplates[i] ) ) );
		}
		
		for (int i=0; i < selectedProducts.length; i++)
		{
			info.addProductInfo( getAllProductsInfo().getProducts().get( _productTable.convertRowIndexToModel( selectedProducts[i] ) ) );
		}
		
		return info;
	}
	
	private boolean areAnyProductsSelected()
	{
		return (_productTable.getSelectedRowCount() > 0 || _templateTable.getSelectedRowCount() > 0);
	}
	
	/**
	 * Toggling visibility forces each table to lay out and repaint against its current model.
	 */
	private void redrawTables()
	{
		_productTable.setVisible(false);
		_productTable.setVisible(true);
		_templateTable.setVisible(false);
		_templateTable.setVisible(true);
	}
	
	/**
	 * true reloads the provider's products from the database, and on failure reports the error in
	 * a dialog. false only rebinds the models to the lists already preloaded.
	 */
	private void refreshProductLists(final boolean reloadInfoFromDatabase)
	{
		if (reloadInfoFromDatabase)
		{
			try
			{
				LOG.info("Refreshing displayed product list from memory...");
				GraphGenFewsPiServiceProvider.reinitializePreloadedAllProductsInfo( true );
				LOG.info ("Done refreshing displayed product list.");
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "Failed to connect to database.  Cannot load/reload products.", "Error Connecting to Database", JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			reactToPreloadedProductsRefreshed();
		}
	}
	
	public void addListener( ProductDBManagerListener listener )
	{
		_listeners.add( listener );
	}
	
	public void removeListener( ProductDBManagerListener listener )
	{
		_listeners.remove( listener );
	}
	
	private void fireProductOpened( ProductInfo selectedProduct )
	{
		for (int i=0; i < _listeners.size(); i++)
		{
			_listeners.get(i).reactToProductOpened(this, selectedProduct);
		}
	}
	
	private void clearListeners()
	{
		_listeners.clear();
	}
	
	private void processImport()
	{
		System.out.println();
		File importFile = GraphGenGeneralTools.getImportFileChooser().chooseFile(JFileChooser.OPEN_DIALOG, this);
	
		if (importFile == null)
		{
			return;
		}
		
		GenericJob task =  new ImportProductJob(importFile);
		HJobMonitorDialog importDialog = new HJobMonitorDialog (this, "Import Products", task, true);
		importDialog.setVisible(true);
		_jobManager.addJob ( task );
	}

	private void processExport()
	{
		boolean selectedOnly = false;
		
		if (areAnyProductsSelected())
		{
			// Yes exports only the selection, No exports everything, and Cancel aborts. Closing
			// the dialog counts as No. The question is asked only when something is selected.
			int option = JOptionPane.showConfirmDialog(this, "Do you want to export only selected products and templates?\n(clicking No will export all products and templates)", "Export Selected Only Confirmation", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (option == JOptionPane.YES_OPTION)
			{
				selectedOnly = true;
			}
			else if (option == JOptionPane.CANCEL_OPTION)
			{
				return;
			}
		}
		
		File exportFile = GraphGenGeneralTools.getExportFileChooser().chooseFile(JFileChooser.OPEN_DIALOG, this);
		
		if (exportFile == null)
		{
			return;
		}
		
		// The suffix test has no dot. "out" becomes "out.xml", while "run.fi" and "dataxml" are
		// kept as they are.
		if (!exportFile.getAbsolutePath().endsWith("xml") && !exportFile.getAbsolutePath().endsWith("fi"))
		{
			exportFile = new File(exportFile.getAbsolutePath() + ".xml");
		}
		
		final AllProductsInfo exportedProducts = getProductsInfo(selectedOnly);
		GenericJob task = new ExportProductJob(exportFile, exportedProducts);
		HJobMonitorDialog exportDialog = new HJobMonitorDialog (this, "Export Products", task, true );
		exportDialog.setVisible(true);
		_jobManager.addJob( task );
	}
	
	private AllProductsInfo getAllProductsInfo()
	{
		return GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo();
	}
	
	/**
	 * With false this returns the provider's own preloaded object, not a copy. With true it
	 * returns a new collection built from the selection.
	 */
	public AllProductsInfo getProductsInfo( boolean selectedOnly )
	{
		AllProductsInfo productInfo = null;
		
		if (!selectedOnly)
		{
			productInfo = getAllProductsInfo();
		}
		else
		{
			productInfo = getAllSelectedProductInfo();
		}
		
		return productInfo;
	}
	
	public void setActionButtonText( String text )
	{
		_actionButton.setText( text );
	}
	
	public void setActionButtonVisibility( boolean visible )
	{
		_actionButton.setVisible( visible );
	}

	/**
	 * Both arguments are ignored. Once confirmed, every selected row in both tables is removed,
	 * not only the clicked one. The Remove button passes null and -1.
	 */
	@Override
	public void processDeleteAction(Object source, int displayRowIndex)
	{
		int option = JOptionPane.showConfirmDialog(this, "The selected product(s) will be removed. To undo this action,\nshut down CHPS without uploading changes.\n\nContinue?", "Confirm Delete", JOptionPane.YES_NO_OPTION);
	    if (option == JOptionPane.YES_OPTION)
	    { 
	    	deleteSelectedRows();
	    }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == _actionButton)
		{
			openProductFromTableSelection();
		}
		else if (event.getSource() == _closeButton)
		{
			// Closing hides the dialog and drops all listeners.
			setVisible(false);
			clearListeners();
		}
		else if (event.getSource() == _refreshButton)
		{
			refreshProductLists( true );
		}
		else if (event.getSource() == _importButton)
		{
			processImport();
		}
		else if (event.getSource() == _exportButton)
		{
			processExport();
		}
		else if (event.getSource() == _removeButton)
		{
			processDeleteAction( null, -1 );
		}
	}

	/**
	 * Waits in 1 ms steps until neither table is painting. It then holds off painting while both
	 * models swap in the provider's current lists, so a paint never sees one table updated and the
	 * other not. Interrupts are ignored and the wait goes on.
	 */
	@Override
	public void reactToPreloadedProductsRefreshed()
	{
		while (_productTable.getCurrentlyPainting() || _templateTable.getCurrentlyPainting())
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		_productTable.setWaitToPaint(true);
		_templateTable.setWaitToPaint(true);
		
		_productModel.setDisplayedProductInfo(getAllProductsInfo().getProducts());
		_templateModel.setDisplayedProductInfo(getAllProductsInfo().getTemplates());
			
		_productTable.setWaitToPaint(false);
		_templateTable.setWaitToPaint(false);
	
		// Column widths are set again after the models change.
		initializeColumnWidths();
	}

	@Override
	public void reactToDataSetsUploaded()
	{
		// No reaction of this to produce
	}

	@Override
	public void reactToProductSaved( ProductInfo productSaved )
	{
		refreshProductLists( false );
	}

	/**
	 * The selections are cleared because the old row indices no longer match the shortened lists.
	 */
	@Override
	public void reactToProductsDeleted( List<ProductInfo> productsRemoved )
	{
		_productTable.clearSelection();
		_templateTable.clearSelection();
		redrawTables();
	}

	@Override
	public void reactToProductsImported(AllProductsInfo importedProducts)
	{
		refreshProductLists( false );
	}

	@Override
	public void reactToLocationsListRefreshed()
	{
		// Not used in this class
	}
	
	/**
	 * The body is empty, so calling dispose never releases this dialog. It is only ever hidden.
	 */
	@Override
	public void dispose()
	{
	}
}
