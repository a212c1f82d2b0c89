/*
 * Orders strings by a per-character weight table: characters in the static table rank by their
 * table position, other non-alphanumeric characters weigh 0, and letters and digits rank above
 * every table entry. Strings are compared character by character, and a null string sorts before
 * any non-null one. The shared comparator instance is the only way in, because the constructor is
 * private.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.IndexMapper;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.Comparator;

final class CharOrderComparator implements Comparator
{
	private CharOrderComparator()
	{
	}

	private static int compareStrings(String s, String s1)
	{
		// When ObjectUtils.read reports the two strings equal, the result is 0 before the null
		// checks run.
		if (ObjectUtils.read(s, s1))
		{
			return 0;
		}

		if (s == null)
		{
			return -1;
		}

		if (s1 == null)
		{
			return 1;
		}

		int length = s.length();
		int length1 = s1.length();
		int i = 0;

		for (int i1 = 0; i1 < length && i < length1; i1++, i++)
		{
			int weight1 = weightOf(s.charAt(i1));
			int weight2 = weightOf(s1.charAt(i));
			if (weight1 != weight2)
			{
				return weight1 - weight2;
			}
		}

		// Equal prefixes leave the shorter string first, so "ab" sorts before "abc".
		return length - length1;
	}

	private static int weightOf(char c)
	{
		if (!Character.isLetterOrDigit(c))
		{
			int weight;
			if (IndexMapper.isDefault(weight = charWeights.get((int)c)))
			{
				return 0;
			}
			else
			{
				return weight;
			}
		}
		else
		{
			// Letters are lowercased first, so case is ignored. With the 32 table entries, '0'
			// gets 48 - 48 + 32 = 32 and both 'A' and 'a' get 97 - 48 + 32 = 81.
			return Character.toLowerCase(c) - 48 + charWeights.getCount();
		}
	}

	static Comparator<String> comparator = new CharOrderComparator();

	private static IndexMapper charWeights;

	// Punctuation ranks in table order; letters and digits rank after all of it.
	static
	{
		int[] is = new int[]{33, 34, 35, 36, 37, 38, 40, 41, 42, 44, 46, 47, 58, 59, 63, 64, 91, 92, 39, 45, 93, 94, 95, 96, 123, 124, 125, 126, 43, 60, 61, 62};
		charWeights = new IndexMapper();
		int[] is1 = is;
		for (int i = 0; i < 32; i++)
		{
			int i1 = is1[i];
			IndexMapper charWeights = CharOrderComparator.charWeights;
			// Each character's weight is the mapper's count at the moment it is inserted.
			charWeights.put(i1, charWeights.getCount());
		}
	}

	@Override
	public final int compare(Object first, Object second)
	{
		return compareStrings((String)first, (String)second);
	}



}
