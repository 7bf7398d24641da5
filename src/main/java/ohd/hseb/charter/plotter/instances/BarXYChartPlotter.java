package ohd.hseb.charter.plotter.instances;

import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.charter.plotter.XYChartPlotter;
import ohd.hseb.charter.plotter.XYChartPlotterException;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Draws each point as a bar from zero, filled with the fill color and outlined with the line
 * color. The bar width is the fraction of the smallest spacing of the x values that a bar takes.
 */
public class BarXYChartPlotter implements XYChartPlotter
{
	/**
	 * @return the smallest positive distance between consecutive x values of any series; 1 if
	 *         there is none.
	 */
	private static double computeSmallestXSpacing(XYDataset dataset)
	{
		double smallest = Double.MAX_VALUE;
		for (int series = 0; series < dataset.getSeriesCount(); series++)
		{
			for (int item = 1; item < dataset.getItemCount(series); item++)
			{
				double spacing = Math.abs(dataset.getXValue(series, item) - dataset.getXValue(series, item - 1));
				if (spacing > 0 && spacing < smallest)
				{
					smallest = spacing;
				}
			}
		}
		return smallest == Double.MAX_VALUE ? 1.0 : smallest;
	}

	@Override
	public void applyPlotterSettings(XYPlot plot, int datasetIndexWithinPlot, DataSourceDrawingParameters parameters)
		throws XYChartPlotterException
	{
		XYDataset dataset = LineAndScatterXYChartPlotter.getDatasetToPlot(plot, datasetIndexWithinPlot);
		float barWidth = LineAndScatterXYChartPlotter.getFullySpecifiedSeriesParameters(parameters, 0).getBarWidth().floatValue();
		barWidth = Math.max(0.01f, Math.min(1f, barWidth));
		plot.setDataset(datasetIndexWithinPlot, new XYBarDataset(dataset, computeSmallestXSpacing(dataset) * barWidth));

		XYBarRenderer renderer = new XYBarRenderer();
		renderer.setBarPainter(new StandardXYBarPainter());
		renderer.setShadowVisible(false);
		renderer.setDrawBarOutline(true);
		LineAndScatterXYChartPlotter.applyFilledSeriesSettings(renderer, dataset, parameters);
		plot.setRenderer(datasetIndexWithinPlot, renderer);
	}

	@Override
	public SeriesDrawingParameters specifyApplicableParameters()
	{
		SeriesDrawingParameters parms = new SeriesDrawingParameters(0);
		parms.setupDefaultParameters();
		parms.setShapeName(null);
		parms.setShapeSize(null);
		parms.setShapeFilled(null);
		parms.setBoxWidth(null);
		return parms;
	}
}
