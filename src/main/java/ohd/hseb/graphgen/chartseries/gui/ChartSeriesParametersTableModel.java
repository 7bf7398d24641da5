package ohd.hseb.graphgen.chartseries.gui;

import java.util.List;

import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.gui.ParametersListTableModel;

/**
 * One row per chart series of a product. Columns: delete icon, status icon, 1-based number,
 * calculator name, summary of the calculator parameters.
 */
public class ChartSeriesParametersTableModel extends ParametersListTableModel<ChartSeriesParameters>
{
	private static final long serialVersionUID = 1L;

	public ChartSeriesParametersTableModel( List<ChartSeriesParameters> parameters )
	{
		super( parameters, "Delete Calculation", "Status of Chart Series Calculation", "Calculator", "Parameters" );
	}

	@Override
	protected Object getColumnValue( ChartSeriesParameters parameters, int column )
	{
		if( parameters.getCalculatorParameters() == null )
		{
			return "";
		}
		if( column == 0 )
		{
			return parameters.getCalculatorParameters().getCalculatorName();
		}
		return parameters.getCalculatorParameters().getShortGUIDisplayableParametersSummary();
	}
}
