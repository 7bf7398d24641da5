/*
 * Describes one threshold and turns it into a JFreeChart ValueMarker or IntervalMarker. Most
 * fields are nullable, and null means not set. clearParameters nulls them,
 * copyOverriddenParameters copies only non-null ones, copyFrom is built as a clear followed by an
 * override, and the XML writer emits only set fields. Before drawing, setSubPlotIndexToXYPlot and
 * setAxisType must be called. applyParametersToChart then evaluates the start and end strings for
 * that axis type, builds the marker, adds it to the chosen subplots and keeps it for
 * getThresholdMarker. isValidOverRideParameter uses the same evaluation to decide whether an
 * override can stand alone.
 */
package ohd.hseb.charter.parameters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLToolsException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * A threshold drawn on one axis of a subplot: a line at a value or a band between two values,
 * colored and labelled. On a numerical axis the values are numbers; on a time axis they are dates
 * (fixed or relative to the system time). The strings may hold arguments. Thresholds are
 * identified by their identifier (arguments replaced). Null fields are not set.
 */
public class ThresholdParameters extends DefaultChartParameters
{
	public static final String XML_TAG = "threshold";

	/**
	 * The alpha of 96 out of 255 makes the red translucent, so data drawn under the marker stays
	 * visible.
	 */
	public static final Color DEFAULT_COLOR = new Color(255, 0, 0, 96);

	public static final float DEFAULT_LINE_WIDTH = 1.5f;

	/**
	 * clearParameters and copyOverriddenParameters never change this field; only the setter,
	 * copyFrom and the XML start tag do.
	 */
	private String _identifier = null;

	/**
	 * Null or negative means every subplot in the map; an index missing from the map means no
	 * subplot.
	 */
	private Integer _subPlotIndex = null;

	/**
	 * Resolved by determineAxisIndexFromString when drawing; a string that does not resolve, or
	 * one that resolves to the domain axis, puts the marker on the domain axis.
	 */
	private String _axisIdString = null;

	/**
	 * Numerical and date strings are kept separately, so one threshold can serve either axis type;
	 * _axisType at drawing time decides which pair is read.
	 */
	private String _numericalAxisValueStartStr = null;

	private String _numericalAxisValueEndStr = null;

	private String _dateAxisValueStartStr = null;

	private String _dateAxisValueEndStr = null;

	/**
	 * applyParametersToChart draws only on Boolean.TRUE, so a null value hides the threshold just
	 * as false does.
	 */
	private Boolean _visible = null;

	private Boolean _includeInAxisLimitsComputation = null;

	private Color _color = null;

	private Float _lineWidth = null;

	private final LabelChartParameters _label = new LabelChartParameters("label");

	/** Set by the threshold list before drawing. */
	private HashMap<Integer, XYPlot> _subPlotIndexToXYPlot = null;

	/** Set by the threshold list before drawing: the type of the axis drawn on. */
	private int _axisType = ChartToolsAndConstants.AXIS_IS_NUMERICAL;

	/** The marker built by the last drawing. */
	private Marker _thresholdMarker = null;

	public ThresholdParameters()
	{
		setXMLTagName(XML_TAG);
	}

	public ThresholdParameters(String identifier)
	{
		this();
		_identifier = identifier;
	}

	public String getIdentifier()
	{
		return _identifier;
	}

	public void setIdentifier(String identifier)
	{
		_identifier = identifier;
	}

	/**
	 * @return the identifier with arguments replaced.
	 */
	public String getEvaluatedIdentifier()
	{
		// A null result becomes the empty string, so callers can compare identifiers without null
		// checks.
		String id = replaceArguments(_identifier);
		return id == null ? "" : id;
	}

	public Integer getSubPlotIndex()
	{
		return _subPlotIndex;
	}

	public void setSubPlotIndex(Integer subPlotIndex)
	{
		_subPlotIndex = subPlotIndex;
	}

	/**
	 * @return {@link ChartToolsAndConstants#DOMAIN_AXIS_STRING} or a
	 *         {@link ChartToolsAndConstants#YAXIS_XML_STRINGS} entry.
	 */
	public String getAxisIdString()
	{
		return _axisIdString;
	}

	public void setAxisIdString(String axisIdString)
	{
		_axisIdString = axisIdString;
	}

	public String getNumericalAxisValueStartStr()
	{
		return _numericalAxisValueStartStr;
	}

	public void setNumericalAxisValueStartStr(String str)
	{
		_numericalAxisValueStartStr = str;
	}

	public String getNumericalAxisValueEndStr()
	{
		return _numericalAxisValueEndStr;
	}

	public void setNumericalAxisValueEndStr(String str)
	{
		_numericalAxisValueEndStr = str;
	}

	public String getDateAxisValueStartStr()
	{
		return _dateAxisValueStartStr;
	}

	public void setDateAxisValueStartStr(String str)
	{
		_dateAxisValueStartStr = str;
	}

	public String getDateAxisValueEndStr()
	{
		return _dateAxisValueEndStr;
	}

	public void setDateAxisValueEndStr(String str)
	{
		_dateAxisValueEndStr = str;
	}

	public Boolean getVisible()
	{
		return _visible;
	}

	public void setVisible(Boolean visible)
	{
		_visible = visible;
	}

	public Boolean getIncludeInAxisLimitsComputation()
	{
		return _includeInAxisLimitsComputation;
	}

	public void setIncludeInAxisLimitsComputation(Boolean include)
	{
		_includeInAxisLimitsComputation = include;
	}

	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	public Float getLineWidth()
	{
		return _lineWidth;
	}

	public void setLineWidth(Float lineWidth)
	{
		_lineWidth = lineWidth;
	}

	public LabelChartParameters getLabel()
	{
		return _label;
	}

	public void setSubPlotIndexToXYPlot(HashMap<Integer, XYPlot> subPlotIndexToXYPlot)
	{
		_subPlotIndexToXYPlot = subPlotIndexToXYPlot;
	}

	public void setAxisType(int axisType)
	{
		_axisType = axisType;
	}

	/**
	 * @return the marker added to the chart by the last {@link #applyParametersToChart(Object)};
	 *         null before.
	 */
	public Marker getThresholdMarker()
	{
		return _thresholdMarker;
	}

	/**
	 * @return the value given by the string for the axis type: a number, or a date in
	 *         milliseconds; null if the string is not set or not valid.
	 */
	private Double computeValue(String str, int axisType)
	{
		// Arguments are replaced before parsing, and text that is empty or only whitespace counts
		// as not set. For example, " 12.5 " on a numerical axis yields 12.5.
		String replaced = replaceArguments(str);
		if (replaced == null || replaced.trim().length() == 0)
		{
			return null;
		}
		try
		{
			if (axisType == ChartToolsAndConstants.AXIS_IS_TIME)
			{
				// On a time axis the text is resolved against the system time taken from the
				// arguments; the milliseconds are returned as a double so both axis types share
				// one marker path.
				Long time = HEFSDateTools.computeTime(GeneralTools.getSystemTime(getArguments()), null, replaced.trim());
				return time == null ? null : time.doubleValue();
			}
			return Double.parseDouble(replaced.trim());
		}
		catch (Exception e)
		{
			// Any parse or date failure gives null, so "abc" on a numerical axis, or a number the
			// date parser rejects, draws nothing instead of throwing.
			return null;
		}
	}

	private String getStartStr(int axisType)
	{
		// Only AXIS_IS_TIME selects the date strings; every other axis type reads the numerical
		// ones.
		return axisType == ChartToolsAndConstants.AXIS_IS_TIME ? _dateAxisValueStartStr : _numericalAxisValueStartStr;
	}

	private String getEndStr(int axisType)
	{
		return axisType == ChartToolsAndConstants.AXIS_IS_TIME ? _dateAxisValueEndStr : _numericalAxisValueEndStr;
	}

	/**
	 * An override threshold with no default must be drawable by itself: every field set and a
	 * valid start value (and end value, if given) for the axis type.
	 */
	public boolean isValidOverRideParameter(int axisType)
	{
		try
		{
			// Validation failures become false rather than propagating.
			haveAllParametersBeenSet();
		}
		catch (ChartParametersException e)
		{
			return false;
		}
		if (computeValue(getStartStr(axisType), axisType) == null)
		{
			return false;
		}
		// A missing end is acceptable because it means a single line, but an end that is present
		// and fails to evaluate rejects the override. For example, start "5" with end "x" returns
		// false.
		return getEndStr(axisType) == null || computeValue(getEndStr(axisType), axisType) != null;
	}

	/**
	 * Adds the threshold marker to the subplot(s) given by the subplot map; the object applied to
	 * is not used. Invisible thresholds and those without a valid start value are not drawn.
	 */
	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		// Reset first, so after a call that draws nothing getThresholdMarker returns null rather
		// than an older marker.
		_thresholdMarker = null;
		if (!Boolean.TRUE.equals(_visible) || _subPlotIndexToXYPlot == null)
		{
			return;
		}
		Double start = computeValue(getStartStr(_axisType), _axisType);
		if (start == null)
		{
			// A start that is not valid for the axis type (a date on a numerical axis, say) draws
			// nothing.
			return;
		}
		// A missing end, or one that fails to evaluate, is null here, so the threshold is drawn as
		// a line at the start value instead of a band.
		Double end = computeValue(getEndStr(_axisType), _axisType);

		Color color = _color == null ? DEFAULT_COLOR : _color;
		float width = _lineWidth == null ? DEFAULT_LINE_WIDTH : _lineWidth.floatValue();
		Marker marker;
		if (end != null)
		{
			// Using min and max lets start and end come in either order; start 10 with end 4 gives
			// a band from 4 to 10.
			IntervalMarker interval = new IntervalMarker(Math.min(start, end), Math.max(start, end));
			interval.setPaint(color);
			// A null outline paint leaves the band's edges without an outline.
			interval.setOutlinePaint(null);
			marker = interval;
		}
		else
		{
			marker = new ValueMarker(start);
			marker.setPaint(color);
		}
		marker.setStroke(new BasicStroke(width));
		String text = _label.getArgumentReplacedText();
		// Empty label text adds no label; a null label font or color leaves JFreeChart's marker
		// default in place.
		if (text.length() > 0)
		{
			marker.setLabel(text);
			if (_label.getFont() != null)
			{
				marker.setLabelFont(_label.getFont());
			}
			if (_label.getColor() != null)
			{
				marker.setLabelPaint(_label.getColor());
			}
		}

		Integer axisIndex = ChartToolsAndConstants.determineAxisIndexFromString(_axisIdString);
		// axisIndex is null only when the string does not resolve, and that case is drawn on the
		// domain axis, so the range branch below always has a non-null index.
		boolean onDomain = (axisIndex == null || axisIndex.intValue() == ChartToolsAndConstants.DOMAIN_AXIS);
		// The label is drawn inside the plot: right of a vertical line, above a horizontal one.
		marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
		marker.setLabelTextAnchor(onDomain ? TextAnchor.TOP_LEFT : TextAnchor.BOTTOM_LEFT);

		List<XYPlot> plots = new ArrayList<XYPlot>();
		// An index that is not in the map leaves the list empty: nothing is added to any plot, but
		// the marker is still stored below.
		if (_subPlotIndex == null || _subPlotIndex.intValue() < 0)
		{
			plots.addAll(_subPlotIndexToXYPlot.values());
		}
		else if (_subPlotIndexToXYPlot.get(_subPlotIndex) != null)
		{
			plots.add(_subPlotIndexToXYPlot.get(_subPlotIndex));
		}

		// The same marker object is added to every chosen plot.
		for (XYPlot plot : plots)
		{
			if (onDomain)
			{
				plot.addDomainMarker(marker, Layer.FOREGROUND);
			}
			else
			{
				// Range markers are drawn against the axis of the dataset whose renderer holds
				// them, so a dataset drawn on the axis is looked for.
				for (int i = 0; i < plot.getDatasetCount(); i++)
				{
					// Only the first dataset with a renderer whose range axis is the requested
					// axis receives the marker; if no dataset uses that axis, this plot gets no
					// marker.
					if (plot.getDataset(i) != null && plot.getRenderer(i) != null
						&& plot.getRangeAxisForDataset(i) == plot.getRangeAxis(axisIndex.intValue()))
					{
						plot.addRangeMarker(i, marker, Layer.FOREGROUND);
						break;
					}
				}
			}
		}
		// Stored even when no plot received it, so a non-null result does not prove the marker is
		// on the chart.
		_thresholdMarker = marker;
	}

	@Override
	public void setArguments(ArgumentsProcessor arguments)
	{
		super.setArguments(arguments);
		_label.setArguments(arguments);
	}

	@Override
	public void argumentsChanged()
	{
		// Only the label holds text that depends on arguments.
		_label.argumentsChanged();
	}

	@Override
	public void clearParameters()
	{
		// The identifier is kept; copyFrom and XML reading set it themselves.
		_subPlotIndex = null;
		_axisIdString = null;
		_numericalAxisValueStartStr = null;
		_numericalAxisValueEndStr = null;
		_dateAxisValueStartStr = null;
		_dateAxisValueEndStr = null;
		_visible = null;
		_includeInAxisLimitsComputation = null;
		_color = null;
		_lineWidth = null;
		_label.clearParameters();
	}

	/**
	 * Sets defaults: visible, on the left axis of subplot 0, included in the axis limits, red;
	 * the identifier and values are not changed.
	 */
	@Override
	public void setupDefaultParameters()
	{
		_subPlotIndex = 0;
		// The left axis is stored as its XML string, the same form that the setters and XML
		// reading use.
		_axisIdString = ChartToolsAndConstants.YAXIS_XML_STRINGS[ChartToolsAndConstants.LEFT_YAXIS_INDEX];
		_visible = true;
		_includeInAxisLimitsComputation = true;
		_color = DEFAULT_COLOR;
		_lineWidth = DEFAULT_LINE_WIDTH;
		_label.setupDefaultParameters();
	}

	/**
	 * Gives a default to every field that is not set; the start values default to 0 and T0.
	 */
	public void setupDefaultValuesForNonOverriddenParameters()
	{
		// A defaults object with the same identifier is built, this object's set fields are laid
		// over it, and the result is copied back. For example, if only the color is set, the
		// result keeps that color and gains visible true, subplot 0, the left axis and numerical
		// start "0.0", while the end strings stay null.
		ThresholdParameters defaults = new ThresholdParameters(_identifier);
		defaults.setupDefaultParameters();
		defaults.setNumericalAxisValueStartStr("0.0");
		defaults.setDateAxisValueStartStr(HEFSDateTools.SYSTEM_TIME_BASIS_STR);
		defaults.copyOverriddenParameters(this);
		copyFrom(defaults);
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		// The message prefix is built before the null check, but the identifier is tested first,
		// so every later message names a non-null identifier.
		String id = "Threshold '" + _identifier + "': ";
		if (_identifier == null)
		{
			throw new ChartParametersException("Threshold identifier not specified.");
		}
		if (_subPlotIndex == null)
		{
			throw new ChartParametersException(id + "subplot not specified.");
		}
		// The axis string must resolve to an axis index; being non-null is not enough.
		if (ChartToolsAndConstants.determineAxisIndexFromString(_axisIdString) == null)
		{
			throw new ChartParametersException(id + "axis not specified.");
		}
		// Either start string is enough here, and its text is not parsed; isValidOverRideParameter
		// checks whether it evaluates.
		if (_numericalAxisValueStartStr == null && _dateAxisValueStartStr == null)
		{
			throw new ChartParametersException(id + "start value not specified.");
		}
		// The label is not validated by this method.
		if (_visible == null || _includeInAxisLimitsComputation == null || _color == null || _lineWidth == null)
		{
			throw new ChartParametersException(id + "drawing parameters not all specified.");
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		ThresholdParameters base = (ThresholdParameters) parameters;
		// The identifier is copied explicitly because clearing and overriding skip it. Clearing
		// before the override makes fields that are null in the source null here too, which yields
		// a full copy.
		_identifier = base.getIdentifier();
		clearParameters();
		copyOverriddenParameters(base);
		_label.setArguments(getArguments());
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		ThresholdParameters base = (ThresholdParameters) override;
		// Each field is taken only when the override's value is non-null; the label applies the
		// same rule through its own method.
		if (base.getSubPlotIndex() != null)
		{
			_subPlotIndex = base.getSubPlotIndex();
		}
		if (base.getAxisIdString() != null)
		{
			_axisIdString = base.getAxisIdString();
		}
		if (base.getNumericalAxisValueStartStr() != null)
		{
			_numericalAxisValueStartStr = base.getNumericalAxisValueStartStr();
		}
		if (base.getNumericalAxisValueEndStr() != null)
		{
			_numericalAxisValueEndStr = base.getNumericalAxisValueEndStr();
		}
		if (base.getDateAxisValueStartStr() != null)
		{
			_dateAxisValueStartStr = base.getDateAxisValueStartStr();
		}
		if (base.getDateAxisValueEndStr() != null)
		{
			_dateAxisValueEndStr = base.getDateAxisValueEndStr();
		}
		if (base.getVisible() != null)
		{
			_visible = base.getVisible();
		}
		if (base.getIncludeInAxisLimitsComputation() != null)
		{
			_includeInAxisLimitsComputation = base.getIncludeInAxisLimitsComputation();
		}
		if (base.getColor() != null)
		{
			_color = base.getColor();
		}
		if (base.getLineWidth() != null)
		{
			_lineWidth = base.getLineWidth();
		}
		_label.copyOverriddenParameters(base.getLabel());
	}

	@Override
	public Object clone()
	{
		// copyFrom copies only settings, so the subplot map, axis type and last marker are not
		// carried over; a clone needs setSubPlotIndexToXYPlot and setAxisType again before it
		// draws.
		ThresholdParameters clone = new ThresholdParameters(_identifier);
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ThresholdParameters))
		{
			return false;
		}
		ThresholdParameters other = (ThresholdParameters) obj;
		// Equality compares the settings only, not the drawing state.
		return GeneralTools.checkForFullEqualityOfObjects(_identifier, other.getIdentifier())
			&& GeneralTools.checkForFullEqualityOfObjects(_subPlotIndex, other.getSubPlotIndex())
			&& GeneralTools.checkForFullEqualityOfObjects(_axisIdString, other.getAxisIdString())
			&& GeneralTools.checkForFullEqualityOfObjects(_numericalAxisValueStartStr, other.getNumericalAxisValueStartStr())
			&& GeneralTools.checkForFullEqualityOfObjects(_numericalAxisValueEndStr, other.getNumericalAxisValueEndStr())
			&& GeneralTools.checkForFullEqualityOfObjects(_dateAxisValueStartStr, other.getDateAxisValueStartStr())
			&& GeneralTools.checkForFullEqualityOfObjects(_dateAxisValueEndStr, other.getDateAxisValueEndStr())
			&& GeneralTools.checkForFullEqualityOfObjects(_visible, other.getVisible())
			&& GeneralTools.checkForFullEqualityOfObjects(_includeInAxisLimitsComputation, other.getIncludeInAxisLimitsComputation())
			&& GeneralTools.checkForFullEqualityOfObjects(_color, other.getColor())
			&& GeneralTools.checkForFullEqualityOfObjects(_lineWidth, other.getLineWidth())
			&& _label.equals(other.getLabel());
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			clearParameters();
			// A missing attribute gives null from Attributes.getValue, and finalizeReading then
			// rejects the threshold.
			_identifier = attr.getValue("identifier");
		}
		else if (elementName.equals(_label.getXMLTagName()))
		{
			return _label;
		}
		else if (elementName.equals("color"))
		{
			try
			{
				// The color is taken from the attributes of the color element, the same form that
				// createColorElement writes.
				_color = XMLTools.extractColorFromAttributes(attr);
			}
			catch (XMLToolsException e)
			{
				throw new XMLReaderException("Threshold '" + _identifier + "': " + e.getMessage());
			}
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		try
		{
			if (elementName.equals("subPlotIndex"))
			{
				_subPlotIndex = XMLTools.processInt(value);
			}
			else if (elementName.equals("axis"))
			{
				// Value strings are stored raw and evaluated only when drawing, so argument
				// changes take effect without reading the XML again.
				_axisIdString = value;
			}
			else if (elementName.equals("numericalStart"))
			{
				_numericalAxisValueStartStr = value;
			}
			else if (elementName.equals("numericalEnd"))
			{
				_numericalAxisValueEndStr = value;
			}
			else if (elementName.equals("dateStart"))
			{
				_dateAxisValueStartStr = value;
			}
			else if (elementName.equals("dateEnd"))
			{
				_dateAxisValueEndStr = value;
			}
			else if (elementName.equals("visible"))
			{
				_visible = XMLTools.processBoolean(value);
			}
			else if (elementName.equals("includeInAxisLimitsComputation"))
			{
				_includeInAxisLimitsComputation = XMLTools.processBoolean(value);
			}
			else if (elementName.equals("lineWidth"))
			{
				// Float.parseFloat throws NumberFormatException on bad text, which the catch below
				// turns into an XMLReaderException naming the element and value. Unknown element
				// names are ignored.
				_lineWidth = Float.parseFloat(value);
			}
		}
		catch (NumberFormatException e)
		{
			throw new XMLReaderException("Threshold '" + _identifier + "': element " + elementName + " is not a number: '" + value + "'.");
		}
	}

	@Override
	public void finalizeReading() throws XMLReaderException
	{
		// Runs after the element has been read, so a threshold without an identifier attribute
		// fails as a read error.
		if (_identifier == null)
		{
			throw new XMLReaderException("Threshold without identifier attribute.");
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		// Only set fields are written, so reading the output back restores the same nulls and
		// override behavior is preserved.
		if (_identifier != null)
		{
			mainElement.setAttribute("identifier", _identifier);
		}
		if (_subPlotIndex != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "subPlotIndex", "" + _subPlotIndex));
		}
		if (_axisIdString != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "axis", _axisIdString));
		}
		if (_numericalAxisValueStartStr != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "numericalStart", _numericalAxisValueStartStr));
		}
		if (_numericalAxisValueEndStr != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "numericalEnd", _numericalAxisValueEndStr));
		}
		if (_dateAxisValueStartStr != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "dateStart", _dateAxisValueStartStr));
		}
		if (_dateAxisValueEndStr != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "dateEnd", _dateAxisValueEndStr));
		}
		if (_visible != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "visible", "" + _visible));
		}
		if (_includeInAxisLimitsComputation != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "includeInAxisLimitsComputation", ""
				+ _includeInAxisLimitsComputation));
		}
		if (_color != null)
		{
			mainElement.appendChild(XMLTools.createColorElement("color", request, _color));
		}
		if (_lineWidth != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "lineWidth", "" + _lineWidth));
		}
		// The label element is appended only when it is not empty.
		XMLTools.appendElementIfNotEmpty(mainElement, _label.writePropertyToXMLElement(request));
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "ThresholdParameters: identifier = '" + _identifier + "'; subPlotIndex = " + _subPlotIndex + "; axis = "
			+ _axisIdString + "; numerical = " + _numericalAxisValueStartStr + " to " + _numericalAxisValueEndStr
			+ "; date = " + _dateAxisValueStartStr + " to " + _dateAxisValueEndStr + "; visible = " + _visible
			+ "; includeInAxisLimitsComputation = " + _includeInAxisLimitsComputation + "; color = " + _color
			+ "; lineWidth = " + _lineWidth + "; label = {" + _label + "};";
	}
}
