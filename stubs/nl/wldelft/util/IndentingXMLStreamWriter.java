// Stand-in for the host explorer program's class of the same name (not its source): written from
// the calls this project makes.
package nl.wldelft.util;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * An XML stream writer that hands everything to another one and indents it: each element,
 * comment or processing instruction starts on a new line, indented one step per level; an
 * element holding child elements ends on a line of its own; text is written as it is.
 */
public class IndentingXMLStreamWriter implements XMLStreamWriter
{
	private final XMLStreamWriter _writer;
	private String _indentStep = "  ";
	private int _depth = 0;
	/** One entry per open element: true once it holds a child element, comment or instruction. */
	private final Deque<Boolean> _hasChildren = new ArrayDeque<Boolean>();
	/** True while the open element holds text, which must not be indented around. */
	private final Deque<Boolean> _hasText = new ArrayDeque<Boolean>();
	private boolean _anythingWritten = false;

	/**
	 * @param writer the writer that receives the indented output
	 */
	public IndentingXMLStreamWriter(XMLStreamWriter writer)
	{
		_writer = writer;
	}

	/**
	 * @param indentStep the text written once per level before each indented line
	 */
	public void setIndentStep(String indentStep)
	{
		_indentStep = indentStep;
	}

	private void beforeMarkup() throws XMLStreamException
	{
		if (!_hasChildren.isEmpty())
		{
			_hasChildren.pop();
			_hasChildren.push(Boolean.TRUE);
			if (_hasText.peek())
			{
				return;
			}
		}
		if (_anythingWritten)
		{
			writeNewLineAndIndent(_depth);
		}
		_anythingWritten = true;
	}

	private void beforeStartElement() throws XMLStreamException
	{
		beforeMarkup();
		_hasChildren.push(Boolean.FALSE);
		_hasText.push(Boolean.FALSE);
		_depth++;
	}

	private void beforeEndElement() throws XMLStreamException
	{
		_depth--;
		boolean hasChildren = _hasChildren.isEmpty() ? false : _hasChildren.pop();
		boolean hasText = _hasText.isEmpty() ? false : _hasText.pop();
		if (hasChildren && !hasText)
		{
			writeNewLineAndIndent(_depth);
		}
	}

	private void writeNewLineAndIndent(int depth) throws XMLStreamException
	{
		StringBuilder builder = new StringBuilder("\n");
		for (int i = 0; i < depth; i++)
		{
			builder.append(_indentStep);
		}
		_writer.writeCharacters(builder.toString());
	}

	private void markText()
	{
		if (!_hasText.isEmpty())
		{
			_hasText.pop();
			_hasText.push(Boolean.TRUE);
		}
		_anythingWritten = true;
	}

	@Override
	public void writeStartElement(String localName) throws XMLStreamException
	{
		beforeStartElement();
		_writer.writeStartElement(localName);
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException
	{
		beforeStartElement();
		_writer.writeStartElement(namespaceURI, localName);
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException
	{
		beforeStartElement();
		_writer.writeStartElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException
	{
		beforeMarkup();
		_writer.writeEmptyElement(namespaceURI, localName);
	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException
	{
		beforeMarkup();
		_writer.writeEmptyElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException
	{
		beforeMarkup();
		_writer.writeEmptyElement(localName);
	}

	@Override
	public void writeEndElement() throws XMLStreamException
	{
		beforeEndElement();
		_writer.writeEndElement();
	}

	@Override
	public void writeEndDocument() throws XMLStreamException
	{
		while (_depth > 0)
		{
			writeEndElement();
		}
		_writer.writeEndDocument();
	}

	@Override
	public void close() throws XMLStreamException
	{
		_writer.close();
	}

	@Override
	public void flush() throws XMLStreamException
	{
		_writer.flush();
	}

	@Override
	public void writeAttribute(String localName, String value) throws XMLStreamException
	{
		_writer.writeAttribute(localName, value);
	}

	@Override
	public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException
	{
		_writer.writeAttribute(prefix, namespaceURI, localName, value);
	}

	@Override
	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException
	{
		_writer.writeAttribute(namespaceURI, localName, value);
	}

	@Override
	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException
	{
		_writer.writeNamespace(prefix, namespaceURI);
	}

	@Override
	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException
	{
		_writer.writeDefaultNamespace(namespaceURI);
	}

	@Override
	public void writeComment(String data) throws XMLStreamException
	{
		beforeMarkup();
		_writer.writeComment(data);
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException
	{
		beforeMarkup();
		_writer.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException
	{
		beforeMarkup();
		_writer.writeProcessingInstruction(target, data);
	}

	@Override
	public void writeCData(String data) throws XMLStreamException
	{
		markText();
		_writer.writeCData(data);
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException
	{
		beforeMarkup();
		_writer.writeDTD(dtd);
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException
	{
		markText();
		_writer.writeEntityRef(name);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException
	{
		_writer.writeStartDocument();
		_anythingWritten = true;
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException
	{
		_writer.writeStartDocument(version);
		_anythingWritten = true;
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException
	{
		_writer.writeStartDocument(encoding, version);
		_anythingWritten = true;
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException
	{
		markText();
		_writer.writeCharacters(text);
	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException
	{
		markText();
		_writer.writeCharacters(text, start, len);
	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException
	{
		return _writer.getPrefix(uri);
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException
	{
		_writer.setPrefix(prefix, uri);
	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException
	{
		_writer.setDefaultNamespace(uri);
	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException
	{
		_writer.setNamespaceContext(context);
	}

	@Override
	public NamespaceContext getNamespaceContext()
	{
		return _writer.getNamespaceContext();
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException
	{
		return _writer.getProperty(name);
	}
}
