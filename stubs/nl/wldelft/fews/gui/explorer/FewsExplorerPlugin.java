// Stand-in for the host explorer program's interface of the same name (not its source): written
// from the calls this project makes.
package nl.wldelft.fews.gui.explorer;

/**
 * A panel that the explorer shows as a plug-in. The explorer calls run once it shows the panel,
 * asks isAlive, brings it to the front with toFront and closes it with dispose.
 */
public interface FewsExplorerPlugin
{
	/**
	 * Starts the plug-in.
	 * @param environment the explorer's environment (may be null outside the explorer)
	 * @param arguments the arguments configured for the plug-in (may be null)
	 */
	void run(FewsEnvironment environment, String arguments);

	/**
	 * @return true from run until dispose
	 */
	boolean isAlive();

	/**
	 * Brings the plug-in's window to the front.
	 */
	void toFront();

	/**
	 * Closes the plug-in.
	 */
	void dispose();
}
