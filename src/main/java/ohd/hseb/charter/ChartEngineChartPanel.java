/*
 * Shows a chart with a button under it that toggles a data table listing the engine's data sources
 * point by point. The center holds either the chart panel alone or a vertical split pane with the
 * chart above the table. Each time the table is shown, a new table model is built, so its rows
 * match the engine's data sources at that moment. _tableShowing and _splitPane record which layout
 * is current.
 */
package ohd.hseb.charter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Displays a chart built by a chart engine and, at the press of a button, a table of the data of
 * the engine's data sources below it.
 */
public class ChartEngineChartPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final ChartEngine _engine;

	private final ChartPanel _chartPanel;

	private final JButton _tableButton = new JButton();

	/**
	 * Null whenever the table is hidden.
	 */
	private JSplitPane _splitPane = null;

	private boolean _tableShowing;

	public ChartEngineChartPanel(JFreeChart chart, ChartEngine engine, boolean showTable)
	{
		super(new BorderLayout());
		_engine = engine;
		_chartPanel = new ChartPanel(chart);
		_tableButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setTableShowing(!_tableShowing);
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(_tableButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// Builds the first layout and sets the button text, so the button is never shown without a
		// label.
		setTableShowing(showTable);
	}

	public boolean isTableShowing()
	{
		return _tableShowing;
	}

	/**
	 * Shows or hides the data table.
	 */
	public void setTableShowing(boolean showTable)
	{
		_tableShowing = showTable;
		// A Swing component has only one parent, so the split pane and the chart panel are removed
		// before the chart panel is placed again.
		if (_splitPane != null)
		{
			remove(_splitPane);
			_splitPane = null;
		}
		remove(_chartPanel);
		if (showTable)
		{
			// A new model rescans the data sources, so rows added since the last showing appear.
			JScrollPane tablePane = new JScrollPane(new JTable(new DataTableModel()));
			_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _chartPanel, tablePane);
			// The chart takes 70% of any extra height and the table 30%.
			_splitPane.setResizeWeight(0.7);
			add(_splitPane, BorderLayout.CENTER);
			_tableButton.setText("Hide Table");
		}
		else
		{
			add(_chartPanel, BorderLayout.CENTER);
			_tableButton.setText("Show Table");
		}
		revalidate();
		repaint();
	}

	/**
	 * One row per data point: data source, series, x and y.
	 */
	private class DataTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private final String[] _columnNames = {"Data Source", "Series", "X", "Y"};

		/** Per row: data source index, series index, item index. */
		private final List<int[]> _rows = new ArrayList<int[]>();

		/** Dates are shown in the time zone of the chart. */
		private final SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

		private DataTableModel()
		{
			if (_engine == null)
			{
				// With no engine the table has no rows, so getValueAt, which uses the engine, is
				// never called.
				return;
			}
			_dateFormat.setTimeZone(_engine.getChartParameters().getGeneralParameters().getTimeZone());
			for (int source = 0; source < _engine.getDataSources().size(); source++)
			{
				XYChartDataSource dataSource = _engine.getDataSources().get(source);
				for (int series = 0; series < dataSource.getNumberOfSeries(); series++)
				{
					// One row per item: a source with two series of 3 and 4 items adds 7 rows,
					// from {source, 0, 0} to {source, 1, 3}.
					for (int item = 0; item < dataSource.getXYDataSet().getItemCount(series); item++)
					{
						_rows.add(new int[]{source, series, item});
					}
				}
			}
		}

		@Override
		public int getRowCount()
		{
			return _rows.size();
		}

		@Override
		public int getColumnCount()
		{
			return _columnNames.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return _columnNames[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			int[] row = _rows.get(rowIndex);
			XYChartDataSource source = _engine.getDataSources().get(row[0]);
			switch (columnIndex)
			{
				case 0:
					return row[0];
				case 1:
					DataSourceDrawingParameters parms = _engine.getChartParameters().getDataSourceParameters(row[0]);
					// The legend name is used when it is set and not empty; otherwise "Series n"
					// is shown, for example "Series 1".
					SeriesDrawingParameters seriesParms = (parms == null) ? null
						: parms.getSeriesDrawingParametersForSeriesIndex(row[1]);
					if (seriesParms != null && seriesParms.getArgumentReplacedNameInLegend().length() > 0)
					{
						return seriesParms.getArgumentReplacedNameInLegend();
					}
					return "Series " + row[1];
				case 2:
					// The boolean selects x (true) or y (false); dates are formatted in the
					// chart's time zone, and other values are shown as they are.
					Object x = source.getSeriesValue(row[1], row[2], true);
					return (x instanceof Date) ? _dateFormat.format((Date) x) : x;
				default:
					return source.getSeriesValue(row[1], row[2], false);
			}
		}
	}
}
