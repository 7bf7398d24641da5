package ohd.hseb.hefs.utils.piservice;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Tool bar button that connects again to the PI service at the URL of the current connection (see
 * {@link FewsPiServiceProvider#reinitializeDefaultService()}).
 */
public class FewsPiServiceReconnectButton extends FewsPiServiceConnectionButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param parent component whose cursor shows the wait and over which a failure message is shown
	 */
	public FewsPiServiceReconnectButton(Component parent)
	{
		super(parent, "dbReconnect", "Reconnect to the CHPS PI-service");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		runConnectionAttempt(new Runnable()
		{
			@Override
			public void run()
			{
				FewsPiServiceProvider.reinitializeDefaultService();
			}
		});
	}
}
