package ohd.hseb.hefs.utils.jtree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree whose selected nodes can be dragged onto another node of the same tree, to be moved or (with the copy
 * modifier held) copied. The drop is handed to a {@link TreeDropTargetListener}, which changes the model.
 */
public class DragAndDropJTree extends JTree
{
	private static final long serialVersionUID = 1L;

	private static final DataFlavor NODES_FLAVOR = new DataFlavor(TreeNode[].class, "Tree Nodes");

	private final TreeDropTargetListener _dropListener;

	/**
	 * @param model the model shown; its nodes must be {@link TreeNode}s
	 * @param dropListener carries out drops
	 */
	public DragAndDropJTree(TreeModel model, TreeDropTargetListener dropListener)
	{
		super(model);
		_dropListener = dropListener;
		setDragEnabled(true);
		setDropMode(DropMode.ON);
		setTransferHandler(new NodesTransferHandler());
	}

	/**
	 * @return the selected nodes, in selection order, or null if none is selected
	 */
	private TreeNode[] getSelectedNodes()
	{
		TreePath[] paths = getSelectionPaths();
		if (paths == null || paths.length == 0)
		{
			return null;
		}
		TreeNode[] nodes = new TreeNode[paths.length];
		for (int i = 0; i < paths.length; i++)
		{
			nodes[i] = (TreeNode)paths[i].getLastPathComponent();
		}
		return nodes;
	}

	/**
	 * Transfers the selected nodes within this tree.
	 */
	private class NodesTransferHandler extends TransferHandler
	{
		private static final long serialVersionUID = 1L;

		@Override
		public int getSourceActions(JComponent c)
		{
			return COPY_OR_MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent c)
		{
			final TreeNode[] nodes = getSelectedNodes();
			if (nodes == null)
			{
				return null;
			}
			return new Transferable()
			{
				@Override
				public DataFlavor[] getTransferDataFlavors()
				{
					return new DataFlavor[] {NODES_FLAVOR};
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor)
				{
					return NODES_FLAVOR.equals(flavor);
				}

				@Override
				public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
				{
					if (!isDataFlavorSupported(flavor))
					{
						throw new UnsupportedFlavorException(flavor);
					}
					return nodes;
				}
			};
		}

		@Override
		public boolean canImport(TransferSupport support)
		{
			if (!support.isDrop() || !support.isDataFlavorSupported(NODES_FLAVOR))
			{
				return false;
			}
			TreePath target = ((JTree.DropLocation)support.getDropLocation()).getPath();
			if (target == null)
			{
				return false;
			}
			// A node cannot be dropped onto itself or into one of its own descendants.
			TreePath[] selected = getSelectionPaths();
			if (selected != null)
			{
				for (TreePath path: selected)
				{
					if (path.isDescendant(target))
					{
						return false;
					}
				}
			}
			return true;
		}

		@Override
		public boolean importData(TransferSupport support)
		{
			if (!canImport(support))
			{
				return false;
			}
			TreeNode[] nodes;
			try
			{
				nodes = (TreeNode[])support.getTransferable().getTransferData(NODES_FLAVOR);
			}
			catch (Exception e)
			{
				return false;
			}
			TreeNode target = (TreeNode)((JTree.DropLocation)support.getDropLocation()).getPath()
				.getLastPathComponent();
			_dropListener.dropRequested(nodes, target, support.getDropAction());
			return true;
		}
	}
}
