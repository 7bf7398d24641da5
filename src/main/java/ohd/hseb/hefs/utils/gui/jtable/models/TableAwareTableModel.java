package ohd.hseb.hefs.utils.gui.jtable.models;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table model that is told which tables show it.
 */
public interface TableAwareTableModel extends TableModel
{
	/**
	 * @param table A table that now shows this model.
	 */
	public void addTable(JTable table);

	/**
	 * @param table A table that no longer shows this model.
	 */
	public void removeTable(JTable table);
}
