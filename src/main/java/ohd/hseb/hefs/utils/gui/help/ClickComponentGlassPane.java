package ohd.hseb.hefs.utils.gui.help;

import java.awt.Component;
import java.awt.Container;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import ohd.hseb.hefs.utils.effect.Effect;

/**
 * Capture [left] clicks for a while, with the given effects. Note: this changes
 * permanently the root pane's glass pane!
 * 
 */
public class ClickComponentGlassPane extends JPanel implements MouseListener, MouseMotionListener
{
	private final JRootPane _parent;
	private final Effect<Component> _leftClickEffect, _otherClickEffect;
	private final HighlightComponentEffect _highlightEffect;
	private final boolean _redispatchEvents;

	public ClickComponentGlassPane(JRootPane parent, Effect<Component> leftClickEffect,
			Effect<Component> otherClickEffect, HighlightComponentEffect highlightEffect, boolean redispatchEvents)
	{
		_leftClickEffect = leftClickEffect;
		_otherClickEffect = otherClickEffect;
		_highlightEffect = highlightEffect;
		_redispatchEvents = redispatchEvents;

		_parent = parent;
		// Replaces the root pane's glass pane for good. The previous glass pane is not kept.
		parent.setGlassPane(this);

		addMouseListener(this);
		addMouseMotionListener(this);

		// A transparent pane keeps the content visible while it catches every mouse event.
		setOpaque(false);
		setVisible(true);

		// Highlights whatever is under the pointer right away, without waiting for the mouse to
		// move.
		Point pt = new Point(MouseInfo.getPointerInfo().getLocation());
		SwingUtilities.convertPointFromScreen(pt, _parent.getContentPane());
		highlightComponent(getTargetComponent(pt));
	}

	/**
	 * Find the component at the given point (which is relative to this glass pane).
	 * 
	 * @param mousePointRelativeToThis
	 * @return
	 */
	private Component getTargetComponent(Point mousePointRelativeToThis)
	{
		final Container contentPane = _parent.getContentPane();

		// getDeepestComponentAt expects coordinates of the container it searches, so the point is
		// converted into content pane coordinates.
		Point contentPoint = SwingUtilities.convertPoint(this, mousePointRelativeToThis, contentPane);

		return SwingUtilities.getDeepestComponentAt(contentPane, contentPoint.x, contentPoint.y);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Capture ends on the first click. The listeners are removed and the pane hidden before
		// the effect runs, so the effect works on the underlying components and the click is never
		// handled twice.
		removeMouseListener(this);
		removeMouseMotionListener(this);
		setVisible(false);
		if(SwingUtilities.isLeftMouseButton(e))
			_leftClickEffect.perform(getTargetComponent(e.getPoint()));
		else
			_otherClickEffect.perform(getTargetComponent(e.getPoint()));

		repaint();
	}

	private void redispatch(MouseEvent e)
	{
		if(_redispatchEvents)
		{
			Component targetComponent = getTargetComponent(e.getPoint());
			// Null means the point is outside the content pane, so the event is dropped.
			if(targetComponent == null)
				return;

			Point targetPoint = SwingUtilities.convertPoint(this, e.getPoint(), targetComponent);
			// A copy is built in the target's coordinates, because the original event's source and
			// point belong to the glass pane.
			targetComponent.dispatchEvent(new MouseEvent(targetComponent, e.getID(), e.getWhen(), e.getModifiers(),
					targetPoint.x, targetPoint.y, e.getClickCount(), e.isPopupTrigger()));
		}
	}

	private void highlightComponent(Component c)
	{
		if(_highlightEffect != null)
		{
			_highlightEffect.setRootPane(_parent);
			_highlightEffect.perform(c);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		redispatch(e);
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		highlightComponent(getTargetComponent(e.getPoint()));
		redispatch(e);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		redispatch(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		redispatch(e);
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		if(_highlightEffect != null)
			_highlightEffect.clearMemory();
		highlightComponent(getTargetComponent(e.getPoint()));
		redispatch(e);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		repaint();
		redispatch(e);
	}
}
