/*
 * Mutable holder on top of MatrixBase for a ShapeAttrDefaults reference plus X and Y offsets and
 * scales, each with a plain getter and setter. The doubles start at 0 until set, so a new instance
 * has zero scale in both directions.
 */
package com.belvovio.redaction.internal.document;

class TransformState extends MatrixBase {
	
	private ShapeAttrDefaults matrix;
	private double offsetX;
	private double offsetY;
	private double scaleX;
	private double scaleY;

	final ShapeAttrDefaults getMatrix() {
		return this.matrix;
	}

	final void setMatrix(ShapeAttrDefaults matrix) {
		this.matrix = matrix;
	}

	final double getOffsetX() {
		return this.offsetX;
	}

	final void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	final double getOffsetY() {
		return this.offsetY;
	}

	final void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	final double getScaleX() {
		return this.scaleX;
	}

	final void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	final double getScaleY() {
		return this.scaleY;
	}

	final void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}
}
