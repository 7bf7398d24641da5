package ohd.hseb.hefs.utils.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for strings.
 */
public abstract class StringTools
{
	/**
	 * Null-safe string comparison: two nulls are equal, a null and a non-null are not.
	 * @param caseSensitive If false, case is ignored.
	 */
	public static boolean checkForFullEqualityOfStrings(String first, String second, boolean caseSensitive)
	{
		if(first == null)
		{
			return second == null;
		}
		if(second == null)
		{
			return false;
		}
		if(caseSensitive)
		{
			return first.equals(second);
		}
		return first.equalsIgnoreCase(second);
	}

	/**
	 * @return Null for a null object, otherwise its toString.
	 */
	public static String nullOrStringValue(Object object)
	{
		if(object == null)
		{
			return null;
		}
		return object.toString();
	}

	/**
	 * @return The string with its first character in upper case and the rest in lower case, e.g.
	 *         "LOGNORMAL" gives "Lognormal".  Null and empty strings are returned as given.
	 */
	public static String capitalize(String str)
	{
		if(str == null || str.isEmpty())
		{
			return str;
		}
		return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
	}

	/**
	 * Turns plain text into HTML for a Swing label: special characters are escaped, line breaks
	 * become &lt;br&gt; and the result is wrapped in &lt;html&gt; tags.  Null gives an empty
	 * HTML string.
	 */
	public static String htmlizeString(String str)
	{
		if(str == null)
		{
			return "<html></html>";
		}
		String result = str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		result = result.replace("\r\n", "\n").replace("\n", "<br>");
		return "<html>" + result + "</html>";
	}

	/**
	 * @return The strings of the first array that also appear in the acceptable array (case
	 *         ignored), in the order of the first array.
	 */
	public static String[] buildArrayOfStringsFromAcceptableArray(String[] strings, String[] acceptable)
	{
		List<String> results = new ArrayList<String>();
		if(strings != null)
		{
			for(String str : strings)
			{
				for(String ok : acceptable)
				{
					if(ok.equalsIgnoreCase(str))
					{
						results.add(str);
						break;
					}
				}
			}
		}
		return results.toArray(new String[results.size()]);
	}
}
