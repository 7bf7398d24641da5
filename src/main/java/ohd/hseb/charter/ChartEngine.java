package ohd.hseb.charter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.XYChartDataSourceException;
import ohd.hseb.charter.jfreechartoverride.ExtendedXYPlot;
import ohd.hseb.charter.parameters.AxisAutoRangeHelper;
import ohd.hseb.charter.parameters.AxisParameters;
import ohd.hseb.charter.parameters.ChartDrawingParameters;
import ohd.hseb.charter.parameters.ChartParametersException;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SubPlotParameters;
import ohd.hseb.charter.parameters.ThresholdListParameters;
import ohd.hseb.charter.plotter.XYChartPlotterException;
import ohd.hseb.charter.plotter.XYChartPlotterFactory;
import ohd.hseb.charter.tools.DateAxisPlus;
import ohd.hseb.charter.tools.TranslatedAxis;
import ohd.hseb.charter.translator.AxisTranslatorException;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;

/**
 * Turns XY chart data sources and chart drawing parameters into a JFreeChart: a combined domain
 * plot with one subplot per subplot index used, each with a left and a right range axis, and the
 * legend, titles, thresholds and general settings the parameters give.
 * <p>
 * The chart parameters start as the defaults computed from the data sources; any of their fields
 * may be changed or cleared, since the chart is drawn with the defaults overridden by the set
 * fields. The data source parameters are found by the position of the data source in the list.
 */
public class ChartEngine
{
	private static final Logger LOG = Logger.getLogger(ChartEngine.class);

	private ArgumentsProcessor _arguments;

	private final List<XYChartDataSource> _dataSources;

	private ChartDrawingParameters _chartParameters;

	private ChartDrawingParameters _originalOverrideParameters = new ChartDrawingParameters();

	private JFreeChart _chart = null;

	private final HashMap<Integer, XYPlot> _subPlotIndexToXYPlot = new HashMap<Integer, XYPlot>();

	/**
	 * @param arguments the arguments replaced in strings of the parameters; may be null.
	 * @param dataSources the data sources, drawn in the order given.
	 */
	public ChartEngine(ArgumentsProcessor arguments, List<XYChartDataSource> dataSources)
	{
		_arguments = arguments;
		_dataSources = new ArrayList<XYChartDataSource>(dataSources);
		_chartParameters = buildDefaultParameters();
		_originalOverrideParameters.setArguments(arguments);
	}

	/**
	 * Combines engines into one: the data sources of all, in the order of the engines, each drawn
	 * with the data source parameters of its engine; the other parameters are the defaults
	 * overridden by the original override parameters of each engine in turn.
	 * 
	 * @param distinguisher not used; distinguishes this constructor from the one taking data
	 *            sources.
	 * @throws ChartEngineException if no engine is given.
	 */
	public ChartEngine(ArgumentsProcessor arguments, List<ChartEngine> engines, Object distinguisher) throws ChartEngineException
	{
		if (engines == null || engines.isEmpty())
		{
			throw new ChartEngineException("No chart engines to combine.");
		}
		_arguments = arguments;
		_dataSources = new ArrayList<XYChartDataSource>();
		List<DataSourceDrawingParameters> sourceParameters = new ArrayList<DataSourceDrawingParameters>();
		_originalOverrideParameters = new ChartDrawingParameters();
		for (ChartEngine engine : engines)
		{
			int offset = _dataSources.size();
			ChartDrawingParameters overrides = (ChartDrawingParameters) engine.getOriginalOverrideParameters().clone();
			for (DataSourceDrawingParameters parms : overrides.getDataSourceParameters())
			{
				parms.setDataSourceOrderIndex(parms.getDataSourceOrderIndex() + offset);
			}
			_originalOverrideParameters.copyOverriddenParameters(overrides);
			for (int i = 0; i < engine.getDataSources().size(); i++)
			{
				_dataSources.add(engine.getDataSources().get(i));
				DataSourceDrawingParameters parms = engine.getChartParameters().getDataSourceParameters(i);
				if (parms != null)
				{
					parms = (DataSourceDrawingParameters) parms.clone();
					parms.setDataSourceOrderIndex(offset + i);
					sourceParameters.add(parms);
				}
			}
		}
		_chartParameters = buildDefaultParameters();
		_chartParameters.copyOverriddenParametersExceptDataSource(_originalOverrideParameters, true, true);
		for (DataSourceDrawingParameters parms : sourceParameters)
		{
			_chartParameters.getDataSourceParameters(parms.getDataSourceOrderIndex()).copyOverriddenParameters(parms);
		}
		_chartParameters.synchronizeSubPlotParametersListWithDataSourceParameters(true);
		_chartParameters.setArguments(arguments);
		_originalOverrideParameters.setArguments(arguments);
	}

	/**
	 * A copy of the engine: the same data sources, copies of the parameters.
	 */
	public ChartEngine(ChartEngine base)
	{
		_arguments = base._arguments;
		_dataSources = new ArrayList<XYChartDataSource>(base.getDataSources());
		_chartParameters = (ChartDrawingParameters) base.getChartParameters().clone();
		_originalOverrideParameters = (ChartDrawingParameters) base.getOriginalOverrideParameters().clone();
		_chartParameters.setArguments(_arguments);
		_originalOverrideParameters.setArguments(_arguments);
	}

	/**
	 * @return parameters with every field set to its default, given the data sources: the data
	 *         source parameters are copies of the sources' defaults, the subplots those used, and
	 *         the axes labelled from the sources.
	 */
	private ChartDrawingParameters buildDefaultParameters()
	{
		ChartDrawingParameters parms = new ChartDrawingParameters();
		parms.setArguments(_arguments);
		parms.setupDefaultParameters();
		for (int i = 0; i < _dataSources.size(); i++)
		{
			DataSourceDrawingParameters sourceParms = (DataSourceDrawingParameters) _dataSources.get(i)
																							  .getDefaultFullySpecifiedDataSourceDrawingParameters()
																							  .clone();
			sourceParms.setDataSourceOrderIndex(i);
			sourceParms.setupDefaultValuesForNonOverriddenParameters();
			parms.addDataSourceParameters(sourceParms);
		}
		parms.synchronizeSubPlotParametersListWithDataSourceParameters(true);
		parms.setupAllAxisDefaultsBasedOnDataSources();
		return parms;
	}

	/**
	 * @return the parameters the chart is drawn with: the defaults with the data source
	 *         parameters overridden, axes set up for the resulting placement of the data, and then
	 *         everything else overridden.
	 */
	private ChartDrawingParameters buildWorkingParameters()
	{
		ChartDrawingParameters working = buildDefaultParameters();
		working.copyOverriddenDataSourceParametersOnly(_chartParameters);
		for (DataSourceDrawingParameters parms : working.getDataSourceParameters())
		{
			parms.setupDefaultValuesForNonOverriddenParameters();
		}
		working.synchronizeSubPlotParametersListWithDataSourceParameters(true);
		working.setupAllAxisDefaultsBasedOnDataSources();
		working.copyOverriddenParametersExceptDataSource(_chartParameters, false, true);
		for (SubPlotParameters subPlot : working.getSubPlots())
		{
			for (int axisIndex = 0; axisIndex < ChartToolsAndConstants.YAXIS_XML_STRINGS.length; axisIndex++)
			{
				AxisParameters axis = subPlot.getRangeAxis(axisIndex);
				AxisParameters given = _originalOverrideParameters.getRangeAxis(subPlot.getSubPlotIndex(), axisIndex);
				// A translated axis has no data of its own, but is shown unless the overrides hide
				// it explicitly (the chart parameters hold the defaults, hidden for an axis without
				// data).
				if (ChartToolsAndConstants.isAxisTypeTranslated(axis.getAxisTypeInt())
					&& (given == null || !Boolean.FALSE.equals(given.getVisible())))
				{
					axis.setVisible(true);
				}
			}
		}
		working.setArguments(_arguments);
		return working;
	}

	public List<XYChartDataSource> getDataSources()
	{
		return _dataSources;
	}

	public ChartDrawingParameters getChartParameters()
	{
		return _chartParameters;
	}

	/**
	 * @return the overrides, of a product template for example, from which the chart parameters
	 *         were built; empty if there were none.
	 */
	public ChartDrawingParameters getOriginalOverrideParameters()
	{
		return _originalOverrideParameters;
	}

	public void setOriginalOverrideParameters(ChartDrawingParameters parameters)
	{
		_originalOverrideParameters = parameters;
	}

	public void setArguments(ArgumentsProcessor arguments)
	{
		_arguments = arguments;
		_chartParameters.setArguments(arguments);
		_originalOverrideParameters.setArguments(arguments);
		_chart = null;
	}

	/**
	 * @return true if there is no data source or none holds data.
	 */
	public boolean isChartEmpty()
	{
		for (XYChartDataSource source : _dataSources)
		{
			if (!source.isEmpty())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the subplot with the index in the chart built last; null if there is none.
	 */
	public XYPlot getSubPlot(int subPlotIndex)
	{
		return _subPlotIndexToXYPlot.get(subPlotIndex);
	}

	/**
	 * @return the units of the data sources drawn on the range axis of the subplot, each once.
	 */
	public List<String> getAxisUnitStrings(int subPlotIndex, int axisIndex)
	{
		return computeUnits(buildWorkingParameters(), subPlotIndex, axisIndex);
	}

	/**
	 * @return for each subplot index, the types ({@link ChartToolsAndConstants#AXIS_CHOICES}
	 *         indices) of its left and right range axes: the type set in the axis parameters, or
	 *         else the data type of the data drawn on the axis (numerical if there is none).
	 */
	public HashMap<Integer, int[]> getSubPlotIndexToRangeAxisTypes()
	{
		return computeRangeAxisTypes(buildWorkingParameters());
	}

	private HashMap<Integer, int[]> computeRangeAxisTypes(ChartDrawingParameters working)
	{
		HashMap<Integer, int[]> results = new HashMap<Integer, int[]>();
		int maxIndex = 0;
		for (SubPlotParameters subPlot : working.getSubPlots())
		{
			maxIndex = Math.max(maxIndex, subPlot.getSubPlotIndex());
		}
		for (int index = 0; index <= maxIndex; index++)
		{
			results.put(index, new int[]{ChartToolsAndConstants.AXIS_IS_NUMERICAL, ChartToolsAndConstants.AXIS_IS_NUMERICAL});
		}
		for (int i = 0; i < _dataSources.size(); i++)
		{
			DataSourceDrawingParameters parms = working.getDataSourceParameters(i);
			int[] types = results.get(parms.getSubPlotIndex());
			if (types != null)
			{
				types[parms.getYAxisIndex().intValue()] = _dataSources.get(i).getComputedDataType();
			}
		}
		for (SubPlotParameters subPlot : working.getSubPlots())
		{
			int[] types = results.get(subPlot.getSubPlotIndex());
			for (int axisIndex = 0; axisIndex < types.length; axisIndex++)
			{
				int type = subPlot.getRangeAxis(axisIndex).getAxisTypeInt();
				if (type >= 0)
				{
					types[axisIndex] = type;
				}
			}
		}
		return results;
	}

	/**
	 * Forgets the chart built, so the next {@link #buildChart()} builds it anew.
	 */
	public void clearMemory()
	{
		_chart = null;
		_subPlotIndexToXYPlot.clear();
	}

	/**
	 * Builds the chart anew.
	 */
	public JFreeChart rebuildChart() throws ChartEngineException, XYChartDataSourceException
	{
		clearMemory();
		return buildChart();
	}

	/**
	 * @return the chart; built if it was not built before.
	 * @throws XYChartDataSourceException if a data source has no data set.
	 * @throws ChartEngineException if the chart cannot be built from the parameters.
	 */
	public JFreeChart buildChart() throws ChartEngineException, XYChartDataSourceException
	{
		if (_chart != null)
		{
			return _chart;
		}
		if (_dataSources.isEmpty())
		{
			throw new ChartEngineException("There are no data sources to chart.");
		}
		ChartDrawingParameters working = buildWorkingParameters();
		_subPlotIndexToXYPlot.clear();

		int domainAxisType = _dataSources.get(0).getXAxisType();
		ValueAxis domainAxis;
		if (domainAxisType == ChartToolsAndConstants.AXIS_IS_TIME)
		{
			domainAxis = new DateAxisPlus();
		}
		else
		{
			domainAxis = new NumberAxis();
		}
		CombinedDomainXYPlot combinedPlot = new CombinedDomainXYPlot(domainAxis);
		combinedPlot.setGap(10.0);

		// The subplots with their range axes.
		for (SubPlotParameters subPlotParms : working.getSubPlots())
		{
			ExtendedXYPlot plot = new ExtendedXYPlot();
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
			buildRangeAxes(plot, subPlotParms, working);
			subPlotParms.applyParametersToChart(plot);
			_subPlotIndexToXYPlot.put(subPlotParms.getSubPlotIndex(), plot);
		}

		// The data, in order.
		for (int i = 0; i < _dataSources.size(); i++)
		{
			XYChartDataSource source = _dataSources.get(i);
			if (source == null || source.getXYDataSet() == null)
			{
				throw new XYChartDataSourceException("Data source " + i + " has no data.");
			}
			DataSourceDrawingParameters parms = working.getDataSourceParameters(i);
			XYPlot plot = _subPlotIndexToXYPlot.get(parms.getSubPlotIndex());
			int datasetIndex = computeNextDatasetIndex(plot);
			plot.setDataset(datasetIndex, source.getXYDataSet());
			plot.mapDatasetToRangeAxis(datasetIndex, parms.getYAxisIndex().intValue());
			try
			{
				XYChartPlotterFactory.loadXYChartPlotter(parms.getPlotterName()).applyPlotterSettings(plot, datasetIndex, parms);
			}
			catch (XYChartPlotterException e)
			{
				throw new ChartEngineException("Unable to plot data source " + i + ": " + e.getMessage());
			}
		}

		for (SubPlotParameters subPlotParms : working.getSubPlots())
		{
			XYPlot plot = _subPlotIndexToXYPlot.get(subPlotParms.getSubPlotIndex());
			combinedPlot.add(plot, plot.getWeight());
		}

		JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, combinedPlot, true);
		try
		{
			// Thresholds are drawn before the axes are ranged, which may exclude some of them.
			ThresholdListParameters thresholds = working.getThresholdList();
			thresholds.setSubPlotIndexToXYPlot(_subPlotIndexToXYPlot);
			thresholds.setSubPlotIndexToComputedRangeAxisTypesMap(computeRangeAxisTypes(working));
			thresholds.setDomainAxisType(domainAxisType);
			thresholds.applyParametersToChart(chart);

			if (working.getPlotTitle().getArgumentReplacedText().length() > 0)
			{
				chart.setTitle(working.getPlotTitle().buildTextTitle());
			}
			working.getSubtitleList().applyParametersToChart(chart);
			working.getLegend().applyParametersToChart(chart);
			working.getGeneralParameters().applyParametersToChart(chart);

			AxisAutoRangeHelper domainHelper = new AxisAutoRangeHelper(combinedPlot, thresholds);
			domainHelper.setAxisIndex(ChartToolsAndConstants.DOMAIN_AXIS);
			working.getDomainAxis().applyParametersToChart(domainHelper);
			for (SubPlotParameters subPlotParms : working.getSubPlots())
			{
				XYPlot plot = _subPlotIndexToXYPlot.get(subPlotParms.getSubPlotIndex());
				for (int axisIndex = 0; axisIndex < ChartToolsAndConstants.YAXIS_XML_STRINGS.length; axisIndex++)
				{
					AxisAutoRangeHelper helper = new AxisAutoRangeHelper(plot, thresholds);
					helper.setAxisIndex(axisIndex);
					subPlotParms.getRangeAxis(axisIndex).applyParametersToChart(helper);
				}
			}
		}
		catch (ChartParametersException e)
		{
			throw new ChartEngineException("Unable to apply chart parameters: " + e.getMessage());
		}
		catch (RuntimeException e)
		{
			LOG.debug("Failure applying chart parameters.", e);
			throw new ChartEngineException("Unable to apply chart parameters: " + e.getClass().getSimpleName() + " "
				+ e.getMessage());
		}
		_chart = chart;
		return chart;
	}

	/**
	 * @return the first dataset index of the plot holding no dataset.
	 */
	private static int computeNextDatasetIndex(XYPlot plot)
	{
		for (int i = 0; i < plot.getDatasetCount(); i++)
		{
			if (plot.getDataset(i) == null)
			{
				return i;
			}
		}
		return plot.getDatasetCount();
	}

	/**
	 * Gives the plot its left and right range axes: numeric axes, or a translated axis showing the
	 * values of the other axis, translated.
	 */
	private void buildRangeAxes(XYPlot plot, SubPlotParameters subPlotParms, ChartDrawingParameters working)
	{
		NumberAxis[] axes = new NumberAxis[2];
		int translatedIndex = -1;
		for (int axisIndex = 0; axisIndex < axes.length; axisIndex++)
		{
			if (translatedIndex < 0 && ChartToolsAndConstants.isAxisTypeTranslated(subPlotParms.getRangeAxis(axisIndex).getAxisTypeInt())
				&& subPlotParms.getRangeAxis(axisIndex).getAxisTranslator() != null)
			{
				translatedIndex = axisIndex;
			}
			else
			{
				axes[axisIndex] = new NumberAxis();
				axes[axisIndex].setAutoRangeIncludesZero(false);
			}
		}
		if (translatedIndex >= 0)
		{
			int otherIndex = 1 - translatedIndex;
			AxisParameters translatedParms = subPlotParms.getRangeAxis(translatedIndex);
			translatedParms.getAxisTranslator().setArguments(_arguments);
			translatedParms.getAxisTranslator().setOtherAxisUnits(computeUnits(working, subPlotParms.getSubPlotIndex(), otherIndex));
			String label = translatedParms.getLabel().getArgumentReplacedText();
			try
			{
				axes[translatedIndex] = new TranslatedAxis(label, axes[otherIndex], translatedParms.getAxisTranslator());
				// Translated values rarely fall on the other axis's round numbers, so they get
				// decimals of their own.
				axes[translatedIndex].setNumberFormatOverride(new DecimalFormat("0.###"));
			}
			catch (AxisTranslatorException e)
			{
				LOG.warn("Unable to build translated axis: " + e.getMessage());
				axes[translatedIndex] = TranslatedAxis.buildDefaultErrorTranslatedAxis(label, axes[otherIndex],
																					  translatedParms.getAxisTranslator());
				if (axes[translatedIndex] == null)
				{
					axes[translatedIndex] = new NumberAxis(label);
				}
			}
		}
		plot.setRangeAxis(0, axes[0]);
		plot.setRangeAxis(1, axes[1]);
		plot.setRangeAxisLocation(0, AxisLocation.BOTTOM_OR_LEFT);
		plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
	}

	private List<String> computeUnits(ChartDrawingParameters working, int subPlotIndex, int axisIndex)
	{
		List<String> units = new ArrayList<String>();
		for (int i = 0; i < _dataSources.size(); i++)
		{
			DataSourceDrawingParameters parms = working.getDataSourceParameters(i);
			if (parms.getSubPlotIndex().intValue() == subPlotIndex && parms.getYAxisIndex().intValue() == axisIndex)
			{
				String unit = _dataSources.get(i).getUnitsString();
				if (unit != null && !units.contains(unit))
				{
					units.add(unit);
				}
			}
		}
		return units;
	}
}
