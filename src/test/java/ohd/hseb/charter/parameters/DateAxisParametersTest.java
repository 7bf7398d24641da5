package ohd.hseb.charter.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.charter.ChartTestTools;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.Tick;
import org.jfree.ui.RectangleEdge;
import org.junit.Test;

/**
 * The date (domain) axis of a chart of two days of hourly values from 2011-03-13 00:00 GMT.
 */
public class DateAxisParametersTest
{
	@Test
	public void fixedRangeShowsTicksFromTheStartHourInTheChartTimeZone() throws Exception
	{
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		DateAxisParameters dateAxis = overrides.getDomainAxis().getDateAxisParameters();
		dateAxis.setAutoRange(false);
		dateAxis.setLowerBound("2011-03-13 03:00:00");
		dateAxis.setUpperBound("2011-03-14 21:00:00");
		dateAxis.setTickSpacing("6 hours");
		dateAxis.setTickStartHour(3);
		dateAxis.setTickFormat("dd HH");
		overrides.getGeneralParameters().setTimeZoneId("EST");
		JFreeChart chart = ChartTestTools.buildEngine(overrides, ChartTestTools.buildSeries("LOC", 48, 10, 20)).buildChart();

		DateAxis axis = (DateAxis) chart.getXYPlot().getDomainAxis();
		assertEquals(ChartTestTools.START + 3 * ChartTestTools.HOUR, axis.getMinimumDate().getTime());
		assertEquals(ChartTestTools.START + 45 * ChartTestTools.HOUR, axis.getMaximumDate().getTime());
		// The bounds are 22:00 on the 12th to 16:00 on the 14th in EST (GMT-5).
		assertEquals("[13 03, 13 09, 13 15, 13 21, 14 03, 14 09, 14 15]", readTickLabels(chart, axis).toString());
	}

	@Test
	public void tickSpacingInUnitsWithoutATickUnitLeavesTheTicksToTheAxis() throws Exception
	{
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		overrides.getDomainAxis().getDateAxisParameters().setTickSpacing("30 minutes");
		JFreeChart chart = ChartTestTools.buildEngine(overrides, ChartTestTools.buildSeries("LOC", 48, 10, 20)).buildChart();

		assertFalse(readTickLabels(chart, (DateAxis) chart.getXYPlot().getDomainAxis()).isEmpty());
	}

	@Test
	public void twoLineTickFormatReservesTheHeightOfBothLines() throws Exception
	{
		assertTrue(computeDataAreaHeight("MM/dd\nHH z") < computeDataAreaHeight("MM/dd HH z"));
	}

	/**
	 * @return the height of the data area of an 800 by 500 image of a chart whose date axis uses the
	 *         tick format.
	 */
	private static double computeDataAreaHeight(String tickFormat) throws Exception
	{
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		overrides.getDomainAxis().getDateAxisParameters().setTickFormat(tickFormat);
		JFreeChart chart = ChartTestTools.buildEngine(overrides, ChartTestTools.buildSeries("LOC", 48, 10, 20)).buildChart();
		ChartRenderingInfo info = new ChartRenderingInfo();
		chart.createBufferedImage(800, 500, info);
		return info.getPlotInfo().getDataArea().getHeight();
	}

	/**
	 * @return the labels of the ticks of the axis as drawn in an 800 by 500 image of the chart.
	 */
	private static List<String> readTickLabels(JFreeChart chart, DateAxis axis)
	{
		ChartRenderingInfo info = new ChartRenderingInfo();
		BufferedImage image = chart.createBufferedImage(800, 500, info);
		Graphics2D g2 = image.createGraphics();
		List<String> labels = new ArrayList<String>();
		for (Object tick : axis.refreshTicks(g2, new AxisState(), info.getPlotInfo().getDataArea(), RectangleEdge.BOTTOM))
		{
			labels.add(((Tick) tick).getText());
		}
		g2.dispose();
		return labels;
	}
}
