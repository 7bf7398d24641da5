package ohd.hseb.hefs.utils.arguments;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ohd.hseb.hefs.utils.gui.components.TextFieldComboBoxEditorListener;

/**
 * Combo box editor whose field is an {@link ArgumentInsertingTextField}, so arguments can be inserted with a right
 * click. Listeners are told whenever the user changes the text of the field, but not when the combo box puts a
 * chosen item into it.
 */
public class ArgumentInsertingTextFieldComboBoxEditor implements ComboBoxEditor, DocumentListener
{
	private final ArgumentInsertingTextField _field;

	private final List<TextFieldComboBoxEditorListener> _listeners = new ArrayList<TextFieldComboBoxEditorListener>();

	/**
	 * True while {@link #setItem(Object)} changes the text, so that change is not reported as a user edit.
	 */
	private boolean _settingItem = false;

	/**
	 * Builds an editor without an arguments processor; its field offers no argument popup.
	 */
	public ArgumentInsertingTextFieldComboBoxEditor()
	{
		this(null);
	}

	/**
	 * @param argProc the processor whose arguments the popup offers; null for no popup
	 */
	public ArgumentInsertingTextFieldComboBoxEditor(ArgumentsProcessor argProc)
	{
		_field = new ArgumentInsertingTextField(argProc);
		_field.setBorder(null);
		_field.getDocument().addDocumentListener(this);
	}

	/**
	 * @param listener told when the user changes the text
	 */
	public void addListener(TextFieldComboBoxEditorListener listener)
	{
		_listeners.add(listener);
	}

	@Override
	public Component getEditorComponent()
	{
		return _field;
	}

	@Override
	public void setItem(Object item)
	{
		_settingItem = true;
		try
		{
			_field.setText((item == null) ? "" : item.toString());
		}
		finally
		{
			_settingItem = false;
		}
	}

	@Override
	public Object getItem()
	{
		return _field.getText();
	}

	@Override
	public void selectAll()
	{
		_field.selectAll();
		_field.requestFocus();
	}

	@Override
	public void addActionListener(ActionListener l)
	{
		_field.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l)
	{
		_field.removeActionListener(l);
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		fireTextFieldValueModified();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		fireTextFieldValueModified();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		fireTextFieldValueModified();
	}

	private void fireTextFieldValueModified()
	{
		if (_settingItem)
		{
			return;
		}
		for (TextFieldComboBoxEditorListener listener: _listeners)
		{
			listener.textFieldValueModified();
		}
	}
}
