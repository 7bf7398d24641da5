package ohd.hseb.graphgen.calculator.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a Color series drawing parameter as a swatch of that color. A null color is shown as the
 * text "None". Values that are not overridden by the user are drawn inside a gray frame and with a
 * disabled label, like the other series drawing cells.
 */
public class SeriesDrawingParametersColorCellRenderer extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	private static final Color NOT_OVERRIDDEN_COLOR = new Color( 0xE0, 0xE0, 0xE0 );

	private final boolean _isBordered;

	/**
	 * @param isBordered if true, the swatch gets a frame of the table background (or the selection
	 *            or not-overridden color), so neighbouring swatches stay apart.
	 */
	public SeriesDrawingParametersColorCellRenderer( boolean isBordered )
	{
		_isBordered = isBordered;
		setOpaque( true );
		setHorizontalAlignment( SwingConstants.CENTER );
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column )
	{
		// The table's model must be a SeriesDrawingParametersTableModel, with String column
		// identifiers, as for SeriesDrawingParametersTableCellRenderer.
		SeriesDrawingParametersTableModel tableModel = (SeriesDrawingParametersTableModel) table.getModel();
		String identifier = (String) table.getColumnModel().getColumn( column ).getIdentifier();
		boolean overridden = tableModel.isValueAtCellOverridden( row, identifier );

		Color frameColor;
		if( isSelected )
		{
			frameColor = table.getSelectionBackground();
		}
		else if( overridden )
		{
			frameColor = table.getBackground();
		}
		else
		{
			frameColor = NOT_OVERRIDDEN_COLOR;
		}

		if( value instanceof Color )
		{
			Color color = (Color) value;
			setText( "" );
			setBackground( color );
		}
		else
		{
			setText( "None" );
			setBackground( frameColor );
			setForeground( isSelected ? table.getSelectionForeground() : table.getForeground() );
		}
		setEnabled( overridden );

		if( _isBordered )
		{
			Border border = BorderFactory.createMatteBorder( 2, 5, 2, 5, frameColor );
			setBorder( border );
		}
		else
		{
			setBorder( null );
		}
		return this;
	}
}
