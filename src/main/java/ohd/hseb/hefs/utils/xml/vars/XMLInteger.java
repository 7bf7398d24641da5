package ohd.hseb.hefs.utils.xml.vars;

import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLVariable;

/**
 * An integer read from and written to XML, optionally bounded: a value read outside the bounds
 * (inclusive; a null bound is no bound) is rejected.
 */
public class XMLInteger extends XMLVariable<Integer>
{
	private Integer _minimum = null;
	private Integer _maximum = null;

	public XMLInteger(String tag)
	{
		super(tag);
	}

	public void setBounds(Integer minimum, Integer maximum)
	{
		_minimum = minimum;
		_maximum = maximum;
	}

	@Override
	protected Integer readVariable(String text) throws XMLReaderException
	{
		int value;
		try
		{
			value = Integer.parseInt(text.trim());
		}
		catch(NumberFormatException e)
		{
			throw new XMLReaderException("For " + getXMLTagName() + ", '" + text + "' is not an integer.");
		}
		if((_minimum != null && value < _minimum) || (_maximum != null && value > _maximum))
		{
			throw new XMLReaderException("For " + getXMLTagName() + ", value " + value + " is outside the bounds ["
				+ _minimum + ", " + _maximum + "].");
		}
		return value;
	}
}
