package ohd.hseb.graphgen.inputseries;

import java.util.List;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInLoader;
import ohd.hseb.hefs.utils.plugins.DefaultFactory;

/**
 * Loads input series providers by name: the provider N is the class NInputSeriesProvider in
 * package ohd.hseb.graphgen.inputseries.plugins.
 */
public abstract class InputSeriesProviderFactory
{
	public static final String DEFAULT_PACKAGE = "ohd.hseb.graphgen.inputseries.plugins";

	public static final String CLASS_NAME_SUFFIX = "InputSeriesProvider";

	/**
	 * @param name the provider name, such as "PiTimeSeries"
	 * @return a new instance of the provider, its required and used parameters initialized
	 * @throws InputSeriesProviderException if it cannot be loaded
	 */
	public static InputSeriesProvider loadInputSeriesProvider(String name) throws InputSeriesProviderException
	{
		InputSeriesProvider provider;
		try
		{
			provider = GraphicsGeneratorPlugInLoader.loadInstance(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, name, InputSeriesProvider.class);
		}
		catch (Exception e)
		{
			throw new InputSeriesProviderException("Unable to load provider: " + e.getMessage());
		}
		provider.initializeRequiredAndUsedParameters();
		return provider;
	}

	/**
	 * @return the sorted names of the providers in the default package
	 * @throws InputSeriesProviderException if the package cannot be read
	 */
	public static List<String> obtainListOfInputSeriesProvidersInDefaultPackage() throws InputSeriesProviderException
	{
		try
		{
			return DefaultFactory.listNames(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, InputSeriesProvider.class);
		}
		catch (Exception e)
		{
			throw new InputSeriesProviderException("Unable to list providers: " + e.getMessage());
		}
	}
}
