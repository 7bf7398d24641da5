package ohd.hseb.charter.translator.plugins;

/**
 * Tools for comparable values.
 */
public abstract class ComparableTools
{
	/**
	 * @return the largest of the values; null if there are none.
	 */
	public static <T extends Comparable<? super T>> T max(Iterable<T> values)
	{
		T result = null;
		for (T value : values)
		{
			if (result == null || value.compareTo(result) > 0)
			{
				result = value;
			}
		}
		return result;
	}
}
