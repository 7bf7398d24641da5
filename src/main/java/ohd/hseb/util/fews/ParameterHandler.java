package ohd.hseb.util.fews;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

import ohd.hseb.util.Logger;

import org.xml.sax.SAXException;

/**
 * Handler class for FEWS Parameters XML file
 */

public final class ParameterHandler extends FewsXmlHandler
{
	private final Parameters _parameters;

	private GroupOfParameters _group;

	private ParameterType _parameter;

	private ParameterType.Table _table;

	private ParameterType.Row _columns;

	/**
	 * Starts as the shared DEFAULT_VALID_PERIOD object. Each validPeriod start tag replaces it
	 * with a new instance.
	 */
	private GroupOfParameters.ValidPeriod _validPeriod = OHDConstants.DEFAULT_VALID_PERIOD;

	/**
	 * Routes description text. It is set at a parameter start tag and cleared at its end tag, so a
	 * description inside a parameter goes to the parameter and one before or after it goes to the
	 * group.
	 */
	private boolean _isParameter = false;

	private int _validPeriodCount = 0;

	private final List<GroupOfParameters> _parameterList = new ArrayList<GroupOfParameters>();

	/**
	 * The constructor which will build the Parameters object
	 * 
	 * @param parameters
	 *            Parameters Parameters object need to be constructed
	 */

	public ParameterHandler(Parameters parameters, Logger log)
	{
		_parameters = parameters;
		_parameters.setLogger(log);
		_logger = log;
	}

	/**
	 * endDocument
	 * 
	 * @throws SAXException
	 */
	@Override
	protected void endDocument() throws SAXException
	{

		try
		{
			// Only the message is carried into the SAXException. The original exception is not
			// attached as its cause.
			_parameters.setNumberOfValidPeriods(_validPeriodCount);
			_parameters.setParametersFromList(_parameterList);
		}
		catch (Exception e)
		{
			SAXException spe = new SAXException(e.getMessage());
			throw spe;
		}

	}

	/**
	 * startElement
	 * 
	 * @param reader
	 *            XMLStreamReader the reader to read from input stream
	 * @throws SAXException
	 */
	@Override
	public void startElement(XMLStreamReader reader) throws SAXException
	{
		// Clears the text gathered for the previous element before this one starts.
		_curValue = "";

		int numAttributes = reader.getAttributeCount();

		String elementName = reader.getLocalName().trim();

		if (elementName.equals("parameters"))
		{
			// Only the first attribute is examined, so the version is picked up only when it comes
			// first.
			String attributeName = reader.getAttributeName(0).toString();
			String attributeValue = reader.getAttributeValue(0).toString().trim();

			if (attributeName.equals("version"))
			{
				_parameters.setVersion(attributeValue);
			}
		}
		else if (elementName.equals("group"))
		{
			_group = new GroupOfParameters();

			for (int i = 0; i < numAttributes; i++)
			{
				String attributeName = reader.getAttributeName(i).toString();
				String attributeValue = reader.getAttributeValue(i).toString().trim();

				if (attributeName.equals("id"))
				{
					_logger.log(4, "Loading the parameter of " + attributeValue + ".");
					_group.setId(attributeValue);
				}
				else if (attributeName.equals("name"))
				{
					_group.setName(attributeValue);
				}
				else if (attributeName.equals("readonly"))
				{
					// Boolean.valueOf gives true only for "true" in any letter case. Any other
					// text gives false.
					_group.setReadonly(Boolean.valueOf(attributeValue));
				}
			}
		}

		if (elementName.equals("validPeriod"))
		{
			_validPeriod = new GroupOfParameters.ValidPeriod();
		}
		else if (elementName.equals("startDate") || elementName.equals("endDate")
				|| elementName.equals("validBeforeDate") || elementName.equals("validAfterDate"))
		{
			// A missing date or time attribute is stored as null.
			String date = null;
			String time = null;

			for (int i = 0; i < numAttributes; i++)
			{
				String attributeName = reader.getAttributeName(i).toString();
				String attributeValue = reader.getAttributeValue(i).toString().trim();

				if (attributeName.equals("date"))
				{
					date = attributeValue;
				}
				else if (attributeName.equals("time"))
				{
					time = attributeValue;
				}
			}

			GroupOfParameters.DateTime dateTime = new GroupOfParameters.DateTime();
			dateTime.setDate(date);
			dateTime.setTime(time);

			if (elementName.equals("startDate"))
			{
				_validPeriod.setStartDate(dateTime);
			}
			else if (elementName.equals("endDate"))
			{
				_validPeriod.setEndDate(dateTime);
			}
			else if (elementName.equals("validBeforeDate"))
			{
				_validPeriod.setValidBeforeDate(dateTime);
			}
			else if (elementName.equals("validAfterDate"))
			{
				_validPeriod.setValidAfterDate(dateTime);
			}

		}

		if (elementName.equals("parameter"))
		{
			_isParameter = true;

			_parameter = new ParameterType();

			for (int i = 0; i < numAttributes; i++)
			{

				String attributeName = reader.getAttributeName(i).toString();
				String attributeValue = reader.getAttributeValue(i).toString().trim();

				if (attributeName.equals("id"))
				{
					// Ids are stored upper-cased, e.g. "abc" becomes "ABC".
					_parameter.setId(attributeValue.toUpperCase());
				}
				else if (attributeName.equals("name"))
				{
					_parameter.setName(attributeValue);
				}
				else if (attributeName.equals("modified"))
				{
					_parameter.setModified(Boolean.valueOf(attributeValue));
				}
			}
		}

		if (elementName.equals("table"))
		{
			_table = new ParameterType.Table();
		}
		else if (elementName.equals("columnIds") || elementName.equals("columnTypes") || elementName.equals("row"))
		{
			// A new Row is created for each columnIds, columnTypes or row element.
			_columns = new ParameterType.Row();

			for (int i = 0; i < numAttributes; i++)
			{
				// get the attribute name char from A to Z
				char attributeName = reader.getAttributeName(i).toString().charAt(0);

				String attributeValue = reader.getAttributeValue(i).toString().trim();

				// Only the first character of the attribute name counts, so an attribute "Ab"
				// fills column A. Names starting outside 'A'-'Z' are dropped.
				switch (attributeName)
				{

				case 'A':
					_columns.setA(attributeValue);
					break;
				case 'B':
					_columns.setB(attributeValue);
					break;
				case 'C':
					_columns.setC(attributeValue);
					break;
				case 'D':
					_columns.setD(attributeValue);
					break;
				case 'E':
					_columns.setE(attributeValue);
					break;
				case 'F':
					_columns.setF(attributeValue);
					break;
				case 'G':
					_columns.setG(attributeValue);
					break;
				case 'H':
					_columns.setH(attributeValue);
					break;
				case 'I':
					_columns.setI(attributeValue);
					break;
				case 'J':
					_columns.setJ(attributeValue);
					break;
				case 'K':
					_columns.setK(attributeValue);
					break;
				case 'L':
					_columns.setL(attributeValue);
					break;
				case 'M':
					_columns.setM(attributeValue);
					break;
				case 'N':
					_columns.setN(attributeValue);
					break;
				case 'O':
					_columns.setO(attributeValue);
					break;
				case 'P':
					_columns.setP(attributeValue);
					break;
				case 'Q':
					_columns.setQ(attributeValue);
					break;
				case 'R':
					_columns.setR(attributeValue);
					break;
				case 'S':
					_columns.setS(attributeValue);
					break;
				case 'T':
					_columns.setT(attributeValue);
					break;
				case 'U':
					_columns.setU(attributeValue);
					break;
				case 'V':
					_columns.setV(attributeValue);
					break;
				case 'W':
					_columns.setW(attributeValue);
					break;
				case 'X':
					_columns.setX(attributeValue);
					break;
				case 'Y':
					_columns.setY(attributeValue);
					break;
				case 'Z':
					_columns.setZ(attributeValue);
					break;

				default:
					break;

				}
			}
		}
	}

	/**
	 * endElement
	 * 
	 * @param reader
	 *            XMLStreamReader the reader to read from input stream
	 * 
	 * @throws SAXException
	 */
	@Override
	public void endElement(XMLStreamReader reader) throws SAXException
	{
		String elementName = reader.getLocalName().trim();

		if (elementName.equals("group"))
		{
			// The group takes the most recently parsed parameter. Groups are listed in document
			// order.
			_group.setParameter(_parameter);
			_parameterList.add(_group);

			// This is a reference comparison: it counts only groups whose valid period is the
			// DEFAULT_VALID_PERIOD object itself, not an equal copy.
			if (_group.getValidPeriod() == OHDConstants.DEFAULT_VALID_PERIOD)
			{
				_validPeriodCount++;
			}
		}

		if (elementName.equals("locationId"))
		{
			_group.setLocationId(_curValue);
		}

		if (elementName.equals("model"))
		{
			_group.setModel(_curValue);
		}

		if (elementName.equals("validPeriod"))
		{
			// Attaches the current _validPeriod to the current group.
			_group.setValidPeriod(_validPeriod);
		}

		if (elementName.equals("timeZone"))
		{
			// Double.valueOf ignores surrounding whitespace. Non-numeric text throws
			// NumberFormatException.
			_validPeriod.setTimeZone(Double.valueOf(_curValue));
		}

		if (elementName.equals("startMonthDay"))
		{
			_validPeriod.setStartMonthDay(_curValue);
		}

		if (elementName.equals("endMonthDay"))
		{
			_validPeriod.setEndMonthDay(_curValue);
		}

		if (elementName.equals("monthDay"))
		{
			_validPeriod.setMonthDay(_curValue);
		}

		if (elementName.equals("month"))
		{
			_validPeriod.setMonth(_curValue);
		}

		if (elementName.equals("day"))
		{
			_validPeriod.setDay(_curValue);
		}

		if (elementName.equals("parameter"))
		{
			_isParameter = false;
			_group.setParameter(_parameter);
		}
		else
		{
			if (elementName.equals("description"))
			{
				if (_isParameter)
				{
					_parameter.setDescription(_curValue);
				}
				else
				{
					_group.setDescription(_curValue);
				}
			}

			else if (elementName.equals("dblValue"))
			{
				_parameter.setDblValue(Double.valueOf(_curValue.trim()));
			}

			else if (elementName.equals("intValue"))
			{
				// The trim matters here, because Integer.valueOf rejects surrounding whitespace
				// with NumberFormatException.
				_parameter.setIntValue(Integer.valueOf(_curValue.trim()));
			}

			else if (elementName.equals("boolValue"))
			{
				_parameter.setBoolValue(Boolean.valueOf(_curValue.trim()));
			}

			else if (elementName.equals("stringValue"))
			{
				_parameter.setStringValue(_curValue);
			}

		}

		if (elementName.equals("columnIds"))
		{
			_table.setColumnIds(_columns);
		}
		else if (elementName.equals("columnTypes"))
		{
			_table.setColumnTypes(_columns);
		}
		else if (elementName.equals("row"))
		{
			_table.setRow(_columns);
		}
		else if (elementName.equals("table"))
		{
			// The table is attached to the parameter being parsed when the table closes.
			_parameter.setTable(_table);
		}
	}
}
