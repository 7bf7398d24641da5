package ohd.hseb.graphgen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import nl.wldelft.fews.gui.explorer.FewsEnvironment;
import nl.wldelft.fews.gui.explorer.FewsExplorerPlugin;

import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.prodmgr.ProductDBManager;
import ohd.hseb.graphgen.prodmgr.ProductDBManagerListener;
import ohd.hseb.graphgen.settings.gui.GraphGenSettingsPanel;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.jtree.DragAndDropJTree;
import ohd.hseb.hefs.utils.jtree.TreeDropTargetListener;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceReconnectButton;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceResetConnectionButton;
import ohd.hseb.hefs.utils.tools.ListTools;

import org.apache.log4j.Logger;

/**
 * Panel that contains the GG Tree Widget and Refresh and Manage Buttons which shows up in the HEFS Product Explorer
 * (The FEWS Explorer with the custom panel).
 */

public class GraphGenTreeExplorerPlugIn extends JPanel implements FewsExplorerPlugin, TreeSelectionListener, ActionListener,
        ProductDBManagerListener, TreeDropTargetListener, TreeModelListener, KeyListener
{
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(GraphGenTreeExplorerPlugIn.class);

	private static String TEMPLATE_NODE_STRING = "templates";

	private JTree _productTree;

	private JScrollPane _treePane;

	private final JButton _refreshButton = HSwingFactory.createJButtonWithIcon("hefsIcons/data_replace.png", "Refresh Tree", this);

	private final JButton _manageButton = HSwingFactory.createJButtonWithIcon("hefsIcons/data_view.png", "Manage Products", this);

	private final JButton _uploadButton = HSwingFactory.createJButtonWithIcon("hefsIcons/data_upload.png", "Upload Products", this);

	private final JButton _reconnectToDBButton = new FewsPiServiceReconnectButton(this);

	private final JButton _resetConnectionToDBButton = new FewsPiServiceResetConnectionButton(this);

	private final JButton _settingsButton = HSwingFactory.createJButtonWithIcon("hefsIcons/gears.png", "Change Default Settings",
	        this);

	private final JButton _dummyButton = HSwingFactory.createJButton("d", null, this);

	private final LinkedHashMap<String, List<String>> _segmentToProductIdsMap = new LinkedHashMap<String, List<String>>();

	private final HashMap<String, HashMap<String, ProductInfo>> _segmentToProductIdToProductMap = new HashMap<String, HashMap<String, ProductInfo>>();

	private final HashMap<ProductInfo, MutableTreeNode> _productToNodeMap = new HashMap<ProductInfo, MutableTreeNode>();

	private final HashMap<MutableTreeNode, ProductInfo> _nodeToProductMap = new HashMap<MutableTreeNode, ProductInfo>();

	/**
	 * The three path maps are keyed by TreePath.toString(), which is built from the node labels
	 * along the path, e.g. "[GraphGen Products, templates, t1]". Because the key is made from
	 * labels, a path from a discarded model still finds its counterpart after a rebuild. If two
	 * paths have the same labels, the later one overwrites the earlier.
	 */
	private final HashMap<String, TreePath> _pathStringToPathMap = new HashMap<String, TreePath>();

	private final HashMap<MutableTreeNode, TreePath> _nodeToPathMap = new HashMap<MutableTreeNode, TreePath>();

	private final HashMap<String, MutableTreeNode> _pathStringToNodeMap = new HashMap<String, MutableTreeNode>();

	private TreePath _treePathOfProductBeingEdited = null;

	private final List<GraphGenTreePanelListener> _listeners = new ArrayList<GraphGenTreePanelListener>();

	private boolean _alive;

	private boolean _settingsDialogOpen = false;

	public GraphGenTreeExplorerPlugIn()
	{
		super();

		createDisplay();

		// Register itself with the conductor to get notifications back about product display events
		GraphGenConductor.GLOBAL_CONDUCTOR.registerTree(this);
	}

	private void createDisplay()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.add(_reconnectToDBButton);
		toolBar.add(_resetConnectionToDBButton);
		toolBar.addSeparator();
		toolBar.add(_manageButton);
		toolBar.add(_refreshButton);
		toolBar.add(_uploadButton);
		toolBar.add(HSwingFactory.createFillerJPanel());
		toolBar.add(_settingsButton);
		toolBar.setFloatable(false);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);

		_treePane = new JScrollPane();
		_treePane.setAutoscrolls(true);
		add(_treePane, BorderLayout.CENTER);

		_productTree = new DragAndDropJTree(new DefaultTreeModel(new DefaultMutableTreeNode("GraphGen Products", true)), this)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public String getToolTipText(MouseEvent evt)
			{
				// Fetch the location the mouse is hovering over
				if (getRowForLocation(evt.getX(), evt.getY()) == -1)
				{ return null; }
				TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
				MutableTreeNode node = _pathStringToNodeMap.get(curPath.toString());
				ProductInfo prod = _nodeToProductMap.get(node);

				// The root and the -none- placeholder have no ProductInfo and get an empty
				// tooltip.
				if (prod == null)
				{ return ""; }
				return prod.getDescription();
			}

			/**
			 * The root and the -none- placeholder stand for no product or segment, so they
			 * cannot be renamed.
			 */
			@Override
			public boolean isPathEditable(TreePath path)
			{
				return super.isPathEditable(path) && _nodeToProductMap.get(path.getLastPathComponent()) != null;
			}
		};
		// Editing is enabled so that renaming a node reaches treeNodesChanged, which renames the
		// product or segment.
		_productTree.setEditable(true);
		_productTree.setToolTipText("");
		_productTree.addTreeSelectionListener(this);
		_productTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		_productTree.setExpandsSelectedPaths(true);
		_productTree.getModel().addTreeModelListener(this);
		_productTree.addKeyListener(this);
		refreshTree();
	}

	private List<String> buildSegmentToProductsMap()
	{
		_segmentToProductIdsMap.clear();
		_segmentToProductIdToProductMap.clear();

		List<String> segmentIdsFound = new ArrayList<String>();

		// The RESERVED_SEGMENTID_FOR_ALL entry always exists, even with no products. Products in
		// that segment go into this list and are never added to segmentIdsFound.
		_segmentToProductIdsMap.put(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL, new ArrayList<String>());
		_segmentToProductIdToProductMap.put(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL,
		        new HashMap<String, ProductInfo>());

		for (int i = 0; i < getAllProductsInfo().getProducts().size(); i++)
		{
			ProductInfo workingProduct = getAllProductsInfo().getProducts().get(i);

			List<String> productIds = _segmentToProductIdsMap.get(workingProduct.getSegmentId());
			HashMap<String, ProductInfo> prodIdToProdMap = _segmentToProductIdToProductMap.get(workingProduct.getSegmentId());

			if (productIds == null)
			{
				productIds = new ArrayList<String>();
				_segmentToProductIdsMap.put(workingProduct.getSegmentId(), productIds);
				prodIdToProdMap = new HashMap<String, ProductInfo>();
				_segmentToProductIdToProductMap.put(workingProduct.getSegmentId(), prodIdToProdMap);
				segmentIdsFound.add(workingProduct.getSegmentId());
			}

			productIds.add(workingProduct.getProductId());
			prodIdToProdMap.put(workingProduct.getProductId(), workingProduct);
		}

		// Templates
		List<String> templateProductIds = new ArrayList<String>();

		// Build a hash map for templates products.
		HashMap<String, ProductInfo> templateProdIdToProdMap = new HashMap<String, ProductInfo>();
		for (int i = 0; i < getAllProductsInfo().getTemplates().size(); i++)
		{
			templateProductIds.add(getAllProductsInfo().getTemplates().get(i).getProductId());
			templateProdIdToProdMap.put(getAllProductsInfo().getTemplates().get(i).getProductId(), getAllProductsInfo().getTemplates().get(i));
		}

		// Templates are stored under TEMPLATE_NODE_STRING, not under their own segment id.
		// retrieveProduct maps RESERVED_SEGMENTID_FOR_TEMPLATES back to this key.
		_segmentToProductIdsMap.put(TEMPLATE_NODE_STRING, templateProductIds);
		_segmentToProductIdToProductMap.put(TEMPLATE_NODE_STRING, templateProdIdToProdMap);

		if (segmentIdsFound.indexOf(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL) >= 0)
		{
			segmentIdsFound.remove(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL);
		}

		// Resulting order: templates first, then RESERVED_SEGMENTID_FOR_ALL, then the other
		// segments sorted. For example, segments B and A give [templates, ALL, A, B].
		Collections.sort(segmentIdsFound);
		segmentIdsFound.add(0, AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL);
		segmentIdsFound.add(0, TEMPLATE_NODE_STRING);

		return segmentIdsFound;
	}

	private DefaultMutableTreeNode createJTreeTopNode() throws Exception
	{
		_nodeToProductMap.clear();
		_productToNodeMap.clear();
		_nodeToPathMap.clear();
		_pathStringToPathMap.clear();
		_pathStringToNodeMap.clear();

		List<String> segmentIds = buildSegmentToProductsMap();

		DefaultMutableTreeNode topNode = new DefaultMutableTreeNode("GraphGen Products", true);

		for (int i = 0; i < segmentIds.size(); i++)
		{
			List<String> productIds = _segmentToProductIdsMap.get(segmentIds.get(i));
			DefaultMutableTreeNode segmentNode = new DefaultMutableTreeNode(segmentIds.get(i), true);
			topNode.add(segmentNode);

			// Sorts the list stored in _segmentToProductIdsMap in place, so later readers of the
			// map also see it sorted.
			Collections.sort(productIds);

			for (int j = 0; j < productIds.size(); j++)
			{
				DefaultMutableTreeNode prodNode = new DefaultMutableTreeNode(productIds.get(j), false);
				segmentNode.add(prodNode);
				// The node must already be attached under segmentNode and topNode, because its
				// path is read from its ancestors. A detached node would register a partial path.
				addNodeToPathMaps(prodNode);
				_productToNodeMap.put(_segmentToProductIdToProductMap.get(segmentIds.get(i)).get(productIds.get(j)), prodNode);
				_nodeToProductMap.put(prodNode, _segmentToProductIdToProductMap.get(segmentIds.get(i)).get(productIds.get(j)));
			}

			// Add an empty node if nothing is in the segment
			if (productIds.size() == 0)
			{
				// The placeholder is not entered in any map, so it has no ProductInfo and its
				// tooltip is empty.
				DefaultMutableTreeNode prodNode = new DefaultMutableTreeNode("-none-", false);
				segmentNode.add(prodNode);
			}

			// A segment node is represented by a ProductInfo with an empty product id. Its
			// description feeds the tooltip, and its segment id is used when the segment is
			// renamed.
			ProductInfo segmentProduct = new ProductInfo("", segmentIds.get(i));
			segmentProduct.setDescription("Segment: " + segmentIds.get(i));

			_nodeToProductMap.put(segmentNode, segmentProduct);
			_productToNodeMap.put(segmentProduct, segmentNode);
			addNodeToPathMaps(segmentNode);
		}

		return topNode;
	}

	/**
	 * Paths must match exactly to translate-paths starting at the root node.
	 * 
	 * @param oldPaths
	 *            - Contains paths from another (old) version of the JTree.
	 * @return - Array of TreePaths in the current JTree that could be found by the passed in paths.
	 */
	private TreePath[] translateOldPathsToNewPaths(TreePath[] oldPaths)
	{
		List<TreePath> selectedPathsInNewTree = new ArrayList<TreePath>();

		for (int i = 0; i < oldPaths.length; i++)
		{
			// Old paths with no counterpart in the rebuilt tree are dropped. If none match, the
			// result is an empty array.
			TreePath newPath = _pathStringToPathMap.get(oldPaths[i].toString());

			if (newPath != null)
				selectedPathsInNewTree.add(newPath);
		}

		TreePath[] paths = new TreePath[selectedPathsInNewTree.size()];

		for (int i = 0; i < paths.length; i++)
			paths[i] = selectedPathsInNewTree.get(i);

		return paths;
	}

	private void selectNodeForPath(String nodePathString)
	{
		TreePath selectedPath = _pathStringToPathMap.get(nodePathString);

		// The selection is cleared even when the path is unknown, so an unknown path leaves
		// nothing selected.
		_productTree.clearSelection();

		if (selectedPath != null)
		{
			_productTree.setSelectionPath(selectedPath);
		}
	}

	private void selectNodeForProduct(ProductInfo product)
	{
		// Expects a product that has a node in the current tree.
		MutableTreeNode node = _productToNodeMap.get(product);
		TreePath path = _nodeToPathMap.get(node);
		selectNodeForPath(path.toString());
	}

	private void addNodeToPathMaps(DefaultMutableTreeNode node)
	{
		TreePath path = new TreePath(node.getPath());
		_pathStringToPathMap.put(path.toString(), path);
		_pathStringToNodeMap.put(path.toString(), node);
		_nodeToPathMap.put(node, new TreePath(node.getPath()));
	}

	public void addListener(GraphGenTreePanelListener listener)
	{
		_listeners.add(listener);
	}

	public void removeListener(GraphGenTreePanelListener listener)
	{
		_listeners.remove(listener);
	}

	private void fireProductSelectedForEditing(ProductInfo product)
	{
		for (int i = 0; i < _listeners.size(); i++)
			_listeners.get(i).productSelectedForEditingViaTree(product);
	}

	private void fireProductMoved(ProductInfo oldProduct, ProductInfo newProduct)
	{
		for (int i = 0; i < _listeners.size(); i++)
			_listeners.get(i).productMovedViaTree(oldProduct, newProduct);
	}

	private ProductInfo retrieveProduct(String productId, String segmentId)
	{
		if (segmentId.equals(AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES))
		{
			segmentId = TEMPLATE_NODE_STRING;
		}

		// Returns null when the segment is not in the current tree.
		if (_segmentToProductIdToProductMap.get(segmentId) == null)
		{ return null; }

		return _segmentToProductIdToProductMap.get(segmentId).get(productId);
	}

	public void refreshTree()
	{
		refreshTree(null);
	}

	public void refreshTree(ProductInfo productToSelect)
	{
		try
		{
			// First see if connection to server is ok
			if (!GraphGenFewsPiServiceProvider.checkLastAttemptToConnectSuccess())
			{ throw new Exception("Cannot connect to CHPS PI-service."); }

			// Selection and expansion are read from the old tree before setModel replaces it;
			// after the swap, only their path strings can be matched against the new maps.
			TreePath[] selectedPathsInOldTree = _productTree.getSelectionPaths();
			// See which paths are expanded from the old tree
			Enumeration<TreePath> expandedPaths = _productTree
			        .getExpandedDescendants(new TreePath(((DefaultMutableTreeNode) _productTree.getModel().getRoot()).getPath()));

			// The selection listener is detached while the model is swapped and the old selection
			// is re-applied, so these programmatic changes do not reach valueChanged or the panel
			// listeners.
			_productTree.removeTreeSelectionListener(this);
			_productTree.setModel(new DefaultTreeModel(createJTreeTopNode()));
			// Each new DefaultTreeModel needs this panel added as a model listener again, or
			// in-place edits would no longer reach treeNodesChanged.
			_productTree.getModel().addTreeModelListener(this);

			// expand the nodes that were expanded before the tree got updated
			while (expandedPaths != null && expandedPaths.hasMoreElements())
			{
				TreePath oldPath = expandedPaths.nextElement();
				TreePath currentPath = _pathStringToPathMap.get(oldPath.toString());

				if (currentPath != null)
					_productTree.expandPath(currentPath);
			}

			// An explicit product to select takes precedence over restoring the previous
			// selection.
			if (productToSelect != null)
			{
				selectNodeForProduct(productToSelect);
			}
			else if (selectedPathsInOldTree != null)
			{
				TreePath[] selectedNewPaths = translateOldPathsToNewPaths(selectedPathsInOldTree);
				_productTree.setSelectionPaths(selectedNewPaths);
			}

			_productTree.addTreeSelectionListener(this);

			_treePane.setViewportView(_productTree);
		}
		catch (Exception e)
		{
			LOG.error("Unable to load tree: " + e.getMessage());
			_treePane.setViewportView(HSwingFactory.createErrorMessagePane("Error Loading Products:" + "<br>" + e.getMessage()));
		}
	}

	public void clearTreeSelection()
	{
		_productTree.clearSelection();
	}

	private AllProductsInfo getAllProductsInfo()
	{
		return GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo();
	}

	public boolean isNodeCurrentlySelectedForEditing()
	{
		return _treePathOfProductBeingEdited != null;
	}

	public boolean isSettingsDialogOpen()
	{
		return _settingsDialogOpen;
	}

	private void processSettingsButton()
	{
		// This flag is true only while the modal dialog is showing.
		_settingsDialogOpen = true;

		GraphGenSettingsPanel panel = new GraphGenSettingsPanel(_segmentToProductIdsMap.get(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL));
		// The panel listens for settings changes only while the dialog is open.
		GraphGenSettingsController.addListener(panel);

		int result = JOptionPane.showConfirmDialog(this, panel, "Modify Settings", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		GraphGenSettingsController.removeListener(panel);

		_settingsDialogOpen = false;

		if (result == JOptionPane.OK_OPTION)
		{
			// Apply the changes made in the panel to the global settings
			panel.updateGlobalGraphGenSettings();

			try
			{
				GraphGenSettingsController.cleanUpAndSaveSettings();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Failed to save settings to CHPS database.", "Error Saving Settings!",
				        JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void processRefreshButton()
	{
		try
		{
			LOG.info("Refreshing displayed product list from memory...");
			GraphGenFewsPiServiceProvider.reinitializePreloadedAllProductsInfo(true);
			LOG.info("Done refreshing displayed product list.");
		}
		catch (Exception e)
		{
			// On failure, only a dialog is shown. This method does not touch the tree itself.
			JOptionPane.showMessageDialog(this, "Failed to connect to database.  Cannot load/reload products.", "Error Connecting to Database",
			        JOptionPane.ERROR_MESSAGE);
		}
	}

	private void processManageButton()
	{
		GraphGenConductor.displayGlobalProductDBManager(this, this, null);
	}

	private void processUploadButton()
	{
		// A null default service means there is no connection, so nothing is uploaded.
		if (GraphGenFewsPiServiceProvider.getDefaultService() == null)
		{
			JOptionPane.showMessageDialog(this, "Unable to connect to CHPS database.  Cannot upload products.", "Upload Failure!",
			        JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			int option = JOptionPane.showConfirmDialog(this,
			        "You are about to save all products, templates, and default settings\n"
			                + "to your localDataStore allowing them to be uploaded to the central server.\n\n" + "Continue?", "Confirm Upload",
			        JOptionPane.YES_NO_OPTION);

			if (option == JOptionPane.YES_OPTION)
			{
				try
				{
					GraphGenFewsPiServiceProvider.uploadDataSets();
					JOptionPane.showMessageDialog(this, "Upload completed without errors.", "Upload Successful",
					        JOptionPane.INFORMATION_MESSAGE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, "Upload failed.  Exception message:\n" + e.getMessage()
					        + ".\n\nCheck to make sure this session can synchronize.", "Upload Failure!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * 
	 * @param oldProduct
	 *            - the product info of the product to be "copied"
	 * @param newSegmentId
	 *            - The segment id the copied product is to be copied into.
	 * @param newProductId
	 *            - The product id of the product that will be created.
	 * @param deleteOldProduct
	 *            - Is this a full "move", where the old product should be deleted?
	 * @return A ProductInfo that represents the newly created product - or null if the move was unsuccessful.
	 */
	private ProductInfo moveProduct(ProductInfo oldProduct, String newSegmentId, String newProductId, boolean deleteOldProduct)
	{
		// If the target key equals the source key, null is returned, the same as a failed move.
		if (oldProduct.isSameKey(newProductId, newSegmentId))
		{ return null; }
		// ... There is no need to do anything.

		if (getAllProductsInfo().doesSpecificProductInfoExist(newProductId, newSegmentId))
		{
			int result = JOptionPane.showConfirmDialog(this, "Product with product id " + newProductId + " for segment " + newSegmentId
			        + " already exists.\nDo you want to continue with replacement?", "Confirm Replacement", JOptionPane.YES_NO_OPTION);

			if (result != JOptionPane.YES_OPTION)
			{ return null; }
			// ... There is no need to do anything.
		}

		ProductInfo newProduct = null;
		GraphicsGeneratorProductParameters params = null;

		try
		{
			ProductInfo matchingProduct = getAllProductsInfo().findMatchingProductInfo(oldProduct);
			newProduct = (matchingProduct == null) ? null : (ProductInfo) matchingProduct.clone();

			if (newProduct == null)
			{
				JOptionPane.showMessageDialog(
				        this,
				        "Unable to retrieve product info for product with product id " + oldProduct.getProductId() + " for segment "
				                + oldProduct.getSegmentId() + ".  Aborting product move!", "Internal Error!", JOptionPane.ERROR_MESSAGE);
				return null;
			}

			params = newProduct.retrieveParameters();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "Unable to retrieve parameters from CHPS database for product being changed."
			        + "  Cannot create a new product with product id " + newProductId + " for segment " + newSegmentId + ".",
			        "Error Copying Product!", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// The new product is saved before the old one is deleted. If the delete then fails, both
		// products exist, and the new one is still returned.
		try
		{
			// The id changes below are made on the clone, not on matchingProduct.
			newProduct.setSegmentId(newSegmentId);
			newProduct.setProductId(newProductId);
			// The parameters carry their own product identifier, which must agree with the new
			// product id before saving.
			params.setProductIdentifier(newProductId);
			GraphGenFewsPiServiceProvider.saveOrUpdateProduct(newProduct, params);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "Unable to save/update product: " + e.getMessage()
			        + ".  Cannot save a new product with product id " + newProduct.getProductId() + " for segment " + newProduct.getSegmentId()
			        + ".", "Error Creating New Product!", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if (deleteOldProduct)
		{
			try
			{
				GraphGenFewsPiServiceProvider.deleteProduct(oldProduct);
				// Listeners are told of a move only after the old product was deleted. A plain
				// copy fires nothing.
				fireProductMoved(oldProduct, newProduct);
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "Unable to delete the parameters from CHPS database.  The product with product id "
				        + oldProduct.getProductId() + " for segment " + oldProduct.getSegmentId() + " will not be removed.", "Unable to Delete Product!",
				        JOptionPane.WARNING_MESSAGE);
			}
		}

		return newProduct;
	}

	private ProductInfo dropSingleNode(TreeNode nodeBeingDropped, TreeNode nodeDroppedInto, int dropAction)
	{
		TreeNode parentOfDroppedNode = nodeBeingDropped.getParent();

		// The product id is the node label, and the segment id is the parent node's label.
		String productIdDropped = nodeBeingDropped.toString();
		String segmentIdDropped = parentOfDroppedNode.toString();

		String segmentIdDroppedInto = nodeDroppedInto.toString();

		// Templates may be neither the source nor the target of a drag.
		if (segmentIdDropped.equals(TEMPLATE_NODE_STRING))
		{
			JOptionPane.showMessageDialog(this, "Product being dragged, '" + productIdDropped
			        + "', is a" + " template.  Templates cannot be copied or moved by dragging.",
			        "Drag-and-drop Error!", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if (segmentIdDroppedInto.equals(TEMPLATE_NODE_STRING))
		{
			JOptionPane.showMessageDialog(this, "Products cannot be moved or copied into the '" + TEMPLATE_NODE_STRING + "' node.",
			        "Drag-and-drop Error!", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		ProductInfo oldProduct = new ProductInfo(productIdDropped, segmentIdDropped);
		ProductInfo newProduct = moveProduct(oldProduct, segmentIdDroppedInto, productIdDropped,
		        (dropAction & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE);

		return newProduct;
	}

	private void processDelete(TreePath[] pathsToDelete)
	{
		boolean refreshTree = false;

		List<ProductInfo> fullDeleteList = new ArrayList<ProductInfo>();

		for (int i = 0; i < pathsToDelete.length; i++)
		// All paths to delete are asked to be deleted
		{
			// A leaf stands for one product. A segment node stands for every product in that
			// segment, taken from AllProductsInfo rather than from the tree. The templates node
			// stands for all templates.
			if (((TreeNode) pathsToDelete[i].getLastPathComponent()).isLeaf())
			{
				// Duplicates are skipped, so selecting a segment and one of its products deletes
				// that product only once.
				ListTools.addItemIfNotAlreadyInList(fullDeleteList,
				        _nodeToProductMap.get(_pathStringToNodeMap.get(pathsToDelete[i].toString())));
			}
			else
			{
				String segmentId = ((TreeNode) pathsToDelete[i].getLastPathComponent()).toString();

				if (segmentId.equals(TEMPLATE_NODE_STRING))
				{
					ListTools.addAllUniqueItemsToList(fullDeleteList, getAllProductsInfo().getTemplates());
				}
				else
				{
					ListTools.addAllUniqueItemsToList(fullDeleteList, getAllProductsInfo().retrieveAllProductsForSegment(segmentId));
				}
			}
		}

		// Dialog has already asked for confirmation so just start the deleting process.
		for (int i = 0; i < fullDeleteList.size(); i++)
		{
			// A failed delete is reported, and the loop goes on with the remaining products. The
			// tree is refreshed if at least one delete succeeded.
			try
			{
				GraphGenFewsPiServiceProvider.deleteProduct(fullDeleteList.get(i));
				refreshTree = true;
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "Unable to delete product with id '" + fullDeleteList.get(i).getProductId() + "' for segment '"
				        + fullDeleteList.get(i).getSegmentId() + "' from CHPS database.\nMessage: " + e.getMessage(),
				        "Unable to Delete Product!", JOptionPane.WARNING_MESSAGE);
			}
		}

		// The selection is cleared before the refresh so that deleted paths are not restored.
		_productTree.clearSelection();

		if (refreshTree)
		{
			refreshTree();
		}
	}

	// **************************************************************************************************************
	// *** All methods associated with the implementation of the FewsExplorerPlugin interface.
	// **************************************************************************************************************

	@Override
	public void run(FewsEnvironment environment, String arguments)
	{
		// isAlive reports true from run until dispose.
		_alive = true;
	}

	@Override
	public boolean isAlive()
	{
		return _alive;
	}

	@Override
	public void toFront()
	{
	}

	public void dispose()
	{
		// When exiting with unsaved changes, ask whether to save and upload them
		if (_alive
		        && (GraphGenFewsPiServiceProvider.haveChangesBeenMadeToProductsSinceLastUpload() || GraphGenSettingsController.haveChangesBeenMadeToSettingSinceLastUpload()))
		{
			int option = JOptionPane.showConfirmDialog(
			        this,
			        "Graphics Generator is closing.  Do you want to save all products, templates, and default settings to your localDataStore\n"
			                + "and upload them to the central server?\n\n"
			                + "If you click 'No', then all changes made to Graphics Generator products during this session of CHPS will be lost!",
			        "Upload Changes?", JOptionPane.YES_NO_OPTION);

			if (option == JOptionPane.YES_OPTION)
			{
				try
				{
					// Settings are saved before the upload. A failed save is reported, and the
					// upload still runs.
					GraphGenSettingsController.cleanUpAndSaveSettings();
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog(
					        this,
					        new StringBuilder("Failed to save latest settings: ").append(e1.getMessage()).append("\n")
					                .append("Continuing to upload products.").toString(), "Failed to Save Settings!", JOptionPane.ERROR_MESSAGE);
				}

				try
				{
					GraphGenFewsPiServiceProvider.uploadDataSets();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, "Upload failed.  Exception message:\n" + e.getMessage()
					        + ".\n\nCheck to make sure this session can synchronize.", "Upload Failure!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		_alive = false;
	}

	// ******************************
	// *** Implements the Event Listener Interfaces
	// ******************************

	@Override
	public void actionPerformed(ActionEvent arg0)
	// For JButtons, JCheckBoxes and JRadioButtons
	{
		// Refresh was hit or...
		if (arg0.getSource() == _refreshButton)
		{
			processRefreshButton();
		}
		else if (arg0.getSource() == _manageButton)
		{
			processManageButton();
		}
		else if (arg0.getSource() == _uploadButton)
		{
			processUploadButton();
		}
		else if (arg0.getSource() == _settingsButton)
		{
			processSettingsButton();
		}
		else if (arg0.getSource() == _dummyButton)
		{
			GraphGenSettingsController.reactToDatasetsInDatabaseUpdated();
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent arg0)
	// TreeSelectionListener
	{
		// Tree selection was changed.
		if (arg0.getSource() == _productTree)
		{
			// No path is selected.
			if (_productTree.getSelectionPaths() == null)
			{
				_treePathOfProductBeingEdited = null;
				fireProductSelectedForEditing(null);
				return;
			}
			// More than 1 path is selected.
			if (_productTree.getSelectionPaths().length > 1)
			{
				_treePathOfProductBeingEdited = null;
				fireProductSelectedForEditing(null);
				return;
			}

			// Else only 1 path is selected
			// if the path isn't the one being edited -a new product is being selected.
			if (!_productTree.getSelectionPath().equals(_treePathOfProductBeingEdited))
			{
				_treePathOfProductBeingEdited = _productTree.getSelectionPath();

				// if the user selected a product node
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) _productTree.getSelectionPath().getLastPathComponent();

				// Only a leaf is passed on as a product. A leaf with no product, such as the
				// -none- placeholder, passes null but stays recorded as the edited path.
				if (selectedNode.isLeaf())
				{
					ProductInfo selectedInfo = _nodeToProductMap.get(selectedNode);
					fireProductSelectedForEditing(selectedInfo);
				}
				// User selected a segment node
				else
				{
					// Segment nodes are not editable products, so listeners receive null.
					_treePathOfProductBeingEdited = null;
					fireProductSelectedForEditing(null);
				}
			}
		}
	}

	@Override
	public void reactToProductOpened(ProductDBManager source, ProductInfo productInfo)
	// ProductDBManagerListener interface event
	{
		ProductInfo selectedInfo = retrieveProduct(productInfo.getProductId(), productInfo.getSegmentId());

		if (selectedInfo != null)
		{
			MutableTreeNode node = _productToNodeMap.get(selectedInfo);
			TreePath selectedPath = _nodeToPathMap.get(node);
			// The parent is expanded so that the selected product node is visible.
			_productTree.expandPath(selectedPath.getParentPath());

			_productTree.setSelectionPath(selectedPath);
			_treePathOfProductBeingEdited = selectedPath;
			fireProductSelectedForEditing(selectedInfo);
		}
		else
		{
			// If the opened product is not in the tree, the selection and edit state are cleared,
			// and listeners receive null.
			clearTreeSelection();
			_treePathOfProductBeingEdited = null;
			fireProductSelectedForEditing(null);
		}
	}

	@Override
	public void dropRequested(TreeNode[] nodesBeingDropped, TreeNode nodeDroppedInto, int dropAction)
	// TreeDropTargetListener
	{
		if (nodesBeingDropped == null || nodeDroppedInto == null)
		{ return; }

		// A leaf is a product or the placeholder, so it cannot receive a drop.
		if (nodeDroppedInto.isLeaf())
		{ return; }
		// Cannot drop a node into a product

		String segmentIdDroppedInto = nodeDroppedInto.toString();

		if (segmentIdDroppedInto.equals(TEMPLATE_NODE_STRING))
		{
			JOptionPane.showMessageDialog(this, "Products cannot be moved or copied into the '" + TEMPLATE_NODE_STRING + "' node.",
			        "Drag-and-drop Error!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		List<ProductInfo> newProducts = new ArrayList<ProductInfo>();

		for (int i = 0; i < nodesBeingDropped.length; i++)
		{
			ProductInfo newProd = dropSingleNode(nodesBeingDropped[i], nodeDroppedInto, dropAction);
			if (newProd != null)
				newProducts.add(newProd);
		}

		if (newProducts.size() > 0)
		{
			refreshTree();

			// The selection listener is detached while several paths are selected. The single
			// direct call to valueChanged below then notifies listeners once, based on the final
			// selection; with more than one path selected, that notification is null.
			_productTree.removeTreeSelectionListener(this);

			// Make it appear as though the created, selected products were selected after dropping.
			TreePath[] pathsToSelect = new TreePath[newProducts.size()];

			for (int i = 0; i < newProducts.size(); i++)
			{
				pathsToSelect[i] = _nodeToPathMap.get(_productToNodeMap.get(newProducts.get(i)));
			}

			if (pathsToSelect.length > 0)
			{
				_productTree.clearSelection();
				_productTree.setSelectionPaths(pathsToSelect);
			}

			_productTree.addTreeSelectionListener(this);

			// Call this directly to start the work of selecting products for editing
			valueChanged(new TreeSelectionEvent(_productTree, null, true, null, null));
		}
		else
		{
			// Nothing was created, so the previous selection is set again.
			TreePath[] selectedPaths = _productTree.getSelectionPaths();
			_productTree.clearSelection();
			_productTree.setSelectionPaths(selectedPaths);
			// Reselect the nodes that were selected before-otherwise it looks like nothing happened.
		}
	}

	/* TreeModel listener. */
	@Override
	public void treeNodesChanged(TreeModelEvent e)
	// TreeModelListener
	{
		for (int i = 0; i < e.getChildIndices().length; i++)
		{
			int workingIndex = e.getChildIndices()[i];

			// Get the parent of the node that was edited
			MutableTreeNode parentNode = _pathStringToNodeMap.get(e.getTreePath().toString());

			ProductInfo productToSelect = null;
			TreePath pathToSelect = null;

			if (parentNode != null)
			// A Product node was changed
			{
				MutableTreeNode childNode = (MutableTreeNode) _productTree.getModel().getChild(parentNode, workingIndex);

				ProductInfo oldProduct = _nodeToProductMap.get(childNode);
				// Product ids are trimmed before use; segment ids below are not.
				String newProductId = childNode.toString().trim();

				productToSelect = moveProduct(oldProduct, oldProduct.getSegmentId(), newProductId, true);

				if (productToSelect != null)
				{
					LOG.info("Changed id for product '" + oldProduct.getProductId() + "' in segment " + oldProduct.getSegmentId()
					        + " to new product id '" + newProductId + "'.");
				}
				else
				{
					// Move failed -must reselect the old product -start a refresh
					productToSelect = oldProduct;
				}
			}
			else
			// A Segment node was changed
			{
				MutableTreeNode childNode = (MutableTreeNode) _productTree.getModel().getChild(_productTree.getModel().getRoot(), workingIndex);
				String newSegmentId = childNode.toString();
				// The old segment id comes from the segment's ProductInfo, because the node label
				// already holds the new text.
				String oldSegmentId = _nodeToProductMap.get(childNode).getSegmentId();
				pathToSelect = _nodeToPathMap.get(childNode);

				// An empty product id marks that the segment node itself is to be selected after the move
				productToSelect = new ProductInfo("", newSegmentId);

				// Get a list of all the products that, using the AllProductsInfo's list, belong to the segment.
				List<ProductInfo> productsToMove = getAllProductsInfo().retrieveAllProductsForSegment(oldSegmentId);

				// Each product of the old segment is moved one by one. Failures are reported by
				// moveProduct and do not stop the loop.
				for (ProductInfo oldProduct : productsToMove)
				{
					moveProduct(oldProduct, newSegmentId, oldProduct.getProductId(), true);
				}

				LOG.info("Changed segment id '" + oldSegmentId + "' to new segment id '" + newSegmentId + "' and moved all underlying products.");
			}

			// The whole tree is rebuilt from product data after every edit, whether the rename
			// succeeded or not.
			refreshTree();

			if (productToSelect != null)
			{
				_productTree.clearSelection();

				if (productToSelect.getProductId().isEmpty())
				{
					// Select the segment node that was moved
					_productTree.setSelectionPath(pathToSelect);
				}
				else // select the product node that was moved
				{
					selectNodeForProduct(getAllProductsInfo().findMatchingProductInfo(productToSelect));
				}
			}
		}
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e)
	// TreeModelListener
	{
		// Any structural change to the model is undone by rebuilding the tree from product data.
		refreshTree();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e)
	// TreeModelListener
	{
		refreshTree();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e)
	// TreeModelListener
	{
		refreshTree();
	}

	@Override
	public void keyPressed(KeyEvent e)
	// KeyListener
	{
	}

	@Override
	public void keyReleased(KeyEvent e)
	// KeyListener
	{
		if (e.getSource() == _productTree)
		// Tree
		{
			if (e.getKeyCode() == KeyEvent.VK_DELETE)
			{
				// Process delete if product(s) are selected
				TreePath[] currentSelections = _productTree.getSelectionPaths();
				if (currentSelections != null)
				{
					// Deleting requires a non-empty selection and a confirmation. processDelete
					// does not ask again.
					int result = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete all selected products?", "Confirm Delete",
					        JOptionPane.YES_NO_OPTION);

					if (result == JOptionPane.YES_OPTION)
					{
						processDelete(currentSelections);
					}
				}
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e)
	// KeyListener
	{
	}

	/**
	 * Shows the panel in a plain frame outside the explorer and prints listener events to standard
	 * output.
	 */
	public static void main(String[] args)
	{
		GraphGenTreeExplorerPlugIn plugIn = new GraphGenTreeExplorerPlugIn();

		plugIn.addListener(new GraphGenTreePanelListener()
		{

			@Override
			public void productSelectedForEditingViaTree(ProductInfo product)
			{
				System.out.println("####>> " + product.getProductId() + ", " + product.getSegmentId() + ", " + product.getDescription());
			}

			@Override
			public void productMovedViaTree(ProductInfo oldProduct, ProductInfo newProduct)
			{
				System.out.println("####>> MOVE " + oldProduct + ", " + newProduct);
			}

		});

		JFrame frame = new JFrame();
		frame.add(plugIn);
		frame.setSize(new Dimension(200, 800));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
