package ohd.hseb.hefs.utils.gui.jtable;

/**
 * Handles a click on an add label (see {@link TableTools#createAddIconLabel(String)}) in a table watched by a
 * {@link JTableAddDeleteMouseListener}.
 */
public interface JTableAddProcessor
{
	/**
	 * Called when the add label of a row is clicked.
	 * 
	 * @param source The table clicked.
	 * @param displayRowIndex The view index of the clicked row.
	 */
	public void processAddAction(Object source, int displayRowIndex);
}
