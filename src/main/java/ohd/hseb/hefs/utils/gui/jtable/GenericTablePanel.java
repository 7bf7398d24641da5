package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import ohd.hseb.hefs.utils.gui.jtable.buttons.SelectAllButton;
import ohd.hseb.hefs.utils.gui.jtable.buttons.SelectUnreadyRowsButton;
import ohd.hseb.hefs.utils.gui.jtable.buttons.UnselectAllButton;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.JToolBarBuilder;

/**
 * A panel showing a {@link GenericTable} in a scroll pane, under a title border, with a tool bar below it.
 */
public class GenericTablePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Tool bar item standing for the default buttons of a {@link GenericTable}: select all, unselect all and select
	 * unready rows.
	 */
	public static final Object DEFAULT_BUTTONS_LEFT = new Object()
	{
		@Override
		public String toString()
		{
			return "DEFAULT_BUTTONS_LEFT";
		}
	};

	private final GenericTable<?> _table;

	/**
	 * @param table The table shown.
	 * @param toolBarItems Items of the tool bar, in order: components, {@link #DEFAULT_BUTTONS_LEFT} or
	 *            {@link JToolBarBuilder#FILLER}.
	 * @param title Title of the border, or null for no border.
	 */
	public GenericTablePanel(GenericTable<?> table, List<?> toolBarItems, String title)
	{
		super(new BorderLayout());
		_table = table;

		JToolBarBuilder builder = new JToolBarBuilder();
		builder.setFloatable(false);
		for (Object item: toolBarItems)
		{
			if (item == DEFAULT_BUTTONS_LEFT)
			{
				builder.add(new SelectAllButton(table));
				builder.add(new UnselectAllButton(table));
				builder.add(new SelectUnreadyRowsButton(table));
			}
			else
			{
				builder.add(item);
			}
		}

		add(new JScrollPane(table), BorderLayout.CENTER);
		add(builder.build(), BorderLayout.SOUTH);
		if (title != null)
		{
			setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
			                                           title,
			                                           null));
		}
	}

	/**
	 * @return The table shown.
	 */
	public GenericTable<?> getTable()
	{
		return _table;
	}
}
