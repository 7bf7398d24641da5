package ohd.hseb.hefs.utils.gui.components;

/**
 * Listener of a {@link MoveableJListPanel}, told when the user reorders its items.
 */
public interface MoveableJListPanelListener
{
	/**
	 * Called after the user moved items of the list up or down.
	 */
	public void listOrderChanged();
}
