package ohd.hseb.hefs.utils.datetime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Static helpers for time zone identifiers.
 */
public abstract class HEFSTimeZoneTools
{
	/**
	 * Item separating the common identifiers from the full list; it starts with two dashes, as
	 * separators of combo box lists do.
	 */
	public static final String SEPARATOR = "----------";

	/**
	 * Identifiers listed first, as the ones most often used.
	 */
	public static final String[] COMMON_TIME_ZONE_IDENTIFIERS = {"GMT", "UTC", "US/Eastern", "US/Central",
		"US/Mountain", "US/Pacific", "US/Alaska", "US/Hawaii"};

	/**
	 * @return True if the identifier is one Java knows (case matters), e.g. "GMT" or
	 *         "America/Chicago".
	 */
	public static boolean isTimeZoneValid(String identifier)
	{
		return identifier != null && Arrays.asList(TimeZone.getAvailableIDs()).contains(identifier);
	}

	/**
	 * @return The time zone for the identifier; GMT if the identifier is not valid.
	 */
	public static TimeZone retrieveTimeZone(String identifier)
	{
		return TimeZone.getTimeZone(identifier);
	}

	/**
	 * @return The common identifiers, a separator, and then every valid identifier in
	 *         alphabetical order.
	 */
	public static List<String> getValidTimeZoneIdentifiersIncludingSeparators()
	{
		List<String> results = new ArrayList<String>();
		for(String identifier : COMMON_TIME_ZONE_IDENTIFIERS)
		{
			if(isTimeZoneValid(identifier))
			{
				results.add(identifier);
			}
		}
		results.add(SEPARATOR);
		String[] all = TimeZone.getAvailableIDs();
		Arrays.sort(all);
		results.addAll(Arrays.asList(all));
		return results;
	}
}
