/*
 * Builds two open polylines that trace the top and bottom edges of the frame. Each runs from a
 * side point in to a flat middle run and back out to the other side. The depth of that slope is
 * set by the single "adj" value. copy and cloneObject both return a new instance that carries only
 * that value.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class BracketShape extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 2;
    }

    @Override
    public PresetGeometry2 copy() {
        BracketShape shape = new BracketShape();
        shape.getAdjustValues().setAdjust("adj", this.getAdjustValues().getAdjust("adj"));
        return shape;
    }

    @Override
    public ArcPath getPathList() {
        // adj is pinned to 14286..50000, and num3 becomes that share of the height out of 100000.
        // num2 puts the corners at one third and two thirds of the width. For a 300 by 200 frame
        // at the default 25000, num3 is 50, so the top figure runs (0,50), (100,0), (200,0),
        // (300,50), and the bottom figure mirrors it at y 150.
        double num1 = this.clamp(14286.0, this.getAdjustValues().getAdjust("adj"), 50000.0);
        double num2 = this.mulDiv(this.getContext().getSize().getWidth(), 1.0, 3.0);
        double num3 = this.mulDiv(num1, this.getContext().getSize().getHeight(), 100000.0);
        double num4 = this.addThenSubtract(0.0, num2, 0.0);
        double num5 = this.addThenSubtract(this.getContext().getSize().getWidth(), 0.0, num2);
        double num6 = this.addThenSubtract(0.0, num3, 0.0);
        double num7 = this.addThenSubtract(this.getContext().getSize().getHeight(), 0.0, num3);
        ArcPath pathList = new ArcPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        pathList.newFigure();
        pathList.moveTo(0.0, num6);
        pathList.lineTo(num4, 0.0);
        pathList.lineTo(num5, 0.0);
        pathList.lineTo(this.getContext().getSize().getWidth(), num6);
        pathList.newFigure();
        pathList.moveTo(0.0, num7);
        pathList.lineTo(num4, this.getContext().getSize().getHeight());
        pathList.lineTo(num5, this.getContext().getSize().getHeight());
        pathList.lineTo(this.getContext().getSize().getWidth(), num7);
        return pathList;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setDefault("adj", 25000.0);
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
