package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps a renderer: cells that are not editable get the given background color, unless selected; editable cells
 * get the table's background.
 */
public class ColorByEditableTableCellRenderer implements TableCellRenderer
{
	private final TableCellRenderer _renderer;

	private final java.awt.Color _notEditableColor;

	/**
	 * @param renderer The wrapped renderer.
	 * @param notEditableColor Background of cells that cannot be edited.
	 */
	public ColorByEditableTableCellRenderer(TableCellRenderer renderer, java.awt.Color notEditableColor)
	{
		_renderer = renderer;
		_notEditableColor = notEditableColor;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	                                               boolean hasFocus, int row, int column)
	{
		Component component = _renderer.getTableCellRendererComponent(table,
		                                                               value,
		                                                               isSelected,
		                                                               hasFocus,
		                                                               row,
		                                                               column);
		if (!isSelected)
		{
			component.setBackground(table.isCellEditable(row, column) ? table.getBackground() : _notEditableColor);
		}
		return component;
	}
}
