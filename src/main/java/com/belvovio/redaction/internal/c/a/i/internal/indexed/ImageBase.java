/*
 * Holds a width and height and gives default answers that subclasses can override: no alpha, an
 * alpha index of 0xff, and the image itself as its own sub-image.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

import com.belvovio.redaction.internal.imaging.Rectangle2;

public abstract class ImageBase {
	private int width;

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int value) {
		this.width = value;
	}

	private int height;

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int value) {
		this.height = value;
	}

	/**
	 * The bounds are anchored at the origin.
	 */
	public Rectangle2 getBounds() {
		return new Rectangle2(0, 0, getWidth(), getHeight());
	}

	public byte getAlphaIndex() {
		return (byte) 0xff;
	}
	
	public boolean hasAlpha() {
		return false;
	}
	
	public ImageBase subImage(Rectangle2 rectangle) {
		return this;
	}
}
