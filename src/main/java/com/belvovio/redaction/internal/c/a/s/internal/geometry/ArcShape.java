/*
 * Builds a two-figure arc path from the "adj" adjust value and the context size. getPathList
 * passes adj through clamp with 0 and 33333, derives middleXAdj and endY from the height, and
 * starts one arc at the top-left corner and a second at endY on the left edge. Copies carry only
 * adj, and initAdjustValues sets its starting value.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ArcShape extends PresetPathBase
{
	@Override
	public int getHandleCount()
	{
		return 20;
	}	


	@Override
	public PresetGeometry2 copyPreset()
	{
		ArcShape result = new ArcShape();

		result.getAdjustValues().put("adj", getAdjustValues().get("adj"));

		return result;
	}


	@Override
	public ArcPath getPathList()
	{ 
		double adj = clamp(0, getAdjustValues().get("adj"), 33333);

		double middleXAdj = mulDiv(adj, getContext().getSize().getHeight(), 100000);
		addThenSubtract(0, middleXAdj, 0);
		double endY = addThenSubtract(getContext().getSize().getHeight(), 0, middleXAdj);

		// startAngle is computed once and passed to both arcTo calls, so the two figures differ
		// only in where they begin.
		double startAngle = mulDiv(180 * 60000, -1, 1);

		ArcPath result = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

		result.startFigure();
		result.moveTo(0, 0);
		// Both arcs get middleXAdj and half the width as their first two arguments, so resizing
		// the frame changes both the same way.
		result.arcTo(middleXAdj, getContext().getSize().getWidth() / 2, 180 * 60000, startAngle);

		result.startFigure();
		result.moveTo(0, endY);
		result.arcTo(middleXAdj, getContext().getSize().getWidth() / 2, 180 * 60000, startAngle);

		return result;
	}
	

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
		writer.setAdjust("adj", 14286);
	}


	@Override
	public Object deepClone()
	{
		return copyPreset();
	}
}
