package ohd.hseb.hefs.utils.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for lists.
 */
public abstract class ListTools
{
	/**
	 * Adds the item unless the list already contains an equal item.
	 * @return True if it was added.
	 */
	public static <T> boolean addItemIfNotAlreadyInList(List<T> list, T item)
	{
		if(list.contains(item))
		{
			return false;
		}
		list.add(item);
		return true;
	}

	/**
	 * Adds, in order, each item that the list does not yet contain.
	 */
	public static <T> void addAllUniqueItemsToList(List<T> list, Collection<? extends T> items)
	{
		for(T item : items)
		{
			addItemIfNotAlreadyInList(list, item);
		}
	}

	/**
	 * @return A new list holding the items of the first list followed by those of the second.
	 */
	public static <T> List<T> concat(List<? extends T> first, List<? extends T> second)
	{
		List<T> results = new ArrayList<T>(first.size() + second.size());
		results.addAll(first);
		results.addAll(second);
		return results;
	}

	/**
	 * @return The index of the given object itself (not of an equal one) in the list, or -1.
	 */
	public static int indexOfObjectInList(List<?> list, Object object)
	{
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i) == object)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return True if both lists are null, or both have the same size and equal items in the same
	 *         order (null items allowed).
	 */
	public static boolean twoSidedListCheck(List<?> first, List<?> second)
	{
		if(first == null || second == null)
		{
			return first == second;
		}
		if(first.size() != second.size())
		{
			return false;
		}
		for(int i = 0; i < first.size(); i++)
		{
			if(!GeneralTools.checkForFullEqualityOfObjects(first.get(i), second.get(i)))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * As twoSidedListCheck, but the strings are compared ignoring case.
	 */
	public static boolean twoSidedListCheckStringsIgnoreCase(List<String> first, List<String> second)
	{
		if(first == null || second == null)
		{
			return first == second;
		}
		if(first.size() != second.size())
		{
			return false;
		}
		for(int i = 0; i < first.size(); i++)
		{
			if(!StringTools.checkForFullEqualityOfStrings(first.get(i), second.get(i), false))
			{
				return false;
			}
		}
		return true;
	}
}
