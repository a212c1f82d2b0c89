/*
 * Holds one fill colour, which cannot be set to null. The no-argument constructor starts from a
 * fixed RGB default, and both cloneShape and clone return a new instance built from the current
 * colour.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;

public final class SolidFillColor extends CloneableShape {
	private Color color;

	public SolidFillColor() {
		setColor(defaultColor());
	}

	public SolidFillColor(Color color) {
		setColor(color);
	}

	public final void setColor(Color value) {
		// Passing the reference already held does nothing, a null value throws
		// ArgumentNullException, and any other value is stored as value.copy().
		if (color != value) {
			if (null == value) {
				throw new ArgumentNullException("value");
			}

			color = value.copy();
		}
	}

	@Override
	public CloneableShape cloneShape() {
		return new SolidFillColor(color);
	}

	private static Color defaultColor() {
		return Color.fromRgb(79, 129, 189);
	}

	@Override
	public Object clone() {
		return cloneShape();
	}
}
