package ohd.hseb.hefs.utils.gui.jtable.buttons;

import java.awt.event.ActionEvent;

import ohd.hseb.hefs.utils.gui.jtable.GenericTable;

/**
 * Reloads the data of a {@link GenericTable} whose model is a
 * {@link ohd.hseb.hefs.utils.gui.jtable.models.RefreshTableModel}.
 */
public class RefreshButton extends JTableButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param table The table refreshed.
	 */
	public RefreshButton(GenericTable<?> table)
	{
		super(table, "refresh20x20", "Refresh the table.");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		((GenericTable<?>)_table).refresh();
	}
}
