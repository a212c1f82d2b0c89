/*
 * Builds one closed outline from two adjust values: adj1 is scaled by the height and adj2 by the
 * shorter side of the frame. The defaults written in initAdjustValues use the keys that buildPaths
 * reads.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class CanShape extends PresetGeometry
{
	public CanShape(ShapeFrame2 frame)
	{
		super(frame);
	}
	
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj1", 25000);
        writer.setAdjust("adj2", 16667);
	}
	
	/**
	 * adj1 is pinned with a lower bound of 1.0 rather than 0 and an upper bound of 75000 before it
	 * feeds a1.
	 */
	@Override
	public GeometryPath buildPaths()
	{
		// Pinned adjust values.
		double adj1 = clamp(1.0, getAdjustValues().getValue("adj1"), 75000);
		// The upper bound for adj2 is not fixed: adjval is computed from the width and the shorter
		// side, so the range allowed for adj2 changes with the frame's proportions.
		double adjval = mulDiv(70000.0, getContext().getSize().getWidth(), com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
		double adj2 = clamp(0, getAdjustValues().getValue("adj2"), adjval);

		double a1 = mulDiv(getContext().getSize().getHeight(), adj1, 100000);
		double a2 = mulDiv(com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
		double wr = addThenSubtract(getContext().getSize().getWidth(), 0, a2);
		double rh = addThenSubtract(0, com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 8.0, 0);
		// d3 is built from constants only, so it is the same for every frame; it is the second
		// argument of both scaledTan calls, for o2 and o3.
		double d3 = mulDiv(5400000.0, 1.0, 14.0);
		double o2 = scaledTan(com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 8.0, d3);
		double l1 = addThenSubtract(wr, 0, o2);
		double o3 = scaledTan(a1, d3);
		double rv = addThenSubtract(rh, a1, 0);
		double l2 = addThenSubtract(wr, o3, 0);
		double o5 = addThenSubtract(l2, o2, 0);
		double o6 = addThenSubtract(rv, com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 8.0, 0);
		double lb = addThenSubtract(0, mulDiv(addThenSubtract(o6, 0, 0), 1, 2), mulDiv(getContext().getSize().getHeight(), 1.0, 20.0));
		// The q guides set the quadratic control points; q4 and q7 are plain fractions of the
		// width, so a frame 600 wide gives q4 = 100 and q7 = 150.
		double q2 = mulDiv(getContext().getSize().getHeight() / 6.0, 1, 1);
		double q3 = addThenSubtract(getContext().getSize().getHeight() / 6.0, q2, 0);
		double q4 = getContext().getSize().getWidth() / 6.0;
		double q5 = mulDiv((getContext().getSize().getHeight() / 6.0), 1, 2);
		double q6 = addThenSubtract(rv, q5, 0);
		double q7 = getContext().getSize().getWidth() / 4.0;

		GeometryPath path = new GeometryPath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		// The outline starts and ends at the bottom-left corner: a quadratic curve out to (wr,
		// rh), four straight edges, then a quadratic curve back, before close.
		path.moveTo(0, getContext().getSize().getHeight());
		path.quadBezTo(new PointD(q4, q3), new PointD(wr, rh));
		path.lineTo(l1, 0);
		path.lineTo(getContext().getSize().getWidth(), lb);
		path.lineTo(o5, o6);
		path.lineTo(l2, rv);
		path.quadBezTo(new PointD(q7, q6), new PointD(0, getContext().getSize().getHeight()));
		path.close();
		path.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
		return path;
	}
}
