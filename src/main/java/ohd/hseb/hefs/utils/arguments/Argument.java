package ohd.hseb.hefs.utils.arguments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents an argument found in a string, e.g. "@name@" or "@name(param1;param2)@".
 * Holds the argument name and the values of any function parameters passed to it.
 *
 */
public class Argument
{
	public static char ARG_CHAR = '@';
	public static char PARAMETER_DELIMITER = ';';

	private String _argumentName;
	private final List<String> _functionParameters = new ArrayList<String>();

	/**
	 * Sets the argument name
	 * @param name the name
	 */
	public void setArgumentName(String name)
	{
		_argumentName = name;
	}

	/** Get argument name */
	public String getArgumentName()
	{
		return _argumentName;
	}

	/**
	 * Adds a functional parameter to the list
	 * @param functionParameter the parameter to add
	 */
	public void addFunctionParameterValue(String functionParameter)
	{
		_functionParameters.add(functionParameter);
	}

	/** Get the values of the function parameters */
	public List<String> getFunctionParameterValues()
	{
		// This is the internal list itself, so changes made through it change this argument.
		return _functionParameters;
	}

	/** Resets the function parameter list */
	public void clearFunctionParameterValues()
	{
		_functionParameters.clear();
	}

	/**
	 * Replaces the arguments in the function parameters, using the processor passed in
	 * @param argProc the processor used to replace the arguments
	 */
	public void replaceArgumentsInFunctionParameters(ArgumentsProcessor argProc)
	{
		// Each parameter is replaced in place by the processor's full substitution, so nested
		// arguments in parameters are resolved before the function is evaluated.
		for(int i = 0; i < _functionParameters.size(); i++)
		{
			String replacedValue = argProc.replaceArgumentsInString(_functionParameters.get(i));
			_functionParameters.set(i, replacedValue);
		}
	}

	/**
	 *
	 * @return the argument string that represents this function; e.g. "@data.maximum@"
	 */
	public String buildArgumentString()
	{
		String result = Argument.ARG_CHAR + getArgumentName();

		if(_functionParameters.size() > 0)
		{
			result += "(";

			for(int i = 0; i < _functionParameters.size(); i++)
			{
				result += _functionParameters.get(i);
				// The delimiter goes only between parameters, so ["a", "b"] builds "@f(a;b)@", the
				// same form populateArgumentNameAndParameterIfOne reads back.
				if(i < _functionParameters.size() - 1)
				{
					result += Argument.PARAMETER_DELIMITER;
				}
			}

			result += ")";
		}

		result += Argument.ARG_CHAR;

		return result;
	}

	/**
	 * Extracts the function parameter associated with the argument
	 * @param searchedString the string containing the function parameter
	 * @param startIndex the index of the character preceding the function parameter
	 * @return the index of the delimiter or closing parenthesis ending the function parameter; -1 if error
	 */
	private int extractFunctionParameter(String searchedString, int startIndex)
	{
		for(int index = startIndex + 1; index < searchedString.length(); index++)
		{
			if(searchedString.charAt(index) == Argument.PARAMETER_DELIMITER ||
			   searchedString.charAt(index) == ')')
			{
				// Each parameter is trimmed and may be empty: "@f()@" yields one parameter "", and
				// "@f(a; b)@" yields "a" and "b".
				_functionParameters.add(searchedString.substring(startIndex + 1, index).trim());
				return index;
			}
		}

		return -1;
	}

	/**
     * Search the string provided for the argument marker '@' starting at the
     * index provided.  If one exists the argument name and function parameters
     * in between '@' chars are isolated and stored in this argument.
     *
     * @param searchedString the string containing the argument
     * @param startIndex the char in searchedString to start looking for the argument marker
     * @return the index of the NEXT argument marker if successful; -1 if operation failed
	 */
    protected int populateArgumentNameAndParameterIfOne(String searchedString, int startIndex)
    {
    	// startIndex must point at the opening marker. Name and parameters are reset first because
    	// one instance is reused for every match in a string. The result is the index of the
    	// closing marker: for "x @a@ y" a start of 2 returns 4.
    	int index = startIndex + 1;
    	_argumentName = null;
    	_functionParameters.clear();

        //This loop looks for parenthesis following the first argument
        //marker, extracts arguments (and extracts the args from the parenthesis)
        //and then identifies the argument name preceding the parenthesis, or argument marker
        for (; index < searchedString.length(); index++)
        {
        	if (searchedString.charAt(index) == '(')
            {
        		//extract first function parameter
        		int workingIndex = extractFunctionParameter(searchedString, index);

        		//extract other function parameters
        		while(workingIndex >= 0)
        		{
        			//if the delimiter is a closing parenthesis stop iterating
        			if(searchedString.charAt(workingIndex) == ')')
        			{
        				break;
        			}

        			workingIndex = extractFunctionParameter(searchedString, workingIndex);
        		}

        		// No ';' or ')' was found before the end of the string, so the whole argument is
        		// rejected.
        		if(workingIndex < 0)
        		{
        			//an error occurred
        			return -1;
        		}

        		//extract the argument name preceding the parenthesis
        		_argumentName = searchedString.substring(startIndex + 1, index).trim();

        		//after parsing parameters; continue from the closing parenthesis
        		index = workingIndex;
           }
           else if (searchedString.charAt(index) == ARG_CHAR)
           {
               // A name taken before a parenthesis is kept, so in "@f(a) x@" the text " x" is
               // dropped.
               if (_argumentName == null)
               {
            	   _argumentName = searchedString.substring(startIndex + 1, index).trim();
               }

               break;
           }
        }

        // The scan reached the end without finding a closing marker.
        if (index == searchedString.length())
        {
            return -1;
        }

        return index;
    }

	/** Override the parents toString routine */
	public String toString()
	{
		return "argumentName = " + _argumentName + "; functionParameters = " + Arrays.toString(_functionParameters.toArray());
	}
}
