/*
 * Abstract menu item that registers itself as its own action listener, so each subclass handles
 * clicks in its actionPerformed.
 */
package ohd.hseb.hefs.utils.gui.tools;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import ohd.hseb.hefs.utils.tools.IconTools;

public abstract class SelfListeningMenuItem
		extends JMenuItem
		implements ActionListener
{

	protected SelfListeningMenuItem()
	{
		super();
		addActionListener(this);
	}
	
	protected SelfListeningMenuItem(String textOrIconName)
	{
		this();
		// The argument is shown as an icon when IconTools finds one by that name, and as plain
		// text otherwise.
		ImageIcon icon = IconTools.getHSEBIcon(textOrIconName);
		if (icon == null)
			setText(textOrIconName);
		else
			setIcon(icon);
	}
	
	protected SelfListeningMenuItem(String textOrIconName, String toolTip)
	{
		this(textOrIconName);
		setToolTipText(toolTip);
	}

}
