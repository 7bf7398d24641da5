package ohd.hseb.graphgen.references.gui;

import java.util.List;

import ohd.hseb.graphgen.gui.ParametersListTableModel;
import ohd.hseb.graphgen.references.ReferencedTemplateParameters;

/**
 * One row per referenced template of a product. Columns: delete icon, status icon, 1-based
 * number, template id.
 */
public class ReferenceListManagerTableModel extends ParametersListTableModel<ReferencedTemplateParameters>
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param parameters the list of references; the model reads it live, so changes to it show up
	 *            at the next redraw.
	 */
	public ReferenceListManagerTableModel( List<? extends ReferencedTemplateParameters> parameters )
	{
		super( parameters, "Delete Referenced Template", "Status of Referenced Template", "Template ID" );
	}

	@Override
	protected Object getColumnValue( ReferencedTemplateParameters parameters, int column )
	{
		return parameters.getTemplateId();
	}
}
