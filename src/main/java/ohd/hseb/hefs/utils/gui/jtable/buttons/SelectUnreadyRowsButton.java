package ohd.hseb.hefs.utils.gui.jtable.buttons;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JTable;

import ohd.hseb.hefs.utils.gui.jtable.TableTools;

/**
 * Selects the rows that are not ready: those with a status label (see
 * {@link TableTools#createStatusIconLabel(Boolean, String)}) whose state is not true, that is, unknown or bad.
 */
public class SelectUnreadyRowsButton extends JTableButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param table The table whose unready rows are selected.
	 */
	public SelectUnreadyRowsButton(JTable table)
	{
		super(table, "selectUnready20x20", "Select all rows that are not ready.");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_table.clearSelection();
		for (int row = 0; row < _table.getRowCount(); row++)
		{
			if (isUnready(row))
			{
				_table.addRowSelectionInterval(row, row);
			}
		}
	}

	private boolean isUnready(int row)
	{
		for (int column = 0; column < _table.getColumnCount(); column++)
		{
			Object value = _table.getValueAt(row, column);
			if (value instanceof JLabel)
			{
				String name = ((JLabel)value).getName();
				if ("false".equals(name) || "null".equals(name))
				{
					return true;
				}
			}
		}
		return false;
	}
}
