package ohd.hseb.graphgen.chartseries.gui;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;

/**
 * One row per chart series of a product. Columns: delete icon, status icon, 1-based number,
 * calculator name, summary of the calculator parameters.
 */
public class ChartSeriesParametersTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private List<ChartSeriesParameters> _parameters;

	public ChartSeriesParametersTableModel( List<ChartSeriesParameters> parameters )
	{
		_parameters = parameters;
	}

	/**
	 * Replaces the list shown and refreshes the table.
	 */
	public void setParameters( List<ChartSeriesParameters> parameters )
	{
		_parameters = parameters;
		fireTableDataChanged();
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
			return "Calculator";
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
		ChartSeriesParameters parameters = _parameters.get( row );
		if( col == 0 )
		{
			return TableTools.createDeleteIconLabel( "Delete Calculation" );
		}
		if( col == 1 )
		{
			return TableTools.createStatusIconLabel( parameters.getStatusOfLastAttemptToUseParameters(),
					"Status of Chart Series Calculation" );
		}
		if( col == 2 )
		{
			return row + 1;
		}
		if( parameters.getCalculatorParameters() == null )
		{
			return "";
		}
		if( col == 3 )
		{
			return parameters.getCalculatorParameters().getCalculatorName();
		}
		if( col == 4 )
		{
			return parameters.getCalculatorParameters().getShortGUIDisplayableParametersSummary();
		}
		return "--";
	}
}
