/*
 * Edits the legend as override rows, each bound to one field of the override parameters, with the
 * default's value shown where none is set.
 */
package ohd.hseb.charter.parameters.panels;

import ohd.hseb.charter.parameters.LegendParameters;

/**
 * Edits the legend: whether shown, its position, font size, background and border color.
 */
public class LegendParametersPanel extends OverrideEditingPanel
{
	private static final long serialVersionUID = 1L;

	public LegendParametersPanel(final LegendParameters overrideParameters, final LegendParameters defaultParameters)
	{
		setManagedParameters(overrideParameters);
		setDefaultParameters(defaultParameters);
		addBooleanRow("Visible:", () -> overrideParameters.getVisible(), () -> defaultParameters.getVisible(),
					  v -> overrideParameters.setVisible(v));
		// The position is chosen from LegendParameters' fixed list of position strings.
		addChoiceRow("Position:", LegendParameters.POSITION_CHOICES, () -> overrideParameters.getPositionString(),
					 () -> defaultParameters.getPositionString(), v -> overrideParameters.setPositionString(v));
		// An empty text clears the font override; otherwise a font of the parsed size is derived
		// from the override or default font, and a non-number is dropped by the row.
		addTextRow("Font Size:", () -> TitleParametersPanel.fontSize(overrideParameters.getFont()),
				   () -> TitleParametersPanel.fontSize(defaultParameters.getFont()),
				   v -> overrideParameters.setFont(v == null ? null
					   : TitleParametersPanel.deriveFont(overrideParameters.getFont(), defaultParameters.getFont(),
														 Float.parseFloat(v))));
		addColorRow("Background Color:", () -> overrideParameters.getBackgroundColor(),
					() -> defaultParameters.getBackgroundColor(), v -> overrideParameters.setBackgroundColor(v));
		// The border color is a field of a nested border object in each parameter set.
		addColorRow("Border Color:", () -> overrideParameters.getBorder().getColor(),
					() -> defaultParameters.getBorder().getColor(), v -> overrideParameters.getBorder().setColor(v));
		// Fills all rows with the current values once every row has been added.
		makePanelReflectParameters();
	}
}
