/*
 * Builds one closed 24-vertex polygon from a single adjust value and the frame size. Twelve
 * vertices come from the frame alone: the half-size offsets ox1 and oy1 and fixed quarter or
 * three-quarter fractions. The other twelve come from dh and dv, which follow adj, and the path
 * alternates between the two sets. The bounds rectangle is taken from adj-dependent guides, so it
 * moves with adj.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class DonutShape2 extends PresetGeometry
{
	public DonutShape2(ShapeFrame2 context)
	{
		super(context);
	}
	
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj", 37500);
	}
	
	@Override
	public GeometryPath buildPaths()
	{
		// Pinned adjust value.
		double adj = clamp(0.0, getAdjustValues().getValue("adj"), 50000);

		// ox1 and oy1 depend only on the frame size, so the outer vertices built from l, r, t and
		// b stay put when adj changes.
		double ox1 = scaledSin(getContext().getSize().getWidth() / 2.0, 1800000);
		double oy1 = scaledCos(getContext().getSize().getHeight() / 2.0, 10800000 / 3.0);
		double l = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, ox1);
		double ls = mulDiv(getContext().getSize().getWidth(), 3.0, 4.0);
		double r = addThenSubtract(getContext().getSize().getWidth() / 2.0, ox1, 0);
		double t = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, oy1);
		double ts = mulDiv(getContext().getSize().getHeight(), 3.0, 4.0);
		double b = addThenSubtract(getContext().getSize().getHeight() / 2.0, oy1, 0);
		// dh and dv are the only guides that read adj; every inner vertex coordinate derives from
		// them through the scaledSin and scaledCos calls below.
		double dh = mulDiv(getContext().getSize().getWidth() / 2.0, adj, 50000);
		double dv = mulDiv(getContext().getSize().getHeight() / 2.0, adj, 50000);
		double x1 = scaledSin(dh, 900000);
		double x2 = scaledSin(dh, 2700000);
		double x3 = scaledSin(dh, 4500000);
		double y3 = scaledCos(dv, 4500000);
		double y2 = scaledCos(dv, 2700000);
		double y1 = scaledCos(dv, 900000);
		// The h guides come in mirrored pairs, hc and hg from x1, hd and he from x2, hl and hr
		// from x3, with the offset in the second or the third argument of addThenSubtract; the v
		// guides pair up the same way with y1 to y3.
		double hc = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, x1);
		double hd = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, x2);
		double hl = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, x3);
		double hr = addThenSubtract(getContext().getSize().getWidth() / 2.0, x3, 0);
		double he = addThenSubtract(getContext().getSize().getWidth() / 2.0, x2, 0);
		double hg = addThenSubtract(getContext().getSize().getWidth() / 2.0, x1, 0);
		double vc = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, y3);
		double vd = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, y2);
		double vl = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, y1);
		double vu = addThenSubtract(getContext().getSize().getHeight() / 2.0, y1, 0);
		double ve = addThenSubtract(getContext().getSize().getHeight() / 2.0, y2, 0);
		double vf = addThenSubtract(getContext().getSize().getHeight() / 2.0, y3, 0);
		double vm = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, dv);

		GeometryPath path = new GeometryPath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		// The path starts at the middle of the left edge and passes through the top, right and
		// bottom midpoints in turn, each fixed vertex followed by an inner vertex.
		path.moveTo(0, getContext().getSize().getHeight() / 2.0);
		path.lineTo(hc, vl);
		path.lineTo(l, getContext().getSize().getHeight() / 4.0);
		path.lineTo(hd, vd);
		path.lineTo(getContext().getSize().getWidth() / 4.0, t);
		path.lineTo(hl, vc);
		path.lineTo(getContext().getSize().getWidth() / 2.0, 0);
		path.lineTo(hr, vc);
		path.lineTo(ls, t);
		path.lineTo(he, vd);
		path.lineTo(r, getContext().getSize().getHeight() / 4.0);
		path.lineTo(hg, vl);
		path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
		path.lineTo(hg, vu);
		path.lineTo(r, ts);
		path.lineTo(he, ve);
		path.lineTo(ls, b);
		path.lineTo(hr, vf);
		path.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
		path.lineTo(hl, vf);
		path.lineTo(getContext().getSize().getWidth() / 4.0, b);
		path.lineTo(hd, ve);
		path.lineTo(l, ts);
		path.lineTo(hc, vu);
		path.close();
		// The bounds use hd, vd, he and ve, so the rectangle changes with adj instead of covering
		// the whole frame.
		path.setBounds(new BoundsRect(hd, vd, he, ve));
		return path;
	}
}
