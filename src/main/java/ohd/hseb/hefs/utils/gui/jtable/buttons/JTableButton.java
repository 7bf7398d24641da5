package ohd.hseb.hefs.utils.gui.jtable.buttons;

import javax.swing.JTable;

import ohd.hseb.hefs.utils.gui.tools.SelfListeningButton;

/**
 * A tool bar button that acts on a table, typically on its selected rows.
 */
public abstract class JTableButton extends SelfListeningButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * The table acted on.
	 */
	protected final JTable _table;

	/**
	 * @param table The table acted on.
	 * @param iconName Name of the HSEB icon shown; used as text if no such icon exists.
	 * @param toolTip Tool tip of the button.
	 */
	public JTableButton(JTable table, String iconName, String toolTip)
	{
		super(iconName, toolTip);
		_table = table;
	}
}
