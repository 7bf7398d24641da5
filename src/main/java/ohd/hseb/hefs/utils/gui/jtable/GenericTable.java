package ohd.hseb.hefs.utils.gui.jtable;

import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import ohd.hseb.hefs.utils.gui.jtable.buttons.RefreshButton;
import ohd.hseb.hefs.utils.gui.jtable.buttons.SelectAllButton;
import ohd.hseb.hefs.utils.gui.jtable.buttons.SelectUnreadyRowsButton;
import ohd.hseb.hefs.utils.gui.jtable.buttons.UnselectAllButton;
import ohd.hseb.hefs.utils.gui.jtable.models.AddDeleteRowTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.AlternatingColumnColoringTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.GetRowTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.MaxWidthsTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.MinWidthsTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.PreferredWidthsTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.RefreshTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.SelectionMaintainingTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.TableAwareTableModel;
import ohd.hseb.hefs.utils.gui.tools.JToolBarBuilder;

/**
 * @param <RowT> The type each row of this table will appear as. In
 * other words, if you have a row of data that is in the form
 * of a <code>MyObject</code> instance, then <code>RowT</code>
 * should be <code>MyObject</code>.
 * 
 */
public class GenericTable<RowT> extends ToolTipJTable
{

    /**
     * Guards against attaching the add/delete mouse listener more than once when setModel is
     * called repeatedly with add/delete models. There is no initializer here because setModel runs
     * from inside the JTable constructor, and an initializer would reset the flag that call sets.
     */
    private boolean _addDeleteInitialized;
    /**
     * Created lazily by getRowBus(). While it is null, no selection listener posts to a bus, and
     * setSelectionModel has nothing to move.
     */
    private EventBus _rowBus = null;
    private ListSelectionListener _rowBusPoster;

    /**
     * 
     * stores objects representing the whole current selected row(s).  Required
     * when a SelectionMaintainingTableModel is used to maintain selected
     * rows while data is added/deleted
     * 
     */

    private Object[] _selectedRowObjects;

    /**
     *  
     * Whether it is ok to do a selected row record.  This flag prevents rows from
     * being recorded while a tableChanged event is being processed.
     * 
     */
    private boolean _recordSelectionsFlag = true;

    /**
     * JTable's constructor calls the overridden setModel, setSelectionModel and
     * createDefaultColumnModel before this class's field initializers run. initialize() runs only
     * after super() returns.
     */
    public GenericTable()
    {
        super();
        initialize();
    }

    /**
     * @param tm
     */
    public GenericTable(TableModel tm)
    {
        super(tm);
        initialize();
    }

    /**
     * @param tableModel
     */
    public void setModel(TableModel tableModel)
    {
        // The old model is detached before super.setModel and the new one attached after it, so a
        // table-aware model never refers to a table that is showing a different model.
        TableModel oldModel = getModel();
        if (oldModel instanceof TableAwareTableModel)
        {
            ( (TableAwareTableModel) oldModel).removeTable(this);
        }

        super.setModel(tableModel);

        // initializeAddDelete is idempotent. Switching between several add/delete models keeps a
        // single mouse listener.
        if (tableModel instanceof AddDeleteRowTableModel)
        {
            initializeAddDelete();
        }

        if (tableModel instanceof TableAwareTableModel)
        {
            ( (TableAwareTableModel) tableModel).addTable(this);
        }
    }

    /**
     * @param renderer
     * @return the given renderer wrapped with coloring and null handling renderers.
     */
    protected TableCellRenderer wrapRenderer(TableCellRenderer renderer)
    {
        // if the model of the table is a column-alternating color model,
        // let's wrap the given renderer with a coloring renderer that colors
        // according to what the model wants.
        if (getModel() instanceof AlternatingColumnColoringTableModel)
        {
            // get the alternating colum coloring model
            AlternatingColumnColoringTableModel wrappedModel = (AlternatingColumnColoringTableModel) getModel();

            // Use that model to create the ACCTCR
            renderer = new AlternatingColumnColorTableCellRenderer(renderer,
                wrappedModel.getFirstColumnColored(),
                wrappedModel.getNumberOfColumnsPerColor(),
                wrappedModel.getColorSequence());
        }
        else
        {
            // wrap with "not editable" table cell renderer
            renderer = new ColorByEditableTableCellRenderer(renderer,
                new Color(237, 237, 237));
        }

        // wrap with EmptyLabelOnNullRenderer
        renderer = new EmptyLabelOnNullRenderer(renderer);

        // The null-handling wrapper is applied last, so it is the outermost renderer. Alternating
        // column colors replace the editable-based grey; the two are never combined.
        return renderer;
    }

    /**
     * Installs single selection, wrapped default renderers, the editors and the selection
     * recorder. Every renderer goes through wrapRenderer so all cell types get the same coloring
     * and null handling.
     */
    private void initialize()
    {
        // single selection
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // clear the tool tip text
        setToolTipText(null);

        // replace default renderer w/ our own central one
        setDefaultRenderer(Object.class, wrapRenderer(getDefaultRenderer(Object.class)));
        // Number and Boolean keep JTable's own renderers, only wrapped.
        setDefaultRenderer(Number.class, wrapRenderer(getDefaultRenderer(Number.class)));
        setDefaultRenderer(Boolean.class, wrapRenderer(getDefaultRenderer(Boolean.class)));

        // create the default editor for Strings & Numbers
        setDefaultEditor(String.class, new StringCellEditor(1));

        // Integer and Double columns get an editor plus a renderer built from that same editor, so
        // displayed and edited values use one format.
        NumberCellEditor editor = new NumberCellEditor();
        setDefaultEditor(Integer.class, editor);
        setDefaultRenderer(Integer.class,
            wrapRenderer(editor.constructCorrespondingRenderer()));

        // Pattern "##0.000####" shows 3 to 7 fraction digits with no grouping. For example, 2.5
        // shows as "2.500", 1.23456789 as "1.2345679" and 12345.5 as "12345.500".
        editor = new NumberCellEditor("##0.000####");
        setDefaultEditor(Double.class, editor);
        setDefaultRenderer(Double.class,
            wrapRenderer(editor.constructCorrespondingRenderer()));

        // create the renderer for JLabels, we never want
        // to edit the value of a JLabel, but we do want
        // to render it.
        setDefaultRenderer(JLabel.class,
            wrapRenderer(new JLabelTableCellRenderer()));

        // record the selected rows so that the selection can be
        // maintained during table data alteration.
        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            // Recording waits until adjusting ends, so a drag records only the final selection.
            public void valueChanged(ListSelectionEvent e)
            {
                // if the event isn't being adjusted by the user...
                if (!e.getValueIsAdjusting())
                {
                    // record the currently selected rows
                    recordSelectedRowObjects();
                }
            }
        });
    }

    /**
     * The listener checks the model on every press, because it stays attached after setModel
     * replaces the model with one that is not add/delete.
     */
    private void initializeAddDelete()
    {
        if (_addDeleteInitialized)
        {
            return;
        }

        addMouseListener(new MouseAdapter()
        {
            /**
             * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
             */
            public void mousePressed(MouseEvent e)
            {
                TableModel model = getModel();
                if (!(model instanceof AddDeleteRowTableModel))
                {
                    return;
                }

                AddDeleteRowTableModel adrModel = (AddDeleteRowTableModel) model;

                int col = columnAtPoint(e.getPoint());
                int row = rowAtPoint(e.getPoint());
                // rowAtPoint and columnAtPoint return -1 for clicks outside the table rows or
                // columns.
                if (col == -1 || row == -1)
                {
                    return;
                }

                // if there is a jlabel in the place that we clicked...
                if (getValueAt(row, col) instanceof JLabel)
                {
                    JLabel label = (JLabel) getValueAt(row, col);

                    if (TableTools.isJLabelADeleteLabel(label))
                    {
                        // select only the row being deleted.
                        clearSelection();
                       // The selection is narrowed to the clicked row first, so the selected-rows
                       // argument passed to deleteRow holds just that row, converted to the model.
                       getSelectionModel().addSelectionInterval(row, row);
                        adrModel.deleteRow(row,
                            TableTools.getSelectedRowsConvertedToModel(GenericTable.this));
                    }
                    else if (TableTools.isJLabelAnAddLabel(label))
                    {
                        adrModel.addRow();
                    }
                }
            }
        });

        _addDeleteInitialized = true;
    }

    /**
     * the rowBus will post <code>List</code>s of <code>RowT</code>s that are
     * currently selected.
     * 
     */
    private void initializeRowBus()
    {
        // Idempotent. The bus and its poster are created only once per table.
        if (_rowBus != null)
            return;

        _rowBus = new EventBus();

        // this is what will serve as the listener for the list selection
        _rowBusPoster = new ListSelectionListener()
        {
            // Posts on every selection event, including adjusting ones. An empty selection posts
            // an empty list.
            public void valueChanged(ListSelectionEvent e)
            {
                // create the "message"
                List list = Lists.newArrayList();

                // get all the selected rows.
                int[] rows = getSelectedRows();

                TableModel model = getModel();

                // if the model supports the GetRow interface,
                // then we will post the rows, otherwise, we're going
                // to post "nulls"
                if (model instanceof GetRowTableModel)
                {
                    for (int i = 0; i < rows.length; i++)
                    {
                        list.add( ( (GetRowTableModel) model).getRow(convertRowIndexToModel(rows[i])));
                    }
                }
                else
                {
                    // Nulls keep the posted list the same size as the selection when rows cannot
                    // be fetched.
                    for (int i = 0; i < rows.length; i++)
                    {
                        list.add(null);
                    }
                }

                _rowBus.post(list);
            }// end valueChanged

        };// end ListSelectionListener

        getSelectionModel().addListSelectionListener(_rowBusPoster);

    }

    /**
     * @see javax.swing.JTable#setSelectionModel(javax.swing.ListSelectionModel)
     */
    public void setSelectionModel(ListSelectionModel newModel)
    {
        // Moves the poster onto the new selection model so the bus keeps posting after
        // replacement. During JTable construction _rowBus is still null, so nothing is moved.
        if (_rowBus != null)
        {
            // remove old
            getSelectionModel().removeListSelectionListener(_rowBusPoster);
            // replace w/ new
            newModel.addListSelectionListener(_rowBusPoster);
        }

        super.setSelectionModel(newModel);
    }

    /**
     * @see javax.swing.JTable#createDefaultColumnModel()
     */
    public TableColumnModel createDefaultColumnModel()
    {
        // The columns are sized from the model as they are created, by position.
        return new DefaultTableColumnModel()
        {
            public void addColumn(TableColumn column)
            {
                TableModel model = getModel();

                // check preferred width
                if (model instanceof PreferredWidthsTableModel)
                {
                    // Before super.addColumn, getColumnCount() equals the index the new column
                    // will get. The third column added queries index 2. A null width keeps the
                    // default.
                    Integer width = ( (PreferredWidthsTableModel) model).getPreferredWidth(getColumnCount());

                    if (width != null)
                        column.setPreferredWidth(width.intValue());
                }

                // check max width
                if (model instanceof MaxWidthsTableModel)
                {
                    // Max and min are applied after the preferred width. TableColumn lowers or
                    // raises the preferred width to fit them, so the limits win over the preferred
                    // width.
                    Integer width = ( (MaxWidthsTableModel) model).getMaxWidth(getColumnCount());
                    if (width != null)
                        column.setMaxWidth(width.intValue());
                }

                if (model instanceof MinWidthsTableModel)
                {
                    Integer width = ( (MinWidthsTableModel) model).getMinWidth(getColumnCount());
                    if (width != null)
                        column.setMinWidth(width.intValue());
                }


                // and the superclass to do its default work.
                super.addColumn(column);

            }// end addColumn

        };// end DefaultTableColumnModel
    }

    /**
     * @see javax.swing.JTable#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(final TableModelEvent e)
    {
        // do not record selections while the table is changing
        _recordSelectionsFlag = false;

        // Selection events fired while JTable rebuilds rows must not overwrite the recorded row
        // objects. Afterwards the recorded objects are reselected at their new positions.
        super.tableChanged(e);

        // once it has been changed, we can let the recording of selections happen
        _recordSelectionsFlag = true;

        // restore those selected objects
        selectRecordedRowObjects();
    }

    /**
     * this method will record the row objects that are currently selected.
     * 
     * 
     */
    private void recordSelectedRowObjects()
    {
        // Records row objects rather than indices, so the selection can follow rows that move when
        // data is added or deleted. Does nothing unless the model is a
        // SelectionMaintainingTableModel.
        if (getModel() instanceof SelectionMaintainingTableModel)
        {
            if (!_recordSelectionsFlag)
                return;

            // convert those to model values
            int[] selectedRows = getSelectedRows();

            if (selectedRows.length == 0)
            {
                // An empty selection clears the record. The next tableChanged then reselects
                // nothing.
                _selectedRowObjects = null;
            }
            else
            {
                _selectedRowObjects = new Object[selectedRows.length];
                for (int i = 0; i < selectedRows.length; i++)
                {
                    // Selected view indices are converted to model indices before fetching, so
                    // sorting does not change which objects are recorded.
                    _selectedRowObjects[i] = ( (SelectionMaintainingTableModel) getModel()).getRow(convertRowIndexToModel(selectedRows[i]));
                }
            }
        }
    }

    /**
     * this method will restore the row selection for the valid objects in
     * the selected row object list
     * 
     */
    private void selectRecordedRowObjects()
    {
        // Each recorded object is looked up again in the current model.
        if (getModel() instanceof SelectionMaintainingTableModel)
        {
            // if there are no selected row objects, no need to go on.
            if (_selectedRowObjects != null && _selectedRowObjects.length > 0)
            {
                // figure out to which view rows the object map
                int[] selectedModelRows = new int[_selectedRowObjects.length];
                // The array holds view indices despite its name. An object no longer found in the
                // model maps to -1.
                for (int i = 0; i < _selectedRowObjects.length; i++)
                {
                    int row = ( (SelectionMaintainingTableModel) getModel()).getRowIndex(_selectedRowObjects[i]);
                    if (row >= 0)
                    {
                        selectedModelRows[i] = convertRowIndexToView(row);
                    }
                    else
                    {
                        selectedModelRows[i] = -1;
                    }
                }

                // select those rows
                TableTools.selectRows(this, selectedModelRows);
            }
        }
    }

    /**
     * @return Returns the rowBus.
     */
    public EventBus getRowBus()
    {
        // Calling this is what starts posting selections. Before the first call, no bus exists.
        initializeRowBus();

        return _rowBus;
    }

    /**
     * @return the selected row converted to the model, or -1 if none is selected.
     */
    public int getSelectedModelRow()
    {
        // -1 is passed through unconverted, since convertRowIndexToModel does not accept it.
        int row = getSelectedRow();
        if (row == -1)
            return -1;

        return convertRowIndexToModel(row);
    }

    public int getSelectedModelColumn()
    {
        int col = getSelectedColumn();
        if (col == -1)
            return -1;

        return convertColumnIndexToModel(col);
    }

    /**
     * Converts the array from getSelectedRows in place. Its length and order follow the view
     * selection.
     */
    public int[] getSelectedModelRows()
    {
        int[] rows = getSelectedRows();
        for (int i = 0; i < rows.length; i++)
        {
            if (rows[i] != -1)
            {
                rows[i] = convertRowIndexToModel(rows[i]);
            }
        }
        return rows;
    }

    public int[] getSelectedModelColumns()
    {
        int[] cols = getSelectedColumns();
        for (int i = 0; i < cols.length; i++)
        {
            if (cols[i] != -1)
            {
                cols[i] = convertColumnIndexToModel(cols[i]);
            }
        }
        return cols;
    }

    /**
     * this method will return a
     * builder.  This default tool bar builder will supply the user
     * with select-all, unselect-all and select-unready-rows buttons, plus
     * a refresh button if the model is a {@link RefreshTableModel}.
     * The builder is also set so that it is not floatable.
     * 
     * 
     * @return the tool bar builder
     */
    public JToolBarBuilder createDefaultToolBarBuilder()
    {
        // Reflects the model at call time. A RefreshTableModel set later gets no refresh button on
        // an already built tool bar.
        JToolBarBuilder builder = new JToolBarBuilder();
        builder.setFloatable(false);
        builder.add(new SelectAllButton(this));
        builder.add(new UnselectAllButton(this));
        builder.add(new SelectUnreadyRowsButton(this));
        // The refresh button, when present, is added after the filler.
        builder.add(JToolBarBuilder.FILLER);

        if (getModel() instanceof RefreshTableModel)
        {
            builder.add(new RefreshButton(this));
        }
        return builder;
    }

    /**
     * @param scrollPanelBorder If you want the scrollpanel surrouning
     * this display to not have a border, you can pass <code>null</code>
     * into this parameter.
     * 
     * @return the panel holding this table and its tool bar
     * @see GenericTable#createDefaultToolBarBuilder()
     */
    public JPanel createDisplayPanel(Border scrollPanelBorder)
    {
        // A null border leaves the scroll pane without a border.
        JScrollPane pane = new JScrollPane(this);
        pane.setBorder(scrollPanelBorder);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // add the scroll pane in the center
        panel.add(pane, BorderLayout.CENTER);

        JToolBarBuilder jtbb = createDefaultToolBarBuilder();
        panel.add(jtbb.build(), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * @param row
     * @return the whole row if applicable.
     */
    public RowT getWholeRow(int row)
    {
        // The index is passed to the model unchanged. Returns null for any model that is not a
        // GetRowTableModel.
        TableModel model = getModel();
        if (model instanceof GetRowTableModel)
        {
            return (RowT) ( (GetRowTableModel) model).getRow(row);
        }
        return null;
    }

    /**
     * @return the selected whole row in correspondence with the selected
     * row in the table. Returns <code>null</code> if there isn't a row
     * selected.
     * 
     */
    public RowT getSelectedWholeRow()
    {
        int row = getSelectedRow();
        if (row == -1)
        {
            return null;
        }
        return getWholeRow(convertRowIndexToModel(row));
    }

    /**
     * @return the whole rows that are currently selected, or
     * <code>null</code> if the model is not a {@link GetRowTableModel}.
     * 
     */
    public List<RowT> getSelectedWholeRows()
    {
        // Returns null, not an empty list, when the model cannot supply rows. Returns an empty
        // list when rows can be supplied but none are selected.
        List<RowT> list = Lists.newArrayList();
        TableModel model = getModel();
        if (model instanceof GetRowTableModel)
        {
            int rows[] = getSelectedRows();
            for (int i = 0; i < rows.length; i++)
            {
                list.add(getWholeRow(convertRowIndexToModel(rows[i])));
            }
        }
        else
        {
            return null;
        }

        return list;
    }

    /**
     * will call {@link RefreshTableModel#refresh()}, if the table's model is
     * is a {@link RefreshTableModel}.
     * 
     * @see RefreshTableModel#refresh()
     */
    public void refresh()
    {
        // Does nothing for models that are not a RefreshTableModel.
        TableModel model = getModel();
        if (model instanceof RefreshTableModel)
        {
            ( (RefreshTableModel) model).refresh();
        }
    }
}
