/*
 * Draws two open figures on an ArcPath: a straight edge across the top at y = 0, and a quadratic
 * curve from (0, vy) to (width, vy) whose control point is the bottom centre. vy follows the
 * single adjust value adj, clamped to 60000..100000 and scaled against the height with 100000 as
 * divisor. duplicate and copy both produce a fresh instance carrying the same adj.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class IsoscelesTriangleGeometry extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 27;
    }

    @Override
    public ShapeGeometry duplicate() {
        // Only adj is copied, since it is the one adjust value getPathList reads; copy() below
        // also goes through here.
        IsoscelesTriangleGeometry result = new IsoscelesTriangleGeometry();
        result.getAdjustValues().setAdjust("adj", getAdjustValues().getAdjust("adj"));
        return result;
    }

    @Override
    public ArcPath getPathList() {
        // The default 60000 written by initAdjustValues is the lower bound passed to clamp, so an
        // unchanged shape sits at one end of the allowed range.
        double adj = clamp(60000.0, getAdjustValues().getAdjust("adj"), 100000.0);
        double vy = addThenSubtract(0.0, mulDiv(adj, getContext().getSize().getHeight(), 100000.0), 0.0);
        ArcPath path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.startFigure();
        path.moveTo(0.0, 0.0);
        path.lineTo(getContext().getSize().getWidth(), 0.0);
        // startFigure here keeps the curve separate from the top edge, so the two are not joined
        // by a line.
        path.startFigure();
        path.moveTo(0.0, vy);
        path.quadraticBezierTo(new PointD(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight()), new PointD(getContext().getSize().getWidth(), vy));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj", 60000.0);
    }

    @Override
    public Object copy() {
        return duplicate();
    }
}
