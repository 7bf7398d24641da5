package ohd.hseb.hefs.utils.xml;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * This extends XMLReaderAdapter in order to read in arrays.  The array is either an array of XMLReadable
 * values, which are instantiated via an XMLReaderFactory as value elements are read, or an array of
 * primitives or Strings.  Primitive values can be given either in separate value elements or as delimited
 * text within the array element itself.
 */
public class ArrayXMLReader<E extends XMLReadable> extends XMLReaderAdapter
{
	private XMLReaderFactory<E> _factory;
	private Object _backingArray;
	
	private String _tagNameForValues;
	
	private int _arrayLength;
	private int _valueIndex;
	
	/**
	 * Separates values written as text inside the array element itself; see setValueOfElement.
	 */
	private char _delimiter = '|';
	
	/**
	 * 
	 * @param tag
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 * @param factory
	 */
	public ArrayXMLReader(String tag, Object[] arrayToPopulate, XMLReaderFactory<E> factory)
	{
		super(tag);
		_factory = factory;
		// The value tag comes from the reader of one instance made by the factory, and that
		// instance is not kept.
		_tagNameForValues = _factory.get().getReader().getXMLTagName();
		_backingArray = arrayToPopulate;
		_arrayLength = arrayToPopulate.length;
		if(_factory == null)
			throw new IllegalArgumentException("The factory cannot be null when and Object is used for the array type.");
	}
	
	/**
	 * @param tag
	 * @param valueTagName
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 */
	public ArrayXMLReader(String tag, String valueTagName, byte[] arrayToPopulate)
	{
		super(tag);
		initForPrimitives(arrayToPopulate, arrayToPopulate.length, valueTagName);
	}
	
	/**
	 * @param tag
	 * @param valueTagName
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 */
	public ArrayXMLReader(String tag, String valueTagName, char[] arrayToPopulate)
	{
		super(tag);
		initForPrimitives(arrayToPopulate, arrayToPopulate.length, valueTagName);
	}
	
	/**
	 * @param tag
	 * @param valueTagName
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 */
	public ArrayXMLReader(String tag, String valueTagName, short[] arrayToPopulate)
	{
		super(tag);
		initForPrimitives(arrayToPopulate, arrayToPopulate.length, valueTagName);
	}
	
	/**
	 * @param tag
	 * @param valueTagName
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 */
	public ArrayXMLReader(String tag, String valueTagName, int[] arrayToPopulate)
	{
		super(tag);
		initForPrimitives(arrayToPopulate, arrayToPopulate.length, valueTagName);
	}
	
	/**
	 * @param tag
	 * @param valueTagName
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 */
	public ArrayXMLReader(String tag, String valueTagName, long[] arrayToPopulate)
	{
		super(tag);
		initForPrimitives(arrayToPopulate, arrayToPopulate.length, valueTagName);
	}
	
	/**
	 * @param tag
	 * @param valueTagName
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 */
	public ArrayXMLReader(String tag, String valueTagName, float[] arrayToPopulate)
	{
		super(tag);
		initForPrimitives(arrayToPopulate, arrayToPopulate.length, valueTagName);
	}
	
	/**
	 * @param tag
	 * @param valueTagName
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 */
	public ArrayXMLReader(String tag, String valueTagName, double[] arrayToPopulate)
	{
		super(tag);
		initForPrimitives(arrayToPopulate, arrayToPopulate.length, valueTagName);
	}
	
	/**
	 * @param tag
	 * @param valueTagName
	 * @param arrayToPopulate - Warning this array will not be set to the array passed in.  It will be populated.
	 */
	public ArrayXMLReader(String tag, String valueTagName, String[] arrayToPopulate)
	{
		super(tag);
		initForPrimitives(arrayToPopulate, arrayToPopulate.length, valueTagName);
	}
	
	private void initForPrimitives(Object backingArray, int arrayLength, String tagNameForValues)
	{
		// A null factory marks primitive mode, which the element handling and finalizeReading both
		// test.
		_factory = null;
		_tagNameForValues = tagNameForValues;
		_backingArray = backingArray;
		_arrayLength = arrayLength;
		// Zero-length arrays are rejected, so at least one value is always required.
		if(arrayLength == 0) throw new IllegalArgumentException("Cannot read a 0-length double array.");
	}
	
	private void putPrimitiveValue(String value) throws XMLReaderException
	{
		// Each call takes the next slot, and the index advances even when the value then fails.
		// With a length of 3, a fourth value gets index 3 and throws.
		int placementIndex = _valueIndex; _valueIndex++;
		if(placementIndex >= _arrayLength)
			throw new XMLReaderException("Array item index " + placementIndex 
										+ " is as long or longer than the array length " + _arrayLength + ".");
		
		try
		{
			// The runtime array type picks the parser. Values are not trimmed, so " 5" fails for
			// the integer types, while the float and double parsers accept surrounding whitespace.
			// A char slot takes only the first character, and an empty value fails in charAt and
			// is reported by the catch below.
			if(_backingArray instanceof byte[])
				((byte[])_backingArray)[placementIndex] = Byte.parseByte(value);
			else if(_backingArray instanceof char[])
				((char[])_backingArray)[placementIndex] = value.charAt(0);
			else if(_backingArray instanceof short[])
				((short[])_backingArray)[placementIndex] = Short.parseShort(value);
			else if(_backingArray instanceof int[])
				((int[])_backingArray)[placementIndex] = Integer.parseInt(value);
			else if(_backingArray instanceof long[])
				((long[])_backingArray)[placementIndex] = Long.parseLong(value);
			else if(_backingArray instanceof float[])	
				((float[])_backingArray)[placementIndex] = Float.parseFloat(value);	
			else if(_backingArray instanceof double[])
				((double[])_backingArray)[placementIndex] = Double.parseDouble(value);
			else if(_backingArray instanceof String[])
				((String[])_backingArray)[placementIndex] = value;
			else throw new XMLReaderException("Invalid value class, " + value.getClass().getSimpleName());
		}
		catch(IndexOutOfBoundsException e)
		{
			throw new XMLReaderException("Unable extract a byte or char entry for a " + _backingArray.getClass().getSimpleName() 
											+ " from '" + value + "'.");
		}
		catch(NumberFormatException e)
		{
			throw new XMLReaderException("Unable parse a number for a " + _backingArray.getClass().getSimpleName()
											+ " from '" + value + "'.");
		}
	}
	
	private void putXMLReaderReadValue(XMLReadable value) throws XMLReaderException
	{	
		int placementIndex = _valueIndex; _valueIndex++;
		if(placementIndex >= _arrayLength)
			throw new XMLReaderException("Array item index " + placementIndex 
										+ " is as long or longer than the array length " + _arrayLength + ".");
		try
		{
			// An XMLVariable is stored as is if the component type accepts it; otherwise its
			// wrapped value is stored. For example, a variable whose get() returns an Integer goes
			// into an Integer[] as that Integer.
			if(value instanceof XMLVariable)
			{
				XMLVariable xmlVar = (XMLVariable) value;
				if(_backingArray.getClass().getComponentType().isInstance(xmlVar))
					((Object[])_backingArray)[placementIndex] = xmlVar;
				else if(_backingArray.getClass().getComponentType().isInstance(xmlVar.get()))
					((Object[])_backingArray)[placementIndex] = xmlVar.get();
				else
					throw new XMLReaderException("Value class " + value.getClass().getSimpleName() + " does not match storage array "
							+ _backingArray.getClass().getComponentType().getSimpleName() + ".");
			}
			else if(value instanceof XMLReadable)
			{
				((Object[])_backingArray)[placementIndex] = value;
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			throw new XMLReaderException("Unable extract a byte or char entry for a " + _backingArray.getClass().getSimpleName() 
											+ " from '" + value + "'.");
		}
	}

	/**
	 * Returns the array given to the constructor, filled in place.
	 */
	public Object getStorageObject() { return _backingArray; }

	public void setDelimiter(char delimiter)
	{
		_delimiter = delimiter;
	}
	
	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		super.readInPropertyFromXMLElement(elementName, attr);
		if(elementName.equals(getXMLTagName()))
		{
			// Starting the array element resets the position and the pending value, so the same
			// reader can read another array into the same storage.
			_valueIndex = 0;
			_temp = null;
			_tempReader = null;
			return null; 
		}
		else if(elementName.equals(_tagNameForValues))
		{
			// A null from the factory surfaces here as a malformed-array error.
			try
			{
				// Primitive values arrive as text through setValueOfElement, so no child reader is
				// needed.
				if(_factory == null)
					return null;
				
				// A value's reader fills it only after that reader is returned. So each value is
				// stored when the next value element starts, and the last one is stored in
				// finalizeReading.
				if(_temp != null)
					putXMLReaderReadValue(_temp);
				_temp = _factory.get();
				_tempReader = _temp.getReader();
				return _tempReader;
			}
			catch(NullPointerException e)
			{
				throw new XMLReaderException("Array [" + getXMLTagName() + "] incorrectly formed.",e);
			}
		}
		else
			throw new XMLReaderException("For element '" + getXMLTagName() + "', unrecognized subelement '" + elementName + "'.");
	}

	/**
	 * Value currently being filled by its own reader, held until it can be stored.
	 */
	private XMLReadable _temp;
	private XMLReader _tempReader;
	
	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		//if we are getting text, then it should be the array being populated:
		if(elementName.equals(getXMLTagName()))
		{
			// Whitespace-only text is skipped so layout whitespace between child elements is not
			// read as a value.
			if(!value.trim().isEmpty())
			{
				// StringTokenizer merges adjacent delimiters and drops empty tokens, so "1||2"
				// with '|' gives two values, not three.
				StringTokenizer tokenizer = new StringTokenizer(value, Character.toString(_delimiter));
				while(tokenizer.hasMoreElements())
				{
					String oneValue = tokenizer.nextToken();
					putPrimitiveValue(oneValue);
				}
			}
		}
		else if(elementName.equals(_tagNameForValues))
		{
			putPrimitiveValue(value);
		}
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
		super.finalizeReading();
		if(_factory != null && _temp != null)
			putXMLReaderReadValue(_temp);
		
		// Too many values already threw while storing, so together these checks require exactly
		// the array length.
		if(_valueIndex < _arrayLength)
			throw new XMLReaderException("XML array had " + _valueIndex + " items, but expected " + _arrayLength + " items.");
	}
}
