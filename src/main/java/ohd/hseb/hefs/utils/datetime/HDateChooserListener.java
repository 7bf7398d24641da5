package ohd.hseb.hefs.utils.datetime;

import javax.swing.JDialog;

/**
 * Listener of a date chooser dialog, told when the user chose a date or cancelled.
 */
public interface HDateChooserListener
{
	/**
	 * @param caller The dialog in which the date was chosen; it holds the date.
	 */
	public void dateChosen(JDialog caller);

	/**
	 * @param caller The dialog that was cancelled.
	 */
	public void dateChooseCancelled(JDialog caller);
}
