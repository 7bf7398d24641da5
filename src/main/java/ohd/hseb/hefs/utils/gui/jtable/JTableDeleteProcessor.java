package ohd.hseb.hefs.utils.gui.jtable;

/**
 * Handles a click on a delete label (see {@link TableTools#createDeleteIconLabel(String)}) in a table watched by a
 * {@link JTableAddDeleteMouseListener}.
 */
public interface JTableDeleteProcessor
{
	/**
	 * Called when the delete label of a row is clicked.
	 * 
	 * @param source The table clicked.
	 * @param displayRowIndex The view index of the clicked row.
	 */
	public void processDeleteAction(Object source, int displayRowIndex);
}
