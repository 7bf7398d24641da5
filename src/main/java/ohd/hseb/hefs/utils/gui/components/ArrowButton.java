package ohd.hseb.hefs.utils.gui.components;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A small button showing one or more arrow heads, placed one after the other in the arrow's direction.
 */
public class ArrowButton extends BasicArrowButton
{
	private static final long serialVersionUID = 1L;

	private final int _numberOfArrows;

	private final int _arrowSize;

	/**
	 * @param direction One of {@link BasicArrowButton#NORTH}, SOUTH, EAST or WEST.
	 * @param numberOfArrows Number of arrow heads drawn.
	 * @param arrowSize Size of each arrow head in pixels.
	 */
	public ArrowButton(int direction, int numberOfArrows, int arrowSize)
	{
		super(direction);
		_numberOfArrows = Math.max(1, numberOfArrows);
		_arrowSize = arrowSize;
	}

	@Override
	public void paint(Graphics g)
	{
		// Paint the button background and border without the standard arrow.
		int direction = getDirection();
		boolean vertical = (direction == NORTH || direction == SOUTH);
		int width = getWidth();
		int height = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		if (getBorder() != null)
		{
			getBorder().paintBorder(this, g, 0, 0, width, height);
		}

		int total = _numberOfArrows * _arrowSize;
		int x = vertical ? (width - _arrowSize) / 2 : (width - total) / 2;
		int y = vertical ? (height - total) / 2 : (height - _arrowSize) / 2;
		if (getModel().isPressed())
		{
			x++;
			y++;
		}
		for (int i = 0; i < _numberOfArrows; i++)
		{
			paintTriangle(g, x, y, _arrowSize, direction, isEnabled());
			if (vertical)
			{
				y += _arrowSize;
			}
			else
			{
				x += _arrowSize;
			}
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		int along = _numberOfArrows * _arrowSize + 8;
		int across = _arrowSize + 8;
		int direction = getDirection();
		return (direction == NORTH || direction == SOUTH) ? new Dimension(across, along) : new Dimension(along, across);
	}
}
