package ohd.hseb.hefs.utils.xml;

import org.xml.sax.Attributes;

/**
 * Base for readers that handle one tag: holds the tag and the attributes registered for it, is its
 * own reader, and otherwise does nothing in each reading step, so subclasses override only the
 * steps they need (calling these first).
 */
public abstract class XMLReaderAdapter implements XMLReader
{
	private final String _tag;
	private final AttributeList _attributes = new AttributeList();

	public XMLReaderAdapter(String tag)
	{
		_tag = tag;
	}

	@Override
	public XMLReader getReader()
	{
		return this;
	}

	@Override
	public String getXMLTagName()
	{
		return _tag;
	}

	/**
	 * Register an attribute of this reader's element; it is named by the storage variable's tag.
	 */
	@SuppressWarnings("rawtypes")
	public void addAttribute(XMLVariable storage, boolean required)
	{
		_attributes.addAttribute(storage.getXMLTagName(), storage, required);
	}

	/**
	 * On this reader's own tag, reads the registered attributes (when there are any) and checks
	 * that the required ones are present.
	 */
	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if(elementName.equals(_tag) && !_attributes.isEmpty())
		{
			_attributes.clearValues();
			_attributes.read(attr);
			_attributes.checkIfAllRequiredSet();
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
		_attributes.finalizeReading();
	}
}
