package ohd.hseb.graphgen.output.gui;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;

/**
 * One row per output generator of a product. Columns: delete icon, 1-based number, generator
 * type, output file name.
 */
public class OutputGeneratorParametersTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private List<OutputGeneratorParameters> _parameters;

	public OutputGeneratorParametersTableModel( List<OutputGeneratorParameters> parameters )
	{
		_parameters = parameters;
	}

	/**
	 * Replaces the list shown and refreshes the table.
	 */
	public void setParameters( List<OutputGeneratorParameters> parameters )
	{
		_parameters = parameters;
		fireTableDataChanged();
	}

	@Override
	public Class<?> getColumnClass( int columnIndex )
	{
		if( columnIndex == 0 )
		{
			return JLabel.class;
		}
		if( columnIndex == 1 )
		{
			return Integer.class;
		}
		return String.class;
	}

	@Override
	public int getColumnCount()
	{
		return 4;
	}

	@Override
	public String getColumnName( int col )
	{
		if( col == 1 )
		{
			return "#";
		}
		if( col == 2 )
		{
			return "Output Type";
		}
		if( col == 3 )
		{
			return "File Name";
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
		OutputGeneratorParameters parameters = _parameters.get( row );
		if( col == 0 )
		{
			return TableTools.createDeleteIconLabel( "Delete Output Generator" );
		}
		if( col == 1 )
		{
			return row + 1;
		}
		if( col == 2 )
		{
			return parameters.getOutputGeneratorName();
		}
		if( col == 3 )
		{
			return parameters.getOutputFileName();
		}
		return "--";
	}
}
