package ohd.hseb.hefs.utils.plugins;

import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;

/**
 * A plug-in: a component, chosen by name, that works from its parameters.
 */
public interface GeneralPlugIn
{
	/**
	 * Set the processor used to replace arguments in the parameters.
	 */
	public void setArgumentsProcessor(ArgumentsProcessor arguments);

	/**
	 * @return The parameters the plug-in works from.
	 */
	public GeneralPlugInParameters getParameters();

	/**
	 * @return A new instance of parameters of the kind this plug-in uses, initialized for it.
	 */
	public GeneralPlugInParameters returnInitializedInstanceOfParameters();

	/**
	 * @throws Exception describing what is wrong with the parameters.
	 */
	public void checkParametersForValidity() throws Exception;

	/**
	 * @return A name for display.
	 */
	public String getDescriptiveName();
}
