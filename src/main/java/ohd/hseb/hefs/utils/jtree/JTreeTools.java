package ohd.hseb.hefs.utils.jtree;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Static helpers for {@link JTree}s.
 */
public abstract class JTreeTools
{
	/**
	 * Records which rows of the subtree shown at a row are expanded: the row itself and the rows below it that
	 * belong to its subtree.
	 * 
	 * @param tree the tree
	 * @param row the row at the top of the subtree
	 * @return the expanded rows, as comma separated offsets from the given row (e.g. ",0,2,5"); empty if none is
	 *         expanded
	 */
	public static String getExpansionState(JTree tree, int row)
	{
		TreePath rowPath = tree.getPathForRow(row);
		StringBuilder state = new StringBuilder();
		for (int i = row; i < tree.getRowCount(); i++)
		{
			TreePath path = tree.getPathForRow(i);
			if (i != row && !rowPath.isDescendant(path))
			{
				break;
			}
			if (tree.isExpanded(path))
			{
				state.append(',').append(i - row);
			}
		}
		return state.toString();
	}

	/**
	 * Expands the rows recorded by {@link #getExpansionState(JTree, int)}, in increasing order so that the offsets
	 * refer to the same rows as when they were recorded.
	 * 
	 * @param tree the tree
	 * @param row the row at the top of the subtree
	 * @param expansionState the recorded state
	 */
	public static void restoreExpanstionState(JTree tree, int row, String expansionState)
	{
		for (String offset: expansionState.split(","))
		{
			if (!offset.isEmpty())
			{
				tree.expandRow(row + Integer.parseInt(offset));
			}
		}
	}
}
