package ohd.hseb.charter.parameters.panels;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanel;

/**
 * Base of the panels editing chart parameters. The managed parameters are the overrides edited;
 * the default parameters are those used where no override is set, shown for reference.
 */
public abstract class ChartParametersPanel extends GeneralPlugInPanel implements ChartEngineReconstructedListener
{
	private static final long serialVersionUID = 1L;

	private ChartParameters _defaultParameters = null;

	public void setDefaultParameters(ChartParameters defaultParameters)
	{
		_defaultParameters = defaultParameters;
	}

	/**
	 * Nothing by default; panels that check their parameters against the chart override this.
	 */
	@Override
	public void chartEngineReconstructed(ChartEngine engine)
	{
	}

	/**
	 * Makes the components show the managed parameters.
	 */
	@Override
	public abstract void makePanelReflectParameters();

	/**
	 * Called when the arguments changed: shows the parameters again.
	 */
	public void argumentsChanged()
	{
		makePanelReflectParameters();
	}

	/**
	 * Writes any edit still held by a component (a text field being typed in, say) into the
	 * managed parameters. Nothing by default.
	 */
	public void cleanUpManagedParameters()
	{
	}

	/**
	 * @return the state of the panel (selections, scroll positions) to be restored by
	 *         {@link #resetPanelStatus(Object)} after the panel is rebuilt; null by default.
	 */
	public Object getPanelStatus()
	{
		return null;
	}

	public void resetPanelStatus(Object status)
	{
	}
}
