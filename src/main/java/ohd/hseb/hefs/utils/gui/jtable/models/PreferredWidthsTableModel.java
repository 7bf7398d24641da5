package ohd.hseb.hefs.utils.gui.jtable.models;

import javax.swing.table.TableModel;

/**
 * A table model that gives the preferred width of its columns when a {@link ohd.hseb.hefs.utils.gui.jtable.GenericTable}
 * creates them.
 */
public interface PreferredWidthsTableModel extends TableModel
{
	/**
	 * @param columnIndex Index of the column.
	 * @return The preferred width in pixels, or null to keep the default.
	 */
	public Integer getPreferredWidth(int columnIndex);
}
