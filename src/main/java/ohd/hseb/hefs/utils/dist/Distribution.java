package ohd.hseb.hefs.utils.dist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ohd.hseb.hefs.utils.xml.vars.XMLDouble;

/**
 * Base of all distributions: holds the parameters, each in an {@link XMLDouble} whose tag names it,
 * in a fixed order that each distribution defines. The missing value returned by the functions of
 * a distribution is {@link #MISSING}.
 */
public abstract class Distribution
{
	/**
	 * Returned where a function of a distribution has no value.
	 */
	public static final double MISSING = -999.0;

	private final List<XMLDouble> _parameters;

	/**
	 * @param parameters the parameter storage, in the order of the parameter indices.
	 */
	protected Distribution(XMLDouble... parameters)
	{
		_parameters = new ArrayList<XMLDouble>(Arrays.asList(parameters));
	}

	/**
	 * @return the value of the parameter with the index.
	 */
	public Number getParameter(int index)
	{
		return _parameters.get(index).get();
	}

	/**
	 * Sets the value of the parameter with the index.
	 */
	public void setParameter(int index, Number value)
	{
		_parameters.get(index).set(value.doubleValue());
	}

	/**
	 * Sets the parameters in index order, through {@link #setParameter(int, Number)}; the array
	 * may hold fewer values than there are parameters.
	 */
	public void setParameters(Number[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			setParameter(i, values[i]);
		}
	}

	/**
	 * @return the storage of the parameter with the index; setting it directly bypasses
	 *         {@link #setParameter(int, Number)}.
	 */
	public XMLDouble getParameterStorageVar(int index)
	{
		return _parameters.get(index);
	}

	/**
	 * @return the missing value, {@link #MISSING}.
	 */
	public double getMissing()
	{
		return MISSING;
	}

	/**
	 * @return true if the value is the missing value.
	 */
	public boolean isMissing(double value)
	{
		return value == MISSING;
	}
}
