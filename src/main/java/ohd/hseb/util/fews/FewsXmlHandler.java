package ohd.hseb.util.fews;

import javax.xml.stream.XMLStreamReader;

import ohd.hseb.util.Logger;

import org.xml.sax.SAXException;

/**
 * Base of the handlers {@link FewsXMLParser} drives over a FEWS XML file. Before each end tag is
 * handed on, {@link #_curValue} holds the trimmed text of that element.
 */
public abstract class FewsXmlHandler
{
	protected Logger _logger;

	/**
	 * Text of the element being ended.
	 */
	protected String _curValue = "";

	/**
	 * Called before the first element; does nothing by default.
	 */
	protected void startDocument() throws SAXException
	{
	}

	/**
	 * Called after the last element; does nothing by default.
	 */
	protected void endDocument() throws SAXException
	{
	}

	/**
	 * Called at each start tag; the reader is positioned on it.
	 */
	public abstract void startElement(XMLStreamReader reader) throws SAXException;

	/**
	 * Called at each end tag; the reader is positioned on it.
	 */
	public abstract void endElement(XMLStreamReader reader) throws SAXException;

	/**
	 * Sets the text of the element about to be ended.
	 */
	void setCurValue(String value)
	{
		_curValue = value;
	}
}
