package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Two guide lines: the top one inset from both sides by the adjust value,
 * the bottom one spanning the full width.
 *
 * Single adjust value {@code adj} controls the inset.
 */
public class InsetTopLineGeometry extends PresetPathBase {

    @Override
    public int getHandleCount() {
        return 35;
    }

    @Override
    public PresetGeometry2 copy() {
        // Only adj is carried over to the copy.
        InsetTopLineGeometry clone = new InsetTopLineGeometry();
        clone.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return clone;
    }

    @Override
    public ArcPath getPathList() {
        // adj is capped at 49999 so the inset stays below half the width and the top line keeps a
        // positive length. A width of 300 with the default 33333 gives an inset near 100 and a
        // line from 100 to 200.
        double inset = mulDiv(clamp(0.0, getAdjustValues().getValue("adj"), 49999.0),
                getContext().getSize().getWidth(), 100000.0);
        double ty = addThenSubtract(0.0, inset, 0.0);
        double by = addThenSubtract(getContext().getSize().getWidth(), 0.0, inset);

        ArcPath path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.startFigure();
        path.moveTo(ty, 0.0);
        path.lineTo(by, 0.0);

        // The bottom line always spans the full width with no inset.
        path.startFigure();
        path.moveTo(0.0, getContext().getSize().getHeight());
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter init) {
        init.setAdjust("adj", 33333.0);
    }

    @Override
    public Object cloneObject() {
        return copy();
    }
}
