/*
 * Toolbar button that passes the table's selected row indices and a null value to the table's
 * model, which it casts to ProductsInvisibleInThumbnailsTableModel.
 */
package ohd.hseb.graphgen.settings.gui;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

import ohd.hseb.hefs.utils.gui.jtable.buttons.JTableButton;

public class DefaultForSelectedRowsButton extends JTableButton {

	public DefaultForSelectedRowsButton(final JTable table) {

		super(table, "defaultForSelectedRows20x20",
				"Set visibility of all selected rows to default.");
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		int[] rows = this._table.getSelectedRows();
		((ProductsInvisibleInThumbnailsTableModel) this._table.getModel())
				.setValue(rows, null);
	}

}
