package ohd.hseb.graphgen.calculator.gui;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders a Boolean series drawing parameter as "Yes" or "No", shaded like the other series
 * drawing cells when the value is not overridden by the user.
 */
public class SeriesDrawingParametersYesNoRenderer extends SeriesDrawingParametersTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Turns the Boolean into its text before the shading of the superclass is applied. A null value
	 * is shown as an empty cell.
	 */
	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column )
	{
		String text = "";
		if( value instanceof Boolean )
		{
			text = ((Boolean) value).booleanValue() ? "Yes" : "No";
		}
		else if( value != null )
		{
			text = value.toString();
		}
		return super.getTableCellRendererComponent( table, text, isSelected, hasFocus, row, column );
	}
}
