package ohd.hseb.hefs.utils.arguments;

import javax.swing.JComboBox;

/**
 * Editable combo box whose text field inserts arguments on right click (see
 * {@link ArgumentInsertingTextFieldComboBoxEditor}).
 */
@SuppressWarnings("rawtypes")
public class ArgumentInsertingEditableComboBox extends JComboBox
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param argProc the processor whose arguments the popup offers
	 */
	public ArgumentInsertingEditableComboBox(ArgumentsProcessor argProc)
	{
		super();
		setEditor(new ArgumentInsertingTextFieldComboBoxEditor(argProc));
		setEditable(true);
	}

	/**
	 * @param argProc the processor whose arguments the popup offers
	 * @param items the items of the drop down list
	 */
	@SuppressWarnings("unchecked")
	public ArgumentInsertingEditableComboBox(ArgumentsProcessor argProc, Object[] items)
	{
		super(items);
		setEditor(new ArgumentInsertingTextFieldComboBoxEditor(argProc));
		setEditable(true);
	}
}
