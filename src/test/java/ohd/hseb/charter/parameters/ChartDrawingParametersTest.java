/*
 * Checks that chart overrides as a product template keeps them survive a round trip through XML.
 * The single test sets fields across the general parameters, the date axis, one subplot with an
 * inverted left axis and a translated right axis, two thresholds and one series of data source 1.
 * It writes the overrides with XMLTools and reads them into fresh parameters through
 * GenericXMLReadingHandler. It then compares them by equals and by writing the XML again, and
 * checks that fields never set come back null.
 */
package ohd.hseb.charter.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.translator.AxisTranslatorParameters;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.XMLTools;

import org.junit.Test;

/**
 * Chart parameters as a product template keeps them: overrides written to XML and read back.
 */
public class ChartDrawingParametersTest
{
	@Test
	public void overridesReadBackFromXmlAsWrittenWithUnsetFieldsLeftUnset() throws Exception
	{
		ChartDrawingParameters overrides = new ChartDrawingParameters();
		GeneralParameters general = overrides.getGeneralParameters();
		general.setChartBackgroundColor(new Color(250, 240, 200));
		general.setDashedGridLine(false);
		general.setGridLineWidth(2f);
		general.setTimeZoneId("EST");

		DateAxisParameters dateAxis = overrides.getDomainAxis().getDateAxisParameters();
		dateAxis.setAutoRange(false);
		// The bounds mix an absolute date with a string relative to T0, and the tick spacing is
		// text, so the strings must come back as written.
		dateAxis.setLowerBound("2011-03-13 03:00:00");
		dateAxis.setUpperBound("T0 + 2 days");
		dateAxis.setTickSpacing("6 hours");
		dateAxis.setTickFormat("dd HH");
		dateAxis.setTickStartHour(3);

		SubPlotParameters subPlot = new SubPlotParameters(0);
		subPlot.setWeight(2);
		subPlot.getLeftAxis().setInverted(true);
		subPlot.getLeftAxis().getLabel().setText("Flow");
		subPlot.getLeftAxis().getNumericAxisParameters().setAutoRange(false);
		subPlot.getLeftAxis().getNumericAxisParameters().setLowerBound(0.0);
		subPlot.getLeftAxis().getNumericAxisParameters().setUpperBound(300.0);
		// The right axis is made a translated axis before a translator is added, then given a
		// linear translator with slope 2.
		subPlot.getRightAxis().setAxisType(ChartToolsAndConstants.AXIS_IS_TRANSLATED);
		subPlot.getRightAxis().addAxisTranslator();
		AxisTranslatorParameters translator = subPlot.getRightAxis().getAxisTranslator();
		translator.setTranslatorName("Linear");
		translator.addParameterIfItDoesNotExist("slope", "2");
		overrides.addSubPlot(subPlot);

		ThresholdParameters flood = new ThresholdParameters("flood");
		flood.setNumericalAxisValueStartStr("200");
		flood.setNumericalAxisValueEndStr("250");
		flood.setIncludeInAxisLimitsComputation(false);
		// The colour has alpha 64, so the round trip must keep transparency as well as RGB.
		flood.setColor(new Color(255, 0, 0, 64));
		flood.getLabel().setText("Flood stage");
		overrides.getThresholdList().addThreshold(flood);
		ThresholdParameters issued = new ThresholdParameters("issued");
		issued.setAxisIdString(ChartToolsAndConstants.DOMAIN_AXIS_STRING);
		issued.setDateAxisValueStartStr("T0 - 1 day");
		overrides.getThresholdList().addThreshold(issued);

		SeriesDrawingParameters series = new SeriesDrawingParameters(1);
		series.setLineColor(Color.MAGENTA);
		series.setNameInLegend("Forecast");
		DataSourceDrawingParameters source = new DataSourceDrawingParameters(1);
		source.setYAxisIndex(ChartToolsAndConstants.RIGHT_YAXIS_INDEX);
		source.addSeriesDrawingParameters(series);
		overrides.addDataSourceParameters(source);

		String xml = XMLTools.writeXMLStringFromXMLWriter(overrides);
		ChartDrawingParameters read = new ChartDrawingParameters();
		new GenericXMLReadingHandler(read).readXMLFromString(xml);

		// Writing the read parameters again must give identical XML, which also catches
		// differences equals might not compare.
		assertEquals(overrides, read);
		assertEquals(xml, XMLTools.writeXMLStringFromXMLWriter(read));
		assertEquals("6 hours", read.getDomainAxis().getDateAxisParameters().getTickSpacing());
		// None of these fields was set, so reading must leave them null instead of filling
		// defaults.
		assertNull(read.getGeneralParameters().getPlotBackgroundColor());
		assertNull(read.getDomainAxis().getVisible());
		assertNull(read.getSubPlot(0).getRightAxis().getVisible());
		assertNull(read.getThresholdList().retrieveThresholdParameters("issued").getVisible());
		assertNull(read.getDataSourceParameters(1).getSeriesDrawingParametersForSeriesIndex(1).getLineWidth());
	}
}
