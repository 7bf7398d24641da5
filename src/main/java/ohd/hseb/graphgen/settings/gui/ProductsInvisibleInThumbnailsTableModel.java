/*
 * Turns a product-visibility list into a Swing table model. Each row is a product id, and the
 * first column is a three-way visibility choice: default, yes or no. When an all-segments list is
 * supplied, a second column shows that list's Yes/No and the id moves to a third column. Without
 * that list the model has two columns, and "Default (Yes)" replaces "Default >>". The caller
 * installs the editor, renderer and widths through addEditorToTable, addRendererToTable and
 * setColumnWidths on a table built on this same model, because they index columns by the layout
 * that getColumnCount reports. Edits are written into the segment list: single cells through
 * setValueAt and several rows at once through setValue.
 */
package ohd.hseb.graphgen.settings.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import ohd.hseb.graphgen.utils.piservice.ProductVisibilityInThumbnailsList;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextFieldComboBoxEditor;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;

public class ProductsInvisibleInThumbnailsTableModel extends AbstractTableModel {

	/**
	 * SerialVersion id.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Every default label starts with this prefix, so setValueAt can map either default label to
	 * an unset (null) visibility with one startsWith test.
	 */
	private static final String DEFAULT_PREFIX = "Default";
	private static final String DEFAULT_OPTION = DEFAULT_PREFIX + " >>";
	private static final String DEFAULT_YES_OPTION = DEFAULT_PREFIX + " (Yes)";
	private static final String YES_OPTION = "Yes";
	private static final String NO_OPTION = "No";
	
	/**
	 * Choices offered when an all-segments list exists; "Default >>" defers to the Yes/No shown in
	 * the all-segments column.
	 */
	private static final String[] OPTIONS = {
			DEFAULT_OPTION,
			YES_OPTION, 
			NO_OPTION
	};
	
	/**
	 * Choices offered when there is no all-segments list; here the default reads as yes, matching
	 * what getValueAt returns for an unset product.
	 */
	private static final String[] OPTIONS_NO_DEFAULT = {
			DEFAULT_YES_OPTION,
			NO_OPTION
	};


	/**
	 * The list that column 0 shows and that setValueAt and setValue write to.
	 */
	private final ProductVisibilityInThumbnailsList _productVisibilityList;

	/**
	 * May be null; null selects the two-column layout and the no-default option set throughout
	 * this class.
	 */
	private final ProductVisibilityInThumbnailsList _allSegmentProductVisibilityList;

	// product ids in the order in which they are displayed, one per row
	private final List<String> _displayedProductIds = new ArrayList<String>();


	public ProductsInvisibleInThumbnailsTableModel( 
			List<String> displayedProductIds, 
			ProductVisibilityInThumbnailsList productVisibilityList,
			ProductVisibilityInThumbnailsList allSegmentProductVisibilityList) {
		_productVisibilityList = productVisibilityList;
		_allSegmentProductVisibilityList = allSegmentProductVisibilityList;
		// The ids are copied into this model's own list, so the rows keep the order they had at
		// construction.
		_displayedProductIds.addAll( displayedProductIds );
	}


	/**
	 * One combo box instance backs column 0 and, in the three-column layout, column 1; its item
	 * set depends on whether an all-segments list was given.
	 */
	protected void addEditorToTable( final JTable table ) {
		
		
		// Without an all segments list there is no default to defer to.
		JComboBox comboBoxEditor = new JComboBox( OPTIONS );
		if ( ! isAllProductVisibilityListProvided() )
			comboBoxEditor = new JComboBox( OPTIONS_NO_DEFAULT );
		
		
		
		// Stops the table's current edit when the combo box loses focus, so the choice is passed
		// to setValueAt instead of staying in the editor.
		comboBoxEditor.addFocusListener( new FocusListener() {

			@Override
			public void focusGained( FocusEvent e ) { }
			
			
			@Override
			public void focusLost( FocusEvent e ) {
				if ( table.getCellEditor() != null )
					table.getCellEditor().stopCellEditing();
			}
		} );
		
		ArgumentInsertingTextFieldComboBoxEditor editor = new ArgumentInsertingTextFieldComboBoxEditor();
		comboBoxEditor.setEditor( editor );
		
		table.getColumnModel().getColumn( 0 ).setCellEditor( new DefaultCellEditor( comboBoxEditor ) );
		if ( isAllProductVisibilityListProvided() )
			table.getColumnModel().getColumn( 1 ).setCellEditor( new DefaultCellEditor( comboBoxEditor ) );
	}
	
	
	protected void addRendererToTable( JTable table ) {
		TableCellRenderer rend = new TableCellRenderer() {
			
			// Colors by the effective visibility. Example: a product unset in the segment list
			// while all-segments says No shows "Default >>" in column 0, so column 1 is read and
			// the cell turns red. With no all-segments list, an unset product shows "Default
			// (Yes)" and turns green. Any other value returns null and keeps the normal
			// background.
			private Color getCellColor( int row ) {
				String valueStr = (String)getValueAt( row, 0 );
				if ( valueStr.equals( DEFAULT_OPTION ) ) 
					valueStr = (String)getValueAt( row, 1);
				if ( valueStr.equals( DEFAULT_YES_OPTION ) || valueStr.equals( YES_OPTION ) )
					return Color.green;
				if ( valueStr.equals( NO_OPTION ) )
					return Color.red;
				return null;
			}
			
			public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column)
            {
				// A new renderer is created on each call, so a background set for one cell is not
				// kept for cells painted later.
				DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                Component comp =  renderer.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
                Color c = getCellColor( row );
                // Only column 0 is tinted, even though this renderer is also installed on column
                // 1; selected rows keep the selection color.
                if ( c != null && ! isSelected && column == 0 ) // only highlight the visibility column
                	comp.setBackground( c );
                return comp;
            }
		};
		table.getColumnModel().getColumn( 0 ).setCellRenderer( rend );
		if ( isAllProductVisibilityListProvided() )
			table.getColumnModel().getColumn( 1 ).setCellRenderer( rend );
	}
	
	
	/**
	 * The choice columns are fixed at 80 pixels; the product id column, always the last one, gets
	 * a preferred width of 150.
	 */
	protected void setColumnWidths( JTable table ) {
		TableTools.setColumnFixedWidth( table.getColumnModel().getColumn( 0 ), 80 );
		if ( isAllProductVisibilityListProvided() ) {
			TableTools.setColumnFixedWidth( table.getColumnModel().getColumn( 1 ), 80 );
			table.getColumnModel().getColumn( 2 ).setPreferredWidth( 150 );
		}
		else {
			table.getColumnModel().getColumn( 1 ).setPreferredWidth( 150 );
		}
	}
	
	
	private boolean isAllProductVisibilityListProvided() {
		return _allSegmentProductVisibilityList != null;
	}


	@Override
	public int getColumnCount() {
		if ( isAllProductVisibilityListProvided() )
			return 3;
		else
			return 2;
	}


	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}


	@Override
	public int getRowCount() {
		return _displayedProductIds.size();
	}


	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
			// columnIndex == 0 : visible for selected segment? 
			if ( columnIndex == 0 ) {
				String productId = _displayedProductIds.get( rowIndex );
				// A product absent from the list has no explicit setting and shows a default
				// label; which label depends on whether an all-segments list exists.
				if  ( ! _productVisibilityList.containsProductId( productId ) ) {
					if ( _allSegmentProductVisibilityList == null )
						return DEFAULT_YES_OPTION;
					else
						return DEFAULT_OPTION;
				}
				if ( _productVisibilityList.isProductVisible( productId, null ) )
					return YES_OPTION;
				else
					return NO_OPTION;
			}
			// columnIndex == 1 : visible for all segments?
			else if ( columnIndex == 1 ) {
				if ( isAllProductVisibilityListProvided() ) {
					String productId = _displayedProductIds.get( rowIndex );
					// The all-segments column only ever shows Yes or No, never a default.
					if  ( _allSegmentProductVisibilityList.isProductVisible( productId, null ) )
						return YES_OPTION;
					else
						return NO_OPTION;
				}
				else
					return _displayedProductIds.get( rowIndex );
			}
			// columnIndex == 2 : product id?
			else if ( columnIndex == 2 ) {
				return _displayedProductIds.get( rowIndex );
			}
			else
				return null;
	}


	/**
	 * Only the visibility choice in column 0 is editable; the all-segments column is display only
	 * in this model.
	 */
	public boolean isCellEditable( int rowIndex, int columnIndex ) {
		return columnIndex == 0;
	}


	public String getColumnName(int col) {
		if ( col == 0 )
			return "Visible?";
		if ( col == 1 ) {
			if ( isAllProductVisibilityListProvided() )
				return "All Segments";
			else
				return "Product Id";
		}
		if ( col == 2 )
			return "Product Id";
		return "UNDEFINED";
	}


	/**
	 * Applies one visibility value to every given row index. Passing null stores the same unset
	 * state that a default label stores in setValueAt. A full data-changed event follows, so the
	 * row text and the renderer colors refresh.
	 */
	protected void setValue( int[] rows, Boolean visible ) {
		for ( int row : rows ) {
			String productId = _displayedProductIds.get( row );
			_productVisibilityList.setProductVisible( productId, visible );
		}
		fireTableDataChanged();
	}
	
	
	/**
	 * Maps the label back to a stored value: any label starting with "Default" stores null, "Yes"
	 * stores true and any other string stores false. Calls for other columns are ignored.
	 */
	public void setValueAt( Object value, int rowIndex, int columnIndex ) {
		if ( columnIndex == 0 ) {
			String productId = _displayedProductIds.get( rowIndex );
			String strValue = (String)value;
			if ( strValue.startsWith(DEFAULT_PREFIX) )
				_productVisibilityList.setProductVisible(productId, null);
			else if ( strValue.equals(YES_OPTION) )
				_productVisibilityList.setProductVisible(productId, true);
			else
				_productVisibilityList.setProductVisible(productId, false);
		}
	}

}
