/*
 * Draws an open stepped polyline: along the top to the adj1 share of the width, down to the adj2
 * share of the height, across to the adj3 share of the width, then down to the bottom and along to
 * the lower-right corner. There is no close call, and the bounds cover the whole frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ChevronGeometry extends PresetGeometry {
	public ChevronGeometry(ShapeFrame2 context) {
		super(context);
	}

	@Override
	public GeometryPath buildPaths() {
		// With every adjust value at its default 50000 and a 200 by 100 frame, num9 and num10 are
		// both 100 and num6 is 50, so the middle horizontal run has zero length.
		double num9 = mulDiv(getContext().getSize().getX(), getAdjustValues().getAdjust("adj1"), 100000);
		double num10 = mulDiv(getContext().getSize().getX(), getAdjustValues().getAdjust("adj3"), 100000);
		addThenDivide(num9, num10, 2);

		double num6 = mulDiv(getContext().getSize().getY(), getAdjustValues().getAdjust("adj2"), 100000);
		addThenDivide(0, num6, 2);
		addThenDivide(getContext().getSize().getY(), num6, 2);

		GeometryPath geometry = new GeometryPath(getContext());
		geometry.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
		geometry.moveTo(0.0, 0.0);
		geometry.lineTo(num9, 0.0);
		geometry.lineTo(num9, num6);
		geometry.lineTo(num10, num6);
		geometry.lineTo(num10, getContext().getSize().getY());
		geometry.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
		geometry.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getX(), getContext().getSize().getY()));
		return geometry;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj1", 50000);
		writer.setAdjust("adj2", 50000);
		writer.setAdjust("adj3", 50000);
	}
}
