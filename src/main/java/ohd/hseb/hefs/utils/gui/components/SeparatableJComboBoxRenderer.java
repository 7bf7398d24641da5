package ohd.hseb.hefs.utils.gui.components;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * A combo box renderer that draws separator items (see {@link #isSeparator(Object)}) as horizontal lines in the
 * drop down list, and every other item as usual.
 */
public class SeparatableJComboBoxRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	private final JSeparator _separator = new JSeparator(JSeparator.HORIZONTAL);

	/**
	 * @param item An item of a combo box.
	 * @return Whether the item is a separator: a String starting with two dashes.
	 */
	public static boolean isSeparator(Object item)
	{
		return (item instanceof String) && ((String)item).startsWith("--");
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
	                                              boolean cellHasFocus)
	{
		if (index >= 0 && isSeparator(value))
		{
			return _separator;
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
