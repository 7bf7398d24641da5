package ohd.hseb.hefs.utils.gui.jtable.models;

/**
 * A table model that lets a {@link ohd.hseb.hefs.utils.gui.jtable.GenericTable} keep the selected rows selected
 * when its data change: the table records the selected row objects and finds them again afterwards.
 * 
 * @param <RowT> The type of the row objects.
 */
public interface SelectionMaintainingTableModel<RowT> extends GetRowTableModel<RowT>
{
	/**
	 * @param row A row object.
	 * @return The model index of the row showing that object, or -1 if none does.
	 */
	public int getRowIndex(Object row);
}
