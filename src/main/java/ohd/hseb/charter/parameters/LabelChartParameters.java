/*
 * Holds the text, font and color of one chart label, with null meaning a field is unset, and moves
 * these settings between objects and XML. copyOverriddenParameters lays only the set fields of
 * another label over this one, while copyFrom and clone clear everything first, so the copy
 * matches the source field for field. Reading clears all fields when the label's own element
 * opens, takes font and color from attributes and takes the text from element text. Writing emits
 * only set fields, so unset fields stay unset after a round trip. Defaults can be given to every
 * field or only to unset ones before haveAllParametersBeenSet checks completeness.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * A piece of text drawn on a chart (an axis label, a marker label, a title): the text, which may
 * hold arguments, its font and its color. Null fields are not set.
 */
public class LabelChartParameters extends DefaultChartParameters
{
	public static final Font DEFAULT_FONT = new Font("SansSerif", Font.BOLD, 12);

	public static final Color DEFAULT_COLOR = Color.BLACK;

	private String _text = null;

	private Font _font = null;

	private Color _color = null;

	/**
	 * The tag name is both the element name written and the element name that clears the label
	 * when read, so each use of a label keeps its own tag.
	 */
	public LabelChartParameters(String xmlTagName)
	{
		setXMLTagName(xmlTagName);
	}

	public String getText()
	{
		return _text;
	}

	public void setText(String text)
	{
		_text = text;
	}

	/**
	 * @return the text with arguments replaced; an empty string if no text is set.
	 */
	public String getArgumentReplacedText()
	{
		// Checked first so an unset label yields an empty string without calling replaceArguments.
		if (_text == null)
		{
			return "";
		}
		return replaceArguments(_text);
	}

	public Font getFont()
	{
		return _font;
	}

	public void setFont(Font font)
	{
		_font = font;
	}

	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	/**
	 * @return the font used by {@link #setupDefaultParameters()}.
	 */
	protected Font getDefaultFont()
	{
		// Both default methods call this rather than reading DEFAULT_FONT, so a subclass that
		// overrides it changes the font given by each.
		return DEFAULT_FONT;
	}

	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		// Applied by the parameters that own the label.
	}

	@Override
	public void clearParameters()
	{
		_text = null;
		_font = null;
		_color = null;
	}

	@Override
	public void setupDefaultParameters()
	{
		// Overwrites every field, set or not; setupDefaultValuesForNonOverriddenParameters keeps
		// fields that are already set.
		_text = "";
		_font = getDefaultFont();
		_color = DEFAULT_COLOR;
	}

	/**
	 * Gives a default to every field that is not set.
	 */
	public void setupDefaultValuesForNonOverriddenParameters()
	{
		// Fields already set keep their values, e.g. a label with only red set ends with text "",
		// the default font and red.
		if (_text == null)
		{
			_text = "";
		}
		if (_font == null)
		{
			_font = getDefaultFont();
		}
		if (_color == null)
		{
			_color = DEFAULT_COLOR;
		}
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		// Checks run in the order text, font, color, so only the first unset field is reported; an
		// empty text counts as set.
		if (_text == null)
		{
			throw new ChartParametersException("For " + getXMLTagName() + ", text not specified.");
		}
		if (_font == null)
		{
			throw new ChartParametersException("For " + getXMLTagName() + ", font not specified.");
		}
		if (_color == null)
		{
			throw new ChartParametersException("For " + getXMLTagName() + ", color not specified.");
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		// Clearing after the base copy makes fields that are null in the source null here too,
		// instead of keeping this label's old values.
		super.copyFrom(parameters);
		clearParameters();
		copyOverriddenParameters((LabelChartParameters) parameters);
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		// Only non-null fields of the argument replace values here; a null in the argument leaves
		// the current value. The cast throws ClassCastException for any other parameter type.
		LabelChartParameters base = (LabelChartParameters) override;
		if (base.getText() != null)
		{
			_text = base.getText();
		}
		if (base.getFont() != null)
		{
			_font = base.getFont();
		}
		if (base.getColor() != null)
		{
			_color = base.getColor();
		}
	}

	@Override
	public Object clone()
	{
		// The clone gets the same tag name, then copyFrom makes its fields match.
		LabelChartParameters clone = new LabelChartParameters(getXMLTagName());
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LabelChartParameters))
		{
			return false;
		}
		LabelChartParameters other = (LabelChartParameters) obj;
		// Only text, font and color are compared; the XML tag name is not part of equality.
		return GeneralTools.checkForFullEqualityOfObjects(_text, other.getText())
			&& GeneralTools.checkForFullEqualityOfObjects(_font, other.getFont())
			&& GeneralTools.checkForFullEqualityOfObjects(_color, other.getColor());
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		try
		{
			if (elementName.equals(getXMLTagName()))
			{
				// Opening the label's own element clears all fields, so a read replaces the label
				// rather than merging with earlier values, and fields absent from the XML stay
				// unset.
				clearParameters();
			}
			else if (elementName.equals("font"))
			{
				_font = XMLTools.extractFontFromAttributes(attr);
			}
			else if (elementName.equals("color"))
			{
				_color = XMLTools.extractColorFromAttributes(attr);
			}
		}
		catch (XMLToolsException e)
		{
			throw new XMLReaderException("Within " + getXMLTagName() + ": " + e.getMessage());
		}
		// No nested reader is returned; the text arrives separately through setValueOfElement.
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		// Element names other than text are ignored here.
		if (elementName.equals("text"))
		{
			_text = value;
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		// Only set fields are written, so an unset field stays unset when the XML is read back.
		if (_text != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "text", _text));
		}
		if (_font != null)
		{
			mainElement.appendChild(XMLTools.createFontElement("font", request, _font));
		}
		if (_color != null)
		{
			mainElement.appendChild(XMLTools.createColorElement("color", request, _color));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "LabelChartParameters: xmlTagName = '" + getXMLTagName() + "'; text = '" + _text + "'; font = " + _font
			+ "; color = " + _color + ";";
	}
}
