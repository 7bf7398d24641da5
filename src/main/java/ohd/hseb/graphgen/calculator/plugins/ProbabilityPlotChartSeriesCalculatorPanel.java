package ohd.hseb.graphgen.calculator.plugins;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.calculator.ChartSeriesCalculatorParameters;
import ohd.hseb.graphgen.calculator.ComputeMeasuresOfFitJob;
import ohd.hseb.graphgen.calculator.DefaultProbabilityBasedChartSeriesCalculatorPanel;
import ohd.hseb.hefs.utils.datetime.DateComboGenericParameterPanel;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.hefs.utils.jobs.JobListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.util.misc.HCalendar;

public class ProbabilityPlotChartSeriesCalculatorPanel extends DefaultProbabilityBasedChartSeriesCalculatorPanel implements
        GeneralPlugInPanelListener, JobListener
{
    private static final long serialVersionUID = 1L;

    private final DateComboGenericParameterPanel _computationDatePanel;

    private final JLabel _evaluatedDate = new JLabel();

    private ComputeMeasuresOfFitJob _measuresOfFitJob;

    private final GraphGenArgumentsProcessor _argumentsProcessor;

    public ProbabilityPlotChartSeriesCalculatorPanel(ChartSeriesCalculatorParameters parameters, GraphGenArgumentsProcessor argProc)
    {
        this.setManagedParameters(parameters);

        this._argumentsProcessor = argProc;

        String[] fixRelDefaultOptions = { "Set to Default", "Set to Fixed Date", "Set to Relative Date" };

        String[] dateTypeOptions = { "T0", "tsT0", "tsStartTime", "tsEndTime" };

        this._computationDatePanel = new DateComboGenericParameterPanel(getParameters(), "computationDate", argProc,
                "tsStartTime", fixRelDefaultOptions, "Set to Relative Date", dateTypeOptions, true);
        // The computation date is always kept in the parameter list, so the checkbox is forced on
        // and hidden so the user cannot exclude it.
        this._computationDatePanel.getIncludeInListCheckBox().setSelected(true);
        this._computationDatePanel.getIncludeInListCheckBox().setVisible(false);

        // This panel listens to the date panel, so date edits arrive in parameterChanged.
        this._computationDatePanel.addGraphicsGeneratorPlugInPanelListener(this);

        createDisplay();

        // Runs after the components exist, so the stored parameters and evaluated date are shown
        // at once.
        makePanelReflectParameters();
    }

    public void createDisplay()
    {
        this.setLayout(new GridBagLayout());

        GridBagConstraints constraints = SwingTools.returnGridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        add(createPanelDisplayingDistributionsAndExceedance(), constraints);

        // Add a panel for the date selection in the middle of the dialogue
        constraints = SwingTools.returnGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        add(new JLabel("Computation Date:"), constraints);

        constraints = SwingTools.returnGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
        add(this._computationDatePanel.getEditingDisplayPanel(), constraints);

        constraints = SwingTools.returnGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        JLabel label = new JLabel("Evaluated Date:");
        label.setEnabled(true);
        add(label, constraints);

        constraints = SwingTools.returnGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
        add(this._evaluatedDate, constraints);
        this._evaluatedDate.setEnabled(true);

        // This empty row takes all extra vertical space (weighty 1.0), keeping the rows above at
        // the top.
        constraints = SwingTools.returnGridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        add(new BufferJPanel(), constraints);
    }

    @Override
    public void disableSubPanel()
    {
        super.disableSubPanel();

        this._computationDatePanel.setEnabled(false);
    }

    @Override
    public void enableSubPanel()
    {
        super.enableSubPanel();

        this._computationDatePanel.setEnabled(true);
    }

    private ChartSeriesCalculatorParameters getParameters()
    {
        return (ChartSeriesCalculatorParameters) getManagedParameters();
    }

    @Override
    protected void makePanelReflectParameters()
    {
        super.makePanelReflectParameters();
        // The superclass updates its controls first, then the evaluated date label is recomputed.
        updateEvaluatedDate();
    }

    private void updateEvaluatedDate()
    {
        // Without a base time series there is nothing to resolve the date against, so the label
        // keeps its previous text.
        if (getBaseTimeSeries() != null)
        {
            String dateString = getParameters().getParameterWithName("computationDate").getValue();

            // The date string is resolved against the system time from the arguments processor and
            // the first series of the base set.
            Long computationDate = HEFSDateTools.computeTime(
                    GeneralTools.getSystemTime(this._argumentsProcessor), getBaseTimeSeries().get(0), dateString);
            String evaluatedDateString = HCalendar
                    .buildDateTimeTZStr(HCalendar.computeCalendarFromMilliseconds(computationDate));
            this._evaluatedDate.setText(evaluatedDateString);
        }
    }

    @Override
    public void parameterChanged(GeneralPlugInParameters parameters)
    {
        String dateString = getParameters().getParameterWithName("computationDate").getValue();
        Long computationDate = HEFSDateTools.computeTime(
                GeneralTools.getSystemTime(this._argumentsProcessor), getBaseTimeSeries().get(0), dateString);
        // A null date means the string could not be resolved. The user is told, no job is
        // restarted, and listeners are not notified, so the evaluated date keeps its old text.
        if (computationDate == null)
        {
            JOptionPane
                    .showMessageDialog(this, "Unable to determine probability plot from date string '" + dateString
                            + "' which is invalid.", "Invalid Probability Plot Computation Date",
                            JOptionPane.OK_OPTION);
            return;
        }

        // A new measures-of-fit job starts when there is none yet or the resolved date differs
        // from the running job's date. The old job is interrupted first, so the choice labels
        // reflect the latest date.
        if (this._measuresOfFitJob == null || computationDate != this._measuresOfFitJob.getComputationDate())
        {
            if (this._measuresOfFitJob != null)
            {
                this._measuresOfFitJob.interrupt();
            }
            this._measuresOfFitJob = new ComputeMeasuresOfFitJob(computationDate, getBaseTimeSeries());

            this._measuresOfFitJob.addListener(this);
            this._measuresOfFitJob.start();
        }
        updateEvaluatedDate();

        fireParametersChanged();
    }

    @Override
    public void setBaseTimeSeries(TimeSeriesArrays ts)
    {
        super.setBaseTimeSeries(ts);

        // The date panel gets the new series before its buttons are adjusted, so their status
        // matches the data.
        this._computationDatePanel.setBaseTimeSeries(ts);
        this._computationDatePanel.adjustButtonStatus();

        String dateString = getParameters().getParameterWithName("computationDate").getValue();
        Long computationDate = HEFSDateTools.computeTime(
                GeneralTools.getSystemTime(this._argumentsProcessor), getBaseTimeSeries().get(0), dateString);
        // If the date cannot be resolved here, no job is created, so this panel's measures-of-fit
        // job stays as it was before this call.
        if (computationDate == null)
        {
            JOptionPane
                    .showMessageDialog(this, "Unable to determine probability plot from date string '" + dateString
                            + "' which is invalid.", "Invalid Probability Plot Computation Date",
                            JOptionPane.OK_OPTION);
            return;
        }
        // Each new base time series starts a fresh job. Its listener callbacks relabel the
        // distribution choices.
        this._measuresOfFitJob = new ComputeMeasuresOfFitJob(computationDate, getBaseTimeSeries());
        this._measuresOfFitJob.addListener(this);
        this._measuresOfFitJob.start();
        updateEvaluatedDate();
    }

    @Override
    public void processJobFailure(Exception exc, GenericJob theJob, boolean displayMessage)
    {
        // The choices array parallels VALID_DISTRIBUTION_IDENTIFIERS by index. Entry 0 is never
        // annotated, and the others get "(?)" because no fit measure exists.
        String[] choices = new String[QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS.length];

        for (int i = 0; i < choices.length; i++)
        {
            if (i == 0)
            {
                choices[i] = QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS[i];
            }
            else
            {
                choices[i] = QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS[i] + " (?)";
            }
        }

        setupDistributionChoiceBox(choices,
                "Measure of fit, maximum absolute error, could not be calculated.");
    }

    @Override
    public void processSuccessfulJobCompletion(GenericJob theJob)
    {
        // Entry 0 carries no measure of fit. Every other entry shows the job's measure for the
        // same index.
        String[] choices = new String[QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS.length];

        // Fixed four decimals, so 0.1 is shown as "0.1000" and 0.123456 as "0.1235".
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(4);
        nf.setMinimumFractionDigits(4);

        for (int i = 0; i < choices.length; i++)
        {
            if (i == 0)
            {
                choices[i] = QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS[i];
            }
            else
            {
                choices[i] = QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS[i] + " ("
                        + nf.format(this._measuresOfFitJob.getMeasureOfFit(i)) + ")";
            }
        }

        setupDistributionChoiceBox(choices,
                "Measure of fit, maximum absolute error, shown in parentheses.");
    }
}
