// Stand-in for the host explorer program's enumeration of the same name (not its source): written
// from the calls this project makes.
package nl.wldelft.util.timeseries;

/**
 * How the values of a parameter relate to time: at an instant, accumulated over the step before
 * the time, or the mean over that step. The names are those of the PI-XML "type" element.
 */
public enum ParameterType
{
	INSTANTANEOUS("instantaneous"),
	ACCUMULATIVE("accumulative"),
	MEAN("mean");

	private final String _name;

	private ParameterType(String name)
	{
		_name = name;
	}

	/**
	 * @return the PI-XML name, e.g. "instantaneous"
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * @param name a PI-XML name (case ignored)
	 * @return the type with that name, or null if none has it
	 */
	public static ParameterType get(String name)
	{
		for (ParameterType type : values())
		{
			if (type._name.equalsIgnoreCase(name))
			{
				return type;
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
