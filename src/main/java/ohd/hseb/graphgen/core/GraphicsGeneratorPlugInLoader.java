package ohd.hseb.graphgen.core;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads plug-ins by name for the factories: the plug-in named N lives in a plugins package as the
 * class N + suffix (for example "Mean" is MeanTimeSeriesAggregator). It also lists the plug-in
 * names found in such a package, from class files in folders or jar files on the class path.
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

	/**
	 * Lists, sorted, the names of the concrete plug-ins of the given type in a package.
	 * @param packageName the package of the plug-ins
	 * @param suffix the suffix of the plug-in class names
	 * @param type the type the plug-ins must have
	 * @return the plug-in names, without package and suffix
	 * @throws IOException if the class path cannot be read
	 */
	public static List<String> listNames(String packageName, String suffix, Class<?> type) throws IOException
	{
		List<String> simpleNames = new ArrayList<String>();
		String path = packageName.replace('.', '/');
		ClassLoader loader = GraphicsGeneratorPlugInLoader.class.getClassLoader();
		Enumeration<URL> resources = loader.getResources(path);
		while (resources.hasMoreElements())
		{
			URL url = resources.nextElement();
			if ("file".equals(url.getProtocol()))
			{
				File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
				if (files != null)
				{
					for (File file : files)
					{
						simpleNames.add(file.getName());
					}
				}
			}
			else if ("jar".equals(url.getProtocol()))
			{
				JarFile jar = ((JarURLConnection)url.openConnection()).getJarFile();
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements())
				{
					String entryName = entries.nextElement().getName();
					if (entryName.startsWith(path + "/") && entryName.indexOf('/', path.length() + 1) < 0)
					{
						simpleNames.add(entryName.substring(path.length() + 1));
					}
				}
			}
		}

		List<String> results = new ArrayList<String>();
		for (String fileName : simpleNames)
		{
			String classSuffix = suffix + ".class";
			if (!fileName.endsWith(classSuffix) || fileName.indexOf('$') >= 0)
			{
				continue;
			}
			String name = fileName.substring(0, fileName.length() - classSuffix.length());
			try
			{
				Class<?> loaded = Class.forName(packageName + "." + name + suffix);
				if (type.isAssignableFrom(loaded) && !loaded.isInterface() && !java.lang.reflect.Modifier.isAbstract(loaded.getModifiers())
					&& !results.contains(name))
				{
					results.add(name);
				}
			}
			catch (Throwable e)
			{
				// A class that cannot be loaded is no usable plug-in and is left out.
			}
		}
		Collections.sort(results);
		return results;
	}
}
