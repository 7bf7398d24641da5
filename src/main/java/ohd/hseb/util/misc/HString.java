package ohd.hseb.util.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Static string helpers.
 */
public abstract class HString
{
	/**
	 * @return the index of the first character that is not a digit, or -1 if every character is a
	 *         digit.
	 */
	public static int findFirstNonNumericCharacter(String str)
	{
		for (int i = 0; i < str.length(); i++)
		{
			if (!Character.isDigit(str.charAt(i)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the string values of the list's items joined by the delimiter; empty for an empty
	 *         list.
	 */
	public static String buildStringFromList(List<?> list, String delimiter)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
		{
			if (i > 0)
			{
				result.append(delimiter);
			}
			result.append(list.get(i));
		}
		return result.toString();
	}

	/**
	 * Splits the string at each occurrence of the delimiter, trimming each piece.
	 * 
	 * @return the pieces; empty for a null or blank string.
	 */
	public static List<String> buildListFromString(String str, String delimiter)
	{
		List<String> result = new ArrayList<String>();
		if (str == null || str.trim().length() == 0)
		{
			return result;
		}
		int start = 0;
		int pos = str.indexOf(delimiter);
		while (pos >= 0)
		{
			result.add(str.substring(start, pos).trim());
			start = pos + delimiter.length();
			pos = str.indexOf(delimiter, start);
		}
		result.add(str.substring(start).trim());
		return result;
	}
}
