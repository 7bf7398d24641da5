package ohd.hseb.hefs.utils.gui.tools;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Color;

import org.junit.Test;

/**
 * Palettes built from base colors.
 */
public class ColorToolsTest
{
	@Test
	public void paletteFromOneBaseColorIsThatColor()
	{
		assertArrayEquals(new Color[] {Color.RED, Color.RED, Color.RED}, ColorTools.buildColorPalette(3, Color.RED));
	}
}
