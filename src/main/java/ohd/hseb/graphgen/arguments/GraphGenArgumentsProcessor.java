package ohd.hseb.graphgen.arguments;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import ohd.hseb.graphgen.arguments.gui.RelativeDateToTextParameterEditingPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorEngine;
import ohd.hseb.graphgen.inputseries.LocationInformation;
import ohd.hseb.hefs.utils.arguments.Argument;
import ohd.hseb.hefs.utils.arguments.ArgumentFunctionParameterEditingPanel;
import ohd.hseb.hefs.utils.arguments.DefaultArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.PredefinedArguments;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.tools.GeneralTools;

/**
 * The arguments processor of a Graphics Generator product. Besides the given arguments it knows the
 * {@link GraphGenPredefinedArguments}, whose default values are remembered until
 * {@link #clearMemory()}, and these functions:
 * <ul>
 * <li>relativeDateToText(date;format;timeZone): a fixed or relative date (such as "T0 - 1 day")
 * written with a date format in a time zone;</li>
 * <li>locationName(locationId) and locationDescription(locationId): from the headers of the series
 * loaded by the engine of this processor.</li>
 * </ul>
 */
public class GraphGenArgumentsProcessor extends DefaultArgumentsProcessor
{
	public static final String RELATIVE_DATE_TO_TEXT_FUNCTION = "relativeDateToText";

	public static final String LOCATION_NAME_FUNCTION = "locationName";

	public static final String LOCATION_DESCRIPTION_FUNCTION = "locationDescription";

	private static final String[] FUNCTION_NAMES = {RELATIVE_DATE_TO_TEXT_FUNCTION, LOCATION_NAME_FUNCTION, LOCATION_DESCRIPTION_FUNCTION};

	private final GraphicsGeneratorEngine _engine;

	private final GraphGenPredefinedArguments _predefinedArguments;

	/**
	 * Remembered default values of the predefined arguments.
	 */
	private final HashMap<String, String> _predefinedValueMemory = new HashMap<String, String>();

	private final PredefinedArguments _rememberingPredefinedArguments = new PredefinedArguments()
	{
		@Override
		public List<String> getListOfPredefinedArgumentNames()
		{
			return _predefinedArguments.getListOfPredefinedArgumentNames();
		}

		@Override
		public String getDefaultValue(String argumentName)
		{
			synchronized (_predefinedValueMemory)
			{
				if (!_predefinedValueMemory.containsKey(argumentName))
				{
					_predefinedValueMemory.put(argumentName, _predefinedArguments.getDefaultValue(argumentName));
				}
				return _predefinedValueMemory.get(argumentName);
			}
		}
	};

	/**
	 * @param arguments the given arguments
	 * @param requiredArguments the arguments the product requires
	 * @param engine the engine using this processor, or null
	 */
	public GraphGenArgumentsProcessor(UniqueGenericParameterList arguments, ProductSpecificArguments requiredArguments, GraphicsGeneratorEngine engine)
	{
		super(arguments, requiredArguments);
		_engine = engine;
		_predefinedArguments = new GraphGenPredefinedArguments(this);
	}

	/**
	 * @param arguments the given arguments
	 * @param requiredArguments the arguments the product requires
	 * @param higherLevelProcessor the processor consulted for arguments not given here, or null
	 * @param engine the engine using this processor, or null
	 */
	public GraphGenArgumentsProcessor(UniqueGenericParameterList arguments, ProductSpecificArguments requiredArguments,
									  GraphGenArgumentsProcessor higherLevelProcessor, GraphicsGeneratorEngine engine)
	{
		super(arguments, requiredArguments, higherLevelProcessor);
		_engine = engine;
		_predefinedArguments = new GraphGenPredefinedArguments(this);
	}

	/**
	 * @return a processor without arguments, required arguments or engine
	 */
	public static GraphGenArgumentsProcessor createEmpty()
	{
		return new GraphGenArgumentsProcessor(new UniqueGenericParameterList(), new ProductSpecificArguments(), null);
	}

	/**
	 * @return the engine using this processor, or null
	 */
	public GraphicsGeneratorEngine getEngine()
	{
		return _engine;
	}

	/**
	 * Forgets the remembered default values of the predefined arguments, so they are determined anew
	 * (such as the system time).
	 */
	public void clearMemory()
	{
		synchronized (_predefinedValueMemory)
		{
			_predefinedValueMemory.clear();
		}
	}

	@Override
	protected PredefinedArguments getPredefinedArguments()
	{
		return _rememberingPredefinedArguments;
	}

	@Override
	protected String[] getFunctionNames()
	{
		return FUNCTION_NAMES;
	}

	@Override
	protected String[] getFunctionParameterNames(String functionName)
	{
		if (RELATIVE_DATE_TO_TEXT_FUNCTION.equals(functionName))
		{
			return new String[] {"date", "format", "timeZone"};
		}
		if (LOCATION_NAME_FUNCTION.equals(functionName) || LOCATION_DESCRIPTION_FUNCTION.equals(functionName))
		{
			return new String[] {"locationId"};
		}
		return new String[0];
	}

	/**
	 * @return the value of the function, or null (leaving the argument text as it is) if the function
	 *         is unknown or its parameters cannot be evaluated
	 */
	@Override
	protected String evaluateFunctionValue(Argument argument)
	{
		List<String> values = argument.getFunctionParameterValues();
		String name = argument.getArgumentName();
		if (RELATIVE_DATE_TO_TEXT_FUNCTION.equals(name) && values.size() == 3)
		{
			Long millis = HEFSDateTools.computeTime(GeneralTools.getSystemTime(this), null, values.get(0).trim());
			if (millis == null)
			{
				return null;
			}
			try
			{
				SimpleDateFormat format = new SimpleDateFormat(values.get(1));
				format.setTimeZone(TimeZone.getTimeZone(values.get(2).trim()));
				return format.format(new Date(millis.longValue()));
			}
			catch (IllegalArgumentException e)
			{
				return null;
			}
		}
		if ((LOCATION_NAME_FUNCTION.equals(name) || LOCATION_DESCRIPTION_FUNCTION.equals(name)) && values.size() == 1 && _engine != null)
		{
			LocationInformation info = _engine.findLocationInformation(values.get(0).trim());
			if (info == null)
			{
				return null;
			}
			if (LOCATION_NAME_FUNCTION.equals(name))
			{
				return info.getLocationName();
			}
			return info.getLocationDescription();
		}
		return null;
	}

	/**
	 * @return the panel editing relativeDateToText, or null for other functions or without engine
	 */
	@Override
	public ArgumentFunctionParameterEditingPanel buildEditingPanel(String function)
	{
		if (RELATIVE_DATE_TO_TEXT_FUNCTION.equals(function) && _engine != null)
		{
			return new RelativeDateToTextParameterEditingPanel(_engine);
		}
		return null;
	}

	@Override
	public String getDescriptiveName()
	{
		return "Graphics Generator Arguments";
	}
}
