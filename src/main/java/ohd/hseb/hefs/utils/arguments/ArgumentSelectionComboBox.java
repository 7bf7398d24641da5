package ohd.hseb.hefs.utils.arguments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

import ohd.hseb.hefs.utils.plugins.GenericParameter;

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
		List<String> names = new ArrayList<String>();
		for (GenericParameter parameter: argProc.getAllArgumentsIncludingPredefined().getParameters())
		{
			if (!names.contains(parameter.getName()))
			{
				names.add(parameter.getName());
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		for (String name: names)
		{
			addItem(name);
		}
	}
}
