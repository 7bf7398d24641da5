package ohd.hseb.charter.parameters.panels;

import ohd.hseb.charter.parameters.SubPlotParameters;

/**
 * Edits a subplot: its weight, the height it gets relative to the other subplots. Its axes are
 * edited by their own panels.
 */
public class SubPlotParametersPanel extends OverrideEditingPanel
{
	private static final long serialVersionUID = 1L;

	public SubPlotParametersPanel(final SubPlotParameters overrideParameters, final SubPlotParameters defaultParameters)
	{
		setManagedParameters(overrideParameters);
		setDefaultParameters(defaultParameters);
		addTextRow("Weight (Relative Height):", () -> str(overrideParameters.getWeight()),
				   () -> str(defaultParameters.getWeight()), v -> {
					   Integer weight = (v == null) ? null : Integer.valueOf(v);
					   if (weight != null && weight.intValue() <= 0)
					   {
						   throw new IllegalArgumentException("Weight must be positive.");
					   }
					   overrideParameters.setWeight(weight);
				   });
		makePanelReflectParameters();
	}
}
