package ohd.hseb.graphgen.locations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.wldelft.fews.system.pi.FewsPiService;

import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.ListTools;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Holds the locations of a "Locations" element. It keeps them in a list in insertion order and in
 * a map by id. Both must always be changed together.
 */
public class LocationListParameters extends DefaultPlugInParameters
{
	private final List<LocationParameters> _locations = new ArrayList<LocationParameters>();
	private String _geoDatum = "";
	
	/**
	 * Every entry of _locations is also in this map under its id, so ids are unique across the
	 * list.
	 */
	private final HashMap<String, LocationParameters> _locationIdToLocationMap = new HashMap<String, LocationParameters>();
	
	{
		setXMLTagName("Locations");
	}
	
	public LocationListParameters()
	{
		
	}
	
	/**
	 * Reads the locations from the default PI service as XML into this object. It does not clear
	 * the locations already held before reading.
	 */
	public void loadFromCHPSDB() throws Exception
	{
		FewsPiService defaultService = GraphGenFewsPiServiceProvider.getDefaultService();
		
		if (defaultService == null)
		  throw new Exception("CHPS web-service cannot be established.  Cannot load locations from database.");
		
        String locationXMLString = defaultService.getLocations( null, "GraphGen", null );
   			
		GenericXMLReadingHandler handler = new GenericXMLReadingHandler(this);
	
		try
		{
			handler.readXMLFromString(locationXMLString);
		}
		catch(Exception e)
		{
			// Partly read locations are dropped so that no half-filled list remains after a
			// failure.
			clearParameters();
			throw new Exception("Unable to read in locations: " + e.getMessage());
		}
	}
	
	public void clearParameters()
	{
		_geoDatum = "";
		_locations.clear();
		_locationIdToLocationMap.clear();
	}
	
	public void addLocation(LocationParameters parms)
	{
		//"add" command can also perform replace - if the existing location with the same id was previously defined
		removeLocation(parms.getLocationId());
		
		// The location is appended at the end, so a replaced location moves to the end of the list
		// rather than keeping its old place.
		_locations.add(parms);
		_locationIdToLocationMap.put(parms.getLocationId(), parms);
	}
	
	public boolean isLocationDefined(String locationId)
	{
		return _locationIdToLocationMap.get(locationId) != null;
	}
	
	/**
	 * Removing an id that is not defined does nothing.
	 */
	public void removeLocation(String locationId)
	{
		if (isLocationDefined(locationId))
		{
			LocationParameters toRemove = _locationIdToLocationMap.get(locationId);
			
			_locations.remove(toRemove);
			_locationIdToLocationMap.remove(locationId);
		}
	}
	
	public LocationParameters getLocation(String locationId)
	{
		return _locationIdToLocationMap.get(locationId);
	}
	
	/**
	 * Returns the held list itself. Adding to it directly bypasses the id map.
	 */
	public List<LocationParameters> getLocations()
	{
		return _locations;
	}
	
	public void setGeoDatum(String value)
	{
		_geoDatum = value;
	}
	
	public String getGeoDatum()
	{
		return _geoDatum;
	}
	
	@Override
	public LocationListParameters clone()
	{
		LocationListParameters copy = new LocationListParameters();
		copy.copyFrom(this);
		return copy;
	}

	/**
	 * Clears first, then clones each location, so the two objects share no LocationParameters. Any
	 * other parameter type fails the cast.
	 */
	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		LocationListParameters base = (LocationListParameters)parameters;

		clearParameters();
		_geoDatum = base.getGeoDatum();
		
		for (LocationParameters parms : base.getLocations())
		  addLocation(parms.clone());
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

	/**
	 * Only "location" elements create a LocationParameters, which is returned to read that
	 * element's children. Its id is read from the attributes first so it can be keyed at once. A
	 * repeated id replaces the earlier location.
	 */
	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		LocationParameters location = new LocationParameters();
		
		if (elementName.equals(location.getXMLTagName()))
		{
			location.processLocationIdFromAttributes(attr);
			addLocation(location);
			return location;
		}
		else if (elementName.equals("Locations") || elementName.equals("geoDatum"))
		{
			//If these top-level elements appear in the file, they will not cause an exception
			//Any other tag causes an exception below
		}
		else
			throw new XMLReaderException("Within the element " + this.getXMLTagName() + ", " +
				"the element with name '" + elementName + "' is not recognized.");
		
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		// Other element names carry no value for this object and are ignored.
		if (elementName.equals("geoDatum"))
		  _geoDatum = value;
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		// geoDatum is always written first, then one element per location in list order.
		Element mainElement = request.createElement(getXMLTagName());
		
		mainElement.appendChild(XMLTools.createTextNodeElement(request, "geoDatum", _geoDatum));
		
		for (LocationParameters parms : getLocations())
		  mainElement.appendChild(parms.writePropertyToXMLElement(request));
		
		return mainElement;
	}

	@Override
	public String toString()
	{
		String results = "Locations: ";
		
		results += "geoDatum = '" + _geoDatum + "'; ";
		results += "{";
		for (int i = 0; i < getLocations().size(); i++)
		{
			LocationParameters parms = getLocations().get(i);
			results += "[" + parms.toString() + "]";
			
			if (i < getLocations().size()-1)
			  results += "; ";
		}
		
		results += "}.";
		
		return results;
	}

	/**
	 * Only the location lists are compared; geoDatum plays no part.
	 */
	@Override
	public boolean equals(Object o)
	{
		LocationListParameters base = (LocationListParameters)o;
		
		return ListTools.twoSidedListCheck(_locations, base.getLocations());
	}
}
