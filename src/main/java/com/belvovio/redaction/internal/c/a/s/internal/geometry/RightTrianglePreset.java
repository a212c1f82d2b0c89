/*
 * Produces one ArcPath with two open straight lines crossing the frame from left to right. Each
 * line falls by the height minus topY, so the two run parallel with the second lying topY lower.
 * "adj" is clamped to 28569..100000 and sets topY as a fraction of the height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Preset drawing two parallel diagonal lines offset by the adjust value.
 */
public class RightTrianglePreset extends PresetPathBase {

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj", 44445.0);
    }

    @Override
    public Object cloneObject() {
        return copy();
    }

    @Override
    public int getHandleCount() {
        return 38;
    }

    @Override
    public PresetGeometry2 copy() {
        // The new preset receives only the "adj" adjustment from this one.
        RightTrianglePreset generator = new RightTrianglePreset();
        generator.getAdjustValues().put("adj", getAdjustValues().get("adj"));
        return generator;
    }

    @Override
    public ArcPath getPathList() {
        ArcPath path;
        double a = clamp(28569.0, getAdjustValues().get("adj"), 100000);
        // With height 90 and the default 44445, topY ≈ 40, giving lines (0,0)–(w,50) and
        // (0,40)–(w,90); at 100000 they become the top and bottom edges.
        double topY = mulDiv(a, (getContext()).getSize().getHeight(), 100000);
        double leftY = addThenSubtract(0, topY, 0);
        double rightY = addThenSubtract((getContext()).getSize().getHeight(), 0, topY);

        path = new ArcPath((getContext()).getSize().getWidth(), (getContext()).getSize().getHeight(), 0,
                false, true);
        path.newFigure();
        path.moveTo(0, 0);
        path.lineTo((getContext()).getSize().getWidth(), rightY);
        path.newFigure();
        path.moveTo(0, leftY);
        path.lineTo((getContext()).getSize().getWidth(), (getContext()).getSize().getHeight());
        return path;
    }
}
