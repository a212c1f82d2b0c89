/*
 * Builds two separate straight lines across the frame from one adjust value, which is clamped
 * between 28570 and 100000 and scaled by the frame height. copy and clone both return a new
 * ChevronShape carrying the same adj.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ChevronShape extends PresetPathBase
{
	public ChevronShape()
	{
	}

	@Override
    public int getHandleCount()
    {
        return 39;
    }
	
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj", 44444);
	}
	
	@Override
    public PresetGeometry2 copy()
    {
        ChevronShape result = new ChevronShape();
        result.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return result;
    }
	
	@Override
    public ArcPath getPathList()
    {
        // Pinned adjust value.
        double adj = clamp(28570, getAdjustValues().getValue("adj"), 100000);

        // aw is the adj-scaled height; t2 sets the right end of the second line, and t3, taken
        // from the leftover height dx1, sets the left end of the first.
        double aw = mulDiv(adj, getContext().getSize().getHeight(), 100000);
        double t2 = addThenSubtract(0, aw, 0);
        double dx1 = addThenSubtract(getContext().getSize().getHeight(), 0, aw);
        double x3 = mulDiv(dx1, 1, 4);
        double t3 = addThenSubtract(0, x3, 0);

        ArcPath path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        // Each line gets its own startFigure and is left open, so the two are never joined.
        path.startFigure();
        path.moveTo(0, t3);
        path.lineTo(getContext().getSize().getWidth(), 0.0);

        path.startFigure();
        path.moveTo(0, getContext().getSize().getHeight());
        path.lineTo(getContext().getSize().getWidth(), t2);

        return path;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
