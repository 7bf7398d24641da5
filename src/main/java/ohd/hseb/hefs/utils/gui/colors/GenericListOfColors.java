package ohd.hseb.hefs.utils.gui.colors;

import java.awt.Color;

/**
 * A fixed list of distinct colors for drawing series one after the other; indices past its end start again at the
 * beginning.
 */
public abstract class GenericListOfColors
{
	private static final Color[] COLORS = {new Color(0, 0, 255), new Color(255, 0, 0), new Color(0, 160, 0),
		new Color(255, 140, 0), new Color(160, 32, 240), new Color(0, 180, 180), new Color(139, 69, 19),
		new Color(255, 0, 255), new Color(128, 128, 0), new Color(0, 0, 128), new Color(128, 0, 0),
		new Color(105, 105, 105)};

	/**
	 * @param index a non-negative index, such as the position of a series
	 * @return the color for that index
	 */
	public static Color getColorForIndex(int index)
	{
		return COLORS[Math.abs(index) % COLORS.length];
	}
}
