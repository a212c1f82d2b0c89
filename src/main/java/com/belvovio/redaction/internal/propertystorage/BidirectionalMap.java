/*
 * Keeps two dictionaries, forward from first to second and reverse from second to first, so a pair
 * can be looked up from either side. add writes each direction only when that side's key is new,
 * so the first value stored under a key stays. getByFirst and getBySecond throw
 * KeyNotFoundException on a miss, while getOrDefault returns the given default instead.
 */
package com.belvovio.redaction.internal.propertystorage;

import com.belvovio.redaction.internal.core.common.shared.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.core.common.shared.exceptions.KeyNotFoundException;

public class BidirectionalMap<Type1, Type2>
{
	private final Dictionary<Type1, Type2> forward = new Dictionary<>();
	private final Dictionary<Type2, Type1> reverse = new Dictionary<>();

	public void add(Type1 k, Type2 v)
	{
		boolean forwardExists = forward.containsKey(k);
		boolean reverseExists = reverse.containsKey(v);

		if (!forwardExists)
		{
			forward.set(k, v);
		}

		if (!reverseExists)
		{
			reverse.set(v, k);
		}
	}

	public boolean containsFirst(Type1 a)
	{
		return forward.containsKey(a);
	}

	public Type2 getOrDefault(Type1 a, Type2 defaultIfNotFound)
	{
		Type2[] b = (Type2[]) new Object[1];
		if (!forward.tryGetValue(a, b))
			b[0] = defaultIfNotFound;
		return b[0];
	}

	public Type2 getByFirst(Type1 a)
	{
		Type2[] b = (Type2[]) new Object[1];
		if (!forward.tryGetValue(a, b))
			throw new KeyNotFoundException();
		return b[0];
	}

	public Type1 getBySecond(Type2 b)
	{
		Type1[] a = (Type1[]) new Object[1];
		if (!reverse.tryGetValue(b, a))
			throw new KeyNotFoundException();
		return a[0];
	}
}
