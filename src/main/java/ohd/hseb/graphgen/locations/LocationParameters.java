/*
 * Holds one location's identifier, description, short name and five float coordinates, and reads
 * and writes them as a "location" XML element. The id is stored as a locationId attribute and each
 * other property as a text child. When reading, readInPropertyFromXMLElement picks up the id from
 * the start tag and rejects unknown tags, and setValueOfElement then receives each child's text
 * and parses the numeric ones. clone, copyFrom and equals each handle the same eight fields, so
 * all three must change together when a field is added.
 */
package ohd.hseb.graphgen.locations;

import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class LocationParameters extends DefaultPlugInParameters
{
	/**
	 * Stays null until it is set or read from the locationId attribute; reading fills it only
	 * while it is still null.
	 */
	private String _locationId=null;
	private String _description="";
	private String _shortName="";
	/**
	 * All five coordinates start at -999 and keep that value when their element is absent from the
	 * XML.
	 */
	private float _lat=-999, _lon=-999, _x=-999, _y=-999, _z=-999;
	
	{
		// As an instance initializer this runs for every constructor. writePropertyToXMLElement
		// uses this tag name, while readInPropertyFromXMLElement matches the literal "location".
		setXMLTagName("location");
	}
	
	public LocationParameters()
	{
		
	}

	public String getLocationId()
	{
		return _locationId;
	}

	public void setLocationId(String locationId)
	{
		this._locationId = locationId;
	}
	
	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		this._description = description;
	}

	public String getShortName()
	{
		return _shortName;
	}

	public void setShortName(String shortName)
	{
		this._shortName = shortName;
	}
	
	public float getLat()
	{
		return _lat;
	}

	public void setLat(float lat)
	{
		this._lat = lat;
	}

	public float getLon()
	{
		return _lon;
	}

	public void setLon(float lon)
	{
		this._lon = lon;
	}

	public float getX()
	{
		return _x;
	}

	public void setX(float x)
	{
		this._x = x;
	}

	public float getY()
	{
		return _y;
	}

	public void setY(float y)
	{
		this._y = y;
	}

	public float getZ()
	{
		return _z;
	}

	public void setZ(float z)
	{
		this._z = z;
	}
	
	/**
	 * A missing attribute makes getValue return null and raises the exception, while an empty
	 * attribute value is accepted as the id.
	 */
	public void processLocationIdFromAttributes(Attributes attr) throws XMLReaderException
	{
		_locationId = attr.getValue("locationId");
		
		if (_locationId == null)
		  throw new XMLReaderException("Location id not provided as attribute for element 'location'");
	}
	
	@Override
	public LocationParameters clone()
	{
		// Builds a fresh instance and copies the eight location fields into it; the strings are
		// shared references, and String is immutable.
		LocationParameters copy = new LocationParameters();
		copy.copyFrom(this);
		return copy;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Throws ClassCastException for any other parameters type; only the fields listed below
		// are copied, not state held by the superclass.
		LocationParameters base = (LocationParameters)parameters;
		
		_locationId = base.getLocationId();
		_description = base.getDescription();
		_shortName = base.getShortName();
		_lat = base.getLat();
		_lon = base.getLon();
		_x = base.getX();
		_y = base.getY();
		_z = base.getZ();
	}

	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		return null;
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
		// No final checks need to be done
		
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals("location"))
		{
			// Keeps an id that is already set, for example by setLocationId or copyFrom, rather
			// than overwriting it with the attribute.
			if (_locationId == null)
		      processLocationIdFromAttributes(attr);
		}
		else if (elementName.equals("description") || elementName.equals("shortName") ||
				 elementName.equals("lat") || elementName.equals("lon") ||
				 elementName.equals("x") || elementName.equals("y") || elementName.equals("z"))
		{
			//The properties of a location are each represented by an element.  These elements have an xml tag
			//name, and each element has character data that is the element's value.  The "setValueOfElement"
			//method is provided for the instance to process the character data
		}
		else
		{
			//An exception will be thrown here for any unrecognized element.  This is so we are certain that
			//only known elements are being handled
			throw new XMLReaderException("XML tab '" + elementName + "' is unrecognized within location element.");
		}
		
		// No child reader is handed back; the property values are taken through setValueOfElement.
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		try
		{
			// Element names not listed here are ignored, since readInPropertyFromXMLElement has
			// already rejected unknown tags. Float.parseFloat ignores surrounding whitespace, so "
			// 40.5 " gives 40.5f, while "N/A" fails.
			if (elementName.equals("description"))
			  _description = value;
			else if (elementName.equals("shortName"))
			  _shortName = value;
			else if (elementName.equals("lat"))
			  _lat = Float.parseFloat(value);
			else if (elementName.equals("lon"))
			  _lon = Float.parseFloat(value);
			else if (elementName.equals("x"))
			  _x = Float.parseFloat(value);
			else if (elementName.equals("y"))
			  _y = Float.parseFloat(value);
			else if (elementName.equals("z"))
				_z = Float.parseFloat(value);
		}
		catch(NumberFormatException e)
		{
			// The NumberFormatException is turned into an XMLReaderException, so callers see a
			// reading error that names the element and the bad text.
			throw new XMLReaderException("Element '" + elementName + "' must be a number, but its value '" + value + "' is not.");
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		
		// Writes the id as an attribute, mirroring processLocationIdFromAttributes, and each other
		// property as a text child, mirroring setValueOfElement.
		mainElement.setAttribute("locationId", _locationId);
		
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "description", _description));
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "shortName", _shortName));
		
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "lat", Double.toString(_lat)));
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "lon", Double.toString(_lon)));
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "x", Double.toString(_x)));
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "y", Double.toString(_y)));
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "z", Double.toString(_z)));
		
		return mainElement;
	}

	@Override
	public String toString()
	{
		String results = "Location: ";
		results += "locationId = " + _locationId + "; ";
		results += "description = '" + _description + "'; ";
		results += "shortName = '" + _shortName + "'; ";
		results += "lat = " + _lat + "; ";
		results += "lon = " + _lon + "; ";
		results += "x = " + _x + "; ";
		results += "y = " + _y + "; ";
		results += "z = " + _z + "; ";
		
		return results;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Float fields are compared with ==, so NaN never matches and 0.0f matches -0.0f.
		LocationParameters base = (LocationParameters)o;
		
		if (!_locationId.equals(base.getLocationId()))
		  return false;
		
		if (!_description.equals(base.getDescription()))
		  return false;
		
		if (!_shortName.equals(base.getShortName()))
		  return false;
		
		if (!(_lat == base.getLat() && _lon == base.getLon() && _x == base.getX() && _y == base.getY() && _z == base.getZ()))
		  return false;
		
		return true;
	}
}
