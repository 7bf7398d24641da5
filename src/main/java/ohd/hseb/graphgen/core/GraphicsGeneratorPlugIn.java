package ohd.hseb.graphgen.core;

import ohd.hseb.hefs.utils.plugins.GeneralPlugIn;

/**
 * Defines a plug-in representing either an <code>InputSeriesProvider</code> or an <code>OutputGenerator</code> in the GraphicsGenerator context
 *
 */
public interface GraphicsGeneratorPlugIn extends GeneralPlugIn
{

	/**
	 * Builds the panel for the plug-in
	 * @return the panel
	 */
	public GraphicsGeneratorPlugInPanel buildPlugInPanel();
	
}
