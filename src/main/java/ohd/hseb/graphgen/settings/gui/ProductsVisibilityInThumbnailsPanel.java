/*
 * Builds the thumbnail-visibility tab for one segment from up to two tables, each backed by a
 * ProductsInvisibleInThumbnailsTableModel. The upper table lists the products defined for all
 * segments and edits this segment's all-product visibility list, with the all-segments settings
 * shown beside it as the default. The lower table lists the products defined for this segment and
 * edits its segment-specific list. When the segment is the reserved all-segments id, only the
 * lower table is shown, and it edits the all-product list instead. Both models report changes to
 * this panel, which then revalidates both tables.
 */
package ohd.hseb.graphgen.settings.gui;

import com.google.common.collect.ImmutableList;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.ProductVisibilityInThumbnailsList;
import ohd.hseb.graphgen.utils.piservice.SegmentSettings;
import ohd.hseb.hefs.utils.gui.jtable.GenericTable;
import ohd.hseb.hefs.utils.gui.jtable.GenericTablePanel;

public class ProductsVisibilityInThumbnailsPanel extends JPanel implements TableModelListener {

	/**
	 * SerialVersion id.
	 */
	private static final long serialVersionUID = 1L;
	
	private final SegmentSettings _segmentSettings;
	
	/**
	 * May be null; in that case the upper table has no all-segments column.
	 */
	private final SegmentSettings _allSegmentsProductSettings;
	private final List<String> _allProductIds;
	private final List<String> _segmentProductIds;
	
	private GenericTable _allProductsTable;
	private GenericTable _segmentProductsTable;
	
	
	public ProductsVisibilityInThumbnailsPanel( SegmentSettings segmentSettings, SegmentSettings allSegmentsProductSettings ) {
		_segmentSettings = segmentSettings;
		_allSegmentsProductSettings = allSegmentsProductSettings;
		// Both id lists come from the preloaded product info and are sorted in place, so each
		// table lists its products in alphabetical order.
		_segmentProductIds = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().buildListOfProductIdsForSegment( _segmentSettings.getSegmentId() );
		_allProductIds = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().buildListOfProductIdsForSegment( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL );
		Collections.sort( _allProductIds );
		Collections.sort( _segmentProductIds );
		createDisplay();
	}

	
	
	public SegmentSettings getSegmentSettings() {
		return _segmentSettings;
	}

	public List<String> getAllProductIds() {
		return _allProductIds;
	}

	private void createDisplay() {
		// Stays null when no all-segments settings were given, which gives the upper model its
		// two-column layout.
		ProductVisibilityInThumbnailsList allSegmentsProductsVisibility = null;
		if ( _allSegmentsProductSettings != null )
			allSegmentsProductsVisibility = _allSegmentsProductSettings.getAllProductVisibilityInThumbnails();
		ProductVisibilityInThumbnailsList segmentProductsVisibility = _segmentSettings.getSegmentProductVisibilityInThumbnails();
		// For the reserved all-segments id, the lower table edits the all-product list instead of
		// the segment-specific one.
		if ( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( _segmentSettings.getSegmentId() ) ) 
			segmentProductsVisibility = _segmentSettings.getAllProductVisibilityInThumbnails();
		
		
		// The upper model edits this segment's all-product list and takes the all-segments
		// settings' list as its default column.
		ProductsInvisibleInThumbnailsTableModel model = new ProductsInvisibleInThumbnailsTableModel( 
				_allProductIds,
				_segmentSettings.getAllProductVisibilityInThumbnails(), 
				allSegmentsProductsVisibility );
		model.addTableModelListener( this );
		_allProductsTable = new GenericTable( model );
		GenericTablePanel allProductsPanel = 
		new GenericTablePanel( _allProductsTable, 
				ImmutableList.of( 
						GenericTablePanel.DEFAULT_BUTTONS_LEFT,
						new DefaultForSelectedRowsButton( _allProductsTable ),
						new YesForSelectedRowsButton( _allProductsTable ),
						new NoForSelectedRowsButton( _allProductsTable ) ),
				"List of Products Defined for 'all segments'" );
		// The table is fetched back from the panel, and the settings below are applied to that
		// instance.
		_allProductsTable = allProductsPanel.getTable();
		_allProductsTable.setAutoCreateRowSorter( false );
		_allProductsTable.setRowHeight( 20 );
		_allProductsTable.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		
		// The editor and renderer are installed only after the table exists, because they look up
		// columns in its column model, which follows the model's column count.
		model.addEditorToTable( _allProductsTable  );
		model.addRendererToTable( _allProductsTable  );
		
		
		
		// No all-segments list is passed, so the lower table has two columns and an unset product
		// reads "Default (Yes)".
		model = new ProductsInvisibleInThumbnailsTableModel( _segmentProductIds, segmentProductsVisibility, null );
		model.addTableModelListener( this );
		_segmentProductsTable = new GenericTable( model );
		GenericTablePanel segmentProductsPanel = 
		new GenericTablePanel( _segmentProductsTable, 
				ImmutableList.of( 
						GenericTablePanel.DEFAULT_BUTTONS_LEFT,
						new DefaultForSelectedRowsButton( _segmentProductsTable ),
						new YesForSelectedRowsButton( _segmentProductsTable ),
						new NoForSelectedRowsButton( _segmentProductsTable ) ),
				"List of Products Defined for " + _segmentSettings.getSegmentId() );
		_segmentProductsTable.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		_segmentProductsTable.setAutoCreateRowSorter( false );
		_segmentProductsTable.setRowHeight( 20 );
		
		model.addEditorToTable( _segmentProductsTable  );
		model.addRendererToTable( _segmentProductsTable  );
		
		initializeColumnWidths();
		// The upper table is built in both cases but is only added to the panel for ordinary
		// segments.
		if ( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( _segmentSettings.getSegmentId() ) ) {
			setLayout( new GridLayout( 1, 1 ) );
			add( segmentProductsPanel, 0 );
		}
		else {
			setLayout( new GridLayout( 2, 1 ) );
			add( allProductsPanel, 0 );
			add( segmentProductsPanel, 1 );
		}
		setPreferredSize( new Dimension( 190, 500 ) );
	}


	private void initializeColumnWidths() {
		( (ProductsInvisibleInThumbnailsTableModel)_allProductsTable.getModel() ).setColumnWidths( _allProductsTable );
		( (ProductsInvisibleInThumbnailsTableModel)_segmentProductsTable.getModel() ).setColumnWidths(_segmentProductsTable );
	}

	@Override
	public void tableChanged( TableModelEvent e ) {
		_allProductsTable.revalidate();
		_segmentProductsTable.revalidate();
	}

}
