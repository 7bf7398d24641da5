package ohd.hseb.measurement;

/**
 * One value of a time series with its unit name.
 */
public class Measurement
{
	private final double _value;
	private final String _unit;

	public Measurement(double value, String unit)
	{
		_value = value;
		_unit = unit;
	}

	public double getValue()
	{
		return _value;
	}

	public String getUnit()
	{
		return _unit;
	}

	@Override
	public String toString()
	{
		return _value + " " + _unit;
	}
}
