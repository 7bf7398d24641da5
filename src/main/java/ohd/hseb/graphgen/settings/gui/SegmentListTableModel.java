/*
 * Table model for editing the list of segment ids, working on a clone of the given
 * SegmentSettingsList that getManagedList returns. Each row is one segment id: column 0 holds a
 * delete icon label and column 1 the id. Renaming in column 1 re-files the settings under the new
 * id and records that id for getNewSegmentIdForJustChangedSegment.
 */
package ohd.hseb.graphgen.settings.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.graphgen.utils.piservice.SegmentSettings;
import ohd.hseb.graphgen.utils.piservice.SegmentSettingsList;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;

public class SegmentListTableModel extends AbstractTableModel {

	/**
	 * SerialVersion id.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private final SegmentSettingsList _managedList;
	
	private final Component _parentComponent;
	
	/**
	 * Null until the first successful rename, then the id given in the most recent one.
	 */
	private String _newSegmentIdForJustChangedSegment = null;

	public SegmentListTableModel( Component parent, SegmentSettingsList segmentSettingsList )
	{
		_parentComponent = parent;
		// All edits go to this clone, which getManagedList returns.
		_managedList = (SegmentSettingsList)segmentSettingsList.clone();
	}
	
	
	public SegmentSettingsList getManagedList() {
		return _managedList;
	}

	public String getNewSegmentIdForJustChangedSegment() {
		return _newSegmentIdForJustChangedSegment;
	}


	@Override
	public int getColumnCount() {
		return 2;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass( int columnIndex ) {
		if ( columnIndex == 0 )
			return JLabel.class;
		else
			return String.class;
	}


	@Override
	public int getRowCount() {
		return _managedList.getSegmentIdsWithSettings().size();
	}


	@Override
	public Object getValueAt( int rowIndex, int columnIndex ) {
		// columnIndex == 0, return delete icon label
		if ( columnIndex == 0 ) {
			// Column 0 shows a newly created delete icon label for every row.
			return TableTools.createDeleteIconLabel( "Delete Argument" );
		}
		// columnIndex == 1, return segment id.
		else if ( columnIndex == 1 && rowIndex < _managedList.getSegmentIdsWithSettings().size() ) {
			return _managedList.getSegmentIdsWithSettings().get( rowIndex );
		}
		else
			return null;
	}


	public boolean isCellEditable( int rowIndex, int columnIndex ) {
		// Only the id column is editable, and row 0 never is.
		if ( columnIndex == 1 && rowIndex > 0 ) // the first row is not editable
			return true;
		else
			return false;
	}


	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName( int col ) {
		return null;
	}


	@Override
	public void setValueAt( Object value, int rowIndex, int columnIndex ) {
		if ( columnIndex == 1 ) {
			String newSegmentId = (String)value;
			// An empty entry is ignored, so the row keeps its old id.
			if ( newSegmentId.isEmpty() )
				return;
			
			String oldSegmentId = (String)getValueAt( rowIndex, 1 );
			if ( oldSegmentId.equals( newSegmentId ) )
				return; // no change
			
			// make sure segment id is not used, yet
			if ( _managedList.getSegmentIdsWithSettings().indexOf( newSegmentId ) >= 0 ) {
				JOptionPane.showMessageDialog( _parentComponent, 
						"The segment id '" + newSegmentId + "' is already in use.  Undoing change.", 
						"Invalid segment id!", JOptionPane.ERROR_MESSAGE );
				return;
			}
			
			SegmentSettings modifiedSegment = _managedList.getSegmentSettings( oldSegmentId );
			// The entry is removed before its id changes and added again afterwards, so the list
			// holds it under the new id; the row order afterwards depends on addSegmentSettings.
			_managedList.removeSegmentSettings( modifiedSegment );
			modifiedSegment.setSegmentId( newSegmentId );
			_managedList.addSegmentSettings( modifiedSegment );
			_newSegmentIdForJustChangedSegment = newSegmentId;
			fireTableDataChanged();
		}
	}

}
