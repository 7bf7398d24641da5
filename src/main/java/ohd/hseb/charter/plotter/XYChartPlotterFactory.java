package ohd.hseb.charter.plotter;

import java.util.List;

import ohd.hseb.hefs.utils.plugins.DefaultFactory;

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
		List<String> names;
		try
		{
			names = DefaultFactory.listNames(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, XYChartPlotter.class);
		}
		catch (Exception e)
		{
			throw new XYChartPlotterException("Unable to list the plotters: " + e.getMessage());
		}
		if (names.isEmpty())
		{
			throw new XYChartPlotterException("No plotters found in package " + DEFAULT_PACKAGE + ".");
		}
		return names;
	}
}
