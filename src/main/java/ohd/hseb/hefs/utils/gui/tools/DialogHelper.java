package ohd.hseb.hefs.utils.gui.tools;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows the common message dialogs, each placed over the global dialog parent of the given component.
 */
public abstract class DialogHelper
{
	/**
	 * Shows an information message titled "Message".
	 * 
	 * @param parent Component the dialog is shown over; may be null.
	 * @param message The message.
	 */
	public static void displayMessageDialog(Component parent, String message)
	{
		displayMessageDialog(parent, message, "Message");
	}

	/**
	 * Shows an information message.
	 * 
	 * @param parent Component the dialog is shown over; may be null.
	 * @param message The message.
	 * @param title Title of the dialog.
	 */
	public static void displayMessageDialog(Component parent, String message, String title)
	{
		JOptionPane.showMessageDialog(dialogParent(parent), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows an error message.
	 * 
	 * @param parent Component the dialog is shown over; may be null.
	 * @param message The message.
	 * @param title Title of the dialog.
	 */
	public static void displayErrorDialog(Component parent, String message, String title)
	{
		JOptionPane.showMessageDialog(dialogParent(parent), message, title, JOptionPane.ERROR_MESSAGE);
	}

	private static Component dialogParent(Component parent)
	{
		return (parent == null) ? null : SwingTools.getGlobalDialogParent(parent);
	}
}
