/*
 * Builds a two-figure line path from the single "adj" adjust value and the context size.
 * getPathList clamps adj, derives middleXAdj from the height, and draws one line from the top-left
 * corner and one from the bottom-left corner, each ending on the right edge. copyPreset and
 * deepClone return a new instance carrying only adj, and initAdjustValues supplies its starting
 * value.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ArcLineShape extends PresetPathBase
{
	@Override
	public int getHandleCount()
	{
		return 33;
	}


	@Override
	public PresetGeometry2 copyPreset()
	{
		ArcLineShape result = new ArcLineShape();

		// Only the adj entry is carried over; any other adjust values on the source are not
		// copied.
		result.getAdjustValues().put("adj", getAdjustValues().get("adj"));

		return result;
	}


	@Override
	public ArcPath getPathList()
	{ 
		double adj = clamp(0, getAdjustValues().get("adj"), 49999);

		double middleXAdj = mulDiv(adj, getContext().getSize().getHeight(), 100000);

		// startY and endY mirror each other: the top line ends middleXAdj away from the top, and
		// the bottom line ends middleXAdj away from the bottom.
		double startY = addThenSubtract(0, middleXAdj, 0);
		double endY = addThenSubtract(getContext().getSize().getHeight(), 0, middleXAdj);

		ArcPath result = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		result.startFigure();
		result.moveTo(0, 0);
		result.lineTo(getContext().getSize().getWidth(), startY);

		result.startFigure();
		result.moveTo(0, getContext().getSize().getHeight());
		result.lineTo(getContext().getSize().getWidth(), endY);

		return result;
	}


	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
		writer.setAdjust("adj", 33333);
	}


	@Override
	public Object deepClone()
	{
		return copyPreset();
	}
}
