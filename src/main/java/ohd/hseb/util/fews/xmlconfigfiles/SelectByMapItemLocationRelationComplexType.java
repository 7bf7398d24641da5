package ohd.hseb.util.fews.xmlconfigfiles;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * How a map item of a shape layer selects locations: the shape attribute whose value is matched
 * against the location attribute of that name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SelectByMapItemLocationRelationComplexType", propOrder = {"shapeAttributeName", "locationAttributeName"})
public class SelectByMapItemLocationRelationComplexType
{
	@XmlElement(required = true)
	protected String shapeAttributeName;
	@XmlElement(required = true)
	protected String locationAttributeName;
}
