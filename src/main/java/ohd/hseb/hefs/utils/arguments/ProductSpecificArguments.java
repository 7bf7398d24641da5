package ohd.hseb.hefs.utils.arguments;

import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;

/**
 * The names of the arguments a product requires. In XML it is a productSpecificArguments element
 * with one requiredArgument child per name.
 */
public class ProductSpecificArguments extends GenericParameterList
{
	public static final String DEFAULT_XML_TAG = "productSpecificArguments";
	public static final String ARGUMENT_XML_TAG = "requiredArgument";

	public ProductSpecificArguments()
	{
		super(ARGUMENT_XML_TAG);
		setXMLTagName(DEFAULT_XML_TAG);
	}

	/**
	 * Adds the name unless it is already required.
	 */
	public void addRequiredArgument(String argumentName)
	{
		addParameterIfItDoesNotExist(argumentName, "");
	}

	public int getNumberOfArguments()
	{
		return getParameterCount();
	}

	public String getRequiredArgument(int index)
	{
		return getParameters().get(index).getName();
	}

	public boolean isArgumentRequired(String argumentName)
	{
		return doesParameterExist(argumentName);
	}

	/**
	 * Checks that each required argument is either in the given list or predefined.
	 * @throws RequiredArgumentsException naming the arguments that are neither.
	 */
	public void areAllRequiredArgumentsPresent(UniqueGenericParameterList arguments, PredefinedArguments predefined)
		throws RequiredArgumentsException
	{
		String missing = "";
		for(GenericParameter required : getParameters())
		{
			String name = required.getName();
			boolean isPredefined = predefined != null && predefined.getListOfPredefinedArgumentNames().contains(name);
			if(!arguments.doesParameterExist(name) && !isPredefined)
			{
				missing += (missing.isEmpty() ? "" : ", ") + name;
			}
		}
		if(!missing.isEmpty())
		{
			throw new RequiredArgumentsException("Required arguments not specified: " + missing + ".");
		}
	}

	@Override
	public Object clone()
	{
		ProductSpecificArguments results = new ProductSpecificArguments();
		results.copyFrom(this);
		return results;
	}

	@Override
	public String toString()
	{
		return "ProductSpecificArguments: " + getParameterNames();
	}
}
