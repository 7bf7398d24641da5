/*
 * Maps original axis values to translated ones along a straight line, and back through its
 * inverse. The slope and intercept are read from the translator parameters again on every call.
 * Validation checks that both values parse and that the slope is not zero.
 */
package ohd.hseb.charter.translator.plugins;

import ohd.hseb.charter.translator.AxisTranslatorException;
import ohd.hseb.charter.translator.DefaultAxisTranslator;
import ohd.hseb.hefs.utils.plugins.GenericParameter;

/**
 * Translates linearly: translated = slope * original + intercept. Slope and intercept are
 * optional parameters, 1 and 0 by default.
 */
public class LinearAxisTranslator extends DefaultAxisTranslator
{
	public static final String SLOPE_PARAMETER = "slope";

	public static final String INTERCEPT_PARAMETER = "intercept";

	public LinearAxisTranslator()
	{
		initializeRequiredAndUsedParameters();
	}

	private double getValue(String name, double defaultValue)
	{
		GenericParameter parm = getParameters().getParameterWithName(name);
		if (parm == null || parm.getValue() == null)
		{
			return defaultValue;
		}
		// Argument placeholders are replaced before the value is trimmed and parsed. A non-numeric
		// result throws NumberFormatException, which checkParametersForValidity turns into an
		// AxisTranslatorException.
		return Double.parseDouble(getParameters().getArguments().replaceArgumentsInString(parm.getValue()).trim());
	}

	private double getSlope()
	{
		return getValue(SLOPE_PARAMETER, 1.0);
	}

	private double getIntercept()
	{
		return getValue(INTERCEPT_PARAMETER, 0.0);
	}

	@Override
	public void checkParametersForValidity() throws AxisTranslatorException
	{
		super.checkParametersForValidity();
		try
		{
			// A zero slope would make computeOriginalValue divide by zero.
			if (getSlope() == 0.0)
			{
				throw new AxisTranslatorException("The slope of a linear translator must not be 0.");
			}
			// The intercept is read here only so that a bad value fails during validation.
			getIntercept();
		}
		catch (NumberFormatException e)
		{
			throw new AxisTranslatorException("Linear translator slope or intercept is not a number: " + e.getMessage());
		}
	}

	@Override
	public double computeTranslatedValue(double originalValue)
	{
		return getSlope() * originalValue + getIntercept();
	}

	@Override
	public double computeOriginalValue(double translatedValue)
	{
		// Inverts the line: with slope 2 and intercept 3, a translated value of 7 gives (7 - 3) /
		// 2 = 2.
		return (translatedValue - getIntercept()) / getSlope();
	}

	@Override
	public String getName()
	{
		return "Linear";
	}

	@Override
	public void initializeRequiredAndUsedParameters()
	{
		setRequiredParameters(new String[0]);
		setUsedParameters(new String[]{SLOPE_PARAMETER, INTERCEPT_PARAMETER});
	}
}
