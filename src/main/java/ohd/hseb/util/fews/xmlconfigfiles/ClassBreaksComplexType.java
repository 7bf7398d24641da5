package ohd.hseb.util.fews.xmlconfigfiles;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class breaks of a shape layer: each break gives the lower value of the class-breaks attribute
 * from which its colour applies.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassBreaksComplexType", propOrder = {"classBreak"})
public class ClassBreaksComplexType
{
	@XmlElement(name = "break")
	protected List<ClassBreaksComplexType.Break> classBreak;

	/**
	 * One class: lower value, colour and optional label.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Break
	{
		@XmlAttribute(required = true)
		protected double lowerValue;
		@XmlAttribute(required = true)
		protected String color;
		@XmlAttribute
		protected String label;
	}
}
