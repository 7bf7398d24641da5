package ohd.hseb.charter.jfreechartoverride;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;

/**
 * Difference renderer that fills the area between its two series whatever their visibility, but
 * draws the lines and shapes of visible series only. Hiding both series thus draws the area alone.
 */
public class GraphGenXYDifferenceRenderer extends XYDifferenceRenderer
{
	private static final long serialVersionUID = 1L;

	@Override
	public void drawItem(Graphics2D g2,
						 XYItemRendererState state,
						 Rectangle2D dataArea,
						 PlotRenderingInfo info,
						 XYPlot plot,
						 ValueAxis domainAxis,
						 ValueAxis rangeAxis,
						 XYDataset dataset,
						 int series,
						 int item,
						 CrosshairState crosshairState,
						 int pass)
	{
		// Pass 0 fills the area; later passes draw the series themselves.
		if (pass > 0 && !isSeriesVisible(series))
		{
			return;
		}
		super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState, pass);
	}
}
