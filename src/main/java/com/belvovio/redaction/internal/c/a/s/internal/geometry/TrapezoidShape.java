/*
 * Builds a single closed eight-point outline: a horizontal bar between y1 and y2, a triangular
 * head from x2 to the right edge's midpoint, and a notch at the left edge reaching in to (dx, half
 * height). adj1 sets the bar's thickness against the height, and adj2 the head length against the
 * smaller side.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathUtil;

/**
 * Presentation c/a/s/Internal/Geometry/TrapezoidShape.
 */
public class TrapezoidShape extends PresetGeometry {

	/**
	 * Initializes a new instance of the TrapezoidShape class.
	 * 
	 * @param ofPreviousStateContext
	 *            the shapeFrame2
	 */
	public TrapezoidShape(ShapeFrame2 ofPreviousStateContext) {
		super(ofPreviousStateContext);
	}

	/**
	 * Creates an path array of the shape.
	 */
	@Override
	public GeometryPath buildPaths() {
		// adj2's bound is built from the width and the smaller side, so it changes with the
		// frame's proportions.
		double maxAdj2 = mulDiv(100000, getContext().getSize().getWidth(),
				MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
		double adj1 = clamp(0, getAdjustValues().get("adj1"), 100000);

		double adj2 = clamp(0, getAdjustValues().get("adj2"), maxAdj2);

		double dx = mulDiv(MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
		double x2 = addThenSubtract(getContext().getSize().getWidth(), 0, dx);
		double dy1 = mulDiv(getContext().getSize().getHeight(), adj1, 200000);
		double y1 = addThenSubtract(getContext().getSize().getHeight() / 2.0d, 0, dy1);
		double y2 = addThenSubtract(getContext().getSize().getHeight() / 2.0d, dy1, 0);
		// dx is reused: its first value, the head length, must already have set x2 above, and from
		// here on it holds the notch depth, scaled by dy1 against half the height.
		dx = mulDiv(dy1, dx, getContext().getSize().getHeight() / 2.0d);
		// dx2 is taken from the notch depth, not the head length, so it must follow the
		// reassignment.
		double dx2 = addThenSubtract(getContext().getSize().getWidth(), 0, dx);
		GeometryPath pathList = new GeometryPath(getContext());

		// Draw the outline.
		{
			pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
			pathList.moveTo(0.0d, y1);
			pathList.lineTo(x2, y1);
			pathList.lineTo(x2, 0.0d);
			pathList.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0d);
			pathList.lineTo(x2, getContext().getSize().getHeight());
			pathList.lineTo(x2, y2);
			pathList.lineTo(0.0d, y2);
			pathList.lineTo(dx, getContext().getSize().getHeight() / 2.0d);
			pathList.close();
		}

		// Stretch the shape to the full rectangle.
		pathList.setBounds(new BoundsRect(dx, y1, dx2, y2));

		return pathList;
	}

	/**
	 * Initializes the modifying elements in the adjustValue table.
	 * 
	 * @param writer
	 *            the adjustValueWriter
	 */
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj1", 50000);
		writer.setAdjust("adj2", 50000);
	}
}
