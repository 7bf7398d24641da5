package ohd.hseb.graphgen.settings.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ohd.hseb.graphgen.GraphGenSettingsController;
import ohd.hseb.graphgen.GraphGenSettingsControllerListener;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.SegmentSettings;
import ohd.hseb.graphgen.utils.piservice.SegmentSettingsList;
import ohd.hseb.hefs.utils.gui.jtable.JLabelTableCellRenderer;
import ohd.hseb.hefs.utils.gui.jtable.JTableAddDeleteMouseListener;
import ohd.hseb.hefs.utils.gui.jtable.JTableDeleteProcessor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;

/**
 * Edits the GraphGen settings of every segment: on the left the list of segments that have
 * settings ('all segments' first; others can be added, renamed in place and deleted), on the right
 * the {@link SegmentSettingsPanel} of the selected segment. Edits are made on a copy of the global
 * settings and reach them only through {@link #updateGlobalGraphGenSettings()}.
 */
public class GraphGenSettingsPanel extends JPanel implements GraphGenSettingsControllerListener, ActionListener,
		ListSelectionListener, TableModelListener, JTableDeleteProcessor
{
	private static final long serialVersionUID = 1L;

	private final List<String> _allSegmentsProductIds;

	private final JButton _addSegmentButton = HSwingFactory.createJButton( "Add Segment", null, this );

	private SegmentListTableModel _segmentListModel;

	private final JTable _segmentTable = new JTable();

	private final JPanel _segmentSettingsHolder = new JPanel( new BorderLayout() );

	private SegmentSettingsPanel _segmentSettingsPanel = null;

	/**
	 * @param allSegmentsProductIds the ids of the products defined for 'all segments'; the
	 *            visibility settings of 'all segments' are cleaned of products not in it.
	 */
	public GraphGenSettingsPanel( List<String> allSegmentsProductIds )
	{
		_allSegmentsProductIds = allSegmentsProductIds;
		createDisplay();
		loadSettingsFromGlobal();
	}

	private void createDisplay()
	{
		_segmentTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		_segmentTable.setDefaultRenderer( JLabel.class, new JLabelTableCellRenderer() );
		_segmentTable.setTableHeader( null );
		_segmentTable.setRowHeight( 20 );
		_segmentTable.setFillsViewportHeight( true );
		_segmentTable.getSelectionModel().addListSelectionListener( this );
		_segmentTable.addMouseListener( new JTableAddDeleteMouseListener( _segmentTable, this ) );

		JScrollPane tableScrollPane = new JScrollPane( _segmentTable );
		tableScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );

		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		buttonPanel.add( _addSegmentButton );

		JPanel segmentListPanel = new JPanel( new BorderLayout() );
		segmentListPanel.add( tableScrollPane, BorderLayout.CENTER );
		segmentListPanel.add( buttonPanel, BorderLayout.SOUTH );
		segmentListPanel.setBorder( HSwingFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ),
				"Segments with Settings", null ) );
		segmentListPanel.setPreferredSize( new Dimension( 200, 500 ) );

		JSplitPane splitPane = HSwingFactory.createJSPlitPane( JSplitPane.HORIZONTAL_SPLIT, segmentListPanel,
				_segmentSettingsHolder, true );
		splitPane.setDividerSize( 5 );
		splitPane.setResizeWeight( 0.0 );

		setLayout( new BorderLayout() );
		add( splitPane, BorderLayout.CENTER );
		setPreferredSize( new Dimension( 750, 550 ) );
	}

	/**
	 * Copies the global settings into the table model, makes sure 'all segments' is there and
	 * first, and selects it.
	 */
	private void loadSettingsFromGlobal()
	{
		if( _segmentListModel != null )
		{
			_segmentListModel.removeTableModelListener( this );
		}
		_segmentListModel = new SegmentListTableModel( this, GraphGenSettingsController.getGlobalGraphGenSettings()
				.getSegmentSettingsList() );
		SegmentSettingsList list = _segmentListModel.getManagedList();
		SegmentSettings allSegmentsSettings = list.getSegmentSettingsOrAddNew( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL );
		if( _allSegmentsProductIds != null )
		{
			allSegmentsSettings.cleanUp( _allSegmentsProductIds, _allSegmentsProductIds );
		}
		list.sort();
		_segmentListModel.addTableModelListener( this );

		_segmentTable.setModel( _segmentListModel );
		TableTools.setColumnFixedWidth( _segmentTable.getColumnModel().getColumn( 0 ), TableTools.getDeleteButtonFixedWidth() );
		selectSegment( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL );
	}

	/**
	 * Selects the row of the segment, which shows its settings.
	 */
	private void selectSegment( String segmentId )
	{
		int row = _segmentListModel.getManagedList().getSegmentIdsWithSettings().indexOf( segmentId );
		_segmentTable.clearSelection();
		if( row >= 0 )
		{
			TableTools.selectRowAndScrollToIt( _segmentTable, row );
		}
		updateSegmentSettingsPanel();
	}

	/**
	 * Shows the settings panel of the selected segment, on the same tab as the one shown before.
	 */
	private void updateSegmentSettingsPanel()
	{
		int tabIndex = -1;
		if( _segmentSettingsPanel != null )
		{
			tabIndex = _segmentSettingsPanel.getIndexOfSelectedTabbedPanel();
		}
		_segmentSettingsHolder.removeAll();
		_segmentSettingsPanel = null;

		int row = _segmentTable.getSelectedRow();
		if( row >= 0 )
		{
			SegmentSettingsList list = _segmentListModel.getManagedList();
			SegmentSettings settings = list.getSegmentSettings( list.getSegmentIdsWithSettings().get( row ) );
			_segmentSettingsPanel = new SegmentSettingsPanel( settings, list.getAllSegmentsProductSettings() );
			if( tabIndex >= 0 )
			{
				_segmentSettingsPanel.setIndexOfSelectedTabbedPanel( tabIndex );
			}
			_segmentSettingsHolder.add( _segmentSettingsPanel, BorderLayout.CENTER );
		}
		_segmentSettingsHolder.revalidate();
		_segmentSettingsHolder.repaint();
	}

	/**
	 * Asks for a new segment id and adds empty settings for it.
	 */
	private void addSegment()
	{
		String segmentId = JOptionPane.showInputDialog( this, "What is the segment id?", "Add Segment",
				JOptionPane.QUESTION_MESSAGE );
		if( segmentId == null || segmentId.trim().isEmpty() )
		{
			return;
		}
		segmentId = segmentId.trim();
		SegmentSettingsList list = _segmentListModel.getManagedList();
		if( list.doesSegmentIdHaveSettings( segmentId ) )
		{
			JOptionPane.showMessageDialog( this, "The segment id '" + segmentId + "' already has settings.",
					"Invalid segment id!", JOptionPane.ERROR_MESSAGE );
			selectSegment( segmentId );
			return;
		}
		list.addSegmentSettings( new SegmentSettings( segmentId ) );
		sortAndRefreshTable();
		selectSegment( segmentId );
	}

	/**
	 * Copies the edited settings of all segments into the global settings.
	 */
	public void updateGlobalGraphGenSettings()
	{
		if( _segmentTable.getCellEditor() != null )
		{
			_segmentTable.getCellEditor().stopCellEditing();
		}
		GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList()
				.copyFrom( _segmentListModel.getManagedList() );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == _addSegmentButton )
		{
			addSegment();
		}
	}

	@Override
	public void valueChanged( ListSelectionEvent e )
	{
		if( !e.getValueIsAdjusting() )
		{
			updateSegmentSettingsPanel();
		}
	}

	/**
	 * Sorts the list and redraws the table without reacting to the change as to a rename.
	 */
	private void sortAndRefreshTable()
	{
		_segmentListModel.removeTableModelListener( this );
		_segmentListModel.getManagedList().sort();
		_segmentListModel.fireTableDataChanged();
		_segmentListModel.addTableModelListener( this );
	}

	/**
	 * The model reports only renames to this listener. The list is sorted again and the renamed
	 * segment selected.
	 */
	@Override
	public void tableChanged( TableModelEvent e )
	{
		String renamedSegmentId = _segmentListModel.getNewSegmentIdForJustChangedSegment();
		if( (renamedSegmentId != null) && _segmentListModel.getManagedList().doesSegmentIdHaveSettings( renamedSegmentId ) )
		{
			sortAndRefreshTable();
			selectSegment( renamedSegmentId );
		}
	}

	/**
	 * Deletes the settings of the segment in the row. Those of 'all segments' cannot be deleted.
	 */
	@Override
	public void processDeleteAction( Object source, int displayRowIndex )
	{
		if( displayRowIndex < 0 )
		{
			return;
		}
		SegmentSettingsList list = _segmentListModel.getManagedList();
		String segmentId = list.getSegmentIdsWithSettings().get( displayRowIndex );
		if( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( segmentId ) )
		{
			JOptionPane.showMessageDialog( this, "The settings for '" + segmentId + "' cannot be deleted.",
					"Cannot Delete!", JOptionPane.ERROR_MESSAGE );
			return;
		}
		int result = JOptionPane.showConfirmDialog( this, "Delete the settings of segment '" + segmentId + "'?",
				"Confirm Delete", JOptionPane.YES_NO_OPTION );
		if( result != JOptionPane.YES_OPTION )
		{
			return;
		}
		list.removeSegmentSettings( segmentId );
		sortAndRefreshTable();
		selectSegment( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL );
	}

	@Override
	public void reactToDefaultSettingsPotentiallyChangedInDatabase()
	{
		GraphGenSettingsController.checkSettingsInDatabaseAndQueryUserForReload( this, true );
	}

	/**
	 * Reloads from the global settings, so unsaved edits in this panel are lost.
	 */
	@Override
	public void reactToDefaultSettingsChangedInMemory()
	{
		loadSettingsFromGlobal();
	}
}
