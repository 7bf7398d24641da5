/*
 * Backs a Swing table that lists either the override thresholds or the default thresholds; the
 * constructor flag picks which list, and that choice is fixed. A threshold in one list is matched
 * to the other list by its identifier after argument replacement, ignoring case, using evaluate
 * and find. The visible column is read from the override and falls back to the default. Writes go
 * only to the override list, after which the whole table is refreshed and then the listener is
 * told.
 */
package ohd.hseb.charter.parameters.panels;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.charter.parameters.ThresholdListParameters;
import ohd.hseb.charter.parameters.ThresholdParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;

/**
 * Table of either the default thresholds or the override thresholds of a chart. Columns: delete
 * label, status label (an override with a default, or a new threshold), visible, evaluated
 * identifier, identifier as given. The visible column shows the override's visibility where set,
 * else the default's; editing it sets the override (creating one for a default if needed).
 */
public class ThresholdParametersListPanelTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private static final String[] COLUMN_NAMES = {"", "", "Visible", "Identifier", "Identifier As Given"};

	private final ThresholdParametersListPanelTableModelListener _listener;

	private final ThresholdListParameters _overrideParameters;

	private final ThresholdListParameters _defaultParameters;

	private final boolean _isOverrideTable;

	private final ArgumentsProcessor _arguments;

	/**
	 * @param isOverrideTable true to list the overrides, false the defaults.
	 */
	public ThresholdParametersListPanelTableModel(ThresholdParametersListPanelTableModelListener listener,
												  ThresholdListParameters overrideParameters,
												  ThresholdListParameters defaultParameters,
												  boolean isOverrideTable,
												  ArgumentsProcessor arguments)
	{
		_listener = listener;
		_overrideParameters = overrideParameters;
		_defaultParameters = defaultParameters;
		_isOverrideTable = isOverrideTable;
		_arguments = arguments;
	}

	private List<ThresholdParameters> getListedThresholds()
	{
		// The list is fetched again on every call rather than kept, so rows follow the parameters'
		// current contents.
		return _isOverrideTable ? _overrideParameters.getThresholdParametersList() : _defaultParameters.getThresholdParametersList();
	}

	private String evaluate(String identifier)
	{
		// With no arguments processor, or a null identifier, the identifier is returned unchanged.
		return (_arguments == null || identifier == null) ? identifier : _arguments.replaceArgumentsInString(identifier);
	}

	private static ThresholdParameters find(List<ThresholdParameters> list, String evaluatedIdentifier, ArgumentsProcessor args)
	{
		for (ThresholdParameters parms : list)
		{
			// Each listed identifier is evaluated with the same processor as the searched one, so
			// a raw identifier and its replaced form match; the first match wins, and a null
			// identifier on either side never matches.
			String id = (args == null) ? parms.getIdentifier() : args.replaceArgumentsInString(parms.getIdentifier());
			if (id != null && id.equalsIgnoreCase(evaluatedIdentifier))
			{
				return parms;
			}
		}
		return null;
	}

	public boolean doesDefaultExist(String identifier)
	{
		return find(_defaultParameters.getThresholdParametersList(), evaluate(identifier), _arguments) != null;
	}

	public boolean doesOverrideExist(String identifier)
	{
		return find(_overrideParameters.getThresholdParametersList(), evaluate(identifier), _arguments) != null;
	}

	/**
	 * @return the row of the threshold with the identifier (compared evaluated, ignoring case);
	 *         null if it is not listed.
	 */
	public Integer getRowNumber(String identifier)
	{
		String evaluated = evaluate(identifier);
		List<ThresholdParameters> list = getListedThresholds();
		for (int i = 0; i < list.size(); i++)
		{
			String id = evaluate(list.get(i).getIdentifier());
			// Same matching rule as find; if two thresholds evaluate alike, the lower row is
			// returned.
			if (id != null && id.equalsIgnoreCase(evaluated))
			{
				return i;
			}
		}
		return null;
	}

	@Override
	public int getRowCount()
	{
		return getListedThresholds().size();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		// Columns 0 and 1 hold icon labels; only column 2 is a Boolean, so it appears as a
		// checkbox.
		if (column <= 1)
		{
			return JLabel.class;
		}
		if (column == 2)
		{
			return Boolean.class;
		}
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column == 2;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		ThresholdParameters parms = getListedThresholds().get(row);
		String evaluated = evaluate(parms.getIdentifier());
		switch (column)
		{
			case 0:
				// The default table has nothing to delete or compare against, so columns 0 and 1
				// are empty labels there.
				return _isOverrideTable ? TableTools.createDeleteIconLabel("Delete this override threshold") : new JLabel();
			case 1:
				if (!_isOverrideTable)
				{
					return new JLabel();
				}
				// The raw identifier is passed, and doesDefaultExist evaluates it itself.
				boolean hasDefault = doesDefaultExist(parms.getIdentifier());
				return TableTools.createStatusIconLabel(hasDefault, hasDefault ? "Overrides a default threshold"
					: "New threshold, without default");
			case 2:
				ThresholdParameters override = find(_overrideParameters.getThresholdParametersList(), evaluated, _arguments);
				// A null override visibility counts as unset. For example, an override with null
				// visibility and a default with TRUE shows true, and a missing default or a null
				// default visibility shows false.
				if (override != null && override.getVisible() != null)
				{
					return override.getVisible();
				}
				ThresholdParameters defaults = find(_defaultParameters.getThresholdParametersList(), evaluated, _arguments);
				return defaults != null && Boolean.TRUE.equals(defaults.getVisible());
			case 3:
				return evaluated;
			default:
				return parms.getIdentifier();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		if (column != 2)
		{
			return;
		}
		ThresholdParameters listed = getListedThresholds().get(row);
		String evaluated = evaluate(listed.getIdentifier());
		// The lookup uses the evaluated identifier, so editing a row of the default table finds
		// the override with the same replaced name.
		ThresholdParameters override = find(_overrideParameters.getThresholdParametersList(), evaluated, _arguments);
		if (override == null)
		{
			// The new override keeps the identifier as given, not the evaluated one, so its
			// arguments are still replaced later.
			override = new ThresholdParameters(listed.getIdentifier());
			_overrideParameters.addThreshold(override);
		}
		override.setVisible((Boolean) value);
		// The whole table is refreshed because the override list may have just gained a row.
		fireTableDataChanged();
		if (_listener != null)
		{
			// The listener gets the identifier as given and is called only after the table has
			// been refreshed.
			_listener.reactToVisibleChanged(this, listed.getIdentifier());
		}
	}
}
