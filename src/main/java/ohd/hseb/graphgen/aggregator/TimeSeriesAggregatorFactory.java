package ohd.hseb.graphgen.aggregator;

import java.util.List;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInLoader;
import ohd.hseb.hefs.utils.plugins.DefaultFactory;

/**
 * Loads time series aggregators by name: the aggregator N is the class NTimeSeriesAggregator in
 * package ohd.hseb.graphgen.aggregator.plugins.
 */
public abstract class TimeSeriesAggregatorFactory
{
	public static final String DEFAULT_PACKAGE = "ohd.hseb.graphgen.aggregator.plugins";

	public static final String CLASS_NAME_SUFFIX = "TimeSeriesAggregator";

	/**
	 * @param name the aggregator name, such as "Mean"
	 * @return a new instance of the aggregator
	 * @throws TimeSeriesAggregatorException if it cannot be loaded
	 */
	public static TimeSeriesAggregator loadTimeSeriesAggregator(String name) throws TimeSeriesAggregatorException
	{
		try
		{
			return GraphicsGeneratorPlugInLoader.loadInstance(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, name, TimeSeriesAggregator.class);
		}
		catch (Exception e)
		{
			throw new TimeSeriesAggregatorException("Unable to load aggregator: " + e.getMessage());
		}
	}

	/**
	 * @return the sorted names of the aggregators in the default package
	 * @throws TimeSeriesAggregatorException if the package cannot be read
	 */
	public static List<String> obtainListOfTimeSeriesAggregatorInDefaultPackage() throws TimeSeriesAggregatorException
	{
		try
		{
			return DefaultFactory.listNames(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, TimeSeriesAggregator.class);
		}
		catch (Exception e)
		{
			throw new TimeSeriesAggregatorException("Unable to list aggregators: " + e.getMessage());
		}
	}
}
