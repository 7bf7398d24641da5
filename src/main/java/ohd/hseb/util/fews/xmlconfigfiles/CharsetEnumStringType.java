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
	UTF_8,
	@XmlEnumValue("ISO-8859-1")
	ISO_8859_1,
	@XmlEnumValue("US-ASCII")
	US_ASCII;
}
