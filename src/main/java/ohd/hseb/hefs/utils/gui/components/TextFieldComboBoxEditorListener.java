package ohd.hseb.hefs.utils.gui.components;

/**
 * Listener of a combo box editor built on a text field, told when the user changes the text, before the edited
 * value is handed on.
 */
public interface TextFieldComboBoxEditorListener
{
	/**
	 * Called when the text of the editor's field was modified.
	 */
	public void textFieldValueModified();
}
