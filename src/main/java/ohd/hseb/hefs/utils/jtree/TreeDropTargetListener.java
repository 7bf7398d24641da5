package ohd.hseb.hefs.utils.jtree;

import javax.swing.tree.TreeNode;

/**
 * Listener of a {@link DragAndDropJTree}, asked to carry out a drop of nodes onto a node. The tree itself does not
 * change its model; the listener does.
 */
public interface TreeDropTargetListener
{
	/**
	 * @param nodesBeingDropped the dragged nodes, in selection order
	 * @param nodeDroppedInto the node they were dropped on
	 * @param dropAction {@link java.awt.dnd.DnDConstants#ACTION_MOVE} or {@link java.awt.dnd.DnDConstants#ACTION_COPY}
	 */
	public void dropRequested(TreeNode[] nodesBeingDropped, TreeNode nodeDroppedInto, int dropAction);
}
