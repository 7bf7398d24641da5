package ohd.hseb.hefs.utils.gui.components;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * An empty, non-opaque panel that only takes up space. It is placed in the unused part of a layout (for example
 * the center of a {@link java.awt.BorderLayout}) to push the other components to the edges.
 */
public class BufferJPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Builds an empty panel that can shrink to nothing.
	 */
	public BufferJPanel()
	{
		super();
		setOpaque(false);
		setMinimumSize(new Dimension(0, 0));
	}
}
