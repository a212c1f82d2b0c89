/*
 * Draws a fixed twelve-vertex closed outline with no adjust values. Every vertex lies on a frame
 * edge or on one of four fixed fractions of 21600 along each axis, and the bounds are the inner
 * rectangle from (num3, num) to (num6, num8).
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class StarGeometry extends PresetGeometry {
	public StarGeometry(ShapeFrame2 context) {
		super(context);
	}

	@Override
	public GeometryPath buildPaths() {
		// With width 21600 the fractions give num3 = 2894, num4 = 7906, num7 = 13694 and num6 =
		// 18706. Since 2894 + 18706 and 7906 + 13694 both equal 21600, the vertices are
		// mirror-symmetric about the centre on each axis.
		double num3 = mulDiv(getContext().getSize().getX(), 2894, 21600);
		double num4 = mulDiv(getContext().getSize().getX(), 7906, 21600);
		double num7 = mulDiv(getContext().getSize().getX(), 13694, 21600);
		double num6 = mulDiv(getContext().getSize().getX(), 18706, 21600);
		double num = mulDiv(getContext().getSize().getY(), 2894, 21600);
		double num2 = mulDiv(getContext().getSize().getY(), 7906, 21600);
		double num5 = mulDiv(getContext().getSize().getY(), 13694, 21600);
		double num8 = mulDiv(getContext().getSize().getY(), 18706, 21600);
		GeometryPath geometry = new GeometryPath(getContext());
		geometry.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
		geometry.moveTo(0.0, num2);
		geometry.lineTo(num3, num);
		geometry.lineTo(num4, 0.0);
		geometry.lineTo(num7, 0.0);
		geometry.lineTo(num6, num);
		geometry.lineTo(getContext().getSize().getX(), num2);
		geometry.lineTo(getContext().getSize().getX(), num5);
		geometry.lineTo(num6, num8);
		geometry.lineTo(num7, getContext().getSize().getY());
		geometry.lineTo(num4, getContext().getSize().getY());
		geometry.lineTo(num3, num8);
		geometry.lineTo(0.0, num5);
		geometry.close();
		geometry.setBounds(new BoundsRect(num3, num, num6, num8));
		return geometry;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
	}
}
