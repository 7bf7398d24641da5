package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose painting can be held off while its model is being changed from another thread. While painting is
 * held off, paint requests draw nothing; releasing it repaints the table.
 */
public class PaintPreventableJTable extends JTable
{
	private static final long serialVersionUID = 1L;

	private volatile boolean _waitToPaint = false;

	private volatile boolean _currentlyPainting = false;

	/**
	 * @param model The model shown.
	 */
	public PaintPreventableJTable(TableModel model)
	{
		super(model);
	}

	/**
	 * @param waitToPaint True to hold off painting, false to allow it again (which repaints the table).
	 */
	public void setWaitToPaint(boolean waitToPaint)
	{
		_waitToPaint = waitToPaint;
		if (!waitToPaint)
		{
			repaint();
		}
	}

	/**
	 * @return Whether a paint of this table is in progress.
	 */
	public boolean getCurrentlyPainting()
	{
		return _currentlyPainting;
	}

	@Override
	public void paint(Graphics g)
	{
		if (_waitToPaint)
		{
			return;
		}
		_currentlyPainting = true;
		try
		{
			super.paint(g);
		}
		finally
		{
			_currentlyPainting = false;
		}
	}
}
