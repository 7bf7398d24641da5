package ohd.hseb.hefs.utils.arguments;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Text field that inserts argument strings on right click.
 */
public class ArgumentInsertingTextField extends JTextField implements ArgumentPopupMenuListener
{
	// ----------------------------------------------------------------------------------------------
	/* Member variables */
	private static final long serialVersionUID = 1L;

	private ArgumentsProcessor _argumentsProcessor = null;
	private final List<FocusListener> _listenersToRecover = new ArrayList<FocusListener>();

	// Flag controls whether argument functions are listed in the popup menu
    private boolean _includeFunctions = true;

	// ----------------------------------------------------------------------------------------------
	/* Constructors */

    /**
     * Construct a text field with no arguments processor
     */
    public ArgumentInsertingTextField()
    {
        this(null);
    }

	/**
	 * Constructs text field that inserts argument strings on right click. Focus
	 * listener set up causes the contents to be selected when focus is
	 * gained.  If ArgumentProcessor is not supplied no popup menu is provided
	 * @param argProc the ArgumentsProcessor to manage arguments
	 */
	public ArgumentInsertingTextField(ArgumentsProcessor argProc)
	{
		_argumentsProcessor = argProc;

		// Every focus gain selects the whole text. This is why focus listeners are taken off while
		// the popup is shown: focus coming back from the popup would otherwise select everything.
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				selectAll();
			}
		});

		// Without a processor no mouse listener is added, so right click shows nothing; the
		// select-all listener above is still installed.
		if(_argumentsProcessor != null)
		{
			addMouseListener(new MouseAdapter()
			{
				// The popup trigger arrives on press on some platforms and on release on others,
				// so both events are checked.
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
					if (((JTextField) e.getSource()).isVisible() && e.isPopupTrigger())
					{
						if (_argumentsProcessor != null)
						{
							JPopupMenu popup = buildPopupMenu();

							// The focus listeners come back when the popup closes, whether an item
							// was chosen or not.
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
				}
			});
		}
	}

	/** Records focus listeners and removes them before popup menu is shown
	 */
	private void recordAndRemoveFocusListeners()
	{
		// Listeners are collected first and removed in a second pass. Removing inside this loop
		// would shrink the array that getFocusListeners() returns on each pass and skip entries.
		// All registered focus listeners go, including the select-all one.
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

		_listenersToRecover.clear();
	}

	/**
	 * Construct a text field with text and argument popup menu support
	 * @param argProc the Arguments from which the List entries will be generated
	 * @param initialText the initial text to show in the field
	 */
	public ArgumentInsertingTextField(ArgumentsProcessor argProc, String initialText)
	{
		this(argProc);
		setText(initialText);
	}

	/**
	 * Construct a text field with number of columns and argument popup menu support
	 * @param argProc the Arguments from which the List entries will be generated
	 * @param initialText the initial text to show in the field
	 * @param cols the number of columns
	 */
	public ArgumentInsertingTextField(ArgumentsProcessor argProc, String initialText, int cols)
	{
		this(argProc, initialText);
		setColumns(cols);
	}

	/**
	 * @param includeFunctions true if argument functions should be listed in the popup menu
	 */
	public void setIncludeFunctions(boolean includeFunctions)
	{
		_includeFunctions = includeFunctions;
	}

	// ----------------------------------------------------------------------------------------------
	/* Popup menu */

    /** Define which pop up menu to show based on included arguments */
    protected JPopupMenu buildPopupMenu()
	{
    	ArgumentPopupMenu popupMenu = new ArgumentPopupMenu(_argumentsProcessor, _includeFunctions);
    	popupMenu.setParentComponentForLocatingDialogs(this);
    	popupMenu.addListener(this);

    	return popupMenu;
    }

	// ----------------------------------------------------------------------------------------------
	/* Public Usage Methods */

    /**
     * @return the value of _argumentsProcessor
     */
    public ArgumentsProcessor getArguments()
    {
        return _argumentsProcessor;
    }

	// ----------------------------------------------------------------------------------------------
	/* Implement ArgumentPopupMenuListener Methods */

    /** {@inheritDoc} */
    public void argumentChosen(Argument arg)
    {
   		// The listeners came back when the popup closed, but focus comes back to this field only
   		// after that, so they are taken off again until that focus gain has been handled.
   		recordAndRemoveFocusListeners();
    	requestFocus();
    	SwingUtilities.invokeLater(this::recoverFocusListeners);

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
