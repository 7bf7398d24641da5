package ohd.hseb.hefs.utils.xml;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamWriter;

import ohd.hseb.hefs.utils.tools.ListTools;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class AttributeList extends ArrayList<Attribute>
{
	@SuppressWarnings("unchecked")
	public <T extends XMLVariable> T addAttribute(String name, Class<T> storageClass, boolean required)
	{		
		Attribute attr = new Attribute(name, storageClass,required);
		ListTools.addItemIfNotAlreadyInList(this, attr);
		// The storage is found by name, so it belongs to the first attribute with that name in the
		// list.
		return (T) retrieve(name).getStorageObject();
	}
	
	public <T extends XMLVariable> void addAttribute(String name, T storageObject, boolean required)
	{		
		Attribute attr = new Attribute(name, storageObject,required);
		ListTools.addItemIfNotAlreadyInList(this, attr);
	}
	
	public Attribute retrieve(String name)
	{
		for(Attribute attr : this)
		{
			if(attr.isFor(name))
				return attr;
		}
		return null;
	}
	
	public void read(Attributes attributes) throws XMLReaderException
	{
		// Required attributes are not checked here; call checkIfAllRequiredSet after reading.
		for(int i=0; i < attributes.getLength(); i++)
		{
			String name = attributes.getQName(i);
			Attribute attr = retrieve(name);
			if(attr == null)
			{
				// This is a prefix match. Namespace, schema-instance and version attributes are
				// skipped even when unregistered, as is any name starting with these letters.
				// Other unknown names throw.
				if(name.startsWith("xmlns") || name.startsWith("xsi") || name.startsWith("version"))
					continue;
				else
					throw new XMLReaderException("Attribute with name '" + attributes.getQName(i) + "' is not recognized.");
			}
			else 
				attr.read(attributes.getValue(i));
		}
	}
	
	public void checkIfAllRequiredSet() throws XMLReaderException
	{
		for(Attribute attr : this)
			attr.checkIfRequiredAndSet();
	}
	
	public void finalizeReading() throws XMLReaderException
	{
		for(Attribute attr : this)
			attr.getStorageObject().finalizeReading();
	}
	
	public void write(Element xmlElement)
	{
		for(Attribute attr : this)
			attr.write(xmlElement);
	}
	
	public void write(XMLStreamWriter writer) throws Exception
	{
		for(Attribute attr : this)
			attr.write(writer);
	}
	
	/**
	 * After this every isSpecified returns false, and optional attributes are omitted when writing
	 * to a DOM element.
	 */
	public void clearValues()
	{
		for(Attribute attr : this)
			attr.getStorageObject().set(null);
	}
	
	/**
	 * The comparison ignores order. indexOf matches by name, then the storage objects must be
	 * equal, and this is checked from both sides.
	 */
	@Override
	public boolean equals(Object other)
	{
		if(this == other)
		      return true;
		if(!(other instanceof AttributeList))
			return false;
		AttributeList otherList = (AttributeList) other;
		if(otherList.size() != size())
			return false;
		for(Attribute a : this)
		{
			int index = otherList.indexOf(a);
			if(index < 0) return false;
			if(!a.getStorageObject().equals(otherList.get(index).getStorageObject()))
				return false;
		}
		for(Attribute a : otherList)
		{
			int index = indexOf(a);
		    if(index < 0) return false;
		    if(!a.getStorageObject().equals(get(index).getStorageObject()))
		    	return false;
		}
		return true;
	}
}
