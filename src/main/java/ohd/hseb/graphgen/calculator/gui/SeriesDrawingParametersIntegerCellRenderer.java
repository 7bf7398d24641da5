package ohd.hseb.graphgen.calculator.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renders an Integer series drawing parameter right-aligned, shaded like the other series drawing
 * cells when the value is not overridden by the user. A null value is shown as an empty cell.
 */
public class SeriesDrawingParametersIntegerCellRenderer extends SeriesDrawingParametersTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public SeriesDrawingParametersIntegerCellRenderer()
	{
		super();
		setHorizontalAlignment( SwingConstants.RIGHT );
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column )
	{
		String text = (value == null) ? "" : value.toString();
		return super.getTableCellRendererComponent( table, text, isSelected, hasFocus, row, column );
	}
}
