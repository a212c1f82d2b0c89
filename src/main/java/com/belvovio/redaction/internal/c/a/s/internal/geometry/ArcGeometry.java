/*
 * Builds a closed band from two adjust values: adj1 sets a vertical inset, with num9 below the top
 * edge and num4 = Y - num9 above the bottom, and adj2 sets a signed horizontal shift. The path
 * runs along a cubic Bézier from the left end of the top line to its right end, goes straight down
 * to the bottom line, and comes back along a second cubic Bézier before closing. On each curve one
 * control point sits num10 above its line and the other num10 below it.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class ArcGeometry extends PresetGeometry {
	public ArcGeometry(ShapeFrame2 context) {
		super(context);
	}

	@Override
	public GeometryPath buildPaths() {
		// Both adjust values are clamped with pin before use: adj1 to 0..20000 and adj2 to
		// -10000..10000.
		double num7 = pin(0, getAdjustValues().getAdjust("adj1"), 20000);
		double num6 = pin(-10000, getAdjustValues().getAdjust("adj2"), 10000);
		double num9 = mulDiv(getContext().getSize().getY(), num7, 100000);
		// The control lift is num10 = num9 * 10 / 3. For example, with height 1000 and adj1 12500,
		// num9 = 125 and num10 ≈ 416.7, so the top curve's control y values are ≈ -291.7 and
		// 541.7.
		double num10 = mulDiv(num9, 10, 3);
		double num12 = addThenSubtract(num9, 0, num10);
		double num13 = addThenSubtract(num9, num10, 0);
		double num4 = addThenSubtract(getContext().getSize().getY(), 0, num9);
		double num5 = addThenSubtract(num4, 0, num10);
		double num3 = addThenSubtract(num4, num10, 0);
		double num11 = mulDiv(getContext().getSize().getX(), num6, 100000);
		// num8 is twice num11, because it uses the same share over 50000 instead of 100000. Its
		// sign decides which curve is shifted: with width 1000 and adj2 5000, num8 = 100, so num16
		// = 0 and num17 = 100, and the top curve spans 0..900 while the bottom one spans
		// 1000..100.
		double num8 = mulDiv(getContext().getSize().getX(), num6, 50000);
		double num14 = MathHelper.abs(num11);
		double num16 = selectIfPositive(num8, 0, num8);
		double num18 = addThenSubtract(0, 0, num16);
		double num17 = selectIfPositive(num8, num8, 0);
		double num15 = addThenSubtract(getContext().getSize().getX(), 0, num17);
		// Control x values split the span into thirds: num = num18 + (num16 + num15) / 3 and num22
		// = (num + num15) / 2. In the example these give 300 and 600, and the bottom curve mirrors
		// this with num20 = 700 and num28 = 400.
		double num2 = addThenDivide(num16, num15, 3);
		double num = addThenSubtract(num18, num2, 0);
		double num22 = addThenDivide(num, num15, 2);
		double num27 = addThenSubtract(0, num17, 0);
		double num19 = addThenSubtract(getContext().getSize().getX(), num16, 0);
		double num28 = addThenSubtract(num27, num2, 0);
		double num20 = addThenDivide(num28, num19, 2);
		addThenSubtract(getContext().getSize().getX(), 0, num14);
		addThenSubtract(getContext().getSize().getX() / 2, num11, 0);
		addThenSubtract(getContext().getSize().getX() / 2, 0, num11);
		// In the example num23 = 100 and num24 = 900.
		double num23 = MathHelper.max(num18, num27);
		double num24 = MathHelper.min(num15, num19);
		double num25 = mulDiv(getContext().getSize().getY(), num7, 50000);
		double num26 = addThenSubtract(getContext().getSize().getY(), 0, num25);
		GeometryPath geometry = new GeometryPath(getContext());
		geometry.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
		geometry.moveTo(num18, num9);
		geometry.cubicBezTo(new PointD(num, num12), new PointD(num22, num13), new PointD(num15, num9));
		geometry.lineTo(num19, num4);
		geometry.cubicBezTo(new PointD(num20, num3), new PointD(num28, num5), new PointD(num27, num4));
		geometry.close();
		// Vertically the bounds stop twice the offset in from each edge (num25 = 2 * num9).
		// Horizontally they take the inner ends of the two curves.
		geometry.setBounds(new BoundsRect(num23, num25, num24, num26));
		return geometry;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj1", 12500);
		writer.setAdjust("adj2", 0);
	}
}
