/*
 * Holds how one series is drawn, with null meaning a field is unset, plus the index of the series
 * within its data source. applyParametersToChart does nothing, so drawing depends on code that
 * reads the getters and the isXOverridden checks. Defaults depend on the index, since the default
 * line color and fill come from a cycling JFreeChart paint array. copyOverriddenParameters layers
 * only set fields, copyFrom also copies the index and clears first, and
 * setupDefaultValuesForNonOverriddenParameters combines both to fill only unset fields. XML keeps
 * the index as an attribute, colors as attribute-based child elements and the rest as element
 * text, writing only set fields.
 */
package ohd.hseb.charter.parameters;

import java.awt.Color;
import java.awt.Paint;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLToolsException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.chart.ChartColor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * How one series of a data source is drawn: legend name and visibility, line color and width,
 * shape, fill, box and bar widths. A null field is not set (not overridden). The series is
 * identified by the index it was created for, {@link #getCreatedIndexOfSeriesToModify()}.
 */
public class SeriesDrawingParameters extends DefaultChartParameters
{
	/**
	 * Every instance uses this tag; reading matches it to clear the fields and take the index
	 * attribute.
	 */
	public static final String XML_TAG = "seriesDrawingParameters";

	public static final float DEFAULT_LINE_WIDTH = 1.0f;

	public static final double DEFAULT_SHAPE_SIZE = 6.0;

	/** A box width of -1 means the width is computed from the data. */
	public static final int DEFAULT_BOX_WIDTH = -1;

	/** Bar width as a fraction of the space available to the bar. */
	public static final float DEFAULT_BAR_WIDTH = 0.8f;

	/**
	 * JFreeChart's standard series paints; getDefaultColorForIndex cycles through them and casts
	 * each one to Color.
	 */
	private static final Paint[] DEFAULT_COLORS = ChartColor.createDefaultPaintArray();

	/**
	 * Not reset by clearParameters or setAllToEmpty, but taken from the source by copyFrom and
	 * from the index attribute when read.
	 */
	private int _createdIndexOfSeriesToModify;

	/**
	 * Every drawing field uses a wrapper type so that null can mean unset.
	 */
	private String _nameInLegend = null;
	private Boolean _showInLegend = null;
	private Color _lineColor = null;
	private Float _lineWidth = null;
	private String _shapeName = null;
	private Double _shapeSize = null;
	private Boolean _shapeFilled = null;
	private Color _fillColor = null;
	private Integer _boxWidth = null;
	private Float _barWidth = null;

	/**
	 * @param createdIndexOfSeriesToModify index of the series within its data source.
	 */
	public SeriesDrawingParameters(int createdIndexOfSeriesToModify)
	{
		_createdIndexOfSeriesToModify = createdIndexOfSeriesToModify;
		setXMLTagName(XML_TAG);
	}

	public int getCreatedIndexOfSeriesToModify()
	{
		return _createdIndexOfSeriesToModify;
	}

	public void setCreatedIndexOfSeriesToModify(int index)
	{
		_createdIndexOfSeriesToModify = index;
	}

	public String getNameInLegend()
	{
		return _nameInLegend;
	}

	/**
	 * @return the legend name with arguments replaced; an empty string if no name is set.
	 */
	public String getArgumentReplacedNameInLegend()
	{
		// Checked first so an unset name yields an empty string without calling replaceArguments.
		if (_nameInLegend == null)
		{
			return "";
		}
		return replaceArguments(_nameInLegend);
	}

	public void setNameInLegend(String nameInLegend)
	{
		_nameInLegend = nameInLegend;
	}

	public Boolean getShowInLegend()
	{
		return _showInLegend;
	}

	public void setShowInLegend(Boolean showInLegend)
	{
		_showInLegend = showInLegend;
	}

	public Color getLineColor()
	{
		return _lineColor;
	}

	public void setLineColor(Color lineColor)
	{
		_lineColor = lineColor;
	}

	public Float getLineWidth()
	{
		return _lineWidth;
	}

	public void setLineWidth(Float lineWidth)
	{
		_lineWidth = lineWidth;
	}

	public String getShapeName()
	{
		return _shapeName;
	}

	public void setShapeName(String shapeName)
	{
		_shapeName = shapeName;
	}

	public Double getShapeSize()
	{
		return _shapeSize;
	}

	public void setShapeSize(Double shapeSize)
	{
		_shapeSize = shapeSize;
	}

	public Boolean getShapeFilled()
	{
		return _shapeFilled;
	}

	public void setShapeFilled(Boolean shapeFilled)
	{
		_shapeFilled = shapeFilled;
	}

	public Color getFillColor()
	{
		return _fillColor;
	}

	public void setFillColor(Color fillColor)
	{
		_fillColor = fillColor;
	}

	public Integer getBoxWidth()
	{
		return _boxWidth;
	}

	public void setBoxWidth(Integer boxWidth)
	{
		_boxWidth = boxWidth;
	}

	public Float getBarWidth()
	{
		return _barWidth;
	}

	public void setBarWidth(Float barWidth)
	{
		_barWidth = barWidth;
	}

	public boolean isNameInLegendOverridden()
	{
		// Each isXOverridden check is true exactly when its field is non-null.
		return _nameInLegend != null;
	}

	public boolean isShowInLegendOverridden()
	{
		return _showInLegend != null;
	}

	public boolean isLineColorOverridden()
	{
		return _lineColor != null;
	}

	public boolean isLineWidthOverridden()
	{
		return _lineWidth != null;
	}

	public boolean isShapeNameOverridden()
	{
		return _shapeName != null;
	}

	public boolean isShapeSizeOverridden()
	{
		return _shapeSize != null;
	}

	public boolean isShapeFilledOverridden()
	{
		return _shapeFilled != null;
	}

	public boolean isFillColorOverridden()
	{
		return _fillColor != null;
	}

	public boolean isBoxWidthOverridden()
	{
		return _boxWidth != null;
	}

	/**
	 * Unsets every drawing field, so the series falls back to its defaults; the index stays.
	 */
	public void setAllToEmpty()
	{
		clearParameters();
	}

	/**
	 * @return the default color for a series index.
	 */
	public static Color getDefaultColorForIndex(int index)
	{
		// Math.abs and the modulo wrap the index into the array, e.g. with n paints, index n + 1
		// and index -1 both give the paint at position 1.
		return (Color) DEFAULT_COLORS[Math.abs(index) % DEFAULT_COLORS.length];
	}

	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		// Applied by the plotters, which know the renderer and series index.
	}

	@Override
	public void clearParameters()
	{
		_nameInLegend = null;
		_showInLegend = null;
		_lineColor = null;
		_lineWidth = null;
		_shapeName = null;
		_shapeSize = null;
		_shapeFilled = null;
		_fillColor = null;
		_boxWidth = null;
		_barWidth = null;
	}

	@Override
	public void setupDefaultParameters()
	{
		_nameInLegend = "";
		_showInLegend = true;
		// The line color follows the index, so series at different array positions get different
		// colors by default.
		_lineColor = getDefaultColorForIndex(_createdIndexOfSeriesToModify);
		_lineWidth = DEFAULT_LINE_WIDTH;
		// No shape by default, though shape size and filled flag still get values.
		_shapeName = ChartToolsAndConstants.NO_SHAPE;
		_shapeSize = DEFAULT_SHAPE_SIZE;
		_shapeFilled = false;
		// The default fill repeats the index's default line color.
		_fillColor = _lineColor;
		_boxWidth = DEFAULT_BOX_WIDTH;
		_barWidth = DEFAULT_BAR_WIDTH;
	}

	/**
	 * Gives a default to every field that is not set.
	 */
	public void setupDefaultValuesForNonOverriddenParameters()
	{
		// Example: line color set to red and fill unset. defaults gets the index color for both
		// line and fill, copyOverriddenParameters puts red on its line, and copyFrom copies the
		// result back, so the line is red and the fill is the index color, not red.
		SeriesDrawingParameters defaults = new SeriesDrawingParameters(_createdIndexOfSeriesToModify);
		defaults.setupDefaultParameters();
		defaults.copyOverriddenParameters(this);
		// copyFrom clears this object first, so the combined values replace every field; the index
		// copied back is the same one.
		copyFrom(defaults);
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		// All ten drawing fields are required; the message names the series index but not which
		// field is missing.
		if (_nameInLegend == null || _showInLegend == null || _lineColor == null || _lineWidth == null
			|| _shapeName == null || _shapeSize == null || _shapeFilled == null || _fillColor == null
			|| _boxWidth == null || _barWidth == null)
		{
			throw new ChartParametersException("Drawing parameters of series " + _createdIndexOfSeriesToModify
				+ " are not all specified.");
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		SeriesDrawingParameters base = (SeriesDrawingParameters) parameters;
		// The index is taken before clearing, so a copy describes the same series as its source.
		_createdIndexOfSeriesToModify = base.getCreatedIndexOfSeriesToModify();
		clearParameters();
		// Clearing first means fields unset in the source end up unset here.
		copyOverriddenParameters(base);
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		SeriesDrawingParameters base = (SeriesDrawingParameters) override;
		// Only non-null fields of the argument replace values here; nulls in the argument leave
		// the current values, and the index is never changed.
		if (base.getNameInLegend() != null)
		{
			_nameInLegend = base.getNameInLegend();
		}
		if (base.getShowInLegend() != null)
		{
			_showInLegend = base.getShowInLegend();
		}
		if (base.getLineColor() != null)
		{
			_lineColor = base.getLineColor();
		}
		if (base.getLineWidth() != null)
		{
			_lineWidth = base.getLineWidth();
		}
		if (base.getShapeName() != null)
		{
			_shapeName = base.getShapeName();
		}
		if (base.getShapeSize() != null)
		{
			_shapeSize = base.getShapeSize();
		}
		if (base.getShapeFilled() != null)
		{
			_shapeFilled = base.getShapeFilled();
		}
		if (base.getFillColor() != null)
		{
			_fillColor = base.getFillColor();
		}
		if (base.getBoxWidth() != null)
		{
			_boxWidth = base.getBoxWidth();
		}
		if (base.getBarWidth() != null)
		{
			_barWidth = base.getBarWidth();
		}
	}

	@Override
	public Object clone()
	{
		// copyFrom overwrites the index passed here with the same value.
		SeriesDrawingParameters clone = new SeriesDrawingParameters(_createdIndexOfSeriesToModify);
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof SeriesDrawingParameters))
		{
			return false;
		}
		SeriesDrawingParameters other = (SeriesDrawingParameters) obj;
		// Settings for different series indexes are never equal, even with identical drawing
		// fields.
		return _createdIndexOfSeriesToModify == other.getCreatedIndexOfSeriesToModify()
			&& GeneralTools.checkForFullEqualityOfObjects(_nameInLegend, other.getNameInLegend())
			&& GeneralTools.checkForFullEqualityOfObjects(_showInLegend, other.getShowInLegend())
			&& GeneralTools.checkForFullEqualityOfObjects(_lineColor, other.getLineColor())
			&& GeneralTools.checkForFullEqualityOfObjects(_lineWidth, other.getLineWidth())
			&& GeneralTools.checkForFullEqualityOfObjects(_shapeName, other.getShapeName())
			&& GeneralTools.checkForFullEqualityOfObjects(_shapeSize, other.getShapeSize())
			&& GeneralTools.checkForFullEqualityOfObjects(_shapeFilled, other.getShapeFilled())
			&& GeneralTools.checkForFullEqualityOfObjects(_fillColor, other.getFillColor())
			&& GeneralTools.checkForFullEqualityOfObjects(_boxWidth, other.getBoxWidth())
			&& GeneralTools.checkForFullEqualityOfObjects(_barWidth, other.getBarWidth());
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		try
		{
			if (elementName.equals(getXMLTagName()))
			{
				// Clearing keeps the index; it changes only when the element has an index
				// attribute, so without one the index this object already had stays.
				clearParameters();
				String indexStr = attr.getValue("index");
				if (indexStr != null)
				{
					_createdIndexOfSeriesToModify = XMLTools.processInt(indexStr);
				}
			}
			else if (elementName.equals("lineColor"))
			{
				// Line and fill colors arrive as attributes here; all other fields arrive as
				// element text through setValueOfElement.
				_lineColor = XMLTools.extractColorFromAttributes(attr);
			}
			else if (elementName.equals("fillColor"))
			{
				_fillColor = XMLTools.extractColorFromAttributes(attr);
			}
		}
		catch (XMLToolsException e)
		{
			throw new XMLReaderException("Within " + getXMLTagName() + ", invalid color: " + e.getMessage());
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		try
		{
			if (elementName.equals("nameInLegend"))
			{
				_nameInLegend = value;
			}
			else if (elementName.equals("showInLegend"))
			{
				_showInLegend = XMLTools.processBoolean(value);
			}
			else if (elementName.equals("lineWidth"))
			{
				// Parsing failures such as "wide" raise NumberFormatException, which becomes an
				// XMLReaderException naming the element and value.
				_lineWidth = Float.parseFloat(value);
			}
			else if (elementName.equals("shapeName"))
			{
				_shapeName = value;
			}
			else if (elementName.equals("shapeSize"))
			{
				_shapeSize = Double.parseDouble(value);
			}
			else if (elementName.equals("shapeFilled"))
			{
				_shapeFilled = XMLTools.processBoolean(value);
			}
			else if (elementName.equals("boxWidth"))
			{
				_boxWidth = XMLTools.processInt(value);
			}
			else if (elementName.equals("barWidth"))
			{
				_barWidth = Float.parseFloat(value);
			}
		}
		catch (NumberFormatException e)
		{
			throw new XMLReaderException("Within " + getXMLTagName() + ", element " + elementName
				+ " has an invalid number '" + value + "'.");
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		// The index is always written, even when no drawing field is set, so reading restores
		// which series the element is for.
		mainElement.setAttribute("index", "" + _createdIndexOfSeriesToModify);
		if (_nameInLegend != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "nameInLegend", _nameInLegend));
		}
		if (_showInLegend != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "showInLegend", "" + _showInLegend));
		}
		if (_lineColor != null)
		{
			mainElement.appendChild(XMLTools.createColorElement("lineColor", request, _lineColor));
		}
		if (_lineWidth != null)
		{
			// Numbers are written in Java's text form, e.g. 1.5f as "1.5", which the parsers in
			// setValueOfElement read back.
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "lineWidth", "" + _lineWidth));
		}
		if (_shapeName != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "shapeName", _shapeName));
		}
		if (_shapeSize != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "shapeSize", "" + _shapeSize));
		}
		if (_shapeFilled != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "shapeFilled", "" + _shapeFilled));
		}
		if (_fillColor != null)
		{
			mainElement.appendChild(XMLTools.createColorElement("fillColor", request, _fillColor));
		}
		if (_boxWidth != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "boxWidth", "" + _boxWidth));
		}
		if (_barWidth != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "barWidth", "" + _barWidth));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "SeriesDrawingParameters: index = " + _createdIndexOfSeriesToModify + "; nameInLegend = '"
			+ _nameInLegend + "'; showInLegend = " + _showInLegend + "; lineColor = " + _lineColor
			+ "; lineWidth = " + _lineWidth + "; shapeName = " + _shapeName + "; shapeSize = " + _shapeSize
			+ "; shapeFilled = " + _shapeFilled + "; fillColor = " + _fillColor + "; boxWidth = " + _boxWidth
			+ "; barWidth = " + _barWidth + ";";
	}
}
