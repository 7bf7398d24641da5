/*
 * Each aggregation test builds a chart series for LOC1 member 1 from XML, with the given
 * aggregators in order before a TimeSeries calculator. It runs that series through
 * ChartSeriesGeneratorEngine over the ensemble read once per class, then checks the single
 * resulting series' parameter id, unit, times and values. The aggregators span tsStartTime to
 * tsEndTime, so with a 12-hour step the value 10 at T0 falls in no period, and the four later
 * values fall two to a period. The last two tests drive the aggregator panels directly: one adds
 * an aggregator by a click and checks the status panel's error, the other types a start date.
 */
package ohd.hseb.graphgen.aggregator.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import javax.swing.AbstractButton;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.GraphGenExplorerPlugInsTest;
import ohd.hseb.graphgen.GraphGenTestFiles;
import ohd.hseb.graphgen.aggregator.TimeSeriesAggregatorParameters;
import ohd.hseb.graphgen.aggregator.gui.AggregatorPanel;
import ohd.hseb.graphgen.aggregator.gui.AggregatorTimeEditingPanel;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.ChartSeriesGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each aggregator plug-in, applied as a chart series applies it, to member 1 of the test ensemble:
 * the values 10, 11, 12, 13 and 14 at 6-hourly times from T0 (2024-01-01 12:00 GMT).
 */
public class AggregatorPlugInsTest
{
	@ClassRule
	public static TemporaryFolder _folder = new TemporaryFolder();

	private static TimeSeriesArrays _ensemble;

	@BeforeClass
	public static void readEnsemble() throws Exception
	{
		GraphGenTestFiles.useNoPiService();
		// Read once for the class; every test aggregates the same member 1 from it.
		_ensemble = TimeSeriesArraysTools.readFromFile(GraphGenTestFiles.writeEnsemble(new File(_folder.getRoot(),
			"ensemble.xml")));
	}

	/**
	 * @return an aggregator element over the whole ensemble period with the given step and parameters
	 */
	private static String aggregator(String name, String timeStep, String parameters)
	{
		// tsStartTime and tsEndTime tie the period to the series' own first and last times; one
		// test edits this text to shift the start.
		return "<aggregatorParameters name=\"" + name + "\"><startDate>tsStartTime</startDate><endDate>tsEndTime</endDate>"
			+ "<timeStep>" + timeStep + "</timeStep>" + parameters + "</aggregatorParameters>";
	}

	/**
	 * @return member 1 after the aggregators, in order
	 */
	private static TimeSeriesArray aggregate(String aggregators) throws Exception
	{
		ChartSeriesParameters parameters = new ChartSeriesParameters();
		new GenericXMLReadingHandler(parameters).readXMLFromString("<chartSeriesParameters><timeSeriesSelection>"
			+ "<locationId>LOC1</locationId><ensembleMemberIndex>1</ensembleMemberIndex></timeSeriesSelection>" + aggregators
			+ "<calculatorParameters name=\"TimeSeries\"/></chartSeriesParameters>");
		UniqueGenericParameterList arguments = new UniqueGenericParameterList();
		// This systemTime is the ensemble's first time, T0.
		arguments.addParameter("systemTime", "01-01-2024 12:00:00");
		TimeSeriesArrays aggregated = new ChartSeriesGeneratorEngine(new GraphGenArgumentsProcessor(arguments,
			new ProductSpecificArguments(), null), _ensemble, null, null, parameters).getAggregatedTimeSeries();
		// Selecting by location and member 1 must leave exactly one series.
		assertEquals(1, aggregated.size());
		return aggregated.get(0);
	}

	/**
	 * Checks parameter id, unit and the values at the 12-hour period ends 2024-01-02 00:00 and
	 * 12:00 (or, for one value, at the day's end 2024-01-02 12:00).
	 */
	private static void assertAggregate(String aggregators, String parameterId, String unit, float... values)
		throws Exception
	{
		TimeSeriesArray actual = aggregate(aggregators);
		assertEquals(parameterId, actual.getHeader().getParameterId());
		assertEquals(unit, actual.getHeader().getUnit());
		assertEquals(values.length, actual.size());
		for (int j = 0; j < values.length; j++)
		{
			// Each period covers 4 / values.length steps. Two values give ends at T0 + 2 and T0 +
			// 4 steps, and one value gives T0 + 4 steps.
			assertEquals(GraphGenTestFiles.T0 + (4 / values.length) * (j + 1) * GraphGenTestFiles.STEP, actual.getTime(j));
			assertEquals(aggregators, values[j], actual.getValue(j), 1e-3f);
		}
	}

	@Test
	public void periodValuesAreTheLastMaximumMeanMinimumOrSumOfTheValuesInEachPeriod() throws Exception
	{
		// The period ending at 00:00 holds 11 (18:00) and 12 (00:00); that ending at 12:00 holds 13 and 14.
		assertAggregate(aggregator("Instantaneous", "12 hour", ""), "QINE", "CMS", 12, 14);
		assertAggregate(aggregator("Maximum", "12 hour", ""), "QINE", "CMS", 12, 14);
		// The means are (11 + 12) / 2 = 11.5 and (13 + 14) / 2 = 13.5.
		assertAggregate(aggregator("Mean", "12 hour", ""), "QINE", "CMS", 11.5f, 13.5f);
		assertAggregate(aggregator("Minimum", "12 hour", ""), "QINE", "CMS", 11, 13);
		// The sums are 11 + 12 = 23 and 13 + 14 = 27, and the sum's unit becomes unknown instead
		// of CMS.
		assertAggregate(aggregator("Sum", "12 hour", ""), "QINE", "unknown", 23, 27);
	}

	@Test
	public void countersCountStepsAboveTheThresholdBeforeItAndBeforeTheMaximum() throws Exception
	{
		String above = "<parameter name=\"isAbove\">true</parameter><parameter name=\"threshold\">11.5</parameter>";
		// NDIS counts values over 11.5: 12 in the first period, 13 and 14 in the second.
		assertAggregate(aggregator("Counter", "12 hour", "<parameters><parameter name=\"counterType\">NDIS</parameter>"
			+ above + "</parameters>"), "COUNT_NDIS_ABOVE_11.5", "count", 1, 2);
		// NDTO counts steps before the first value over 11.5. With 11 then 12 that gives 1, while
		// 13 is already over, giving 0.
		assertAggregate(aggregator("Counter", "12 hour", "<parameters><parameter name=\"counterType\">NDTO</parameter>"
			+ above + "</parameters>"), "COUNT_NDTO_ABOVE_11.5", "count", 1, 0);
		// Over the day's 11, 12, 13 and 14, the maximum 14 comes after three steps. This type's
		// parameter id carries no threshold.
		assertAggregate(aggregator("Counter", "24 hour", "<parameters><parameter name=\"counterType\">NDMX</parameter>"
			+ above + "</parameters>"), "COUNT_NDMX", "count", 3);
	}

	@Test
	public void dailyMeanFlowBecomesCmsdAndItsVolumeIsInCubicMetres() throws Exception
	{
		String dailyMean = aggregator("Mean", "24 hour", "");
		// (11 + 12 + 13 + 14) / 4 = 12.5, and a daily mean in CMS gets the unit CMSD.
		assertAggregate(dailyMean, "QINE", "CMSD", 12.5f);
		// The mean's series starts at its only value, so the volume's period starts a day earlier.
		assertAggregate(dailyMean + aggregator("Volume", "24 hour", "").replace("tsStartTime", "tsStartTime - 1 day"),
			"QINE", "M3", 12.5f * 86400);
	}

	@Test
	public void panelAddsAnAggregatorAndReportsTheFailedInputWhileTheChartCannotBePrepared() throws Exception
	{
		// Input from a missing file: the engine cannot build its XY chart engine.
		ProductTemplateParameters template = new ProductTemplateParameters();
		// The provider points at a file that is never written, so loading it fails.
		InputSeriesProviderParameters provider = new InputSeriesProviderParameters("PiTimeSeries");
		provider.addParameter("timeSeriesXMLFile", new File(_folder.getRoot(), "missing.xml").getPath());
		template.getInputSeriesProviderParameters().add(provider);
		ChartSeriesParameters series = new ChartSeriesParameters();
		template.getChartSeriesParameters().add(series);
		// The panel edits series, the same object the template holds, so the click below shows up
		// in series.
		AggregatorPanel panel = new AggregatorPanel(GraphGenArgumentsProcessor.createEmpty(), series);
		panel.setCentralEngine(new GraphicsGeneratorEngine(new UniqueGenericParameterList(), template));
		// Clicks each button labelled New Aggregator found in the panel; the check below expects
		// exactly one aggregator as the result.
		for (AbstractButton button : GraphGenExplorerPlugInsTest.findAll(panel, AbstractButton.class))
		{
			if ("New Aggregator".equals(button.getText()))
			{
				button.doClick(0);
			}
		}
		assertEquals(1, series.getAggregatorParameters().size());
		try
		{
			// With its only provider failed, the status panel throws instead of being built.
			panel.constructCurrentStatusPanel(false);
			fail("A status panel without input series");
		}
		catch (ParametersPanelTabbedPaneException e)
		{
			assertEquals("At least one provider failed to load.", e.getMessage());
		}
	}

	@Test
	public void periodPanelStoresADateTypedOverAnEmptyStartDate() throws Exception
	{
		TimeSeriesAggregatorParameters parameters = new TimeSeriesAggregatorParameters();
		new GenericXMLReadingHandler(parameters).readXMLFromString("<aggregatorParameters name=\"Mean\"><startDate>"
			+ "</startDate><endDate>tsEndTime</endDate><timeStep>1 day</timeStep></aggregatorParameters>");
		AggregatorTimeEditingPanel panel = new AggregatorTimeEditingPanel(parameters, "startTime",
			"Set to Time Series Start Time");
		// The empty startDate element leaves the start unset. Firing the field's action event, as
		// Enter would, is what stores the typed text in parameters.
		panel.getValueTextField().setText("tsStartTime");
		panel.getValueTextField().postActionEvent();
		assertEquals("tsStartTime", parameters.getStartDateStr());
	}
}
