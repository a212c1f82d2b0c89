/*
 * Holds an immutable rectangle both as its four edges and as a top-left point plus an extent, and
 * both constructors keep the two forms in step.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shared.Copyable;

/**
 * Defines a rectangular area of a shape.
 */
public final class BoundsRect implements Copyable {
	public ShapeSize getTopLeft() {
		return topLeft;
	}

	private final ShapeSize topLeft;

	public ShapeExtent getSize() {
		return size;
	}


	private final ShapeExtent size;

	private final double top;
	private final double left;
	private final double bottom;
	private final double right;

	/**
	 * Edges are given as left, top, right, bottom; for example, (10, 20, 50, 80) yields a top-left
	 * of (10, 20) and an extent of 40 by 60.
	 */
	public BoundsRect(double left, double top, double right, double bottom) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.topLeft = new ShapeSize(left, top);
		this.size = new ShapeExtent(right - left, bottom - top);
	}

	/**
	 * Right and bottom are the corner plus the extent, and copies of both arguments are stored.
	 */
	public BoundsRect(ShapeSize topLeft, ShapeExtent size) {
		this.top = topLeft.getHeight();
		this.left = topLeft.getWidth();
		this.bottom = this.top + size.getHeight();
		this.right = this.left + size.getWidth();
		this.topLeft = topLeft.copy();
		this.size = size.copy();
	}

	public BoundsRect copy() {
		return new BoundsRect(this.left, this.top, this.right, this.bottom);
	}
	@Override
	public Object cloneObject() {
		return copy();
	}
}
