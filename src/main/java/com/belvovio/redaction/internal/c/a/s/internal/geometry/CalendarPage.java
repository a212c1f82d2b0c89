/*
 * Draws a fixed inner figure inside a rectangle that covers the whole frame, with no adjust
 * values: every guide comes from the frame width and height. buildPaths adds four sections to one
 * GeometryPath, each opened by beginPath with different mode arguments. The first and last
 * sections carry the frame rectangle, and the first three repeat the same inner outline and small
 * circle command for command. The bounds are set to the full frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class CalendarPage extends PresetGeometry
{
	public CalendarPage(ShapeFrame2 context)
	{
		super(context);
	}
	
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
	}
	
	// Formulas.
	@Override
	public GeometryPath buildPaths()
	{
		// The sizes come from the shorter side through MathHelper.min, so the inner figure scales
		// with whichever dimension is smaller; a3b and a3l offset it from half the height and half
		// the width, keeping it centred on both axes.
		double a3 = mulDiv(com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3.0, 8.0);
		double a3b = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, a3);
		double a3l = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, a3);
		// d is the common base for every later offset from a4 to d2, each a fixed fraction of it,
		// so changing d rescales the whole inner figure at once.
		double d = mulDiv(com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3.0, 4.0);
		double a4 = mulDiv(d, 1.0, 7.0);
		double la4 = mulDiv(d, 3.0, 14.0);
		double l3 = mulDiv(d, 2.0, 7.0);
		double t4 = mulDiv(d, 3.0, 7.0);
		double lb = mulDiv(d, 4.0, 7.0);
		double t5 = mulDiv(d, 17.0, 28.0);
		double t6 = mulDiv(d, 21.0, 28.0);
		double th = mulDiv(d, 11.0, 14.0);
		double t3 = addThenSubtract(a3b, l3, 0.0);
		double tb = addThenSubtract(a3b, t5, 0.0);
		double th1 = addThenSubtract(a3b, t6, 0.0);
		double tf = addThenSubtract(a3b, th, 0.0);
		double l4 = addThenSubtract(a3l, la4, 0.0);
		double r4 = addThenSubtract(a3l, t4, 0.0);
		double lb2 = addThenSubtract(a3l, lb, 0.0);
		double d1 = mulDiv(d, 1.0, 14.0);
		double d2 = mulDiv(d, 3.0, 28.0);

		GeometryPath path = new GeometryPath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
		path.moveTo(0, 0);
		path.lineTo(getContext().getSize().getWidth(), 0);
		path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
		path.lineTo(0, getContext().getSize().getHeight());
		path.close();
		// The inner outline mixes arcTo calls with straight lines, and each arcTo continues from
		// the current point, so the order of moveTo, arcTo and lineTo here fixes the shape and
		// must not be rearranged.
		path.moveTo(l4, t3);
		path.arcTo(l3, l3, 10800000, 10800000);
		path.arcTo(la4, a4, 0, 5400000);
		path.arcTo(d2, d1, 16200000, -5400000);
		path.lineTo(lb2, th1);
		path.lineTo(r4, th1);
		path.lineTo(r4, tb);
		path.arcTo(la4, a4, 10800000, 5400000);
		path.arcTo(d2, d1, 5400000, -5400000);
		path.arcTo(a4, a4, 0, -10800000);
		path.close();
		// A separate closed subpath starts at half the width and tf and uses d2 for both radii of
		// its arcTo.
		path.moveTo(getContext().getSize().getWidth() / 2.0, tf);
		path.arcTo(d2, d2, 16200000, 21600000);
		path.close();
		// This section and the next repeat the inner figure exactly, so any edit to the outline
		// above must be copied into both.
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
		path.moveTo(l4, t3);
		path.arcTo(l3, l3, 10800000, 10800000);
		path.arcTo(la4, a4, 0, 5400000);
		path.arcTo(d2, d1, 16200000, -5400000);
		path.lineTo(lb2, th1);
		path.lineTo(r4, th1);
		path.lineTo(r4, tb);
		path.arcTo(la4, a4, 10800000, 5400000);
		path.arcTo(d2, d1, 5400000, -5400000);
		path.arcTo(a4, a4, 0, -10800000);
		path.close();
		path.moveTo(getContext().getSize().getWidth() / 2.0, tf);
		path.arcTo(d2, d2, 16200000, 21600000);
		path.close();
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(l4, t3);
		path.arcTo(l3, l3, 10800000, 10800000);
		path.arcTo(la4, a4, 0, 5400000);
		path.arcTo(d2, d1, 16200000, -5400000);
		path.lineTo(lb2, th1);
		path.lineTo(r4, th1);
		path.lineTo(r4, tb);
		path.arcTo(la4, a4, 10800000, 5400000);
		path.arcTo(d2, d1, 5400000, -5400000);
		path.arcTo(a4, a4, 0, -10800000);
		path.close();
		path.moveTo(getContext().getSize().getWidth() / 2.0, tf);
		path.arcTo(d2, d2, 16200000, 21600000);
		path.close();
		// The last section redraws only the frame rectangle, with the same mode arguments as the
		// section before it.
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(0, 0);
		path.lineTo(getContext().getSize().getWidth(), 0);
		path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
		path.lineTo(0, getContext().getSize().getHeight());
		path.close();
		// The bounds run from the origin to the full width and height.
		path.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
		return path;
	}
}
