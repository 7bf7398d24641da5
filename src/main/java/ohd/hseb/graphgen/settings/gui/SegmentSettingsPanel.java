/*
 * Shows two tabs for one segment's settings: predefined default arguments and product visibility
 * in thumbnails. When built from an id, it reads the global settings, adds a new SegmentSettings
 * there if the id is missing, and edits a clone; updateGlobalSegmentSettings then copies the clone
 * into the global entry and runs the global cleanup. The two-argument constructor edits the given
 * objects directly, as main does. As a controller listener, it reloads from memory when the
 * settings change there and otherwise asks the controller to check the database.
 */
package ohd.hseb.graphgen.settings.gui;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ohd.hseb.graphgen.GraphGenSettingsController;
import ohd.hseb.graphgen.GraphGenSettingsControllerListener;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.SegmentSettings;

public class SegmentSettingsPanel extends JPanel implements GraphGenSettingsControllerListener  {

	/**
	 * SerialVersion id.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A clone of the global entry when built from an id, or the given object when built with the
	 * two-argument constructor.
	 */
	private SegmentSettings _segmentSettings;
	
	private DefaultArgumentsPanel _defaultArgPanel;
	private ProductsVisibilityInThumbnailsPanel _invisibleProdPanel;
	
	private JTabbedPane _tabbedPanel;
	


	public SegmentSettingsPanel( String segmentId ) {
		loadEditedSegmentSettingsAndCreateDisplay(segmentId);
	}
	

	public SegmentSettingsPanel( SegmentSettings forcedSettings, SegmentSettings forcedAllSegmentsProductSettings ) {
		_segmentSettings = forcedSettings;
		_defaultArgPanel = new DefaultArgumentsPanel( _segmentSettings.getSegmentId(), _segmentSettings.getDefaultArguments() );
		_invisibleProdPanel = 
		new ProductsVisibilityInThumbnailsPanel( 
				_segmentSettings, forcedAllSegmentsProductSettings );
		createDisplay();
	}
	
	private void loadEditedSegmentSettingsAndCreateDisplay( String segmentId ) {
		SegmentSettings segmentSettings = GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().getSegmentSettings( segmentId );
		
		SegmentSettings allSegmentsProductSettings = GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().getAllSegmentsProductSettings();
		
		// A missing segment is added to the global list before cloning, so
		// updateGlobalSegmentSettings later finds an entry to copy into.
		if ( segmentSettings == null ) {
			segmentSettings = new SegmentSettings( segmentId );
			GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().addSegmentSettings( segmentSettings );
		}
		// The tabs edit this clone, so nothing reaches the global settings until
		// updateGlobalSegmentSettings runs.
		_segmentSettings = (SegmentSettings)segmentSettings.clone();
		
		_defaultArgPanel = new DefaultArgumentsPanel( _segmentSettings.getSegmentId(), _segmentSettings.getDefaultArguments() );
		_invisibleProdPanel = 
		new ProductsVisibilityInThumbnailsPanel( 
				_segmentSettings, allSegmentsProductSettings );
		// Earlier tabs are removed before rebuilding; hiding and then showing the panel again
		// brings up the new tabbed pane.
		removeAll();
		createDisplay();
		setVisible(false);
		setVisible(true);
	}

	
	public void updateGlobalSegmentSettings() {
		// Looks up the global entry by the edited segment's id and overwrites it with the edited
		// copy.
		SegmentSettings segmentSettings = GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList().getSegmentSettings( _segmentSettings.getSegmentId() );
		segmentSettings.copyFrom( _segmentSettings );
		
		GraphGenSettingsController.getGlobalGraphGenSettings().cleanUp( GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo() );
	}

	
	private void createDisplay() {
		_tabbedPanel = new JTabbedPane();
		_tabbedPanel.addTab( "Predefined Arguments", _defaultArgPanel );
		_tabbedPanel.addTab( "Products Visible as Thumbnails", _invisibleProdPanel );
		setLayout( new BorderLayout() );
		add( _tabbedPanel, BorderLayout.CENTER );
	}
	
	
	public int getIndexOfSelectedTabbedPanel() {
		return _tabbedPanel.getSelectedIndex();
	}
	
	
	public void setIndexOfSelectedTabbedPanel( int index ) {
		_tabbedPanel.setSelectedIndex( index );
	}
	
	

	public void reactToDefaultSettingsPotentiallyChangedInDatabase() {
		GraphGenSettingsController.checkSettingsInDatabaseAndQueryUserForReload( this, true );
	}  


	public void reactToDefaultSettingsChangedInMemory() {
		// Rebuilds from the global settings, which replaces the current clone and any edits not
		// yet copied back.
		loadEditedSegmentSettingsAndCreateDisplay( _segmentSettings.getSegmentId() );
	}  
	  

	/**
	 * Standalone demo: builds a segment with two arguments and three hidden products, plus
	 * all-segments settings whose arguments refer to other values. It shows the panel in a dialog
	 * and then prints both objects, which the dialog edits directly through the two-argument
	 * constructor.
	 */
	public static void main(String[] args) {
		SegmentSettings testParms = new SegmentSettings( "AAAAA" );
		testParms.getDefaultArguments().addParameter("defaultLocationId", "ARGW1");
		testParms.getDefaultArguments().addParameter("precipitationLocationId", "ARGW1P");
		testParms.getAllProductVisibilityInThumbnails().setProductVisible( "product1", false );
		testParms.getAllProductVisibilityInThumbnails().setProductVisible( "product2", false );
		testParms.getSegmentProductVisibilityInThumbnails().setProductVisible( "product3", false );
		
		SegmentSettings allTestParms = new SegmentSettings( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL );
		allTestParms.getDefaultArguments().addParameter("defaultLocationId", "@activeSegmentId@");
		allTestParms.getDefaultArguments().addParameter("precipitationLocationId", "@defaultLocationId@");
		
		SegmentSettingsPanel panel = 
			new SegmentSettingsPanel( testParms, allTestParms );
		JOptionPane.showMessageDialog( null, panel );
		System.out.println( "####>> settings     - " + testParms.toString() );
		System.out.println( "####>> all settings - " + allTestParms.toString() );
	}

}
