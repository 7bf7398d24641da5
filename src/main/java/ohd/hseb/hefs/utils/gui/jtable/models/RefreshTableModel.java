package ohd.hseb.hefs.utils.gui.jtable.models;

import javax.swing.table.TableModel;

/**
 * A table model that can reload its data on request, for example from a
 * {@link ohd.hseb.hefs.utils.gui.jtable.buttons.RefreshButton}.
 */
public interface RefreshTableModel extends TableModel
{
	/**
	 * Reloads the data and notifies the model's listeners.
	 */
	public void refresh();
}
