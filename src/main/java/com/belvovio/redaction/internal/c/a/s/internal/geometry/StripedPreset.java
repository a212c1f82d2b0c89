/*
 * Produces one ArcPath of six open figures spanning the full width: straight lines along the top
 * and bottom edges with four quadratic curves between them. Each curve starts and ends at a fixed
 * fraction of the height, 30, 36, 63 and 70 percent. Each one bows so that its middle sits at a
 * level set by "adj", which is clamped to 3000..47000.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Striped Preset.
 */
public class StripedPreset extends GroupedBarLayoutCalculator {

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj", 25000.0);
    }

    @Override
    public Object cloneObject() {
        return copy();
    }

    @Override
    public int getHandleCount() {
        return 32;
    }

    @Override
    public PresetGeometry2 copy() {
        StripedPreset copy = new StripedPreset();
        copy.getAdjustValues().put("adj", getAdjustValues().get("adj"));
        return copy;
    }

    @Override
    public ArcPath getPathList() {
        ArcPath path;
        double a = clamp(3000, getAdjustValues().get("adj"), 47000);

        double dY1 = mulDiv((getContext()).getSize().getHeight(), 3, 100);
        double dY2 = mulDiv((getContext()).getSize().getHeight(), 30, 100);
        double dY3 = mulDiv((getContext()).getSize().getHeight(), 36, 100);
        double dY4 = mulDiv((getContext()).getSize().getHeight(), 63, 100);
        double dY5 = mulDiv((getContext()).getSize().getHeight(), 70, 100);

        // B is the adjusted fraction of the height and x1 its mirror measured from the bottom.
        // y2..y5 lie dY1 above and below each, so the four curve middles form two close pairs
        // around B and x1.
        double B = mulDiv(a, (getContext()).getSize().getHeight(), 100000);
        double x1 = addThenSubtract((getContext()).getSize().getHeight(), 0, B);
        double y2 = addThenSubtract(B, 0, dY1);
        double y3 = addThenSubtract(B, dY1, 0);
        double y4 = addThenSubtract(x1, 0, dY1);
        double y5 = addThenSubtract(x1, dY1, 0);
        // The control point is 2·y − dY. Since both ends of a curve share a height, its point at
        // mid-parameter is (end + control) / 2, which lands exactly on y. For height 100 and the
        // default 25000, B = 25, dY1 = 3 and y2 = 22, so the control point is 14 and the curve
        // from 30 passes through 22 at mid-width; y3, y4 and y5 are 28, 72 and 78.
        double midY102 = addThenSubtract(y2, y2, dY2);
        double midY039 = addThenSubtract(y3, y3, dY3);
        double midY075 = addThenSubtract(y4, y4, dY4);
        double midY165 = addThenSubtract(y5, y5, dY5);


        // Each figure begins with newFigure before its moveTo, and none calls close, so all six
        // stay open strokes.
        path = new ArcPath((getContext()).getSize().getWidth(), (getContext()).getSize().getHeight(), 0, false,
                true);
        path.newFigure();
        path.moveTo(0, 0);
        path.lineTo((getContext()).getSize().getWidth(), 0);
        path.newFigure();
        path.moveTo(0, dY2);
        path.quadBezTo(new PointD((getContext()).getSize().getWidth() / 2.0, midY102),
                new PointD((getContext()).getSize().getWidth(), dY2));
        path.newFigure();
        path.moveTo(0, dY3);
        path.quadBezTo(new PointD((getContext()).getSize().getWidth() / 2.0, midY039),
                new PointD((getContext()).getSize().getWidth(), dY3));
        path.newFigure();
        path.moveTo(0, dY4);
        path.quadBezTo(new PointD((getContext()).getSize().getWidth() / 2.0, midY075),
                new PointD((getContext()).getSize().getWidth(), dY4));
        path.newFigure();
        path.moveTo(0, dY5);
        path.quadBezTo(new PointD((getContext()).getSize().getWidth() / 2.0, midY165),
                new PointD((getContext()).getSize().getWidth(), dY5));
        path.newFigure();
        path.moveTo(0, (getContext()).getSize().getHeight());
        path.lineTo((getContext()).getSize().getWidth(), (getContext()).getSize().getHeight());
        return path;
    }
}
