package ohd.hseb.util.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Miscellaneous static helpers.
 */
public abstract class MiscTools
{
	/**
	 * Environment variables naming apps defaults files, searched in this order.
	 */
	private static final String[] APPS_DEFAULTS_FILE_VARIABLES = {"APPS_DEFAULTS_USER", "APPS_DEFAULTS_SITE", "APPS_DEFAULTS"};

	/**
	 * @return a new, modifiable list holding the array's items; empty for a null array.
	 */
	public static <T> List<T> listFromArray(T[] array)
	{
		if (array == null)
		{
			return new ArrayList<T>();
		}
		return new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * Looks up an apps defaults token: first an environment variable of that name, then lines of
	 * the form "token : value" in the files named by APPS_DEFAULTS_USER, APPS_DEFAULTS_SITE and
	 * APPS_DEFAULTS ('#' starts a comment).
	 * 
	 * @return the value, or null if the token is not defined.
	 */
	public static String getAppsDefaults(String token)
	{
		String value = System.getenv(token);
		if (value != null && value.trim().length() > 0)
		{
			return value.trim();
		}
		for (String variable : APPS_DEFAULTS_FILE_VARIABLES)
		{
			String fileName = System.getenv(variable);
			if (fileName == null)
			{
				continue;
			}
			value = findTokenInFile(new File(fileName), token);
			if (value != null)
			{
				return value;
			}
		}
		return null;
	}

	/**
	 * @return the value of the token in the apps defaults file, or null if absent or unreadable.
	 */
	private static String findTokenInFile(File file, String token)
	{
		if (!file.canRead())
		{
			return null;
		}
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null)
			{
				int commentPos = line.indexOf('#');
				if (commentPos >= 0)
				{
					line = line.substring(0, commentPos);
				}
				int colonPos = line.indexOf(':');
				if (colonPos > 0 && line.substring(0, colonPos).trim().equals(token))
				{
					return line.substring(colonPos + 1).trim();
				}
			}
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					// nothing more to do
				}
			}
		}
		return null;
	}
}
