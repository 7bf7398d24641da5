package ohd.hseb.graphgen.utils.piservice;

import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriter;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * ProductInfo represents simple information about a graphical product:
 * its product id, segment id and description.
 * In addition, it contains the assigned database id for the product, which 
 * is assigned by the database and has nothing to do with the product's 
 * id.
 */
public class ProductInfo implements XMLReader, XMLWriter
{

	/**
	 * The product id.
	 */
	private String _productId = "";
	
	/**
	 * The segment id of the product. Both segment id and product id
	 * identify a product.
	 */
	private String _segmentId = "unknown";
	
	/**
	 * A description of the product, to be used for display purposes.
	 */
	private String _description = "unspecified";
	
	/**
	 * Assigned database id is an id that has no meaning outside an individual
	 * database.
	 */
	private String _assignedDatabaseId = "";
	
	/**
	 * Used to identify this class to the XML reader.
	 */
	private final String _xmlTagName = "product";
	
	/**
	 * Indicate whether when reading in the parameters from an XML string,
	 * remember the parameters in internal temporary variable.  When this is turned on, 
	 * as soon as a subelement of type productXML is encountered, the product
	 * parameters will be kept in memory rather then discarded.
	 */
	private boolean _rememberParameters = false;
	
	/**
	 * GraphicsGeneratorProductParameters can be stored in their
	 * native format as they are read in.
	 */
	private GraphicsGeneratorProductParameters _rememberedParameters = null;
	

	
	/**
	 * Specify default constructor for the class.  
	 */
	public ProductInfo()
	{		
	}
	
	/**
	 * Alternative constructor for ProductInfo that allows to set parameters as
	 * they are created.
	 * @param productId which identifies the product.
	 * @param segmentId which identifies the segment.
	 */
	public ProductInfo(String productId, String segmentId)
	{
		// Description keeps its default "unspecified" and the assigned database id stays empty.
		_productId = productId;
		_segmentId = segmentId;		
	}
	
	/**
	 * Alternative constructor for ProductInfo that allows to set parameters as
	 * they are created.
	 * @param productId which identifies the product.
	 * @param segmentId which identifies the segment.
	 * @param description human readable description of what product does.
	 */
	public ProductInfo(String productId, String segmentId, String description)
	{
		_productId = productId;
		_segmentId = segmentId;
		_description = description;
	}
	
	/**
	 * Clears all parameters.
	 */
	public void clearParameters()
	{
		// Segment id becomes "" rather than the "unknown" default, so retrieveParameters returns
		// null until both ids are set again. Remembered parameters are left as they are.
		_productId = "";
		_segmentId = "";
		_description = "";
		_assignedDatabaseId = "";
	}
	
	/**
	 * Get product Id.
	 * @return The product id.
	 */
	public String getProductId()
	{
		return _productId;
	}
	
	/**
	 * Set product id.
	 * @param id of the product.
	 */
	public void setProductId(String id)
	{
		_productId = id;
	}
	
	/**
	 * Get segment Id.
	 * @return The segment id of the product.
	 */
	public String getSegmentId()
	{
		return _segmentId;
	}
	
	/**
	 * Set segment Id.
	 * @param id The segment id of the product.
	 */
	public void setSegmentId(String id)
	{
		_segmentId = id;
	}
	
	/**
	 * Get description.
	 * @return A description of the product, to be used for display purposes.  
	 */
	public String getDescription()
	{
		return _description;
	}
	
	/**
	 * Set description.
	 * @param desc A description of the product, to be used for display purposes.
	 */
	public void setDescription(String desc)
	{
		_description = desc;
	}
	
	/**
	 * Get assigned database Id.
	 * @return Assigned database id is an id that has no meaning outside an individual
	 * database.
	 */
	public String getAssignedDatabaseId()
	{
		return _assignedDatabaseId;
	}
	
	/**
	 * Set assigned database Id.
	 * @param assignedId Assigned database id is an id that has no meaning outside an individual
	 * database.
	 */
	public void setAssignedDatabaseId(String assignedId)
	{
		_assignedDatabaseId = assignedId;
	}
	
	
	/**
	 * This methods "returns" GraphicsGeneratorProduct parameters as they are
	 * stored in the database.
	 * @return The product parameters, or null if product id or segment id is empty.
	 */
	public GraphicsGeneratorProductParameters retrieveParameters()
		throws Exception
	{
		
		// Both ids must be non-empty before the database is queried. The "unknown" default segment
		// id counts as non-empty.
		if (_productId.length() > 0 && _segmentId.length() > 0)
		{
			return GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB(this);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Compare two ProductInfo objects and determine whether they contain tha same key
	 * (Product id and segment id).
	 * @param other ProductInfo to compare keys with.
	 * @return true if key is the same, false otherwise.
	 */
	public boolean isSameKey(ProductInfo other)
	{
		// Only product id and segment id form the key. Description and assigned database id are
		// ignored.
		if (_productId.equals(other.getProductId()) && _segmentId.equals(other.getSegmentId()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Compare if given key is the same as this product.
	 * @param productId product id to compare with.
	 * @param segmentId segment id to compare with.
	 * @return true if key is the same, false otherwise.
	 */
	public boolean isSameKey(String productId, String segmentId)
	{
		if (_productId.equals(productId) && _segmentId.equals(segmentId))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Determine if this ProductInfo identifies a template.
	 * @return true if this product info identifies a template.
	 */
	public boolean isTemplate()
	{
		// Templates are marked only by a reserved segment id, so a template's key still has the
		// same two fields as a product's.
		return (_segmentId.equals(AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES));
	}
	
	/**
	 * Determine if this ProductInfo identifies a definition that should be applied to all segments.
	 * @return true if this product info identifies a "for all" definition.
	 */
	public boolean isForAllSegments()
	{
		return (_segmentId.equals(AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL));
	}

	
	// *************************************************************************
	// The following methods can be used to remember all the parameters 
	// when reading in of the object is done from XML.
	// *************************************************************************
	

	
	/**
	 * If set to true, reading the current object from the xml
	 * will cause the parameters to be stored in the variable
	 * _rememberedParameters
	 * @param b indication of remembering parameters on reading
	 */
	protected void setRememberParameters(boolean b)
	{
		_rememberParameters = b;
	}
	
	/**
	 * Retrieve the remembered parameters from previous XML reading.  If
	 * there was no XML read with parsing set to remember, this will be null
	 * @return remembered parameters, null if not set to remember or no XML 
	 * loaded.
	 */
	public GraphicsGeneratorProductParameters getRememberedParameters()
	{
		return _rememberedParameters;
	}
	
	/**
	 * Set the GraphicsGeneratorProductParameters for this object.
	 */
	protected void setRememberedParameters(GraphicsGeneratorProductParameters parms)
	{
		_rememberedParameters = parms;
	}
	
	/**
	 * Clears remembered parameters.
	 */
	protected void clearRememberedParameters()
	{
		_rememberedParameters = null;
	}

	
	// *************************************************************************
	// Methods required by the different interfaces and abstract classes.
	// *************************************************************************
	
	//
	// XMLReader:
	//
	@Override
	public String getXMLTagName()
	{
		return _xmlTagName;
	}
	
	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName,
			Attributes attr) 
	throws XMLReaderException
	{
		// The opening tag clears the fields so values from an earlier read cannot carry over.
		// Remembered parameters are not cleared here.
		if (elementName.equals(getXMLTagName()))
		{
			clearParameters();
			return null;
		}
		else if (elementName.equals("productXML"))
		{
			// A fresh parameters object reads the productXML subtree. It is kept only when
			// remembering is on; otherwise it is dropped after reading.
			GraphicsGeneratorProductParameters disposableParms = new GraphicsGeneratorProductParameters();
			if(_rememberParameters)
			{
				_rememberedParameters = disposableParms;
			}
			return disposableParms;
		}
		else if (elementName.equals("productId") || 
				elementName.equals("nodeId") ||  /* nodeId holds the segment id */
				elementName.equals("description"))
		{
			// These elements carry only text, which arrives through setValueOfElement, so no
			// sub-reader is needed.
			return null;
		}
		else
		{
			// Any other element aborts the whole read.
			throw new XMLReaderException("Element name " +
					elementName +  " is not recognized.");
		}
	}

	@Override
	public void setValueOfElement(String elementName, String value)
	throws XMLReaderException
	{
		// Unknown names are ignored here because readInPropertyFromXMLElement has already rejected
		// them.
		if (elementName.equals("productId"))
		{
			_productId = value;
		}
		else if (elementName.equals("nodeId")) /* nodeId holds the segment id */
		{
			_segmentId = value;
		}
		else if (elementName.equals("description"))
		{
			_description = value;
		}
		
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
		//If parameters were read in, their reading is finalized here.
		if(_rememberedParameters != null)
		{
			_rememberedParameters.finalizeReading();
		}
	}
	
	@Override
	public String toString()
	{
		return "Product Info: assigned id = " + _assignedDatabaseId + "; product id = " + _productId
			+ "; segment id = " + _segmentId + "; desc = " + _description + ".";
	}

	//
	// XMLWriter interface
	//
	
	@Override
	public Element writePropertyToXMLElement(Document request)
			throws XMLWriterException
	{
		
		// Remembered parameters win. The database is consulted only when nothing was remembered
		// from XML.
		GraphicsGeneratorProductParameters params = _rememberedParameters;
		
		if (params == null)
		{
			try
			{
				// This overload takes segment id first and product id second, the reverse of the
				// field order used elsewhere.
				params = GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB(
					_segmentId, _productId);
			}
			catch (Exception e)
			{
				// Any lookup failure becomes an XMLWriterException that carries only the original
				// message.
				throw new XMLWriterException("Unable to load and/or parse product XML for " +
					"product id " + _productId + " and segment id " + _segmentId + ": " + e.getMessage());
			}
		}
		
		Element mainElement = request.createElement(getXMLTagName());
		
		//Create and append productId:
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "productId", _productId));
		
		//Create and append nodeId, which holds the segment id
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "nodeId", _segmentId));
		
		//Create and append description
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "description", _description));
		
		//Create and append product XML
		Element subElement = request.createElement("productXML");
		subElement.appendChild(params.writePropertyToXMLElement(request));
		mainElement.appendChild(subElement);
		
		return mainElement;
	}

	
	//
	// General interface.
	
	@Override
	public Object clone()
	{
		// The remember flag and the remembered parameters are not copied, so writing the clone to
		// XML goes to the database.
		ProductInfo copy = new ProductInfo();
		
		copy.setDescription(_description);
		copy.setProductId(_productId);
		copy.setSegmentId(_segmentId);
		copy.setAssignedDatabaseId(_assignedDatabaseId);
		
		return copy;
	}
	
	@Override
	public XMLReader getReader()
	{
		return this;
	}
	
	@Override
	public XMLWriter getWriter()
	{
		return this;
	}
	
	/**
	 * Compare the segment id and product id of this object to those of another
	 * ProductInfo.  If other is not a ProductInfo, an exception will be thrown. 
	 * @param obj to compare the object on which the method is called to
	 * @return true if objects are considered equal by the method, false otherwise
	 */
	@Override
	public boolean equals(Object obj)
	{
		// obj must be a non-null ProductInfo; otherwise the cast or the field access throws.
		if(_segmentId.equals(((ProductInfo)obj)._segmentId) && _productId.equals(((ProductInfo)obj)._productId))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Since this class redefines equals, it must also define hashCode, and
	 * ensure that any two objects that are equal according to equals yeald
	 * same hashCodes.
	 * @return hashCode currently the hash code of segment id and product id.
	 */
	@Override
	public int hashCode()
	{
		// The separator keeps different splits apart: segment "ab" with product "c" gives
		// "ab@@@c", while "a" with "bc" gives "a@@@bc". It uses the same two fields as equals, so
		// equal objects hash alike.
		String codeBase = _segmentId + "@@@" + _productId;
		return codeBase.hashCode();
	}

}
