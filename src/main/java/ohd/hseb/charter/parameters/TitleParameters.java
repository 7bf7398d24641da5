package ohd.hseb.charter.parameters;

import java.awt.Font;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.RectangleEdge;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A title or subtitle of a chart: label text, font and color plus the chart edge it is drawn at.
 * Applied to a JFreeChart, a subtitle is added; the plot title is set with
 * {@link #buildTextTitle()}.
 */
public class TitleParameters extends LabelChartParameters
{
	public static final String[] POSITION_CHOICES = {"TOP", "BOTTOM", "LEFT", "RIGHT"};

	public static final Font DEFAULT_TITLE_FONT = new Font("SansSerif", Font.BOLD, 18);

	public static final Font DEFAULT_SUBTITLE_FONT = new Font("SansSerif", Font.PLAIN, 12);

	private final boolean _isPlotTitle;

	private String _position = null;

	/**
	 * @param isPlotTitle true for the main title, which gets a larger default font.
	 */
	public TitleParameters(String xmlTagName, boolean isPlotTitle)
	{
		super(xmlTagName);
		_isPlotTitle = isPlotTitle;
	}

	public String getPosition()
	{
		return _position;
	}

	/**
	 * @param position one of {@link #POSITION_CHOICES}.
	 */
	public void setPosition(String position)
	{
		_position = position;
	}

	@Override
	protected Font getDefaultFont()
	{
		return _isPlotTitle ? DEFAULT_TITLE_FONT : DEFAULT_SUBTITLE_FONT;
	}

	/**
	 * @return the edge named by the position, TOP if none is set.
	 */
	public RectangleEdge getPositionEdge()
	{
		if ("BOTTOM".equalsIgnoreCase(_position))
		{
			return RectangleEdge.BOTTOM;
		}
		if ("LEFT".equalsIgnoreCase(_position))
		{
			return RectangleEdge.LEFT;
		}
		if ("RIGHT".equalsIgnoreCase(_position))
		{
			return RectangleEdge.RIGHT;
		}
		return RectangleEdge.TOP;
	}

	/**
	 * @return a title with the argument replaced text, font, color and position.
	 */
	public TextTitle buildTextTitle()
	{
		TextTitle title = new TextTitle(getArgumentReplacedText());
		if (getFont() != null)
		{
			title.setFont(getFont());
		}
		if (getColor() != null)
		{
			title.setPaint(getColor());
		}
		title.setPosition(getPositionEdge());
		return title;
	}

	/**
	 * Adds the title to the JFreeChart as a subtitle, unless its text is empty.
	 */
	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		if (getArgumentReplacedText().length() > 0)
		{
			((JFreeChart) objectAppliedTo).addSubtitle(buildTextTitle());
		}
	}

	@Override
	public void clearParameters()
	{
		super.clearParameters();
		_position = null;
	}

	@Override
	public void setupDefaultParameters()
	{
		super.setupDefaultParameters();
		_position = POSITION_CHOICES[0];
	}

	@Override
	public void setupDefaultValuesForNonOverriddenParameters()
	{
		super.setupDefaultValuesForNonOverriddenParameters();
		if (_position == null)
		{
			_position = POSITION_CHOICES[0];
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		_position = ((TitleParameters) parameters).getPosition();
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		super.copyOverriddenParameters(override);
		if (((TitleParameters) override).getPosition() != null)
		{
			_position = ((TitleParameters) override).getPosition();
		}
	}

	@Override
	public Object clone()
	{
		TitleParameters clone = new TitleParameters(getXMLTagName(), _isPlotTitle);
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof TitleParameters) && super.equals(obj)
			&& GeneralTools.checkForFullEqualityOfObjects(_position, ((TitleParameters) obj).getPosition());
	}


	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		super.setValueOfElement(elementName, value);
		if (elementName.equals("position"))
		{
			_position = value;
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = super.writePropertyToXMLElement(request);
		if (_position != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "position", _position));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		return super.toString() + " position = " + _position + ";";
	}
}
