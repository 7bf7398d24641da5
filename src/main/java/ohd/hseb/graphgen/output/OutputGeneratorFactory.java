package ohd.hseb.graphgen.output;

import java.util.List;

import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInLoader;
import ohd.hseb.hefs.utils.plugins.DefaultFactory;

/**
 * Loads output generators by name: the generator N is the class NOutputGenerator in package
 * ohd.hseb.graphgen.output.plugins. It also builds the parameters for an output element read from
 * a product's XML.
 */
public abstract class OutputGeneratorFactory
{
	public static final String DEFAULT_PACKAGE = "ohd.hseb.graphgen.output.plugins";

	public static final String CLASS_NAME_SUFFIX = "OutputGenerator";

	/**
	 * @param name the generator name, such as "Image"
	 * @return a new instance of the generator
	 * @throws OutputGeneratorException if it cannot be loaded
	 */
	public static OutputGenerator loadOutputGenerator(String name) throws OutputGeneratorException
	{
		try
		{
			return GraphicsGeneratorPlugInLoader.loadInstance(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, name, OutputGenerator.class);
		}
		catch (Exception e)
		{
			throw new OutputGeneratorException("Unable to load output generator: " + e.getMessage());
		}
	}

	/**
	 * @return the sorted names of the output generators in the default package
	 * @throws OutputGeneratorException if the package cannot be read
	 */
	public static List<String> obtainListOfOutputGeneratorsInDefaultPackage() throws OutputGeneratorException
	{
		try
		{
			return DefaultFactory.listNames(DEFAULT_PACKAGE, CLASS_NAME_SUFFIX, OutputGenerator.class);
		}
		catch (Exception e)
		{
			throw new OutputGeneratorException("Unable to list output generators: " + e.getMessage());
		}
	}

	/**
	 * @param tagName an XML element name
	 * @return new output generator parameters, if the element is the one such parameters are read from
	 * @throws OutputGeneratorException if the element is no output generator parameters element
	 */
	public static OutputGeneratorParameters acquireInstanceOfOutputGeneratorParametersWithTagName(String tagName) throws OutputGeneratorException
	{
		OutputGeneratorParameters parameters = new OutputGeneratorParameters();
		if (!parameters.getXMLTagName().equals(tagName))
		{
			throw new OutputGeneratorException("Element '" + tagName + "' does not hold output generator parameters.");
		}
		return parameters;
	}
}
