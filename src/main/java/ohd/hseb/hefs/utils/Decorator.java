package ohd.hseb.hefs.utils;

/**
 * An object that wraps another of type T and adds behaviour to it.
 */
public interface Decorator<T>
{
	/**
	 * @return The wrapped object.
	 */
	public T delegate();
}
