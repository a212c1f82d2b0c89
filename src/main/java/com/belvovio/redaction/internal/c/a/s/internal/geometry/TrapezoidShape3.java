/*
 * Builds two open cubic curves, one across the top and one across the bottom of the frame, each
 * bowing toward its own edge by an amount set by "adj". The top curve starts and ends num2 below
 * the top, and the bottom curve starts and ends num2 above the bottom.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TrapezoidShape3 extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 25;
    }

    @Override
    public PresetGeometry2 copy() {
        TrapezoidShape3 shape = new TrapezoidShape3();
        shape.getAdjustValues().setAdjust("adj", this.getAdjustValues().getAdjust("adj"));
        return shape;
    }

    @Override
    public ArcPath getPathList() {
        // adj is pinned to 0..20000. Control points sit num2/3 beyond each edge: num3 is negative
        // and num4 exceeds the height. This makes each curve's midpoint land on its edge. For
        // height 100 at the default 18750, num2 is 18.75 and the top controls are at y -6.25, so
        // the midpoint y is (18.75 + 3(-6.25) + 3(-6.25) + 18.75)/8 = 0.
        double num1 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj"), 20000.0);
        double num2 = this.mulDiv(num1, this.getContext().getSize().getHeight(), 100000.0);
        double num3 = this.addThenSubtract(0.0, 0.0, this.mulDiv(num2, 1.0, 3.0));
        double num4 = this.addThenSubtract(this.getContext().getSize().getHeight(), 0.0, num3);
        double num5 = this.addThenSubtract(0.0, num2, 0.0);
        double num6 = this.addThenSubtract(this.getContext().getSize().getHeight(), 0.0, num2);
        double num7 = this.addThenSubtract(0.0, num3, 0.0);
        double num8 = this.addThenSubtract(0.0, num4, 0.0);
        double num9 = this.addThenSubtract(0.0, this.getContext().getSize().getWidth() / 3.0, 0.0);
        double num10 = this.addThenSubtract(this.getContext().getSize().getWidth(), 0.0, this.getContext().getSize().getWidth() / 3.0);
        ArcPath pathList = new ArcPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        pathList.newFigure();
        pathList.moveTo(0.0, num5);
        pathList.cubicBezTo(new PointD(num9, num7), new PointD(num10, num7), new PointD(this.getContext().getSize().getWidth(), num5));
        pathList.newFigure();
        pathList.moveTo(0.0, num6);
        pathList.cubicBezTo(new PointD(num9, num8), new PointD(num10, num8), new PointD(this.getContext().getSize().getWidth(), num6));
        return pathList;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setDefault("adj", 18750.0);
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
