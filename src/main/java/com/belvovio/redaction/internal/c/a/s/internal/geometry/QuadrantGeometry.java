package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class QuadrantGeometry extends PresetGeometry {
	public QuadrantGeometry(ShapeFrame2 shape) {
		super(shape);
	}

	@Override
	public GeometryPath buildPaths() {
		// Starts at the bottom centre and chains four arcs on the ellipse with radii Y/2 and X/2.
		// The first three start at 5400000, 10800000 and 16200000 and each sweep 5400000, and the
		// fourth starts at 0 with sweep num11 = toAngleUnits(X, Y). Straight lines to (X, num5)
		// and the bottom-right corner then close the outline.
		double num9 = scaledSin(getContext().getSize().getX() / 2, 2700000.0);
		double num10 = scaledCos(getContext().getSize().getY() / 2, 2700000.0);
		// num6 and num7 lie num9 left and right of the centre, and num8 and num5 lie num10 above
		// and below it. num5 is also the y of the first straight line, so that line meets the
		// bottom edge of the bounds.
		double num6 = addThenSubtract(getContext().getSize().getX() / 2, 0, num9);
		double num7 = addThenSubtract(getContext().getSize().getX() / 2, num9, 0);
		double num8 = addThenSubtract(getContext().getSize().getY() / 2, 0, num10);
		double num5 = addThenSubtract(getContext().getSize().getY() / 2, num10, 0);
		double num11 = toAngleUnits(getContext().getSize().getX(), getContext().getSize().getY());
		GeometryPath geometry = new GeometryPath(getContext());
		geometry.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
		geometry.moveTo(getContext().getSize().getX() / 2, getContext().getSize().getY());
		geometry.arcTo(getContext().getSize().getY() / 2, getContext().getSize().getX() / 2, 5400000.0, 5400000.0);
		geometry.arcTo(getContext().getSize().getY() / 2, getContext().getSize().getX() / 2, 10800000.0, 5400000.0);
		geometry.arcTo(getContext().getSize().getY() / 2, getContext().getSize().getX() / 2, 16200000.0, 5400000.0);
		geometry.arcTo(getContext().getSize().getY() / 2, getContext().getSize().getX() / 2, 0.0, num11);
		geometry.lineTo(getContext().getSize().getX(), num5);
		geometry.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
		geometry.close();
		geometry.setBounds(new BoundsRect(num6, num8, num7, num5));
		return geometry;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
	}
}
