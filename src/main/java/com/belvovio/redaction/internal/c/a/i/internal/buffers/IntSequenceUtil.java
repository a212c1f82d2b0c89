/*
 * Treats a ColorPalette as a sequence of its entries. The palette can be walked by index, and its
 * distinct entries counted through an IntMap. Two palettes can be compared entry by entry.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.c.a.i.internal.maps.IntMap;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntSequenceUtil
{
	// Returns the number of distinct entries in the palette.
	public static int countValues(final ColorPalette palette)
	{
		final IntMap counts = new IntMap(palette.getEntriesCount());
		Iterator iterator = asIterable(palette).iterator();

		while (iterator.hasNext())
		{
			Integer value = (Integer)iterator.next();
			// Each value is a key whose count goes up by one, so only the number of keys reaches
			// the result; a palette of red, red, blue gives 2.
			counts.set((int)value, counts.get((int)value) + 1);
		}

		return counts.size();
	}

	public static Iterable<Integer> asIterable(final ColorPalette palette)
	{
		final int count = palette.getEntriesCount();
		return () -> {
			return new Iterator<Integer>() {
				// The cursor starts before the first entry because hasNext advances it; each next
				// call therefore needs exactly one hasNext call before it.
				private int index = -1;

				public boolean hasNext() {
					return ++index < count;
				}

				@Override
				public Integer next()
				{
					if (index >= count) {
						throw new NoSuchElementException();
					}
					return palette.getEntry(index);
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		};

	}

	public static boolean sameElements(ColorPalette first, ColorPalette second)
	{
		// Identity also covers the case where both are null; one null and one non-null palette
		// then fall to false.
		if (first == second)
		{
			return true;
		}
		else if (first != null && second != null)
		{
			int count = first.getEntriesCount();
			if (count != second.getEntriesCount())
			{
				return false;
			}
			else
			{
				// Order counts: the same entries at other positions make the palettes unequal.
				for (int index = 0; index < count; ++index)
				{
					if (first.getEntry(index) != second.getEntry(index))
					{
						return false;
					}
				}

				return true;
			}
		}
		else
		{
			return false;
		}
	}
}
