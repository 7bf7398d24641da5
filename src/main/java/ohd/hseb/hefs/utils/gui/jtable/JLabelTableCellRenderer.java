package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The JLabelTableCellRenderer will be an instance that will render
 * {@link javax.swing.JLabel}s in table cells.
 * 
 *
 */
public class JLabelTableCellRenderer extends DefaultTableCellRenderer
{
    
    private static final long serialVersionUID = 1L;
    
    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // a null value gets a placeholder label
        if( value == null)
        {
            // A new red label is made on each call for a null value.
            JLabel badLabel = new JLabel("GARBAGE");
            badLabel.setBackground(Color.red);
            return badLabel;
        }
        
        // get a default table cell renderer
        DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
        // get its component... to get its background color.
        Component result = dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // get this... it should be a JLabel
        JLabel label = ( JLabel )value;
        // set opaque
        label.setOpaque(true);
        
        // find the background color
        Color color = result.getBackground();
        // set it
        label.setBackground( color );
        return label;
    }
}
