package ohd.hseb.hefs.utils.gui.jtable.models;

import javax.swing.table.TableModel;

/**
 * A table model that supplies the tool tips of its cells and column headers to a
 * {@link ohd.hseb.hefs.utils.gui.jtable.ToolTipJTable}.
 */
public interface ToolTipTableModel extends TableModel
{
	/**
	 * @param rowIndex Row of the cell.
	 * @param columnIndex Model column of the cell.
	 * @return The tool tip of the cell, or null or empty for none.
	 */
	public String getCellToolTip(int rowIndex, int columnIndex);

	/**
	 * @param columnIndex Model column.
	 * @return The tool tip of the column header, or null or empty for none.
	 */
	public String getColumnHeaderToolTip(int columnIndex);
}
