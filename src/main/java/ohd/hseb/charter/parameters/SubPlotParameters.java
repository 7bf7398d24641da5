/*
 * Holds the settings of one subplot: its index, an optional weight and two AxisParameters built
 * for the left and right range axes. The lifecycle calls (arguments, clearing, defaults,
 * validation, copying, overriding) handle the weight where it applies and then pass the same call
 * to both axes. A null weight means unset: clearing restores null, defaults set 1, validation
 * rejects null, and an override replaces the weight only when its own weight is not null. XML
 * reading clears on the subplot's own tag and hands each axis tag to that axis object. Writing
 * emits the index as an attribute, the weight only when set, and each axis element.
 */
package ohd.hseb.charter.parameters;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.chart.plot.XYPlot;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * One subplot of a chart: its index (subplots are stacked by index), its weight (relative
 * height), and its left and right range axes.
 */
public class SubPlotParameters extends DefaultChartParameters
{
	public static final String XML_TAG = "subPlot";

	public static final int DEFAULT_WEIGHT = 1;

	/**
	 * Final and fixed at construction; copyFrom and copyOverriddenParameters never touch it, so
	 * clone passes it to the new object's constructor instead.
	 */
	private final int _subPlotIndex;

	/**
	 * Null means not specified; applyParametersToChart then uses DEFAULT_WEIGHT, so an unset
	 * weight still draws with weight 1.
	 */
	private Integer _weight = null;

	private final AxisParameters _leftAxis;

	private final AxisParameters _rightAxis;

	public SubPlotParameters(int subPlotIndex)
	{
		setXMLTagName(XML_TAG);
		_subPlotIndex = subPlotIndex;
		// Both axes are created once and kept for the object's life; copying and reading change
		// their contents rather than replacing them.
		_leftAxis = new AxisParameters(subPlotIndex, ChartToolsAndConstants.LEFT_YAXIS_INDEX, true);
		_rightAxis = new AxisParameters(subPlotIndex, ChartToolsAndConstants.RIGHT_YAXIS_INDEX, true);
	}

	public int getSubPlotIndex()
	{
		return _subPlotIndex;
	}

	public Integer getWeight()
	{
		return _weight;
	}

	public void setWeight(Integer weight)
	{
		_weight = weight;
	}

	public AxisParameters getLeftAxis()
	{
		return _leftAxis;
	}

	public AxisParameters getRightAxis()
	{
		return _rightAxis;
	}

	/**
	 * @param axisIndex {@link ChartToolsAndConstants#LEFT_YAXIS_INDEX} or
	 *            {@link ChartToolsAndConstants#RIGHT_YAXIS_INDEX}.
	 */
	public AxisParameters getRangeAxis(int axisIndex)
	{
		// Any index other than RIGHT_YAXIS_INDEX, including an unknown one, yields the left axis.
		return axisIndex == ChartToolsAndConstants.RIGHT_YAXIS_INDEX.intValue() ? _rightAxis : _leftAxis;
	}

	/**
	 * Sets the weight of the XYPlot given; the axes are applied by the chart engine.
	 */
	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		((XYPlot) objectAppliedTo).setWeight(_weight == null ? DEFAULT_WEIGHT : _weight.intValue());
	}

	@Override
	public void setArguments(ArgumentsProcessor arguments)
	{
		super.setArguments(arguments);
		_leftAxis.setArguments(arguments);
		_rightAxis.setArguments(arguments);
	}

	@Override
	public void argumentsChanged()
	{
		// Only the axes are notified, because the weight holds no arguments.
		_leftAxis.argumentsChanged();
		_rightAxis.argumentsChanged();
	}

	@Override
	public void clearParameters()
	{
		_weight = null;
		_leftAxis.clearParameters();
		_rightAxis.clearParameters();
	}

	@Override
	public void setupDefaultParameters()
	{
		_weight = DEFAULT_WEIGHT;
		_leftAxis.setupDefaultParameters();
		_rightAxis.setupDefaultParameters();
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		// The weight is checked before the axes, so a missing weight is reported ahead of any axis
		// problem.
		if (_weight == null)
		{
			throw new ChartParametersException("Subplot " + _subPlotIndex + ": weight not specified.");
		}
		_leftAxis.haveAllParametersBeenSet();
		_rightAxis.haveAllParametersBeenSet();
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		// The cast requires a SubPlotParameters; any other type throws ClassCastException. The
		// subplot index is not copied.
		SubPlotParameters base = (SubPlotParameters) parameters;
		_weight = base.getWeight();
		_leftAxis.copyFrom(base.getLeftAxis());
		_rightAxis.copyFrom(base.getRightAxis());
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		SubPlotParameters base = (SubPlotParameters) override;
		// A null weight in the override means not overridden. For example, with a current weight
		// of 1, an override weight of 3 gives 3, and a null override weight leaves 1.
		if (base.getWeight() != null)
		{
			_weight = base.getWeight();
		}
		_leftAxis.copyOverriddenParameters(base.getLeftAxis());
		_rightAxis.copyOverriddenParameters(base.getRightAxis());
	}

	@Override
	public Object clone()
	{
		SubPlotParameters clone = new SubPlotParameters(_subPlotIndex);
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof SubPlotParameters))
		{
			return false;
		}
		SubPlotParameters other = (SubPlotParameters) obj;
		// Equality compares only the index, the weight and both axes.
		return _subPlotIndex == other.getSubPlotIndex() && GeneralTools.checkForFullEqualityOfObjects(_weight, other.getWeight())
			&& _leftAxis.equals(other.getLeftAxis()) && _rightAxis.equals(other.getRightAxis());
	}

	/**
	 * The subplot index is read by the owner, which constructs the parameters.
	 */
	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			// Clearing at the opening tag keeps values from an earlier read or from defaults from
			// surviving into this one.
			clearParameters();
		}
		else if (elementName.equals(_leftAxis.getXMLTagName()))
		{
			return _leftAxis;
		}
		else if (elementName.equals(_rightAxis.getXMLTagName()))
		{
			return _rightAxis;
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		if (elementName.equals("weight"))
		{
			// The weight arrives as element text and is parsed here; it is validated later by
			// haveAllParametersBeenSet.
			_weight = XMLTools.processInt(value);
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		// The index is always written, while the weight is written only when set, so an unset
		// weight reads back as null.
		mainElement.setAttribute("index", "" + _subPlotIndex);
		if (_weight != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "weight", "" + _weight));
		}
		XMLTools.appendElementIfNotEmpty(mainElement, _leftAxis.writePropertyToXMLElement(request));
		XMLTools.appendElementIfNotEmpty(mainElement, _rightAxis.writePropertyToXMLElement(request));
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "SubPlotParameters: index = " + _subPlotIndex + "; weight = " + _weight + "; left = {" + _leftAxis
			+ "}; right = {" + _rightAxis + "};";
	}
}
