/*
 * Builds step-chart legend entries that can borrow their look from a linked line-and-shape
 * renderer, so a series that shows shapes there gets a legend item showing that shape. Linking
 * happens through setConnectedLineAndShapeRenderer; until it is called, the normal step legend is
 * used.
 */
package ohd.hseb.charter.jfreechartoverride;

import org.jfree.chart.LegendItem;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;

public class GraphGenXYStepRenderer extends XYStepRenderer {

	private static final long serialVersionUID = 1L;

	private XYLineAndShapeRenderer _connectedLineAndShapeRenderer = null;
	/**
	 * Holds -1 until a renderer is linked.
	 */
	private int _datasetIndexOfConnectedLineAndShapeRenderer = -1;

	public void setConnectedLineAndShapeRenderer(int datasetIndex, XYLineAndShapeRenderer renderer)
	{
		_datasetIndexOfConnectedLineAndShapeRenderer = datasetIndex;
		_connectedLineAndShapeRenderer = renderer;
	}

	@Override
	public LegendItem getLegendItem(int datasetIndex, int series) {

		if (_connectedLineAndShapeRenderer != null
			&& _connectedLineAndShapeRenderer.getSeriesShapesVisible(series)) {

			boolean originalLineVis = _connectedLineAndShapeRenderer.getSeriesLinesVisible(series);

			_connectedLineAndShapeRenderer.setSeriesLinesVisible(series, this.getSeriesLinesVisible(series));

			// Uses the linked renderer's own dataset index, not the one passed in.
			LegendItem returnedItem = _connectedLineAndShapeRenderer.getLegendItem(_datasetIndexOfConnectedLineAndShapeRenderer, series);

			_connectedLineAndShapeRenderer.setSeriesLinesVisible(series, originalLineVis);

			return returnedItem;
		}

		return super.getLegendItem(datasetIndex, series);
	}


}
