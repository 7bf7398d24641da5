package ohd.hseb.hefs.utils.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An interface by which classes write their properties to an XML element.
 */
public interface XMLWriter extends XMLWritable
{
	/**
	 * Build the element holding this object's properties.
	 * @param request The document used to create the element and its children.  The element is
	 *        not appended to the document.
	 * @return The element built.
	 * @throws XMLWriterException
	 */
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException;
}
