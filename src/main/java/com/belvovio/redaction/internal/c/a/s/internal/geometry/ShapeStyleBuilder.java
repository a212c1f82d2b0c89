/*
 * Assembles one set of shape properties by taking a copy of source and overriding its fill, its y
 * margin and four format slots with values resolved from three other sources. Each resolver
 * dispatches on the runtime type of its source and throws InvalidOperationException for any other
 * type, including null, since instanceof is false for null.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.exceptions.InvalidOperationException;

/**
 * Builds shape properties from a source and its overrides.
 */
abstract class ShapeStyleBuilder extends ShapeGroup {
	private final CopyableShape shape;
	private final ShapeProperties source;
	private final ShapeTemplate strokeSource;
	private final CopyableGeometry widthSource;
	private final GeometryBase fillSource;

	protected ShapeStyleBuilder(CopyableShape targetShape, ShapeTemplate strokeSource, CopyableGeometry widthSource,
			GeometryBase fillSource, ShapeProperties source) {
		this.shape = targetShape;
		this.strokeSource = strokeSource;
		this.widthSource = widthSource;
		this.fillSource = fillSource;
		this.source = source;
	}

	public CopyableShape getShape() {
		return shape;
	}

	protected ShapeProperties buildPaint() {
		// Overrides go onto the result of source.copy(), not onto source itself; source must be
		// non-null.
		ShapeProperties sc = source.copy();
		sc.setFill(resolveStroke());
		sc.setMarginY(resolveWidth());
		// The one object from resolveFill is passed to all four format setters.
		GeometryOptions options = resolveFill();
		sc.setShadowFormat(options);
		sc.setLineFormat(options);
		sc.setFillFormat(options);
		sc.setTextFormat(options);
		return sc;
	}

	private CloneableShape resolveStroke() {
		CloneableShape fc;
		PlainCopy plainCopy = (PlainCopy) ((strokeSource instanceof PlainCopy) ? strokeSource : null);
		if (null != plainCopy) {
			// For PlainCopy only the type matters: the fill is cloned from source, not taken from
			// strokeSource.
			fc = source.getFill().cloneShape();
		} else {
			CopyableHolder holder = (CopyableHolder) ((strokeSource instanceof CopyableHolder) ? strokeSource : null);
			if (null != holder) {
				fc = new SolidFillColor(holder.getValue());
			} else {
				throw new InvalidOperationException();
			}
		}
		return fc;
	}

	private double resolveWidth() {
		double width;
		DefaultNumericValue defaultWidth = (DefaultNumericValue) ((widthSource instanceof DefaultNumericValue) ? widthSource
				: null);
		if (null != defaultWidth) {
			width = source.getMarginY();
		} else {
			HeightValue scaledWidth = (HeightValue) ((widthSource instanceof HeightValue) ? widthSource : null);
			if (null != scaledWidth) {
				// With a source margin of 10 and a height of 50000, width is (10 * 50000) / 100000
				// = 5.0.
				width = (source.getMarginY() * scaledWidth.getHeight()) / 100000.0;
			} else {
				PositiveDouble fixedWidth = (PositiveDouble) ((widthSource instanceof PositiveDouble) ? widthSource : null);
				if (null != fixedWidth) {
					width = fixedWidth.getValue();
				} else {
					throw new InvalidOperationException();
				}
			}
		}
		return width;
	}

	private GeometryOptions resolveFill() {
		GeometryOptions constraints;
		RotateTransform rotateTransform = (RotateTransform) ((fillSource instanceof RotateTransform) ? fillSource : null);
		if (null != rotateTransform) {
			// RotateTransform keeps the source's fill format, while PathHolder supplies its own
			// path as the options.
			constraints = source.getFillFormat();
		} else {
			PathHolder pathHolder = (PathHolder) ((fillSource instanceof PathHolder) ? fillSource : null);
			if (null != pathHolder) {
				constraints = pathHolder.getPath();
			} else {
				throw new InvalidOperationException();
			}
		}
		return constraints;
	}
}
