package ohd.hseb.hefs.utils.gui.jtable.buttons;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Selects every row of the table.
 */
public class SelectAllButton extends JTableButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param table The table whose rows are selected.
	 */
	public SelectAllButton(JTable table)
	{
		super(table, "selectAll20x20", "Select all rows.");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_table.selectAll();
	}
}
