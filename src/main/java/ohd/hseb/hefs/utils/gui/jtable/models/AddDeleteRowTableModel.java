package ohd.hseb.hefs.utils.gui.jtable.models;

import javax.swing.table.TableModel;

/**
 * A table model whose cells may hold add and delete labels (see
 * {@link ohd.hseb.hefs.utils.gui.jtable.TableTools#createAddIconLabel(String)}). A
 * {@link ohd.hseb.hefs.utils.gui.jtable.GenericTable} showing it calls these methods when such a label is clicked.
 */
public interface AddDeleteRowTableModel extends TableModel
{
	/**
	 * Adds a new row.
	 */
	public void addRow();

	/**
	 * Deletes a row.
	 * 
	 * @param row The view index of the row whose delete label was clicked.
	 * @param selectedModelRows The selected rows, converted to model indices.
	 */
	public void deleteRow(int row, int[] selectedModelRows);
}
