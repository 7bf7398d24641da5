package ohd.hseb.charter.plotter.instances;

import ohd.hseb.charter.jfreechartoverride.GraphGenXYStepRenderer;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.charter.plotter.XYChartPlotter;
import ohd.hseb.charter.plotter.XYChartPlotterException;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Draws each series as steps: a value holds until the next point. Shapes at the points are drawn
 * by a line and shape renderer on the same data, whose legend items the step renderer shows.
 */
public class StepXYChartPlotter implements XYChartPlotter
{
	@Override
	public void applyPlotterSettings(XYPlot plot, int datasetIndexWithinPlot, DataSourceDrawingParameters parameters)
		throws XYChartPlotterException
	{
		XYDataset dataset = LineAndScatterXYChartPlotter.getDatasetToPlot(plot, datasetIndexWithinPlot);

		// The shapes: same data, no lines, not in the legend.
		XYLineAndShapeRenderer shapeRenderer = LineAndScatterXYChartPlotter.buildLineAndShapeRenderer(dataset, parameters);
		GraphGenXYStepRenderer stepRenderer = new GraphGenXYStepRenderer();
		LineAndScatterXYChartPlotter.applyCommonSeriesSettings(stepRenderer, dataset, parameters);
		for (int series = 0; series < dataset.getSeriesCount(); series++)
		{
			stepRenderer.setSeriesLinesVisible(series, shapeRenderer.getSeriesLinesVisible(series));
			stepRenderer.setSeriesShapesVisible(series, false);
			shapeRenderer.setSeriesLinesVisible(series, false);
			shapeRenderer.setSeriesVisibleInLegend(series, false);
		}

		// A separate dataset object: the plot finds a dataset's renderer by the first index holding
		// that object, so sharing the object would give the shapes the step renderer.
		int shapeDatasetIndex = plot.getDatasetCount();
		plot.setDataset(shapeDatasetIndex, new SameDataXYDataset(dataset));
		plot.mapDatasetToRangeAxis(shapeDatasetIndex, plot.getRangeAxisIndex(plot.getRangeAxisForDataset(datasetIndexWithinPlot)));
		plot.setRenderer(shapeDatasetIndex, shapeRenderer);

		stepRenderer.setConnectedLineAndShapeRenderer(shapeDatasetIndex, shapeRenderer);
		plot.setRenderer(datasetIndexWithinPlot, stepRenderer);
	}

	/**
	 * The data of another dataset, as a dataset object of its own.
	 */
	private static class SameDataXYDataset extends AbstractXYDataset
	{
		private static final long serialVersionUID = 1L;

		private final XYDataset _base;

		private SameDataXYDataset(XYDataset base)
		{
			_base = base;
		}

		@Override
		public int getSeriesCount()
		{
			return _base.getSeriesCount();
		}

		@Override
		public Comparable getSeriesKey(int series)
		{
			return _base.getSeriesKey(series);
		}

		@Override
		public int getItemCount(int series)
		{
			return _base.getItemCount(series);
		}

		@Override
		public Number getX(int series, int item)
		{
			return _base.getX(series, item);
		}

		@Override
		public Number getY(int series, int item)
		{
			return _base.getY(series, item);
		}
	}

	@Override
	public SeriesDrawingParameters specifyApplicableParameters()
	{
		return new LineAndScatterXYChartPlotter().specifyApplicableParameters();
	}
}
