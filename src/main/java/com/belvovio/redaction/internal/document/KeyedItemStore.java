/*
 * Holds deferred actions in three buckets indexed by category 0 to 2, and any other category
 * throws ArrayIndexOutOfBoundsException. Buckets are created on first add. clearBucket runs a
 * bucket's actions in the order they were added, but leaves them stored.
 */
package com.belvovio.redaction.internal.document;


import java.util.ArrayList;

/**
 * A list with unique elements defined by a special key.
 **/
final class KeyedItemStore
{
	private static final int bucketCount = 3;
	private Object[] buckets = new Object[bucketCount];

	final boolean add(int category, DeferredAction item)
	{
		ArrayList<DeferredAction> bucket = getBucket(category);
		if (bucket == null)
		{
			bucket = new ArrayList<DeferredAction>();
			buckets[category] = bucket;
		}
		else
		{
			// Do not add duplicate actions.
			for (DeferredAction action : bucket)
			{
				// Duplicates are judged by target type alone: the first action kept wins and add
				// returns false.
				if (item.getTargetType() == action.getTargetType())
				{
					return false;
				}
			}
		}

		bucket.add(item);
		return true;
	}

	final void clearBucket(int category) throws Exception
	{
		ArrayList<DeferredAction> bucket = getBucket(category);
		if (bucket == null)
		{
			return;
		}

		for (DeferredAction resolver : bucket)
		{
			resolver.execute();
		}
	}

	private ArrayList<DeferredAction> getBucket(int category)
	{
		return (ArrayList<DeferredAction>)buckets[category];
	}
}
