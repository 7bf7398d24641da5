package ohd.hseb.graphgen.inputseries.gui;

import java.util.Calendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import nl.wldelft.util.timeseries.TimeSeriesArray;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.inputseries.TimeSeriesSelectionParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.datetime.HDateChooserDialog;
import ohd.hseb.hefs.utils.datetime.HDateChooserListener;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.datetime.HRelativeDateChooserDialog;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.util.misc.HCalendar;
import ohd.hseb.util.misc.HString;

/**
 * 
 * A table model that allows the display and editing of a series of time series
 * selection parameter sets. The item is a List<TimeSeriesSelectionParameters>
 * object.
 * 
 * 
 */

public class TimeSeriesSelectedTableModel extends AbstractTableModel implements
		HDateChooserListener
{

	/**
	 * Column layout used by every method below: 0 delete icon, 1 status icon, 2 one-based row
	 * number, 3 location, 4 qualifiers, 5 parameter, 6 ensemble, 7 member indices, 8 T0.
	 */
	private static final long serialVersionUID = 1L;
	public static String ANY_STR = "-any-";
	public static String NONE_STR = TimeSeriesSelectionParameters.NONE_STR;
	public static String SET_TO_ANY = "Any";
	public static String SET_TO_DEFAULT_VALUE = "Default";
	public static String SET_TO_FIXED = "Fixed Date";
	public static String SET_TO_NONE = "None";
	public static String SET_TO_RELATIVE = "Relative Date";
	private final GraphGenArgumentsProcessor _argumentsProcessor;
	private final JPanel _panelToOpenDialogsRelativeTo;
	private final List<TimeSeriesSelectionParameters> _parameters;
	/**
	 * Row whose T0 a date chooser dialog is editing. It is set before the dialog opens so
	 * dateChosen knows which parameters to write into.
	 */
	private TimeSeriesSelectionParameters _parametersCurrentlyBeingEdited = null;

	public TimeSeriesSelectedTableModel(
			GraphGenArgumentsProcessor argumentsProcessor,
			List<TimeSeriesSelectionParameters> parameters,
			JPanel panelToOpenDialogsRelativeTo)
	{

		_argumentsProcessor = argumentsProcessor;
		_parameters = parameters;
		_panelToOpenDialogsRelativeTo = panelToOpenDialogsRelativeTo;

	}

	/**
	 * Inverse of convertToTable. NONE_STR from a cell becomes null in the parameters, and any
	 * other text is kept as is.
	 */
	private String convertFromTable(String tableValue)
	{
		if (tableValue.equals(TimeSeriesSelectionParameters.NONE_STR))
		{
			return null;
		}
		return tableValue;
	}

	/**
	 * A null parameter value is shown as NONE_STR so an unset field still has visible text.
	 */
	private String convertToTable(String parameterValue)
	{
		if (parameterValue == null)
		{
			return TimeSeriesSelectionParameters.NONE_STR;
		}
		return parameterValue;
	}

	@Override
	public void dateChooseCancelled(JDialog caller)
	{

		// Does nothing

	}

	/**
	 * Receives the result of the fixed or relative dialog opened from setValueAt and stores it as
	 * the T0 string of the row being edited. A caller of any other type is ignored.
	 */
	@Override
	public void dateChosen(JDialog caller)
	{

		if (caller instanceof HDateChooserDialog)
		{
			// A fixed date is stored as text in the GUI date-time format, not as milliseconds.
			Calendar dateChosen = HCalendar
					.computeCalendarFromDate(((HDateChooserDialog) caller)
							.getDate());

			_parametersCurrentlyBeingEdited.setT0Str(HCalendar.buildDateStr(
					dateChosen, HEFSDateTools.getGUIDateTimeFormat()));

		}
		else if (caller instanceof HRelativeDateChooserDialog)
		{

			String dateString = ((HRelativeDateChooserDialog) caller)
					.getDateString();

			_parametersCurrentlyBeingEdited
					.setT0Str(HEFSDateTools
							.cleanUpAndReformatRelativeDateString(dateString));

		}

	}

	/**
	 * Returns the first row whose parameters match the series, so with overlapping rows the lower
	 * index wins. Returns -1 if no row matches.
	 */
	public int findIndexOfParametersThatIncludesTimeSeries(
			TimeSeriesArray timeSeries)
	{

		for (int i = 0; i < _parameters.size(); i++)
		{
			if (_parameters.get(i).doesTimeSeriesMatchParameters(
					_argumentsProcessor, timeSeries))
			{
				return i;
			}
		}

		return -1;

	}

	@Override
	public Class getColumnClass(int col)
	{
		if (col == 0)
		{
			return JLabel.class;
		}
		if (col == 1)
		{
			return JLabel.class;
		}
		else if (col == 2)
		{
			return Integer.class;
		}
		else
		{
			return String.class;
		}
	}

	@Override
	public int getColumnCount()
	{
		return 9;
	}

	@Override
	public String getColumnName(int col)
	{

		if (col == 0)
		{
			return "";
		}
		if (col == 1)
		{
			return "";
		}
		else if (col == 2)
		{
			return "#";
		}
		else if (col == 3)
		{
			return "Loc";
		}
		else if (col == 4)
		{
			return "Qual";
		}
		else if (col == 5)
		{
			return "Param";
		}
		else if (col == 6)
		{
			return "Ens";
		}
		else if (col == 7)
		{
			return "Index";
		}
		else if (col == 8)
		{
			return "T0";
		}
		else
		{
			return "UNDEFINED";
		}
	}

	@Override
	public int getRowCount()
	{
		return _parameters.size();
	}

	@Override
	public Object getValueAt(int row, int col)
	{

		String value;

		// An empty list yields "" for any cell rather than indexing into the list.
		if (_parameters == null || _parameters.size() == 0)
		{
			return "";
		}
		else if (col == 0)
		{
			return TableTools.createDeleteIconLabel("Delete Selected Time Series");
		}
		else if (col == 1)
		{
			return TableTools.createStatusIconLabel(_parameters.get(row)
					.getStatusOfLastAttemptToUseParameters(),
					"Status of Time Series Selection");
		}
		else if (col == 2)
		{
			// Displayed numbering is one-based, so row 0 shows 1.
			return row + 1;
		}
		else if (col == 3)
		{
			if (_parameters.get(row).getCheckLocationId())
			{
				return this.convertToTable(_parameters.get(row).getLocationId());
			}
			else
			{
				return ANY_STR;
			}
		}
		else if (col == 4)
		{
			// With the check off the column shows ANY_STR whatever the stored value is. The other
			// selection columns follow the same rule.
			if (_parameters.get(row).getCheckQualifierIds())
			{
				value = HString
						.buildStringFromList(_parameters.get(row)
								.getQualifierIds(), ",");
				// An empty qualifier list is shown as NONE_STR rather than as a blank cell.
				if (value.isEmpty())
				{
					value = NONE_STR;
				}
				return value;
			}
			else
			{
				return ANY_STR;
			}
		}
		else if (col == 5)
		{
			if (_parameters.get(row).getCheckParameterId())
			{
				return this.convertToTable(_parameters.get(row).getParameterId());
			}
			else
			{
				return ANY_STR;
			}
		}
		else if (col == 6)
		{
			if (_parameters.get(row).getCheckEnsembleId())
			{
				return this.convertToTable(_parameters.get(row).getEnsembleId());
			}
			else
			{
				return ANY_STR;
			}
		}
		else if (col == 7)
		{
			if (_parameters.get(row).getCheckMemberIndices())

			{
				return _parameters.get(row).getMemberIndices().toString();
			}
			else
			{
				return ANY_STR;
			}
		}
		else if (col == 8)
		{
			if (_parameters.get(row).getCheckTO())
			{
				return this.convertToTable(_parameters.get(row).getT0Str());
			}
			else
			{
				return ANY_STR;
			}

		}
		else
		{
			return "UNDEFINED";
		}

	}

	/**
	 * Only location, parameter, ensemble and T0 can be edited. Qualifiers and member indices are
	 * display-only here.
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		if (col == 3)
		{
			return true;
		}
		else if (col == 5)
		{
			return true;
		}
		else if (col == 6)
		{
			return true;
		}
		else if (col == 8)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{

		// A copy taken before editing lets the end of the method fire an update only when the row
		// really changed.
		TimeSeriesSelectionParameters affectedParms = (TimeSeriesSelectionParameters) _parameters
				.get(row).clone();

		if (col == 3)
		{
			// Default stores the argumentized form of the name rather than a resolved value.
			if (value.equals(SET_TO_DEFAULT_VALUE))
			{
				_parameters.get(row).setLocationId(
						ArgumentsProcessor
								.argumentizeParameterName("defaultLocationId"));
			}
			else if (value.equals(SET_TO_ANY) || value.equals(ANY_STR))
			{
				_parameters.get(row).setLocationId(null);
				_parameters.get(row).setCheckLocationId(false);
			}
			else if (value.equals(SET_TO_NONE))
			{
				_parameters.get(row).setLocationId(null);
			}
			else
			{
				_parameters.get(row).setLocationId(
						this.convertFromTable((String) value));
			}
		}
		else if (col == 5)
		{
			if (value.equals(SET_TO_DEFAULT_VALUE))
			{
				_parameters.get(row).setParameterId(
						ArgumentsProcessor
								.argumentizeParameterName("defaultParameterId"));
			}
			else if (value.equals(SET_TO_ANY) || value.equals(ANY_STR))
			{
				_parameters.get(row).setParameterId(null);
				_parameters.get(row).setCheckParameterId(false);
			}
			else if (value.equals(SET_TO_NONE))
			{
				_parameters.get(row).setParameterId(null);
			}
			else
			{
				_parameters.get(row).setParameterId(
						this.convertFromTable((String) value));
			}
		}
		else if (col == 6)
		{
			if (value.equals(SET_TO_DEFAULT_VALUE))
			{
				_parameters.get(row).setEnsembleId(
						ArgumentsProcessor
								.argumentizeParameterName("defaultEnsembleId"));
			}
			else if (value.equals(SET_TO_ANY) || value.equals(ANY_STR))
			{
				_parameters.get(row).setEnsembleId(null);
				_parameters.get(row).setCheckEnsembleId(false);
			}
			else if (value.equals(SET_TO_NONE))
			{
				_parameters.get(row).setEnsembleId(null);
			}
			else
			{
				_parameters.get(row).setEnsembleId(
						this.convertFromTable((String) value));
			}
		}
		else if (col == 8)
		{

			// Default for T0 is the literal "T0" string.
			if (value.equals(SET_TO_DEFAULT_VALUE))
			{
				_parameters.get(row).setT0Str("T0");
			}
			else if (value.equals(SET_TO_ANY) || value.equals(ANY_STR))
			{
				_parameters.get(row).setT0Str(null);
				_parameters.get(row).setCheckT0(false);
			}
			else if (value.equals(SET_TO_FIXED))
			{
				// Fixed and relative do not change T0 here. The chosen date arrives later through
				// dateChosen on this listener.
				_parametersCurrentlyBeingEdited = _parameters.get(row);

				String startStr = _parametersCurrentlyBeingEdited.getT0Str();
				// A blank or missing T0 is treated as "T0" so the dialog always has a start value.
				if (startStr == null || startStr.trim().length() <= 0)
				{
					startStr = "T0";
				}

				Calendar systemTime = GeneralTools
						.getSystemTime(_argumentsProcessor);
				Long milles = HEFSDateTools.computeTime(systemTime, null,
						startStr);

				// If the current T0 string cannot be computed, the fixed chooser opens at the
				// system time instead.
				if (milles != null)
				{
					systemTime = HCalendar.computeCalendarFromMilliseconds(milles.longValue());
				}

				HEFSDateTools.createFixedDateChooser(
						_panelToOpenDialogsRelativeTo, this, systemTime);

			}
			else if (value.equals(SET_TO_RELATIVE))
			{
				_parametersCurrentlyBeingEdited = _parameters.get(row);

				String startStr = _parametersCurrentlyBeingEdited.getT0Str();
				if (startStr == null || startStr.trim().length() <= 0)
				{
					startStr = "T0";
				}

				HEFSDateTools.createRelativeDateChooser(
						_panelToOpenDialogsRelativeTo, this, startStr.trim(),
						new String[]
						{ "T0" });

			}

		}

		if (!affectedParms.equals(_parameters.get(row)))
		{
			this.fireTableCellUpdated(row, col);
		}
	}

}
