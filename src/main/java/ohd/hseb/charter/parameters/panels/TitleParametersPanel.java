/*
 * Builds one row per title field, each tied to a getter for the override value, a getter for the
 * default value and a setter that writes the override. Font size is edited as text: it is shown as
 * the font's integer size, and a typed size is applied by deriving the override or default font at
 * that size. The panel is synced to the parameters once all the rows exist.
 */
package ohd.hseb.charter.parameters.panels;

import java.awt.Font;

import ohd.hseb.charter.parameters.TitleParameters;

/**
 * Edits a title: its text, font size, color and position.
 */
public class TitleParametersPanel extends OverrideEditingPanel
{
	private static final long serialVersionUID = 1L;

	public TitleParametersPanel(final TitleParameters overrideParameters, final TitleParameters defaultParameters)
	{
		setManagedParameters(overrideParameters);
		setDefaultParameters(defaultParameters);
		addTextRow("Text:", () -> overrideParameters.getText(), () -> defaultParameters.getText(),
				   v -> overrideParameters.setText(v));
		addTextRow("Font Size:", () -> fontSize(overrideParameters.getFont()), () -> fontSize(defaultParameters.getFont()),
				   v -> overrideParameters.setFont(v == null ? null : deriveFont(overrideParameters.getFont(),
																				   defaultParameters.getFont(),
																				   Float.parseFloat(v))));
		addColorRow("Color:", () -> overrideParameters.getColor(), () -> defaultParameters.getColor(),
					v -> overrideParameters.setColor(v));
		addChoiceRow("Position:", TitleParameters.POSITION_CHOICES, () -> overrideParameters.getPosition(),
					 () -> defaultParameters.getPosition(), v -> overrideParameters.setPosition(v));
		makePanelReflectParameters();
	}

	static String fontSize(Font font)
	{
		// Font.getSize is an integer, so a 10.5-point font shows as "10".
		return font == null ? null : "" + font.getSize();
	}

	/**
	 * @return the override font, else the default font, else a plain font, in the size given.
	 */
	static Font deriveFont(Font override, Font defaultFont, float size)
	{
		if (size <= 0)
		{
			throw new IllegalArgumentException("Font size must be positive.");
		}
		Font base = (override != null) ? override : defaultFont;
		if (base == null)
		{
			// Used only when neither the override nor the default has a font.
			base = new Font("SansSerif", Font.PLAIN, 12);
		}
		return base.deriveFont(size);
	}
}
