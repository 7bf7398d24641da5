package ohd.hseb.hefs.utils.xml;

import org.xml.sax.Attributes;

/**
 * An interface by which classes can load their properties from XML.
 * 
 * readInPropertyFromXMLElement may be called any number of times (including 0)
 * to load in the element and any sub elements that are related to it.
 * setValueOfElement() may be called to set the wrapped Java class's field that goes with the XML
 * element's inner text (in between the start and end tags).
 * Last, finalizeReading() is called once to tell the reader that
 * it is done reading in the element.  At this point, the reader should do whatever
 * initialization necessary remains and do any error checking.
 */
public interface XMLReader extends XMLReadable
{	
	/**
	 * Get the XML tag that this reader is processing.
	 * @return The XML tag that is being parsed.
	 */
	public String getXMLTagName();

	/**
	 * Set the value of an element.
	 * @param elementName The name of the element of the element.  If the value of the element is an XML
	 *        object, this string must match what is returned by getXMLTagName().
	 * @param elementValue The value of the element (in between the start and end tag).
	 * @throws XMLReaderException
	 */
	public void setValueOfElement(String elementName, String elementValue) throws XMLReaderException;
	
	/**
	 * Read in the property now from the XML.  This is guaranteed to be called before setValueOfElement and finalizeReading.
	 * @param rawXMLTagName The XML element that is being processed.
	 * @param attributes The attributes for the XML element.
	 * @return Null if the rawXMLTagName is for this reader, an XMLReader if there is a more compound element to be
	 *         processed in this XML object, in which case the new XMLReader will be called.
	 * @throws XMLReaderException
	 */
	public XMLReader readInPropertyFromXMLElement(String rawXMLTagName, Attributes attributes) throws XMLReaderException;
	
	/**
	 * Finalize reading.  Do whatever checks are required for element processing.  This is guaranteed to be called after setValueOfElement.
	 * @throws XMLReaderException
	 */
	public void finalizeReading() throws XMLReaderException;
}
