package ohd.hseb.hefs.utils.gui.colors;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The X11 color names (as in the X.Org rgb.txt) and their colors. Names are matched ignoring case, spaces and
 * underscores, so "forest_green", "Forest Green" and "ForestGreen" name the same color. The table is read from the
 * resource x11colors.txt beside this class.
 */
public class X11ColorStrings
{
	/**
	 * The shared instance to look colors up with.
	 */
	public static final X11ColorStrings COLOR_STRING_SPECIFIER = new X11ColorStrings();

	private final Map<String, Color> _colors = new HashMap<String, Color>();

	private X11ColorStrings()
	{
		InputStream in = X11ColorStrings.class.getResourceAsStream("x11colors.txt");
		if (in == null)
		{
			throw new IllegalStateException("The resource x11colors.txt is missing.");
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				String[] parts = line.split(" ");
				_colors.put(parts[0],
				            new Color(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Unable to read the resource x11colors.txt: " + e.getMessage(), e);
		}
	}

	/**
	 * @param name an X11 color name, such as "forest_green"
	 * @return the color, or null if the name is not an X11 color
	 */
	public Color retrieveX11Color(String name)
	{
		if (name == null)
		{
			return null;
		}
		return _colors.get(name.replaceAll("[\\s_]", "").toLowerCase());
	}
}
