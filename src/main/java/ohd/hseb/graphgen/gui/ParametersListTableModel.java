package ohd.hseb.graphgen.gui;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;

/**
 * One row per item of a list of parameters. Columns: delete icon, status icon (only when a status
 * tool tip is given), 1-based number, then the named columns that the subclass fills. The list is
 * read live, so the table follows changes to it at its next redraw.
 */
public abstract class ParametersListTableModel<T extends GeneralPlugInParameters> extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private List<? extends T> _parameters;

	private final String _deleteToolTip;

	private final String _statusToolTip;

	private final String[] _columnNames;

	/**
	 * @param deleteToolTip tool tip of the delete icon
	 * @param statusToolTip tool tip of the status icon; null for a table without a status column
	 * @param columnNames names of the columns after the number column
	 */
	protected ParametersListTableModel( List<? extends T> parameters, String deleteToolTip, String statusToolTip,
			String... columnNames )
	{
		_parameters = parameters;
		_deleteToolTip = deleteToolTip;
		_statusToolTip = statusToolTip;
		_columnNames = columnNames;
	}

	/**
	 * Replaces the list shown and refreshes the table.
	 */
	public void setParameters( List<? extends T> parameters )
	{
		_parameters = parameters;
		fireTableDataChanged();
	}

	/**
	 * @return the value of a named column for one item
	 * @param column index among the named columns
	 */
	protected abstract Object getColumnValue( T parameters, int column );

	private int getNumberColumn()
	{
		return _statusToolTip == null ? 1 : 2;
	}

	@Override
	public Class<?> getColumnClass( int columnIndex )
	{
		if( columnIndex < getNumberColumn() )
		{
			return JLabel.class;
		}
		if( columnIndex == getNumberColumn() )
		{
			return Integer.class;
		}
		return String.class;
	}

	@Override
	public int getColumnCount()
	{
		return getNumberColumn() + 1 + _columnNames.length;
	}

	@Override
	public String getColumnName( int col )
	{
		if( col == getNumberColumn() )
		{
			return "#";
		}
		if( col > getNumberColumn() && col < getColumnCount() )
		{
			return _columnNames[col - getNumberColumn() - 1];
		}
		return "";
	}

	@Override
	public int getRowCount()
	{
		return _parameters.size();
	}

	@Override
	public Object getValueAt( int row, int col )
	{
		if( col == 0 )
		{
			return TableTools.createDeleteIconLabel( _deleteToolTip );
		}
		if( col == getNumberColumn() )
		{
			return row + 1;
		}
		if( col == 1 )
		{
			return TableTools.createStatusIconLabel( _parameters.get( row ).getStatusOfLastAttemptToUseParameters(),
					_statusToolTip );
		}
		if( col < getColumnCount() )
		{
			return getColumnValue( _parameters.get( row ), col - getNumberColumn() - 1 );
		}
		return "--";
	}
}
