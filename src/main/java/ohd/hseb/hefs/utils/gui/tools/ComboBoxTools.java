package ohd.hseb.hefs.utils.gui.tools;

import java.util.Collection;

import javax.swing.JComboBox;

/**
 * Static helpers for {@link JComboBox}es.
 */
public abstract class ComboBoxTools
{
	/**
	 * Appends every item of a collection to a combo box, in iteration order.
	 * 
	 * @param comboBox The box.
	 * @param items The items to add.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void addAllItems(JComboBox comboBox, Collection items)
	{
		for (Object item: items)
		{
			comboBox.addItem(item);
		}
	}
}
