package ohd.hseb.graphgen.inputseries.gui;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;

/**
 * One row per input series provider of a product. Columns: delete icon, status icon, 1-based
 * number, provider name, summary of the provider parameters. The list is read live, so the table
 * follows changes to it at its next redraw.
 */
public class InputSeriesProviderTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private final List<? extends InputSeriesProviderParameters> _parameters;

	public InputSeriesProviderTableModel( List<? extends InputSeriesProviderParameters> parameters )
	{
		_parameters = parameters;
	}

	@Override
	public Class<?> getColumnClass( int columnIndex )
	{
		if( columnIndex == 0 || columnIndex == 1 )
		{
			return JLabel.class;
		}
		if( columnIndex == 2 )
		{
			return Integer.class;
		}
		return String.class;
	}

	@Override
	public int getColumnCount()
	{
		return 5;
	}

	@Override
	public String getColumnName( int col )
	{
		if( col == 2 )
		{
			return "#";
		}
		if( col == 3 )
		{
			return "Provider";
		}
		if( col == 4 )
		{
			return "Parameters";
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
		InputSeriesProviderParameters parameters = _parameters.get( row );
		if( col == 0 )
		{
			return TableTools.createDeleteIconLabel( "Delete Input Series Provider" );
		}
		if( col == 1 )
		{
			return TableTools.createStatusIconLabel( parameters.getStatusOfLastAttemptToUseParameters(),
					"Status of Input Series Provider" );
		}
		if( col == 2 )
		{
			return row + 1;
		}
		if( col == 3 )
		{
			return parameters.getProviderClassName();
		}
		if( col == 4 )
		{
			return parameters.getShortGUIDisplayableParametersSummary();
		}
		return "--";
	}
}
