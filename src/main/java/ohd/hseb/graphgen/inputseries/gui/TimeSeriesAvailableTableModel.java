package ohd.hseb.graphgen.inputseries.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.inputseries.TimeSeriesSelectionParameters;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.util.misc.HCalendar;

/**
 * The time series available to a chart series, grouped by the header attributes that are
 * included (location, qualifiers, parameter, ensemble, member index, T0): one row per distinct
 * combination. Each row is described by selection parameters that check exactly the included
 * attributes, so a row can be turned into a time series selection of the chart series. Columns: 0
 * whether the row is already covered by a selection (editable; an edit asks the panel to add
 * selections for the selected rows), 1 location, 2 qualifiers, 3 parameter, 4 ensemble, 5 member
 * index, 6 T0, 7 number of time series in the row.
 */
public class TimeSeriesAvailableTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private static final String NONE_STR = TimeSeriesSelectionParameters.NONE_STR;

	private final GraphGenArgumentsProcessor _argumentsProcessor;

	private final ChartSeriesParameters _parameters;

	private TimeSeriesArrays _timeSeriesArrays;

	private boolean _includeLocation;

	private boolean _includeQualifiers;

	private boolean _includeParameter;

	private boolean _includeEnsemble;

	private boolean _includeIndex;

	private boolean _includeT0;

	/**
	 * Selection parameters describing each row.
	 */
	private final List<TimeSeriesSelectionParameters> _rowParameters = new ArrayList<TimeSeriesSelectionParameters>();

	/**
	 * The first time series found for each row.
	 */
	private final List<TimeSeriesArray> _rowTimeSeries = new ArrayList<TimeSeriesArray>();

	/**
	 * The number of time series in each row.
	 */
	private final List<Integer> _rowCounts = new ArrayList<Integer>();

	/**
	 * @param argumentsProcessor used to match time series against the selections.
	 * @param parameters the chart series whose selections are shown and added to.
	 * @param timeSeriesArrays all time series available, may be null.
	 */
	public TimeSeriesAvailableTableModel( GraphGenArgumentsProcessor argumentsProcessor,
			ChartSeriesParameters parameters,
			TimeSeriesArrays timeSeriesArrays,
			boolean includeLocation,
			boolean includeQualifiers,
			boolean includeParameter,
			boolean includeEnsemble,
			boolean includeIndex,
			boolean includeT0 )
	{
		_argumentsProcessor = argumentsProcessor;
		_parameters = parameters;
		_timeSeriesArrays = timeSeriesArrays;
		setIncludeFlags( includeLocation, includeQualifiers, includeParameter, includeEnsemble, includeIndex, includeT0 );
		buildTableContents();
	}

	/**
	 * Sets which header attributes group the rows. {@link #buildTableContents()} must follow.
	 */
	public void setIncludeFlags( boolean includeLocation,
			boolean includeQualifiers,
			boolean includeParameter,
			boolean includeEnsemble,
			boolean includeIndex,
			boolean includeT0 )
	{
		_includeLocation = includeLocation;
		_includeQualifiers = includeQualifiers;
		_includeParameter = includeParameter;
		_includeEnsemble = includeEnsemble;
		_includeIndex = includeIndex;
		_includeT0 = includeT0;
	}

	/**
	 * Sets the available time series. {@link #buildTableContents()} must follow.
	 */
	public void setTimeSeriesArrays( TimeSeriesArrays timeSeriesArrays )
	{
		_timeSeriesArrays = timeSeriesArrays;
	}

	/**
	 * Groups the time series into rows by the included attributes and refreshes the table.
	 */
	public void buildTableContents()
	{
		_rowParameters.clear();
		_rowTimeSeries.clear();
		_rowCounts.clear();

		if( _timeSeriesArrays != null )
		{
			for( int i = 0; i < _timeSeriesArrays.size(); i++ )
			{
				TimeSeriesArray ts = _timeSeriesArrays.get( i );
				TimeSeriesSelectionParameters rowParms = buildParametersForTimeSeries( ts );
				int row = _rowParameters.indexOf( rowParms );
				if( row < 0 )
				{
					_rowParameters.add( rowParms );
					_rowTimeSeries.add( ts );
					_rowCounts.add( 1 );
				}
				else
				{
					_rowCounts.set( row, _rowCounts.get( row ) + 1 );
				}
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Builds selection parameters that check the included attributes of the time series, with its
	 * values.
	 */
	private TimeSeriesSelectionParameters buildParametersForTimeSeries( TimeSeriesArray ts )
	{
		TimeSeriesSelectionParameters parms = new TimeSeriesSelectionParameters();
		if( _includeLocation )
		{
			parms.setLocationId( ts.getHeader().getLocationId() );
		}
		if( _includeQualifiers )
		{
			List<String> qualifiers = new ArrayList<String>();
			for( int q = 0; q < ts.getHeader().getQualifierCount(); q++ )
			{
				qualifiers.add( ts.getHeader().getQualifierId( q ) );
			}
			parms.setQualifierIds( qualifiers );
		}
		if( _includeParameter )
		{
			parms.setParameterId( ts.getHeader().getParameterId() );
		}
		if( _includeEnsemble )
		{
			parms.setEnsembleId( ts.getHeader().getEnsembleId() );
		}
		if( _includeIndex )
		{
			List<Integer> indices = new ArrayList<Integer>();
			if( ts.getHeader().getEnsembleMemberIndex() >= 0 )
			{
				indices.add( ts.getHeader().getEnsembleMemberIndex() );
			}
			parms.setMemberIndices( indices );
		}
		if( _includeT0 )
		{
			parms.setT0Str( HCalendar.buildDateStr( ts.getForecastTime(), HEFSDateTools.getGUIDateTimeFormat() ) );
		}
		return parms;
	}

	/**
	 * @return true if a selection of the chart series includes the time series of the row.
	 */
	private boolean isRowSelected( int row )
	{
		for( TimeSeriesSelectionParameters selection: _parameters.getTSSelectionParameters() )
		{
			if( selection.doesTimeSeriesMatchParameters( _argumentsProcessor, _rowTimeSeries.get( row ) ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes sure the chart series has a selection equal to each of the given rows, adding a copy
	 * of a row's parameters where none exists.
	 * 
	 * @param rows rows of this table.
	 * @return the indices (Integer) of the selections for the rows, in the list of selections of
	 *         the chart series, each once.
	 */
	public List<Integer> addParametersForRowsIfNecessary( int[] rows )
	{
		List<TimeSeriesSelectionParameters> selections = _parameters.getTSSelectionParameters();
		List<Integer> affected = new ArrayList<Integer>();
		for( int i = 0; i < rows.length; i++ )
		{
			TimeSeriesSelectionParameters rowParms = _rowParameters.get( rows[i] );
			int index = selections.indexOf( rowParms );
			if( index < 0 )
			{
				selections.add( (TimeSeriesSelectionParameters) rowParms.clone() );
				index = selections.size() - 1;
			}
			if( !affected.contains( index ) )
			{
				affected.add( index );
			}
		}
		return affected;
	}

	@Override
	public int getColumnCount()
	{
		return 8;
	}

	@Override
	public int getRowCount()
	{
		return _rowParameters.size();
	}

	@Override
	public String getColumnName( int col )
	{
		switch( col )
		{
			case 0:
				return "";
			case 1:
				return "Loc";
			case 2:
				return "Qual";
			case 3:
				return "Param";
			case 4:
				return "Ens";
			case 5:
				return "Index";
			case 6:
				return "T0";
			case 7:
				return "Number of Time Series";
			default:
				return "UNDEFINED";
		}
	}

	@Override
	public Class<?> getColumnClass( int col )
	{
		if( col == 0 )
		{
			return Boolean.class;
		}
		if( col == 7 )
		{
			return Integer.class;
		}
		return String.class;
	}

	@Override
	public Object getValueAt( int row, int col )
	{
		TimeSeriesArray ts = _rowTimeSeries.get( row );
		switch( col )
		{
			case 0:
				return isRowSelected( row );
			case 1:
				return noneIfNull( ts.getHeader().getLocationId() );
			case 2:
			{
				StringBuilder qualifiers = new StringBuilder();
				for( int q = 0; q < ts.getHeader().getQualifierCount(); q++ )
				{
					if( q > 0 )
					{
						qualifiers.append( ',' );
					}
					qualifiers.append( ts.getHeader().getQualifierId( q ) );
				}
				return (qualifiers.length() == 0) ? NONE_STR : qualifiers.toString();
			}
			case 3:
				return noneIfNull( ts.getHeader().getParameterId() );
			case 4:
				return noneIfNull( ts.getHeader().getEnsembleId() );
			case 5:
				return (ts.getHeader().getEnsembleMemberIndex() >= 0) ? "" + ts.getHeader().getEnsembleMemberIndex() : NONE_STR;
			case 6:
				return HCalendar.buildDateStr( ts.getForecastTime(), HEFSDateTools.getGUIDateTimeFormat() );
			case 7:
				return _rowCounts.get( row );
			default:
				return "UNDEFINED";
		}
	}

	private static String noneIfNull( String value )
	{
		return (value == null) ? NONE_STR : value;
	}

	/**
	 * Only the first column can be edited.
	 */
	@Override
	public boolean isCellEditable( int row, int col )
	{
		return col == 0;
	}

	/**
	 * Checking the box of a row that is not selected yet tells the listeners, through an update of
	 * column 0, to add selections for the selected rows. The value itself is always derived from
	 * the selections.
	 */
	@Override
	public void setValueAt( Object value, int row, int col )
	{
		if( (col == 0) && Boolean.TRUE.equals( value ) && !isRowSelected( row ) )
		{
			fireTableCellUpdated( row, col );
		}
	}
}
