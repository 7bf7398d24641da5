package ohd.hseb.charter.datasource;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;

import org.jfree.data.xy.XYDataset;

/**
 * A source of XY data to chart: a JFreeChart {@link XYDataset} plus the generator that made it,
 * the type of its domain and range data, its units, and the fully specified parameters with which
 * it is drawn by default.
 */
public abstract class XYChartDataSource
{
	private final DataSourceGenerator _generator;

	private final DataSourceDrawingParameters _defaultParameters;

	private int _computedDataType = ChartToolsAndConstants.AXIS_IS_NUMERICAL;

	private String _unitsString = null;

	/**
	 * @param generator the generator of the data; may be null.
	 * @param dataSourceOrderIndex the index of the source among the chart's data sources.
	 * @param numberOfSeries the number of series, for each of which default drawing parameters are
	 *            set up.
	 */
	protected XYChartDataSource(DataSourceGenerator generator, int dataSourceOrderIndex, int numberOfSeries)
	{
		_generator = generator;
		_defaultParameters = new DataSourceDrawingParameters(dataSourceOrderIndex);
		_defaultParameters.setupDefaultParameters();
		for (int i = 0; i < numberOfSeries; i++)
		{
			SeriesDrawingParameters seriesParms = new SeriesDrawingParameters(i);
			seriesParms.setupDefaultParameters();
			_defaultParameters.addSeriesDrawingParameters(seriesParms);
		}
	}

	/**
	 * @param generator the generator of the data; may be null.
	 * @param dataSourceOrderIndex the index of the source among the chart's data sources.
	 * @param initialParameters drawing parameters to start from; copied, then given defaults
	 *            where not set.
	 */
	protected XYChartDataSource(DataSourceGenerator generator,
								int dataSourceOrderIndex,
								int numberOfSeries,
								DataSourceDrawingParameters initialParameters)
	{
		this(generator, dataSourceOrderIndex, numberOfSeries);
		_defaultParameters.copyOverriddenParameters(initialParameters);
		_defaultParameters.setDataSourceOrderIndex(dataSourceOrderIndex);
		_defaultParameters.setupDefaultValuesForNonOverriddenParameters();
	}

	public DataSourceGenerator getGenerator()
	{
		return _generator;
	}

	/**
	 * @return the parameters with which the source is drawn unless overridden; every field is set.
	 */
	public DataSourceDrawingParameters getDefaultFullySpecifiedDataSourceDrawingParameters()
	{
		return _defaultParameters;
	}

	/**
	 * @return the axis type ({@link ChartToolsAndConstants#AXIS_CHOICES} index) of the range data.
	 */
	public int getComputedDataType()
	{
		return _computedDataType;
	}

	public void setComputedDataType(int computedDataType)
	{
		_computedDataType = computedDataType;
	}

	public String getUnitsString()
	{
		return _unitsString;
	}

	public void setUnitsString(String unitsString)
	{
		_unitsString = unitsString;
	}

	/**
	 * Copies the type, units and drawing parameters of this source into the given new source.
	 */
	protected void copyInitialParametersInto(XYChartDataSource newSource)
	{
		newSource.setComputedDataType(_computedDataType);
		newSource.setUnitsString(_unitsString);
		newSource.getDefaultFullySpecifiedDataSourceDrawingParameters().copyFrom(_defaultParameters);
	}

	public int getNumberOfSeries()
	{
		return getXYDataSet().getSeriesCount();
	}

	/**
	 * @return true if the source has no data point.
	 */
	public boolean isEmpty()
	{
		for (int i = 0; i < getNumberOfSeries(); i++)
		{
			if (getXYDataSet().getItemCount(i) > 0)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the axis type ({@link ChartToolsAndConstants#AXIS_CHOICES} index) of the domain data.
	 */
	public abstract int getXAxisType();

	public abstract XYDataset getXYDataSet();

	/**
	 * @param domain true for the x value, false for the y value.
	 * @return the value of the item of the series: a Date for time data, a Number otherwise.
	 */
	public abstract Object getSeriesValue(int series, int item, boolean domain);

	/**
	 * @return a new source holding the same data, with a copy of this source's type, units and
	 *         default drawing parameters, so changing them does not change this source.
	 */
	public abstract XYChartDataSource returnNewInstanceWithCopyOfInitialParameters();
}
