package ohd.hseb.graphgen.inputseries.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the text cells of the selected time series table. A criterion that is not checked (shown
 * as {@link TimeSeriesSelectedTableModel#ANY_STR}) is grayed out, so the criteria that take part in
 * the selection stand out. The full text is given as tool tip, since columns are narrow.
 */
public class TimeSeriesSelectedTableCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	private static final Color UNCHECKED_BACKGROUND = new Color( 0xE0, 0xE0, 0xE0 );

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column )
	{
		JLabel label = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

		String text = (value == null) ? "" : value.toString();
		label.setToolTipText( text.isEmpty() ? null : text );

		if( isSelected )
		{
			label.setBackground( table.getSelectionBackground() );
			label.setForeground( table.getSelectionForeground() );
		}
		else if( TimeSeriesSelectedTableModel.ANY_STR.equals( text ) )
		{
			label.setBackground( UNCHECKED_BACKGROUND );
			label.setForeground( Color.GRAY );
		}
		else
		{
			label.setBackground( table.getBackground() );
			label.setForeground( table.getForeground() );
		}
		return label;
	}
}
