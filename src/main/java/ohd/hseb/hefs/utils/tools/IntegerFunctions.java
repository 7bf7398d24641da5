package ohd.hseb.hefs.utils.tools;

import com.google.common.base.Function;

/**
 * Guava functions producing integers.
 */
public abstract class IntegerFunctions
{
	/**
	 * Parses a string (surrounding white space ignored) with Integer.valueOf.
	 */
	public static final Function<String, Integer> valueOf = new Function<String, Integer>()
	{
		@Override
		public Integer apply(String input)
		{
			return Integer.valueOf(input.trim());
		}
	};
}
