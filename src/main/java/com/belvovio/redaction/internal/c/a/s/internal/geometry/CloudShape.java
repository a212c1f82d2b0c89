/*
 * Builds a preset path from three adjust values and the context size. adj1 is clamped first. adj3
 * is then limited by a bound that uses the clamped adj1 and the width-to-height ratio, and adj2 by
 * a bound built from both earlier results. These values give two full-sweep arcs above and below a
 * central rectangle, all in one path whose text bounds are that rectangle.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.ms.System.MathUtils;

public class CloudShape extends PresetGeometry
{

	public CloudShape(ShapeFrame2 context)
	{
		super(context);
	}


	@Override
	public GeometryPath buildPaths() 
	{
		double a5 = clamp(1000, getAdjustValues().get("adj1"), 36745);
		// The clamp order matters: pi2a3Max needs a5, and emuC3 needs a1, so each bound depends on
		// a value clamped before it.
		double pi2a3Max = MathUtils.min(addThenDivide(73490, addThenSubtract(0, 0, a5), 4), mulDiv(36745, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
		double a1 = clamp(1000, getAdjustValues().get("adj3"), pi2a3Max);
		double emuC3 = addThenSubtract(73490, mulDiv(-4, a1, 1), a5);
		double a2 = clamp(0, getAdjustValues().get("adj2"), emuC3);

		double x2 = mulDiv(getContext().getSize().getHeight(), a5, 200000);
		double y2 = mulDiv(getContext().getSize().getHeight(), a2, 100000);
		double y3 = mulDiv(getContext().getSize().getHeight(), a1, 100000);
		double u1 = mulDiv(getContext().getSize().getWidth(), 73490, 200000);
		double t3 = addThenSubtract(getContext().getSize().getHeight() / 2, 0, x2);
		double t2 = addThenSubtract(getContext().getSize().getHeight() / 2, x2, 0);
		// b2, the starting y of the upper arc, is built from t3, y2 and y3. b3 mirrors it from the
		// bottom edge for the lower arc.
		double b2 = addThenSubtract(addThenSubtract(t3, 0, addThenSubtract(y2, y3, 0)), 0, y3);
		double b3 = addThenSubtract(getContext().getSize().getHeight(), 0, b2);
		double l3 = addThenSubtract(getContext().getSize().getWidth() / 2, 0, u1);
		double r3 = addThenSubtract(getContext().getSize().getWidth() / 2, u1, 0);
		addThenSubtract(getContext().getSize().getWidth() / 2, 0, y3);

		GeometryPath path = new GeometryPath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

		path.moveTo(getContext().getSize().getWidth() / 2, b2);
		// Both arcs pass y3 as both radius arguments and use the same sweep; only their start
		// angle and start point differ.
		path.arcTo(y3, y3, 90 * 60000 * 3, 360 * 60000);
		path.close();

		path.moveTo(getContext().getSize().getWidth() / 2, b3);
		path.arcTo(y3, y3, 90 * 60000, 360 * 60000);
		path.close();

		path.moveTo(l3, t3);
		path.lineTo(r3, t3);
		path.lineTo(r3, t2);
		path.lineTo(l3, t2);
		path.close();

		path.setBounds(new BoundsRect(l3, t3, r3, t2));

		return path;
	}


	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
		writer.setAdjust("adj1", 23520);
		writer.setAdjust("adj2", 5880);
		writer.setAdjust("adj3", 11760);
	}
}
