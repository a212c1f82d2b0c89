/*
 * Builds a preset path from eight adjust values and the context size. Odd-numbered values are
 * scaled against the height and even-numbered values against the width, which gives four points.
 * The path holds a closed rectangle over the whole frame, a vertical line at x1 and an open
 * polyline through the four points, and the text bounds are the full frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class DoubleFrameShape extends PresetGeometry
{

	public DoubleFrameShape(ShapeFrame2 context)
	{
		super(context);
	}


	@Override
	public GeometryPath buildPaths() 
	{
		// These values go straight to mulDiv with no clamp, and the defaults below include
		// negative entries and one of 112963.
		double y1 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().get("adj1"), 100000);
		double x1 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().get("adj2"), 100000);
		double y2 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().get("adj3"), 100000);
		double x2 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().get("adj4"), 100000);
		double y3 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().get("adj5"), 100000);
		double x3 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().get("adj6"), 100000);
		double y4 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().get("adj7"), 100000);
		double x4 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().get("adj8"), 100000);

		GeometryPath path = new GeometryPath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
		path.moveTo(0, 0);
		path.lineTo(getContext().getSize().getWidth(), 0);
		path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
		path.lineTo(0, getContext().getSize().getHeight());
		path.close();

		// The second and third subpaths pass 5 and true where the frame outline passed 0 and
		// false, and neither of them is closed.
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(x1, 0);
		path.lineTo(x1, getContext().getSize().getHeight());

		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x4, y4);

		path.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));

		return path;
	}


	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
		// adj1 and adj3 have equal defaults, so the first two points share a y; adj2 and adj8, and
		// also adj4 and adj6, pair up the same way for x.
		writer.setAdjust("adj1", 18750);
		writer.setAdjust("adj2", -8333);
		writer.setAdjust("adj3", 18750);
		writer.setAdjust("adj4", -16667);
		writer.setAdjust("adj5", 100000);
		writer.setAdjust("adj6", -16667);
		writer.setAdjust("adj7", 112963);
		writer.setAdjust("adj8", -8333);
	}
}
