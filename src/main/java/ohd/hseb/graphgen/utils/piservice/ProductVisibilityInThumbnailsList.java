package ohd.hseb.graphgen.utils.piservice;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * This class represents the products that are part of this list, together with
 * their visibility in the thumbnail viewer.
 * It supports checking if a product is in the list and determining whether a product is visible.
 */


public class ProductVisibilityInThumbnailsList extends DefaultPlugInParameters
{	
	/**
	 * Product ids that are associated with this list, and information on whether
	 * they are to be made visible.
	 */
	private LinkedHashMap<String, Boolean> _productIdsToVisibleMap = Maps.newLinkedHashMap();	

	
	
	/**
	 * Temporary holder for "visibility" value while reading from XML.
	 */
	private Boolean _xmlReadingBooleanValue;

	
	/**
	 * A proper xml tag name must be set by the user of the class.
	 */
	public ProductVisibilityInThumbnailsList()
	{
		// Placeholder only. The owner must set the real tag name before reading, because
		// readInPropertyFromXMLElement matches the opening tag by that name.
		setXMLTagName("unspecified");
	}
	
	
	/**
	 * Compare list of product ids that are defined in this class list
	 * against another list, and remove all products that are not
	 * in the second list.  This is useful when there
	 * is a change in the list of products and some of the products
	 * that are in this list may no longer be a part of this list
	 * (while comparing against major list which has changed).
	 * @param validProductIds list of products which to compare against.
	 * @return true if changes were made, false otherwise.
	 */
	public boolean removeNonExistentProducts(List<String> validProductIds)
	{
		boolean wasAnythingRemoved = false;
		// Removing through the iterator avoids a ConcurrentModificationException while the key set
		// is being walked.
		Iterator<String> iterator = _productIdsToVisibleMap.keySet().iterator();
		while(iterator.hasNext())
		{
			String productId = iterator.next();
			// List.contains is linear, so the cost grows with the size of this map times the size
			// of the list.
			if(!validProductIds.contains(productId))
			{
				iterator.remove();
				wasAnythingRemoved = true;
			}
		}
		
		return wasAnythingRemoved;
	}
	
	

	
	/**
	 * Clears all parameters.
	 */
	public void clearParameters()
	{
		_productIdsToVisibleMap.clear();
	}
		
	
	/* Visibility-related methods */
	
	
	
	/**
	 * Determine whether a particular product should be made visible on thumbnails panel is defined in
	 * this default visibility list.  If product id is not part of this default list, either assume
	 * it is visible (if given visibility list is null) or check if it is visible in other list.  This
	 * allows to chain visibility lists together: segment-specific list inside main list.
	 * @param productId id of product which to check.
	 * @param defaultVisibilityList optional visibility list which is used as an extra layer of checking.
	 * @return true if given product is visible on thumbnails list, false otherwise.
	 */
	public boolean isProductVisible(String productId, ProductVisibilityInThumbnailsList defaultVisibilityList)
	{
		// A null result means this list has no entry for the product. An explicit true or false
		// here overrides the fallback list.
		Boolean visibility = _productIdsToVisibleMap.get(productId);
		if(visibility == null)
		{
			if(defaultVisibilityList == null)
			{
				return true;
			}
			else
			{
				// Passing null stops the chain after one level. A product unknown to both lists
				// counts as visible.
				return defaultVisibilityList.isProductVisible(productId, null);
			}	
		}
		else
		{
			return visibility;
		}
	}
	
	/**
	 * Get a list of products that are defined within this list.  If product is in
	 * the list, it either has visibility or invisibility explicitly defined.
	 * @return list of all products that are defined in this list.
	 */
	public List<String> getProductsWithDefinedVisibility()
	{
		//Use Guava for receiving the list:
		return Lists.newArrayList(_productIdsToVisibleMap.keySet());
		
	}
	

	/**
	 * Allow a product to be marked as visible (true) or not visible (false) or be entirely
	 * removed from the list (null).
	 * @param productId product to change its visibility.
	 * @param visible whether given product should have visibility definition changed.
	 */
	public void setProductVisible(String productId, Boolean visible)
	{
		if(visible == null)
		{
			// Null removes the entry so the fallback applies again, which is different from
			// storing false.
			_productIdsToVisibleMap.remove(productId);
		}
		else
		{
			_productIdsToVisibleMap.put(productId, visible);
		}
	}
	
	/**
	 * Modify this list so that it contains specified product ids (as keys) and
	 * specified visible flag for each product id.
	 * @param mapping of product ids to visible flags
	 */
	public void setProductsVisible(LinkedHashMap<String, Boolean> mapping /* product id to visible flag*/)
	{
		for(String id : mapping.keySet())
		{
			// A null value in the mapping removes that product from this list instead of adding
			// it.
			setProductVisible(id, mapping.get(id));
		}
	}
		
	/**
	 * Determine whether a product id is defined in this list.
	 * @param id product id to check.
	 * @return true if the product id is in this list, false otherwise.
	 */
	public boolean containsProductId(String id)
	{
		return _productIdsToVisibleMap.containsKey(id);
	}
	
	/**
	 * Sort this list in alphabetic order of product ids.
	 */
	public void sort()
	{
		// LinkedHashMap keeps insertion order, so sorting means rebuilding the map in sorted key
		// order and swapping it in.
		List<String> productIds = getProductsWithDefinedVisibility();
		Collections.sort(productIds);
		LinkedHashMap<String, Boolean> newProductIdsToVisibleMap = Maps.newLinkedHashMap();		
		for(String id : productIds)
		{
			newProductIdsToVisibleMap.put(id, _productIdsToVisibleMap.get(id));
		}
		
		_productIdsToVisibleMap = newProductIdsToVisibleMap;
	}
	
	/**
	 * Get the total number of products that are defined inside of this list.
	 * @return total number of products defined inside.
	 */
	public int getProductIdCount()
	{
		return _productIdsToVisibleMap.size();
	}

	/**
	 * Append this set of products with visibility to contain products
	 * in other list, overwriting visibility of products of the same id.
	 * @param other
	 */
	public void appendFrom(ProductVisibilityInThumbnailsList other)
	{
		// Entries found only in this list are kept; matching ids take the other list's visibility.
		setProductsVisible(other._productIdsToVisibleMap);
	}
	
	//
	// Implementation of GeneralPlugInParameters:
	//
	@Override
	public ProductVisibilityInThumbnailsList clone()
	{
		ProductVisibilityInThumbnailsList copy = new ProductVisibilityInThumbnailsList();
		copy.copyFrom(this);
		return copy;
	}
	
	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Clearing first makes this an exact copy of the other list, not a merge.
		clearParameters();
		ProductVisibilityInThumbnailsList other = (ProductVisibilityInThumbnailsList)parameters;
		setProductsVisible(other._productIdsToVisibleMap);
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
		// After a read the entries are in alphabetic order whatever the file's order, so a later
		// write comes out sorted.
		sort();		
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName,
			Attributes attr) throws XMLReaderException
	{
		if(elementName.equals(getXMLTagName()))
		{
			clearParameters();
			return null;
		}
		else if(elementName.equals("productId"))
		{
			//Get current visibility attribute information
			String visibleValue = attr.getValue("visible");
			// A missing attribute gives false.
			if(visibleValue == null)
			{
				_xmlReadingBooleanValue = false;
			}
			
			try
			{
				// Boolean.parseBoolean returns true only for "true" in any letter case. Null or
				// any other text gives false.
				_xmlReadingBooleanValue = Boolean.parseBoolean(visibleValue);
			}
			catch(Exception e)
			{
				throw new XMLReaderException("Within element " + getXMLTagName() + ", " +
						"visible attribute value " + visibleValue + " is neither true nor false, " +
						"which is not valid.");
			}
			return null;
		}
		else
		{
			throw new XMLReaderException("Within element " + getXMLTagName() + ", " +
					"subelement " + elementName + " is not valid.");			
		}
	}

	@Override
	public void setValueOfElement(String elementName, String value)
			throws XMLReaderException
	{
		if(elementName.equals("productId"))
		{
			// Empty productId text is skipped entirely.
			if(!value.isEmpty())
			{
				// The visibility comes from this element's own attribute, because the start tag is
				// handled before its text.
				setProductVisible(value, _xmlReadingBooleanValue);
			}
		}
	}
	
	//
	// Implementation of XML Writer
	//
	@Override
	public Element writePropertyToXMLElement(Document request)
			throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		
		for(String productId : _productIdsToVisibleMap.keySet())
		{
			Element toAdd = XMLTools.createTextNodeElement(request, "productId", productId);
			// Boolean.toString writes "true" or "false", which parseBoolean reads back unchanged.
			toAdd.setAttribute("visible", _productIdsToVisibleMap.get(productId).toString());
			
			mainElement.appendChild(toAdd);
		}		

		return mainElement;
	}


	
	@Override
	public String toString()
	{
		String result = getClass().getSimpleName() + " " + getXMLTagName() + ": ";
		for(String productId : _productIdsToVisibleMap.keySet())
		{
			result += "productId = " + productId + " (visible = " + _productIdsToVisibleMap.get(productId) + "); ";
		}		
		// Drops the trailing "; " and adds a period. With no entries it drops the ": " after the
		// tag name, so "… tag: " becomes "… tag.".
		return result.substring(0,result.length()-2) + ".";
	}
	
	
	
	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof ProductVisibilityInThumbnailsList))
		{
			return false;
		}
		
		ProductVisibilityInThumbnailsList base = (ProductVisibilityInThumbnailsList)other;
		// LinkedHashMap equality ignores entry order, and the tag name is not compared.
		return _productIdsToVisibleMap.equals(base._productIdsToVisibleMap);		
	}

}
