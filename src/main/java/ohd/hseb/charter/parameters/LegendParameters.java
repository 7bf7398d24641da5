/*
 * Holds legend settings with null meaning unset, applies them to a JFreeChart's existing legend
 * and stores them in XML. The border is a nested BorderParameters object owned by this one; it is
 * cleared, defaulted, checked, copied, compared, read and written together with the legend's own
 * fields. copyOverriddenParameters lays only set fields over current ones, while copyFrom and
 * clone clear first so the result matches the source. Reading clears everything when the legend
 * element opens and returns the border as the reader for its element. Writing emits only set
 * fields.
 */
package ohd.hseb.charter.parameters;

import java.awt.Color;
import java.awt.Font;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLToolsException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.RectangleEdge;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * The legend of a chart: whether it is shown, the chart edge it is drawn at, its item font,
 * background color and border. Null fields are not set.
 */
public class LegendParameters extends DefaultChartParameters
{
	/**
	 * Position text is matched against these names ignoring case when the legend is applied; the
	 * first entry is the default.
	 */
	public static final String[] POSITION_CHOICES = {"BOTTOM", "TOP", "LEFT", "RIGHT"};

	public static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 10);

	private Boolean _visible = null;

	private String _positionString = null;

	private Font _font = null;

	private Color _backgroundColor = null;

	/**
	 * Final and created here, so the border object is never replaced; copying and clearing change
	 * its contents instead.
	 */
	private final BorderParameters _border = new BorderParameters("border");

	public LegendParameters()
	{
		setXMLTagName("legend");
	}

	public Boolean getVisible()
	{
		return _visible;
	}

	public void setVisible(Boolean visible)
	{
		_visible = visible;
	}

	/**
	 * @return one of {@link #POSITION_CHOICES}.
	 */
	public String getPositionString()
	{
		return _positionString;
	}

	public void setPositionString(String positionString)
	{
		_positionString = positionString;
	}

	public Font getFont()
	{
		return _font;
	}

	public void setFont(Font font)
	{
		_font = font;
	}

	public Color getBackgroundColor()
	{
		return _backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor)
	{
		_backgroundColor = backgroundColor;
	}

	public BorderParameters getBorder()
	{
		return _border;
	}

	/**
	 * Matching ignores case, and null, "BOTTOM" and any unknown text all give BOTTOM, e.g. "left"
	 * gives LEFT and "middle" gives BOTTOM.
	 */
	private RectangleEdge getPositionEdge()
	{
		if ("TOP".equalsIgnoreCase(_positionString))
		{
			return RectangleEdge.TOP;
		}
		if ("LEFT".equalsIgnoreCase(_positionString))
		{
			return RectangleEdge.LEFT;
		}
		if ("RIGHT".equalsIgnoreCase(_positionString))
		{
			return RectangleEdge.RIGHT;
		}
		return RectangleEdge.BOTTOM;
	}

	/**
	 * Applied to a JFreeChart: removes its legend if not visible, otherwise configures it.
	 */
	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		// The argument must be a JFreeChart, otherwise the cast throws ClassCastException.
		JFreeChart chart = (JFreeChart) objectAppliedTo;
		LegendTitle legend = chart.getLegend();
		// A chart without a legend is left alone, so a visible setting cannot add one.
		if (legend == null)
		{
			return;
		}
		// Only an explicit false removes the legend; an unset visibility leaves it shown and
		// configured.
		if (Boolean.FALSE.equals(_visible))
		{
			chart.removeLegend();
			return;
		}
		// The position is always set, so an unset position moves the legend to BOTTOM.
		legend.setPosition(getPositionEdge());
		if (_font != null)
		{
			legend.setItemFont(_font);
		}
		if (_backgroundColor != null)
		{
			legend.setBackgroundPaint(_backgroundColor);
		}
		// A frame is set only when both border widths and color are set; otherwise the legend
		// keeps its current frame.
		if (_border.getLineWidths() != null && _border.getColor() != null)
		{
			legend.setFrame(_border.createBlockBorder());
		}
	}

	@Override
	public void clearParameters()
	{
		_visible = null;
		_positionString = null;
		_font = null;
		_backgroundColor = null;
		_border.clearParameters();
	}

	@Override
	public void setupDefaultParameters()
	{
		// Defaults: shown, at the bottom, plain 10-point sans serif, white background, and the
		// border's own defaults.
		_visible = true;
		_positionString = POSITION_CHOICES[0];
		_font = DEFAULT_FONT;
		_backgroundColor = Color.WHITE;
		_border.setupDefaultParameters();
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		// The four legend fields share one message; the border then runs its own check and may
		// throw its own exception.
		if (_visible == null || _positionString == null || _font == null || _backgroundColor == null)
		{
			throw new ChartParametersException("Legend parameters not all specified.");
		}
		_border.haveAllParametersBeenSet();
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		// Clearing after the base copy, border included, makes unset source fields unset here as
		// well.
		clearParameters();
		copyOverriddenParameters((LegendParameters) parameters);
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		LegendParameters base = (LegendParameters) override;
		if (base.getVisible() != null)
		{
			_visible = base.getVisible();
		}
		if (base.getPositionString() != null)
		{
			_positionString = base.getPositionString();
		}
		if (base.getFont() != null)
		{
			_font = base.getFont();
		}
		if (base.getBackgroundColor() != null)
		{
			_backgroundColor = base.getBackgroundColor();
		}
		// The border is layered field by field through its own method rather than replaced.
		_border.copyOverriddenParameters(base.getBorder());
	}

	@Override
	public Object clone()
	{
		// A new legend already has the fixed tag "legend", so copyFrom is the only step needed.
		LegendParameters clone = new LegendParameters();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LegendParameters))
		{
			return false;
		}
		LegendParameters other = (LegendParameters) obj;
		// The border is compared with its own equals after the four legend fields.
		return GeneralTools.checkForFullEqualityOfObjects(_visible, other.getVisible())
			&& GeneralTools.checkForFullEqualityOfObjects(_positionString, other.getPositionString())
			&& GeneralTools.checkForFullEqualityOfObjects(_font, other.getFont())
			&& GeneralTools.checkForFullEqualityOfObjects(_backgroundColor, other.getBackgroundColor())
			&& _border.equals(other.getBorder());
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		try
		{
			if (elementName.equals(getXMLTagName()))
			{
				// Clears this legend and its border, so fields not in the XML stay unset.
				clearParameters();
			}
			else if (elementName.equals("font"))
			{
				_font = XMLTools.extractFontFromAttributes(attr);
			}
			else if (elementName.equals("backgroundColor"))
			{
				_backgroundColor = XMLTools.extractColorFromAttributes(attr);
			}
			else if (elementName.equals(_border.getXMLTagName()))
			{
				// Returning the border makes it the reader for the border element and its
				// contents.
				return _border;
			}
		}
		catch (XMLToolsException e)
		{
			throw new XMLReaderException("Within " + getXMLTagName() + ": " + e.getMessage());
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		if (elementName.equals("visible"))
		{
			// Visibility and position come from element text; other element names are ignored
			// here.
			_visible = XMLTools.processBoolean(value);
		}
		else if (elementName.equals("position"))
		{
			// Stored as written, without checking it against POSITION_CHOICES; getPositionEdge
			// maps unknown text to BOTTOM.
			_positionString = value;
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		if (_visible != null)
		{
			// The Boolean is written as "true" or "false".
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "visible", "" + _visible));
		}
		if (_positionString != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "position", _positionString));
		}
		if (_font != null)
		{
			mainElement.appendChild(XMLTools.createFontElement("font", request, _font));
		}
		if (_backgroundColor != null)
		{
			mainElement.appendChild(XMLTools.createColorElement("backgroundColor", request, _backgroundColor));
		}
		// Unlike the other fields, the border element goes through appendElementIfNotEmpty rather
		// than being appended directly.
		XMLTools.appendElementIfNotEmpty(mainElement, _border.writePropertyToXMLElement(request));
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "LegendParameters: visible = " + _visible + "; position = " + _positionString + "; font = " + _font
			+ "; backgroundColor = " + _backgroundColor + "; border = {" + _border + "};";
	}
}
