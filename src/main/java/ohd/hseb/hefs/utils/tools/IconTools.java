package ohd.hseb.hefs.utils.tools;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Static helpers for loading icons from the class path.
 */
public abstract class IconTools
{
	/**
	 * Folder, on the class path, of the project's icons.
	 */
	public static final String HSEB_ICON_FOLDER = "hefsIcons";

	/**
	 * Loads the icon hefsIcons/&lt;name&gt;.png from the class path.
	 * @param name The icon name, without folder or extension, e.g. "redX".
	 * @return The icon, or null if there is no such resource.
	 */
	public static ImageIcon getHSEBIcon(String name)
	{
		URL url = IconTools.class.getClassLoader().getResource(HSEB_ICON_FOLDER + "/" + name + ".png");
		if(url == null)
		{
			return null;
		}
		return new ImageIcon(url);
	}
}
