package ohd.hseb.hefs.utils.gui.tools;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import ohd.hseb.hefs.utils.tools.IconTools;

/**
 * A button that is its own action listener; subclasses only implement {@link #actionPerformed}.
 */
public abstract class SelfListeningButton
		extends JButton
		implements ActionListener
{
	private static final long serialVersionUID = 1L;

	protected SelfListeningButton()
	{
		super();
		addActionListener(this);
	}

	/**
	 * @param textOrIconName Name of an HSEB icon (see {@link IconTools#getHSEBIcon(String)}); if no icon has that
	 *            name, it becomes the button text.
	 */
	protected SelfListeningButton(String textOrIconName)
	{
		this();
		ImageIcon icon = IconTools.getHSEBIcon(textOrIconName);
		if (icon == null)
			setText(textOrIconName);
		else
			setIcon(icon);
	}

	/**
	 * @param textOrIconName Icon name or text, as in {@link #SelfListeningButton(String)}.
	 * @param toolTip Tool tip of the button.
	 */
	protected SelfListeningButton(String textOrIconName, String toolTip)
	{
		this(textOrIconName);
		setToolTipText(toolTip);
	}
}
