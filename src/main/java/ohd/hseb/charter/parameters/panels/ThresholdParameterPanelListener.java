package ohd.hseb.charter.parameters.panels;

import ohd.hseb.charter.parameters.ThresholdParameters;

/**
 * Serves a {@link ThresholdParameterPanel}: renames thresholds and tells the type of the axis a
 * threshold is drawn on.
 */
public interface ThresholdParameterPanelListener
{
	/**
	 * The identifier of the threshold was edited to newIdentifier.
	 */
	public void reactToIdentifierChange(ThresholdParameters parameters, String newIdentifier);

	/**
	 * @return the type ({@link ohd.hseb.charter.ChartToolsAndConstants#AXIS_CHOICES} index) of the
	 *         axis the threshold is drawn on; -1 if unknown.
	 */
	public int getAxisType(ThresholdParameters parameters);
}
