/*
 * Renders cells of a SeriesDrawingParametersTableModel table: cells the model reports as not
 * overridden are greyed and disabled, overridden ones use the table's normal colors, and selection
 * colors take precedence over both.
 */
package ohd.hseb.graphgen.calculator.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SeriesDrawingParametersTableCellRenderer extends
		DefaultTableCellRenderer {
	

	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		
		SeriesDrawingParametersTableModel tableModel = 
			(SeriesDrawingParametersTableModel)table.getModel();
		
		// The colors set by the base call are replaced below, so the result depends only on the
		// override and selection state.
		Component base = super.getTableCellRendererComponent(table, value, true, hasFocus, row, column);
		
		// The column identifier must be a String naming the parameter the model checks.
		String identifier = 
			(String)table.getColumnModel().getColumn(column).getIdentifier();

		base.setForeground(table.getForeground());
	
		if (tableModel.isValueAtCellOverridden(row, identifier)) {
			base.setBackground(table.getBackground());
			base.setEnabled(true);
		}
		else {
			base.setBackground(new Color(0xE0, 0xE0, 0xE0));
			base.setEnabled(false);
		}
		
		// show selection colors
		if (isSelected) {
			// Applied last, so a selected cell shows selection colors even when greyed.
			base.setBackground(table.getSelectionBackground());
			base.setForeground(table.getSelectionForeground());
		}
		return base;
	}

}
