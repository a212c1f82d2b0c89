/*
 * Builds two open figures. The first is a quadratic curve across the top from corner to corner
 * that sags downward by an amount set by "adj". The second is a straight line along the bottom
 * edge.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ScrollShape extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 30;
    }

    @Override
    public PresetGeometry2 copy() {
        ScrollShape shape = new ScrollShape();
        shape.getAdjustValues().setAdjust("adj", this.getAdjustValues().getAdjust("adj"));
        return shape;
    }

    @Override
    public ArcPath getPathList() {
        // adj is pinned to 0..93750. num3 is double the sag num2 because a quadratic curve's
        // middle lies halfway to its control point. At height 200 and adj 50000, num2 is 100, the
        // control point sits at y 200, and the curve's midpoint is at y 100.
        double num1 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj"), 93750.0);
        double num2 = this.mulDiv(num1, this.getContext().getSize().getHeight(), 100000.0);
        double num3 = this.addThenSubtract(this.addThenSubtract(0.0, num2, 0.0), num2, 0.0);
        ArcPath pathList = new ArcPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        pathList.newFigure();
        pathList.moveTo(0.0, 0.0);
        pathList.quadBezTo(new PointD(this.getContext().getSize().getWidth() / 2.0, num3), new PointD(this.getContext().getSize().getWidth(), 0.0));
        pathList.newFigure();
        pathList.moveTo(0.0, this.getContext().getSize().getHeight());
        pathList.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        return pathList;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setDefault("adj", 50000.0);
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
