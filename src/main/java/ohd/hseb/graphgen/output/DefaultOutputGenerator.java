package ohd.hseb.graphgen.output;

import java.io.File;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;

/**
 * Base output generator holding the product identifier, the parameters, the arguments processor,
 * the base output directory and the names of the required parameters.
 */
public abstract class DefaultOutputGenerator implements OutputGenerator
{
	private String _productIdentifier = null;

	private OutputGeneratorParameters _parameters = new OutputGeneratorParameters();

	private String _baseOutputDirectory = null;

	private GraphGenArgumentsProcessor _argumentsProcessor = null;

	private String[] _requiredParameters = new String[0];

	/**
	 * @return the names of the parameters this generator uses
	 */
	public abstract String[] getUsedParameters();

	public void setRequiredParameters(String[] parameters)
	{
		_requiredParameters = parameters;
	}

	@Override
	public void setProductIdentifier(String productIdentifier)
	{
		_productIdentifier = productIdentifier;
	}

	public String getProductIdentifier()
	{
		return _productIdentifier;
	}

	@Override
	public void setParameters(OutputGeneratorParameters parameters)
	{
		_parameters = parameters;
	}

	@Override
	public OutputGeneratorParameters getParameters()
	{
		return _parameters;
	}

	@Override
	public void setBaseOutputDirectory(String baseOutputDirectory)
	{
		_baseOutputDirectory = baseOutputDirectory;
	}

	/**
	 * The processor must be a {@link GraphGenArgumentsProcessor}.
	 */
	@Override
	public void setArgumentsProcessor(ArgumentsProcessor arguments)
	{
		_argumentsProcessor = (GraphGenArgumentsProcessor)arguments;
	}

	public GraphGenArgumentsProcessor getArgumentsProcessor()
	{
		return _argumentsProcessor;
	}

	/**
	 * Places a relative file name within the base output directory, if one is set; absolute names
	 * and names without a base directory are returned unchanged.
	 * @param fileName the file name
	 * @return the file name to write
	 */
	public String prependBaseOutputDirectoryToFileName(String fileName)
	{
		if (_baseOutputDirectory == null || _baseOutputDirectory.trim().length() == 0 || new File(fileName).isAbsolute())
		{
			return fileName;
		}
		return new File(_baseOutputDirectory, fileName).getPath();
	}

	/**
	 * Checks that every required parameter is present.
	 */
	@Override
	public void checkParametersForValidity() throws OutputGeneratorException
	{
		try
		{
			_parameters.checkForExistenceOfParameters(_requiredParameters);
		}
		catch (Exception e)
		{
			throw new OutputGeneratorException("Parameters are invalid: " + e.getMessage());
		}
	}

	@Override
	public void ensureRequiredParametersArePresent()
	{
		_parameters.ensureTheseParametersExist(_requiredParameters);
	}

	@Override
	public void clearAllButUsedParameters()
	{
		_parameters.clearParametersExceptForThese(getUsedParameters());
	}

	/**
	 * Builds parameters named for this generator (its class name less the "OutputGenerator" suffix)
	 * holding every required parameter.
	 */
	@Override
	public OutputGeneratorParameters returnInitializedInstanceOfParameters()
	{
		OutputGeneratorParameters parameters = new OutputGeneratorParameters();
		String name = getClass().getSimpleName();
		if (name.endsWith(OutputGeneratorFactory.CLASS_NAME_SUFFIX))
		{
			name = name.substring(0, name.length() - OutputGeneratorFactory.CLASS_NAME_SUFFIX.length());
		}
		parameters.setOutputGeneratorName(name);
		parameters.ensureTheseParametersExist(_requiredParameters);
		return parameters;
	}
}
