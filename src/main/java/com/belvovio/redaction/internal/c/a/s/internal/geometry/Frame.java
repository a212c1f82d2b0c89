/*
 * Produces two horizontal segments, one along the top edge and one along the bottom. One
 * adjustment decides their lengths and which end each starts from. copy and clonePreset return a
 * new Frame carrying only that adjustment value.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class Frame extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 1;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj", 50000.0d);
    }

    @Override
    public PresetGeometry2 copy() {
        Frame result = new Frame();
        result.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return result;
    }

    @Override
    public ArcPath getPathList() {
        // Holding the adjustment to 30000..70000 keeps thickness between 30% and 70% of the width.
        double thickness = mulDiv(clamp(30000.0d, getAdjustValues().getValue("adj"), 70000.0d), getContext().getSize().getWidth(), 100000.0d);
        double overHalf = addSubtract(thickness, 0.0d, getContext().getSize().getWidth() / 2.0d);
        double inset = addSubtract(thickness, 0.0d, 0.0d);
        double remainder = addSubtract(getContext().getSize().getWidth(), 0.0d, thickness);
        double doubleInset = mulDiv(inset, 2.0d, 1.0d);
        // For width 100, adj 30000 gives thickness 30, overHalf -20 and edge 60, so the top runs
        // 40..100 and the bottom 0..60. Adj 70000 gives thickness 70, overHalf 20 and edge 2*30 =
        // 60, so the top runs 0..60 and the bottom 40..100.
        double edge = choose(overHalf, mulDiv(remainder, 2.0d, 1.0d), doubleInset);
        double leftEdge = addSubtract(0.0d, edge, 0.0d);
        double rightEdge = addSubtract(getContext().getSize().getWidth(), 0.0d, edge);
        double topStart = choose(overHalf, 0.0d, rightEdge);
        double topEnd = choose(overHalf, leftEdge, getContext().getSize().getWidth());
        double bottomStart = choose(overHalf, rightEdge, 0.0d);
        double bottomEnd = choose(overHalf, getContext().getSize().getWidth(), leftEdge);
        ArcPath shapePath = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shapePath.startFigure();
        shapePath.moveToPoint(topStart, 0.0d);
        shapePath.lineToPoint(topEnd, 0.0d);
        shapePath.startFigure();
        shapePath.moveToPoint(bottomStart, getContext().getSize().getHeight());
        shapePath.lineToPoint(bottomEnd, getContext().getSize().getHeight());
        return shapePath;
    }

    @Override
    public Object clonePreset() {
        return copy();
    }
}
