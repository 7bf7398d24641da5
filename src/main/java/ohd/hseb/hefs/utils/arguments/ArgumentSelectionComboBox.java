package ohd.hseb.hefs.utils.arguments;

import java.util.List;

import javax.swing.JComboBox;

/**
 * Combo box listing the names of the arguments an {@link ArgumentsProcessor} knows, predefined ones included, in
 * alphabetical order.
 */
@SuppressWarnings("rawtypes")
public class ArgumentSelectionComboBox extends JComboBox
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param argProc the processor whose argument names are listed
	 */
	@SuppressWarnings("unchecked")
	public ArgumentSelectionComboBox(ArgumentsProcessor argProc)
	{
		super();
		List<String> names = ArgumentPopupMenu.buildSortedArgumentNames(argProc);
		for (String name: names)
		{
			addItem(name);
		}
	}
}
