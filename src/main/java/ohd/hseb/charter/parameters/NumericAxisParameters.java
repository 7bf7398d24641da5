/*
 * Holds a numeric axis's range and tick settings with null meaning unset, and applies them to the
 * axis held by an AxisAutoRangeHelper. A fixed range is used only when auto range is explicitly
 * off and both bounds form a valid interval; every other case calls the helper's
 * autoRangeWithExcludingThresholds. Tick spacing is kept as text, either the auto value or a
 * number, and is parsed only when applied. copyOverriddenParameters layers set fields and copyFrom
 * clears first. Reading clears on the element's own tag and takes every value from element text,
 * and writing emits only set fields.
 */
package ohd.hseb.charter.parameters;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.charter.tools.TranslatedAxis;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Settings of a numeric axis: automatic range or fixed bounds, and automatic or fixed tick
 * spacing. Applied through an {@link AxisAutoRangeHelper} whose axis index names the axis. Null
 * fields are not set.
 */
public class NumericAxisParameters extends DefaultChartParameters
{
	/**
	 * Compared ignoring case, so "AUTO" also means automatic spacing.
	 */
	public static final String AUTO_TICK_SPACING_VALUE = "auto";

	private Boolean _autoRange = null;

	private Double _lowerBound = null;

	private Double _upperBound = null;

	private String _tickSpacing = null;

	public NumericAxisParameters()
	{
		setXMLTagName("numericAxis");
	}

	public Boolean getAutoRange()
	{
		return _autoRange;
	}

	public void setAutoRange(Boolean autoRange)
	{
		_autoRange = autoRange;
	}

	public Double getLowerBound()
	{
		return _lowerBound;
	}

	public void setLowerBound(Double lowerBound)
	{
		_lowerBound = lowerBound;
	}

	public Double getUpperBound()
	{
		return _upperBound;
	}

	public void setUpperBound(Double upperBound)
	{
		_upperBound = upperBound;
	}

	/**
	 * @return {@link #AUTO_TICK_SPACING_VALUE} or the spacing between ticks as a number string.
	 */
	public String getTickSpacing()
	{
		return _tickSpacing;
	}

	public void setTickSpacing(String tickSpacing)
	{
		_tickSpacing = tickSpacing;
	}

	public boolean isAutoTickSpacing()
	{
		// An unset spacing counts as automatic, as does "auto" in any case.
		return _tickSpacing == null || _tickSpacing.equalsIgnoreCase(AUTO_TICK_SPACING_VALUE);
	}

	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		AxisAutoRangeHelper helper = (AxisAutoRangeHelper) objectAppliedTo;
		// Only NumberAxis instances are changed; other axis types and any TranslatedAxis are left
		// untouched.
		if (!(helper.getAxis() instanceof NumberAxis) || (helper.getAxis() instanceof TranslatedAxis))
		{
			return;
		}
		NumberAxis axis = (NumberAxis) helper.getAxis();
		// Example: autoRange false with bounds 0 and 10 sets the range 0 to 10, while bounds 10
		// and 10, a missing bound or an unset autoRange all fall to automatic ranging.
		if (Boolean.FALSE.equals(_autoRange) && _lowerBound != null && _upperBound != null
			&& _lowerBound.doubleValue() < _upperBound.doubleValue())
		{
			axis.setAutoRange(false);
			axis.setRange(_lowerBound.doubleValue(), _upperBound.doubleValue());
		}
		else
		{
			helper.autoRangeWithExcludingThresholds();
		}

		// Automatic tick selection is switched on first because JFreeChart's setTickUnit switches
		// it off again. Only a usable fixed spacing ends up fixed, and a fixed unit from an
		// earlier apply does not stay when spacing is auto.
		axis.setAutoTickUnitSelection(true);
		if (!isAutoTickSpacing())
		{
			try
			{
				// Trimmed first, so " 2.5 " gives ticks every 2.5; zero or negative values are
				// skipped and leave automatic ticks.
				double spacing = Double.parseDouble(_tickSpacing.trim());
				if (spacing > 0)
				{
					axis.setTickUnit(new NumberTickUnit(spacing));
				}
			}
			catch (NumberFormatException e)
			{
				// An unreadable spacing leaves the axis choosing its own ticks.
			}
		}
	}

	@Override
	public void clearParameters()
	{
		_autoRange = null;
		_lowerBound = null;
		_upperBound = null;
		_tickSpacing = null;
	}

	@Override
	public void setupDefaultParameters()
	{
		// Bounds stay unset because automatic ranging does not read them.
		_autoRange = true;
		_lowerBound = null;
		_upperBound = null;
		_tickSpacing = AUTO_TICK_SPACING_VALUE;
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
		// Only the bounds are required, and only when auto range is explicitly off. Their order is
		// not checked here, so equal bounds pass this check and then fall to automatic ranging
		// when applied.
		if (Boolean.FALSE.equals(_autoRange) && (_lowerBound == null || _upperBound == null))
		{
			throw new ChartParametersException("Axis auto range calculation is turned off, but lower and upper bounds are not set.");
		}
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		// Clearing after the base copy makes unset source fields unset here too.
		clearParameters();
		copyOverriddenParameters((NumericAxisParameters) parameters);
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		// Only non-null fields of the argument replace values here; nulls in the argument leave
		// the current values.
		NumericAxisParameters base = (NumericAxisParameters) override;
		if (base.getAutoRange() != null)
		{
			_autoRange = base.getAutoRange();
		}
		if (base.getLowerBound() != null)
		{
			_lowerBound = base.getLowerBound();
		}
		if (base.getUpperBound() != null)
		{
			_upperBound = base.getUpperBound();
		}
		if (base.getTickSpacing() != null)
		{
			_tickSpacing = base.getTickSpacing();
		}
	}

	@Override
	public Object clone()
	{
		NumericAxisParameters clone = new NumericAxisParameters();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof NumericAxisParameters))
		{
			return false;
		}
		NumericAxisParameters other = (NumericAxisParameters) obj;
		// All four fields are compared, tick spacing as case-sensitive text, so "auto" and "AUTO"
		// are not equal here.
		return GeneralTools.checkForFullEqualityOfObjects(_autoRange, other.getAutoRange())
			&& GeneralTools.checkForFullEqualityOfObjects(_lowerBound, other.getLowerBound())
			&& GeneralTools.checkForFullEqualityOfObjects(_upperBound, other.getUpperBound())
			&& GeneralTools.checkForFullEqualityOfObjects(_tickSpacing, other.getTickSpacing());
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			// Clears on the axis element so a read replaces earlier settings; attributes are not
			// used, and every value arrives through setValueOfElement.
			clearParameters();
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		try
		{
			if (elementName.equals("autoRange"))
			{
				_autoRange = XMLTools.processBoolean(value);
			}
			else if (elementName.equals("lowerBound"))
			{
				// A value such as "abc" throws NumberFormatException, which becomes an
				// XMLReaderException naming the element.
				_lowerBound = Double.parseDouble(value);
			}
			else if (elementName.equals("upperBound"))
			{
				_upperBound = Double.parseDouble(value);
			}
			else if (elementName.equals("tickSpacing"))
			{
				// Kept as text; a bad number is only met, and ignored, when the settings are
				// applied.
				_tickSpacing = value;
			}
		}
		catch (NumberFormatException e)
		{
			throw new XMLReaderException("Element " + elementName + " must be a number, but is '" + value + "'.");
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		if (_autoRange != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "autoRange", "" + _autoRange));
		}
		if (_lowerBound != null)
		{
			// Written in Double's text form, e.g. 5.0 as "5.0", which parseDouble reads back.
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "lowerBound", "" + _lowerBound));
		}
		if (_upperBound != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "upperBound", "" + _upperBound));
		}
		if (_tickSpacing != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "tickSpacing", _tickSpacing));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "NumericAxisParameters: autoRange = " + _autoRange + "; lowerBound = " + _lowerBound + "; upperBound = "
			+ _upperBound + "; tickSpacing = " + _tickSpacing + ";";
	}
}
