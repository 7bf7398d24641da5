package ohd.hseb.charter.parameters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.util.TimeZone;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.datetime.HEFSTimeZoneTools;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProvider;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLToolsException;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class GeneralParameters extends DefaultChartParameters
{

    private static final Logger LOG = Logger.getLogger(SubPlotParameters.class);

    public static final Color DEFAULT_CHART_BACKGROUND_COLOR = Color.WHITE;

    /**
     * Alpha 0 makes the plot area fully transparent, so the chart background shows through.
     */
    public static final Color DEFAULT_PLOT_BACKGROUND_COLOR = new Color(255, 255, 255, 0);

    public static final Image DEFAULT_BACKGROUND_IMAGE = null;

    public static final Float DEFAULT_GRIDLINE_WIDTH = Float.valueOf(0.5F);

    public static final Boolean DEFAULT_GRIDLINE_ISDASHED = Boolean.valueOf(true);

    /**
     * Parallel to DEFAULT_ISDASHED_BOOLEAN: each index pairs a displayed string with its value,
     * and "Yes (Default)" maps to null, meaning unset, which falls back to dashed. Keep both
     * arrays in the same order.
     */
    public static final String[] DEFAULT_ISDASHED_DISPLAYED_STRING = {"Yes (Default)", "No", "Yes"};

    public static final Boolean[] DEFAULT_ISDASHED_BOOLEAN = {null, Boolean.valueOf(false), Boolean.valueOf(true)};

    public static final String TIME_ZONE_TAG_NAME = "timeZone";

    private final ImageParameters _backgroundImageParameters;

    private Color _chartBackgroundColor = null;

    private Color _plotBackgroundColor = null;

    private Boolean _dashedGridLine = null;

    private Float _gridLineWidth = null;

    private String _timeZoneId = null;

    public GeneralParameters()
    {
        _backgroundImageParameters = new ImageParameters("backgroundImage");

        setXMLTagName("generalParameters");
    }

    public ImageParameters getBackgroundImageParameters()
    {
        return _backgroundImageParameters;
    }

    public Color getChartBackgroundColor()
    {
        return _chartBackgroundColor;
    }

    /**
     * Method that will retrieve the default timezone for the graphic: the time zone of the PI service provider,
     * or GMT if none is available.
     * @return a time zone id
     */
    private String getDefaultTimeZone()
    {
        // Resolved at call time, so the result depends on the PI service provider's state when
        // defaults are applied.
        String timeZoneID = FewsPiServiceProvider.getTimeZoneId();
        if (timeZoneID == null)
        {
            timeZoneID = "GMT";
        }

        return timeZoneID;
    }

    public Float getGridLineWidth()
    {
        return _gridLineWidth;
    }

    public Color getPlotBackgroundColor()
    {
        return _plotBackgroundColor;
    }

    /**
     * Get the timeZoneId specified as a parameter. It will not apply the default if it is not present.
     * If one is needed, use {@link #getTimeZone()} to ensure that a default will be applied if necessary.
     * @return a timezone or null if one is not specified
     */
    public String getTimeZoneId()
    {
        return _timeZoneId;
    }

    public Boolean isDashedGridLine()
    {
        return _dashedGridLine;
    }

    /**
     * Argument placeholders are replaced before validation; an id that is unset or invalid after
     * replacement falls back silently to the default zone.
     */
    private String getTimeZoneUsedInGraphic()
    {
        if (getTimeZoneId() != null
                && HEFSTimeZoneTools.isTimeZoneValid((getArguments().replaceArgumentsInString(getTimeZoneId()))))
        {
            return getArguments().replaceArgumentsInString(getTimeZoneId());
        }
        else
        {
            return getDefaultTimeZone();
        }
    }

    /**
     * Never null-based: always resolves to a configured valid zone or the default.
     */
    public TimeZone getTimeZone()
    {
        return HEFSTimeZoneTools.retrieveTimeZone(getTimeZoneUsedInGraphic());
    }


    public void setChartBackgroundColor(Color chartBackgroundColor)
    {
        _chartBackgroundColor = chartBackgroundColor;
    }

    public void setDashedGridLine(Boolean dashedGridLine)
    {
        _dashedGridLine = dashedGridLine;
    }

    public void setGridLineWidth(Float gridLineWidth)
    {
        _gridLineWidth = gridLineWidth;
    }

    public void setPlotBackgroundColor(Color c)
    {
        _plotBackgroundColor = c;
    }

    /**
     * Set the timezone for a particular chart. The id is validated, after argument replacement, by
     * {@link HEFSTimeZoneTools#isTimeZoneValid} before it is applied.
     */
    public void setTimeZoneId(String timeZoneId)
    {
        _timeZoneId = timeZoneId;
    }

    /**
     * Fills only null fields, so values set by an override survive; the background image
     * parameters are not touched here.
     */
    public void setupDefaultValuesForNonOverriddenParameters()
    {
        if (_chartBackgroundColor == null)
        {
            _chartBackgroundColor = DEFAULT_CHART_BACKGROUND_COLOR;
        }

        if (_plotBackgroundColor == null)
        {
            _plotBackgroundColor = DEFAULT_PLOT_BACKGROUND_COLOR;
        }

        if (_dashedGridLine == null)
        {
            _dashedGridLine = DEFAULT_GRIDLINE_ISDASHED;
        }

        if (_gridLineWidth == null)
        {
            _gridLineWidth = DEFAULT_GRIDLINE_WIDTH;
        }

        if (_timeZoneId == null)
        {
            _timeZoneId = getDefaultTimeZone();
        }
    }

    /**
     * The image parameters get the same arguments so their placeholders resolve the same way.
     */
    public void setArguments(ArgumentsProcessor arguments)
    {
        super.setArguments(arguments);

        _backgroundImageParameters.setArguments(arguments);
    }

    public String getShortGUIDisplayableParametersSummary()
    {
        return null;
    }

    /**
     * Reports the first missing field in this order; the background image and the validity of the
     * time zone id are not checked.
     */
    public void haveAllParametersBeenSet() throws ChartParametersException
    {
        if (_gridLineWidth == null)
        {
            throw new ChartParametersException("For general parameter, grid line width not " + "specified.");
        }

        if (_dashedGridLine == null)
        {
            throw new ChartParametersException("For general parameter, grid line style not " + "specified.");
        }

        if (_chartBackgroundColor == null)
        {
            throw new ChartParametersException("For general parameter, chart background color"
                    + " not specified.");
        }

        if (_plotBackgroundColor == null)
        {
            throw new ChartParametersException("For general parameter, plot area background "
                    + "color not specified.");
        }

        if (_timeZoneId == null)
        {
            throw new ChartParametersException("For general parameter, time zone id not "
                    + "specified.");
        }
    }

    public void setupDefaultParameters()
    {
        // Cleared first so every field, including the background image, is reset rather than
        // merged.
        clearParameters();

        _chartBackgroundColor = DEFAULT_CHART_BACKGROUND_COLOR;

        _plotBackgroundColor = DEFAULT_PLOT_BACKGROUND_COLOR;

        _backgroundImageParameters.setupDefaultParameters();

        _dashedGridLine = DEFAULT_GRIDLINE_ISDASHED;

        _gridLineWidth = DEFAULT_GRIDLINE_WIDTH;

        //get the default timezone
        _timeZoneId = getDefaultTimeZone();
    }

    public void applyParametersToChart(Object objectAppliedTo) throws ChartParametersException
    {
        JFreeChart chart = (JFreeChart) objectAppliedTo;

        // A failed image load is logged and does not abort the rest of the chart setup.
        try
        {
            _backgroundImageParameters.loadImageIfNecessary();
        }
        catch (Exception e)
        {
            LOG.warn("Unable to load image with path '" + getBackgroundImageParameters().getImagePath()
                    + "'; assuming no background image.");
            LOG.warn("Exception message: " + e.getMessage());
        }

        chart.setBackgroundImage(getBackgroundImageParameters().getImage());
        chart.setBackgroundImageAlignment(getBackgroundImageParameters().getImageAlignment());

        if (getChartBackgroundColor() != null)
        {
            chart.setBackgroundPaint(getChartBackgroundColor());
        }
        else {
            chart.setBackgroundPaint(GeneralParameters.DEFAULT_CHART_BACKGROUND_COLOR);
        }

        Color plotColor = getPlotBackgroundColor();
        if (plotColor == null)
        {
            plotColor = GeneralParameters.DEFAULT_PLOT_BACKGROUND_COLOR;
        }

        // Unboxed below, so a null dash flag or width throws NullPointerException; call
        // setupDefaultValuesForNonOverriddenParameters or haveAllParametersBeenSet first.
        Boolean dashedLine = isDashedGridLine();

        Float width = getGridLineWidth();

        BasicStroke origDomainStroke = null;
        BasicStroke origRangeStroke = null;
        BasicStroke domainStroke = null;
        BasicStroke rangeStroke = null;

        // The chart's plot must be a CombinedDomainXYPlot and each subplot's gridline strokes must
        // be BasicStrokes, or these casts throw ClassCastException.
        CombinedDomainXYPlot combinedPlot = (CombinedDomainXYPlot) chart.getXYPlot();
        ValueAxis axis = null;
        //set plot color for each subplot and gridlines
        for (int i = 0; i < combinedPlot.getSubplots().size(); i++)
        {
            XYPlot subPlot = (XYPlot) combinedPlot.getSubplots().get(i);

            //set time zone for date time axis for each axis
            for (int j = 0; j < subPlot.getDomainAxisCount(); j++)
            {
                //check if it is a date axis
                axis = subPlot.getDomainAxis(j);
                // Only DateAxis instances take a time zone; other axis types are left untouched.
                if (axis instanceof DateAxis)
                {
                    ((DateAxis) axis).setTimeZone(getTimeZone());
                }
            }

            //check the same for range axis
            for (int j = 0; j < subPlot.getRangeAxisCount(); j++)
            {
                //check if it is a date axis
                axis = subPlot.getRangeAxis(j);
                if (axis instanceof DateAxis)
                {
                    ((DateAxis) axis).setTimeZone(getTimeZone());
                }
            }

            //set plot background
            subPlot.setBackgroundPaint(plotColor);

            //set grid line width
            origDomainStroke = (BasicStroke) subPlot.getDomainGridlineStroke();
            // The dashed stroke keeps the subplot's existing cap, join, miter limit and dash
            // pattern, changing only the width; the solid stroke uses BasicStroke defaults with no
            // dash array.
            if (dashedLine)
            {
                domainStroke = new BasicStroke(width.floatValue(), origDomainStroke.getEndCap(),
                        origDomainStroke.getLineJoin(), origDomainStroke.getMiterLimit(),
                        origDomainStroke.getDashArray(), origDomainStroke.getDashPhase());
            }
            else
            {
                domainStroke = new BasicStroke(width.floatValue());
            }
            //set the new gridline
            subPlot.setDomainGridlineStroke(domainStroke);

            // set range grid line
            origRangeStroke = (BasicStroke) subPlot.getRangeGridlineStroke();

            if (dashedLine)
            {
                rangeStroke = new BasicStroke(width.floatValue(), origRangeStroke.getEndCap(),
                        origRangeStroke.getLineJoin(), origRangeStroke.getMiterLimit(),
                        origRangeStroke.getDashArray(), origRangeStroke.getDashPhase());
            }
            else
            {
                rangeStroke = new BasicStroke(width.floatValue());
            }

            //set the new gridline
            subPlot.setRangeGridlineStroke(rangeStroke);
        }

    }

    public void clearParameters()
    {
        getBackgroundImageParameters().clearParameters();

        _chartBackgroundColor = null;

        _plotBackgroundColor = null;

        _gridLineWidth = null;

        _dashedGridLine = null;

        _timeZoneId = null;
    }

    public Object clone()
    {
        // Goes through copyFrom, so the clone gets its own Color instances.
        GeneralParameters results = new GeneralParameters();

        results.copyFrom(this);

        return results;
    }

    public void copyFrom(GeneralPlugInParameters parameters)
    {
        super.copyFrom(parameters);

        GeneralParameters base = (GeneralParameters) parameters;

        // Cleared after super.copyFrom so fields that are null in the source become null here
        // instead of keeping old values.
        clearParameters();

        getBackgroundImageParameters().copyFrom(base.getBackgroundImageParameters());

        _gridLineWidth = base.getGridLineWidth();

        _dashedGridLine = base.isDashedGridLine();

        _timeZoneId = base.getTimeZoneId();

        if (base.getChartBackgroundColor() != null)
        {
            // Colors are rebuilt from their RGBA components, so the copy does not share Color
            // instances with the source.
            _chartBackgroundColor = new Color(base.getChartBackgroundColor().getRed(), base
                    .getChartBackgroundColor().getGreen(), base.getChartBackgroundColor().getBlue(), base
                    .getChartBackgroundColor().getAlpha());
        }

        if (base.getPlotBackgroundColor() != null)
        {
            _plotBackgroundColor = new Color(base.getPlotBackgroundColor().getRed(), base
                    .getPlotBackgroundColor().getGreen(), base.getPlotBackgroundColor().getBlue(), base
                    .getPlotBackgroundColor().getAlpha());
        }
    }

    public void copyOverriddenParameters(ChartParameters override)
    {
        // A null field in the override means "not overridden" and leaves this object's value in
        // place; only non-null values replace.
        GeneralParameters base = (GeneralParameters) override;

        getBackgroundImageParameters().copyOverriddenParameters(base.getBackgroundImageParameters());

        if (base.getChartBackgroundColor() != null)
        {
            _chartBackgroundColor = base.getChartBackgroundColor();
        }

        if (base.getPlotBackgroundColor() != null)
        {
            _plotBackgroundColor = base.getPlotBackgroundColor();
        }

        if (base.getGridLineWidth() != null)
        {
            _gridLineWidth = base.getGridLineWidth();
        }

        if (base.isDashedGridLine() != null)
        {
            _dashedGridLine = base.isDashedGridLine();
        }

        if (base.getTimeZoneId() != null)
        {
            _timeZoneId = base.getTimeZoneId();
        }
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof GeneralParameters))
        {
            return false;
        }

        GeneralParameters base = (GeneralParameters) obj;

        if (!_backgroundImageParameters.equals(base.getBackgroundImageParameters()))
        {
            return false;
        }

        if (!GeneralTools.checkForFullEqualityOfObjects(_chartBackgroundColor, base
                .getChartBackgroundColor()))
        {
            return false;
        }

        if (!GeneralTools.checkForFullEqualityOfObjects(_plotBackgroundColor, base
                .getPlotBackgroundColor()))
        {
            return false;
        }

        if (!GeneralTools.checkForFullEqualityOfObjects(_gridLineWidth, base.getGridLineWidth()))
        {
            return false;
        }

        if (!GeneralTools.checkForFullEqualityOfObjects(_dashedGridLine, base.isDashedGridLine()))
        {
            return false;
        }

        if (!GeneralTools.checkForFullEqualityOfObjects(_timeZoneId, base.getTimeZoneId()))
        {
            return false;
        }

        return true;
    }

    public void finalizeReading() throws XMLReaderException
    {
        return;
    }

    public String toString()
    {
        String result = "GeneralParameters: ";

        result += "xmlTagName = '" + getXMLTagName() + "'; ";

        if (_chartBackgroundColor != null)
        {
            result += "chartBackgroundColor = " + _chartBackgroundColor.toString() + "; ";
        }
        else
        {
            result += "chartBackgroundColor = null; ";
        }

        if (_plotBackgroundColor != null)
        {
            result += "plotBackgroundColor = " + _plotBackgroundColor.toString() + "; ";
        }
        else
        {
            result += "plotBackgroundColor = null; ";
        }

        result += "Background Image = {" + _backgroundImageParameters + "}; ";

        if (_dashedGridLine != null)
        {
            result += "dashedGridLine = " + _dashedGridLine.toString() + "; ";
        }
        else
        {
            result += "dashedGridLine = null; ";
        }

        if (_gridLineWidth != null)
        {
            result += "gridLineWidth = " + _gridLineWidth.toString() + "; ";
        }
        else
        {
            result += "gridLineWidth = null; ";
        }

        // Nothing is appended for the time zone when it is unset.
        if (_timeZoneId != null)
        {
            result += "timeZoneId = " + _timeZoneId + "; ";
        }

        return result;
    }

    public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr)
            throws XMLReaderException
    {
        // The opening tag of this element starts a fresh read, so values from any earlier state
        // are discarded.
        if (elementName.equals(getXMLTagName()))
        {
            clearParameters();
        }
        else if (elementName.equals("chartBackgroundColor"))
        {
            Color newColor;
            try
            {
                newColor = XMLTools.extractColorFromAttributes(attr);

                _chartBackgroundColor = newColor;
            }
            catch (XMLToolsException e)
            {
                throw new XMLReaderException("Unable to convert color attributes to a color: "
                        + e.getMessage());
            }
        }
        else if (elementName.equals("plotBackgroundColor"))
        {
            Color newColor;
            try
            {
                newColor = XMLTools.extractColorFromAttributes(attr);

                _plotBackgroundColor = newColor;
            }
            catch (XMLToolsException e)
            {
                throw new XMLReaderException("Unable to convert color attributes to a color: "
                        + e.getMessage());
            }
        }
        else if (elementName.equals("gridLineStyle"))
        {
            // Reset so a missing isDashed attribute leaves the style unset; width is not reset and
            // keeps any earlier value when absent.
            _dashedGridLine = null;

            String val = attr.getValue("isDashed");
            if (val != null)
            {
                try
                {
                    // Boolean.parseBoolean never throws and yields false for anything other than
                    // "true", ignoring case.
                    _dashedGridLine = Boolean.parseBoolean(val);
                }
                catch (NumberFormatException e)
                {
                    throw new XMLReaderException("Grid line attribute, '" + val + "', is INVALID.");
                }
            }

            val = attr.getValue("width");
            if (val != null)
            {
                try
                {
                    _gridLineWidth = Float.parseFloat(val);
                }
                catch (NumberFormatException e)
                {
                    throw new XMLReaderException("Grid line attribute, '" + val + "', is INVALID.");
                }
            }
        }
        else if (elementName.equals(_backgroundImageParameters.getXMLTagName()))
        {
            // The image element is handed to its own parameters object for reading.
            return _backgroundImageParameters;
        }
        else if (!elementName.equals(TIME_ZONE_TAG_NAME))
        {
            throw new XMLReaderException("Within " + getXMLTagName() + ", invalid element tag name '"
                    + elementName + "'.");
        }

        // Null signals that this object handles the element itself.
        return null;
    }

    public void setValueOfElement(String elementName, String value) throws XMLReaderException
    {
        if (elementName.equals(TIME_ZONE_TAG_NAME))
        {
            _timeZoneId = value;
        }
    }

    public Element writePropertyToXMLElement(Document request) throws XMLWriterException
    {
        Element mainElement = request.createElement(getXMLTagName());

        Element childElement = null;

        if (getChartBackgroundColor() != null)
        {
            mainElement.appendChild(XMLTools.createColorElement(
                    "chartBackgroundColor", request,
                    getChartBackgroundColor()));
        }

        if (_plotBackgroundColor != null)
        {
            mainElement.appendChild(XMLTools.createColorElement(
                    "plotBackgroundColor", request,
                    _plotBackgroundColor));
        }

        // The image element is added only when it has content.
        XMLTools.appendElementIfNotEmpty(mainElement, _backgroundImageParameters
                .writePropertyToXMLElement(request));

        // Only non-null fields are written, so a partial override keeps its unset fields unset
        // after a round trip; gridLineStyle is emitted only when it carries at least one
        // attribute.
        if (_dashedGridLine != null || _gridLineWidth != null)
        {
            childElement = request.createElement("gridLineStyle");
            if (_dashedGridLine != null)
            {
                childElement.setAttribute(
                        "isDashed", String
                                .valueOf(isDashedGridLine()));
            }

            if (_gridLineWidth != null)
            {
                childElement.setAttribute(
                        "width", String
                                .valueOf(getGridLineWidth()));
            }

            mainElement.appendChild(childElement);
        }

        if (_timeZoneId != null)
        {
            mainElement.appendChild(XMLTools.createTextNodeElement(request, TIME_ZONE_TAG_NAME,
                _timeZoneId));
        }

        return mainElement;
    }

    public static String getGridLineIsDashedDisplayedString(Boolean isDashed)
    {
        for (int index = 0; index < DEFAULT_ISDASHED_BOOLEAN.length; index++)
        {
            // Compares by identity, so only null or the canonical Boolean.valueOf instances match;
            // any other Boolean yields null.
            if (isDashed == DEFAULT_ISDASHED_BOOLEAN[index])
            {
                return DEFAULT_ISDASHED_DISPLAYED_STRING[index];
            }
        }

        return null;
    }

    public static Boolean getGridLineIsDashedValue(String strIsDashed)
    {
        for (int index = 0; index < DEFAULT_ISDASHED_DISPLAYED_STRING.length; index++)
        {
            // A null argument throws NullPointerException; an unmatched string returns null, which
            // is the same value as "Yes (Default)".
            if (strIsDashed.equalsIgnoreCase(DEFAULT_ISDASHED_DISPLAYED_STRING[index]))
            {
                return DEFAULT_ISDASHED_BOOLEAN[index];
            }
        }

        return null;
    }

}
