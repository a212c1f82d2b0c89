package com.belvovio.redaction.integration;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The collection that maps keys to metadata items
 */
public class MetadataCollection extends HashMap<String, MetadataItem>
{

	/**
	 * Adds the items to the collection.
	 *
	 * @param items The items to add to the collection.
	 */
	public final void addRange(MetadataCollection items)
	{
		// Keys already present are overwritten by the values from items.
		Iterator<String> it = items.keySet().iterator();
		try
		{
			while (it.hasNext())
			{
				String key = it.next();
				put(key, items.get(key));
			}
		}
		finally
		{
			if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(it, com.belvovio.redaction.internal.c.a.ms.System.IDisposable.class))
				((com.belvovio.redaction.internal.c.a.ms.System.IDisposable) it).dispose();
		}
	}
}
