package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Mouse motion listener for a table header that shows a tool tip per column. Add it to the header with
 * {@link JTableHeader#addMouseMotionListener(java.awt.event.MouseMotionListener)}.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter
{
	private final Map<TableColumn, String> _toolTips = new HashMap<TableColumn, String>();

	/**
	 * The column whose tool tip is showing.
	 */
	private TableColumn _currentColumn = null;

	/**
	 * @param column A column.
	 * @param toolTip Its tool tip; null removes it.
	 */
	public void setToolTip(TableColumn column, String toolTip)
	{
		if (toolTip == null)
		{
			_toolTips.remove(column);
		}
		else
		{
			_toolTips.put(column, toolTip);
		}
	}

	@Override
	public void mouseMoved(MouseEvent evt)
	{
		JTableHeader header = (JTableHeader)evt.getSource();
		int viewIndex = header.getColumnModel().getColumnIndexAtX(evt.getX());
		TableColumn column = (viewIndex >= 0) ? header.getColumnModel().getColumn(viewIndex) : null;
		if (column != _currentColumn)
		{
			header.setToolTipText((column == null) ? null : _toolTips.get(column));
			_currentColumn = column;
		}
	}
}
