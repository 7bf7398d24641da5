package ohd.hseb.hefs.utils.arguments;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.tools.StringTools;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriter;

import org.apache.log4j.Logger;

/**
 * Defines the capabilities of an argument processor class, which reads argument names from the string passed in
 * and replaces them with the values involved in the evaluation.
 */
public abstract class ArgumentsProcessor
{
	// ----------------------------------------------------------------------------------------------
	/* Constants */
	private static final Logger LOG = Logger.getLogger(ArgumentsProcessor.class);

	// ----------------------------------------------------------------------------------------------
	/* Member variables */
	private UniqueGenericParameterList _arguments = null;  // Arguments list
	private ProductSpecificArguments _requiredArguments = null;
	/**
	 * Consulted only for names missing from _arguments; when it is set, this processor's
	 * predefined defaults are never used.
	 */
	private ArgumentsProcessor _higherLevelProcessor = null;

	// Support for determination of which arguments get actually used in a template
	private final UniqueGenericParameterList _argumentsAccessedThusFar = new UniqueGenericParameterList();
	/**
	 * Only while this is true does getArgument add what it looks up to _argumentsAccessedThusFar.
	 */
	private boolean _recording = false; // whether or not the processor is recording arguments accessed

	//If an infinite loop where one argument requires itself is formed we keep track of where we are...
	private final List<String> _workingArguments = new ArrayList<String>();

	// ----------------------------------------------------------------------------------------------
	/* Abstract methods */

	public abstract String getUndefinedArgumentValue();
	protected abstract PredefinedArguments getPredefinedArguments();
	protected abstract String[] getFunctionNames();
	protected abstract String[] getFunctionParameterNames(String functionName);
	protected abstract String evaluateFunctionValue(Argument argument);

	/**
	 * Builds a UI component to support the selection of an argument function
	 * @param function name of the argument function to be edited
	 * @return the component allowing the selection of the parameter function parameters
	 */
	public abstract ArgumentFunctionParameterEditingPanel buildEditingPanel(String function);

	// ----------------------------------------------------------------------------------------------
	/* Initialization */

	/**
	 * Initializes the processor with the specified list of arguments.
	 * @param arguments Parameters representing this list of arguments
	 * @param requiredArguments the arguments required to be present
	 */
	protected void initialize(UniqueGenericParameterList arguments, ProductSpecificArguments requiredArguments)
	{
		_arguments = arguments;
		_requiredArguments = requiredArguments;
	}

	/**
	 * Initializes the processor with the specified list of arguments and a processor
	 * consulted for arguments not found in this one.
	 * @param arguments Parameters representing this list of arguments
	 * @param requiredArguments the arguments required to be present
	 * @param higherLevelProcessor processor used for arguments not found in this list
	 */
	protected void initialize(UniqueGenericParameterList arguments, ProductSpecificArguments requiredArguments, ArgumentsProcessor higherLevelProcessor)
	{
		initialize(arguments, requiredArguments);
		_higherLevelProcessor = higherLevelProcessor;
	}

	/**
	 * Starts recording which arguments are used
	 * by the object.
	 */
	public void startRecordingUsedArguments()
	{
		_recording = true;
	}

	/**
	 * Clears the record of previously used arguments prior to recording
	 */
	public void clearRecording()
	{
		_argumentsAccessedThusFar.clearParameters();
	}

	/* Access to state of recording */
	public boolean isRecording()
	{
		return _recording;
	}

	/**
	 * Stops recording used arguments.
	 */
	public void stopRecordingUsedArguments()
	{
		_recording = false;
	}

	/**
	 *
	 * @return the list of usedArguments, i.e., the ones encountered
	 * as results of replaceArgumentsInString operations.
	 */
	public UniqueGenericParameterList getArgumentsAccessedThusFar()
	{
		return _argumentsAccessedThusFar;
	}

	// ----------------------------------------------------------------------------------------------
	/* Public methods */
	public boolean isArgumentPredefined(String arg)
	{
		return getPredefinedArguments().getListOfPredefinedArgumentNames().indexOf(arg) >= 0;
	}

	/**
	 *
	 * @param inStr a string that may contain arguments, in the form "@argstring@"
	 * @return a new string, with the arguments replaced by their values
	 */
	public String replaceArgumentsInString(String inStr)
	{
		return replaceArgumentsInString(inStr, null);
	}

	/**
	 *
	 * @param inStr a string that may contain arguments, in the form "@argstring@"
	 * @param argumentReplacementToBeMade if not null the argument replacement will be performed ONLY if this argument is encountered
	 * @return a new string, with the arguments replaced by their values
	 */
	public String replaceArgumentsInString(String inStr, GenericParameter argumentReplacementToBeMade)
	{
		String argumentValue;

		if (inStr == null)
		{
			return null;
		}

		int startingIndex = 0;
		int foundIndex = inStr.indexOf(Argument.ARG_CHAR, startingIndex);
		int nextIndex = -1;
		Argument argument = new Argument();

		while (foundIndex >= 0)
		{
			nextIndex = argument.populateArgumentNameAndParameterIfOne(inStr, foundIndex);
			if (nextIndex > 0)
			{
				nextIndex = inStr.indexOf(Argument.ARG_CHAR, nextIndex);
			}

			// A malformed or unclosed argument ends the scan and leaves the rest of the string as
			// it is.
			if (nextIndex >= 0)
			{
				GenericParameter replacement = null;

				// Here only the given parameter is substituted; other arguments and all functions
				// stay as text.
				if (argumentReplacementToBeMade != null)
				{
					if (argumentReplacementToBeMade.isForParameter(argument.getArgumentName()))
					{
						replacement = argumentReplacementToBeMade;
					}
				}
				else
				{
					if (argument.getFunctionParameterValues().size() == 0)
					{
						replacement = getArgument(argument.getArgumentName());
					}
					else
					{
						// Parameters are substituted before evaluation, which changes the reused
						// Argument's list. A null result leaves the argument text unreplaced.
						argument.replaceArgumentsInFunctionParameters(this);
						String value = evaluateFunctionValue(argument); 
						if (value != null)
						{
							replacement = new GenericParameter(argument.getArgumentName(), value);
						}
					}
				}

				if (replacement != null)
				{
					// _workingArguments holds the names being expanded along the current chain of
					// recursive calls. A name seen again means a cycle, and the whole result of
					// this call becomes the error text.
					if (_workingArguments.indexOf(replacement.getName()) >= 0)
					{
						//argument requires itself...
						return "ERROR: cyclical argument found: " + replacement.getName() + " requires itself.!";
					}

					_workingArguments.add(replacement.getName());

					argumentValue = replacement.getValue();
					if (argumentValue == null)
					{
						argumentValue = GenericParameter.NULL_VALUE_STRING;
					}

					//recursively invoke to replace arguments in argument values
					argumentValue = replaceArgumentsInString(argumentValue);

					inStr = inStr.substring(0, foundIndex) + argumentValue + inStr.substring(nextIndex + 1, inStr.length());

					//move nextIndex past the inserted value, whose arguments were already replaced
					nextIndex = nextIndex + (argumentValue.length() - (nextIndex - foundIndex));

					_workingArguments.remove(replacement.getName());

				}
				else
				{
					// Unresolved: the argument text is kept and the search resumes after its
					// closing marker, so "@unknown@" stays in the string unchanged.
					nextIndex++;
				}

				foundIndex = inStr.indexOf(Argument.ARG_CHAR, nextIndex);
			}
			else
			{
				foundIndex = nextIndex;
			}
		}

		return inStr;
	}

	public boolean checkForFullEqualityOfStrings(String first, String second, boolean caseSensitive)
	{
		// Both strings are compared after substitution, so an argument equals a literal matching
		// its value.
		String firstCheck = replaceArgumentsInString(first);
		String secondCheck = replaceArgumentsInString(second);
		return StringTools.checkForFullEqualityOfStrings(firstCheck, secondCheck, caseSensitive);
	}

	/** Make sure that there is not an unspecified parameter and that we have all the required arguments
	 * @throws ArgumentsProcessorException describing any problems encountered with the argument list passed in
	 */
	public void checkParametersForValidity() throws ArgumentsProcessorException
	{
		try
		{
			// Required names are checked before null values, so a missing argument is reported
			// first.
			_requiredArguments.areAllRequiredArgumentsPresent(_arguments, getPredefinedArguments());
		}
		catch(RequiredArgumentsException e)
		{
			throw new ArgumentsProcessorException("Incomplete argument list: " + e.getMessage());
		}

		for(int i = 0; i < _arguments.getParameters().size(); i++)
		{
			if(_arguments.getParameters().get(i).getValue() == null)
			{
				throw new ArgumentsProcessorException("Argument " + _arguments.getParameters().get(i).getName() + " exists but does not have a specified value.");
			}
		}
	}

	/**
	 * Determines which arguments parameterObject actually uses, based on which arguments
	 * get called when the underlying parameterObject is converted to an xml string.
	 * @param parameterObject the object whose xml string is searched for arguments
	 * @return the arguments used; an empty list if the xml string could not be generated
	 */
	public UniqueGenericParameterList determineUsedArguments(XMLWriter parameterObject)
	{
		try
		{
			String xmlString = XMLTools.writeXMLStringFromXMLWriter(parameterObject);
			// Recording is cleared before it starts, so the list holds only arguments reached from
			// this XML string, including those inside function parameters and nested values. The
			// returned list is the processor's own record, not a copy.
			clearRecording();
			startRecordingUsedArguments();
			replaceArgumentsInString(xmlString);
			stopRecordingUsedArguments();

			return getArgumentsAccessedThusFar();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		 	LOG.warn("Unable to generate xml string in order to determine used arguments.  Make list empty.");
			return new UniqueGenericParameterList();
		}
	}

	/** Builds a list of the arguments passed in that are not found or whose value is the undefined argument value
	 */
	public UniqueGenericParameterList buildListOfUnspecifiedArguments(UniqueGenericParameterList checkArguments)
	{
		GenericParameter check;
		UniqueGenericParameterList unspecified = new UniqueGenericParameterList();

		for(int i = 0; i < checkArguments.getParameters().size(); i++)
		{
			check = getArgument(checkArguments.getParameters().get(i).getName());

			if((check == null) || (check.getValue().equals(getUndefinedArgumentValue())))
			{
				unspecified.addParameter(checkArguments.getParameters().get(i));
			}
		}

		return unspecified;
	}

	/* Does argument exist in arguments */
	public boolean doesArgumentExist(String arg)
	{
		return _arguments.getParameterWithName(arg) != null;
	}

	/**
	 *
	 * @return whether the value passed in is empty or the undefined argument value
	 */
	public boolean isArgumentValueUndefined(String value)
	{
		// value must not be null; a zero-length value also counts as undefined.
		return value.length() == 0 || value.equals(getUndefinedArgumentValue());
	}

	/**
	 * Gets the parameter containing the replacement value of
	 * the argument, if there is one.
	 * @param arg name of parameter
	 * @return the parameter containing the value, if there exists one; otherwise null
	 */
	public GenericParameter getArgument(String arg)
	{
		return getArgument(arg, false);
	}

	/**
	 * Gets the parameter containing the replacement value of
	 * the argument, if there is one.
	 * @param arg name of parameter
	 * @param ignorePredefinedArguments do not fall back on predefined default values
	 * @return the parameter containing the value, if there exists one; otherwise null
	 */
	public GenericParameter getArgument(String arg, boolean ignorePredefinedArguments)
	{
		// The lookup order is this list, then the higher-level processor, then the predefined
		// default unless ignored. ignorePredefinedArguments is not passed on, so the higher-level
		// processor always uses its own fallbacks.
		GenericParameter param = _arguments.getParameterWithName(arg);

		//Use default value if nothing specified for this argument
		if (param == null)
		{
			if(_higherLevelProcessor != null)
			{
				param = _higherLevelProcessor.getArgument(arg);
			}
			else if (!ignorePredefinedArguments)
			{
				param = new GenericParameter(arg, getPredefinedArguments().getDefaultValue(arg));
			}
			else
			{
				param = new GenericParameter(arg, null);
			}

			//if nothing was found...
			if(param == null || param.getValue() == null)
			{
				if(isRecording())
				{
					_argumentsAccessedThusFar.addParameter(arg, null);
				}

				return null;
			}
		}

		if(isRecording())
		{
			_argumentsAccessedThusFar.addParameter(param);
		}

		return param;
	}

	/**
	 * @return the arguments
	 */
	public UniqueGenericParameterList getArguments()
	{
		return _arguments;
	}

	/**
	 *
	 * @return the arguments list, including the predefined arguments with their default values
	 */
	public UniqueGenericParameterList getAllArgumentsIncludingPredefined()
	{
		UniqueGenericParameterList results = new UniqueGenericParameterList();
		GenericParameter parm;
		String name;

		// Predefined defaults are added before the configured arguments.
		for(int i = 0; i < getPredefinedArguments().getListOfPredefinedArgumentNames().size(); i++)
		{
			name = getPredefinedArguments().getListOfPredefinedArgumentNames().get(i);
			results.addParameter(name, getPredefinedArguments().getDefaultValue(name));
		}

		for(int i = 0; i < _arguments.getParameters().size(); i++)
		{
			parm = _arguments.getParameters().get(i);
			results.addParameter(parm);
		}

		return results;
	}


	/** Inheriting ArgumentsProcessors may replace this with the name of the processor */
	public String getDescriptiveName()
	{
		return "Arguments";
	}

	// ----------------------------------------------------------------------------------------------
	/* Static methods */

	/**
	 * Build the string constructed from the parameter name which
	 * is used to represent a variable parameter name (e.g. @file.windowTitle@)
	 * @param parameterName the parameter name
	 * @return the parameter name surrounded by argument markers
	 */
	public static String argumentizeParameterName(String parameterName)
	{
		return Argument.ARG_CHAR + parameterName + Argument.ARG_CHAR;
	}

}
