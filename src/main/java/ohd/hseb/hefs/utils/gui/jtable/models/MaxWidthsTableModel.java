package ohd.hseb.hefs.utils.gui.jtable.models;

import javax.swing.table.TableModel;

/**
 * A table model that gives the max width of its columns when a {@link ohd.hseb.hefs.utils.gui.jtable.GenericTable}
 * creates them.
 */
public interface MaxWidthsTableModel extends TableModel
{
	/**
	 * @param columnIndex Index of the column.
	 * @return The max width in pixels, or null to keep the default.
	 */
	public Integer getMaxWidth(int columnIndex);
}
