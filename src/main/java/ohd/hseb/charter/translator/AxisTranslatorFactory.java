package ohd.hseb.charter.translator;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads axis translators by name. A name registered with {@link #registerTranslator} loads the
 * registered class; any other name N loads the class
 * ohd.hseb.charter.translator.plugins.NAxisTranslator.
 */
public abstract class AxisTranslatorFactory
{
	public static final String DEFAULT_PACKAGE = "ohd.hseb.charter.translator.plugins";

	private static final Map<String, String> _nameToClassName = new HashMap<String, String>();

	/**
	 * Makes the name load the class with the given (fully qualified) name.
	 */
	public static synchronized void registerTranslator(String name, String className)
	{
		_nameToClassName.put(name, className);
	}

	/**
	 * @return a new instance of the translator with the name.
	 * @throws AxisTranslatorException if no such translator can be instantiated.
	 */
	public static synchronized AxisTranslator loadTranslator(String name) throws AxisTranslatorException
	{
		if (name == null)
		{
			throw new AxisTranslatorException("No axis translator name given.");
		}
		String className = _nameToClassName.get(name);
		if (className == null)
		{
			className = DEFAULT_PACKAGE + "." + name + "AxisTranslator";
		}
		try
		{
			return (AxisTranslator) Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new AxisTranslatorException("Unable to load axis translator '" + name + "' (class " + className + "): "
				+ e.getClass().getSimpleName() + " " + e.getMessage());
		}
	}
}
