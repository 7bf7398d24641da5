package ohd.hseb.hefs.utils.gui.tools;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import ohd.hseb.hefs.utils.tools.IconTools;

/**
 * An action shown by an HSEB icon (see {@link IconTools#getHSEBIcon(String)}); if no icon has the given name, the
 * name becomes the action's text.
 */
public abstract class IconAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param iconName Name of the icon.
	 */
	public IconAction(String iconName)
	{
		super();
		ImageIcon icon = IconTools.getHSEBIcon(iconName);
		if (icon == null)
		{
			putValue(NAME, iconName);
		}
		else
		{
			putValue(SMALL_ICON, icon);
		}
	}
}
