package ohd.hseb.hefs.utils;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterators;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * A live view of a collection split in two by a predicate: iteration gives first the elements
 * that satisfy the predicate and then those that do not, each part in the collection's own order.
 * Adding and removing act on the underlying collection.
 */
public class SplitCollection<E> extends AbstractCollection<E>
{
	private final Collection<E> _delegate;
	private final Collection<E> _first;
	private final Collection<E> _second;

	public SplitCollection(Collection<E> delegate, Predicate<? super E> predicate)
	{
		_delegate = delegate;
		_first = Collections2.filter(delegate, predicate);
		_second = Collections2.filter(delegate, Predicates.not(predicate));
	}

	/**
	 * @return The position, in iteration order, of the first element of the second part; this is
	 *         the number of elements satisfying the predicate.
	 */
	public int getSplitIndex()
	{
		return _first.size();
	}

	@Override
	public Iterator<E> iterator()
	{
		return Iterators.concat(_first.iterator(), _second.iterator());
	}

	@Override
	public int size()
	{
		return _delegate.size();
	}

	@Override
	public boolean add(E element)
	{
		return _delegate.add(element);
	}

	@Override
	public boolean remove(Object object)
	{
		return _delegate.remove(object);
	}

	@Override
	public boolean contains(Object object)
	{
		return _delegate.contains(object);
	}

	@Override
	public void clear()
	{
		_delegate.clear();
	}
}
