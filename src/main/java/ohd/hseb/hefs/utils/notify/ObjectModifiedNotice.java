package ohd.hseb.hefs.utils.notify;

/**
 * Notice that an object was changed.
 */
public class ObjectModifiedNotice<T>
{
	private final T _object;
	private final Object _source;

	/**
	 * @param object The object that was changed.
	 */
	public ObjectModifiedNotice(T object)
	{
		this(object, null);
	}

	/**
	 * @param object The object that was changed.
	 * @param source The object that made the change, or null.
	 */
	public ObjectModifiedNotice(T object, Object source)
	{
		_object = object;
		_source = source;
	}

	/**
	 * @return The object that made the change, or null if not known.
	 */
	public Object getSource()
	{
		return _source;
	}

	@Override
	public String toString()
	{
		return "ObjectModifiedNotice: " + _object;
	}
}
