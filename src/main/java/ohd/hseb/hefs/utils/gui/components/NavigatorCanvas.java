package ohd.hseb.hefs.utils.gui.components;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * The class draws a navigation canvas, in which you can drag
 * a rectangle that indicates the currently viewed area.
 * 
 */
public class NavigatorCanvas extends JPanel implements MouseListener, MouseMotionListener
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * String indicator for when the current viewed rectangle changes.
	 */
	public static final String PROPCHG_NEW_CURRENT_VIEWED_RECTANGLE = "NewCurrentViewedRectangle";

	/**
	 * Rectangle presently showing how much of the original image the user can see
	 */
	private Rectangle _currentViewedRectangle = null;

	/**
	 * the main image under consideration. We'll work with this image in navigation.
	 */
	private Image _fullSizeImage = null;

	/**
	 * The background version of the image created for the scale.
	 */
	private Image _backgroundImage = null;

	/**
	 * factor by which "fullSizeImage" is shrunk or expanded in order to be shown onscreen fully.
	 */
	private double _scaleFactor;

	/**
	 * The rectangle that indicates how much of the full sized image is displayed by us here
	 */
	private Rectangle _navigatedPartOfImageRectangle = null;

	/*
	 * Booleans indicating whether the canvas needs to be repainted.
	 */
	private boolean _canvasNeedsPainting;

	/**
	 * Boolean indicating whether the canvas should react to mouse events
	 */
	private boolean _reactToMouseEvents;

	/**
	 * boolean indicating whether we are moving the rectangle around
	 */
	private boolean _isBoxBeingMoved;

	/**
	 * Create a NavigatorCanvas that reacts to mouse events.
	 */
	public NavigatorCanvas()
	{
		this(true);
	}

	/**
	 * Create a NavigatorCanvas
	 * @param includeMouseListener - whether to react to mouse events.
	 */
	public NavigatorCanvas(boolean includeMouseListener)
	{
		super();
		_scaleFactor = 1.0;
		// The listeners are attached here, but the handlers do nothing until
		// setReactToMouseEvents(true) is called, because _reactToMouseEvents starts false.
		if(includeMouseListener)
		{
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
		}
	}

	/**
	 * Calculate the scale factor for this image based on a given size of container.
	 * @param containerPreferredSize size given for the canvas
	 */
	public void computeScaleFactorAndPreferredSize(Dimension containerPreferredSize)
	{
		// The scale is the smaller of the two ratios, so the whole navigated part fits the
		// container with its aspect kept. For example, a 200x100 container and a 400x400 plot area
		// give min(0.5, 0.25) = 0.25 and a preferred size of 100x100. setBackgroundImageComponents
		// must be called first, because the plot area is read here.
		_scaleFactor = Math.min(containerPreferredSize.getWidth()
				/ _navigatedPartOfImageRectangle.getWidth(), containerPreferredSize.getHeight()
				/ _navigatedPartOfImageRectangle.getHeight());
		this.setPreferredSize(new Dimension((int) (_scaleFactor * _navigatedPartOfImageRectangle
				.getWidth()), (int) (_scaleFactor * _navigatedPartOfImageRectangle.getHeight())));
	}

	/**
	 * Set a new full size image. This is an image that is navigated around in this highly visual component.
	 * @param fullSizeChartImage
	 * @param plotArea
	 */
	public void setBackgroundImageComponents(Image fullSizeChartImage, Rectangle plotArea)
	{
		_navigatedPartOfImageRectangle = plotArea;
		this._fullSizeImage = fullSizeChartImage;
		// Dropping the old background makes the next paint rebuild it from the new image and plot
		// area.
		this._backgroundImage = null;
		_canvasNeedsPainting = true;
	}

	/**
	 * Create the background image from which we will copy pixels into this canvas. 
	 * It is created lazily while painting, hence it is set to
	 * null after a setBackgroundImageComponents call is made.
	 */
	private void createBackgroundImage()
	{
		if(_fullSizeImage != null && _navigatedPartOfImageRectangle != null
				&& _navigatedPartOfImageRectangle.getWidth() != 0
				&& _navigatedPartOfImageRectangle.getHeight() != 0)
		{
			// The size comes from the current _scaleFactor, so compute the scale before the first
			// paint. A later setScaleFactor takes effect only after the background is cleared
			// again.
			_backgroundImage = createImage((int) (_scaleFactor * _navigatedPartOfImageRectangle
					.getWidth()), (int) (_scaleFactor * _navigatedPartOfImageRectangle.getHeight()));
			Graphics g = _backgroundImage.getGraphics();
			// Maps the plot area, in full-image coordinates, onto the whole background and scales
			// it in the process.
			g.drawImage(_fullSizeImage, 0, 0, _backgroundImage.getWidth(this), _backgroundImage
					.getHeight(this), (int) _navigatedPartOfImageRectangle.getX(), (int) _navigatedPartOfImageRectangle
					.getY(), (int) (_navigatedPartOfImageRectangle.getX() + _navigatedPartOfImageRectangle.getWidth()),
					(int) (_navigatedPartOfImageRectangle.getY() + _navigatedPartOfImageRectangle.getHeight()), this);
		}
		else
			_backgroundImage = null;
	}

	/**
	 * Paint the information onscreen
	 */
	@Override
	public void paint(Graphics g)
	{
		// Clears first so the box from the previous position leaves no trace.
		g.clearRect(0, 0, getWidth(), getHeight());
		if(_backgroundImage == null && _navigatedPartOfImageRectangle != null)
			createBackgroundImage();

		// If possible it draws a background image and a rectangle that indicates the box this object can show.
		if(_backgroundImage != null)
			g.drawImage(_backgroundImage, 0, 0, this);

		// drawRect covers width + 1 pixels, so subtracting 1 keeps the outline inside the box.
		// With no viewed rectangle set, the border of the whole background is drawn.
		if(_currentViewedRectangle != null)
			g.drawRect((int) _currentViewedRectangle.getX(), (int) _currentViewedRectangle.getY(),
					(int) _currentViewedRectangle.getWidth() - 1, (int) _currentViewedRectangle.getHeight() - 1);
		else if(_backgroundImage != null)
			g.drawRect(0, 0, _backgroundImage.getWidth(this) - 1, _backgroundImage.getHeight(this) - 1);

		_canvasNeedsPainting = false;
	}

	/**
	 * Change the location of the currentViewedRectangle on mouse dragged or pressed events,
	 * so that the drawn box is centered on the mouse point
	 * @param point a point which the rectangle should be redrawn around.
	 */
	private void recenterDrawnRectangle(Point point)
	{
		if(_backgroundImage == null)
			return;

		// Centres the box on the point: width 40 at x = 100 gives x = 80. No clamping is done, so
		// the box may extend past the image edges.
		int newXCoordinate = point.x - _currentViewedRectangle.width / 2;
		int newYCoordinate = point.y - _currentViewedRectangle.height / 2;

		_currentViewedRectangle = new Rectangle(newXCoordinate, newYCoordinate, _currentViewedRectangle.width,
				_currentViewedRectangle.height);
	}

	/**
	 * Change the viewable area of the image by moving the x and y coordinates of the box by the indicated
	 * number of pixels.
	 * @param widthNumPixels movement in pixels in the canvas X direction.
	 * @param heightNumPixels movement in pixels in the canvas Y direction.
	 */
	public void shiftCurrentViewedRectangleByPixels(int widthNumPixels, int heightNumPixels)
	{
		// Shifting does nothing while no viewed rectangle is set or it covers the whole image.
		if(_backgroundImage == null || this.isCurrentViewedRectangleWholeImage())
			return;

		Rectangle oldRect = _currentViewedRectangle;

		int newXCoordinate = oldRect.x + widthNumPixels;
		int newYCoordinate = oldRect.y + heightNumPixels;

		_currentViewedRectangle = new Rectangle(newXCoordinate, newYCoordinate, oldRect.width, oldRect.height);

		// An event fires only if the position really changed. A zero shift leaves the box where it
		// is.
		if(_currentViewedRectangle.x != oldRect.x || _currentViewedRectangle.y != oldRect.y)
		{
			repaint();
			// Passing null as the old value makes sure the event is fired even if listeners
			// compare values.
			this.firePropertyChange(PROPCHG_NEW_CURRENT_VIEWED_RECTANGLE, null, _currentViewedRectangle);
		}

	}

	/**
	 * Change the viewable area of the image by moving the x and y coordinates of the box by the indicated fraction 
	 * of the box height and width respectively.
	 * @param widthMovementFactor movement factor in the canvas X direction. .75 indicates a change of 75% of the box width.
	 * @param heightMovementFactor movement factor in the canvas Y direction. .75 indicates a change of 75% of the box height.
	 */
	public void shiftCurrentViewedRectangle(double widthMovementFactor, double heightMovementFactor)
	{
		if(_backgroundImage == null || this.isCurrentViewedRectangleWholeImage())
			return;

		Rectangle oldRect = _currentViewedRectangle;

		// The cast truncates toward zero. A factor of 0.75 on width 40 gives 30, while 0.01 on
		// width 50 gives 0, so the box does not move and no event fires.
		int newXCoordinate = oldRect.x + (int) (widthMovementFactor * oldRect.width);
		int newYCoordinate = oldRect.y + (int) (heightMovementFactor * oldRect.height);

		_currentViewedRectangle = new Rectangle(newXCoordinate, newYCoordinate, oldRect.width, oldRect.height);

		if(_currentViewedRectangle.x != oldRect.x || _currentViewedRectangle.y != oldRect.y)
		{
			repaint();
			this.firePropertyChange(PROPCHG_NEW_CURRENT_VIEWED_RECTANGLE, null, _currentViewedRectangle);
		}

	}

	/**
	 * Is  the whole image being shown?
	 * @return True, if image can be seen in its full, or False, if only a part of it can be seen.
	 */
	public boolean isCurrentViewedRectangleWholeImage()
	{
		// No viewed rectangle counts as the whole image, which turns off shifting and dragging.
		if(_currentViewedRectangle == null)
			return true;
		// Only an exact match of position and size with the background image counts as whole.
		if(_currentViewedRectangle.getX() == 0 && _currentViewedRectangle.getY() == 0
				&& _currentViewedRectangle.getWidth() == _backgroundImage.getWidth(this)
				&& _currentViewedRectangle.getHeight() == _backgroundImage.getHeight(this))
			return true;
		return false;
	}

	/**
	 * Determine if the point is within the area represented by _backgroundImage. 
	 * @param pt
	 * @return true if the point is the area represented by _backgroundImage.
	 */
	private boolean isClickWithinImage(Point pt)
	{
		// The edges are inclusive, so a point at x equal to the image width is accepted.
		if(pt.x < 0 || pt.y < 0 || pt.x > _backgroundImage.getWidth(this) || pt.y > _backgroundImage.getHeight(this))
			return false;
		return true;
	}

	/**
	 * whether we need to paint or repaint this canvas.
	 * @return true, if a background image or current view rectangle have been set.
	 */
	public boolean doesCanvasNeedPainting()
	{
		return _canvasNeedsPainting;
	}

	/**
	 * Set a new Current view Rectangle.
	 * @param drawnRectangle
	 */
	public void setCurrentViewedRectangle(Rectangle drawnRectangle)
	{
		// The caller's rectangle is copied, and width and height are raised to at least 1 so the
		// box stays visible.
		if(drawnRectangle == null)
			_currentViewedRectangle = null;
		else
			_currentViewedRectangle =
			new Rectangle(drawnRectangle.x, drawnRectangle.y, Math.max(1, drawnRectangle.width), Math.max(1,
					drawnRectangle.height));

		_canvasNeedsPainting = true;
	}

	/**
	 * set the scale factor for the navigator.
	 * @param scaleFactor
	 */
	public void setScaleFactor(double scaleFactor)
	{
		// Does not rebuild or clear the background, so an already built background keeps its old
		// size.
		_scaleFactor = scaleFactor;
	}

	/**
	 * set the full size image for the navigator.
	 * @param fullSizeImage
	 */
	public void setFullSizeImage(Image fullSizeImage)
	{
		_fullSizeImage = fullSizeImage;
	}

	/**
	 * get whether the full scale image has been set yet.
	 * @return True if a full scale image has been set for this navigator, false if otherwise.
	 */
	public boolean hasFullSizeImageBeenSet()
	{
		return _fullSizeImage != null;
	}

	/**
	 * whether to react to mouse events.
	 * @param reactToMouseEvents
	 */
	public void setReactToMouseEvents(boolean reactToMouseEvents)
	{
		_reactToMouseEvents = reactToMouseEvents;
	}

	/**
	 * whether to react to mouse events.
	 * @return true if the canvas reacts to mouse events.
	 */
	public boolean getReactToMouseEvents()
	{
		return _reactToMouseEvents;
	}

	/**
	 * get the full size image that this navigator canvas wraps around
	 * @return
	 */
	public Image getFullSizeImage()
	{
		return _fullSizeImage;
	}

	/**
	 * get the scale factor for this navigator
	 * @return
	 */
	public double getScaleFactor()
	{
		return _scaleFactor;
	}

	/**
	 * get the current viewed rectangle.
	 * @return
	 */
	public Rectangle getCurrentViewedRectangle()
	{
		return _currentViewedRectangle;
	}

	/**
	 * Get the size of the background image, or the preferred size of this canvas if no background image exists. 
	 * 
	 * @return
	 */
	public Dimension getBackgroundImageSize()
	{
		// Before the first paint builds the background, the preferred size stands in for it.
		if(_backgroundImage == null)
			return this.getPreferredSize();
		return new Dimension(_backgroundImage.getWidth(this), _backgroundImage.getHeight(this));
	}

	/**
	 * get the navigated part of the image rectangle
	 * @return
	 */
	public Rectangle getNavigatedPartOfImageRectangle()
	{
		return _navigatedPartOfImageRectangle;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if(_reactToMouseEvents)
		{
			if(this.isCurrentViewedRectangleWholeImage())
				return;

			if(!isClickWithinImage(e.getPoint()))
				return;

			// mouse was clicked within a viewed image
			// move the currently viewed rectangle to the mouse click location.
			recenterDrawnRectangle(e.getPoint());
			// Drag and release act only after a press inside the image has started a move.
			_isBoxBeingMoved = true;
			repaint();
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if(_reactToMouseEvents)
		{
			if(!_isBoxBeingMoved)
				return;

			if(this.isCurrentViewedRectangleWholeImage())
				return;

			// mouse is released; move the box to the release location.
			recenterDrawnRectangle(e.getPoint());
			repaint();
			_isBoxBeingMoved = false;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Listeners are told once per move, on release. Dragging only repaints.
			this.firePropertyChange(PROPCHG_NEW_CURRENT_VIEWED_RECTANGLE, null, _currentViewedRectangle);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		if(_reactToMouseEvents)
		{
			if(!_isBoxBeingMoved)
				return;

			if(this.isCurrentViewedRectangleWholeImage())
				return;

			recenterDrawnRectangle(e.getPoint());
			repaint();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
	}
}
