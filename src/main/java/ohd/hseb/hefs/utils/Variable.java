package ohd.hseb.hefs.utils;

import com.google.common.base.Objects;

import ohd.hseb.hefs.utils.notify.NotifierBase;
import ohd.hseb.hefs.utils.notify.ObjectModifiedNotice;

/**
 * Holds one value that can be read and replaced. Replacing it with a different value posts an
 * ObjectModifiedNotice for this variable to its listeners.
 */
public class Variable<T> extends NotifierBase
{
	private T _value;

	public Variable()
	{
		_value = null;
	}

	public Variable(T value)
	{
		_value = value;
	}

	public T get()
	{
		return _value;
	}

	public void set(T value)
	{
		set(value, null);
	}

	/**
	 * @param value The new value.
	 * @param source The object making the change, or null; it is carried by the notice posted.
	 */
	public void set(T value, Object source)
	{
		boolean changed = !Objects.equal(_value, value);
		_value = value;
		if(changed)
		{
			post(new ObjectModifiedNotice<Variable<T>>(this, source));
		}
	}
}
