package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Mouse listener for a table whose cells may hold add and delete labels built by
 * {@link TableTools#createAddIconLabel(String)} and {@link TableTools#createDeleteIconLabel(String)}. A left click on
 * such a cell is passed to the add or delete processor with the view index of the clicked row.
 */
public class JTableAddDeleteMouseListener extends MouseAdapter
{
	private final JTable _table;

	private final JTableDeleteProcessor _deleteProcessor;

	private final JTableAddProcessor _addProcessor;

	/**
	 * @param table The table listened to.
	 * @param deleteProcessor Handles clicks on delete labels.
	 */
	public JTableAddDeleteMouseListener(JTable table, JTableDeleteProcessor deleteProcessor)
	{
		this(table, deleteProcessor, null);
	}

	/**
	 * @param table The table listened to.
	 * @param deleteProcessor Handles clicks on delete labels; may be null.
	 * @param addProcessor Handles clicks on add labels; may be null.
	 */
	public JTableAddDeleteMouseListener(JTable table, JTableDeleteProcessor deleteProcessor,
	                                    JTableAddProcessor addProcessor)
	{
		_table = table;
		_deleteProcessor = deleteProcessor;
		_addProcessor = addProcessor;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (!SwingUtilities.isLeftMouseButton(e) || !_table.isEnabled())
		{
			return;
		}
		int row = _table.rowAtPoint(e.getPoint());
		int column = _table.columnAtPoint(e.getPoint());
		if (row < 0 || column < 0)
		{
			return;
		}
		Object value = _table.getValueAt(row, column);
		if (!(value instanceof JLabel))
		{
			return;
		}
		JLabel label = (JLabel)value;
		if (_deleteProcessor != null && TableTools.isJLabelADeleteLabel(label))
		{
			if (_table.isEditing())
			{
				_table.getCellEditor().cancelCellEditing();
			}
			_deleteProcessor.processDeleteAction(_table, row);
		}
		else if (_addProcessor != null && TableTools.isJLabelAnAddLabel(label))
		{
			if (_table.isEditing())
			{
				_table.getCellEditor().cancelCellEditing();
			}
			_addProcessor.processAddAction(_table, row);
		}
	}
}
