package ohd.hseb.hefs.utils.arguments;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import com.google.common.collect.Lists;

import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.util.misc.HCalendar;

/**
 * An arguments processor with one predefined argument, systemTime (by default the current time,
 * GMT, in the GUI date-time format), and no argument functions. Processors for particular
 * applications extend it with their own predefined arguments and functions.
 */
public class DefaultArgumentsProcessor extends ArgumentsProcessor
{
	/**
	 * Value marking an argument whose value has not been given.
	 */
	public static final String UNDEFINED_ARGUMENT_VALUE = "undefined";

	private final PredefinedArguments _predefinedArguments = new PredefinedArguments()
	{
		@Override
		public List<String> getListOfPredefinedArgumentNames()
		{
			return Lists.newArrayList(GeneralTools.SYSTEM_TIME_ARGUMENT);
		}

		@Override
		public String getDefaultValue(String argumentName)
		{
			if(GeneralTools.SYSTEM_TIME_ARGUMENT.equals(argumentName))
			{
				return HCalendar.buildDateStr(Calendar.getInstance(TimeZone.getTimeZone("GMT")),
					HEFSDateTools.getGUIDateTimeFormat());
			}
			return null;
		}
	};

	/**
	 * @param arguments The arguments given.
	 * @param requiredArguments The arguments that must be given or predefined.
	 */
	public DefaultArgumentsProcessor(UniqueGenericParameterList arguments, ProductSpecificArguments requiredArguments)
	{
		initialize(arguments, requiredArguments);
	}

	/**
	 * @param higherLevelProcessor Processor consulted for arguments not in the list given.
	 */
	public DefaultArgumentsProcessor(UniqueGenericParameterList arguments, ProductSpecificArguments requiredArguments,
		ArgumentsProcessor higherLevelProcessor)
	{
		initialize(arguments, requiredArguments, higherLevelProcessor);
	}

	@Override
	public String getUndefinedArgumentValue()
	{
		return UNDEFINED_ARGUMENT_VALUE;
	}

	@Override
	protected PredefinedArguments getPredefinedArguments()
	{
		return _predefinedArguments;
	}

	@Override
	protected String[] getFunctionNames()
	{
		return new String[0];
	}

	@Override
	protected String[] getFunctionParameterNames(String functionName)
	{
		return new String[0];
	}

	/**
	 * There are no functions, so nothing is evaluated and the argument text stays as it is.
	 */
	@Override
	protected String evaluateFunctionValue(Argument argument)
	{
		return null;
	}

	/**
	 * There are no functions to edit.
	 */
	@Override
	public ArgumentFunctionParameterEditingPanel buildEditingPanel(String function)
	{
		return null;
	}
}
