package ohd.hseb.util.fews.xmlconfigfiles;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Character set of the attribute text of a shape layer.
 */
@XmlType(name = "CharsetEnumStringType")
@XmlEnum
public enum CharsetEnumStringType
{
	@XmlEnumValue("UTF-8")
	UTF_8("UTF-8"),
	@XmlEnumValue("ISO-8859-1")
	ISO_8859_1("ISO-8859-1"),
	@XmlEnumValue("US-ASCII")
	US_ASCII("US-ASCII");

	private final String _value;

	CharsetEnumStringType(String value)
	{
		_value = value;
	}

	/**
	 * @return the name used in the XML (and by java.nio.charset).
	 */
	public String value()
	{
		return _value;
	}

	/**
	 * @return the constant whose XML name is the value.
	 * @throws IllegalArgumentException if there is none.
	 */
	public static CharsetEnumStringType fromValue(String value)
	{
		for (CharsetEnumStringType type : values())
		{
			if (type._value.equals(value))
			{
				return type;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
