package ohd.hseb.hefs.utils.gui.jtable.models;

import javax.swing.table.TableModel;

/**
 * A table model whose rows are each backed by one object, which it can return whole.
 * 
 * @param <RowT> The type of the row objects.
 */
public interface GetRowTableModel<RowT> extends TableModel
{
	/**
	 * @param rowIndex Index of the row.
	 * @return The object displayed in that row.
	 */
	public RowT getRow(int rowIndex);
}
