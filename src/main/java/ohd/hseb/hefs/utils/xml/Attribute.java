package ohd.hseb.hefs.utils.xml;

import com.google.common.base.Objects;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;

/**
 * Named attribute whose text is parsed into an XMLVariable; equality and hash use the name only.
 */
public class Attribute<T>
{
	private final String _name;
	private XMLVariable<T> _value;
	private final boolean _required;
	
	public Attribute(String name, Class<? extends XMLVariable<T>> storageClass, boolean required)
	{
		_name = name;
		try
		{
			// The storage class needs an accessible no-argument constructor.
			_value = storageClass.newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		_required = required;
	}
	
	public Attribute(String name, XMLVariable<T> storageObject, boolean required)
	{
		_name = name;
		_value = storageObject;
		_required = required;
	}
	
	public XMLVariable<T> getStorageObject() { return _value; }
	
	public boolean isFor(String name) { return _name.equals(name); }

	public boolean isSpecified()
	{
		return _value.get() != null;
	}
	
	public boolean isRequired() { return _required; }

	public void read(String text) throws XMLReaderException
	{
		// Attribute text goes through the same path as element text, under the variable's own tag.
		_value.setValueOfElement(_value.getXMLTagName(), text);
	}

	public void checkIfRequiredAndSet() throws XMLReaderException
	{
		if(isRequired() && _value.get() == null) throw new XMLReaderException("Required attribute, "+ _name 
				+ ", is not set.");
	}

	public void write(Element xmlElement)
	{
		// Optional attributes with no value are left out, while required ones are always written.
		if(isSpecified() || isRequired())
		{
			if(_value.get() == null)
				xmlElement.setAttribute(_name, null);
			else 
				xmlElement.setAttribute(_name, _value.get().toString());
		}
	}
	
	/**
	 * Like write(Element), leaves out optional attributes with no value.
	 */
	public void write(XMLStreamWriter writer) throws Exception
	{
		if(isSpecified() || isRequired())
			writer.writeAttribute(_name, _value.get().toString());	
	}
	
	@Override
	public int hashCode() { return _name.hashCode(); }
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
	      return true;
	    if(!(obj instanceof Attribute))
	      return false;
	    Attribute<?> that = (Attribute)obj;
	    return Objects.equal(_name, that._name);
	}
	
	@Override
	public String toString()
	{
		return "Attribute: " + _name + " = " + _value.toString();
	}
}
