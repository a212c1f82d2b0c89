/*
 * Builds one closed outline in which a vertical shaft with an arrowhead at each end crosses a
 * horizontal bar that spans the full width. buildPaths derives every point from the frame size and
 * four adjust values. It clamps each value so the parts fit the frame and one another, then sets
 * the bounds to the bar.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.core.shapes.ms.System.MsMath;

public class BentGeometry extends PresetGeometry
{

	public BentGeometry(ShapeFrame2 context)
	{
		super(context);
	}

	@Override
	public GeometryPath buildPaths()
	{
		double h = mulDiv(50000.0, getContext().getSize().getWidth(), MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
		// Capping adj2 at 50000*width/shorter side keeps the head half-width u at most width/2, so
		// e and k stay inside the frame.
		double b = clamp(0.0, getAdjustValues().getAdjust("adj2"), h);
		double r = mulDiv(b, 2.0, 1.0);
		// adj1 may be at most twice adj2, so the shaft half-width gc never exceeds u.
		double g = clamp(0.0, getAdjustValues().getAdjust("adj1"), r);
		double i = mulDiv(50000.0, getContext().getSize().getHeight(), MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
		double yb = clamp(0.0, getAdjustValues().getAdjust("adj3"), i);
		// This cap keeps the bar half-thickness fc at most height/2 - fb. The bar therefore sits
		// between the heads: fb is at most cb, and c is at most f.
		double z = addThenSubtract(100000.0, 0.0, mulDiv(yb, MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), getContext().getSize().getHeight() / 2.0));
		double w = clamp(0.0, getAdjustValues().getAdjust("adj4"), z);
		double u = mulDiv(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), b, 100000.0);
		double gc = mulDiv(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), g, 200000.0);
		double e = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, u);
		double s = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, gc);
		double m = addThenSubtract(getContext().getSize().getWidth() / 2.0, gc, 0.0);
		double k = addThenSubtract(getContext().getSize().getWidth() / 2.0, u, 0.0);
		double fb = mulDiv(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), yb, 100000.0);
		double f = addThenSubtract(getContext().getSize().getHeight(), 0.0, fb);
		double fc = mulDiv(getContext().getSize().getHeight(), w, 200000.0);
		double cb = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, fc);
		double c = addThenSubtract(getContext().getSize().getHeight() / 2.0, fc, 0.0);
		GeometryPath a = new GeometryPath(getContext());
		// For a 200 by 100 frame and the defaults, e, s, m and k are 75, 87.5, 112.5 and 125, fb
		// is 25, and the bar spans about 25.94 to 74.06.
		a.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		a.moveTo(0.0, cb);
		a.lineTo(s, cb);
		a.lineTo(s, fb);
		a.lineTo(e, fb);
		a.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
		a.lineTo(k, fb);
		a.lineTo(m, fb);
		a.lineTo(m, cb);
		a.lineTo(getContext().getSize().getWidth(), cb);
		a.lineTo(getContext().getSize().getWidth(), c);
		a.lineTo(m, c);
		a.lineTo(m, f);
		a.lineTo(k, f);
		a.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
		a.lineTo(e, f);
		a.lineTo(s, f);
		a.lineTo(s, c);
		a.lineTo(0.0, c);
		a.close();
		a.setBounds(new BoundsRect(0.0, cb, getContext().getSize().getWidth(), c));
		return a;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
		writer.setAdjust("adj1", 25000.0);
		writer.setAdjust("adj2", 25000.0);
		writer.setAdjust("adj3", 25000.0);
		writer.setAdjust("adj4", 48123.0);
	}

}
