/*
 * Stores at most one contributor per integer type and keeps the types in insertion order. set is
 * the only way entries change, and deepClone rebuilds the whole map through it.
 */
package com.belvovio.redaction.internal.document;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ContributorCollection implements Iterable<Contributor> {
	private Map<Integer, Contributor> items = new LinkedHashMap<Integer, Contributor>();

	ContributorCollection() {
	}

	final void set(int type, Contributor value) {
		// A null value removes the entry for that type instead of storing null. As a result, get
		// returns null only for a type that is absent.
		if (value != null)
			this.items.put(type, value);
		else
			this.items.remove(Integer.valueOf(type));
	}

	final Contributor get(int type) {
		return this.items.get(type);
	}

	final ContributorCollection deepClone() {
		ContributorCollection clone = new ContributorCollection();
		// Every stored value is non-null, so each deepClone call here has a target. The clone
		// keeps the same key order.
		for (int type : this.getKeys())
			clone.set(type, this.get(type).deepClone());
		return clone;
	}

	final boolean isEmpty() {
		if (this.items.size() == 0)
			return true;
		return false;
	}

	final Iterable<Integer> getKeys() {
		return this.items.keySet();
	}

	@Override
	@Deprecated
	public final Iterator<Contributor> iterator() {
		return this.items.values().iterator();
	}
}
