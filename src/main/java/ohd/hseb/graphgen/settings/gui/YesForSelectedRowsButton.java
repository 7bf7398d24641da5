/*
 * Toolbar button that sets every selected row to visible in one step through the model's setValue,
 * which then fires a data-changed event; the table's model must be a
 * ProductsInvisibleInThumbnailsTableModel.
 */
package ohd.hseb.graphgen.settings.gui;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

import ohd.hseb.hefs.utils.gui.jtable.buttons.JTableButton;

public class YesForSelectedRowsButton extends JTableButton {

	public YesForSelectedRowsButton( JTable table ) {
		super( table, "yesForSelectedRows20x20", "Set visibility of all selected rows to yes." );
	}
	
	public void actionPerformed( ActionEvent e ) {
		int[] rows = _table.getSelectedRows();
		((ProductsInvisibleInThumbnailsTableModel)_table.getModel()).setValue( rows, true);
	}

}
