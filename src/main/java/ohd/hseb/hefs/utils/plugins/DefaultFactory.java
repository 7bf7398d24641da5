package ohd.hseb.hefs.utils.plugins;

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
 * Creates instances of classes found by name: the class for a name N is
 * &lt;package&gt;.&lt;N&gt;&lt;suffix&gt;, made with its no-argument constructor.
 */
public class DefaultFactory<T>
{
	private final String _packageName;
	private final String _classNameSuffix;

	/**
	 * @param packageName Package of the classes, e.g. "ohd.hseb.hefs.utils.dist.types".
	 * @param classNameSuffix Suffix of the class names, e.g. "Dist".
	 */
	public DefaultFactory(String packageName, String classNameSuffix)
	{
		_packageName = packageName;
		_classNameSuffix = classNameSuffix;
	}

	private String buildClassName(String name)
	{
		return _packageName + "." + name + _classNameSuffix;
	}

	/**
	 * @return A new instance of the class for the given name.
	 * @throws DefaultFactoryException if the class cannot be found, or cannot be instantiated.
	 */
	@SuppressWarnings("unchecked")
	public T loadInstance(String name) throws DefaultFactoryException
	{
		String className = buildClassName(name);
		try
		{
			return (T)Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch(ClassNotFoundException e)
		{
			throw new DefaultFactoryException("Unable to find class " + className + ".", e);
		}
		catch(Exception e)
		{
			throw new DefaultFactoryException("Unable to instantiate class " + className + ": " + e.getMessage(), e);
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
		ClassLoader loader = DefaultFactory.class.getClassLoader();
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
