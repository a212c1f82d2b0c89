/*
 * Holds an ordered, growable list of dash stops that rejects null entries and can produce a new
 * list with the same entries in the same order.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.redaction.internal.core.api.shared.Copyable;
import com.belvovio.redaction.internal.core.api.shared.exceptions.ArgumentNullException;

/**
 * Represents a list of dash stops.
 */
public final class DashStopList implements Copyable {
	private final List<NonNegativeSize> dashStops = new List<>();

	public NonNegativeSize getDashStop(int itemIndex) {
		return this.dashStops.get(itemIndex);
	}

	public void addDashStop(NonNegativeSize dashStop) {
		if (dashStop == null)
			throw new ArgumentNullException("dashStop");

		this.dashStops.addItem(dashStop);
	}


	public DashStopList copy() {
		DashStopList result = new DashStopList();
		// The copy goes through addDashStop, so each entry passes the same null check and keeps
		// its index.
		for (int index = 0; index < this.dashStops.size(); index++) {
			result.addDashStop(this.getDashStop(index));
		}
		return result;
	}

	@Override
	public Object cloneObject() {
		return copy();
	}

	/**
	 * The constructor is package-private, so only code in this package creates lists, which are
	 * then filled through addDashStop.
	 */
	DashStopList() {
	}
}
