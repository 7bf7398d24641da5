package ohd.hseb.charter.parameters.panels;

import ohd.hseb.charter.ChartEngine;

/**
 * Told when the chart engine of the chart being edited was built anew.
 */
public interface ChartEngineReconstructedListener
{
	public void chartEngineReconstructed(ChartEngine engine);
}
