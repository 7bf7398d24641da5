package ohd.hseb.hefs.utils.arguments;

import java.util.List;

/**
 * The arguments an ArgumentsProcessor knows without their being given, each with a default value
 * used when no value is given.
 */
public abstract class PredefinedArguments
{
	/**
	 * @return The names of the predefined arguments, in display order.
	 */
	public abstract List<String> getListOfPredefinedArgumentNames();

	/**
	 * @return The default value of the named argument, or null if it is not predefined.
	 */
	public abstract String getDefaultValue(String argumentName);
}
