package ohd.hseb.hefs.utils.tools;

import java.util.Calendar;
import java.util.TimeZone;

import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;

/**
 * General static helpers: null-safe equality and the system time as defined by the arguments.
 */
public abstract class GeneralTools
{
	/**
	 * Name of the argument that holds the system time (a fixed date string).
	 */
	public static final String SYSTEM_TIME_ARGUMENT = "systemTime";

	/**
	 * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
	 * equals decides.
	 */
	public static boolean checkForFullEqualityOfObjects(Object first, Object second)
	{
		if(first == null)
		{
			return second == null;
		}
		if(second == null)
		{
			return false;
		}
		return first.equals(second);
	}

	/**
	 * The system time: the value of the systemTime argument of the processor, after its own
	 * arguments are replaced. When there is no processor, or the argument is missing or is not a
	 * valid date, it is the current time (GMT).
	 * @param argProc The processor, may be null.
	 * @return A calendar holding the system time.
	 */
	public static Calendar getSystemTime(ArgumentsProcessor argProc)
	{
		if(argProc != null)
		{
			String argument = ArgumentsProcessor.argumentizeParameterName(SYSTEM_TIME_ARGUMENT);
			String value = argProc.replaceArgumentsInString(argument);
			if(value != null && !value.equals(argument) && !argProc.isArgumentValueUndefined(value.trim()))
			{
				Calendar cal = HEFSDateTools.computeFixedDate(value.trim());
				if(cal != null)
				{
					return cal;
				}
			}
		}
		return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	}
}
