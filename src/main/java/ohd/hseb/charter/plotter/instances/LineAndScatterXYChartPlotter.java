package ohd.hseb.charter.plotter.instances;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.charter.plotter.XYChartPlotter;
import ohd.hseb.charter.plotter.XYChartPlotterException;

import org.jfree.chart.labels.XYSeriesLabelGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * Draws each series as a line, with or without shapes at its points (a scatter plot when the line
 * width is 0).
 */
public class LineAndScatterXYChartPlotter implements XYChartPlotter
{
	/**
	 * @return the series parameters to draw the series with: those given, with defaults where not
	 *         set.
	 */
	public static SeriesDrawingParameters getFullySpecifiedSeriesParameters(DataSourceDrawingParameters parameters, int series)
	{
		SeriesDrawingParameters result = new SeriesDrawingParameters(series);
		result.setupDefaultParameters();
		SeriesDrawingParameters given = parameters.getSeriesDrawingParametersForSeriesIndex(series);
		if (given != null)
		{
			result.copyOverriddenParameters(given);
			result.setArguments(given.getArguments());
		}
		return result;
	}

	/**
	 * @return the dataset of the plot with the index
	 * @throws XYChartPlotterException if the plot has no dataset with the index
	 */
	public static XYDataset getDatasetToPlot(XYPlot plot, int datasetIndexWithinPlot) throws XYChartPlotterException
	{
		XYDataset dataset = plot.getDataset(datasetIndexWithinPlot);
		if (dataset == null)
		{
			throw new XYChartPlotterException("No dataset with index " + datasetIndexWithinPlot + " to plot.");
		}
		return dataset;
	}

	/**
	 * Sets paint, stroke, legend visibility and legend names of every series of the dataset, and
	 * the renderer's legend labels to the legend names.
	 */
	public static void applyCommonSeriesSettings(AbstractXYItemRenderer renderer,
												 XYDataset dataset,
												 final DataSourceDrawingParameters parameters)
	{
		for (int series = 0; series < dataset.getSeriesCount(); series++)
		{
			SeriesDrawingParameters parms = getFullySpecifiedSeriesParameters(parameters, series);
			renderer.setSeriesPaint(series, parms.getLineColor());
			renderer.setSeriesStroke(series, new BasicStroke(Math.max(0f, parms.getLineWidth().floatValue())));
			renderer.setSeriesFillPaint(series, parms.getFillColor());
			renderer.setSeriesVisibleInLegend(series, parms.getShowInLegend());
		}
		renderer.setLegendItemLabelGenerator(new XYSeriesLabelGenerator()
		{
			@Override
			public String generateLabel(XYDataset data, int series)
			{
				return getFullySpecifiedSeriesParameters(parameters, series).getArgumentReplacedNameInLegend();
			}
		});
	}

	/**
	 * As {@link #applyCommonSeriesSettings}, for a renderer that fills each series with its fill
	 * color and outlines it in its line color.
	 */
	public static void applyFilledSeriesSettings(AbstractXYItemRenderer renderer,
												 XYDataset dataset,
												 DataSourceDrawingParameters parameters)
	{
		applyCommonSeriesSettings(renderer, dataset, parameters);
		for (int series = 0; series < dataset.getSeriesCount(); series++)
		{
			SeriesDrawingParameters parms = getFullySpecifiedSeriesParameters(parameters, series);
			renderer.setSeriesOutlinePaint(series, parms.getLineColor());
			renderer.setSeriesOutlineStroke(series, renderer.getSeriesStroke(series));
			renderer.setSeriesPaint(series, parms.getFillColor());
		}
	}

	/**
	 * @return a line and shape renderer set up for the dataset.
	 */
	public static XYLineAndShapeRenderer buildLineAndShapeRenderer(XYDataset dataset, DataSourceDrawingParameters parameters)
	{
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setDrawSeriesLineAsPath(true);
		renderer.setUseFillPaint(true);
		applyCommonSeriesSettings(renderer, dataset, parameters);
		for (int series = 0; series < dataset.getSeriesCount(); series++)
		{
			SeriesDrawingParameters parms = getFullySpecifiedSeriesParameters(parameters, series);
			Color lineColor = parms.getLineColor();
			boolean linesVisible = parms.getLineWidth().floatValue() > 0 && lineColor.getAlpha() > 0;
			renderer.setSeriesLinesVisible(series, linesVisible);
			Shape shape = ChartToolsAndConstants.getShape(parms.getShapeName(), parms.getShapeSize().doubleValue());
			if (shape != null)
			{
				renderer.setSeriesShape(series, shape);
				renderer.setSeriesShapesVisible(series, true);
				renderer.setSeriesShapesFilled(series, parms.getShapeFilled());
			}
			else
			{
				renderer.setSeriesShapesVisible(series, false);
			}
		}
		return renderer;
	}

	@Override
	public void applyPlotterSettings(XYPlot plot, int datasetIndexWithinPlot, DataSourceDrawingParameters parameters)
		throws XYChartPlotterException
	{
		XYDataset dataset = getDatasetToPlot(plot, datasetIndexWithinPlot);
		plot.setRenderer(datasetIndexWithinPlot, buildLineAndShapeRenderer(dataset, parameters));
	}

	@Override
	public SeriesDrawingParameters specifyApplicableParameters()
	{
		SeriesDrawingParameters parms = new SeriesDrawingParameters(0);
		parms.setupDefaultParameters();
		parms.setBoxWidth(null);
		parms.setBarWidth(null);
		return parms;
	}
}
