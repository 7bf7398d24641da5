package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * 
 * a StringCellEditor 
 *
 */
public class StringCellEditor extends AbstractCellEditor
    implements
        TableCellEditor
{
    private static final long serialVersionUID = 5799252748973630853L;

    private static final int DEFAULT_CLICK_COUNT = 1;

    /**
     * 
     * The number of mouse clicks that it takes to start editing.
     * 
     */
    private int _clickCount = DEFAULT_CLICK_COUNT;
    
    /**
     * 
     * This is the value as provided by an editor
     * start call.
     * 
     */
    private String _currentValue;
    
    /**
     * 
     * This is the component that will do the actual editing.
     * 
     */
    private JTextField _component = new JTextField( );
    
    /**
     * 
     * This listener stops the editing when the text field loses focus
     * and selects the text when it gains focus.
     * 
     */
    private FocusAdapter _generalFocusListener;
    
    /**
     * 
     * Whether losing focus should stop the editing.  Cleared once
     * editing has been stopped.
     * 
     */
    private boolean _focusLostTriggerStopFlag = true;

    public StringCellEditor()
    {
        super();
        setupFocusListener();
    }
    
    /**
     * @param clickCount
     */
    public StringCellEditor( int clickCount)
    {
        // Uses the default JTextField. Any positive count sets how many clicks start editing.
        _clickCount = clickCount;
        setupFocusListener();
    }

    /**
     * @param editorComp The component that the editor will use to edit
     * the value of the cell. 
     * @param clickCount the number of mouse clicks it takes to start editing
     */
    public StringCellEditor( JTextField editorComp, int clickCount )
    {
        _component = editorComp;
        _clickCount = clickCount;
        setupFocusListener();
    }
    
    /**
     * the focus listener for things like field.requestFocus(), this
     * is required so that when somebody requests the text field to
     * have the focus, the cell editor finds out what's up.  That is 
     * assuming that the cell editor stuff is setting up the component.
     * 
     */
    private void setupFocusListener()
    {
        // this is where stopping things begin... we lost focus so make sure
        // to tell the stopping mechanism that it should grab the stuff
        // and store it in the table.
        _generalFocusListener = new FocusAdapter()
        {
            /**
             * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
             */
            public void focusGained( FocusEvent e )
            {
                // Resets the flag so that losing focus stops the next editing session too.
                _component.selectAll();
                
                // reset the flag
                _focusLostTriggerStopFlag = true;
            }
            
            /**
             * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
             */
            public void focusLost( FocusEvent e )
            {
                // After stopCellEditing clears the flag, later focus-lost events do nothing.
                if( _focusLostTriggerStopFlag )
                {
                    stopCellEditing();
                }
            }
        };
    }
    
   /**
    * will make sure to stop this editor.
    * 
    */
   public boolean stopCellEditing()
   {
       // The listener is removed and the flag cleared before super.stopCellEditing. Removing the
       // editor component can cause a focus loss, which would otherwise call this method again.
       _component.removeFocusListener( _generalFocusListener );
       // this will make sure that a later focus lost event
       // does not stop the editing again.
       _focusLostTriggerStopFlag = false;
       return super.stopCellEditing();
   }
    
    /**
     * 
     * @return the current text of the {@link JTextField} that is used to 
     *          modify the table cell contents.
     */
    public Object getCellEditorValue()
    {
        // Always returns a String, never null. Unchanged text from a null cell commits "".
        return _component.getText();
    }

    /**
     * 
     * The number of mouse clicks required to start
     * editing.
     * 
     * @return the number of mouse click it takes to start
     *       editing the value.
     */
    public int getClickCount()
    {
        return _clickCount;
    }

    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent( JTable table, Object value,
        boolean isSelected, int row, int column )
    {
        if( value == null)
        {
            // A null cell is edited as an empty string.
            value = "";
        }
        
        // remember the original value.
        _currentValue = value.toString();
        
        // set the string in the component.
        _component.setText( _currentValue );
        
        // select all
        _component.selectAll();
        
        // add the focus listener that will allow us to get notified when
        // to terminate this cell editing.
        _component.addFocusListener(_generalFocusListener);
        return _component;
    }

    /**
     * 
     * Mouse events start editing only if they have at least the required
     * number of clicks; any other event starts editing.
     * 
     */
    public boolean isCellEditable( EventObject evt )
    {
        if( evt instanceof MouseEvent )
        {
            // With a click count of 2, single clicks never start editing but a double click does.
            // Key events and any event that is not a mouse event always start editing.
            return (( MouseEvent )evt).getClickCount() >= getClickCount(); 
        }
        
        return true;
    }

    /**
     * @param clickCount The amount of times the user must click on the cell before
     * an editor will start.
     */
    public void setClickCount( int clickCount )
    {
        // Affects only events checked after this call.
        _clickCount = clickCount;
    }
}
