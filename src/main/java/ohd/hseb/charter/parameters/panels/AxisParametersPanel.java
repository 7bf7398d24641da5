/*
 * Builds a Swing editor for one axis whose rows depend on the axis type in effect, and rebuilds
 * them whenever that type or the translator name changes. buildFields clears the panel and records
 * the shown type and translator name. It then fills an OverrideEditingPanel with rows bound by
 * lambdas to the override and default parameters, and adds the translator's own panel below when
 * one loads. Edits in either subpanel reach parameterChanged, which rebuilds if needed and then
 * notifies this panel's listeners. Reflect, argument and engine notifications are passed down to
 * the translator panel.
 */
package ohd.hseb.charter.parameters.panels;

import java.awt.BorderLayout;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.AxisParameters;
import ohd.hseb.charter.parameters.DateAxisParameters;
import ohd.hseb.charter.parameters.NumericAxisParameters;
import ohd.hseb.charter.translator.AxisTranslator;
import ohd.hseb.charter.translator.AxisTranslatorException;
import ohd.hseb.charter.translator.AxisTranslatorFactory;
import ohd.hseb.charter.translator.AxisTranslatorParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;

import org.apache.log4j.Logger;

/**
 * Edits an axis: visibility, inversion, label, and, by the type of the axis, its date or numeric
 * range and ticks; a range axis may be given a type, and a translated axis a translator, edited
 * with the translator's own panel where it has one.
 */
public class AxisParametersPanel extends ChartParametersPanel implements GeneralPlugInPanelListener
{
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(AxisParametersPanel.class);

	private final AxisParameters _overrideParameters;

	private final AxisParameters _defaultParameters;

	/**
	 * Type found from the data, used only when neither the override nor the default sets a type; a
	 * negative type int means unset.
	 */
	private final int _computedAxisType;

	/**
	 * Handed to the translator parameters before the translator's panel is built.
	 */
	private final ArgumentsProcessor _arguments;

	private OverrideEditingPanel _fieldsPanel = null;

	private ChartParametersPanel _translatorPanel = null;

	/**
	 * Type the current rows were built for; compared with getAxisType() to decide when to rebuild.
	 */
	private int _shownAxisType;

	/**
	 * Translator name the translator panel was built for; a change of name also forces a rebuild.
	 */
	private String _shownTranslatorName = null;

	/**
	 * @param axisType the type of the axis computed from its data.
	 */
	public AxisParametersPanel(AxisParameters overrideParameters,
							   AxisParameters defaultParameters,
							   int axisType,
							   ArgumentsProcessor arguments)
	{
		_overrideParameters = overrideParameters;
		_defaultParameters = defaultParameters;
		_computedAxisType = axisType;
		_arguments = arguments;
		setManagedParameters(overrideParameters);
		setDefaultParameters(defaultParameters);
		setLayout(new BorderLayout());
		// Must come after the fields are assigned, since the rows read both parameter sets and the
		// computed type.
		buildFields();
	}

	/**
	 * @return the type overridden, else the default type, else the type computed from the data.
	 */
	private int getAxisType()
	{
		// Precedence example: override -1 and default 2 give 2; both -1 give the computed type.
		if (_overrideParameters.getAxisTypeInt() >= 0)
		{
			return _overrideParameters.getAxisTypeInt();
		}
		if (_defaultParameters.getAxisTypeInt() >= 0)
		{
			return _defaultParameters.getAxisTypeInt();
		}
		return _computedAxisType;
	}

	private void buildFields()
	{
		// Drops the old rows and translator panel, because their lambdas hold the type-specific
		// parameter objects of the previous build, so rows are never patched in place.
		removeAll();
		_shownAxisType = getAxisType();
		final AxisParameters o = _overrideParameters;
		final AxisParameters d = _defaultParameters;
		// An empty anonymous subclass, because OverrideEditingPanel is abstract; rows are added
		// from here through its protected methods, which are visible within the package.
		OverrideEditingPanel fields = new OverrideEditingPanel()
		{
			private static final long serialVersionUID = 1L;
		};
		fields.addBooleanRow("Visible:", () -> o.getVisible(), () -> d.getVisible(), v -> o.setVisible(v));
		fields.addBooleanRow("Inverted:", () -> o.getInverted(), () -> d.getInverted(), v -> o.setInverted(v));
		fields.addTextRow("Label:", () -> o.getLabel().getText(), () -> d.getLabel().getText(), v -> o.getLabel().setText(v));
		// An empty text clears the font override; otherwise the size is parsed and a font derived
		// from the override or default font. A non-number throws NumberFormatException, which the
		// text row drops.
		fields.addTextRow("Label Font Size:", () -> TitleParametersPanel.fontSize(o.getLabel().getFont()),
						  () -> TitleParametersPanel.fontSize(d.getLabel().getFont()),
						  v -> o.getLabel().setFont(v == null ? null : TitleParametersPanel.deriveFont(o.getLabel().getFont(),
																								   d.getLabel().getFont(),
																								   Float.parseFloat(v))));
		fields.addColorRow("Label Color:", () -> o.getLabel().getColor(), () -> d.getLabel().getColor(),
						   v -> o.getLabel().setColor(v));
		// Only range axes offer a type choice; a domain axis keeps whatever type getAxisType()
		// yields.
		if (o.getIsRangeAxis())
		{
			fields.addChoiceRow("Axis Type:", ChartToolsAndConstants.AXIS_CHOICES, () -> o.getAxisType(),
								() -> (d.getAxisType() != null) ? d.getAxisType() : choice(_computedAxisType), v -> {
									o.setAxisType(v);
									// Keeps the translator consistent with the type: a translated
									// type gets a translator if it lacks one, and any other type
									// loses it. The resulting type change then triggers a rebuild
									// through parameterChanged.
									if (ChartToolsAndConstants.isAxisTypeTranslated(o.getAxisTypeInt()))
									{
										if (o.getAxisTranslator() == null)
										{
											o.addAxisTranslator();
										}
									}
									else
									{
										o.removeAxisTranslator();
									}
								});
		}

		if (ChartToolsAndConstants.isAxisTypeTranslated(_shownAxisType))
		{
			// The shown type may come from the default or the data rather than the override, so
			// the override may lack a translator; one is added so the Translator row has an object
			// to edit.
			if (o.getAxisTranslator() == null)
			{
				o.addAxisTranslator();
			}
			final AxisTranslatorParameters translator = o.getAxisTranslator();
			// May be null, in which case the row shows no default name.
			final AxisTranslatorParameters defaultTranslator = d.getAxisTranslator();
			fields.addTextRow("Translator:", () -> translator.getTranslatorName(),
							  () -> defaultTranslator == null ? null : defaultTranslator.getTranslatorName(),
							  v -> translator.setTranslatorName(v));
		}
		else if (_shownAxisType == ChartToolsAndConstants.AXIS_IS_TIME)
		{
			final DateAxisParameters od = o.getDateAxisParameters();
			final DateAxisParameters dd = d.getDateAxisParameters();
			fields.addBooleanRow("Automatic Range:", () -> od.getAutoRange(), () -> dd.getAutoRange(), v -> od.setAutoRange(v));
			fields.addTextRow("Lower Bound:", () -> od.getLowerBound(), () -> dd.getLowerBound(), v -> od.setLowerBound(v));
			fields.addTextRow("Upper Bound:", () -> od.getUpperBound(), () -> dd.getUpperBound(), v -> od.setUpperBound(v));
			fields.addTextRow("Tick Spacing:", () -> od.getTickSpacing(), () -> dd.getTickSpacing(), v -> od.setTickSpacing(v));
			fields.addTextRow("Tick Format:", () -> od.getTickFormat(), () -> dd.getTickFormat(), v -> od.setTickFormat(v));
			// Stored as an Integer; the text is parsed with Integer.valueOf, and an invalid text
			// is dropped by the row.
			fields.addTextRow("Tick Start Hour:", () -> OverrideEditingPanel.str(od.getTickStartHour()), () -> OverrideEditingPanel.str(dd.getTickStartHour()),
							  v -> od.setTickStartHour(v == null ? null : Integer.valueOf(v)));
		}
		else
		{
			final NumericAxisParameters on = o.getNumericAxisParameters();
			final NumericAxisParameters dn = d.getNumericAxisParameters();
			fields.addBooleanRow("Automatic Range:", () -> on.getAutoRange(), () -> dn.getAutoRange(), v -> on.setAutoRange(v));
			// Bounds are Doubles parsed from the text; an empty text clears the override.
			fields.addTextRow("Lower Bound:", () -> OverrideEditingPanel.str(on.getLowerBound()), () -> OverrideEditingPanel.str(dn.getLowerBound()),
							  v -> on.setLowerBound(v == null ? null : Double.valueOf(v)));
			fields.addTextRow("Upper Bound:", () -> OverrideEditingPanel.str(on.getUpperBound()), () -> OverrideEditingPanel.str(dn.getUpperBound()),
							  v -> on.setUpperBound(v == null ? null : Double.valueOf(v)));
			fields.addTextRow("Tick Spacing:", () -> on.getTickSpacing(), () -> dn.getTickSpacing(), v -> on.setTickSpacing(v));
		}
		// Fills the new rows with the current values before they are shown.
		fields.makePanelReflectParameters();
		// Routes every edit in the rows to parameterChanged.
		fields.addGraphicsGeneratorPlugInPanelListener(this);
		_fieldsPanel = fields;
		add(fields, BorderLayout.CENTER);

		// Recorded before the panel is built so that parameterChanged can detect a later rename.
		_shownTranslatorName = getTranslatorName();
		_translatorPanel = buildTranslatorPanel();
		if (_translatorPanel != null)
		{
			_translatorPanel.addGraphicsGeneratorPlugInPanelListener(this);
			add(_translatorPanel, BorderLayout.SOUTH);
		}
		// Needed because components were swapped in a container that may already be on screen.
		revalidate();
		repaint();
	}

	private static String choice(int axisType)
	{
		// Maps a type int to its choice string by index; -1, or any index past the choices, gives
		// null.
		return (axisType >= 0 && axisType < ChartToolsAndConstants.AXIS_CHOICES.length) ? ChartToolsAndConstants.AXIS_CHOICES[axisType]
			: null;
	}

	/**
	 * @return the editing panel of the translator of a translated axis; null if there is none.
	 */
	private ChartParametersPanel buildTranslatorPanel()
	{
		AxisTranslatorParameters translator = _overrideParameters.getAxisTranslator();
		// No panel unless the shown type is translated and a named translator exists.
		if (!ChartToolsAndConstants.isAxisTypeTranslated(_shownAxisType) || translator == null
			|| translator.getTranslatorName() == null)
		{
			return null;
		}
		try
		{
			// Arguments are set first so that the loaded translator's panel works with the current
			// ones.
			translator.setArguments(_arguments);
			AxisTranslator loaded = AxisTranslatorFactory.loadTranslator(translator.getTranslatorName());
			return loaded.buildEditingPanel(_overrideParameters, translator, _defaultParameters.getAxisTranslator());
		}
		catch (AxisTranslatorException e)
		{
			// A translator that fails to load leaves the panel without its extra editor rather
			// than failing the build.
			LOG.warn("No editing panel for axis translator: " + e.getMessage());
			return null;
		}
	}

	private String getTranslatorName()
	{
		return _overrideParameters.getAxisTranslator() == null ? null : _overrideParameters.getAxisTranslator().getTranslatorName();
	}

	/**
	 * Rebuilds the fields when the axis type or translator changed, then tells the listeners.
	 */
	@Override
	public void parameterChanged(GeneralPlugInParameters parameters)
	{
		String name = getTranslatorName();
		// A changed type or translator name means the rows and translator panel no longer fit the
		// parameters, so they are rebuilt before listeners hear of the change.
		if (getAxisType() != _shownAxisType || !GeneralTools.checkForFullEqualityOfObjects(name, _shownTranslatorName))
		{
			buildFields();
		}
		fireParametersChanged();
	}

	@Override
	public void chartEngineReconstructed(ChartEngine engine)
	{
		super.chartEngineReconstructed(engine);
		// Only the translator panel reacts to a rebuilt engine; the field rows ignore it.
		if (_translatorPanel != null)
		{
			_translatorPanel.chartEngineReconstructed(engine);
		}
	}

	@Override
	public void makePanelReflectParameters()
	{
		// If the parameters now imply another type, the rows are rebuilt; buildFields already
		// reflects the values, so nothing more is done.
		if (getAxisType() != _shownAxisType)
		{
			buildFields();
			return;
		}
		_fieldsPanel.makePanelReflectParameters();
		if (_translatorPanel != null)
		{
			_translatorPanel.makePanelReflectParameters();
		}
	}

	@Override
	public void argumentsChanged()
	{
		// Replaces the base behavior so that the translator panel is also told of the new
		// arguments.
		makePanelReflectParameters();
		if (_translatorPanel != null)
		{
			_translatorPanel.argumentsChanged();
		}
	}
}
