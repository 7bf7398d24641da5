package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps a renderer and colors the background of unselected cells by column: starting at the first colored column,
 * each run of a fixed number of columns takes the next color of a sequence, cycling. Columns before the first
 * colored one get the table's background.
 */
public class AlternatingColumnColorTableCellRenderer implements TableCellRenderer
{
	private final TableCellRenderer _renderer;

	private final int _firstColumnColored;

	private final int _numberOfColumnsPerColor;

	private final Color[] _colorSequence;

	/**
	 * @param renderer The wrapped renderer.
	 * @param firstColumnColored Model index of the first colored column.
	 * @param numberOfColumnsPerColor Number of adjacent columns sharing one color.
	 * @param colorSequence The colors used in turn.
	 */
	public AlternatingColumnColorTableCellRenderer(TableCellRenderer renderer,
	                                               int firstColumnColored,
	                                               int numberOfColumnsPerColor,
	                                               Color[] colorSequence)
	{
		_renderer = renderer;
		_firstColumnColored = firstColumnColored;
		_numberOfColumnsPerColor = Math.max(1, numberOfColumnsPerColor);
		_colorSequence = colorSequence;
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
			int modelColumn = table.convertColumnIndexToModel(column);
			if (modelColumn < _firstColumnColored || _colorSequence == null || _colorSequence.length == 0)
			{
				component.setBackground(table.getBackground());
			}
			else
			{
				int group = (modelColumn - _firstColumnColored) / _numberOfColumnsPerColor;
				component.setBackground(_colorSequence[group % _colorSequence.length]);
			}
		}
		return component;
	}
}
