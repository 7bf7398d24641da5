package ohd.hseb.hefs.utils.gui.tools;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Static helpers for {@link Cursor}s.
 */
public abstract class CursorTools
{
	/**
	 * Creates a custom cursor showing an image, with its hot spot at the top left corner. The image is placed on an
	 * empty canvas of the best cursor size the platform offers, so that it is not stretched.
	 * 
	 * @param image The image of the cursor.
	 * @param name Name of the cursor, for accessibility.
	 * @return The cursor.
	 */
	public static Cursor createCursorFromImage(Image image, String name)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		int width = Math.max(1, image.getWidth(null));
		int height = Math.max(1, image.getHeight(null));
		Dimension best = toolkit.getBestCursorSize(width, height);
		Image cursorImage = image;
		if (best.width > 0 && best.height > 0 && (best.width != width || best.height != height))
		{
			cursorImage = SwingTools.expandImageWithEmptySpace(image, best);
		}
		return toolkit.createCustomCursor(cursorImage, new Point(0, 0), name);
	}
}
