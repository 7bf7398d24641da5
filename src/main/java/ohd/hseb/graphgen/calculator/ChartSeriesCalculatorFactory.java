package ohd.hseb.graphgen.calculator;

import java.util.List;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInLoader;
import ohd.hseb.hefs.utils.plugins.DefaultFactory;

/**
 * Loads chart series calculators by name: the calculator N is the class NChartSeriesCalculator in
 * package ohd.hseb.graphgen.calculator.plugins.
 */
public abstract class ChartSeriesCalculatorFactory
{
	public static final String DEFAULT_PACKAGE = "ohd.hseb.graphgen.calculator.plugins";

	public static final String CLASS_NAME_SUFFIX = "ChartSeriesCalculator";

	/**
	 * @param name the calculator name, such as "Quantiles"
	 * @return a new instance of the calculator
	 * @throws ChartSeriesCalculatorException if it cannot be loaded
	 */
	public static ChartSeriesCalculator loadChartSeriesCalculator(String name) throws ChartSeriesCalculatorException
	{
		try
		{
			return GraphicsGeneratorPlugInLoader.loadInstance(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, name, ChartSeriesCalculator.class);
		}
		catch (Exception e)
		{
			throw new ChartSeriesCalculatorException("Unable to load calculator: " + e.getMessage());
		}
	}

	/**
	 * @return the sorted names of the calculators in the default package
	 * @throws ChartSeriesCalculatorException if the package cannot be read
	 */
	public static List<String> obtainListOfChartSeriesCalculatorsInDefaultPackage() throws ChartSeriesCalculatorException
	{
		try
		{
			return DefaultFactory.listNames(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, ChartSeriesCalculator.class);
		}
		catch (Exception e)
		{
			throw new ChartSeriesCalculatorException("Unable to list calculators: " + e.getMessage());
		}
	}
}
