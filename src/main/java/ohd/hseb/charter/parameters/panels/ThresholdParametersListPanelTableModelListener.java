package ohd.hseb.charter.parameters.panels;

/**
 * Told when the visibility of a threshold was changed in a threshold table.
 */
public interface ThresholdParametersListPanelTableModelListener
{
	public void reactToVisibleChanged(ThresholdParametersListPanelTableModel source, String identifier);
}
