package ohd.hseb.hefs.utils.piservice;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Tool bar button that sets up the connection to the PI service anew from the configured host and port, also after
 * a failed attempt (see {@link FewsPiServiceProvider#initializeDefaultService(boolean, String)}).
 */
public class FewsPiServiceResetConnectionButton extends FewsPiServiceConnectionButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param parent component whose cursor shows the wait and over which a failure message is shown
	 */
	public FewsPiServiceResetConnectionButton(Component parent)
	{
		super(parent, "dbResetConnection", "Reset the connection to the CHPS PI-service");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		runConnectionAttempt(new Runnable()
		{
			@Override
			public void run()
			{
				FewsPiServiceProvider.initializeDefaultService(true, null);
			}
		});
	}
}
