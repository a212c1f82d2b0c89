/*
 * Builds a preset path of two open V-shaped polylines, each running from the left edge to the
 * horizontal centre and on to the right edge, with "adj" setting their vertical placement. copy
 * and cloneObject return a new instance with the same "adj".
 */
package com.belvovio.redaction.internal.core.api.shapes.internal.geometry;

public class SplitArrowPath extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 6;
    }

    @Override
    public PresetDefinition copy() {
        SplitArrowPath sap = new SplitArrowPath();
        sap.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return sap;
    }

    @Override
    public ArcPath getPathList() {
        // "adj" is held to 50000..100000 of the height. With the default 75000 and a height of
        // 400, dy1 is 300 and y1 is 100. The upper V then dips to 100, and the lower V runs from
        // 300 down to the bottom centre.
        double adjVal = clamp(50000.0, getAdjustValues().getValue("adj"), 100000.0);
        double dy1 = mulDiv(adjVal, getContext().getSize().getHeight(), 100000.0);
        double y1 = addThenSubtract(getContext().getSize().getHeight(), 0.0, dy1);
        ArcPath pathList = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        pathList.resetAdjustValues();
        pathList.moveTo(0.0, 0.0);
        pathList.lineTo(getContext().getSize().getWidth() / 2.0, y1);
        pathList.lineTo(getContext().getSize().getWidth(), 0.0);

        pathList.resetAdjustValues();
        pathList.moveTo(0.0, dy1);
        pathList.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
        pathList.lineTo(getContext().getSize().getWidth(), dy1);
        return pathList;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
        writer.setAdjust("adj", 75000.0);
    }

    @Override
    public Object cloneObject() {
        return copy();
    }
}
