package ohd.hseb.hefs.utils.gui.help;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import ohd.hseb.hefs.utils.effect.Effect;

/**
 * Highlights a component of a root pane by drawing a frame around it, in a layer above the content but below the
 * glass pane. Performing it on another component moves the frame; performing it on null removes the frame. The
 * frame is also removed when the root pane's glass pane is hidden.
 */
public class HighlightComponentEffect extends Effect<Component>
{
	private static final Color FRAME_COLOR = new Color(255, 0, 0, 200);

	private static final int FRAME_WIDTH = 2;

	private final HighlightFrame _frame = new HighlightFrame();

	private JRootPane _rootPane = null;

	/**
	 * The glass pane watched for hiding.
	 */
	private Component _watchedGlassPane = null;

	/**
	 * The component highlighted last; performing on it again does nothing until {@link #clearMemory()}.
	 */
	private Component _lastComponent = null;

	private final ComponentAdapter _glassPaneHiddenListener = new ComponentAdapter()
	{
		@Override
		public void componentHidden(ComponentEvent e)
		{
			clearMemory();
		}
	};

	/**
	 * @param rootPane the root pane holding the components highlighted
	 */
	public void setRootPane(JRootPane rootPane)
	{
		if (rootPane != _rootPane)
		{
			removeFrame();
			_rootPane = rootPane;
		}
		Component glassPane = rootPane.getGlassPane();
		if (glassPane != _watchedGlassPane)
		{
			if (_watchedGlassPane != null)
			{
				_watchedGlassPane.removeComponentListener(_glassPaneHiddenListener);
			}
			glassPane.addComponentListener(_glassPaneHiddenListener);
			_watchedGlassPane = glassPane;
		}
	}

	/**
	 * Removes the frame and forgets the component highlighted last.
	 */
	public void clearMemory()
	{
		removeFrame();
		_lastComponent = null;
	}

	/**
	 * @param component a component under the mouse
	 * @return the component to frame for it, or null for none; this class frames the component itself
	 */
	protected Component determineComponentToHighlight(Component component)
	{
		return component;
	}

	@Override
	public void perform(Component input)
	{
		Component target = (input == null) ? null : determineComponentToHighlight(input);
		if (target == _lastComponent && (target == null || _frame.getParent() != null))
		{
			return;
		}
		_lastComponent = target;
		if (target == null || _rootPane == null || !target.isShowing())
		{
			removeFrame();
			return;
		}

		JLayeredPane layeredPane = _rootPane.getLayeredPane();
		Rectangle bounds = SwingUtilities.convertRectangle(target.getParent(), target.getBounds(), layeredPane);
		if (_frame.getParent() != layeredPane)
		{
			removeFrame();
			layeredPane.add(_frame, JLayeredPane.DRAG_LAYER);
		}
		_frame.setBounds(bounds);
		layeredPane.repaint();
	}

	private void removeFrame()
	{
		if (_frame.getParent() != null)
		{
			JComponent parent = (JComponent)_frame.getParent();
			Rectangle bounds = _frame.getBounds();
			parent.remove(_frame);
			parent.repaint(bounds);
		}
	}

	/**
	 * Transparent component that draws only a frame along its edges.
	 */
	private static class HighlightFrame extends JComponent
	{
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g)
		{
			g.setColor(FRAME_COLOR);
			for (int i = 0; i < FRAME_WIDTH; i++)
			{
				g.drawRect(i, i, getWidth() - 1 - 2 * i, getHeight() - 1 - 2 * i);
			}
		}
	}
}
