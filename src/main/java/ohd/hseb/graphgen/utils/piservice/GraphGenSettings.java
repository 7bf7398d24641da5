/*
 * Holds graphics generator settings whose only state is one per-segment settings list, and passes
 * clearing, cleanup against products, appending, copying, equality and XML writing on to that
 * list. While reading XML, the root tag clears the list, the list's own tag hands parsing to the
 * list, and any other tag throws; finalizeReading is then forwarded to the list.
 */
package ohd.hseb.graphgen.utils.piservice;

import ohd.hseb.hefs.utils.plugins.DefaultPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class GraphGenSettings extends DefaultPlugInParameters 
{
	/**
	 * Final, so clearParameters and copyFrom change this one list in place, and a list returned by
	 * getSegmentSettingsList keeps tracking this object.
	 */
	private final SegmentSettingsList _segmentSettingsList = new SegmentSettingsList();
	
	public GraphGenSettings()
	{
		setXMLTagName("graphicsGeneratorSettings");
	}
	
	public void clearParameters()
	{
		_segmentSettingsList.clearParameters();
	}
	
	public SegmentSettingsList getSegmentSettingsList()
	{
		return _segmentSettingsList;
	}
	public boolean cleanUp(AllProductsInfo products)
	{
		return _segmentSettingsList.cleanUp(products);
	}
	
	public void appendFrom(GraphGenSettings settings)
	{
		_segmentSettingsList.appendSettingsFrom(settings.getSegmentSettingsList());
	}
	
	public boolean isEmpty()
	{
		return _segmentSettingsList.isEmpty();
	}
	
	@Override
	public Object clone()
	{
		// The new instance gets its own list, filled from this one through copyFrom.
		GraphGenSettings copy = new GraphGenSettings();
		copy.copyFrom(this);
		return copy;
	}
	
	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Passing any other parameter type throws ClassCastException.
		GraphGenSettings base = (GraphGenSettings)parameters;
		
		_segmentSettingsList.copyFrom(base.getSegmentSettingsList());
	}

	@Override
	public String getShortGUIDisplayableParametersSummary() { return null; }

	@Override
	public void finalizeReading() throws XMLReaderException 
	{
		_segmentSettingsList.finalizeReading();
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName,
			Attributes attr) throws XMLReaderException 
	{
		// Meeting the root tag empties the list, so reading into a used object replaces its
		// settings instead of merging them.
		if(elementName.equals(getXMLTagName()))
		{
			clearParameters();
			
			return null;
		}
		
		// Returning the list makes it the reader for its own subtree.
		if(elementName.equals(_segmentSettingsList.getXMLTagName()))
			return _segmentSettingsList;
		
		throw new XMLReaderException("Subelement name " + elementName + " is unrecognized.");
	}

	@Override
	public void setValueOfElement(String elementName, String value) 
			throws XMLReaderException
	{	
	}

	@Override
	public Element writePropertyToXMLElement(Document request)
			throws XMLWriterException 
	{
		Element mainElement = request.createElement(this.getXMLTagName());
		
		XMLTools.appendElementIfNotEmpty(mainElement, 
									  _segmentSettingsList.writePropertyToXMLElement(request));
		return mainElement;
	}

	@Override
	public String toString()
	{
		String results = "GraphGenSettings: [";
		
		results += _segmentSettingsList.toString() + "].";
		
		return results;
	}

	@Override
	public boolean equals(Object other)
	{
		// Also false for null, because instanceof fails on null.
		if(!(other instanceof GraphGenSettings))
			return false;
		
		GraphGenSettings base = (GraphGenSettings)other;
		
		return _segmentSettingsList.equals(base.getSegmentSettingsList());
	}
}
