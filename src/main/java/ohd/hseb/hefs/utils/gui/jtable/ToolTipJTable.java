package ohd.hseb.hefs.utils.gui.jtable;

import com.google.common.base.Strings;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import ohd.hseb.hefs.utils.gui.jtable.models.ToolTipTableModel;

/**
 * A table that provides tooltips that correspond to the entry that is currently being moused over.  This
 * table class will use the underlying table model's table headers. If the table model is an instance
 * of ToolTipTableModel, then the ToolTip text for this table will be retrieved by using
 * ToolTipTableModel's getCellToolTip(row,column) and getColumnHeaderToolTip(column) methods.
 *
 */
public class ToolTipJTable extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * There is no initializer here because setColumnModel runs from inside the JTable constructor,
     * and an initializer would reset the map that call builds.
     */
    private HashMap<TableColumn, Integer> _originalColumnToColumnIndexMap;
    /**
     * When true, cells fall back to their rendered text and headers to their header value whenever
     * no model tooltip is found.
     */
    private boolean _returnCellContentsByDefault = true;

    /**
     * Creates a default ToolTipJTable, basically just a normal JTable
     */
    public ToolTipJTable() {
    }

    /**
     * Creates an ToolTipJTable with a model
     *
     * @param model the table model with which to populate the table
     */
    public ToolTipJTable(TableModel model) {
        super(model);
    }

    /**
     * Displays the contents of the table header.
     *
     * @param header header where we are working.
     */
    private void displayDefaultHeaderToolTip(JTableHeader header, TableColumn col) {
        if (col != null) {
            Object colHeaderValue = col.getHeaderValue();

            // A header value that is not a String leaves the header's current tooltip unchanged.
            if (colHeaderValue instanceof String) {
                header.setToolTipText((String) colHeaderValue);
            }
        }
    }

    /**
     * Retrieves the default behavior for generating ToolTipText for each cell.  That default behavior
     * is to use the content of the cell.
     *
     * @param rowIndex Which row is being moused over.
     * @param colIndex Which column is being moused over.
     * @param cellValue The current value of the cell in question.
     * @return The ToolTipText for a given cell.
     */
    private String retrieveDefaultCellTooTip(int rowIndex, int colIndex, Object cellValue) {
        if (rowIndex >= 0) {
            // The renderer is asked for an unselected, unfocused component, and only a JLabel
            // renderer yields text, so any other renderer gives no tooltip.
            Component c = getCellRenderer(rowIndex, colIndex).getTableCellRendererComponent(this, cellValue, false, false, rowIndex, colIndex);

            if (c instanceof JLabel) {
                return ((JLabel) c).getText();
            }
        }

        return null;
    }

    /**
     * Translates the column index of the header from the view index (which is what the mouse event
     * will give us), to the model index (which is what the model will want to use to retrieve the
     * tooltip text for the column.
     * @param e MouseEvent from which the column index is determined.
     * @return The model column index.
     */
    public int getModelColumnIndex(MouseEvent e) {
        int index =  columnAtPoint(e.getPoint());

        // -1 means the point is outside every column and is returned unconverted.
        if ( index != -1 ){
            return convertColumnIndexToModel(index);
        }

        return index;
    }

    /**
     * Translates the row index of the table from the view index (which is what the mouse event
     * will give us), to the model index (which is what the model will want to use to retrieve the
     * tooltip text for the column.
     * @param e MouseEvent from which the row index is determined.
     * @return The model row index.
     */
    public int getModelRowIndex(MouseEvent e) {
        int index =  rowAtPoint(e.getPoint());

        // -1 means the point is outside every row and is returned unconverted.
        if ( index != -1 ){
            return convertRowIndexToModel(index);
        }

        return index;
    }

    /**
     * Sets a flag as to whether tooltip text can default to cell contents.
     *
     * @param returnCellContentsByDefault Flag indicating whether we want to return cell contents or not.
     *
     */
    public void setReturnCellContentsByDefault(boolean returnCellContentsByDefault) {
        this._returnCellContentsByDefault = returnCellContentsByDefault;
    }

    /**
     * Retrieves the default table header and wraps it in a listener.  This factory method is called when
     * someone calls the constructor.
     *
     * This method overrides the default method in JTable.  It adds an additional mouse listener which
     * multiplexes between instances in which the table model is a ToolTipTableModel and those where
     * it isn't.
     *
     * If the _returnCellContentsByDefault is true, then the header tooltip defaults to whatever
     * header value is set in that column.
     */
    @Override
    public JTableHeader createDefaultTableHeader() {
        JTableHeader header = super.createDefaultTableHeader();

        header.addMouseMotionListener(new MouseMotionAdapter() {

            // Remembers the column last hovered, so the tooltip is recomputed only when the mouse
            // crosses into another column.
            private TableColumn _curCol = null;

            @Override
            public void mouseMoved(MouseEvent evt) {
                JTableHeader header = (JTableHeader) evt.getSource();
                JTable table = header.getTable();
                TableColumnModel colModel = table.getColumnModel();
                // The table's columnAtPoint uses only the x coordinate, and the header shares the
                // table's column x positions, so a header point maps to the right column.
                int colIndex = columnAtPoint(evt.getPoint());

                // This can happen if the columns being displayed are actually wider than the
                // table that is displaying them (i.e. if the table is too small for the
                // columns).
                if ( colIndex < 0 ) {
                    return;
                }

                TableColumn col = colModel.getColumn(colIndex);
                int modelColIndex = col.getModelIndex();

                //Only update the tooltip when we have moved onto a different column.
                if (col != _curCol) {
                    _curCol = col;

                    if ( getModel() instanceof ToolTipTableModel ) {
                        ToolTipTableModel model = (ToolTipTableModel) ToolTipJTable.this.getModel();
                        String tip = model.getColumnHeaderToolTip(modelColIndex);

                        // A null or empty model tooltip falls through to the default header
                        // tooltip.
                        if (! Strings.isNullOrEmpty(tip) ) {
                            header.setToolTipText(tip);
                            return;
                        }
                    }

                    if ( _returnCellContentsByDefault ) {
                        displayDefaultHeaderToolTip(header, col);
                    }
                }
            }
        });

        return header;
    }

    @Override
    public void setColumnModel(TableColumnModel columnModel) {
      super.setColumnModel(columnModel);

      // The map is rebuilt on every call, keyed by column object with its index at that moment.
      _originalColumnToColumnIndexMap = new HashMap<TableColumn, Integer>();

      // Store the original column indexes.
      for ( int i=0; i < columnModel.getColumnCount(); i++ ) {
          _originalColumnToColumnIndexMap.put(columnModel.getColumn(i), i);
      }
    }

    @Override
    public void setToolTipText(String text) {
        // JComponent unregisters from the ToolTipManager on null but stays registered on "", so
        // getToolTipText(MouseEvent) keeps being called for per-cell tips.
        super.setToolTipText(Strings.nullToEmpty(text));
    }

    /**
     * Retrieves the cell tooltip text for a specified location.  If the model is a ToolTipTableModel, then
     * that model's getCellToolTip() method will be called.  If for any reason a tooltip still can't be found
     * and the return cell contents by default flag has been set, this method will return the string
     * that is associated with the JLabel for this cell.  (If the return cell contents by default has not
     * been set, then this method will call the parent's implementation.)
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        TableModel model = getModel();

        int rowIndex = rowAtPoint(e.getPoint());
        int colIndex = columnAtPoint(e.getPoint());

        //If the row or column index is -1, then we're outside of the range of cells.
        if (rowIndex < 0 || colIndex < 0) {
            return null;
        }

        TableColumn col = null;
        if ( colIndex >= 0) {
            col = getColumnModel().getColumn(colIndex);
        }

        // The row and column are converted to model indices for the model; the renderer below
        // keeps the view indices.
        int modelRowIndex = convertRowIndexToModel(rowIndex);
        int modelColIndex = col.getModelIndex();
        Object cellValue = model.getValueAt(modelRowIndex, modelColIndex);

        if ( model instanceof ToolTipTableModel ) {
            String toolTip = ((ToolTipTableModel) model).getCellToolTip(modelRowIndex,modelColIndex);

            // If a tooltip can be determined for this cell, it will override everything else.
            // The 'return cell contents by default' and the parent JTable's tooltip
            // do not have equal priority.  Both of those will only return a tooltip
            // when a proper tooltip is not determined.
            if ( ! Strings.isNullOrEmpty(toolTip) ){
                return toolTip;
            }
        }

        if(_returnCellContentsByDefault) {
            return retrieveDefaultCellTooTip(rowIndex, colIndex, cellValue);
        }
        else {
            // The parent implementation takes the tooltip from the cell's renderer component.
            return super.getToolTipText(e);
        }
    }
}
