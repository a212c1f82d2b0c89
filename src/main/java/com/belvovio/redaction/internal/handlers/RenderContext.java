/*
 * Holds mutable per-render values for the handlers: a converter, a cursor point, anchor points, a
 * default style rectangle, layout bounds and a viewport matrix. The getters return the stored
 * objects themselves, not copies. Every setter except setDefaultStyle replaces the stored
 * reference.
 */
package com.belvovio.redaction.internal.handlers;

import com.belvovio.redaction.internal.codesets.internal.conversion.Converter;
import com.belvovio.redaction.internal.codesets.internal.drawing2d.FloatMatrix;
import com.belvovio.redaction.internal.codesets.internal.geometry.FloatPoint;
import com.belvovio.redaction.internal.codesets.internal.geometry.IntRectangle;

public class RenderContext {
	private FloatMatrix layoutBounds = new FloatMatrix();
	private FloatPoint anchorPoints = new FloatPoint();
	private FloatMatrix viewport = new FloatMatrix();
	private FloatPoint cursor = new FloatPoint();
	private IntRectangle defaultStyle;
	/**
	 * Stays null until setConverter is called, since the constructor leaves it unset.
	 */
	private Converter converter;

	public RenderContext() {
		// Starts from a copy() of IntRectangle.EMPTY. setDefaultStyle writes into this object, so
		// a reference taken earlier from getDefaultStyle sees later values.
		defaultStyle = IntRectangle.EMPTY.copy();
	}

	public final Converter getConverter() {
		return this.converter;
	}

	public final void setConverter(Converter converter) {
		this.converter = converter;
	}

	public final FloatPoint getCursor() {
		return this.cursor;
	}

	public final void setCursor(FloatPoint cursor) {
		this.cursor = cursor;
	}

	public final IntRectangle getDefaultStyle() {
		return this.defaultStyle;
	}

	// Copies the given value into the existing instance instead of replacing it.
	public final void setDefaultStyle(IntRectangle value) {
		// value must not be null, because copyTo is called on it.
		value.copyTo(this.defaultStyle);
	}

	public final void setLayoutBounds(FloatMatrix layoutBounds) {
		this.layoutBounds = layoutBounds;
	}

	public final void setViewport(FloatMatrix viewPort) {
		this.viewport = viewPort;
	}

	public final FloatPoint getAnchorPoints() {
		return this.anchorPoints;
	}

	public final void setAnchorPoints(FloatPoint anchorPoints) {
		this.anchorPoints = anchorPoints;
	}
}
