/*
 * Holds a shape's location, size, rotation and flip flags. Location and size are stored as copies
 * made by their setters, which every constructor goes through, so the frame never keeps the
 * caller's own instances.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shared.Copyable;
import com.belvovio.redaction.internal.core.api.shared.exceptions.ArgumentNullException;

/**
 * Defines the position, size, rotation and flipping of a shape.
 */
public final class ShapeFrame2 implements Copyable {
	public ShapeSize getLocation() {
		return location;
	}

	/**
	 * Rejects null with ArgumentNullException and stores a copy; the getter returns the stored
	 * instance itself.
	 */
	public void setLocation(ShapeSize value) {
		if (null == value)
			throw new ArgumentNullException("value");

		location = value.copy();
	}

	private ShapeSize location = new ShapeSize(0d, 0d);

	public ShapeExtent getSize() {
		return size;
	}

	public void setSize(ShapeExtent value) {
		if (null == value)
			throw new ArgumentNullException("value");

		size = value.copy();
	}

	private ShapeExtent size = new ShapeExtent(0d, 0d);

	private boolean flipHorizontal;
	private boolean flipVertical;
	public boolean isFlipVertical() {
		return flipVertical;
	}

	private double rotation;
	public double getRotation() {
		return rotation;
	}


	public ShapeFrame2() {
		this(new ShapeSize(0d, 0d), new ShapeExtent(0d, 0d));
	}

	/**
	 * Flags and rotation are assigned directly, while location and size go through the setters, so
	 * a null argument throws here.
	 */
	public ShapeFrame2(ShapeSize location, ShapeExtent size, double rotation, boolean flipHorizontal,
					   boolean flipVertical) {
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
		this.rotation = rotation;
		this.setLocation(location);
		this.setSize(size);
	}

	public ShapeFrame2(ShapeSize location, ShapeExtent size) {
		this.flipHorizontal = false;
		this.flipVertical = false;
		this.rotation = 0;
		this.setLocation(location);
		this.setSize(size);
	}

	/**
	 * Passing the fields through the full constructor gives the new frame its own copies of
	 * location and size.
	 */
	public ShapeFrame2 copy() {
		return new ShapeFrame2(this.location, this.size, this.rotation, this.flipHorizontal, this.flipVertical);
	}
	@Override
	public Object cloneObject() {
		return copy();
	}
}
