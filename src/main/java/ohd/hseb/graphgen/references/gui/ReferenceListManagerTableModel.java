package ohd.hseb.graphgen.references.gui;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.graphgen.references.ReferencedTemplateParameters;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;

/**
 * One row per referenced template of a product. Columns: delete icon, status icon, 1-based
 * number, template id.
 */
public class ReferenceListManagerTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private final List<? extends ReferencedTemplateParameters> _parameters;

	/**
	 * @param parameters the list of references; the model reads it live, so changes to it show up
	 *            at the next redraw.
	 */
	public ReferenceListManagerTableModel( List<? extends ReferencedTemplateParameters> parameters )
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
		return 4;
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
			return "Template ID";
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
			return TableTools.createDeleteIconLabel( "Delete Referenced Template" );
		}
		if( col == 1 )
		{
			return TableTools.createStatusIconLabel( _parameters.get( row ).getStatusOfLastAttemptToUseParameters(),
					"Status of Referenced Template" );
		}
		if( col == 2 )
		{
			return row + 1;
		}
		if( col == 3 )
		{
			return _parameters.get( row ).getTemplateId();
		}
		return "--";
	}
}
