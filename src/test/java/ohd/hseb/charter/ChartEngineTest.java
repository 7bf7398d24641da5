/*
 * Checks that the chart engine draws each data source's series in its override colour at its
 * values, and that the area-between-lines plotter leaves the area unfilled where filling is off.
 * Each test builds overrides, gets an engine from ChartTestTools.buildEngine and renders an 800 by
 * 500 image. It passes a ChartRenderingInfo so the first subplot's data area can be read back.
 * findRowsOfColor then scans only that area for pixels of one exact colour.
 */
package ohd.hseb.charter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import nl.wldelft.util.timeseries.TimeSeriesArrays;
import ohd.hseb.charter.parameters.ChartDrawingParameters;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;

import org.jfree.chart.ChartRenderingInfo;
import org.junit.Test;

/**
 * The job of the charting layer: time series drawn into a chart image.
 */
public class ChartEngineTest
{
	private static final Color HIGH_COLOR = new Color(0, 0, 230);

	private static final Color LOW_COLOR = new Color(0, 170, 0);

	@Test
	public void seriesAreDrawnInTheirColoursAtTheirValues() throws Exception
	{
		// Overrides go by data source index: source 0 gets the blue colour and source 1 the green,
		// each on series 0, the only series buildSeries makes.
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		overrides.addDataSourceParameters(buildColorOverride(0, HIGH_COLOR));
		overrides.addDataSourceParameters(buildColorOverride(1, LOW_COLOR));
		// HIGH rises from 100 to 120 and LOW from 10 to 20, so their values never overlap and on a
		// shared axis every HIGH row must lie above every LOW row.
		ChartEngine engine = ChartTestTools.buildEngine(overrides,
														ChartTestTools.buildSeries("HIGH", 48, 100, 120),
														ChartTestTools.buildSeries("LOW", 48, 10, 20));

		// The info object collects the rendered geometry; the data area read from it bounds the
		// pixel scan, which keeps legend and axis pixels out of the counts.
		ChartRenderingInfo info = new ChartRenderingInfo();
		BufferedImage image = engine.buildChart().createBufferedImage(800, 500, info);
		Rectangle dataArea = info.getPlotInfo().getSubplotInfo(0).getDataArea().getBounds();
		int[] high = findRowsOfColor(image, dataArea, HIGH_COLOR);
		int[] low = findRowsOfColor(image, dataArea, LOW_COLOR);
		// Element 2 is the pixel count; more than 100 requires a drawn line, not a few chance
		// matches.
		assertTrue("high series drawn", high[2] > 100);
		assertTrue("low series drawn", low[2] > 100);
		// Rows grow downwards: the high series lies wholly above the low one.
		assertTrue("high series above low series", high[1] < low[0]);
	}

	@Test
	public void areaBetweenLinesLeavesTheAreaUnfilledWhereFillingIsOff() throws Exception
	{
		// Series 0 of data source 0 has shape filling turned off, and the plotter is chosen by its
		// name.
		SeriesDrawingParameters rising = new SeriesDrawingParameters(0);
		rising.setShapeFilled(false);
		DataSourceDrawingParameters source = new DataSourceDrawingParameters(0);
		source.setPlotterName("AreaBetweenLines");
		source.addSeriesDrawingParameters(rising);
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		overrides.addDataSourceParameters(source);
		// Both series share one data source: UP goes from 10 to 20 and DOWN from 20 to 10, so they
		// cross halfway and each lies lower on one side.
		TimeSeriesArrays crossing = ChartTestTools.buildSeries("UP", 48, 10, 20);
		crossing.add(ChartTestTools.buildSeries("DOWN", 48, 20, 10).get(0));

		ChartRenderingInfo info = new ChartRenderingInfo();
		BufferedImage image = ChartTestTools.buildEngine(overrides, crossing).buildChart().createBufferedImage(800, 500, info);
		Rectangle dataArea = info.getPlotInfo().getSubplotInfo(0).getDataArea().getBounds();
		// Red is the renderer's own paint for the part where the first series lies lower.
		assertEquals(0, findRowsOfColor(image, dataArea, Color.RED)[2]);
	}

	/**
	 * The line width of 3 gives each line enough exactly coloured pixels to count.
	 */
	private static DataSourceDrawingParameters buildColorOverride(int dataSourceIndex, Color color)
	{
		SeriesDrawingParameters series = new SeriesDrawingParameters(0);
		series.setLineColor(color);
		series.setLineWidth(3f);
		DataSourceDrawingParameters source = new DataSourceDrawingParameters(dataSourceIndex);
		source.addSeriesDrawingParameters(series);
		return source;
	}

	/**
	 * @return the first and last row within the area holding pixels of the colour, and their count.
	 */
	private static int[] findRowsOfColor(BufferedImage image, Rectangle area, Color color)
	{
		// Holds first row, last row and count; the first match replaces both starting extremes.
		int[] result = {Integer.MAX_VALUE, -1, 0};
		for (int y = area.y; y < area.y + area.height; y++)
		{
			for (int x = area.x; x < area.x + area.width; x++)
			{
				// Masking with 0xFFFFFF drops alpha so only RGB is compared; blended edge pixels
				// differ from the colour and are not counted.
				if ((image.getRGB(x, y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF))
				{
					result[0] = Math.min(result[0], y);
					result[1] = Math.max(result[1], y);
					result[2]++;
				}
			}
		}
		return result;
	}
}
