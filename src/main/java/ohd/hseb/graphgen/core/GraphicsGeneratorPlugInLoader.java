package ohd.hseb.graphgen.core;

/**
 * Loads plug-ins by name for the factories: the plug-in named N lives in a plugins package as the
 * class N + suffix (for example "Mean" is MeanTimeSeriesAggregator). The factories list the
 * plug-in names with {@link ohd.hseb.hefs.utils.plugins.DefaultFactory#listNames}.
 */
public abstract class GraphicsGeneratorPlugInLoader
{
	/**
	 * Creates an instance of the plug-in with the given name.
	 * @param packageName the package of the plug-ins
	 * @param suffix the suffix of the plug-in class names
	 * @param name the plug-in name
	 * @param type the type the plug-in must have
	 * @return the new instance
	 * @throws Exception with a readable message if the class cannot be found, is of the wrong type or
	 *             cannot be instantiated
	 */
	public static <T> T loadInstance(String packageName, String suffix, String name, Class<T> type) throws Exception
	{
		if (name == null || name.trim().length() == 0)
		{
			throw new Exception("No plug-in name was given.");
		}
		String className = packageName + "." + name.trim() + suffix;
		Class<?> loaded;
		try
		{
			loaded = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new Exception("Plug-in '" + name + "' does not exist (class " + className + " not found).");
		}
		if (!type.isAssignableFrom(loaded))
		{
			throw new Exception("Class " + className + " is not a " + type.getSimpleName() + ".");
		}
		try
		{
			return type.cast(loaded.getDeclaredConstructor().newInstance());
		}
		catch (Exception e)
		{
			throw new Exception("Unable to instantiate " + className + ": " + e.getMessage());
		}
	}
}
