package ohd.hseb.hefs.utils.gui.jtable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A panel showing a table model in a scroll pane, with the model's first column as a fixed row header: it stays in
 * place when the other columns scroll sideways. The row header and the main table share the model and the row
 * selection.
 */
public class JTableWithRowHeaderPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JTable _mainTable;

	private final JTable _rowHeaderTable;

	private final JScrollPane _tableScrollPane;

	/**
	 * @param model The model; its column 0 becomes the row header, the other columns the main table.
	 * @param rowHeaderBackground Background of the row header.
	 * @param rowHeaderWidth Width of the row header in pixels.
	 */
	public JTableWithRowHeaderPanel(TableModel model, Color rowHeaderBackground, int rowHeaderWidth)
	{
		super(new BorderLayout());

		_mainTable = new JTable(model);
		_mainTable.setAutoCreateColumnsFromModel(false);
		_mainTable.removeColumn(_mainTable.getColumnModel().getColumn(0));

		_rowHeaderTable = new JTable(model);
		_rowHeaderTable.setAutoCreateColumnsFromModel(false);
		while (_rowHeaderTable.getColumnCount() > 1)
		{
			_rowHeaderTable.removeColumn(_rowHeaderTable.getColumnModel().getColumn(1));
		}
		TableColumn headerColumn = _rowHeaderTable.getColumnModel().getColumn(0);
		headerColumn.setPreferredWidth(rowHeaderWidth);
		_rowHeaderTable.setSelectionModel(_mainTable.getSelectionModel());
		_rowHeaderTable.setBackground(rowHeaderBackground);
		_rowHeaderTable.setFocusable(false);
		_rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(rowHeaderWidth, 0));

		_tableScrollPane = new JScrollPane(_mainTable);
		JViewport rowHeaderViewport = new JViewport();
		rowHeaderViewport.setView(_rowHeaderTable);
		rowHeaderViewport.setPreferredSize(_rowHeaderTable.getPreferredScrollableViewportSize());
		_tableScrollPane.setRowHeader(rowHeaderViewport);
		_tableScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, _rowHeaderTable.getTableHeader());

		add(_tableScrollPane, BorderLayout.CENTER);
	}

	/**
	 * @return The table showing all model columns but the first.
	 */
	public JTable getMainTable()
	{
		return _mainTable;
	}

	/**
	 * @return The table showing the first model column.
	 */
	public JTable getRowHeaderTable()
	{
		return _rowHeaderTable;
	}

	/**
	 * @return The scroll pane holding the main table, with the row header table as its row header.
	 */
	public JScrollPane getTableScrollPane()
	{
		return _tableScrollPane;
	}
}
