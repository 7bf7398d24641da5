package ohd.hseb.hefs.utils.arguments;

import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Basic text area with added functionality to right click and insert arguments into the string
 */
public class ArgumentInsertingTextArea extends JTextArea implements ArgumentPopupMenuListener
{
	// ---------- CONSTANTS -----------------------------------------------------------------------------------------

	private static final long serialVersionUID = 1L;

	// ---------- MEMBER VARIABLES ----------------------------------------------------------------------------------

	private ArgumentsProcessor _argumentsProcessor = null;
    private boolean _includeFunctions = true;
    private final List<FocusListener> _listenersToRecover = new ArrayList<FocusListener>();

	// ---------- CONSTRUCTION & INITIALIZATION ---------------------------------------------------------------------

    /** constructor called by all others */
    public ArgumentInsertingTextArea(ArgumentsProcessor argProc)
    {
        super();

        _argumentsProcessor = argProc;

        // The popup trigger arrives on press on some platforms and on release on others, so both
        // events are checked.
        addMouseListener(new MouseAdapter()
        {
        	public void mousePressed(MouseEvent e)
            {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e)
            {
                if (((JTextArea) e.getSource()).isEnabled() && e.isPopupTrigger())
                {
                	JPopupMenu popup = buildPopupMenu();
                	//remove focus listener otherwise text will get selected; they come back when
                	//the popup closes, whether an item was chosen or not
                	recordAndRemoveFocusListeners();
                	popup.addPopupMenuListener(new PopupMenuListener()
                	{
                		public void popupMenuWillBecomeVisible(PopupMenuEvent pe)
                		{
                		}

                		public void popupMenuWillBecomeInvisible(PopupMenuEvent pe)
                		{
                			recoverFocusListeners();
                		}

                		public void popupMenuCanceled(PopupMenuEvent pe)
                		{
                		}
                	});
                	popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
	 * @param includeFunctions true if argument functions should be listed in the popup menu
	 */
	public void setIncludeFunctions(boolean includeFunctions)
	{
		_includeFunctions = includeFunctions;
	}

    /** Records focus listeners and removes them before popup menu is shown
     */
    private void recordAndRemoveFocusListeners()
    {
    	// Listeners are collected first and removed in a second pass. Removing inside this loop
    	// would shrink the array that getFocusListeners() returns on each pass and skip entries.
    	// Every registered focus listener is removed, not only ones added by this class.
    	for(int i = 0; i < getFocusListeners().length; i++)
        {
            _listenersToRecover.add(getFocusListeners()[i]);
        }

    	for(int i = 0; i < _listenersToRecover.size(); i++)
        {
            removeFocusListener(_listenersToRecover.get(i));
        }
    }

    /** Adds back in listeners recorded previously
     */
    private void recoverFocusListeners()
    {
        for(int i = 0; i < _listenersToRecover.size(); i++)
        {
            addFocusListener(_listenersToRecover.get(i));
        }

        // Emptied so the next popup records the listeners afresh.
        _listenersToRecover.clear();
    }

    /** Constructs an argument inserting text area with the text passed in
     */
    public ArgumentInsertingTextArea(ArgumentsProcessor argProc, String initialText)
    {
        this(argProc);
        setText(initialText);
    }

    /** Constructs an argument inserting text area with the text passed in, and number of rows and columns
     */
    public ArgumentInsertingTextArea(ArgumentsProcessor argProc, String initialText, int rows, int cols)
    {
    	this(argProc, initialText);
        setRows(rows);
        setColumns(cols);
    }

    // ---------- BUSINESS METHODS ----------------------------------------------------------------------------------

    /** define which pop up menu to show based on included arguments */
    protected JPopupMenu buildPopupMenu()
    {
    	// A new menu is built for each trigger, so this component is registered once per menu.
    	ArgumentPopupMenu popupMenu = new ArgumentPopupMenu(_argumentsProcessor, _includeFunctions);
    	popupMenu.setParentComponentForLocatingDialogs(this);
    	popupMenu.addListener(this);

    	return popupMenu;
    }

    // ---------- IMPLEMENT ArgumentPopupMenuListener Methods -------------------------------------------------------

    /** {@inheritDoc} */
    public void argumentChosen(Argument arg)
    {
   		// Removed listeners came back when the popup closed, before focus is requested here, so
   		// they are in place when focus returns.
   		recoverFocusListeners();
    	requestFocus();

   		String argStr = arg.buildArgumentString();

		// A selection is replaced by the argument string, with the caret after it. For "abcd" with
		// "bc" selected and "@x@" chosen, the result is "a@x@d" with the caret at 4.
		if (getSelectedText() != null && getSelectedText().length() > 0)
		{
			int startIndex = getSelectionStart();
            int endIndex = getSelectionEnd();
            setText(getText().substring(0, startIndex) + argStr + getText().substring(endIndex));
            setCaretPosition(startIndex + argStr.length());
        }
		else
		{
			int caretPos = getCaretPosition();
            setText(getText().substring(0, caretPos) + argStr + getText().substring(caretPos));
            setCaretPosition(caretPos + argStr.length());
		}
    }

    /** {@inheritDoc} */
	public void clearFieldChosen()
	{
   		recoverFocusListeners();
    	requestFocus();
		// The whole text is cleared, not just the selection.
		setText("");
	}
}
