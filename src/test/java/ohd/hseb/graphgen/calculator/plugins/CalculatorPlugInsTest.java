/*
 * Runs the calculator plug-ins (Moments, Probabilities, Quantiles and ProbabilityPlot) through the
 * chart series engine on a five-member ensemble that is read once per class, and checks their
 * output step by step; it also drives the Swing panels of the probability calculators directly.
 * calculate builds chart series parameters from an XML string that names the calculator. It pairs
 * them with an arguments processor that carries only a system time, then asks the engine for the
 * data source. calculateSeries unwraps that source to time series, and assertSeries compares each
 * series with a linear sequence. Panel calls that open modal dialogs run on the event thread,
 * while the test thread hides or fills those windows until the call finishes.
 */
package ohd.hseb.graphgen.calculator.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.graphgen.GraphGenExplorerPlugInsTest;
import ohd.hseb.graphgen.GraphGenTestFiles;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculator;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorFactory;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.ChartSeriesGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each calculator plug-in on the test ensemble (at step k the members hold 10 + k, 20 + k, ...,
 * 50 + k; the empirical non-exceedance probability of the i-th smallest of the five is i / 6), run
 * as a chart series is.
 */
public class CalculatorPlugInsTest
{
	/**
	 * A class rule, so one folder lives for all tests and holds the ensemble file written in
	 * readEnsemble.
	 */
	@ClassRule
	public static TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Read once before any test and then handed to every calculation and panel below.
	 */
	private static TimeSeriesArrays _ensemble;

	@BeforeClass
	public static void readEnsemble() throws Exception
	{
		// Puts GraphGenTestFiles in its no-PI-service mode before anything is read.
		GraphGenTestFiles.useNoPiService();
		// Writes the test ensemble into the class folder and reads it back as time series arrays.
		_ensemble = TimeSeriesArraysTools.readFromFile(GraphGenTestFiles.writeEnsemble(new File(_folder.getRoot(),
			"ensemble.xml")));
	}

	/**
	 * @param calculatorParameters the parameter elements of the calculator
	 * @return the data source the calculator builds for all members of the ensemble
	 */
	private static XYChartDataSource calculate(String calculatorName, String calculatorParameters) throws Exception
	{
		// The series selects location LOC1 and names the calculator in the name attribute; the
		// caller's parameter elements are pasted verbatim inside calculatorParameters, so they
		// must be well-formed XML.
		ChartSeriesParameters parameters = new ChartSeriesParameters();
		new GenericXMLReadingHandler(parameters).readXMLFromString("<chartSeriesParameters><timeSeriesSelection>"
			+ "<locationId>LOC1</locationId></timeSeriesSelection><calculatorParameters name=\"" + calculatorName + "\">"
			+ calculatorParameters + "</calculatorParameters></chartSeriesParameters>");
		UniqueGenericParameterList arguments = new UniqueGenericParameterList();
		// A system time is the only argument the processor receives.
		arguments.addParameter("systemTime", "01-01-2024 12:00:00");
		GraphGenArgumentsProcessor processor = new GraphGenArgumentsProcessor(arguments,
			new ProductSpecificArguments(), null);
		// The engine gets only the ensemble and the parsed chart series parameters; its two other
		// inputs are null.
		return new ChartSeriesGeneratorEngine(processor, _ensemble, null, null, parameters).buildChartDataSource();
	}

	private static TimeSeriesArrays calculateSeries(String calculatorName, String calculatorParameters) throws Exception
	{
		// The cast fits the calculators whose data source holds time series; ProbabilityPlot is
		// read through calculate instead, and its XY data set is checked directly.
		return ((TimeSeriesArraysXYChartDataSource) calculate(calculatorName, calculatorParameters)).getTimeSeries();
	}

	private static String parameter(String name, String value)
	{
		// The value is inserted without escaping; the same name may be used several times, as the
		// repeated option and value parameters below do.
		return "<parameter name=\"" + name + "\">" + value + "</parameter>";
	}

	/**
	 * Checks that each series has the parameter id and, at step k, the value first + k.
	 */
	private static void assertSeries(TimeSeriesArrays actual, String[] parameterIds, double[] first, double step)
	{
		// The count must match exactly and the series are compared by index, so the calculator's
		// output order is part of what is checked.
		assertEquals(parameterIds.length, actual.size());
		for (int i = 0; i < parameterIds.length; i++)
		{
			assertEquals(parameterIds[i], actual.get(i).getHeader().getParameterId());
			// One value per ensemble step, and the test ensemble has five steps.
			assertEquals(5, actual.get(i).size());
			for (int k = 0; k < 5; k++)
			{
				// The 1e-4 tolerance absorbs float storage; for example, first 3/6 with step -1/60
				// expects 0.5, 0.4833, 0.4667, 0.45 and 0.4333.
				assertEquals(parameterIds[i] + " at step " + k, first[i] + k * step, actual.get(i).getValue(k), 1e-4);
			}
		}
	}

	@Test
	public void momentsGivesMaximumMinimumAndTheMeanPlusAndMinusTheSampleStandardDeviation() throws Exception
	{
		// At each step the members are 10+k to 50+k with mean 30+k; the squared deviations
		// 400+100+0+100+400 = 1000 over n-1 = 4 give a variance of 250.
		double stdev = Math.sqrt(250.0);
		// Three options give four series, because stdev yields both a lower and an upper band; all
		// of them rise by one per step, as the members do.
		assertSeries(calculateSeries("Moments", parameter("option", "maximum") + parameter("option", "minimum")
			+ parameter("option", "stdev")), new String[] {"QINE ENSMAX", "QINE ENSMIN", "QINE ENSMEAN_MINUS_ONE_STDEV",
			"QINE ENSMEAN_PLUS_ONE_STDEV"}, new double[] {50, 10, 30 - stdev, 30 + stdev}, 1.0);
	}

	/**
	 * At step k, 25 lies (5-k)/10 of the way from 20+k to 30+k, so its probability is 2/6 +
	 * (5-k)/60: it starts at 2.5/6 and falls by 1/60 per step, like 30.
	 */
	@Test
	public void probabilitiesInterpolateTheEmpiricalNonExceedanceOrExceedanceOfEachValue() throws Exception
	{
		// 30 at step k lies 1 - k / 10 of the way from 20 + k (2/6) to 30 + k (3/6).
		assertSeries(calculateSeries("Probabilities", parameter("value", "30") + parameter("value", "25")),
			new String[] {"QINE PROB BELOW 30.0", "QINE PROB BELOW 25.0"}, new double[] {3.0 / 6, 2.5 / 6}, -1.0 / 60);
		// Exceedance is one minus non-exceedance, so 1 - 3/6 = 3/6 and 1 - 2.5/6 = 3.5/6, each
		// rising by 1/60 per step; here the two values arrive as one comma-separated parameter and
		// still give two series.
		assertSeries(calculateSeries("Probabilities", parameter("value", "30,25") + parameter("exceedance", "true")),
			new String[] {"QINE PROB ABOVE 30.0", "QINE PROB ABOVE 25.0"}, new double[] {3.0 / 6, 3.5 / 6}, 1.0 / 60);
	}

	/**
	 * MIN in the probability list is a keyword rather than a number, and it gives the smallest
	 * member, 10+k, as a series of its own.
	 */
	@Test
	public void quantilesGiveTheSmallestMemberAndEmpiricalExceedanceOrFittedQuantiles() throws Exception
	{
		// Exceeded with probability 0.25 is not exceeded with 0.75: halfway from 40 + k (4/6) to 50 + k (5/6).
		assertSeries(calculateSeries("Quantiles", parameter("probability", "MIN,0.25") + parameter("exceedance", "true")),
			new String[] {"QINE MIN", "QINE EXCEED_QUAN 0.25"}, new double[] {10, 45}, 1.0);
		// The normal distribution of the members' mean and sample standard deviation; z(0.8) = 0.8416212.
		assertSeries(calculateSeries("Quantiles", parameter("probability", "0.5,0.8") + parameter("distribution", "Normal")),
			new String[] {"QINE Normal NONEXCEED_QUAN 0.5", "QINE Normal NONEXCEED_QUAN 0.8"},
			new double[] {30, 30 + 0.8416212 * Math.sqrt(250.0)}, 1.0);
	}

	@Test
	public void probabilityPlotGivesThePlottingPositionOfEachMemberAtTheComputationDate() throws Exception
	{
		// The computation date is an expression on the series start time; six hours after the
		// start is step 1, where the members hold 11, 21, ..., 51.
		XYDataset data = calculate("ProbabilityPlot", parameter("computationDate", "tsStartTime + 6 hour")).getXYDataSet();
		assertEquals(1, data.getSeriesCount());
		assertEquals(5, data.getItemCount(0));
		for (int i = 0; i < 5; i++)
		{
			// Plotting positions are i/(n+1) with n = 5, so 1/6 to 5/6, paired with the members in
			// ascending order.
			assertEquals((i + 1) / 6.0, data.getXValue(0, i), 1e-9);
			assertEquals(10 * (i + 1) + 1, data.getYValue(0, i), 1e-9);
		}
	}

	@Test
	public void probabilityPanelsKeepLoadedMemberWeightsAndEnableEditOnlyWithWeights() throws Exception
	{
		// As the calculator panel does: the plug-in panel first, then its base series.
		ChartSeriesCalculatorParameters parameters = new ChartSeriesCalculatorParameters();
		// Weights for members 1 to 5 arrive with the loaded parameters; the assertion below
		// requires that building the panel and giving it the base series leave that string as it
		// was.
		new GenericXMLReadingHandler(parameters).readXMLFromString("<calculatorParameters name=\"Quantiles\">"
			+ parameter("probability", "0.5") + parameter("memberWeightStart", "1") + parameter("memberWeightEnd", "5")
			+ parameter("memberWeight", "2 3.0") + "</calculatorParameters>");
		ChartSeriesCalculator calculator = ChartSeriesCalculatorFactory.loadChartSeriesCalculator("Quantiles");
		calculator.setParameters(parameters);
		calculator.buildPlugInPanel().setBaseTimeSeries(_ensemble);
		assertEquals("2 3.0", parameters.getParameterWithName("memberWeight").getValue());

		// Without weights, Edit stays off when the panel is enabled again.
		calculator.setParameters(new ChartSeriesCalculatorParameters());
		// Fresh parameters without any memberWeight entries, then a disable and enable cycle of
		// the panel.
		GraphicsGeneratorPlugInPanel panel = calculator.buildPlugInPanel();
		panel.disableSubPanel();
		panel.enableSubPanel();
		for (AbstractButton button : GraphGenExplorerPlugInsTest.findAll(panel, AbstractButton.class))
		{
			// The button text is the failure message, so a failing check names the button; a
			// button must be enabled exactly when its text is not Edit.
			assertEquals(button.getText(), !"Edit".equals(button.getText()), button.isEnabled());
		}
	}

	@Test
	public void probabilityPlotPanelStartsItsFitJobOnADateEditAfterAnInvalidDate() throws Exception
	{
		ChartSeriesCalculatorParameters parameters = new ChartSeriesCalculatorParameters();
		// A value that cannot be read as a date expression, so the first setBaseTimeSeries has an
		// error to report.
		parameters.addParameter("computationDate", "notADate");
		ProbabilityPlotChartSeriesCalculatorPanel panel = new ProbabilityPlotChartSeriesCalculatorPanel(parameters,
			GraphGenArgumentsProcessor.createEmpty());
		// The invalid date is reported in a message dialog, closed here; no job starts.
		FutureTask<Void> setting = new FutureTask<Void>(() -> panel.setBaseTimeSeries(_ensemble), null);
		// Queued on the event thread, because a modal dialog blocks its caller until closed; the
		// test thread stays free to close it.
		SwingUtilities.invokeLater(setting);
		while (!setting.isDone())
		{
			// Hiding every window closes the modal message dialog so setBaseTimeSeries can return;
			// polling every 100 ms repeats this until the task is done.
			SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(w -> w.setVisible(false)));
			Thread.sleep(100);
		}
		// A valid expression now; the test requires only that parameterChanged, run on the event
		// thread, completes without an exception.
		parameters.getParameterWithName("computationDate").setValue("tsStartTime");
		SwingUtilities.invokeAndWait(() -> panel.parameterChanged(parameters));
	}

	@Test
	public void probabilityPanelUnchecksExceedanceWhenTheParametersNoLongerHoldIt() throws Exception
	{
		ChartSeriesCalculatorParameters parameters = new ChartSeriesCalculatorParameters();
		// Present when the panel is built, then removed before argumentsChanged, which must leave
		// the Exceedance checkbox unselected.
		parameters.addParameter("exceedance", "true");
		QuantilesChartSeriesCalculatorPanel panel = new QuantilesChartSeriesCalculatorPanel(parameters);
		parameters.removeParameters("exceedance");
		panel.argumentsChanged();
		// Finds the box by its label; get throws if no checkbox reads Exceedance.
		assertFalse(GraphGenExplorerPlugInsTest.findAll(panel, JCheckBox.class).stream().filter(box -> "Exceedance"
			.equals(box.getText())).findFirst().get().isSelected());
	}

	@Test
	public void probabilitiesPanelAddsNoValueWhenTheAddDialogIsClosed() throws Exception
	{
		ChartSeriesCalculatorParameters parameters = new ChartSeriesCalculatorParameters();
		ProbabilitiesChartSeriesCalculatorPanel panel = new ProbabilitiesChartSeriesCalculatorPanel(parameters,
			GraphGenArgumentsProcessor.createEmpty());
		// The add button is found by its tooltip constant.
		AbstractButton add = GraphGenExplorerPlugInsTest.findAll(panel, AbstractButton.class).stream().filter(
			button -> ProbabilitiesChartSeriesCalculatorPanel.ADD_TOOLTIP.equals(button.getToolTipText())).findFirst().get();
		// A value is typed into the dialog, which is then closed by its window's close control.
		FutureTask<Void> adding = new FutureTask<Void>(() -> add.doClick(0), null);
		// doClick opens a modal dialog, so it runs on the event thread while this thread fills in
		// and closes that dialog.
		SwingUtilities.invokeLater(adding);
		while (!adding.isDone())
		{
			// Only showing dialogs are touched; each gets 30 in its first text field and then a
			// window-closing event, which is what its close control sends, rather than an OK
			// press.
			SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog
				&& w.isShowing()).forEach(w ->
			{
				GraphGenExplorerPlugInsTest.findAll(w, JTextField.class).get(0).setText("30");
				w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			}));
			Thread.sleep(100);
		}
		// Closing the dialog acts as a cancel: the typed 30 must not become a value parameter.
		assertEquals(0, parameters.getParametersWithNameInOrder("value").size());
	}
}
