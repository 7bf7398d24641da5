package ohd.hseb.util.fews;

import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Constants shared by the FEWS adapter classes.
 */
public abstract class OHDConstants
{
	public static final String NEW_LINE = System.getProperty("line.separator");

	/**
	 * Splits text at runs of white space.
	 */
	public static final Pattern DELIMITER_PATTERN = Pattern.compile("\\s+");

	public static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

	/**
	 * The valid period of a parameter group that names none.
	 */
	public static final GroupOfParameters.ValidPeriod DEFAULT_VALID_PERIOD = new GroupOfParameters.ValidPeriod();
}
