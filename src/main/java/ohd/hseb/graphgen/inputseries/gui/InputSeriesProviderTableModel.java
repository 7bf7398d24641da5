package ohd.hseb.graphgen.inputseries.gui;

import java.util.List;

import ohd.hseb.graphgen.gui.ParametersListTableModel;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;

/**
 * One row per input series provider of a product. Columns: delete icon, status icon, 1-based
 * number, provider name, summary of the provider parameters. The list is read live, so the table
 * follows changes to it at its next redraw.
 */
public class InputSeriesProviderTableModel extends ParametersListTableModel<InputSeriesProviderParameters>
{
	private static final long serialVersionUID = 1L;

	public InputSeriesProviderTableModel( List<? extends InputSeriesProviderParameters> parameters )
	{
		super( parameters, "Delete Input Series Provider", "Status of Input Series Provider", "Provider", "Parameters" );
	}

	@Override
	protected Object getColumnValue( InputSeriesProviderParameters parameters, int column )
	{
		if( column == 0 )
		{
			return parameters.getProviderClassName();
		}
		return parameters.getShortGUIDisplayableParametersSummary();
	}
}
