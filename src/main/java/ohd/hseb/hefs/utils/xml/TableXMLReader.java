package ohd.hseb.hefs.utils.xml;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.hefs.utils.xml.vars.XMLInteger;

import org.xml.sax.Attributes;

/**
 * Reads a two-dimensional array. Each row element has an integer "row" attribute and is read by an
 * ArrayXMLReader over that row.
 */
public class TableXMLReader<E extends XMLReadable> extends XMLReaderAdapter
{
	/**
	 * Typed as Object so that it can hold any primitive 2D array or an Object[][].
	 * getArrayXMLReader picks the element type from the runtime type.
	 */
	private Object _backingArray;
	private XMLReaderFactory<E> _factory = null;
	private String _tagNameForRow = null; 
	private String _tagNameForColumn = null; 
	private int _numberOfRows;
	private final List<Integer> _rowsToReadFromXML = new ArrayList<Integer>();
	private char _delimiter = '|';
	
	public TableXMLReader(String xmlTag, String tagNameForRow, Object[][] doubleArrayToPopulate, XMLReaderFactory<E> aFactory)
	{
		super(xmlTag);
		
		_factory = aFactory;
		_tagNameForRow = tagNameForRow;
		
		// Builds one instance from the factory only to learn the column tag, so get() must return
		// a usable readable here.
		_tagNameForColumn = ((XMLReadable)aFactory.get()).getReader().getXMLTagName();
		_backingArray = doubleArrayToPopulate;
		_numberOfRows = doubleArrayToPopulate.length;
		
		// Only this constructor rejects zero rows. The primitive constructors accept an empty
		// array, and then every row index is out of range.
		if (_numberOfRows == 0)
		{
			throw new IllegalArgumentException("Cannot read a 0-length double array.");
		}
	}
	
	private void init(String xmlTag, String tagNameForRow, String tagNameForCols, Object backingArray, int numberOfRows)
	{
		_factory = null;
		_tagNameForRow = tagNameForRow;
		_tagNameForColumn = tagNameForCols;
		_backingArray = backingArray;
		_numberOfRows = numberOfRows;
	}
	
	public TableXMLReader(String xmlTag, String tagNameForRow, String tagNameForColumn, byte[][] doubleArrayToPopulate)
	{
		super(xmlTag);
		
		init(xmlTag, tagNameForRow, tagNameForColumn, doubleArrayToPopulate, doubleArrayToPopulate.length);
	}
	
	public TableXMLReader(String xmlTag, String tagNameForRow, String tagNameForColumn, char[][] doubleArrayToPopulate)
	{
		super(xmlTag);
		
		init(xmlTag, tagNameForRow, tagNameForColumn, doubleArrayToPopulate, doubleArrayToPopulate.length);
	}
	
	public TableXMLReader(String xmlTag, String tagNameForRow, String tagNameForColumn, short[][] doubleArrayToPopulate)
	{
		super(xmlTag);
		
		init(xmlTag, tagNameForRow, tagNameForColumn, doubleArrayToPopulate, doubleArrayToPopulate.length);
	}
	
	public TableXMLReader(String xmlTag, String tagNameForRow, String tagNameForColumn, int[][] doubleArrayToPopulate)
	{
		super(xmlTag);
		
		init(xmlTag, tagNameForRow, tagNameForColumn, doubleArrayToPopulate, doubleArrayToPopulate.length);
	}
	
	public TableXMLReader(String xmlTag, String tagNameForRow, String tagNameForColumn, long[][] doubleArrayToPopulate)
	{
		super(xmlTag);
		
		init(xmlTag, tagNameForRow, tagNameForColumn, doubleArrayToPopulate, doubleArrayToPopulate.length);
	}
	
	public TableXMLReader(String xmlTag, String tagNameForRow, String tagNameForColumn, float[][] doubleArrayToPopulate)
	{
		super(xmlTag);
		
		init(xmlTag, tagNameForRow, tagNameForColumn, doubleArrayToPopulate, doubleArrayToPopulate.length);
	}
	
	public TableXMLReader(String xmlTag, String tagNameForRow, String tagNameForColumn, double[][] doubleArrayToPopulate)
	{
		super(xmlTag);
		
		init(xmlTag, tagNameForRow, tagNameForColumn, doubleArrayToPopulate, doubleArrayToPopulate.length);
	}
	
	public void setDelimiter(char delim)
	{
		_delimiter = delim;
	}
	
	public ArrayXMLReader getArrayXMLReader(int rowIndex) throws ArrayIndexOutOfBoundsException
	{
		if (_backingArray instanceof byte[][])
		{
			return new ArrayXMLReader<>(_tagNameForRow, _tagNameForColumn, ((byte[][])_backingArray)[rowIndex]);
		}
		else if (_backingArray instanceof char[][])
		{
			return new ArrayXMLReader<>(_tagNameForRow, _tagNameForColumn, ((char[][])_backingArray)[rowIndex]);
		}
		else if (_backingArray instanceof short[][])
		{
			return new ArrayXMLReader<>(_tagNameForRow, _tagNameForColumn, ((short[][])_backingArray)[rowIndex]);
		}
		else if (_backingArray instanceof int[][])
		{
			return new ArrayXMLReader<>(_tagNameForRow, _tagNameForColumn, ((int[][])_backingArray)[rowIndex]);
		}
		else if (_backingArray instanceof long[][])
		{
			return new ArrayXMLReader<>(_tagNameForRow, _tagNameForColumn, ((long[][])_backingArray)[rowIndex]);
		}
		else if (_backingArray instanceof float[][])
		{
			return new ArrayXMLReader<>(_tagNameForRow, _tagNameForColumn, ((float[][])_backingArray)[rowIndex]);
		}
		else if (_backingArray instanceof double[][])
		{
			return new ArrayXMLReader<>(_tagNameForRow, _tagNameForColumn, ((double[][])_backingArray)[rowIndex]);
		}
		else
		{
			// Only the Object[][] constructor sets a factory; the primitive constructors leave it
			// null and are caught by the branches above.
			return new ArrayXMLReader<>(_tagNameForRow, ((Object[][])_backingArray)[rowIndex], _factory);
		}
	}
	
	/**
	 * Add a row that should be read in.
	 * @param rowToRead
	 */
	public void addRowToRead(int rowToRead)
	{
		// Duplicate entries are harmless because only membership is checked.
		_rowsToReadFromXML.add(rowToRead);
	}
	
	/**
	 * Remove all rows to read.
	 */
	public void clearRowsToRead()
	{
		_rowsToReadFromXML.clear();
	}

	
	/**
	 * Read in the property now from the XML.  This is guaranteed to be called before setValueOfElement and finalizeReading.
	 * @param rawXMLTagName The XML element that is being processed.
	 * @param attributes The attributes for the XML element.
	 * @return A reader for the specified row, one that ignores the row if it is not to be read, or null if the element is this table's element.
	 * @throws XMLReaderException
	 */
	@Override
	public XMLReader readInPropertyFromXMLElement(String rawXMLTagName, Attributes attributes) throws XMLReaderException
	{	
		super.readInPropertyFromXMLElement(rawXMLTagName, attributes);

		if (rawXMLTagName.equals(this.getXMLTagName()))
		{
			return null;
		}
		else if (rawXMLTagName.equals(_tagNameForRow))
		{
			int row = -1;
			
			try
			{	
				// A missing attribute gives null, which parseInt rejects, so the error message
				// shows 'null'.
				row = Integer.parseInt(attributes.getValue("row"));
			}
			catch (NumberFormatException nfe)
			{
				throw new XMLReaderException("Attribute 'row' with value '" + attributes.getValue("row") + "', is not an integer.");
			}
			
			// For a table with 3 rows, only 0, 1 and 2 are accepted.
			if (row < 0 || row >= _numberOfRows)
			{
				throw new XMLReaderException("Attribute specified table row index " + row + " is negative or as is as large or larger than the the number of rows in the table " + _numberOfRows + ".");
			}
			
			// An empty selection means every row is read. A skipped row pushes a reader that ignores
			// its contents.
			if (_rowsToReadFromXML.isEmpty() || _rowsToReadFromXML.contains(row))
			{
				ArrayXMLReader answer = getArrayXMLReader(row);
				answer.setDelimiter(_delimiter);
				
				answer.addAttribute(new XMLInteger("row"), true);
				
				return answer;
			}
			else
			{		
				return new XMLReaderAdapter(_tagNameForRow) {};
			}
		}
		else
		{
			throw new XMLReaderException("For element '" + this.getXMLTagName() + "', unrecognized subelement '" + rawXMLTagName + "'.");
		}
	}
	
	/**
	 * Finalize reading.  Do whatever checks are required for element processing.  This is guaranteed to be called after setValueOfElement.
	 * @throws XMLReaderException
	 */
	@Override
	public void finalizeReading() throws XMLReaderException
	{
		super.finalizeReading();
	}
}
