/*
 * Compares element lists in order, element by element through ElementComparer, and hashes them
 * consistently with that comparison, so lists can serve as keys in hash-based collections.
 */
package com.belvovio.redaction.internal.codesets;

class ListEqualityComparer extends EqualityComparerBase
{
	public static final ListEqualityComparer instance = new ListEqualityComparer();

	protected boolean listsEqual(ElementList x, ElementList y)
	{
		// Lists of different lengths are unequal without comparing any element.
		if (x.size() != y.size())
		{
			return false;
		}

		for (int i = 0; i < x.size(); i++)
		{
			Element xItem = x.get(i);
			Element yItem = y.get(i);
			if (!ElementComparer.INSTANCE.equals(xItem, yItem))
			{
				return false;
			}
		}

		return true;
	}

	protected int listHash(ElementList obj)
	{
		if (obj.size() == 0)
		{
			// An empty list always hashes to 0.
			return 0;
		}

		final int mult = 486187739;
		int hc = 17;

		for (int i = 0; i < obj.size(); i++)
		{
			Element item = obj.get(i);
			// Int arithmetic wraps on overflow; order matters, so the same elements in another
			// order usually hash differently.
			hc = (hc * mult) + ElementComparer.INSTANCE.getHashCode(item);
		}

		return hc;
	}

	@Override
	protected int hashCodeOf(Object obj)
	{
		return listHash((ElementList)obj);
	}

	@Override
	protected boolean areEqual(Object xObj, Object yObj)
	{
		return listsEqual((ElementList)xObj, (ElementList)yObj);
	}
}
