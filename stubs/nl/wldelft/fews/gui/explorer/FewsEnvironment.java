// Stand-in for the host explorer program's interface of the same name (not its source): written
// from the calls this project makes.
package nl.wldelft.fews.gui.explorer;

/**
 * The environment the explorer hands to a plug-in when it starts it. The plug-ins of this project
 * use nothing of it.
 */
public interface FewsEnvironment
{
}
