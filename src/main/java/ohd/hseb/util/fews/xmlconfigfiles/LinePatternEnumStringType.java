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
	SOLID,
	@XmlEnumValue("dashed")
	DASHED,
	@XmlEnumValue("dotted")
	DOTTED,
	@XmlEnumValue("dashdot")
	DASHDOT;
}
