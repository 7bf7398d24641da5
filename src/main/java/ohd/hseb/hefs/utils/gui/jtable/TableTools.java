package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextFieldComboBoxEditor;
import ohd.hseb.hefs.utils.gui.tools.ComboBoxTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.tools.IconTools;

/**
 * Some utility methods for dealing with JTables.
 *
 */
public abstract class TableTools {

    public static final Integer DEFAULT_DELETE_BUTTON_WIDTH = 16;
    public static final Integer DEFAULT_INDEX_COLUMN_WIDTH = 25;

    /**
     * The name assigned to any JLabel that has 'delete' behavior.
     */
    public static final String DELETE_JLABEL_NAME = "DELETE ICON LABEL";
    public static final String ADD_JLABEL_NAME = "ADD ICON LABEL";
    private static Integer _deleteButtonFixedWidth = null;
    private static Integer _indexColumnFixedWidth = null;

    /**
     * Creates/returns a label with a 'delete' icon that, once
     * added to a tableColumn, will automatically get associated with
     * delete behavior.
     *
     * @return a label with a 'delete' icon, or with the text (Del) if the default icon
     * cannot be location.
     */
    public static JLabel createDeleteIconLabel() {
        return createDeleteIconLabel(null);
    }

    /**
     * Creates/returns a label with a 'delete' icon that, once
     * added to a tableColumn, will automatically get associated with
     * delete behavior.  Tooltip text may be specified.
     *
     * @param toolTipText text to display when hovering over the icon
     * @return a label with a 'delete' icon, or with the text (Del) if the default icon
     * cannot be location.
     */
    public static JLabel createDeleteIconLabel(String toolTipText) {
        // ClassLoader.getSystemResource searches only the system class path and returns null when
        // the file is absent there, which selects the text fallback below.
        String iconImageFile = "hefsIcons/fewsTableDeleteRow.png";
        URL url = ClassLoader.getSystemResource(iconImageFile);

        JLabel deleteLabel;

        if ( url != null ) {
            ImageIcon icon = new ImageIcon(url);
            deleteLabel = new JLabel(icon);
        }
        else {
            deleteLabel = new JLabel("Del");
        }

        // This name is the only thing isJLabelADeleteLabel checks, so changing it or renaming the
        // label afterwards removes the delete behavior.
        deleteLabel.setName(DELETE_JLABEL_NAME);
        deleteLabel.setToolTipText(toolTipText);

        return deleteLabel;
    }

    /**
     * Creates/returns a label with an 'add' icon that, once
     * added to a tableColumn, will automatically get associated with
     * add behavior.  Tooltip text may be specified.
     *
     * @param toolTipText text to display when hovering over the icon
     * @return a label with an 'add' icon, or with the text (Add) if the default icon
     * cannot be location.
     */
    public static JLabel createAddIconLabel(String toolTipText) {
        String iconImageFile = "hefsIcons/fewsTableAddRow.png";
        URL url = ClassLoader.getSystemResource(iconImageFile);

        JLabel deleteLabel;

        if ( url != null ) {
            ImageIcon icon = new ImageIcon(url);
            deleteLabel = new JLabel(icon);
        }
        else {
            deleteLabel = new JLabel("Add");
        }

        // This name is the only thing isJLabelAnAddLabel checks.
        deleteLabel.setName(ADD_JLABEL_NAME);
        deleteLabel.setToolTipText(toolTipText);

        return deleteLabel;
    }

    /**
     * Determines whether a JLabel is for 'adding.
     * @param label
     * @return
     */
    public static boolean isJLabelAnAddLabel(JLabel label) {
        // A label with no name is treated as neither an add nor a delete label.
        return label.getName() != null && label.getName().equals(ADD_JLABEL_NAME);
    }

    /**
     * Determines whether a JLabel is for 'deleting.
     * @param label
     * @return
     */
    public static boolean isJLabelADeleteLabel(JLabel label) {
        return label.getName() != null && label.getName().equals(DELETE_JLABEL_NAME);
    }

    /**
     * Return the fixed width, in pixels, that delete buttons should be.  This is also
     * the width of the first column.
     *
     * @return
     */
    public static Integer getDeleteButtonFixedWidth() {
        // A null width, set here or through setDeleteButtonFixedWidth(null), falls back to the
        // default on the next read.
        if ( _deleteButtonFixedWidth == null ) {
            _deleteButtonFixedWidth = DEFAULT_DELETE_BUTTON_WIDTH;
        }

        return _deleteButtonFixedWidth;
    }

    /**
     * Sets the width of the 'button' in pixels.  This applies to first columns set up
     * by addAddDeleteColumn.
     *
     * @param intWidth
     */
    public static void setDeleteButtonFixedWidth(Integer intWidth) {
        _deleteButtonFixedWidth = intWidth;
    }

    public static void setIndexColumnFixedWidth(Integer indexColumnWidth) {
        _indexColumnFixedWidth = indexColumnWidth;
    }

    public static Integer getIndexColumnFixedWidth() {
        // A null width, including one set through setIndexColumnFixedWidth(null), falls back to
        // the default on the next read.
        if ( _indexColumnFixedWidth == null ) {
            _indexColumnFixedWidth = DEFAULT_INDEX_COLUMN_WIDTH;
        }

        return _indexColumnFixedWidth;
    }

    /**
     * This always returns the constant default, so setDeleteButtonFixedWidth does not change the
     * status column width.
     */
    public static Integer getStatusColumnFixedWidth() {
        return DEFAULT_DELETE_BUTTON_WIDTH;
    }

    /**
     * Maps the three-valued state to an icon: null shows a question mark, false a red X, and true
     * a check mark.
     */
    public static Icon createStatusIcon(Boolean state) {
        // If the 'state' field is null, that basically means that it hasn't been determined.
        // In that case, display this question mark icon.
        if ( state == null ) {
            return IconTools.getHSEBIcon("yellowQuestion");
        }
        // else If the 'state' field is false, that means that the field has been determined
        // to have an invalid value (x).
        else if ( ! state ) {
            return IconTools.getHSEBIcon("redX");
        }
        // else the 'state' field is true which means that the field has been determined to be
        // ok (check mark).
        else {
            return IconTools.getHSEBIcon("checkMark");
        }
    }

    public static JLabel createStatusIconLabel(Boolean state, String toolTipText) {
        Icon icon = createStatusIcon(state);

        // When no icon is available, no label is built, so callers must handle a null return.
        if ( icon != null ) {
            JLabel label = new JLabel(icon);

            label.setToolTipText(toolTipText);

            // String concatenation gives the name "null", "false" or "true", which lets the state
            // be read back from the label.
            label.setName("" + state);

            return label;
        }
        else {
            return null;
        }
    }

    /**
     * Sets the pixel width of a table column.  The 'preferredWidth', 'minWidth', and 'maxWidth'
     * fields will all be set to the same value.
     *
     * @param col the column
     * @param width width of column in pixels
     */
    public static void setColumnFixedWidth(TableColumn col, int width) {
        // With min and max equal to the preferred width, neither the user nor the table's
        // auto-resize can change the column's width.
        col.setPreferredWidth(width);
        col.setMinWidth(width);
        col.setMaxWidth(width);
    }

    /**
     * Scrolls a table to a given row.
     *
     * @param table the table to scroll
     * @param row   the row
     */
    public static void scrollToRow(final JTable table, final int row) {
        // The scroll is queued on the event dispatch thread, after pending events.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Column 0 supplies only the vertical position of the row, and true includes the
                // intercell spacing in the rectangle.
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
            }
        });
    }

    /**
     * Selects a given array of row indexes.
     * NEGATIVE ROW INDEXES WILL BE TRIMMED OUT OF THE LIST.
     *
     * @param table the table
     * @param rows  the rows to select
     */
    public static void selectRows(JTable table, int[] rows) {
        List<Integer> trimmedRows = new ArrayList<Integer>();

        for ( int row : rows ) {
            // Trim all negative row indices out of the list.  Those indicate
            // an error of some form.
            if ( row >= 0 ) {
                trimmedRows.add(row);
            }
        }

        // An empty array, or one holding only negative indexes, skips this loop entirely and
        // leaves the current selection untouched.
        for ( int i=0; i < trimmedRows.size(); i++ ) {

            //If we're about to set the first row, turn set-triggered events off, so
            //that we get one callback for state change, not many.
            if (i==0) {
                // With a single row, i is both 0 and the last index, so adjusting is switched on
                // and off again before the one selection call.
                table.getSelectionModel().setValueIsAdjusting(true);
            }

            //If we've gotten up to the last row we want to set, turn set-triggered
            //events back on, so we'll get a callback.
            if (i==trimmedRows.size()-1) {
                // Adjusting is switched off before the last add, so that add reaches listeners as
                // a final, non-adjusting change.
                table.getSelectionModel().setValueIsAdjusting(false);
            }

            //We first select the first row we're going to put in our selection, then
            //add the rest of them.
            if ( i == 0 ) {
                // setRowSelectionInterval replaces any existing selection, so rows selected before
                // this call are dropped, and JTable throws IllegalArgumentException for a row at
                // or beyond the row count.
                table.setRowSelectionInterval(trimmedRows.get(i), trimmedRows.get(i));
            }
            else {
                table.addRowSelectionInterval(trimmedRows.get(i), trimmedRows.get(i));
            }
        }
    }

    /**
     * Selects a row and also scrolls the view of the table to that row.
     * @param table Table we're working on.
     * @param rowIndex Index we want to select.
     */
    public static void selectRowAndScrollToIt(JTable table, int rowIndex) {
        // Set the selected row.
        table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);

        //Scroll to the appropriate part of the table.
        scrollToRow(table, rowIndex);
    }

    /**
     * Selects and scrolls to the last row in the table.
     * @param table Table we're working on.
     */
    public static void selectAndScrollToLastRow(JTable table) {
        // An empty table gives -1 here.
        int lastRowIndex = table.getRowCount()-1;
        selectRowAndScrollToIt ( table, lastRowIndex );
    }

    /**
     * Adds add and delete behavior to a table, handled by the given processors.  The first
     * column of the table is given the fixed delete button width.
     *
     * @param table           the table to add the add/delete functionality on
     * @param columnNumber    the column index (not used; the first column is always sized)
     * @param addProcessor    handles 'add' clicks
     * @param deleteProcessor handles 'delete' clicks
     */
    public static void addAddDeleteColumn(JTable table, int columnNumber, JTableAddProcessor addProcessor, JTableDeleteProcessor deleteProcessor) {
        // The listener dispatches clicks on add and delete labels to the matching processor.
        table.addMouseListener(new JTableAddDeleteMouseListener(table, deleteProcessor, addProcessor));
        // Only columns whose model reports JLabel.class as the column class get this renderer.
        table.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());

        // Column 0 is always sized and columnNumber is ignored, so a table with no columns throws
        // here.
        setColumnFixedWidth(table.getColumnModel().getColumn(0), TableTools.getDeleteButtonFixedWidth());
    }

    /**
     * Adds a table within a JPanel, with its associated table header.
     *
     * @param table
     * @return
     */
    public static JPanel wrapInPanel(JTable table) {
        return wrapInPanel(table, null);
    }

    /**
     * Adds a table within a JPanel, with its associated table header, and a border with a title.
     *
     * @param table
     * @return
     */
    public static JPanel wrapInPanel(JTable table, String title) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // The header is added by hand because only a JScrollPane places a table header
        // automatically.
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);

        if (title != null) {
            panel.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title, null));
        }

        return panel;
    }

    public static void reselectRows(JTable table) {
        // Save off the selected rows.
        int[] rows = table.getSelectedRows();

        // Clearing first means selectRows builds the selection anew, so listeners see it again
        // even though the rows are unchanged.
        table.clearSelection();

        if (rows.length > 0) {
            // Restore the selection of all the rows previously selected.
            selectRows(table, rows);
        }
    }

    public static DefaultCellEditor buildFocusListeningComboBoxEditor(Collection comboBoxItems) {
        // An editable combo box also accepts typed text that is not in the item list.
        JComboBox comboBoxEditor = new JComboBox();
            comboBoxEditor.setEditable(true);
            ComboBoxTools.addAllItems(comboBoxEditor, comboBoxItems);

            ArgumentInsertingTextFieldComboBoxEditor editor = new ArgumentInsertingTextFieldComboBoxEditor(null);

            comboBoxEditor.setEditor(editor);

            return new DefaultCellEditor(comboBoxEditor);
    }

    /**
     * Builds a DefaultCellEditor that can be used to create a drop down list to show the contents of the Collection.
     * @param comboBoxItems
     * @return
     */
    public static DefaultCellEditor buildComboBoxEditor(Collection comboBoxItems) {
        // An editable combo box also accepts typed text that is not in the item list.
        JComboBox comboBoxEditor = new JComboBox();    
        comboBoxEditor.setEditable(true);
        ComboBoxTools.addAllItems(comboBoxEditor, comboBoxItems);

        ArgumentInsertingTextFieldComboBoxEditor editor = new ArgumentInsertingTextFieldComboBoxEditor(null);

        comboBoxEditor.setEditor(editor);

        return new DefaultCellEditor(comboBoxEditor);
    }

    /**
     * Convenience method for converting an array of view row indexes to their
     * corresponding model index view.
     *
     * @param table
     * @param rows
     * @return
     */
    public static int[] convertAllRowsToModel(JTable table, int[] rows) {
        for ( int i=0; i < rows.length; i++ ) {
            // The array is converted in place, so the caller's array is modified as well as
            // returned.
            rows[i] = table.convertRowIndexToModel(rows[i]);
        }

        return rows;
    }

    /**
     * Retrieves the selected row indices and converts them all to model indices.
     * @param table
     * @return
     */
    public static int[] getSelectedRowsConvertedToModel(JTable table) {
        return convertAllRowsToModel(table, table.getSelectedRows());
    }
}
