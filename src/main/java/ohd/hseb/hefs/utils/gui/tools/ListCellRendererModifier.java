package ohd.hseb.hefs.utils.gui.tools;

import java.awt.Component;

import javax.swing.JList;

/**
 * Changes the component that a list cell renderer returned, for example its color or font, before it is drawn.
 */
public interface ListCellRendererModifier
{
	/**
	 * @param component The component the renderer returned.
	 * @param list The list drawn.
	 * @param value The value of the cell.
	 * @param index The index of the cell.
	 * @param isSelected Whether the cell is selected.
	 * @param cellHasFocus Whether the cell has the focus.
	 * @return The component to draw; usually the given one, modified.
	 */
	public Component modifyListCellRendererComponent(Component component,
	                                                 JList list,
	                                                 Object value,
	                                                 int index,
	                                                 boolean isSelected,
	                                                 boolean cellHasFocus);
}
