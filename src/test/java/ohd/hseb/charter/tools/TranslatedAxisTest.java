/*
 * Builds a chart of one 48-value series from 10 to 20 whose subplot 0 has a right range axis
 * configured as a translated axis, with a slope of 2 and an intercept of 10. Each test draws the
 * chart into an 800 by 500 image to get the subplot's data area, and only then asks the axes to
 * refresh their ticks against that area. With the "Linear" translator, each right tick must be the
 * matching left tick translated, in value, label and screen position. With the "Unknown"
 * translator, the axis reports itself as erroneous, carries an error label, and labels its ticks
 * with the left axis's tick unit.
 */
package ohd.hseb.charter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.List;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartTestTools;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.ChartDrawingParameters;
import ohd.hseb.charter.parameters.SubPlotParameters;
import ohd.hseb.charter.translator.AxisTranslatorParameters;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.ui.RectangleEdge;
import org.junit.Test;

/**
 * A right axis showing the values of the left axis translated, as configured in the chart
 * parameters, on a chart of values from 10 to 20.
 */
public class TranslatedAxisTest
{
	@Test
	public void translatedAxisLabelsTheOtherAxisTicksTranslatedAtTheirPlaces() throws Exception
	{
		ChartEngine engine = buildEngineWithTranslatedRightAxis("Linear");
		// The data area comes from the rendering info of a real draw, and both axes share it, so
		// their Java2D positions can be compared directly.
		Rectangle2D dataArea = drawChart(engine);
		ValueAxis left = engine.getSubPlot(0).getRangeAxis(0);
		ValueAxis right = engine.getSubPlot(0).getRangeAxis(1);
		List<?> leftTicks = readTicks(left, dataArea, RectangleEdge.LEFT);
		List<?> rightTicks = readTicks(right, dataArea, RectangleEdge.RIGHT);

		assertTrue(right instanceof TranslatedAxis);
		// More than two ticks makes the loop check a spread of values and not just the two ends;
		// for example, a left tick at 12 must have a right tick of value 34 labelled "34".
		assertTrue(leftTicks.size() > 2);
		assertEquals(leftTicks.size(), rightTicks.size());
		for (int i = 0; i < leftTicks.size(); i++)
		{
			double original = ((NumberTick) leftTicks.get(i)).getValue();
			NumberTick translated = (NumberTick) rightTicks.get(i);
			// slope 2, intercept 10
			assertEquals(2 * original + 10, translated.getValue(), 1e-9);
			// The "0.###" pattern drops trailing zeros: 2 * 12.5 + 10 = 35 gives "35", and 2 *
			// 12.25 + 10 = 34.5 gives "34.5".
			assertEquals(new DecimalFormat("0.###").format(2 * original + 10), translated.getText());
			// Each translated tick has to sit at the same height as the left tick it translates,
			// within 1e-6 of a pixel.
			assertEquals(left.valueToJava2D(original, dataArea, RectangleEdge.LEFT),
						 right.valueToJava2D(translated.getValue(), dataArea, RectangleEdge.RIGHT), 1e-6);
		}
	}

	@Test
	public void errorAxisLabelsFollowTheOtherAxisTickUnitAfterAZoom() throws Exception
	{
		// Without a format of its own, the axis labels with the other axis's tick unit.
		ChartEngine engine = buildEngineWithTranslatedRightAxis("Unknown");
		Rectangle2D dataArea = drawChart(engine);
		NumberAxis left = (NumberAxis) engine.getSubPlot(0).getRangeAxis(0);
		ValueAxis right = engine.getSubPlot(0).getRangeAxis(1);

		// Zoomed in, the left axis takes a finer tick unit than when first drawn.
		left.setRange(10, 10.5);
		List<?> ticks = readTicks(right, dataArea, RectangleEdge.RIGHT);
		assertTrue(ticks.size() > 2);
		for (Object tick : ticks)
		{
			NumberTick translated = (NumberTick) tick;
			// The left tick unit is read after the right axis has refreshed, so each label must
			// follow the unit in force after the zoom and not the one from the first draw.
			assertEquals(left.getTickUnit().valueToString(translated.getValue()), translated.getText());
		}
	}

	@Test
	public void unknownTranslatorGivesAnAxisLabelledAsAnError() throws Exception
	{
		ChartEngine engine = buildEngineWithTranslatedRightAxis("Unknown");
		drawChart(engine);
		TranslatedAxis right = (TranslatedAxis) engine.getSubPlot(0).getRangeAxis(1);

		assertTrue(right.getErroneousAxis());
		// The label is fixed text followed by the configured translator name.
		assertEquals("Error Loading Translator Unknown", right.getLabel());
	}

	private static ChartEngine buildEngineWithTranslatedRightAxis(String translatorName) throws Exception
	{
		SubPlotParameters subPlot = new SubPlotParameters(0);
		subPlot.getRightAxis().setAxisType(ChartToolsAndConstants.AXIS_IS_TRANSLATED);
		// addAxisTranslator must come first, because getAxisTranslator returns the translator it
		// created.
		subPlot.getRightAxis().addAxisTranslator();
		AxisTranslatorParameters translator = subPlot.getRightAxis().getAxisTranslator();
		translator.setTranslatorName(translatorName);
		// Parameters are only added when absent, so these values are the ones the translator
		// receives.
		translator.addParameterIfItDoesNotExist("slope", "2");
		translator.addParameterIfItDoesNotExist("intercept", "10");
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		overrides.addSubPlot(subPlot);
		return ChartTestTools.buildEngine(overrides, ChartTestTools.buildSeries("LOC", 48, 10, 20));
	}

	/**
	 * @return the data area of the subplot in an 800 by 500 image of the chart.
	 */
	private static Rectangle2D drawChart(ChartEngine engine) throws Exception
	{
		ChartRenderingInfo info = new ChartRenderingInfo();
		engine.buildChart().createBufferedImage(800, 500, info);
		// The chart has subplots, so the data area is taken from the info of subplot 0, which is
		// where its two range axes map their values.
		return info.getPlotInfo().getSubplotInfo(0).getDataArea();
	}

	private static List<?> readTicks(ValueAxis axis, Rectangle2D dataArea, RectangleEdge edge)
	{
		// A throwaway graphics context is only needed for font metrics while the ticks are laid
		// out, and it is disposed of straight after.
		Graphics2D g2 = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB).createGraphics();
		List<?> ticks = axis.refreshTicks(g2, new AxisState(), dataArea, edge);
		g2.dispose();
		return ticks;
	}
}
