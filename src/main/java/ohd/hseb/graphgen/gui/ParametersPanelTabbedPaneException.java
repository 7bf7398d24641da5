package ohd.hseb.graphgen.gui;

/**
 * Thrown by a tab of the parameters editor when it cannot build what was asked of it, usually
 * its current status panel. The message is shown to the user in place of the panel.
 */
public class ParametersPanelTabbedPaneException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message shown to the user
	 */
	public ParametersPanelTabbedPaneException( String message )
	{
		super( message );
	}
}
