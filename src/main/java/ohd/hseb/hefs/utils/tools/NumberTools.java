package ohd.hseb.hefs.utils.tools;

import java.text.NumberFormat;

/**
 * Static helpers for numbers.
 */
public abstract class NumberTools
{
	/**
	 * Formats the number; null gives an empty string, and NaN and infinite values their plain
	 * names ("NaN", "Infinity", "-Infinity") rather than the format's symbols.
	 */
	public static String formatNumber(NumberFormat format, Number number)
	{
		if(number == null)
		{
			return "";
		}
		double value = number.doubleValue();
		if(Double.isNaN(value) || Double.isInfinite(value))
		{
			return Double.toString(value);
		}
		return format.format(number);
	}

	public static String formatNumber(NumberFormat format, double number)
	{
		return formatNumber(format, Double.valueOf(number));
	}
}
