package ohd.hseb.hefs.utils.gui.jtable.buttons;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Clears the row selection of the table.
 */
public class UnselectAllButton extends JTableButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param table The table whose selection is cleared.
	 */
	public UnselectAllButton(JTable table)
	{
		super(table, "unselectAll20x20", "Unselect all rows.");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_table.clearSelection();
	}
}
