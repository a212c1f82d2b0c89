/*
 * Builds a preset path of two separate straight lines across the full width, with the single
 * adjust value "adj" setting both lines. It sets where the second line starts on the left edge
 * and, from that, where the first line ends on the right edge. getPathList recomputes the points
 * from the context size on each call, and copy and cloneObject return a new instance carrying
 * "adj".
 */
package com.belvovio.redaction.internal.core.api.shapes.internal.geometry;

public class ArcLinePath extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 40;
    }

    @Override
    public PresetDefinition copy() {
        ArcLinePath alp = new ArcLinePath();
        // Only "adj" is carried over to the copy; anything else the copy holds comes from its own
        // construction.
        alp.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return alp;
    }

    @Override
    public ArcPath getPathList() {
        // "adj" is held between 28570 and 100000 parts per 100000 of the height. With the default
        // 44444 and a height of 1000, startY is 444.44 and y2 is (1000 - 444.44) / 4 = 138.89, so
        // the lower the second line starts, the higher the first line ends.
        double adjVal = clamp(28570.0, getAdjustValues().getValue("adj"), 100000.0);
        double startY = mulDiv(adjVal, getContext().getSize().getHeight(), 100000.0);
        double y1 = addThenSubtract(0.0, startY, 0.0);
        double y2 = addThenSubtract(0.0, mulDiv(addThenSubtract(getContext().getSize().getHeight(), 0.0, startY), 1.0, 4.0), 0.0);
        ArcPath pathList = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        pathList.resetAdjustValues();
        pathList.moveTo(0.0, 0.0);
        pathList.lineTo(getContext().getSize().getWidth(), y2);

        pathList.resetAdjustValues();
        pathList.moveTo(0.0, y1);
        pathList.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        return pathList;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
        writer.setAdjust("adj", 44444.0);
    }

    @Override
    public Object cloneObject() {
        return copy();
    }
}
