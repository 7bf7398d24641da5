package ohd.hseb.charter.plotter.instances;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.charter.plotter.XYChartPlotter;
import ohd.hseb.charter.plotter.XYChartPlotterException;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBoxAndWhiskerRenderer;
import org.jfree.data.statistics.BoxAndWhiskerCalculator;
import org.jfree.data.statistics.DefaultBoxAndWhiskerXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Draws, at each x value, a box and whiskers summarizing the y values of all series there (for
 * example the members of an ensemble). Drawn with the parameters of series 0: the box is filled
 * with its fill color, the whiskers drawn in its line color, and the box width is in Java2D units
 * (-1 for automatic).
 */
public class BoxXYChartPlotter implements XYChartPlotter
{
	@Override
	public void applyPlotterSettings(XYPlot plot, int datasetIndexWithinPlot, DataSourceDrawingParameters parameters)
		throws XYChartPlotterException
	{
		XYDataset dataset = LineAndScatterXYChartPlotter.getDatasetToPlot(plot, datasetIndexWithinPlot);
		SeriesDrawingParameters parms = LineAndScatterXYChartPlotter.getFullySpecifiedSeriesParameters(parameters, 0);

		TreeMap<Double, List<Double>> xToValues = new TreeMap<Double, List<Double>>();
		for (int series = 0; series < dataset.getSeriesCount(); series++)
		{
			for (int item = 0; item < dataset.getItemCount(series); item++)
			{
				double y = dataset.getYValue(series, item);
				if (Double.isNaN(y))
				{
					continue;
				}
				Double x = dataset.getXValue(series, item);
				if (!xToValues.containsKey(x))
				{
					xToValues.put(x, new ArrayList<Double>());
				}
				xToValues.get(x).add(y);
			}
		}
		DefaultBoxAndWhiskerXYDataset boxDataset = new DefaultBoxAndWhiskerXYDataset(parms.getArgumentReplacedNameInLegend());
		for (Map.Entry<Double, List<Double>> entry : xToValues.entrySet())
		{
			boxDataset.add(new Date(entry.getKey().longValue()),
						   BoxAndWhiskerCalculator.calculateBoxAndWhiskerStatistics(entry.getValue()));
		}
		plot.setDataset(datasetIndexWithinPlot, boxDataset);

		XYBoxAndWhiskerRenderer renderer = new XYBoxAndWhiskerRenderer(parms.getBoxWidth().doubleValue());
		renderer.setBoxPaint(parms.getFillColor());
		renderer.setArtifactPaint(parms.getLineColor());
		renderer.setSeriesPaint(0, parms.getLineColor());
		renderer.setSeriesVisibleInLegend(0, parms.getShowInLegend());
		plot.setRenderer(datasetIndexWithinPlot, renderer);
	}

	@Override
	public SeriesDrawingParameters specifyApplicableParameters()
	{
		SeriesDrawingParameters parms = new SeriesDrawingParameters(0);
		parms.setupDefaultParameters();
		parms.setLineWidth(null);
		parms.setShapeName(null);
		parms.setShapeSize(null);
		parms.setShapeFilled(null);
		parms.setBarWidth(null);
		return parms;
	}
}
