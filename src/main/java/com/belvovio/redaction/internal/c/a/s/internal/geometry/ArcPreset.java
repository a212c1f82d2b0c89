/*
 * Produces one ArcPath holding two open figures, each a near-full elliptical arc with radii halfB
 * and half the width. The first arc starts halfB below the top and the second halfB above the
 * bottom. "adj", clamped to 50000..99000, sets B as a fraction of the height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Arc Preset.
 */
public class ArcPreset extends PresetPathBase {
    @Override
    public Object cloneObject() {
        return copy();
    }

    @Override
    public int getHandleCount() {
        return 7;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj", 60000.0);
    }

    @Override
    public PresetGeometry2 copy() {
        // The new preset receives only the "adj" adjustment from this one.
        ArcPreset generator = new ArcPreset();
        generator.getAdjustValues().put("adj", getAdjustValues().get("adj"));
        return generator;
    }

    @Override
    public ArcPath getPathList() {
        ArcPath path;
        double adj = getAdjustValues().get("adj");
        // For a height of 100 and the default 60000, B = 60 and halfB = 30, so the figures start
        // at y1 = 30 and y2 = 70.
        double a = clamp(50000, adj, 99000);
        double B = mulDiv(a, getContext().getSize().getHeight(), 100000);
        addThenSubtract(0, B, 0);
        double halfB = mulDiv(B, 1, 2);
        double y1 = addThenSubtract(0, halfB, 0);
        double y2 = addThenSubtract(getContext().getSize().getHeight(), 0, halfB);
        double hc = getContext().getSize().getWidth() / 2.0;

        path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0,
                false, true);

        path.newFigure();
        path.moveTo(0, y1);
        // The sweep is one unit short of 21600000, so the arc stops just before it reaches its own
        // starting point.
        path.arcTo(halfB, hc, 10800000, 2.1599999E07);

        path.newFigure();
        path.moveTo(0, y2);
        path.arcTo(halfB, hc, 10800000, 2.1599999E07);
        return path;

    }
}
