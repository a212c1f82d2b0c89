package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

/**
 * Presentation c/a/s/Internal/Geometry/Dimension2.
 */
public class Dimension2 implements Copyable {

	private final double value;

	/**
	 * Initializes a new instance of the {@link Dimension2} class.
	 * 
	 * @param value
	 *            The value.
	 */
	public Dimension2(double value) {
		// Both ends are inclusive, so 0 and 51206400 are accepted.
		if (0 > value || 51206400.0 < value)
			throw new ArgumentOutOfRangeException("value", "Value should be between 0 and 51206400.");

		this.value = value;
	}

	/**
	 * Gets the value.
	 * 
	 * @return The value.
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @return Copy of this object.
	 */
	public Dimension2 copyDimension() {
		// Builds the copy through the constructor, so the range check runs again on a value that
		// already passed it.
		Dimension2 ofPreviousStateContext = new Dimension2(value);

		return ofPreviousStateContext;
	}

	@Override
	public Object cloneObject() {
		return copyDimension();
	}
}
