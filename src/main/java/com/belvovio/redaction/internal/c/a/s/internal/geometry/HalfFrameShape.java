/*
 * Builds one closed outline from four adjust values and the context size. buildPaths clamps the
 * values in a fixed order, and each bound depends on the frame size or on a value clamped earlier.
 * The results become offsets from the horizontal centre and the bottom edge. The outline runs
 * across the top, down to y1, in to a centre column, down to y3, out to a point at the bottom
 * centre, and back up the mirrored side. The text bounds are the band from the top down to y1.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.ms.System.MathUtils;

public class HalfFrameShape extends PresetGeometry 
{

	public HalfFrameShape(ShapeFrame2 context)
	{
		super(context);
	}


	@Override
	public GeometryPath buildPaths() 
	{
		// The shorter frame side is used throughout. adj2 is clamped before adj1 because
		// maxAdj1Val is twice the already clamped a2.
		double maxAdj2Val = mulDiv(50000, getContext().getSize().getWidth(), MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
		double a2 = clamp(0, getAdjustValues().get("adj2"), maxAdj2Val);
		double maxAdj1Val = mulDiv(a2, 2, 1);
		double a1 = clamp(0, getAdjustValues().get("adj1"), maxAdj1Val);
		double maxAdj3Val = mulDiv(100000, getContext().getSize().getHeight(), MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
		// maxAdj4Val is built from the clamped a3, so a3 must be known before adj4 is limited.
		double a3 = clamp(0, getAdjustValues().get("adj3"), maxAdj3Val);
		double maxAdj4Val = addThenSubtract(100000, 0, mulDiv(a3, MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), getContext().getSize().getHeight()));
		double a4 = clamp(0, getAdjustValues().get("adj4"), maxAdj4Val);

		// The two half-widths use different divisors, 100000 for dx2 and 200000 for dx1, even
		// though both default to 25000.
		double dx2 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a2, 100000);
		double dx1 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a1, 200000);

		double x2L = addThenSubtract(getContext().getSize().getWidth() / 2, 0, dx2);
		double x1L = addThenSubtract(getContext().getSize().getWidth() / 2, 0, dx1);
		double x1R = addThenSubtract(getContext().getSize().getWidth() / 2, dx1, 0);
		double x2R = addThenSubtract(getContext().getSize().getWidth() / 2, dx2, 0);

		double dy3 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a3, 100000);
		double y3 = addThenSubtract(getContext().getSize().getHeight(), 0, dy3);
		double y1 = mulDiv(getContext().getSize().getHeight(), a4, 100000);
		mulDiv(y1, 1, 2);


		GeometryPath path = new GeometryPath(getContext());

		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

		path.moveTo(0, 0);
		path.lineTo(getContext().getSize().getWidth(), 0);
		path.lineTo(getContext().getSize().getWidth(), y1);
		// The right-side points x1R and x2R come before the point and are matched by x2L and x1L
		// after it, which keeps the outline symmetric about the centre.
		path.lineTo(x1R, y1);
		path.lineTo(x1R, y3);
		path.lineTo(x2R, y3);
		path.lineTo(getContext().getSize().getWidth() / 2, getContext().getSize().getHeight());
		path.lineTo(x2L, y3);
		path.lineTo(x1L, y3);
		path.lineTo(x1L, y1);
		path.lineTo(0, y1);
		path.close();

		path.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), y1));

		return path;
	}


	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
		int face = 25000;
		writer.setAdjust("adj1", face);
		writer.setAdjust("adj2", face);
		writer.setAdjust("adj3", face);
		writer.setAdjust("adj4", 64977);
	}
}
