/*
 * Builds a closed outline from one adjust value. The first arc starts at the bottom-right corner
 * with radii Y/2 and X and sweeps 10800000 from start angle 5400000. The second arc takes its
 * radii num2 and num7 and its angles num11 and num22 from the adjust value. Lengths are first
 * worked out against the larger side of the frame and then rescaled to it.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class CrescentGeometry extends PresetGeometry {
	public CrescentGeometry(ShapeFrame2 context) {
		super(context);
	}

	@Override
	public GeometryPath buildPaths() {
		// The upper pin limit 87500 keeps num15 = max - num at 12.5% or more of the larger side,
		// so the divisions by num15 below never divide by zero.
		double num6 = pin(0, getAdjustValues().getAdjust("adj"), 87500);
		double num = mulDiv(MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()), num6, 100000);
		// Lengths are measured against the larger side and rescaled by X/max or (Y/2)/max, so the
		// crescent stretches in a non-square frame.
		double num12 = mulDiv(num, getContext().getSize().getX(), MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()));
		double num15 = addThenSubtract(MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()), 0, num);
		// For a 1000 by 1000 frame with adj 50000: num = 500, num15 = 500, num5 = 500, num10 = 2 *
		// 1000 * 1000 / 500 - 500 = 3500, num3 = num9 = 3000, num8 = 1250 and num2 = 625.
		double num5 = mulDiv(num, num, num15);
		double num10= addThenSubtract(mulDiv(mulDiv(MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()), MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()), num15), 2, 1), 0, num5);
		double num3= addThenSubtract(num10, 0, num);
		double num9 = mulDiv(num3, getContext().getSize().getX(), MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()));
		double num8= addThenSubtract(mulDiv(num10, 1, 2), 0, num);
		double num2 = mulDiv(num8, getContext().getSize().getY() / 2, MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()));
		addThenSubtract(getContext().getSize().getY() / 2, 0, num2);
		addThenSubtract(getContext().getSize().getY() / 2, num2, 0);
		// num21 is a fixed share of num. num19 = max - num21, and num18 = sqrt(max² - num19²)
		// rescaled to Y/2 gives the vertical bounds num17 and num16 around the middle of the
		// height, while num20 rescales num21 to the width for the left bound.
		double num21 = mulDiv(num, 9598, 32768);
		double num20 = mulDiv(num21, getContext().getSize().getX(), MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()));
		double num19 = addThenSubtract(MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()), 0, num21);
		double num18 = mulDiv(MathHelper.sqrt(addThenSubtract(mulDiv(MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()), MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()), 1), 0, mulDiv(num19, num19, 1))), getContext().getSize().getY() / 2, MathHelper.max(getContext().getSize().getY(), getContext().getSize().getX()));
		double num17 = addThenSubtract(getContext().getSize().getY() / 2, 0, num18);
		double num16 = addThenSubtract(getContext().getSize().getY() / 2, num18, 0);
		// num7 is half the span between num9 and num12, which is 1250 in the example, and it
		// serves as the second arc's other radius.
		double num4 = addThenSubtract(num9, 0, num12);
		double num7 = mulDiv(num4, 1, 2);
		// num23 = X - num12 - num7, which is -750 in the example, and it is paired with -Y/2 and
		// +Y/2 in toAngleUnits to get the inner arc's angles.
		double num23 = mulDiv(addThenSubtract(num12, num7, getContext().getSize().getX()), -1, 1);
		double num11 = toAngleUnits(num23, mulDiv(getContext().getSize().getY() / 2, -1, 1));
		double num27 = toAngleUnits(num23, getContext().getSize().getY() / 2);
		// The second arc's sweep num22 is num27 - 21600000 - num11, measured from its start angle
		// num11.
		double num26 = addThenSubtract(num27, 0, 21600000.0);
		double num22= addThenSubtract(num26, 0, num11);
		GeometryPath geometry = new GeometryPath(getContext());
		geometry.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
		geometry.moveTo(getContext().getSize().getX(), getContext().getSize().getY());
		geometry.arcTo(getContext().getSize().getY() / 2, getContext().getSize().getX(), 5400000.0, 10800000.0);
		geometry.arcTo(num2, num7, num11, num22);
		geometry.close();
		geometry.setBounds(new BoundsRect(num20, num17, num12, num16));
		return geometry;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj", 50000);
	}
}
