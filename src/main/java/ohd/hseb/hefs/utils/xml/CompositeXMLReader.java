/*
 * Hands each child element of this element to the reader of one of its components, so several
 * readable objects fill from one XML element. Components and their readers sit in two parallel
 * lists, with each reader fetched once when its component is added. In unordered mode a child goes
 * to the first reader whose tag matches; in ordered mode children must arrive in list order,
 * tracked by a cursor reset each time this element itself starts. Text is ignored.
 */
package ohd.hseb.hefs.utils.xml;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class CompositeXMLReader extends XMLReaderAdapter
{
	/**
	 * Kept index-aligned with _componentReaders; every add, insert and remove changes both lists
	 * at the same index.
	 */
	private final List<XMLReadable> _components;
	private final List<XMLReader> _componentReaders;
	private boolean _readInOrder = false;
	/**
	 * Index of the next expected component in ordered mode.
	 */
	private int _workingIndex = 0;
	
	public CompositeXMLReader(String tag, Iterable<? extends XMLReadable> components)
	{
		this(tag,false,Lists.newArrayList(components));
	}
	
	public CompositeXMLReader(String tag, XMLReadable... components)
	{
		this(tag,false,Lists.newArrayList(components));
	}
	
	public CompositeXMLReader(String tag, boolean readInOrder, Iterable<? extends XMLReadable> components)
	{
		super(tag);
		_components = new ArrayList<XMLReadable>();
		_componentReaders = new ArrayList<XMLReader>();
		_readInOrder = readInOrder;
		addComponents(components);
	}
	
	public CompositeXMLReader(String tag, boolean readInOrder, XMLReadable... components)
	{
		this(tag,readInOrder,Lists.newArrayList(components));
	}
	
	public boolean isReadInOrder() { return _readInOrder; }
	
	public void setReadInOrder(boolean readInOrder)
	{
		_readInOrder = readInOrder;
	}
	public void addComponent(XMLReadable component)
	{
		_components.add(component);
		_componentReaders.add(component.getReader());
	}
	
	/**
	 * Removing from both lists keeps each reader at the same index as its component.
	 */
	public void removeComponent(int index)
	{
		_components.remove(index);
		_componentReaders.remove(index);
	}
	
	public void insertComponent(int index,XMLReadable component)
	{
		_components.add(index, component);
		_componentReaders.add(index,component.getReader());
	}
	
	public void addComponents(Iterable<? extends XMLReadable> components)
	{
		for(XMLReadable comp : components)
			addComponent(comp);
	}
	
	/**
	 * Advancing the index after each insert keeps the inserted components in their given order,
	 * e.g. inserting x,y at 1 puts x at 1 and y at 2.
	 */
	public void insertComponents(int index,Iterable<? extends XMLReadable> components)
	{
		int workingIndex = index;
		for(XMLReadable comp : components)
		{
			insertComponent(workingIndex,comp);
			workingIndex++;
		}
	}
	
	public void addComponents(XMLReadable... components)
	{
		addComponents(Lists.newArrayList(components));
	}
	
	public void insertComponents(int index,XMLReadable... components)
	{
		insertComponents(index,Lists.newArrayList(components));
	}
	
	/**
	 * Changing this list directly skips _componentReaders and breaks the alignment.
	 */
	public List<XMLReadable> getComponents() { return _components; }

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException {}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		super.readInPropertyFromXMLElement(elementName, attr);
		
		if(!_readInOrder)
		{
			// With duplicate tags the earliest component wins; unmatched names fall through and
			// return null.
			for(XMLReader reader : _componentReaders)
			{
				if(reader != null && reader.getXMLTagName().equals(elementName))
				{
					return reader;
				}
			}
		}
		else
		{
			if(elementName.equals(getXMLTagName()))
				_workingIndex = 0;
			else
			{
				if(_workingIndex >= _componentReaders.size())
					throw new XMLReaderException("For ordered composite XML reader with tag '" + getXMLTagName() + 
							"', there should be no more compoennts, but one has be found with tag '" + elementName + "'.");
				else
				{
					// With tags a then b, reading a moves the cursor from 0 to 1 and returns a's
					// reader; b must come next.
					if(elementName.equals(_componentReaders.get(_workingIndex).getXMLTagName()))
					{
						_workingIndex++;
						return _componentReaders.get(_workingIndex-1);
					}
					else 
						throw new XMLReaderException("For ordered composite XML reader with tag '" + getXMLTagName() + 
								"', element read has name '" + elementName + "', but '" + 
								_componentReaders.get(_workingIndex).getXMLTagName() + 
								"' is expected next.");
				}
			}
		}
			
		return null;
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
	}
}
