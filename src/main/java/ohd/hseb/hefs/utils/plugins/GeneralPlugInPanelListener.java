package ohd.hseb.hefs.utils.plugins;

/**
 * Listener told when a plug-in panel changed the parameters it manages.
 */
public interface GeneralPlugInPanelListener
{
	/**
	 * @param parameters The parameters that changed.
	 */
	public void parameterChanged(GeneralPlugInParameters parameters);
}
