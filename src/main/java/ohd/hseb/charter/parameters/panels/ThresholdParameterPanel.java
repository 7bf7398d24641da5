package ohd.hseb.charter.parameters.panels;

import java.util.HashMap;

import javax.swing.JLabel;

import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.ThresholdParameters;

/**
 * Edits one override threshold, showing the default threshold of the same identifier (if any)
 * where the override sets nothing. The values are numbers on a numerical axis and dates on a
 * time axis; a label tells which applies to the axis chosen.
 */
public class ThresholdParameterPanel extends OverrideEditingPanel
{
	private static final long serialVersionUID = 1L;

	private static final String[] AXIS_ID_CHOICES = {ChartToolsAndConstants.DOMAIN_AXIS_STRING,
		ChartToolsAndConstants.YAXIS_XML_STRINGS[0], ChartToolsAndConstants.YAXIS_XML_STRINGS[1]};

	private final ThresholdParameterPanelListener _listener;

	private final ThresholdParameters _defaultParameters;

	private final ThresholdParameters _overRideParameters;

	private final JLabel _axisTypeLabel = new JLabel();

	/**
	 * @param defaultParameters the default threshold; null for a new threshold.
	 * @param isNew true if the threshold has no default.
	 * @param subPlotIndexToRangeAxisTypes the types of the range axes of each subplot.
	 * @param xAxisType the type of the domain axis.
	 */
	public ThresholdParameterPanel(ThresholdParameterPanelListener listener,
								   ThresholdParameters defaultParameters,
								   ThresholdParameters overRideParameters,
								   boolean isNew,
								   HashMap<Integer, int[]> subPlotIndexToRangeAxisTypes,
								   int xAxisType)
	{
		_listener = listener;
		_defaultParameters = defaultParameters;
		_overRideParameters = overRideParameters;
		setManagedParameters(overRideParameters);
		setDefaultParameters(defaultParameters);

		final ThresholdParameters o = overRideParameters;
		final ThresholdParameters d = (defaultParameters != null) ? defaultParameters : new ThresholdParameters(o.getIdentifier());
		addFullRow(new JLabel(isNew ? "New threshold (no default threshold has this identifier)."
			: "Override of the default threshold with this identifier."));
		addTextRow("Identifier:", () -> o.getIdentifier(), () -> d.getIdentifier(), v -> {
			if (v != null && !v.equals(o.getIdentifier()))
			{
				_listener.reactToIdentifierChange(o, v);
			}
		});
		addBooleanRow("Visible:", () -> o.getVisible(), () -> d.getVisible(), v -> o.setVisible(v));
		addTextRow("Subplot Index:", () -> str(o.getSubPlotIndex()), () -> str(d.getSubPlotIndex()),
				   v -> o.setSubPlotIndex(v == null ? null : Integer.valueOf(v)));
		addChoiceRow("Axis:", AXIS_ID_CHOICES, () -> o.getAxisIdString(), () -> d.getAxisIdString(), v -> o.setAxisIdString(v));
		addFullRow(_axisTypeLabel);
		addTextRow("Numerical Start Value:", () -> o.getNumericalAxisValueStartStr(), () -> d.getNumericalAxisValueStartStr(),
				   v -> o.setNumericalAxisValueStartStr(v));
		addTextRow("Numerical End Value:", () -> o.getNumericalAxisValueEndStr(), () -> d.getNumericalAxisValueEndStr(),
				   v -> o.setNumericalAxisValueEndStr(v));
		addTextRow("Date Start Value:", () -> o.getDateAxisValueStartStr(), () -> d.getDateAxisValueStartStr(),
				   v -> o.setDateAxisValueStartStr(v));
		addTextRow("Date End Value:", () -> o.getDateAxisValueEndStr(), () -> d.getDateAxisValueEndStr(),
				   v -> o.setDateAxisValueEndStr(v));
		addBooleanRow("Include In Axis Limits:", () -> o.getIncludeInAxisLimitsComputation(),
					  () -> d.getIncludeInAxisLimitsComputation(), v -> o.setIncludeInAxisLimitsComputation(v));
		addColorRow("Color:", () -> o.getColor(), () -> d.getColor(), v -> o.setColor(v));
		addTextRow("Line Width:", () -> str(o.getLineWidth()), () -> str(d.getLineWidth()),
				   v -> o.setLineWidth(v == null ? null : Float.valueOf(v)));
		addTextRow("Label:", () -> o.getLabel().getText(), () -> d.getLabel().getText(), v -> o.getLabel().setText(v));
		addColorRow("Label Color:", () -> o.getLabel().getColor(), () -> d.getLabel().getColor(), v -> o.getLabel().setColor(v));
		makePanelReflectParameters();
	}

	public ThresholdParameters getOverRideParameters()
	{
		return _overRideParameters;
	}

	/**
	 * @return true if the override sets a field to a value other than the default's (any set field
	 *         when there is no default).
	 */
	public boolean isOverRideParametersDifferentFromDefaultParameters()
	{
		if (_defaultParameters == null)
		{
			return true;
		}
		ThresholdParameters merged = (ThresholdParameters) _defaultParameters.clone();
		merged.copyOverriddenParameters(_overRideParameters);
		return !merged.equals(_defaultParameters);
	}

	@Override
	public void makePanelReflectParameters()
	{
		super.makePanelReflectParameters();
		ThresholdParameters effective = (_defaultParameters != null) ? (ThresholdParameters) _defaultParameters.clone()
			: new ThresholdParameters(_overRideParameters.getIdentifier());
		effective.copyOverriddenParameters(_overRideParameters);
		int type = _listener.getAxisType(effective);
		if (type == ChartToolsAndConstants.AXIS_IS_TIME)
		{
			_axisTypeLabel.setText("The axis shows time: the date values apply.");
		}
		else if (type >= 0)
		{
			_axisTypeLabel.setText("The axis shows numbers: the numerical values apply.");
		}
		else
		{
			_axisTypeLabel.setText("The axis chosen is not in the chart.");
		}
	}
}
