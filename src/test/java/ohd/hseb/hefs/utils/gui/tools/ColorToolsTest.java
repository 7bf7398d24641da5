/*
 * Checks ColorTools palettes and SwingTools image helpers: a palette from one base color, loading
 * a file that is not an image, and resizing an image into a memory image source by drawing its
 * result and inspecting every pixel.
 */
package ohd.hseb.hefs.utils.gui.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Palettes built from base colors, and images loaded and converted.
 */
public class ColorToolsTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void paletteFromOneBaseColorIsThatColor()
	{
		// With one base color, each of the three palette entries is that color.
		assertArrayEquals(new Color[] {Color.RED, Color.RED, Color.RED}, ColorTools.buildColorPalette(3, Color.RED));
	}

	@Test
	public void unreadableImageLoadsAsNull() throws Exception
	{
		// The .png name does not make it an image: the text content must make loadImage return
		// null.
		File text = _folder.newFile("not_an_image.png");
		FileUtils.writeStringToFile(text, "not an image", StandardCharsets.UTF_8);
		assertNull(SwingTools.loadImage(text.toURI().toURL()));
	}

	/**
	 * A 40x20 red image converted to 16x16 keeps its top-left 16x16 pixels, rows 16 wide.
	 */
	@Test
	public void memoryImageTakesDesiredSize() throws Exception
	{
		// Every pixel of the 40x20 image is set to opaque red.
		BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		for (int row = 0; row < 20; row++)
		{
			for (int col = 0; col < 40; col++)
			{
				red.setRGB(col, row, Color.RED.getRGB());
			}
		}
		// Encoded to PNG and decoded through the Toolkit, so the helper gets a Toolkit image
		// rather than a BufferedImage.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		Image base = new ImageIcon(Toolkit.getDefaultToolkit().createImage(png.toByteArray())).getImage();

		MemoryImageSource source = SwingTools.createMemoryImageSource(base, new Dimension(16, 16));
		BufferedImage result = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		// ImageIcon waits for the Toolkit image to load, so drawImage with no observer draws the
		// complete picture.
		result.getGraphics().drawImage(new ImageIcon(Toolkit.getDefaultToolkit().createImage(source)).getImage(), 0, 0, null);
		for (int row = 0; row < 16; row++)
		{
			for (int col = 0; col < 16; col++)
			{
				// Any pixel not red, such as a transparent one, fails with its row and column.
				assertEquals(row + "," + col, Color.RED.getRGB(), result.getRGB(col, row));
			}
		}
	}
}
