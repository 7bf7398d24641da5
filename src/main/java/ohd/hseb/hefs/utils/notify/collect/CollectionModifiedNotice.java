package ohd.hseb.hefs.utils.notify.collect;

import java.util.Collection;

/**
 * Notice that the contents of a collection changed.
 */
public class CollectionModifiedNotice
{
	private final Collection<?> _collection;

	/**
	 * @param collection The collection whose contents changed.
	 */
	public CollectionModifiedNotice(Collection<?> collection)
	{
		_collection = collection;
	}

	/**
	 * A listener for collection changes. Implementations annotate their method with Guava's
	 * Subscribe.
	 */
	public static interface Subscriber
	{
		public void reactToCollectionModified(CollectionModifiedNotice notice);
	}
}
