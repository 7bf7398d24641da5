package ohd.hseb.charter.datasource.instances;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.DataSourceGenerator;
import ohd.hseb.charter.datasource.XYChartDataSource;

import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * A data source of numbers: series i has the x values xVariables.get(i) and the y values
 * yVariables.get(i).
 */
public class NumericalXYChartDataSource extends XYChartDataSource
{
	private final List<double[]> _xVariables;

	private final List<double[]> _yVariables;

	private final DefaultXYDataset _dataSet = new DefaultXYDataset();

	/**
	 * @param xVariables x values of each series; each array as long as the matching y array.
	 * @param yVariables y values of each series.
	 */
	public NumericalXYChartDataSource(DataSourceGenerator generator,
									  int dataSourceOrderIndex,
									  List<double[]> xVariables,
									  List<double[]> yVariables)
	{
		super(generator, dataSourceOrderIndex, xVariables.size());
		_xVariables = xVariables;
		_yVariables = yVariables;
		for (int i = 0; i < xVariables.size(); i++)
		{
			_dataSet.addSeries("Series " + i, new double[][]{xVariables.get(i), yVariables.get(i)});
		}
	}

	/**
	 * @return a source without series.
	 */
	public static NumericalXYChartDataSource createEmptySource()
	{
		return new NumericalXYChartDataSource(null, -1, new ArrayList<double[]>(), new ArrayList<double[]>());
	}

	@Override
	public int getXAxisType()
	{
		return ChartToolsAndConstants.AXIS_IS_NUMERICAL;
	}

	@Override
	public XYDataset getXYDataSet()
	{
		return _dataSet;
	}

	@Override
	public Object getSeriesValue(int series, int item, boolean domain)
	{
		if (domain)
		{
			return Double.valueOf(_dataSet.getXValue(series, item));
		}
		return Double.valueOf(_dataSet.getYValue(series, item));
	}

	@Override
	public XYChartDataSource returnNewInstanceWithCopyOfInitialParameters()
	{
		NumericalXYChartDataSource source = new NumericalXYChartDataSource(getGenerator(),
																		   getDefaultFullySpecifiedDataSourceDrawingParameters().getDataSourceOrderIndex(),
																		   _xVariables,
																		   _yVariables);
		copyInitialParametersInto(source);
		return source;
	}
}
