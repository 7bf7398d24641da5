package ohd.hseb.graphgen.inputseries.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.datasource.XYChartDataSource;
import ohd.hseb.charter.datasource.XYChartDataSourceException;
import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.charter.parameters.SeriesDrawingParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.ChartSeriesGeneratorEngine;
import ohd.hseb.graphgen.core.GraphicsGeneratorException;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPane;
import ohd.hseb.graphgen.gui.ParametersPanelTabbedPaneException;
import ohd.hseb.graphgen.inputseries.TimeSeriesSelectionParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingEditableComboBox;
import ohd.hseb.hefs.utils.gui.colors.GenericListOfColors;
import ohd.hseb.hefs.utils.gui.jtable.ColumnHeaderToolTips;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.tsarrays.TimeSeriesArraysTools;

import org.apache.log4j.Logger;

 public class TimeSeriesSelectionPanel extends ParametersPanelTabbedPane implements ItemListener, ActionListener, TableModelListener, ListSelectionListener, JTableDeleteProcessor
 {
	
	private static final long serialVersionUID=1L;
	private static final Logger LOG=Logger.getLogger(TimeSeriesSelectionPanel.class);
	
	
	private JTable _selectedTimeSeriesTable;
	private JScrollPane _selectedTimeSeriesScrollPane;
	private TimeSeriesSelectedTableModel _selectedTimeSeriesModel;
	private JTable _availableTimeSeriesTable;
	private TableColumnModel _masterAvailableColumnModel;
	
	private TimeSeriesAvailableTableModel _availableTimeSeriesModel;
	private TimeSeriesArrays _allTimeSeriesArrays;
	
	/**
	 * All six boxes start checked.
	 */
	private final JCheckBox _includeLocationBox=HSwingFactory.createJCheckBox("Loc",null,true);
	private final JCheckBox _includeQualifierBox=HSwingFactory.createJCheckBox("Qual",null,true);
	private final JCheckBox _includeParameterBox=HSwingFactory.createJCheckBox("Param",null,true);
	private final JCheckBox _includeEnsmebleBox=HSwingFactory.createJCheckBox("Ens",null,true);
	private final JCheckBox _includeIndexBox=HSwingFactory.createJCheckBox("Mem Index",null,true);
	private final JCheckBox _includeT0Box=HSwingFactory.createJCheckBox("T0",null,true);
	
	private final JButton _newButton=HSwingFactory.createJButton("New Selection", null, this);
	private final JButton _removeButton=HSwingFactory.createJButton("Delete", null, this);
	private final JButton _newFromAvailableSelectionButton=HSwingFactory.createJButton("Selected Available", null, this);
	private final JButton _allAvailableSelectionButton=HSwingFactory.createJButton("All Available", null, this);
	

	
	public TimeSeriesSelectionPanel(GraphGenArgumentsProcessor argumentsProcessor,TimeSeriesArrays initialArrays,ChartSeriesParameters parameters)
	{
		_selectedTimeSeriesTable=null;
		_selectedTimeSeriesScrollPane=null;
		_availableTimeSeriesTable=null;
		_masterAvailableColumnModel=null;
		
		_availableTimeSeriesModel=null;
		_allTimeSeriesArrays=null;
		
		// The managed parameters and the arrays must be set before createDisplay, because both
		// table models are built from them.
		setArgumentsProcessor(argumentsProcessor);
		setManagedParameters(parameters);
		_allTimeSeriesArrays=initialArrays;
		createDisplay();
		// This needs the tables that createDisplay builds.
		initializeColumnWidthsAndHeaderToolTips();
		initializeCheckBoxesAndUpdate();
		// This runs last, so the box states read from the parameters override the all-checked
		// defaults set just above.
		makePanelReflectParameters();
	}

	
	
	
	public ChartSeriesParameters getParameters()
	{
		return (ChartSeriesParameters)getManagedParameters();
	}
	
	public ChartSeriesGeneratorEngine getEngineForParameters()
	{
		return getCentralEngine().getXYChartEngine().getEngineForParameters(getParameters());
	}
	
	private void createDisplay()
	{
		_selectedTimeSeriesModel=new TimeSeriesSelectedTableModel(getArgumentsProcessor(),getParameters().getTSSelectionParameters(),this);
		_selectedTimeSeriesTable=new JTable(_selectedTimeSeriesModel);
		_selectedTimeSeriesTable.setDefaultRenderer(String.class, new TimeSeriesSelectedTableCellRenderer());
		_selectedTimeSeriesTable.getModel().addTableModelListener(this);
		_selectedTimeSeriesTable.getSelectionModel().addListSelectionListener(this);
		_selectedTimeSeriesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_selectedTimeSeriesTable.setFillsViewportHeight(true);
		_selectedTimeSeriesTable.setDefaultRenderer(JLabel.class, new JLabelTableCellRenderer());
		_selectedTimeSeriesTable.addMouseListener(new JTableAddDeleteMouseListener(_selectedTimeSeriesTable,this));
		
		_selectedTimeSeriesScrollPane=new JScrollPane(_selectedTimeSeriesTable);
		_selectedTimeSeriesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		setupSelectedTableComboBoxEditors();
		
		_newButton.setToolTipText(" Add a new empty selection");
		_newFromAvailableSelectionButton.setToolTipText("Select time series based on rows selected in the Time Series Available Table");
		_allAvailableSelectionButton.setToolTipText("Select all time series in the Time Series Available Table");
	
		JPanel topButtonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
		topButtonPanel.add(_newButton);
		topButtonPanel.add(_newFromAvailableSelectionButton);
		topButtonPanel.add(_allAvailableSelectionButton);
		
		_availableTimeSeriesModel=new TimeSeriesAvailableTableModel(getArgumentsProcessor(),getParameters(),_allTimeSeriesArrays,true,false,false,false, false,false);
		_availableTimeSeriesTable=new JTable(_availableTimeSeriesModel);
		_availableTimeSeriesTable.getModel().addTableModelListener(this);
		_availableTimeSeriesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_availableTimeSeriesTable.setFillsViewportHeight(true);
		_masterAvailableColumnModel=_availableTimeSeriesTable.getColumnModel();
		JScrollPane bottomPane=new JScrollPane(_availableTimeSeriesTable);
		bottomPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		bottomPane.setBackground(_availableTimeSeriesTable.getBackground());
		// The viewport takes the table's background, so the area below the last row, filled via
		// setFillsViewportHeight, matches the rows.
		bottomPane.getViewport().setBackground(_availableTimeSeriesTable.getBackground());
		
		JPanel checkBoxPanel=new JPanel();
		checkBoxPanel.add(_includeLocationBox);
		checkBoxPanel.add(_includeQualifierBox);
		checkBoxPanel.add(_includeParameterBox);
		checkBoxPanel.add(_includeEnsmebleBox);
		checkBoxPanel.add(_includeIndexBox);
		checkBoxPanel.add(_includeT0Box);
		
		JPanel topPanel=new JPanel(new BorderLayout());
		topPanel.add(topButtonPanel,BorderLayout.SOUTH);
		topPanel.add(_selectedTimeSeriesScrollPane,BorderLayout.CENTER);
		topPanel.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Time Series Selections", null));
		
		JPanel bottomPanel=new JPanel(new BorderLayout());
		bottomPanel.add(checkBoxPanel,BorderLayout.NORTH);
		bottomPanel.add(bottomPane,BorderLayout.CENTER);
		bottomPanel.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Time Series Available", null));
		
		JSplitPane splitPane=HSwingFactory.createJSPlitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel, true);
		splitPane.setDividerSize(5);
		// A resize weight of 0 gives all extra height to the available table; the selections area
		// keeps its 150-pixel divider position.
		splitPane.setResizeWeight(0.0);
		setLayout(new GridLayout(1,1));
		add(splitPane);
		
		splitPane.setDividerLocation(150);
		addTableAndCheckBoxListeners();
	}
	
	/**
	 * Only the checkbox item listeners are detached here. The table model and list selection
	 * listeners stay attached.
	 */
	private void removeTableAndCheckBoxListeners()
	{
		_includeLocationBox.removeItemListener(this);
		_includeQualifierBox.removeItemListener(this);
		_includeParameterBox.removeItemListener(this);
		_includeEnsmebleBox.removeItemListener(this);
		_includeIndexBox.removeItemListener(this);
		_includeT0Box.removeItemListener(this);
	}
	
	private void addTableAndCheckBoxListeners()
	{
		_includeLocationBox.addItemListener(this);
		_includeQualifierBox.addItemListener(this);
		_includeParameterBox.addItemListener(this);
		_includeEnsmebleBox.addItemListener(this);
		_includeIndexBox.addItemListener(this);
		_includeT0Box.addItemListener(this);
	}
	
	private void setupSelectedTableComboBoxEditors()
	{
		JComboBox comboBoxEditor=new ArgumentInsertingEditableComboBox(getArgumentsProcessor());
		comboBoxEditor.setEditable(true);
		comboBoxEditor.addItem(TimeSeriesSelectedTableModel.SET_TO_DEFAULT_VALUE);
		comboBoxEditor.addItem(TimeSeriesSelectedTableModel.SET_TO_ANY);
		comboBoxEditor.addItem(TimeSeriesSelectedTableModel.SET_TO_NONE);
		
		// Columns 3, 5 and 6 share one editable combo box offering default, any or none. The
		// column indices must match the selected table model's layout, which the header tips below
		// name: 3 location, 5 parameter, 6 ensemble.
		_selectedTimeSeriesTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(comboBoxEditor));
		_selectedTimeSeriesTable.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(comboBoxEditor));
		_selectedTimeSeriesTable.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(comboBoxEditor));
		
		comboBoxEditor=new ArgumentInsertingEditableComboBox(getArgumentsProcessor());
		comboBoxEditor.addItem(TimeSeriesSelectedTableModel.SET_TO_DEFAULT_VALUE);
		comboBoxEditor.addItem(TimeSeriesSelectedTableModel.SET_TO_ANY);
		comboBoxEditor.addItem(TimeSeriesSelectedTableModel.SET_TO_FIXED);
		comboBoxEditor.addItem(TimeSeriesSelectedTableModel.SET_TO_RELATIVE);
		
		// The system time column, 8, gets its own list: default, any, fixed or relative.
		_selectedTimeSeriesTable.getColumnModel().getColumn(8).setCellEditor(new DefaultCellEditor(comboBoxEditor));
	}
	
	private void initializeColumnWidthsAndHeaderToolTips()
	{
		//Available Time Series Table
		ColumnHeaderToolTips tips=new ColumnHeaderToolTips();
		tips.setToolTip(_availableTimeSeriesTable.getColumnModel().getColumn(1), "location id");
		tips.setToolTip(_availableTimeSeriesTable.getColumnModel().getColumn(2), "qualifier ids");
		tips.setToolTip(_availableTimeSeriesTable.getColumnModel().getColumn(3), "parameter id");
		tips.setToolTip(_availableTimeSeriesTable.getColumnModel().getColumn(4), "ensemble id");
		tips.setToolTip(_availableTimeSeriesTable.getColumnModel().getColumn(5), "ensemble member index");
		tips.setToolTip(_availableTimeSeriesTable.getColumnModel().getColumn(6), "System time associated with time series");
		_availableTimeSeriesTable.getTableHeader().addMouseMotionListener(tips);
		
		//Selected Time Series Table
		tips=new ColumnHeaderToolTips();
		tips.setToolTip(_selectedTimeSeriesTable.getColumnModel().getColumn(2), "order index");
		tips.setToolTip(_selectedTimeSeriesTable.getColumnModel().getColumn(3), "location id");
		tips.setToolTip(_selectedTimeSeriesTable.getColumnModel().getColumn(4), "qualifier ids");
		tips.setToolTip(_selectedTimeSeriesTable.getColumnModel().getColumn(5), "parameter id");
		tips.setToolTip(_selectedTimeSeriesTable.getColumnModel().getColumn(6), "ensemble id");
		tips.setToolTip(_selectedTimeSeriesTable.getColumnModel().getColumn(7), "ensemble member index");
		tips.setToolTip(_selectedTimeSeriesTable.getColumnModel().getColumn(8), "System time associated with time series");
		_selectedTimeSeriesTable.getTableHeader().addMouseMotionListener(tips);

		// Preferred widths only hold because auto-resize is off. A table wider than its viewport
		// scrolls horizontally instead.
		_availableTimeSeriesTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		_availableTimeSeriesTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		_availableTimeSeriesTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		_availableTimeSeriesTable.getColumnModel().getColumn(3).setPreferredWidth(60);
		_availableTimeSeriesTable.getColumnModel().getColumn(4).setPreferredWidth(100);
		_availableTimeSeriesTable.getColumnModel().getColumn(5).setPreferredWidth(50);
		_availableTimeSeriesTable.getColumnModel().getColumn(6).setPreferredWidth(200);
		
		// Columns 0 to 2 of the selected table get fixed widths: the delete button, the status
		// column and the order index.
		TableTools.setColumnFixedWidth(_selectedTimeSeriesTable.getColumnModel().getColumn(0), TableTools.getDeleteButtonFixedWidth());
		TableTools.setColumnFixedWidth(_selectedTimeSeriesTable.getColumnModel().getColumn(1), TableTools.getStatusColumnFixedWidth());
		
		TableTools.setColumnFixedWidth(_selectedTimeSeriesTable.getColumnModel().getColumn(2), TableTools.getIndexColumnFixedWidth());
		_selectedTimeSeriesTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		_selectedTimeSeriesTable.getColumnModel().getColumn(4).setPreferredWidth(100);
		_selectedTimeSeriesTable.getColumnModel().getColumn(5).setPreferredWidth(60);
		_selectedTimeSeriesTable.getColumnModel().getColumn(6).setPreferredWidth(100);
		_selectedTimeSeriesTable.getColumnModel().getColumn(7).setPreferredWidth(50);
		_selectedTimeSeriesTable.getColumnModel().getColumn(8).setPreferredWidth(200);
		
		_selectedTimeSeriesTable.setRowHeight(20);
	}
	
	private void initializeCheckBoxesAndUpdate()
	{
		removeTableAndCheckBoxListeners();
		_includeLocationBox.setSelected(true);
		_includeQualifierBox.setSelected(true);
		_includeParameterBox.setSelected(true);
		_includeEnsmebleBox.setSelected(true);
		_includeIndexBox.setSelected(true);
		_includeT0Box.setSelected(true);
		updateAvailableTimeSeriesTableModel();
		addTableAndCheckBoxListeners();
	}
	
	
	
	private void updateAvailableTimeSeriesTableModel()
	{
		// A fresh column model is built from the same TableColumn objects held by the master
		// model. The widths set in initializeColumnWidthsAndHeaderToolTips therefore survive every
		// rebuild, and the columns keep their master order whatever boxes are toggled.
		DefaultTableColumnModel newModel=new DefaultTableColumnModel();
		newModel.addColumn(_masterAvailableColumnModel.getColumn(0));
		if(_includeLocationBox.isSelected())
		{
			newModel.addColumn(_masterAvailableColumnModel.getColumn(1));
		}
		if(_includeQualifierBox.isSelected())
		{
			newModel.addColumn(_masterAvailableColumnModel.getColumn(2));
		}
		if(_includeParameterBox.isSelected())
		{
			newModel.addColumn(_masterAvailableColumnModel.getColumn(3));
		}
		if(_includeEnsmebleBox.isSelected())
		{
			newModel.addColumn(_masterAvailableColumnModel.getColumn(4));
		}
		if(_includeIndexBox.isSelected())
		{
			newModel.addColumn(_masterAvailableColumnModel.getColumn(5));
		}
		if(_includeT0Box.isSelected())
		{
			newModel.addColumn(_masterAvailableColumnModel.getColumn(6));
		}
		
		// Column 0 is always kept. Master column 7 is added only when all six boxes are unchecked,
		// and in that case it is the only column besides 0.
		if((!_includeLocationBox.isSelected())&&(!_includeQualifierBox.isSelected())&&(!_includeParameterBox.isSelected())&&(!_includeEnsmebleBox.isSelected())&&(!_includeIndexBox.isSelected())&&(!_includeT0Box.isSelected()))
		{
			newModel.addColumn(_masterAvailableColumnModel.getColumn(7));
		}
		_availableTimeSeriesTable.setColumnModel(newModel);
		
		// The model's include flags and contents are rebuilt after the column model is swapped, so
		// the rows always match the boxes read here.
		_availableTimeSeriesModel.setIncludeFlags(_includeLocationBox.isSelected(), _includeQualifierBox.isSelected(), _includeParameterBox.isSelected(), _includeEnsmebleBox.isSelected(), _includeIndexBox.isSelected(),_includeT0Box.isSelected());
		_availableTimeSeriesModel.buildTableContents();
	}
	
	
	public void setAllTimeSeriesArrays(TimeSeriesArrays allArrays)
	{
		_allTimeSeriesArrays=allArrays;
		_availableTimeSeriesModel.setTimeSeriesArrays(allArrays);
		updateAvailableTimeSeriesTableModel();
	}
	
	private TimeSeriesArraysXYChartDataSource buildDataSourceToDisplaySelectedTimeSeries(boolean doAll) throws XYChartDataSourceException
	{
		int[] selectedRows=_selectedTimeSeriesTable.getSelectedRows();
		
		// When the XY engine is missing, the chart is prepared once and checked again. A second
		// null makes the lookup fail instead of looping.
		if(getCentralEngine().getXYChartEngine()==null)
		{
			LOG.error("XYChartEngine is null within central graphics engine, and that is not expected within the selected time series panel.");
			try
			{
				getCentralEngine().prepareChart();
			}
			catch(GraphicsGeneratorException e)
			{
				throw new XYChartDataSourceException(e.getMessage());
			}
			if(getCentralEngine().getXYChartEngine()==null)
			{
				throw new XYChartDataSourceException("Problem occurred while attempting to select time series.");
			}
		}
		
		XYChartDataSource source=getCentralEngine().getXYChartEngine().getParametersToDataSourceMap().get(getParameters());
		ChartSeriesGeneratorEngine engine=(ChartSeriesGeneratorEngine) getCentralEngine().getXYChartEngine().getDataSourceToEngineMap().get(source);
		TimeSeriesArrays displayedTS=new TimeSeriesArrays(DefaultTimeSeriesHeader.class,1);
		
		// If no engine is mapped to these parameters, nothing is added, and the empty-result
		// branch below is taken.
		if(engine!=null)
		{
			for(int i=0;i<selectedRows.length;i++)
			{
				TimeSeriesArrays selectedTS=engine.getSelectedTimeSeries( (TimeSeriesSelectionParameters) getParameters().getTSSelectionParameters().get(selectedRows[i]));
				if(selectedTS!=null)
				{
					displayedTS.addAll(selectedTS);
				}
			}
		}
		
		// An empty result still returns a data source, holding empty arrays.
		// constructCurrentStatusPanel turns that case into a "no time series match" error.
		if(displayedTS.size()==0)
		{
			return new TimeSeriesArraysXYChartDataSource(null, 0, new TimeSeriesArrays(DefaultTimeSeriesHeader.class,1));
		}
		
		DataSourceDrawingParameters defaultDrawingParms=new DataSourceDrawingParameters(0);
		defaultDrawingParms.setPlotterName("LineAndScatter");
		defaultDrawingParms.setSubPlotIndex(0);
		defaultDrawingParms.setYAxisIndex(0);
		
		List<Integer> indicesAlreadyWithSeriesName=new ArrayList<Integer>();
		
		for(int i=0;i<displayedTS.size();i++)
		{
			SeriesDrawingParameters seriesParameters=new SeriesDrawingParameters(i);
			seriesParameters.setupDefaultParameters();
			
			int selectionIndex=_selectedTimeSeriesModel.findIndexOfParametersThatIncludesTimeSeries(displayedTS.get(i));
			
			// Only the first series matched by each selection row gets a legend entry; later
			// series from that row are drawn with a blank, hidden name. The colour comes from the
			// selection index, so all series of one row share a colour. For example, if selected
			// row 0 matches three series and row 2 matches one, the legend shows "Row 0" and "Row
			// 2", with three lines in the colour for index 0.
			if(indicesAlreadyWithSeriesName.indexOf(selectionIndex)<0)
			{
				seriesParameters.setNameInLegend("Row "+selectionIndex);
				seriesParameters.setShowInLegend(true);
				indicesAlreadyWithSeriesName.add(selectionIndex);
			}
			else
			{
				seriesParameters.setNameInLegend("");
				seriesParameters.setShowInLegend(false);
			}
			
			seriesParameters.setLineColor(GenericListOfColors.getColorForIndex(selectionIndex));
			
			defaultDrawingParms.addSeriesDrawingParameters(seriesParameters);
		}
		
		
		TimeSeriesArraysXYChartDataSource displayedSource=new TimeSeriesArraysXYChartDataSource(null, 0, displayedTS,defaultDrawingParms);
		displayedSource.getDefaultFullySpecifiedDataSourceDrawingParameters().setDefaultRangeAxisTitle(TimeSeriesArraysTools.buildDefaultLabelFromTimeSeriesArrays(displayedTS));
		displayedSource.getDefaultFullySpecifiedDataSourceDrawingParameters().setDefaultDomainAxisTitle("Time");
		return displayedSource;
	}
	
	private void redrawTables()
	{
		// Toggling visibility forces a repaint. The selection list is edited directly rather than
		// through the table model, so no model event redraws the table.
		_selectedTimeSeriesTable.setVisible(false);
		_selectedTimeSeriesTable.setVisible(true);
		
		_availableTimeSeriesTable.setVisible(false);
		_availableTimeSeriesTable.setVisible(true);
	}
	
	private void updateCheckboxesToMatchParameters()
	{
		// Item listeners are detached while the boxes are set in code. Otherwise each setSelected
		// would rebuild the available table on its own.
		removeTableAndCheckBoxListeners();
		_includeEnsmebleBox.setSelected(true);
		_includeIndexBox.setSelected(true);
		_includeLocationBox.setSelected(true);
		_includeParameterBox.setSelected(true);
		_includeQualifierBox.setSelected(true);
		_includeT0Box.setSelected(true);
	
		// Each selection overwrites all six boxes, so the last selection in the list decides their
		// state. With an empty list, all six stay checked.
		for(int i=0;i<getParameters().getTSSelectionParameters().size();i++)
		{
			TimeSeriesSelectionParameters parms=(TimeSeriesSelectionParameters) getParameters().getTSSelectionParameters().get(i);
			_includeEnsmebleBox.setSelected(parms.getCheckEnsembleId());
			_includeLocationBox.setSelected(parms.getCheckLocationId());
			_includeIndexBox.setSelected(parms.getCheckMemberIndices());
			_includeParameterBox.setSelected(parms.getCheckParameterId());
			_includeQualifierBox.setSelected(parms.getCheckQualifierIds());
			_includeT0Box.setSelected(parms.getCheckTO());
		}
		addTableAndCheckBoxListeners();
		updateAvailableTimeSeriesTableModel();
	}
	
	private void uncheckAllCheckboxes()
	{
		removeTableAndCheckBoxListeners();
		_includeEnsmebleBox.setSelected(false);
		_includeIndexBox.setSelected(false);
		_includeLocationBox.setSelected(false);
		_includeParameterBox.setSelected(false);
		_includeQualifierBox.setSelected(false);
		_includeT0Box.setSelected(false);
		addTableAndCheckBoxListeners();
		updateAvailableTimeSeriesTableModel();
	}
	
	private void addNewSelectedTimeSeriesFromAvailableSelection()
	{
		// The returned values are row indices in the selected table. They are selected so that the
		// status panel displays them. Undo and the engine update happen only when at least one row
		// was affected.
		List affectedRows=this._availableTimeSeriesModel.addParametersForRowsIfNecessary(this._availableTimeSeriesTable.getSelectedRows());
		if(affectedRows.size()>0)
		{
			addToUndoStack();
			_selectedTimeSeriesTable.clearSelection();
			for(int i=0;i<affectedRows.size();i++)
			{
				_selectedTimeSeriesTable.getSelectionModel().addSelectionInterval( ( (Integer) affectedRows.get(i)).intValue(),((Integer) affectedRows.get(i)).intValue());
			}
			redrawTables();
			fireUpdateCentralEngine(false);
			fireUpdateCurrentStatusPanel();
		}
	}

	@Override
	public void processDeleteAction(Object source, int displayRowIndex)
	{
		int[] indices=_selectedTimeSeriesTable.getSelectedRows();
		
		if(indices.length==0)
		{
			return;
		}
		
		// Rows are removed from the highest index down, because each removal shifts every later
		// row up by one. JTable returns selected rows in ascending order. For selected rows {1,3},
		// removing 1 first would move the old row 3 to index 2, and the second removal would then
		// hit the wrong entry.
		for(int i=indices.length-1;i>=0;i--)
		{
			getParameters().getTSSelectionParameters().remove(indices[i]);
		}
		addToUndoStack();
		_selectedTimeSeriesTable.clearSelection();
		redrawTables();
		fireUpdateCentralEngine(false);
		fireUpdateCurrentStatusPanel();
	}
	
	//ActionListener Interface Methods
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource()==_newButton)
		{
			// A new empty selection takes its check flags from the current state of the six boxes.
			TimeSeriesSelectionParameters newParameters=new TimeSeriesSelectionParameters();
			newParameters.setCheckEnsembleId(_includeEnsmebleBox.isSelected());
			newParameters.setCheckLocationId(_includeLocationBox.isSelected());
			newParameters.setCheckParameterId(_includeParameterBox.isSelected());
			newParameters.setCheckMemberIndices(_includeIndexBox.isSelected());
			newParameters.setCheckQualifierIds(_includeQualifierBox.isSelected());
			newParameters.setCheckT0(_includeT0Box.isSelected());
			
			getParameters().getTSSelectionParameters().add(newParameters);
			addToUndoStack();
			TableTools.selectAndScrollToLastRow(_selectedTimeSeriesTable);
			redrawTables();
			fireUpdateCentralEngine(false);
			fireUpdateCurrentStatusPanel();
		}
		else if(event.getSource()==_removeButton)
		{
			
			int[] indices=_selectedTimeSeriesTable.getSelectedRows();
			
			if(indices.length==0)
			{
				return;
			}
			
			// Removal runs from the highest index down for the same reason as in
			// processDeleteAction: removing a lower index first would shift the higher ones.
			for(int i=indices.length-1;i>=0;i--)
			{
				getParameters().getTSSelectionParameters().remove(indices[i]);
			}
			addToUndoStack();
			_selectedTimeSeriesTable.clearSelection();
			redrawTables();
			fireUpdateCentralEngine(false);
			fireUpdateCurrentStatusPanel();
		}
		
		else if(event.getSource()==_newFromAvailableSelectionButton)
		{
			
						addNewSelectedTimeSeriesFromAvailableSelection();
		}
		
		else if(event.getSource()==_allAvailableSelectionButton)
		{
			// Unchecking the boxes rebuilds the available table first, so selectAll covers the
			// rows of the rebuilt contents.
			uncheckAllCheckboxes();
			_availableTimeSeriesTable.selectAll();
			addNewSelectedTimeSeriesFromAvailableSelection();
		}
		
		
	}
	
	//ItemListener Interface Methods
	public void itemStateChanged(ItemEvent event)
	{
		if((event.getSource()==_includeLocationBox)||(event.getSource()==_includeQualifierBox)||(event.getSource()==_includeParameterBox)||(event.getSource()==_includeEnsmebleBox)||(event.getSource()==_includeIndexBox)||(event.getSource()==_includeT0Box))
		{
			//checkbox changed, so update table
			updateAvailableTimeSeriesTableModel();
		}
	}
	
	//ListSelectionListener Interface Methods
	public void valueChanged(ListSelectionEvent event)
	{
		// Adjusting events are ignored, so a drag selection updates the engine and status panel
		// once, when it ends.
		if(event.getValueIsAdjusting()==false)
		{
			fireUpdateCentralEngine(false);
			fireUpdateCurrentStatusPanel();
			
			_availableTimeSeriesTable.setVisible(false);
			_availableTimeSeriesTable.setVisible(true);
		}
	}
	
	//TableModelListener Interface Methods
	public void tableChanged(TableModelEvent event)
	{
		// An edit in column 0 of the available table adds selections from the available table's
		// selected rows, the same as the Selected Available button.
		if((event.getSource()==_availableTimeSeriesModel)&&(event.getColumn()==0))
		{
			addNewSelectedTimeSeriesFromAvailableSelection();
		}
		else if(event.getSource()==_selectedTimeSeriesModel)
		{
			fireUpdateCentralEngine(false);
			fireUpdateCurrentStatusPanel();
			_availableTimeSeriesTable.setVisible(false);
			_availableTimeSeriesTable.setVisible(true);
			addToUndoStack();
		}
	}
	
	


	public Boolean getStatusOfManagedPlugIns()
	{
		// An empty selection list counts as a failed status.
		if(this.getParameters().getTSSelectionParameters().size()==0)
		{
			return false;
		}
		else
		{
			return  checkListOfParametersForAnyFalseStatus(getParameters().getTSSelectionParameters());
		}
	}




	public String getCalculateTimeSeriesButtonName()
	{
		return null;
	}




	public void reactToEntry()
	{
		// Null or empty input is replaced by an empty arrays object, so the available model never
		// receives null.
		if((getCentralEngine().getInputHandler().getAllInputTimeSeries()==null)||(getCentralEngine().getInputHandler().getAllInputTimeSeries().size()==0))
		{
			setAllTimeSeriesArrays(new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1));
		}
		else
		{
			setAllTimeSeriesArrays(getCentralEngine().getInputHandler().getAllInputTimeSeries());
		}
		
	}




	public void reactToLeaving() {}




	public JPanel constructCurrentStatusPanel(boolean showTable) throws ParametersPanelTabbedPaneException
	{
		// At least one row of the selected table must be selected, or no status panel is built.
		if(		this._selectedTimeSeriesTable.getSelectedRow()<0)
		{
			throw new ParametersPanelTabbedPaneException("No rows of the selected time series table are selected.");
		}
		
		try
		{
			TimeSeriesArraysXYChartDataSource source=buildDataSourceToDisplaySelectedTimeSeries(false);
			if(source.getTimeSeries().size()==0)
			{
				throw new ParametersPanelTabbedPaneException("No time series match selection parameters.");
			}
			ChartEngine engine=ChartToolsAndConstants.buildChartEngineFromXYChartDataSource(source);
			engine.getChartParameters().getPlotTitle().setText("Selected Time Series");
			
			// The built chart engine is kept on the pane as well as returned inside the panel.
			this.setChartEngine(engine);
	
			return ChartToolsAndConstants.buildChartPanelFromChartEngine(engine,showTable);
		}
		catch(XYChartDataSourceException  e)
		{
			LOG.error("Unable to build selected time series current status panel: "+e.getMessage());
			throw new ParametersPanelTabbedPaneException("Unable to build current status panel:\n"+e.getMessage());
		}
	}




	public Object getPaneStatus()
	{
		// The order here must match the casts in resetPaneStatus.
		Object[] items=new Object[3];
		List<Boolean> checkBoxStatus=new ArrayList<Boolean>();
		checkBoxStatus.add(_includeLocationBox.isSelected());
		checkBoxStatus.add(_includeQualifierBox.isSelected());
		checkBoxStatus.add(_includeParameterBox.isSelected());
		checkBoxStatus.add(_includeEnsmebleBox.isSelected());
		checkBoxStatus.add(_includeIndexBox.isSelected());
		checkBoxStatus.add(_includeT0Box.isSelected());
		items[0]=checkBoxStatus;
		items[1]=_selectedTimeSeriesTable.getSelectedRows();
		items[2]=_selectedTimeSeriesScrollPane.getViewport().getViewPosition();
		return items;
	}



	public void resetPaneStatus(GraphicsGeneratorProductParameters baseParameters,Object paneStatusInformation)
	{
		// The status object must have the layout built by getPaneStatus: [0] six flags in the
		// order Loc, Qual, Param, Ens, Mem Index, T0; [1] the selected row indices; [2] the
		// viewport position.
		Object[] statusObjects=(Object[]) paneStatusInformation;
		List<Boolean> checkBoxStatus=(List<Boolean>) statusObjects[0];
		int[] selectedRows=(int[]) statusObjects[1];
		Point viewPosition=(Point)statusObjects[2];
		// This resets the boxes and reattaches the listeners. They are detached again on the next
		// line so that restoring the six flags rebuilds the table only once, on the explicit
		// update call.
		initializeCheckBoxesAndUpdate();
		removeTableAndCheckBoxListeners();
		_includeLocationBox.setSelected(checkBoxStatus.get(0));
		_includeQualifierBox.setSelected(checkBoxStatus.get(1));
		_includeParameterBox.setSelected(checkBoxStatus.get(2));
		_includeEnsmebleBox.setSelected(checkBoxStatus.get(3));
		_includeIndexBox.setSelected(checkBoxStatus.get(4));
		_includeT0Box.setSelected(checkBoxStatus.get(5));
		updateAvailableTimeSeriesTableModel();
		_selectedTimeSeriesTable.clearSelection();
		for(int i=0;i<selectedRows.length;i++)
		{
			// Saved rows at or beyond the current number of selections are skipped, since
			// selections may have been deleted after the status was taken. Each added interval
			// still fires valueChanged, because the list selection listener stays attached.
			if(selectedRows[i]<this.getParameters().getTSSelectionParameters().size())
			{
				_selectedTimeSeriesTable.getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
			}
		}
		redrawTables();
		_selectedTimeSeriesScrollPane.getViewport().setViewPosition(viewPosition);
		
		addTableAndCheckBoxListeners();
	}




	public void makePanelReflectParameters()
	{
		updateCheckboxesToMatchParameters();
		redrawTables();
	}




	public int getHorizontalScrollBarPolicyForCentralPane()
	{
		return JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
	}




	public int getVerticalScrollBarPolicyForCentralPane()
	{
		return JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
	}


	
	public static void main(String[] args)
	{
	}
	
	
}
