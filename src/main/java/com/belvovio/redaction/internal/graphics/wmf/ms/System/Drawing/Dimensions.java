/*
 * Mutable pair of start and length with copying, field-wise equality and a matching hash.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ReferenceEquality;
import com.belvovio.redaction.internal.graphics.wmf.ms.lang.ValueType;

public class Dimensions
		extends ValueType {
	private int start;
	private int length;

	/**
	 * Overwrites both fields of dest, which must not be null.
	 */
	public void copyTo(Dimensions dest) {
		dest.start = start;
		dest.length = length;
	}

	public Dimensions copy() {
		Dimensions result = new Dimensions();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean sameDimensions(Dimensions other) {
		return other.start == start && other.length == length;
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;
		if (ReferenceEquality.referenceEquals(null, obj)) {
			return false;
		}
		if (ReferenceEquality.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof Dimensions)) {
			return false;
		}
		return sameDimensions((Dimensions) obj);
	}

	@Override
	public int hashCode() {
		// Equal pairs hash alike. For example, start 2 and length 5 give 31*2+5 = 67.
		return 31 * start + length;
	}

	@Override
	public Object duplicate() {
		return copy();
	}
}
