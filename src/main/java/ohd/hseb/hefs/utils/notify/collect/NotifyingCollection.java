/*
 * Wraps a collection so that changes made through it post a CollectionModifiedNotice, carrying
 * this wrapper, to listeners on its own event bus. Each mutator forwards to the delegate and posts
 * only when the delegate reports a change. Changes made directly on the delegate post nothing.
 */
package ohd.hseb.hefs.utils.notify.collect;

import com.google.common.collect.ForwardingCollection;
import com.google.common.eventbus.EventBus;

import java.util.Collection;
import java.util.Iterator;

import ohd.hseb.hefs.utils.notify.Notifier;

/**
 * A collection that posts a CollectionModifiedNotice to its listeners whenever a change made
 * through it alters its contents.
 */
public class NotifyingCollection<E> extends ForwardingCollection<E> implements Notifier
{
	private final Collection<E> _delegate;
	private final EventBus _bus = new EventBus(NotifyingCollection.class.getName());

	public NotifyingCollection(Collection<E> delegate)
	{
		_delegate = delegate;
	}

	@Override
	protected Collection<E> delegate()
	{
		return _delegate;
	}

	@Override
	public void register(Object listener)
	{
		_bus.register(listener);
	}

	@Override
	public void unregister(Object listener)
	{
		_bus.unregister(listener);
	}

	/**
	 * Returns the flag unchanged, so each mutator still returns its delegate's result.
	 */
	private boolean notifyIf(boolean changed)
	{
		if(changed)
		{
			_bus.post(new CollectionModifiedNotice(this));
		}
		return changed;
	}

	@Override
	public boolean add(E element)
	{
		return notifyIf(super.add(element));
	}

	@Override
	public boolean addAll(Collection<? extends E> collection)
	{
		return notifyIf(super.addAll(collection));
	}

	@Override
	public boolean remove(Object object)
	{
		return notifyIf(super.remove(object));
	}

	@Override
	public boolean removeAll(Collection<?> collection)
	{
		return notifyIf(super.removeAll(collection));
	}

	@Override
	public boolean retainAll(Collection<?> collection)
	{
		return notifyIf(super.retainAll(collection));
	}

	@Override
	public void clear()
	{
		// Emptiness is read before clearing because clear reports nothing; clearing an empty
		// collection posts no notice.
		boolean changed = !isEmpty();
		super.clear();
		notifyIf(changed);
	}

	@Override
	public Iterator<E> iterator()
	{
		final Iterator<E> iterator = super.iterator();
		return new Iterator<E>()
		{
			@Override
			public boolean hasNext()
			{
				return iterator.hasNext();
			}

			@Override
			public E next()
			{
				return iterator.next();
			}

			@Override
			public void remove()
			{
				// A successful iterator removal always changes the contents; if remove throws,
				// nothing is posted.
				iterator.remove();
				notifyIf(true);
			}
		};
	}
}
