package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * 
 * a NumberCellEditor 
 *
 */
public class NumberCellEditor extends DefaultCellEditor
{
    private static final long serialVersionUID = 1L;
    
    /**
     * 
     * The format string used in constructing the DecimalFormat instance.  This
     * is only used for display, the number will always be stored as
     * a number.
     * 
     */
    private String _numberFormatStr = null;

    public NumberCellEditor()
    {
        // Starts with a default DecimalFormat. A pattern given to the other constructor takes
        // effect only when a non-null value is edited.
        super( new JFormattedTextField( new DecimalFormat())
        {
            private static final long serialVersionUID = 1L;

            /**
             * we need to override here so that we can correctly set the cell
             * value.
             * 
             * @see javax.swing.JFormattedTextField#commitEdit()
             */
            public void commitEdit() throws ParseException
            {
                // the text must parse as a double, otherwise a
                // ParseException is thrown before the default commit.
                try
                {
                    // Grouping separators, which the format shows (such as "40,000"), are
                    // dropped before this check.
                    Double.parseDouble( getText().replace(
                        String.valueOf( new DecimalFormatSymbols().getGroupingSeparator() ), "" ) );
                }
                catch( NumberFormatException nfe )
                {
                    throw new ParseException("Unable to parse number.", 0);
                }
                
                // do default
                super.commitEdit();
            }
        });
        
        // Editing starts on a single click.
        setClickCountToStart( 1 );
    }
    
    /**
     * @param numberFormatPattern
     */
    public NumberCellEditor( final String numberFormatPattern )
    {
        // The pattern is stored after this(), so the text field built there still uses the default
        // DecimalFormat.
        this();
        _numberFormatStr = numberFormatPattern;
    }
    
    /**
     * 
     * We need this method in here so that we can get the correctly parsed value
     * in case it has been edited by the user.
     * 
     * @see javax.swing.DefaultCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // A String here means the text was never committed to a number. It is parsed with the
        // current format. If parsing fails, the raw String is returned.
        Object value = super.getCellEditorValue();
        if( value instanceof String )
        {
            try
            {
                value = getFormatter().getFormat().parseObject(( String )value);
            }
            catch( ParseException pe )
            {
                // ignored, the unparsed value is returned
            }
        }
        
        return value;
    }
    
    /**
     * @return the currently appropriate instance of the formatter.
     * 
     */
    private NumberFormatter getFormatter()
    {
        // A new formatter is built on each call.
        if( _numberFormatStr == null )
        {
            return new NumberFormatter();
        }
        
        return new NumberFormatter( new DecimalFormat( _numberFormatStr ));
    }
    
    
    /**
     * 
     * The value is set through a number formatter,
     * which will likely result in a number in a number format that will -
     * certainly - look different than from what the user typed.  For example,
     * 40000 would look like "40,000" when the component that the editor is 
     * being put in is first returned.
     * 
     * If you don't like this behavior, you will have to override this method, so
     * that you can return what the default super.getTableCellEditorComponent() value
     * is.
     * 
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(
        final JTable table, 
        final Object value, 
        final boolean isSelected, 
        final int row,
        final int column )
    {
        final JFormattedTextField editor = 
            (JFormattedTextField)super.getTableCellEditorComponent( 
                table, value, isSelected, row, column );
        
        // For a null value, the formatter factory and alignment set by an earlier call stay on the
        // shared text field.
        if( value != null )
        {
            NumberFormatter formatter;
            if( _numberFormatStr == null )
            {
                // construct formatter
                formatter = new 
                    NumberFormatter();
            }
            else
            {
                // construct formatter
                formatter = new 
                    NumberFormatter( new DecimalFormat( _numberFormatStr));
            }
            
            // set it
            editor.setFormatterFactory( new DefaultFormatterFactory( formatter));
            // left align
            editor.setHorizontalAlignment( SwingConstants.LEFT );
            // set the current value
            editor.setValue( value );
            
            // we want to select the whole number when they go to modify
            editor.addFocusListener( new FocusAdapter()
            {
                /**
                 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
                 */
                public void focusGained( FocusEvent e )
                {
                    // Selection is deferred until after the remaining focus handling, which could
                    // otherwise reset the caret and undo it.
                    SwingUtilities.invokeLater( new Runnable()
                    {

                        /**
                         * @see java.lang.Runnable#run()
                         */
                        public void run()
                        {
                            editor.selectAll();
                        }

                    });
                }
            });
        }
        
        return editor;
    }
    
    /**
     * @return a renderer that goes w/ this editor
     * 
     */
    public TableCellRenderer constructCorrespondingRenderer()
    {
        // Formats with the same pattern as the editor, so an unedited cell shows what the editor
        // will show. With the default format, 40000 shows as "40,000" in a locale that groups with
        // commas. Values that are not numbers pass through unformatted.
        return new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            /* (non-Javadoc)
             * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
             */
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                
                if( value != null && value instanceof Number  )
                {
                    
                    DecimalFormat numberFormat;
                    if( _numberFormatStr == null )
                    {
                        numberFormat = new DecimalFormat();
                    }
                    else
                    {
                        numberFormat = new DecimalFormat( _numberFormatStr );
                    }
                    
                    //format
                    String valueStr = numberFormat.format(value);
                    return super.getTableCellRendererComponent( table, valueStr, isSelected, hasFocus, row, column);
                }
                else
                {
                    return super.getTableCellRendererComponent(table,  value, isSelected, hasFocus, row, column );
                }
            }
        };
    }
    
    /**
     * @see javax.swing.DefaultCellEditor#stopCellEditing()
     */
    public boolean stopCellEditing()
    {
        // Keeps the last committed value. If the text does not parse, the field reverts to it, and
        // editing still stops instead of staying open.
        Object value = ((JFormattedTextField)getComponent()).getValue();
        
        try
        {
            ((JFormattedTextField)getComponent()).commitEdit();
        }
        catch( ParseException pe )
        {
            ((JFormattedTextField)getComponent()).setValue(value);
        }
        
        return super.stopCellEditing();
    }
}
