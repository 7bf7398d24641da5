/*
 * Gets the dataset at the given index and leaves it unchanged. It builds an area renderer with
 * outlines turned on, applies the shared filled-series colors and strokes, and installs the
 * renderer at that same index. The applicable parameters start from the defaults, with the shape
 * and width fields this plotter ignores set to null.
 */
package ohd.hseb.charter.plotter.instances;

import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.charter.plotter.XYChartPlotter;
import ohd.hseb.charter.plotter.XYChartPlotterException;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * Fills the area between each series and zero with the fill color, outlined with the line color.
 */
public class AreaXYChartPlotter implements XYChartPlotter
{
	@Override
	public void applyPlotterSettings(XYPlot plot, int datasetIndexWithinPlot, DataSourceDrawingParameters parameters)
		throws XYChartPlotterException
	{
		XYDataset dataset = LineAndScatterXYChartPlotter.getDatasetToPlot(plot, datasetIndexWithinPlot);
		// AREA mode draws only the filled area, with no line or shapes at the points.
		XYAreaRenderer renderer = new XYAreaRenderer(XYAreaRenderer.AREA);
		// Without this, the outline paint and stroke set by applyFilledSeriesSettings would not be
		// drawn.
		renderer.setOutline(true);
		LineAndScatterXYChartPlotter.applyFilledSeriesSettings(renderer, dataset, parameters);
		plot.setRenderer(datasetIndexWithinPlot, renderer);
	}

	@Override
	public SeriesDrawingParameters specifyApplicableParameters()
	{
		SeriesDrawingParameters parms = new SeriesDrawingParameters(0);
		parms.setupDefaultParameters();
		// Null fields mark the parameters this plotter does not use.
		parms.setShapeName(null);
		parms.setShapeSize(null);
		parms.setShapeFilled(null);
		parms.setBoxWidth(null);
		parms.setBarWidth(null);
		return parms;
	}
}
