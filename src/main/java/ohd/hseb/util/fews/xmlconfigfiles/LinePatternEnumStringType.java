package ohd.hseb.util.fews.xmlconfigfiles;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Pattern of the lines of a shape layer; the dash, dot and gap lengths of the layer shape the
 * non-solid patterns.
 */
@XmlType(name = "LinePatternEnumStringType")
@XmlEnum
public enum LinePatternEnumStringType
{
	@XmlEnumValue("solid")
	SOLID("solid"),
	@XmlEnumValue("dashed")
	DASHED("dashed"),
	@XmlEnumValue("dotted")
	DOTTED("dotted"),
	@XmlEnumValue("dashdot")
	DASHDOT("dashdot");

	private final String _value;

	LinePatternEnumStringType(String value)
	{
		_value = value;
	}

	/**
	 * @return the name used in the XML.
	 */
	public String value()
	{
		return _value;
	}

	/**
	 * @return the constant whose XML name is the value.
	 * @throws IllegalArgumentException if there is none.
	 */
	public static LinePatternEnumStringType fromValue(String value)
	{
		for (LinePatternEnumStringType type : values())
		{
			if (type._value.equals(value))
			{
				return type;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
