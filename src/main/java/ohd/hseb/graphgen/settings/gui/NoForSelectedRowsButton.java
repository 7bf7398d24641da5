/*
 * Sets every selected row of the thumbnail-visibility table to not visible in one step.
 */
package ohd.hseb.graphgen.settings.gui;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

import ohd.hseb.hefs.utils.gui.jtable.buttons.JTableButton;

/**
 * Table button that marks every selected row not visible.
 */
public class NoForSelectedRowsButton extends JTableButton
{
	private static final long serialVersionUID = 1L;

	public NoForSelectedRowsButton( JTable table )
	{
		super( table, "noForSelectedRows20x20", "Set visibility of all selected rows to no." );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Assumes the table's model is a ProductsInvisibleInThumbnailsTableModel. With nothing
		// selected, an empty array is passed on.
		int[] rows = _table.getSelectedRows();
		((ProductsInvisibleInThumbnailsTableModel) _table.getModel()).setValue( rows, false );
	}
}
