package ohd.hseb.util.fews.xmlconfigfiles;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ServerShapeLayerComplexType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ServerShapeLayerComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="viewPermission" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="connectionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="layerId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="charset" type="{}CharsetEnumStringType" minOccurs="0"/>
 *         &lt;element name="visible" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="usedBySelectByMapItemTool" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="selectByMapItemLocationRelation" type="{}SelectByMapItemLocationRelationComplexType" minOccurs="0"/>
 *         &lt;element name="label" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="labelFontSize" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         &lt;element name="toolTip" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="minScale" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="maxScale" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="lineColor" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="lineRgbColor" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fillColor" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fillRgbColor" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="opaquenessPercentage" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="linePattern" type="{}LinePatternEnumStringType" minOccurs="0"/>
 *         &lt;element name="lineDashLength" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" default="25"/>
 *         &lt;element name="lineDotLength" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" default="3"/>
 *         &lt;element name="lineGapLength" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" default="10"/>
 *         &lt;element name="lineWidth" type="{}LayerLineWidthComplexType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="pointSize" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" default="3"/>
 *         &lt;element name="pointIconId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="classBreaksAttributeName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="classBreaks" type="{}ClassBreaksComplexType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServerShapeLayerComplexType", propOrder = { "description",
      "viewPermission", "connectionId", "layerId", "charset", "visible",
      "usedBySelectByMapItemTool", "selectByMapItemLocationRelation",
      "label", "labelFontSize", "toolTip", "minScale", "maxScale",
      "lineColor", "lineRgbColor", "fillColor", "fillRgbColor",
      "opaquenessPercentage", "linePattern", "lineDashLength",
      "lineDotLength", "lineGapLength", "lineWidth", "pointSize",
      "pointIconId", "classBreaksAttributeName", "classBreaks" })
public class ServerShapeLayerComplexType
{

   // With XmlAccessType.FIELD, JAXB reads and writes these fields directly, not through the
   // accessors. Each field name is therefore its XML element name and must stay listed in
   // propOrder, which fixes the element order on output.
   protected String description;
   protected String viewPermission;
   // The schema makes connectionId and layerId mandatory, but nothing in this class enforces it;
   // the setters accept null.
   @XmlElement(required = true)
   protected String connectionId;
   @XmlElement(required = true)
   protected String layerId;
   // Null when the charset element was absent.
   protected CharsetEnumStringType charset;
   // Boolean rather than boolean, so an absent element stays null and is distinct from false.
   // Unboxing isVisible() or isUsedBySelectByMapItemTool() straight into a boolean throws
   // NullPointerException when the element was absent.
   protected Boolean visible;
   protected Boolean usedBySelectByMapItemTool;
   protected SelectByMapItemLocationRelationComplexType selectByMapItemLocationRelation;
   protected String label;
   // positiveInteger in the schema means 1 or more, but the setter takes any BigInteger, including
   // zero or negative values.
   @XmlSchemaType(name = "positiveInteger")
   protected BigInteger labelFontSize;
   protected String toolTip;
   // The schema types minScale and maxScale as long, but they are held as String, so the text is
   // kept unparsed. A caller needing a number has to parse it, for example with Long.parseLong,
   // and handle NumberFormatException.
   protected String minScale;
   protected String maxScale;
   // The line and fill colours each have a plain and an Rgb field. Both of a pair can be set at
   // once, and nothing here checks their format.
   protected String lineColor;
   protected String lineRgbColor;
   protected String fillColor;
   protected String fillRgbColor;
   // No range is enforced here; any int can be stored, or null when the element is absent.
   protected Integer opaquenessPercentage;
   protected LinePatternEnumStringType linePattern;
   // JAXB applies defaultValue only when the element is present but empty. An empty
   // <lineDashLength/> reads as 25, while a missing element leaves the field null. The same holds
   // for lineDotLength (3), lineGapLength (10) and pointSize (3).
   @XmlElement(defaultValue = "25")
   @XmlSchemaType(name = "positiveInteger")
   protected BigInteger lineDashLength;
   @XmlElement(defaultValue = "3")
   @XmlSchemaType(name = "positiveInteger")
   protected BigInteger lineDotLength;
   @XmlElement(defaultValue = "10")
   @XmlSchemaType(name = "positiveInteger")
   protected BigInteger lineGapLength;
   // Holds every repeated lineWidth element in document order. It stays null until JAXB fills it
   // or getLineWidth is first called, and it has no setter.
   protected List<LayerLineWidthComplexType> lineWidth;
   @XmlElement(defaultValue = "3")
   @XmlSchemaType(name = "positiveInteger")
   protected BigInteger pointSize;
   protected String pointIconId;
   protected String classBreaksAttributeName;
   protected ClassBreaksComplexType classBreaks;
   // id is a required attribute; name is optional and may stay null.
   @XmlAttribute(required = true)
   protected String id;
   @XmlAttribute
   protected String name;

   /**
    * Gets the value of the description property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getDescription()
   {
      return description;
   }

   /**
    * Sets the value of the description property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setDescription(String value)
   {
      this.description = value;
   }

   /**
    * Gets the value of the viewPermission property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getViewPermission()
   {
      return viewPermission;
   }

   /**
    * Sets the value of the viewPermission property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setViewPermission(String value)
   {
      this.viewPermission = value;
   }

   /**
    * Gets the value of the connectionId property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getConnectionId()
   {
      return connectionId;
   }

   /**
    * Sets the value of the connectionId property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setConnectionId(String value)
   {
      this.connectionId = value;
   }

   /**
    * Gets the value of the layerId property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLayerId()
   {
      return layerId;
   }

   /**
    * Sets the value of the layerId property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setLayerId(String value)
   {
      this.layerId = value;
   }

   /**
    * Gets the value of the charset property.
    * 
    * @return possible object is {@link CharsetEnumStringType }
    * 
    */
   public CharsetEnumStringType getCharset()
   {
      return charset;
   }

   /**
    * Sets the value of the charset property.
    * 
    * @param value
    *           allowed object is {@link CharsetEnumStringType }
    * 
    */
   public void setCharset(CharsetEnumStringType value)
   {
      this.charset = value;
   }

   /**
    * Gets the value of the visible property.
    * 
    * @return possible object is {@link Boolean }
    * 
    */
   public Boolean isVisible()
   {
      // Null when the element was absent.
      return visible;
   }

   /**
    * Sets the value of the visible property.
    * 
    * @param value
    *           allowed object is {@link Boolean }
    * 
    */
   public void setVisible(Boolean value)
   {
      this.visible = value;
   }

   /**
    * Gets the value of the usedBySelectByMapItemTool property.
    * 
    * @return possible object is {@link Boolean }
    * 
    */
   public Boolean isUsedBySelectByMapItemTool()
   {
      return usedBySelectByMapItemTool;
   }

   /**
    * Sets the value of the usedBySelectByMapItemTool property.
    * 
    * @param value
    *           allowed object is {@link Boolean }
    * 
    */
   public void setUsedBySelectByMapItemTool(Boolean value)
   {
      this.usedBySelectByMapItemTool = value;
   }

   /**
    * Gets the value of the selectByMapItemLocationRelation property.
    * 
    * @return possible object is {@link SelectByMapItemLocationRelationComplexType }
    * 
    */
   public SelectByMapItemLocationRelationComplexType getSelectByMapItemLocationRelation()
   {
      return selectByMapItemLocationRelation;
   }

   /**
    * Sets the value of the selectByMapItemLocationRelation property.
    * 
    * @param value
    *           allowed object is {@link SelectByMapItemLocationRelationComplexType }
    * 
    */
   public void setSelectByMapItemLocationRelation(
         SelectByMapItemLocationRelationComplexType value)
   {
      this.selectByMapItemLocationRelation = value;
   }

   /**
    * Gets the value of the label property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLabel()
   {
      return label;
   }

   /**
    * Sets the value of the label property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setLabel(String value)
   {
      this.label = value;
   }

   /**
    * Gets the value of the labelFontSize property.
    * 
    * @return possible object is {@link BigInteger }
    * 
    */
   public BigInteger getLabelFontSize()
   {
      return labelFontSize;
   }

   /**
    * Sets the value of the labelFontSize property.
    * 
    * @param value
    *           allowed object is {@link BigInteger }
    * 
    */
   public void setLabelFontSize(BigInteger value)
   {
      this.labelFontSize = value;
   }

   /**
    * Gets the value of the toolTip property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getToolTip()
   {
      return toolTip;
   }

   /**
    * Sets the value of the toolTip property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setToolTip(String value)
   {
      this.toolTip = value;
   }

   /**
    * Gets the value of the minScale property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getMinScale()
   {
      return minScale;
   }

   /**
    * Sets the value of the minScale property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setMinScale(String value)
   {
      this.minScale = value;
   }

   /**
    * Gets the value of the maxScale property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getMaxScale()
   {
      return maxScale;
   }

   /**
    * Sets the value of the maxScale property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setMaxScale(String value)
   {
      this.maxScale = value;
   }

   /**
    * Gets the value of the lineColor property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLineColor()
   {
      return lineColor;
   }

   /**
    * Sets the value of the lineColor property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setLineColor(String value)
   {
      this.lineColor = value;
   }

   /**
    * Gets the value of the lineRgbColor property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLineRgbColor()
   {
      return lineRgbColor;
   }

   /**
    * Sets the value of the lineRgbColor property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setLineRgbColor(String value)
   {
      this.lineRgbColor = value;
   }

   /**
    * Gets the value of the fillColor property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getFillColor()
   {
      return fillColor;
   }

   /**
    * Sets the value of the fillColor property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setFillColor(String value)
   {
      this.fillColor = value;
   }

   /**
    * Gets the value of the fillRgbColor property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getFillRgbColor()
   {
      return fillRgbColor;
   }

   /**
    * Sets the value of the fillRgbColor property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setFillRgbColor(String value)
   {
      this.fillRgbColor = value;
   }

   /**
    * Gets the value of the opaquenessPercentage property.
    * 
    * @return possible object is {@link Integer }
    * 
    */
   public Integer getOpaquenessPercentage()
   {
      // Null when the element was absent, and unboxing it into an int then throws
      // NullPointerException.
      return opaquenessPercentage;
   }

   /**
    * Sets the value of the opaquenessPercentage property.
    * 
    * @param value
    *           allowed object is {@link Integer }
    * 
    */
   public void setOpaquenessPercentage(Integer value)
   {
      this.opaquenessPercentage = value;
   }

   /**
    * Gets the value of the linePattern property.
    * 
    * @return possible object is {@link LinePatternEnumStringType }
    * 
    */
   public LinePatternEnumStringType getLinePattern()
   {
      return linePattern;
   }

   /**
    * Sets the value of the linePattern property.
    * 
    * @param value
    *           allowed object is {@link LinePatternEnumStringType }
    * 
    */
   public void setLinePattern(LinePatternEnumStringType value)
   {
      this.linePattern = value;
   }

   /**
    * Gets the value of the lineDashLength property.
    * 
    * @return possible object is {@link BigInteger }
    * 
    */
   public BigInteger getLineDashLength()
   {
      // Returns null when the element was absent, not the schema default of 25. A caller that
      // wants the default has to substitute it.
      return lineDashLength;
   }

   /**
    * Sets the value of the lineDashLength property.
    * 
    * @param value
    *           allowed object is {@link BigInteger }
    * 
    */
   public void setLineDashLength(BigInteger value)
   {
      this.lineDashLength = value;
   }

   /**
    * Gets the value of the lineDotLength property.
    * 
    * @return possible object is {@link BigInteger }
    * 
    */
   public BigInteger getLineDotLength()
   {
      return lineDotLength;
   }

   /**
    * Sets the value of the lineDotLength property.
    * 
    * @param value
    *           allowed object is {@link BigInteger }
    * 
    */
   public void setLineDotLength(BigInteger value)
   {
      this.lineDotLength = value;
   }

   /**
    * Gets the value of the lineGapLength property.
    * 
    * @return possible object is {@link BigInteger }
    * 
    */
   public BigInteger getLineGapLength()
   {
      return lineGapLength;
   }

   /**
    * Sets the value of the lineGapLength property.
    * 
    * @param value
    *           allowed object is {@link BigInteger }
    * 
    */
   public void setLineGapLength(BigInteger value)
   {
      this.lineGapLength = value;
   }

   /**
    * Gets the value of the lineWidth property.
    * 
    * <p>
    * This accessor method returns a reference to the live list, not a
    * snapshot. Therefore any modification you make to the returned list
    * will be present inside the JAXB object. This is why there is not a
    * <CODE>set</CODE> method for the lineWidth property.
    * 
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getLineWidth().add(newItem);
    * </pre>
    * 
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list
    * {@link LayerLineWidthComplexType }
    * 
    * 
    */
   public List<LayerLineWidthComplexType> getLineWidth()
   {
      // Created on first access, so callers can add to the result without a null check. A null
      // list and an empty list both marshal as no lineWidth elements.
      if (lineWidth == null)
      {
         lineWidth = new ArrayList<LayerLineWidthComplexType>();
      }
      // Returns the live list, so changes to it change this object.
      return this.lineWidth;
   }

   /**
    * Gets the value of the pointSize property.
    * 
    * @return possible object is {@link BigInteger }
    * 
    */
   public BigInteger getPointSize()
   {
      // Returns null when the element was absent, not the schema default of 3.
      return pointSize;
   }

   /**
    * Sets the value of the pointSize property.
    * 
    * @param value
    *           allowed object is {@link BigInteger }
    * 
    */
   public void setPointSize(BigInteger value)
   {
      this.pointSize = value;
   }

   /**
    * Gets the value of the pointIconId property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getPointIconId()
   {
      return pointIconId;
   }

   /**
    * Sets the value of the pointIconId property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setPointIconId(String value)
   {
      this.pointIconId = value;
   }

   /**
    * Gets the value of the classBreaksAttributeName property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getClassBreaksAttributeName()
   {
      return classBreaksAttributeName;
   }

   /**
    * Sets the value of the classBreaksAttributeName property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setClassBreaksAttributeName(String value)
   {
      this.classBreaksAttributeName = value;
   }

   /**
    * Gets the value of the classBreaks property.
    * 
    * @return possible object is {@link ClassBreaksComplexType }
    * 
    */
   public ClassBreaksComplexType getClassBreaks()
   {
      return classBreaks;
   }

   /**
    * Sets the value of the classBreaks property.
    * 
    * @param value
    *           allowed object is {@link ClassBreaksComplexType }
    * 
    */
   public void setClassBreaks(ClassBreaksComplexType value)
   {
      this.classBreaks = value;
   }

   /**
    * Gets the value of the id property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getId()
   {
      return id;
   }

   /**
    * Sets the value of the id property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setId(String value)
   {
      this.id = value;
   }

   /**
    * Gets the value of the name property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getName()
   {
      return name;
   }

   /**
    * Sets the value of the name property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setName(String value)
   {
      this.name = value;
   }

}
