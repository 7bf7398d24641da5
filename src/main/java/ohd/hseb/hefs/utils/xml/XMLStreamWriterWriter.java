package ohd.hseb.hefs.utils.xml;

import javax.xml.stream.XMLStreamWriter;

/**
 * An XMLWriter that can also stream its element straight to an XMLStreamWriter, so large objects
 * need not be built as a DOM first.  XMLTools prefers this route when a writer offers it.
 */
public interface XMLStreamWriterWriter extends XMLWriter
{
	/**
	 * Write this object's element to the stream writer.  The document start and end are written
	 * by the caller.
	 * @param writer The stream writer.
	 * @throws Exception
	 */
	public void writeXML(XMLStreamWriter writer) throws Exception;
}
