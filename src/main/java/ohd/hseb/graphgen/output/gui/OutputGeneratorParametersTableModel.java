package ohd.hseb.graphgen.output.gui;

import java.util.List;

import ohd.hseb.graphgen.gui.ParametersListTableModel;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;

/**
 * One row per output generator of a product. Columns: delete icon, 1-based number, generator
 * type, output file name.
 */
public class OutputGeneratorParametersTableModel extends ParametersListTableModel<OutputGeneratorParameters>
{
	private static final long serialVersionUID = 1L;

	public OutputGeneratorParametersTableModel( List<OutputGeneratorParameters> parameters )
	{
		super( parameters, "Delete Output Generator", null, "Output Type", "File Name" );
	}

	@Override
	protected Object getColumnValue( OutputGeneratorParameters parameters, int column )
	{
		if( column == 0 )
		{
			return parameters.getOutputGeneratorName();
		}
		return parameters.getOutputFileName();
	}
}
