package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps a renderer: a null cell value is drawn as an empty label with the table's colors, any other value by the
 * wrapped renderer.
 */
public class EmptyLabelOnNullRenderer implements TableCellRenderer
{
	private final TableCellRenderer _renderer;

	private final JLabel _emptyLabel = new JLabel();

	/**
	 * @param renderer Renderer used for values that are not null.
	 */
	public EmptyLabelOnNullRenderer(TableCellRenderer renderer)
	{
		_renderer = renderer;
		_emptyLabel.setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	                                               boolean hasFocus, int row, int column)
	{
		if (value != null)
		{
			return _renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		_emptyLabel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return _emptyLabel;
	}
}
