/*
 * Edits the general chart settings as override rows, each reading and writing one field of the
 * override parameters and showing the default's value where no override is set.
 */
package ohd.hseb.charter.parameters.panels;

import ohd.hseb.charter.parameters.GeneralParameters;

/**
 * Edits the general chart settings: background colors and image, grid lines and time zone.
 */
public class GeneralParametersPanel extends OverrideEditingPanel
{
	private static final long serialVersionUID = 1L;

	public GeneralParametersPanel(final GeneralParameters overrideParameters, final GeneralParameters defaultParameters)
	{
		setManagedParameters(overrideParameters);
		setDefaultParameters(defaultParameters);
		addColorRow("Chart Background Color:", () -> overrideParameters.getChartBackgroundColor(),
					() -> defaultParameters.getChartBackgroundColor(), v -> overrideParameters.setChartBackgroundColor(v));
		addColorRow("Plot Background Color:", () -> overrideParameters.getPlotBackgroundColor(),
					() -> defaultParameters.getPlotBackgroundColor(), v -> overrideParameters.setPlotBackgroundColor(v));
		// The image path lives in a nested background image object of each parameter set.
		addTextRow("Background Image File:", () -> overrideParameters.getBackgroundImageParameters().getImagePath(),
				   () -> defaultParameters.getBackgroundImageParameters().getImagePath(),
				   v -> overrideParameters.getBackgroundImageParameters().setImagePath(v));
		addBooleanRow("Dashed Grid Lines:", () -> overrideParameters.isDashedGridLine(),
					  () -> defaultParameters.isDashedGridLine(), v -> overrideParameters.setDashedGridLine(v));
		// The width is a Float: the text is parsed with Float.valueOf, an empty text clears the
		// override, and a non-number is dropped by the row.
		addTextRow("Grid Line Width:", () -> str(overrideParameters.getGridLineWidth()),
				   () -> str(defaultParameters.getGridLineWidth()),
				   v -> overrideParameters.setGridLineWidth(v == null ? null : Float.valueOf(v)));
		addTextRow("Time Zone:", () -> overrideParameters.getTimeZoneId(), () -> defaultParameters.getTimeZoneId(),
				   v -> overrideParameters.setTimeZoneId(v));
		// Rows start empty until reflected, so this shows the current values once all rows exist.
		makePanelReflectParameters();
	}
}
