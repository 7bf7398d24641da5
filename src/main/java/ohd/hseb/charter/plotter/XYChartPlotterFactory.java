package ohd.hseb.charter.plotter;

import java.io.File;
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
 * Loads plotters by name: the name N loads the class
 * ohd.hseb.charter.plotter.instances.NXYChartPlotter.
 */
public abstract class XYChartPlotterFactory
{
	public static final String DEFAULT_PACKAGE = "ohd.hseb.charter.plotter.instances";

	public static final String CLASS_NAME_SUFFIX = "XYChartPlotter";

	/**
	 * @return a new instance of the named plotter.
	 * @throws XYChartPlotterException if there is no such plotter.
	 */
	public static XYChartPlotter loadXYChartPlotter(String name) throws XYChartPlotterException
	{
		if (name == null)
		{
			throw new XYChartPlotterException("No plotter name given.");
		}
		String className = DEFAULT_PACKAGE + "." + name + CLASS_NAME_SUFFIX;
		try
		{
			return (XYChartPlotter) Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new XYChartPlotterException("Unable to load plotter '" + name + "' (class " + className + "): "
				+ e.getClass().getSimpleName() + " " + e.getMessage());
		}
	}

	/**
	 * @return the sorted names of the plotters in the default package, found from the classes
	 *         there (in a folder or a jar of the class path).
	 * @throws XYChartPlotterException if the package cannot be listed.
	 */
	public static List<String> obtainListOfPlottersInDefaultPackage() throws XYChartPlotterException
	{
		List<String> names = new ArrayList<String>();
		String path = DEFAULT_PACKAGE.replace('.', '/');
		try
		{
			Enumeration<URL> urls = XYChartPlotterFactory.class.getClassLoader().getResources(path);
			while (urls.hasMoreElements())
			{
				URL url = urls.nextElement();
				List<String> fileNames = new ArrayList<String>();
				if ("jar".equals(url.getProtocol()))
				{
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements())
					{
						String entry = entries.nextElement().getName();
						if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0)
						{
							fileNames.add(entry.substring(path.length() + 1));
						}
					}
				}
				else
				{
					File[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).listFiles();
					if (files != null)
					{
						for (File file : files)
						{
							fileNames.add(file.getName());
						}
					}
				}
				for (String fileName : fileNames)
				{
					if (fileName.endsWith(CLASS_NAME_SUFFIX + ".class") && fileName.indexOf('$') < 0)
					{
						String name = fileName.substring(0, fileName.length() - (CLASS_NAME_SUFFIX + ".class").length());
						if (name.length() > 0 && !names.contains(name))
						{
							names.add(name);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new XYChartPlotterException("Unable to list the plotters: " + e.getMessage());
		}
		if (names.isEmpty())
		{
			throw new XYChartPlotterException("No plotters found in package " + DEFAULT_PACKAGE + ".");
		}
		Collections.sort(names);
		return names;
	}
}
