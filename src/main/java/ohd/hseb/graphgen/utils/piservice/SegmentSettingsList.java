package ohd.hseb.graphgen.utils.piservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * SegmentSettingsList is a plugin parameter that manages a list of segment settings.
 */
public class SegmentSettingsList extends DefaultPlugInParameters
{
	/**
	 * Settings are keyed by segment id. Every id in _segmentIds has an entry here, because
	 * addSegmentSettings and removeSegmentSettings change both together.
	 */
	private final HashMap<String, SegmentSettings>	_segmentIdToSettingsMap	= new HashMap<>();

	/**
	 * This list sets the order used for iteration, XML output and toString. After sort() the 'all
	 * segments' id comes first.
	 */
	private final List<String>		_segmentIds				= new ArrayList<>();

	public SegmentSettingsList()
	{
		setXMLTagName( "segmentSettingsList" );
	}

	public boolean cleanUp( AllProductsInfo products )
	{
		boolean wasAnythingDone = false;
		// These are the products defined for every segment. Each segment's cleanUp gets these
		// along with its own product ids.
		List allProducts = products.buildListOfProductIdsForSegment( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL );
		
		for( int i = 0; i < _segmentIds.size(); i++ )
		{
			List segmentProducts = products.buildListOfProductIdsForSegment( ( String )_segmentIds.get( i ) );
			
			// getSegmentIdsWithSettings() is this same list, so index i names the same segment as
			// in the line above.
			if( getSegmentSettings( ( String )getSegmentIdsWithSettings().get( i ) ).cleanUp( allProducts, segmentProducts ) )
				wasAnythingDone = true;
		}

		// True when any segment's cleanUp reported a change.
		return wasAnythingDone;
	}

	public void clearParameters()
	{
		_segmentIds.clear();
		_segmentIdToSettingsMap.clear();
	}
	
	public SegmentSettings getAllSegmentsProductSettings()
	{
		return getSegmentSettings( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL );
	}

	public SegmentSettings getSegmentSettings( String segmentId )
	{
		return ( SegmentSettings )_segmentIdToSettingsMap.get( segmentId );
	}

	/**
	 * Creates and registers empty settings on first use, so a later lookup returns the same
	 * object.
	 */
	public SegmentSettings getSegmentSettingsOrAddNew( String segmentId )
	{
		SegmentSettings settings = getSegmentSettings( segmentId );
		if( settings == null )
		{
			settings = new SegmentSettings( segmentId );
			addSegmentSettings( settings );
		}
		return settings;
	}
	
	public boolean getProductVisiblity( String activeSegmentId, ProductInfo product )
	{
		// With 'all segments' active, only 'all segments' products are allowed. Otherwise the
		// product must belong to the active segment or to 'all segments'.
		if( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( activeSegmentId ) )
		{
			if( !AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( product.getSegmentId() ) )
				throw new IllegalArgumentException( "The active segment is 'all segments', but the product is not defined for 'all segments'." );
		}
		// The active segment id is not reserved for all.
		else if( !AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( product.getSegmentId() ) &&
			!activeSegmentId.equals( product.getSegmentId() ) )
			// The product is neither the active segment id nor defined for 'all segments'.
			throw new IllegalArgumentException( "The product is neither the active segment id nor defined for 'all segments'." );

		// This method supports 3 cases to assure the visibility of this hierarchy:
		// (1) All Segments overrides Segment Webpages overrides All Segments.
		// (2) Segment Webpages overrides Segment Webpages.
		// (3) All Segments overrides All Segments.
		{
			// Now check the visibility of the 'all segments' value.
			if( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( activeSegmentId ) )
			{
				// Case 3.
				return getAllSegmentsProductSettings().getAllProductVisibilityInThumbnails().isProductVisible( 
					product.getProductId(), null );
			}
			// Case 1 and 2 require the active segment's visibility, so if the active segment isn't in the list,
			// it is either not visible or doesn't have settings. We'll treat it as "doesn't have settings"
			// and assume it is visible.
			else
			{
				if( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( product.getSegmentId() ) )
				{
					// Case 1.
					// Since we don't now how which products have overridden visibility, we need to pass a
					// list of 'all segments' settings.
					if( getSegmentSettings( activeSegmentId ) == null )
						return getAllSegmentsProductSettings().getAllProductVisibilityInThumbnails().isProductVisible(
							product.getProductId(), null );
					else
						return getSegmentSettings( activeSegmentId ).getAllProductVisibilityInThumbnails().isProductVisible( 
							product.getProductId(), getAllSegmentsProductSettings().getAllProductVisibilityInThumbnails() );
				}
				else
				{
					// Case 2.
					if( getSegmentSettings( activeSegmentId ) == null )
						return true;
					// If the segment id has settings the all list settings are overridden.
					else
						return getSegmentSettings( activeSegmentId ).getSegmentProductVisibilityInThumbnails().isProductVisible( 
							product.getProductId(), null );
				}
			}
		}
	}
	
	public void setProductVisibility( String activeSegmentId, ProductInfo product, Boolean visible )
	{
		if( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( activeSegmentId ) )
		{
			if( !AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( product.getSegmentId() ) )
				throw new IllegalArgumentException( "The active segment is 'all segments', but the product is not defined for 'all segments'." );
		}
		// The active segment id is not reserved for all.
		else if( !AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( product.getSegmentId() ) &&
			!activeSegmentId.equals( product.getSegmentId() ) )
			// The product is neither the active segment id nor defined for 'all segments'.
			throw new IllegalArgumentException( "The product is neither the active segment id nor defined for 'all segments'." );
		
		if( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( activeSegmentId ) )
		{
			// This requires the 'all segments' entry to exist, which finalizeReading guarantees
			// after reading.
			getAllSegmentsProductSettings().getAllProductVisibilityInThumbnails().setProductVisible( 
				product.getProductId(), visible );
		}
		else
		{
			// If the visibility is unset and no settings exist, don't create any settings.
			if( ( visible == null ) && ( getSegmentSettings( activeSegmentId ) == null ) )
				return;
			
			// The active segment id is not reserved for all.
			if( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL.equals( product.getSegmentId() ) )
			{
				// The product is defined for 'all segments' (overriden for the active segment).
				getSegmentSettingsOrAddNew( activeSegmentId ).getAllProductVisibilityInThumbnails().setProductVisible( 
					product.getProductId(), visible );
			}
			else
			{
				// The product is defined for the active segment id.
				getSegmentSettingsOrAddNew( activeSegmentId ).getSegmentProductVisibilityInThumbnails().setProductVisible( 
					product.getProductId(), visible );
			}
		}
	}
	
	public void addSegmentSettings( SegmentSettings settings )
	{
		String segId = settings.getSegmentId();
		// A repeated id keeps its existing position in the list while its settings object is
		// replaced.
		if( _segmentIds.contains( segId ) == false )
		{
			_segmentIds.add( segId );
		}

		_segmentIdToSettingsMap.put( segId, settings );
	}

	public void removeSegmentSettings( SegmentSettings settings )
	{
		String segmentId = settings.getSegmentId();
		removeSegmentSettings(segmentId);
	}
	
	public void removeSegmentSettings( String segmentId)
	{
		// Removing an id that has no settings changes nothing.
		_segmentIds.remove( segmentId );
		_segmentIdToSettingsMap.remove( segmentId);
	}
	
	public List<String> getSegmentIdsWithSettings()
	{
		// Returns the internal list itself, so changes made through it bypass the map.
		return _segmentIds;
	}
	
	public int getSegmentIdsWithSettingsCount()
	{
		return _segmentIds.size();
	}

	public boolean doesSegmentIdHaveSettings( String id )
	{
		return _segmentIds.contains( id );
	}
	
	public boolean isEmpty()
	{
		return _segmentIdToSettingsMap.isEmpty();
	}

	public void sort()
	{
		// The reserved 'all segments' id sorts first. The rest use String.compareTo, which is
		// case-sensitive.
		Collections.sort( _segmentIds, new Comparator()
		{
			public int compare( Object o1, Object o2 )
			{
				String string1 = ( String )o1;
				String string2 = ( String )o2;

				// 'All Segments' will always be sorted to the top of the list.
				if( string1.equals( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL ) ) return -1;
				if( string2.equals( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL ) ) return 1;

				return string1.compareTo( string2 );
			}
		} );
	}

	/**
	 * Append all segment settings from the give parameters into these segment settings.
	 * 
	 * @param parameters SegmentSettingsList from which the settings will be appended.
	 */
	public void appendSettingsFrom( GeneralPlugInParameters parameters )
	{
		// Throws ClassCastException unless parameters is a SegmentSettingsList.
		SegmentSettingsList other = (SegmentSettingsList)parameters;
		for( int i = 0; i < other.getSegmentIdsWithSettings().size(); i++ )
		{
			// Each settings object is cloned, so this list does not share settings objects with
			// the other one.
			SegmentSettings otherSettings = (SegmentSettings)((SegmentSettings)other.getSegmentSettings( (String)other.getSegmentIdsWithSettings().get( i ) )).clone();
			// An existing segment merges the other settings into its own. A new one is appended at
			// the end without re-sorting.
			if( this.doesSegmentIdHaveSettings( otherSettings.getSegmentId() ) )
			{
				SegmentSettings currentSettings = getSegmentSettings( otherSettings.getSegmentId() );
				currentSettings.appendFrom( otherSettings );
			}
			else
			{
				addSegmentSettings( otherSettings );
			}
		}
	}

	public Object clone()
	{
		SegmentSettingsList copy = new SegmentSettingsList();
		copy.copyFrom( this );
		return copy;
	}
	
	public void copyFrom( GeneralPlugInParameters parameters )
	{
		// Clearing first makes this an exact copy rather than a merge, and clone() relies on that
		// for its copy.
		this.clearParameters();
		appendSettingsFrom( parameters );
	}

	public String getShortGUIDisplayableParametersSummary()
	{
		// This parameter offers no short summary, so callers get null.
		return null;
	}

	public void finalizeReading() throws XMLReaderException
	{
		for( int i = 0; i < _segmentIds.size(); i++ )
			getSegmentSettings( (String)_segmentIds.get( i ) ).finalizeReading();
		
		// This guarantees getAllSegmentsProductSettings() does not return null after reading. The
		// sort then moves that entry to the front.
		if( doesSegmentIdHaveSettings( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL ) == false )
			addSegmentSettings( new SegmentSettings( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL ) );
		
		sort();
	}

	public XMLReader readInPropertyFromXMLElement( String localName, Attributes attributes ) throws XMLReaderException
	{
		SegmentSettings newSettings = new SegmentSettings();

		// The list's own tag starts a fresh read, dropping any existing settings.
		if( localName.equals( getXMLTagName() ) )
			clearParameters();
		else
		if( localName.equals( newSettings.getXMLTagName() ) )
		{
			// The new settings are keyed by the segment id they hold after reading this element's
			// attributes.
			newSettings.readInPropertyFromXMLElement( localName, attributes );
			addSegmentSettings( newSettings );
			// Returning the child hands this segment's nested elements to it.
			return newSettings;
		}
		return null;
	}

	public void setValueOfElement( String elementName, String elementValue ) throws XMLReaderException
	{
		// Nothing to do.
	}
	
	public Element writePropertyToXMLElement( Document request ) throws XMLWriterException
	{
		Element mainElement = request.createElement( getXMLTagName() );

		// Segments are written in list order, so a sorted list writes 'all segments' first.
		for( int i = 0; i < _segmentIds.size(); i++ )
			mainElement.appendChild( ((SegmentSettings)_segmentIdToSettingsMap.get( _segmentIds.get( i ) )).writePropertyToXMLElement( request ) );

		return mainElement;
	}

	public String toString()
	{
		// The format is "SegmentSettingsList: [a]; [b]." with segments in list order.
		String results = "SegmentSettingsList: ";

		for( int i = 0; i < _segmentIds.size(); i++ )
		{
			results += "[" + ( (SegmentSettings)_segmentIdToSettingsMap.get( _segmentIds.get( i ) ) ).toString() + "]";
			if( i < _segmentIds.size() -1 ) results += "; ";
		}

		results += ".";

		return results;
	}

	public boolean equals( Object other )
	{
		if( !( other instanceof SegmentSettingsList ) ) return false;

		SegmentSettingsList base = (SegmentSettingsList)other;

		// Check that the settings were assigned to the same segments.
		if( ListTools.twoSidedListCheck( getSegmentIdsWithSettings(), base.getSegmentIdsWithSettings() ) == false )
			return false;

		// Settings are compared per segment id, looked up by the same id in both lists.
		for( int i = 0; i < _segmentIds.size(); i++ )
		{
			if( getSegmentSettings( (String)_segmentIds.get( i ) ).equals( base.getSegmentSettings( (String)_segmentIds.get( i ) ) ) == false )
				return false;
		}

		return true;
	}
}
