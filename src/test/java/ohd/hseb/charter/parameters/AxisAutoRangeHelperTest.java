/*
 * Checks that automatic axis ranges take in thresholds flagged for the axis limits and leave out
 * the others, which must still be drawn as markers. Each test adds thresholds to the overrides'
 * threshold list, builds an engine over a 48 hour series from 10 to 20 and calls buildChart before
 * reading subplots or axes. It then reads the range axis or date axis range of the built plot.
 * buildThreshold sets the axis, the inclusion flag and a numerical or date start, and
 * containsLineAt looks for a ValueMarker at an exact value.
 */
package ohd.hseb.charter.parameters;

import static org.junit.Assert.assertTrue;

import java.util.Collection;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartTestTools;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.ui.Layer;
import org.junit.Test;

/**
 * Automatic axis ranges take in the thresholds drawn, except those flagged to be left out of the
 * axis limits, which are drawn all the same. The series runs from 10 to 20 over 48 hours from
 * 2011-03-13 00:00 GMT.
 */
public class AxisAutoRangeHelperTest
{
	@Test
	public void rangeAxisTakesInIncludedThresholdsOnly() throws Exception
	{
		// Against data of 10 to 20, flood at 200 is included and record at 500 is excluded, so the
		// upper bound must land between them.
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		overrides.getThresholdList().addThreshold(buildThreshold("flood", "left", true, "200", null));
		overrides.getThresholdList().addThreshold(buildThreshold("record", "left", false, "500", null));
		// A band open below, from the most negative double, leaves the lower bound to the data.
		ThresholdParameters low = buildThreshold("low", "left", true, String.valueOf(-Double.MAX_VALUE), null);
		// Ending the band at 15 keeps it inside the data, so only the open lower end could move
		// the lower bound.
		low.setNumericalAxisValueEndStr("15");
		overrides.getThresholdList().addThreshold(low);
		ChartEngine engine = ChartTestTools.buildEngine(overrides, ChartTestTools.buildSeries("LOC", 48, 10, 20));
		// The subplots and their axes read below exist only after the chart is built.
		engine.buildChart();

		XYPlot plot = engine.getSubPlot(0);
		Range range = plot.getRangeAxis(0).getRange();
		// A lower bound above 0 and at most 10 shows the band's start did not drag the axis
		// towards the most negative double.
		assertTrue("lower bound near the data: " + range, range.getLowerBound() > 0 && range.getLowerBound() <= 10);
		assertTrue("included threshold in range: " + range, range.getUpperBound() >= 200);
		assertTrue("excluded threshold out of range: " + range, range.getUpperBound() < 500);
		// The excluded threshold must still appear as a foreground marker on range axis 0 even
		// though the axis stops below it.
		assertTrue("excluded threshold still drawn",
				   containsLineAt(plot.getRangeMarkers(0, Layer.FOREGROUND), 500));
	}

	@Test
	public void dateAxisTakesInIncludedThresholdsOnly() throws Exception
	{
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		// Issued, at 2011-03-12 12:00, lies 12 hours before START; outlook, at 2011-03-20 00:00,
		// lies 7 days after it.
		overrides.getThresholdList().addThreshold(buildThreshold("issued", "domain", true, null, "2011-03-12 12:00:00"));
		overrides.getThresholdList().addThreshold(buildThreshold("outlook", "domain", false, null, "2011-03-20 00:00:00"));
		ChartEngine engine = ChartTestTools.buildEngine(overrides, ChartTestTools.buildSeries("LOC", 48, 10, 20));
		JFreeChart chart = engine.buildChart();

		Range range = chart.getXYPlot().getDomainAxis().getRange();
		// The 48 hourly values end at START plus 47 hours; outlook lies at START plus 168 hours,
		// 121 hours past the data.
		long lastTime = ChartTestTools.START + 47 * ChartTestTools.HOUR;
		long outlookTime = ChartTestTools.START + 7 * 24 * ChartTestTools.HOUR;
		assertTrue("included threshold in range", range.getLowerBound() <= ChartTestTools.START - 12 * ChartTestTools.HOUR);
		assertTrue("data in range", range.getUpperBound() >= lastTime);
		// An upper bound below one day past the data rules out the outlook time, which the range
		// would reach if it were included.
		assertTrue("excluded threshold out of range", range.getUpperBound() < lastTime + 24 * ChartTestTools.HOUR);
		assertTrue("excluded threshold still drawn",
				   containsLineAt(engine.getSubPlot(0).getDomainMarkers(Layer.FOREGROUND), outlookTime));
	}

	@Test
	public void excludedDateThresholdOfAllSubplotsStaysDrawnInEach() throws Exception
	{
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		// Moving data source 1 to subplot index 1 gives the chart a second subplot.
		DataSourceDrawingParameters lower = new DataSourceDrawingParameters(1);
		lower.setSubPlotIndex(1);
		overrides.addDataSourceParameters(lower);
		ThresholdParameters outlook = buildThreshold("outlook", "domain", false, null, "2011-03-20 00:00:00");
		// Subplot index -1 is the value this test gives a threshold meant for all subplots; the
		// assertions check it is drawn in both.
		outlook.setSubPlotIndex(-1);
		overrides.getThresholdList().addThreshold(outlook);
		ChartEngine engine = ChartTestTools.buildEngine(overrides, ChartTestTools.buildSeries("LOC", 48, 10, 20),
														ChartTestTools.buildSeries("LOC2", 48, 10, 20));
		engine.buildChart();

		long outlookTime = ChartTestTools.START + 7 * 24 * ChartTestTools.HOUR;
		assertTrue("drawn in subplot 0", containsLineAt(engine.getSubPlot(0).getDomainMarkers(Layer.FOREGROUND), outlookTime));
		assertTrue("drawn in subplot 1", containsLineAt(engine.getSubPlot(1).getDomainMarkers(Layer.FOREGROUND), outlookTime));
	}

	private static ThresholdParameters buildThreshold(String identifier, String axis, boolean included, String number, String date)
	{
		// Defaults are set first, so the setters change only the axis, the inclusion flag and the
		// start values; the unused start is passed as null.
		ThresholdParameters threshold = new ThresholdParameters(identifier);
		threshold.setupDefaultParameters();
		threshold.setAxisIdString(axis);
		threshold.setIncludeInAxisLimitsComputation(included);
		threshold.setNumericalAxisValueStartStr(number);
		threshold.setDateAxisValueStartStr(date);
		return threshold;
	}

	/**
	 * @return true if the markers hold a line at the value.
	 */
	private static boolean containsLineAt(Collection<?> markers, double value)
	{
		for (Object marker : markers)
		{
			// Exact double comparison; date markers hold milliseconds, so callers pass times
			// computed from START and HOUR.
			if (marker instanceof ValueMarker && ((ValueMarker) marker).getValue() == value)
			{
				return true;
			}
		}
		return false;
	}
}
