package ohd.hseb.util;

import java.math.BigDecimal;

/**
 * Static numeric helpers.
 */
public abstract class MathHelper
{
	/**
	 * Rounds half up to the given number of decimal places. NaN and infinite values are returned
	 * unchanged.
	 */
	public static double roundToNDecimalPlaces(double value, int decimalPlaces)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return value;
		}
		return new BigDecimal(Double.toString(value)).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
