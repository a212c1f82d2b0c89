/*
 * Builds two open cubic curves sized by the single "adj" value. The top curve starts num2 below
 * the top-left corner and ends at the top-right corner. The bottom curve's ends sit 3/8 of num2
 * above the bottom edge, and its middle touches that edge.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class WaveShape2 extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 17;
    }

    @Override
    public PresetGeometry2 copy() {
        WaveShape2 shape = new WaveShape2();
        shape.getAdjustValues().setAdjust("adj", this.getAdjustValues().getAdjust("adj"));
        return shape;
    }

    @Override
    public ArcPath getPathList() {
        // adj is pinned to 0..56338, and num2 is that share of the height out of 100000; the other
        // values are fractions of num2. With height 200 and adj 40000, num2 is 80. The top curve
        // starts at y 80 with controls at y 100 and 60, so it passes y 70 at its middle. The
        // bottom curve's ends are at y 170 with both controls at y 210, so its midpoint lands on y
        // 200.
        double num1 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj"), 56338.0);
        double num2 = this.mulDiv(num1, this.getContext().getSize().getHeight(), 100000.0);
        double num3 = this.mulDiv(num2, 3.0, 4.0);
        double num4 = this.mulDiv(num2, 5.0, 4.0);
        double num5 = this.mulDiv(num2, 3.0, 8.0);
        double num6 = this.mulDiv(num2, 1.0, 8.0);
        double num7 = this.addThenSubtract(this.getContext().getSize().getHeight(), 0.0, num5);
        double num8 = this.addThenSubtract(num6, this.getContext().getSize().getHeight(), 0.0);
        double num9 = this.addThenSubtract(0.0, num2, 0.0);
        double num10 = this.addThenSubtract(0.0, num3, 0.0);
        double num11 = this.addThenSubtract(0.0, num4, 0.0);
        this.addThenSubtract(0.0, num5, 0.0);
        this.addThenSubtract(0.0, num6, 0.0);
        double num14 = this.addThenSubtract(0.0, num7, 0.0);
        double num15 = this.addThenSubtract(0.0, num8, 0.0);
        double num16 = this.addThenSubtract(0.0, this.getContext().getSize().getWidth() / 3.0, 0.0);
        double num17 = this.addThenSubtract(this.getContext().getSize().getWidth(), 0.0, this.getContext().getSize().getWidth() / 3.0);
        ArcPath pathList = new ArcPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        pathList.newFigure();
        pathList.moveTo(0.0, num9);
        pathList.cubicBezTo(new PointD(num16, num11), new PointD(num17, num10), new PointD(this.getContext().getSize().getWidth(), 0.0));
        pathList.newFigure();
        pathList.moveTo(0.0, num14);
        pathList.cubicBezTo(new PointD(num16, num15), new PointD(num17, num15), new PointD(this.getContext().getSize().getWidth(), num14));
        return pathList;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setDefault("adj", 45977.0);
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
