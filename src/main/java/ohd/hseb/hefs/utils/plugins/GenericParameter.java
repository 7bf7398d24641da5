package ohd.hseb.hefs.utils.plugins;

import com.google.common.base.Objects;

import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * A named string parameter. In XML it is an element (by default "parameter") whose "name"
 * attribute holds the name and whose text holds the value, e.g.
 * &lt;parameter name="fileName"&gt;out.png&lt;/parameter&gt;.
 */
public class GenericParameter extends DefaultPlugInParameters
{
	public static final String DEFAULT_XML_TAG = "parameter";

	/**
	 * Text used in place of a null value where a string is needed.
	 */
	public static final String NULL_VALUE_STRING = "null";

	private String _name = null;
	private String _value = null;

	public GenericParameter()
	{
		setXMLTagName(DEFAULT_XML_TAG);
	}

	public GenericParameter(String name, String value)
	{
		this();
		_name = name;
		_value = value;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getValue()
	{
		return _value;
	}

	public void setValue(String value)
	{
		_value = value;
	}

	/**
	 * @return The value read as a number.
	 * @throws NumberFormatException if the value is no number.
	 */
	public double getValueAsDouble()
	{
		return Double.parseDouble(_value.trim());
	}

	/**
	 * @return True if this parameter has the given name.
	 */
	public boolean isForParameter(String name)
	{
		return _name != null && _name.equals(name);
	}

	/**
	 * On its own tag, takes the name from the required "name" attribute and empties the value,
	 * which the element's text then sets.
	 */
	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if(elementName.equals(getXMLTagName()))
		{
			String name = attr.getValue("name");
			if(name == null)
			{
				throw new XMLReaderException("Missing name attribute within " + getXMLTagName() + " tag.");
			}
			_name = name;
			_value = "";
			return null;
		}
		throw new XMLReaderException("Within " + getXMLTagName() + ", invalid element tag name '" + elementName + "'.");
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		if(elementName.equals(getXMLTagName()))
		{
			_value = value;
		}
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
	}

	/**
	 * A null value is written as an empty element, which reads back as an empty value.
	 */
	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element element = request.createElement(getXMLTagName());
		element.setAttribute("name", _name);
		if(_value != null)
		{
			element.appendChild(request.createTextNode(_value));
		}
		return element;
	}

	@Override
	public Object clone()
	{
		GenericParameter copy = new GenericParameter();
		copy.copyFrom(this);
		return copy;
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		GenericParameter base = (GenericParameter)parameters;
		_name = base.getName();
		_value = base.getValue();
		setXMLTagName(base.getXMLTagName());
	}

	@Override
	public String getShortGUIDisplayableParametersSummary()
	{
		return _name + " = " + _value;
	}

	@Override
	public String toString()
	{
		return "GenericParameter: name = '" + _name + "'; value = '" + _value + "'.";
	}

	/**
	 * Equal when name and value are equal; the XML tag is not compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof GenericParameter))
		{
			return false;
		}
		GenericParameter other = (GenericParameter)obj;
		return Objects.equal(_name, other.getName()) && Objects.equal(_value, other.getValue());
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(_name, _value);
	}
}
