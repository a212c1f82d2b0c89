/*
 * Builds two open cubic curves, one near the top edge and one near the bottom, as separate
 * subpaths of one ArcPath. adj1 sets how far each curve's ends sit in from its edge and how far
 * its control points swing. adj2 slides the curves sideways in opposite directions by shortening
 * one end of each. copy and deepCopy carry both adjust values into a fresh instance.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.drawing.shapes.ms.System.MathUtils;

/**
 * Геометрия с двумя корректировками.
 */
public class TwoAdjustZigzagGeometry extends PresetPathBase {

    @Override
    public int getHandleCount() {
        return 22;
    }

    @Override
    public PresetGeometry2 copy() {
        TwoAdjustZigzagGeometry copy = new TwoAdjustZigzagGeometry();
        copy.getAdjustValues().setAdjust("adj1", this.getAdjustValues().getAdjust("adj1"));
        copy.getAdjustValues().setAdjust("adj2", this.getAdjustValues().getAdjust("adj2"));

        return copy;
    }

    @Override
    public ArcPath getPathList() {
        double adj1 = getAdjustValues().getAdjust("adj1");
        adj1 = clamp(0.0, adj1, 20000.0);

        double adj2 = getAdjustValues().getAdjust("adj2");
        adj2 = clamp(-10000.0, adj2, 10000.0);

        // waveHeight is the inset of each curve's endpoints, and the control points sit
        // controlOffset (10/3 of it) on either side, first below then above, giving an S shape.
        // Example: h = 100 at 12500 gives waveHeight 12.5, controlOffset about 41.67, top controls
        // at 54.17 and -29.17, and the bottom curve at 87.5.
        double waveHeight = mulDiv(getContext().getSize().getHeight(), adj1, 100000.0);
        double controlOffset = mulDiv(waveHeight, 10.0, 3.0);
        double yAdj2 = addThenSubtract(waveHeight, 0.0, controlOffset);
        double yAdj3 = addThenSubtract(waveHeight, controlOffset, 0.0);
        double height = addThenSubtract(getContext().getSize().getHeight(), 0.0, waveHeight);
        double yAdj4 = addThenSubtract(height, 0.0, controlOffset);
        double yAdj5 = addThenSubtract(height, controlOffset, 0.0);

        double shift = mulDiv(getContext().getSize().getWidth(), adj2, 100000.0);
        double doubleShift = mulDiv(getContext().getSize().getWidth(), adj2, 50000.0);
        double off = MathUtils.abs(shift);
        // leftShift and rightShift each take doubleShift or 0 under the same sign test with
        // opposite pairing, so at most one is non-zero. The top curve runs from -leftShift to w -
        // rightShift, and the bottom from rightShift to w + leftShift.
        double leftShift = selectIfPositive(doubleShift, 0.0, doubleShift);
        double topLeftX = addThenSubtract(0.0, 0.0, leftShift);
        double rightShift = selectIfPositive(doubleShift, doubleShift, 0.0);
        double topRightX = addThenSubtract(getContext().getSize().getWidth(), 0.0, rightShift);
        // Both curves span w - |doubleShift|, so one controlStep of a third of that span serves
        // both. The first control point sits a third of the way along, and the second halfway from
        // it to the end. Example: w = 100 with adj2 = 10000 gives span 80 and controlStep about
        // 26.67.
        double controlStep = addThenDivide(leftShift, topRightX, 3.0);
        double xAdj4 = addThenSubtract(topLeftX, controlStep, 0.0);
        double xAdj5 = addThenDivide(xAdj4, topRightX, 2.0);
        double width = addThenSubtract(0.0, rightShift, 0.0);
        double bottomRightX = addThenSubtract(getContext().getSize().getWidth(), leftShift, 0.0);
        double xAdj7 = addThenSubtract(width, controlStep, 0.0);
        double xAdj10 = addThenDivide(xAdj7, bottomRightX, 2.0);
        addThenSubtract(getContext().getSize().getWidth(), 0.0, off);

        addThenSubtract(getContext().getSize().getWidth() / 2.0, shift, 0.0);

        ArcPath shape = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shape.resetAdjustValues();
        shape.moveTo(topLeftX, waveHeight);
        shape.cubicBezTo(new PointD(xAdj4, yAdj3), new PointD(xAdj5, yAdj2), new PointD(topRightX, waveHeight));
        shape.resetAdjustValues();
        shape.moveTo(width, height);
        shape.cubicBezTo(new PointD(xAdj7, yAdj5), new PointD(xAdj10, yAdj4), new PointD(bottomRightX, height));

        return shape;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setDefault("adj1", 12500.0);
        // adj2 defaults to 0, which means no shift and full-width curves.
        writer.setDefault("adj2", 0.0);
    }

    @Override
    public Object deepCopy() {
        return copy();
    }

}
