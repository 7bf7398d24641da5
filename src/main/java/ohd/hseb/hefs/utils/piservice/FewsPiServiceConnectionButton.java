package ohd.hseb.hefs.utils.piservice;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ohd.hseb.hefs.utils.gui.tools.SelfListeningButton;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;

/**
 * Base of the buttons that (re)connect to the PI service. The connection attempt runs off the event thread while
 * the parent shows a wait cursor and the button is disabled; a failed attempt is reported in a message dialog.
 */
public abstract class FewsPiServiceConnectionButton extends SelfListeningButton
{
	private static final long serialVersionUID = 1L;

	private final Component _parent;

	/**
	 * @param parent component whose cursor shows the wait and over which a failure message is shown
	 * @param iconName name of the HSEB icon of the button
	 * @param toolTip tool tip of the button
	 */
	protected FewsPiServiceConnectionButton(Component parent, String iconName, String toolTip)
	{
		super(iconName, toolTip);
		_parent = parent;
	}

	/**
	 * Runs a connection attempt on a new thread and reports a failure afterwards.
	 * @param attempt the call to the provider
	 */
	protected void runConnectionAttempt(final Runnable attempt)
	{
		setEnabled(false);
		_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new Thread("PI-service connection attempt")
		{
			@Override
			public void run()
			{
				try
				{
					attempt.run();
				}
				finally
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							_parent.setCursor(Cursor.getDefaultCursor());
							setEnabled(true);
							if (!FewsPiServiceProvider.checkLastAttemptToConnectSuccess())
							{
								JOptionPane.showMessageDialog(SwingTools.getGlobalDialogParent(_parent),
								                              "Unable to connect to the CHPS PI-service.",
								                              "Connection Failed",
								                              JOptionPane.ERROR_MESSAGE);
							}
						}
					});
				}
			}
		}.start();
	}
}
