package ohd.hseb.graphgen.gui;

/**
 * Told by a {@link ParametersPanelTabbedPane} when its parameters changed and the engine, the
 * status panel, the full chart or the undo stack must follow.
 */
public interface ParametersPanelTabbedPaneListener
{
	/**
	 * The central engine must be brought up to date with the parameters.
	 * 
	 * @param fullUpdate true to rebuild everything from scratch, including items loaded from disk
	 *            or online.
	 */
	public void updateCentralEngine( boolean fullUpdate );

	/**
	 * The current status panel of the active tab must be redrawn.
	 */
	public void updateCurrentStatusPanel();

	/**
	 * The full chart must be redrawn.
	 */
	public void updateFullDisplay();

	/**
	 * The current parameters and pane status should be put on the undo stack.
	 * 
	 * @param forceIt true to add an entry even if nothing changed.
	 */
	public void processAddToUndoStack( boolean forceIt );
}
