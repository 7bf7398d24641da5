package ohd.hseb.hefs.utils.plugins;

/**
 * Creates instances of classes found by name: the class for a name N is
 * &lt;package&gt;.&lt;N&gt;&lt;suffix&gt;, made with its no-argument constructor.
 */
public class DefaultFactory<T>
{
	private final String _packageName;
	private final String _classNameSuffix;

	/**
	 * @param packageName Package of the classes, e.g. "ohd.hseb.hefs.utils.dist.types".
	 * @param classNameSuffix Suffix of the class names, e.g. "Dist".
	 */
	public DefaultFactory(String packageName, String classNameSuffix)
	{
		_packageName = packageName;
		_classNameSuffix = classNameSuffix;
	}

	private String buildClassName(String name)
	{
		return _packageName + "." + name + _classNameSuffix;
	}

	/**
	 * @return A new instance of the class for the given name.
	 * @throws DefaultFactoryException if the class cannot be found, or cannot be instantiated.
	 */
	@SuppressWarnings("unchecked")
	public T loadInstance(String name) throws DefaultFactoryException
	{
		String className = buildClassName(name);
		try
		{
			return (T)Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch(ClassNotFoundException e)
		{
			throw new DefaultFactoryException("Unable to find class " + className + ".", e);
		}
		catch(Exception e)
		{
			throw new DefaultFactoryException("Unable to instantiate class " + className + ": " + e.getMessage(), e);
		}
	}
}
