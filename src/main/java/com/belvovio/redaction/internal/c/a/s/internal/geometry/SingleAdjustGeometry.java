/*
 * Preset path with one adjust value whose getPathList builds an ArcPath of two figures from the
 * context size; copy moves only "adj" to a fresh instance, and getHandleCount reports 19.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class SingleAdjustGeometry extends PresetPathBase
{
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter collection)
    {
        collection.setAdjust("adj", 85714);
    }

    @Override
    public int getHandleCount()
    {
        return 19;
    }

    @Override
    public PresetGeometry2 copy()
    {
    	SingleAdjustGeometry copy = new SingleAdjustGeometry();
    	
        // "adj" is the only value that copy transfers to the new instance.
        copy.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        
        return copy;
    }

    @Override
    public ArcPath getPathList()
    {
        // Values outside 66667 to 100000 are clamped first, so x2, x8 and y5 always derive from an
        // in-range value.
        double adjValue = clamp(66667, getAdjustValues().getValue("adj"), 100000);
        double x2 = mulDiv(adjValue, getContext().getSize().getHeight(), 100000);
        double x8 = addThenSubtract(getContext().getSize().getHeight(), 0, x2);
        // evaluated but not used by the path below
        addThenSubtract(0, x2, 0);
        double y5 = addThenSubtract(0, x8, 0);
        ArcPath path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.beginFigure();
        path.moveTo(0, y5);
        // Both figures use the same radii and angle arguments; they differ only in their start
        // points, y5 here and the bottom edge below.
        path.arcTo(x8, getContext().getSize().getWidth() / 2, 10800000, 10800000);
        path.beginFigure();
        path.moveTo(0, getContext().getSize().getHeight());
        path.arcTo(x8, getContext().getSize().getWidth() / 2, 10800000, 10800000);
        return path;
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
