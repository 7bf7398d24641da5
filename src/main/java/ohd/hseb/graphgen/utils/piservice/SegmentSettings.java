package ohd.hseb.graphgen.utils.piservice;

import java.util.List;

import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * This class contains the settings of a segment: default arguments and the visibility
 * of products in thumbnails, both for products applying to all segments and for
 * segment-specific products.
 */

public class SegmentSettings extends DefaultPlugInParameters
{	
	
	/**
	 * Segment id for which these settings are relevant.
	 */
	private String _segmentId = null;
	
	/**
	 * Default arguments that the segment in question has preference for.
	 */
	private final UniqueGenericParameterList _defaultArguments = new UniqueGenericParameterList("argument");
	
	/**
	 * Products and visibility information.
	 */
	private final ProductVisibilityInThumbnailsList _allProductsVisibilityInThumbnails = new ProductVisibilityInThumbnailsList();

	private final ProductVisibilityInThumbnailsList _segmentSpecificProductVisibilityInThumbnails = new ProductVisibilityInThumbnailsList();

	
	
	/**
	 * Main constructor for the class that includes specification of segment id.
	 * @param segmentId segment id for which to initalize arguments.
	 */
	public SegmentSettings(String segmentId)
	{
		// Delegates first so the tag names are set before the segment id is assigned.
		this();
		
		_segmentId = segmentId;
	}
	
	/**
	 * Default constructor for class, that includes specification of XML  
	 * and alloved for later setting of segment id.
	 */
	public SegmentSettings()
	{
		// The sub tag names must match the names readInPropertyFromXMLElement dispatches on and
		// the names the writer emits.
		setXMLTagName("segmentSettings");
		_defaultArguments.setXMLTagName("defaultArguments");
		_allProductsVisibilityInThumbnails.setXMLTagName("allProductsVisibilityInThumbnails");
		_segmentSpecificProductVisibilityInThumbnails.setXMLTagName("segmentProductsVisibilityInThumbnails");

	}
	
	/**
	 * Clears all parameters.
	 */
	public void clearParameters()
	{
		// The segment id becomes "", not null, so equals and the writer see a string.
		_segmentId = "";
		_defaultArguments.clearParameters();
		_allProductsVisibilityInThumbnails.clearParameters();
		_segmentSpecificProductVisibilityInThumbnails.clearParameters();
	}

	/**
	 * Remove from the visibility lists all products that are not in the given lists.
	 * This is useful when there is a change in the list of products.
	 * @param productIdsDefaultForAll list of product ids for the configuration that applies to all segments
	 * @param productIdsDefineForSegment list of product ids for the configuration that applies to this segment
	 * @return true if changes were made, false otherwise.
	 */
	public boolean cleanUp(List<String> productIdsDefaultForAll, List<String> productIdsDefineForSegment)
	{
		boolean wasAnythingDone = false;
		// Both lists are always cleaned, even when the first call already reported a change.
		if(_allProductsVisibilityInThumbnails.removeNonExistentProducts(productIdsDefaultForAll))
		{
			wasAnythingDone = true;
		}
		
		if(_segmentSpecificProductVisibilityInThumbnails.removeNonExistentProducts(productIdsDefineForSegment))
		{
			wasAnythingDone = true;
		}
			
		return wasAnythingDone;
	}
	
	
	/**
	 * Check if all parameters of this set of settings are empty.
	 * @return true if all parameters are considered empty, false otherwise.
	 */
	public boolean isEmpty()
	{
		// Segment id is not considered, so settings with an id but no entries count as empty.
		return (_defaultArguments.getParameterCount() == 0 &&
			_allProductsVisibilityInThumbnails.getProductIdCount() == 0
			&& _segmentSpecificProductVisibilityInThumbnails.getProductIdCount() == 0);
	}
	
	
	public UniqueGenericParameterList getDefaultArguments()
	{
		return _defaultArguments;
	}
	
	public ProductVisibilityInThumbnailsList getAllProductVisibilityInThumbnails()
	{
		return _allProductsVisibilityInThumbnails;
	}

	public ProductVisibilityInThumbnailsList getSegmentProductVisibilityInThumbnails()
	{
		return _segmentSpecificProductVisibilityInThumbnails;
	}
			
	public void setSegmentId(String id)
	{
		_segmentId = id;
	}
	
	public String getSegmentId()
	{
		return _segmentId;
	}
	

	//
	// Implementation of GeneralPlugInParameters:
	//
	@Override
	public Object clone()
	{
		// The id passed here is overwritten by copyFrom anyway.
		SegmentSettings copy = new SegmentSettings(getSegmentId());
		copy.copyFrom(this);
		return copy;
	}
	
	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		SegmentSettings other = (SegmentSettings)parameters;
		_segmentId = other.getSegmentId();
		_defaultArguments.copyFrom(other.getDefaultArguments());
		// The visibility lists' copyFrom clears before copying, so these two become exact copies
		// of the other's lists.
		_allProductsVisibilityInThumbnails.copyFrom(other.getAllProductVisibilityInThumbnails());
		_segmentSpecificProductVisibilityInThumbnails.copyFrom(other.getSegmentProductVisibilityInThumbnails());
	}

	/**
	 * Append parameters within this settings container with parameters from other.
	 * @param settings
	 */
	public void appendFrom(SegmentSettings settings)
	{		
		// This object's segment id is kept. Visibility entries from settings overwrite those with
		// the same product id.
		_defaultArguments.addParameters(settings.getDefaultArguments());
		_allProductsVisibilityInThumbnails.appendFrom(settings.getAllProductVisibilityInThumbnails());
		_segmentSpecificProductVisibilityInThumbnails.appendFrom(settings.getSegmentProductVisibilityInThumbnails());
	}
	
	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		return null;
	}
	
	//
	// Implementation of XMLReader:
	// 
	@Override
	public void finalizeReading() throws XMLReaderException
	{
		// After reading, all three parts are left in sorted order whatever order the file used.
		_defaultArguments.sort();
		_allProductsVisibilityInThumbnails.sort();
		_segmentSpecificProductVisibilityInThumbnails.sort();
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName,
			Attributes attr) throws XMLReaderException
	{
		if(elementName.equals(getXMLTagName()))
		{
			// Clearing happens before the attribute check, so a failed read still leaves this
			// object cleared.
			clearParameters();
			String segId = attr.getValue("segmentId");
			if(segId == null)
			{
				throw new XMLReaderException("The attribute segmentId must be specified, but is not.");
			}
			else
			{
				_segmentId = segId;
			}
			
			return null;
		}
		else if(elementName.equals(getDefaultArguments().getXMLTagName()))
		{
			// Returning the child object hands the whole subtree to that child's reader.
			return _defaultArguments;
		}
		else if(elementName.equals(getAllProductVisibilityInThumbnails().getXMLTagName()))
		{
			return _allProductsVisibilityInThumbnails;
		}
		else if(elementName.equals(getSegmentProductVisibilityInThumbnails().getXMLTagName()))
		{
			return _segmentSpecificProductVisibilityInThumbnails;
		}
		else if(elementName.equals("allProductsInvisibleInThumbnails") ||
				elementName.equals("segmentProductsInvisibleInThumbnails") ||
				elementName.equals("productId"))
		{
			return null;
		}
		else
		{
			throw new XMLReaderException("Subelement " + elementName + " is not recognized.");
		}
	}

	/**
	 * No element at this level carries text; all values are read by the child readers or from
	 * attributes.
	 */
	@Override
	public void setValueOfElement(String elementName, String value)
			throws XMLReaderException
	{
	}
	
	//
	// Implementation of XML Writer
	//
	@Override
	public Element writePropertyToXMLElement(Document request)
			throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		mainElement.setAttribute("segmentId", _segmentId);
		
		// Empty child elements are left out. On reading, a missing child simply stays empty after
		// the clear.
		XMLTools.appendElementIfNotEmpty(mainElement, _defaultArguments.writePropertyToXMLElement(request));
		XMLTools.appendElementIfNotEmpty(mainElement, _allProductsVisibilityInThumbnails.writePropertyToXMLElement(request));
		XMLTools.appendElementIfNotEmpty(mainElement, _segmentSpecificProductVisibilityInThumbnails.writePropertyToXMLElement(request));

		return mainElement;
	}
	
	
	@Override
	public String toString()
	{
		String result = "SegmentSettings: segmentId = " + _segmentId + "; ";
		result += " [" + _defaultArguments.toString() + "]; ";
		result += " [" + _allProductsVisibilityInThumbnails.toString() + "].";
		result += " [" + _segmentSpecificProductVisibilityInThumbnails.toString() + "].";

		return result;
	}
	
	
	@Override
	public boolean equals(Object other)
	{
		if(other == null)
		{
			return false;
		}
		if(!(other instanceof SegmentSettings))
		{
			return false;
		}
		
		SegmentSettings base = (SegmentSettings)other;
		
		// Segment ids are compared before the three child parts.
		if(!base.getSegmentId().equals(_segmentId))
		{
			return false;
		}
		
		return (_defaultArguments.equals(base.getDefaultArguments()) &&
			_allProductsVisibilityInThumbnails.equals(base._allProductsVisibilityInThumbnails)
			&& _segmentSpecificProductVisibilityInThumbnails.equals(base._segmentSpecificProductVisibilityInThumbnails));
	}
	


}
