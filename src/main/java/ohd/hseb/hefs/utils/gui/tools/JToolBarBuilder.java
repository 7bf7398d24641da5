package ohd.hseb.hefs.utils.gui.tools;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JToolBar;

/**
 * Collects the items of a tool bar and builds it. Items are components, actions, or {@link #FILLER}, which takes
 * up the free space so that the items after it sit at the far end of the bar.
 */
public class JToolBarBuilder
{
	/**
	 * Item standing for the stretchable space between the items before it and those after it.
	 */
	public static final Object FILLER = new Object()
	{
		@Override
		public String toString()
		{
			return "FILLER";
		}
	};

	private final List<Object> _items = new ArrayList<Object>();

	private boolean _floatable = true;

	/**
	 * @param floatable Whether the built tool bar can be dragged off its container.
	 */
	public void setFloatable(boolean floatable)
	{
		_floatable = floatable;
	}

	/**
	 * @param item A {@link Component}, an {@link Action} or {@link #FILLER}.
	 * @return This builder.
	 */
	public JToolBarBuilder add(Object item)
	{
		if (!(item instanceof Component) && !(item instanceof Action) && item != FILLER)
		{
			throw new IllegalArgumentException("Cannot put " + item + " into a tool bar.");
		}
		_items.add(item);
		return this;
	}

	/**
	 * @return A new tool bar holding the items, in the order added.
	 */
	public JToolBar build()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(_floatable);
		for (Object item: _items)
		{
			if (item == FILLER)
			{
				toolBar.add(Box.createHorizontalGlue());
			}
			else if (item instanceof Action)
			{
				toolBar.add((Action)item);
			}
			else
			{
				toolBar.add((Component)item);
			}
		}
		return toolBar;
	}
}
