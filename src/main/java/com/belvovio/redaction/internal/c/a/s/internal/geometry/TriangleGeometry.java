/*
 * Draws a closed trapezoid in the fixed 5 by 5 path space passed to beginPath: its top edge is
 * full width and its bottom edge runs from 1 to 4. Its bounds are in frame units, from X/5 to num5
 * = 4X/5 across the full height, which matches the bottom edge's 1/5 and 4/5.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TriangleGeometry extends PresetGeometry {
	public TriangleGeometry(ShapeFrame2 context) {
		super(context);
	}

	@Override
	public GeometryPath buildPaths() {
		double num5 = mulDiv(getContext().getSize().getX(), 4, 5);
		mulDiv(getContext().getSize().getX(), 9, 10);
		GeometryPath geometry = new GeometryPath(getContext());
		geometry.beginPath(5, 5, 0, false, true);
		geometry.moveTo(0, 0);
		geometry.lineTo(5, 0);
		geometry.lineTo(4, 5);
		geometry.lineTo(1, 5);
		geometry.close();
		geometry.setBounds(new BoundsRect(getContext().getSize().getX() / 5, 0, num5, getContext().getSize().getY()));
		return geometry;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
	}
}
