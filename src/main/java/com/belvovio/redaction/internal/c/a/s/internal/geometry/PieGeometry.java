package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class PieGeometry extends PresetGeometry {
	public PieGeometry(ShapeFrame2 context) {
		super(context);
	}

	@Override
	public GeometryPath buildPaths() {
		// Both angles are pinned to 0..21599999. The path starts at the ellipse point for adj1,
		// arcs around the ellipse with radii Y/2 and X/2 through sweep num11, draws a line to the
		// centre (X/2, Y/2), and closes.
		double num7 = pin(0, getAdjustValues().getAdjust("adj1"), 21599999);
		double num6 = pin(0, getAdjustValues().getAdjust("adj2"), 21599999);
		double num12 = addThenSubtract(num6, 0, num7);
		// A negative end-minus-start difference is wrapped by adding 21600000. For example, adj1
		// 16200000 and adj2 5400000 give num12 = -10800000 and a sweep of 10800000. The defaults 0
		// and 16200000 need no wrap.
		double num11 = selectIfPositive(num12, num12, addThenSubtract(num12, 21600000, 0));
		double num9 = scaledCos(getContext().getSize().getX() / 2, num7);
		double num10 = scaledSin(getContext().getSize().getY() / 2, num7);
		// scaledSinAngle and scaledCosAngle turn the start angle into an offset from the centre on
		// the ellipse with semi-axes X/2 and Y/2, and adding that offset to the centre gives the
		// start point (num4, num5).
		double num8 = scaledSinAngle(getContext().getSize().getX() / 2, num10, num9);
		double num = scaledCosAngle(getContext().getSize().getY() / 2, num10, num9);
		double num4= addThenSubtract(getContext().getSize().getX() / 2, num8, 0);
		double num5= addThenSubtract(getContext().getSize().getY() / 2, num, 0);
		double num15 = scaledCos(getContext().getSize().getX() / 2, num6);
		double num16 = scaledSin(getContext().getSize().getY() / 2, num6);
		double num13 = scaledSinAngle(getContext().getSize().getX() / 2, num16, num15);
		double num14 = scaledCosAngle(getContext().getSize().getY() / 2, num16, num15);
		addThenSubtract(getContext().getSize().getX() / 2, num13, 0);
		addThenSubtract(getContext().getSize().getY() / 2, num14, 0);
		// The bounds are a fixed inner rectangle built from the 2700000 sin/cos offsets of the
		// half-sides, so they do not depend on either adjust value.
		double num17 = scaledSin(getContext().getSize().getX() / 2, 2700000.0);
		double num18 = scaledCos(getContext().getSize().getY() / 2, 2700000.0);
		double num20= addThenSubtract(getContext().getSize().getX() / 2, 0, num17);
		double num21= addThenSubtract(getContext().getSize().getX() / 2, num17, 0);
		double num22= addThenSubtract(getContext().getSize().getY() / 2, 0, num18);
		double num19= addThenSubtract(getContext().getSize().getY() / 2, num18, 0);
		GeometryPath geometry = new GeometryPath(getContext());
		geometry.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
		geometry.moveTo(num4, num5);
		geometry.arcTo(getContext().getSize().getY() / 2, getContext().getSize().getX() / 2, num7, num11);
		geometry.lineTo(getContext().getSize().getX() / 2, getContext().getSize().getY() / 2);
		geometry.close();
		geometry.setBounds(new BoundsRect(num20, num22, num21, num19));
		return geometry;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj1", 0);
		writer.setAdjust("adj2", 16200000.0);
	}
}
