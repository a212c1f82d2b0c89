/*
 * Keeps the ordered levels of one list. New levels are created with their position in the backing
 * ArrayList. The list type fixes how many levels there are: type 0 gives one, types 1 and 2 give
 * nine, and any other type throws IllegalStateException. The document-aware constructor and resize
 * build missing levels for a DocumentBase, and copyWithDocument gives another document its own
 * copied levels. getLevelOrNull clamps too-large indexes to the last level.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
* Represents collection of list level properties.
*/
public class ListLevelCollection implements Cloneable, Iterable<ListLevel>
{
	/**
	 * Starts empty, so a collection made with the no-arg constructor has zero levels until
	 * addLevel is called, and getLevelOrNull returns null for it.
	 */
	private ArrayList<ListLevel> levels = new ArrayList<ListLevel>();

	ListLevelCollection()
	{
	}

	ListLevelCollection(DocumentBase document, int listType)
	{
		final int levelCount = ListLevelCollection.getLevelCount(listType);
		levels = new ArrayList<ListLevel>(levelCount);
		for (int i = 0; i < levelCount; i++)
		{
			ListUtil.add(levels, new ListLevel(document, i));
		}
	}

	final void addLevel(ListLevel level)
	{
		ListUtil.add(levels, level);
	}

	/**
	 * The level count for the new type is looked up first, so an unknown type throws before
	 * anything changes. Surplus levels are removed from the end and missing ones are appended with
	 * their position as index. For example, going from type 1 to type 0 keeps only level 0, and
	 * going back appends fresh levels 1 through 8.
	 */
	final void resize(int newListType, DocumentBase doc)
	{
		final int levelCount = ListLevelCollection.getLevelCount(newListType);
		while (levels.size() > levelCount)
		{
			levels.remove(levels.size() - 1);
		}

		while (levels.size() < levelCount)
		{
			addLevel(new ListLevel(doc, levels.size()));
		}
	}

	// Number of levels a list of the given type has.
	private static int getLevelCount(int listType)
	{
		switch (listType)
		{
			case 0:
				return 1;
			case 1:
			case 2:
				return 9;
			default:
				throw new IllegalStateException("Unknown list type.");
		}
	}

	@Override
	public Iterator<ListLevel> iterator()
	{
		return levels.iterator();
	}

	/**
	 * The empty check must come first: with no levels, clampLevelIndex would return -1 for any
	 * non-negative index.
	 */
	final ListLevel getLevelOrNull(int index)
	{
		if (getCount() == 0)
		{
			return null;
		}

		return get(clampLevelIndex(index));
	}

	/**
	 * Only caps the upper end. With 9 levels, index 12 becomes 8 and index 3 stays 3; a negative
	 * index is returned unchanged.
	 */
	final int clampLevelIndex(int index)
	{
		return Math.min(index, getCount() - 1);
	}

	/**
	 * memberwiseClone is shallow, so the clone would share this levels list. Giving it a new list
	 * filled with level.copy(doc) results keeps edits to either collection from reaching the
	 * other.
	 */
	final ListLevelCollection copyWithDocument(DocumentBase doc)
	{
		ListLevelCollection clone = (ListLevelCollection) memberwiseClone();
		clone.levels = new ArrayList<ListLevel>(levels.size());
		for (ListLevel level : levels)
		{
			ListUtil.add(clone.levels, level.copy(doc));
		}

		return clone;
	}

	public ListLevel get(int index)
	{
		return levels.get(index);
	}

	public void set(int index, ListLevel value)
	{
		levels.set(index, value);
	}

	public int getCount()
	{
		return levels.size();
	}

	final void clear()
	{
		levels.clear();
	}

	/**
	 * The class implements Cloneable, so Object.clone does not throw here; the catch only
	 * satisfies the checked exception.
	 */
	protected Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
