package ohd.hseb.graphgen.core;

import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanel;

/**
 * The panel a {@link GraphicsGeneratorPlugIn} builds to edit its parameters. Besides the general
 * plug-in panel behaviour it reacts to changed arguments and can copy its entries into the
 * parameters.
 */
@SuppressWarnings("serial")
public abstract class GraphicsGeneratorPlugInPanel extends GeneralPlugInPanel
{
	/**
	 * Called when the arguments changed, so the panel shows the parameters as they now evaluate.
	 */
	public void argumentsChanged()
	{
		makePanelReflectParameters();
	}

	/**
	 * Copies the entries of the panel's components into the managed parameters. Panels that write
	 * each edit into the parameters as it happens have nothing to copy and keep this as it is.
	 */
	protected void makeParametersReflectPanel()
	{
	}
}
