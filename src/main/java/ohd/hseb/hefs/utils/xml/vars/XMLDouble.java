package ohd.hseb.hefs.utils.xml.vars;

import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLVariable;

/**
 * A double read from and written to XML, optionally bounded: a value read outside the bounds
 * (inclusive; a null bound is no bound) is rejected.
 */
public class XMLDouble extends XMLVariable<Double>
{
	private final Double _minimum;
	private final Double _maximum;

	/**
	 * @param minimum The smallest value accepted, or null for no bound.
	 * @param maximum The largest value accepted, or null for no bound.
	 */
	public XMLDouble(String tag, Double value, Double minimum, Double maximum)
	{
		super(tag, value);
		_minimum = minimum;
		_maximum = maximum;
	}

	public Double getMinimum()
	{
		return _minimum;
	}

	public Double getMaximum()
	{
		return _maximum;
	}

	@Override
	protected Double readVariable(String text) throws XMLReaderException
	{
		double value;
		try
		{
			value = Double.parseDouble(text.trim());
		}
		catch(NumberFormatException e)
		{
			throw new XMLReaderException("For " + getXMLTagName() + ", '" + text + "' is not a number.");
		}
		if((_minimum != null && value < _minimum) || (_maximum != null && value > _maximum))
		{
			throw new XMLReaderException("For " + getXMLTagName() + ", value " + value + " is outside the bounds ["
				+ _minimum + ", " + _maximum + "].");
		}
		return value;
	}
}
