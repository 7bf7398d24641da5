package ohd.hseb.util.fews.xmlconfigfiles;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A line width of a shape layer (the element text) that applies between an optional minimum and
 * maximum map scale.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LayerLineWidthComplexType", propOrder = {"value"})
public class LayerLineWidthComplexType
{
	@XmlValue
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger value;
	@XmlAttribute
	protected String minScale;
	@XmlAttribute
	protected String maxScale;
}
