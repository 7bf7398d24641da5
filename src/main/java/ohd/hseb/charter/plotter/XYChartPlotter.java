package ohd.hseb.charter.plotter;

import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;

import org.jfree.chart.plot.XYPlot;

/**
 * Draws one data source of an XY plot: sets up the renderer of the dataset, from the data source's
 * drawing parameters.
 */
public interface XYChartPlotter
{
	/**
	 * Sets the renderer (and any further datasets needed) for the dataset with the index in the
	 * plot.
	 */
	public void applyPlotterSettings(XYPlot plot, int datasetIndexWithinPlot, DataSourceDrawingParameters parameters)
		throws XYChartPlotterException;

	/**
	 * @return series parameters whose non-null fields are those the plotter uses, set to their
	 *         defaults.
	 */
	public SeriesDrawingParameters specifyApplicableParameters();
}
