package ohd.hseb.graphgen.gui;

/**
 * Told by the {@link ParametersPanel} when the displays around it must follow its parameters.
 */
public interface ParametersPanelListener
{
	/**
	 * The full chart display must be rebuilt.
	 */
	public void refreshFullChart();

	/**
	 * The status display of the active tab must be rebuilt.
	 */
	public void refreshCurrentStatusDisplay();

	/**
	 * The global arguments were changed by the user.
	 */
	public void argumentsChanged();
}
