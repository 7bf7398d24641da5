package ohd.hseb.graphgen.references.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.hefs.utils.gui.jtable.TableTools;

/**
 * Rows of arguments of a referenced template. Names are unique ignoring case. Columns: 0 status,
 * 1 global argument, 2 override flag, 3 name, 4 value, 5 used. The value can be edited only while
 * the row is overridden for the reference.
 */
public class ReferenceArgumentsTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private static final String UNDEFINED = "-undefined-";

	private List<ReferenceArgumentTableRow> _tableRows = new ArrayList<ReferenceArgumentTableRow>();

	/**
	 * Adds a row for the argument unless one with that name, ignoring case, exists already.
	 * 
	 * @return the index of the row for the argument.
	 */
	public int addArgument( String name )
	{
		int row = findArgument( name );
		if( row < 0 )
		{
			_tableRows.add( new ReferenceArgumentTableRow( name ) );
			row = _tableRows.size() - 1;
		}
		return row;
	}

	/**
	 * @return the index of the row with the name, ignoring case, or -1 if none.
	 */
	public int findArgument( String name )
	{
		for( int i = 0; i < _tableRows.size(); i++ )
		{
			if( _tableRows.get( i ).getArgumentName().equalsIgnoreCase( name ) )
			{
				return i;
			}
		}
		return -1;
	}

	public void clearArguments()
	{
		_tableRows.clear();
	}

	/**
	 * Sorts the rows by argument name, ignoring case.
	 */
	public void sort()
	{
		Collections.sort( _tableRows, new Comparator<ReferenceArgumentTableRow>()
		{
			@Override
			public int compare( ReferenceArgumentTableRow o1, ReferenceArgumentTableRow o2 )
			{
				return o1.getArgumentName().compareToIgnoreCase( o2.getArgumentName() );
			}
		} );
	}

	public ReferenceArgumentTableRow getArgumentRow( int row )
	{
		return _tableRows.get( row );
	}

	/**
	 * Replaces the rows, for example with rows remembered for undo, and refreshes the table.
	 */
	public void setTableRows( List<ReferenceArgumentTableRow> tableRows )
	{
		_tableRows = new ArrayList<ReferenceArgumentTableRow>( tableRows );
		fireTableDataChanged();
	}

	/**
	 * @return true if the argument is not used by the reference or it has a value.
	 */
	public boolean getStatus( int row )
	{
		ReferenceArgumentTableRow tableRow = _tableRows.get( row );
		String value = tableRow.getArgumentValue();
		return !tableRow.isArgumentUsed() || ((value != null) && !value.equals( UNDEFINED ));
	}

	@Override
	public int getColumnCount()
	{
		return 6;
	}

	@Override
	public int getRowCount()
	{
		return _tableRows.size();
	}

	@Override
	public String getColumnName( int col )
	{
		if( col == 0 )
		{
			return "";
		}
		if( col == 1 )
		{
			return "Global?";
		}
		if( col == 2 )
		{
			return "Override";
		}
		if( col == 3 )
		{
			return "Name";
		}
		if( col == 4 )
		{
			return "Value";
		}
		if( col == 5 )
		{
			return "Used?";
		}
		return "UNDEFINED";
	}

	@Override
	public Object getValueAt( int row, int col )
	{
		ReferenceArgumentTableRow tableRow = _tableRows.get( row );
		if( col == 0 )
		{
			return TableTools.createStatusIconLabel( getStatus( row ), "Status of Argument Specification" );
		}
		if( col == 1 )
		{
			return tableRow.isInGlobalArguments() ? "Yes" : "No";
		}
		if( col == 2 )
		{
			return tableRow.isOverriddenForReference();
		}
		if( col == 3 )
		{
			return tableRow.getArgumentName();
		}
		if( col == 4 )
		{
			String value = tableRow.getArgumentValue();
			if( value == null )
			{
				return UNDEFINED;
			}
			return value;
		}
		if( col == 5 )
		{
			return tableRow.isArgumentUsed() ? "Yes" : "No";
		}
		return "UNDEFINED";
	}

	@Override
	public Class<?> getColumnClass( int col )
	{
		if( col == 0 )
		{
			return JLabel.class;
		}
		if( col == 2 )
		{
			return Boolean.class;
		}
		return String.class;
	}

	@Override
	public boolean isCellEditable( int row, int col )
	{
		if( col == 2 )
		{
			return true;
		}
		return (col == 4) && _tableRows.get( row ).isOverriddenForReference();
	}

	/**
	 * Stores the override flag or the value, then fires an update of the cell, on which the loader
	 * panel writes the change into the reference parameters.
	 */
	@Override
	public void setValueAt( Object value, int row, int col )
	{
		if( col == 2 )
		{
			_tableRows.get( row ).setIsOverriddenForReference( (Boolean) value );
		}
		else if( col == 4 )
		{
			_tableRows.get( row ).setArgumentValue( (String) value );
		}
		fireTableCellUpdated( row, col );
	}
}
