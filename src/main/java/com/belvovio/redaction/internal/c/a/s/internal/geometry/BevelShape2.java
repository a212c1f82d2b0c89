/*
 * Builds a fixed path in a 6-by-6 path space that reads no adjust values. It has a closed outline
 * of lines and arcs, then a single open arc, then a repeat of the outline, and the last two use 5
 * and true as their third and fifth beginPath arguments. Only the text bounds depend on the
 * context size, running from one sixth of the width to x2 across the full height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class BevelShape2 extends PresetGeometry
{

	public BevelShape2(ShapeFrame2 context)
	{
		super(context);
	}


	@Override
	public GeometryPath buildPaths() 
	{
		double x2 = mulDiv(getContext().getSize().getWidth(), 2, 3);

		GeometryPath path = new GeometryPath(getContext());
		
		path.beginPath(6, 6, 0, false, false);

		path.moveTo(1, 0);
		path.lineTo(5, 0);
		path.arcTo(3, 1, 90 * 60000 * 3, 180 * 60000);
		path.lineTo(1, 6);
		path.arcTo(3, 1, 90 * 60000, 180 * 60000);
		path.close();

		path.beginPath(6, 6, 5, false, true);
		path.moveTo(5, 6);
		path.arcTo(3, 1, 90 * 60000, 180 * 60000);

		path.beginPath(6, 6, 5, false, true);
		path.moveTo(1, 0);
		path.lineTo(5, 0);
		path.arcTo(3, 1, 90 * 60000 * 3, 180 * 60000);
		path.lineTo(1, 6);
		path.arcTo(3, 1, 90 * 60000, 180 * 60000);
		path.close();

		path.setBounds(new BoundsRect(getContext().getSize().getWidth() / 6, 0, x2, getContext().getSize().getHeight()));

		return path;
	}


	/**
	 * Nothing to set, because buildPaths never reads an adjust value.
	 */
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
	}
}
