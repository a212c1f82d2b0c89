/*
 * Builds the outline of a band that rises from the bottom-left, runs across the top through two
 * rounded corners and comes down the right side into a downward-pointing arrowhead. buildPaths
 * reads the five adjust values in a fixed order, because each later clamp limit depends on earlier
 * clamped values and on the frame size. All lengths scale from the frame's shorter side (ss below)
 * or its height, with 100000 as the full-scale adjust value. The result is one closed GeometryPath
 * bounded by the whole frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.drawing.shapes.ms.System.MathUtils;

public class FiveAdjustCurveGeometry extends PresetGeometry {

    public FiveAdjustCurveGeometry(ShapeFrame2 shapeFrame) {
        super(shapeFrame);
    }

    @Override
    public GeometryPath buildPaths() {
        // a2 sets headWidth, half the arrowhead's width, and the 25000 cap keeps headWidth at most
        // a quarter of ss.
        double a2 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj2"), 25000.0);
        double maxAdj1 = this.mulDiv(a2, 2.0, 1.0);
        // Limiting a1 to 2*a2 keeps the band thickness no wider than the whole head (2*headWidth),
        // so headOffset never goes below 0.
        double a1 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj1"), maxAdj1);
        // maxAdj3 works out to 100000*h/ss - a1, so ss*(a3 + a1)/100000 cannot exceed the height
        // and the a5 lower limit stays at or below 100000.
        double maxAdj3 = this.mulDiv(this.addThenSubtract(100000.0, 0.0,
                        mulDiv(a1, MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                                getContext().getSize().getHeight())),
                getContext().getSize().getHeight(),
                MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double a3 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj3"), maxAdj3);
        // The lower limit (a3 + a1)*ss/h makes tipY at least ss*(a3 + a1)/100000, so headBaseY
        // never rises above thickness, the underside of the top run.
        double a5 = this.clamp(
                this.mulDiv(this.addThenSubtract(a3, a1, 0.0),
                        MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                        getContext().getSize().getHeight()),
                this.getAdjustValues().getAdjust("adj5"), 100000.0);
        double thickness = this.mulDiv(
                MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a1, 100000.0);
        double headWidth = this.mulDiv(
                MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a2, 100000.0);
        // headOffset is how far the right leg sits in from each side of the head: the head width
        // 2*headWidth minus thickness, halved.
        double headOffset = this.addThenSubtract(headWidth, 0.0, mulDiv(thickness, 1.0, 2.0));
        double tipY = this.mulDiv(getContext().getSize().getHeight(), a5, 100000.0);
        double headBaseY = this.addThenSubtract(tipY, 0.0,
                mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a3, 100000.0));
        double shaftRight = this.addThenSubtract(getContext().getSize().getWidth(), 0.0, headOffset);
        // Capping outerRadius at min(shaftRight/2, headBaseY) keeps the two top corners from
        // overlapping across the width and from running below the head base.
        double maxAdj4 = this.mulDiv(MathUtils.min(mulDiv(shaftRight, 1.0, 2.0), headBaseY), 100000.0,
                MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double a4 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj4"), maxAdj4);
        double outerRadius = this.mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                a4, 100000.0);
        double innerRadiusBase = this.addThenSubtract(outerRadius, 0.0, thickness);
        // An outer radius smaller than the thickness would give a negative inner radius, so it is
        // floored at 0 and the inner arcs collapse to sharp corners.
        double innerRadius = MathUtils.max(innerRadiusBase, 0.0);
        double innerCorner = this.addThenSubtract(thickness, innerRadius, 0.0);
        double tipX = this.addThenSubtract(getContext().getSize().getWidth(), 0.0, headWidth);
        double headLeft = this.addThenSubtract(tipX, 0.0, headWidth);
        // shaftInnerX lands exactly thickness to the left of shaftRight, so the right leg is as
        // thick as the rest of the band.
        double shaftInnerX = this.addThenSubtract(headLeft, headOffset, 0.0);
        double topEndX = this.addThenSubtract(shaftRight, 0.0, outerRadius);
        this.addThenSubtract(shaftInnerX, 0.0, innerRadius);
        this.addThenDivide(thickness, shaftInnerX, 2.0);
        // Worked example, 200x100 frame with defaults: ss 100, thickness 25, headWidth 25,
        // headOffset 12.5, a3 25000 (limit 75000), a5 75000 (limit 50000), tipY 75, headBaseY 50,
        // shaftRight 187.5, a4 43750 (limit 50000), outerRadius 43.75, innerRadius 18.75, tipX
        // 175, headLeft 150, shaftInnerX 162.5, topEndX 143.75.
        GeometryPath shape = new GeometryPath(this.getContext());
        shape.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shape.moveTo(0.0, getContext().getSize().getHeight());
        shape.lineTo(0.0, outerRadius);
        shape.arcTo(outerRadius, outerRadius, 10800000.0, 5400000.0);
        shape.lineTo(topEndX, 0.0);
        shape.arcTo(outerRadius, outerRadius, 16200000.0, 5400000.0);
        shape.lineTo(shaftRight, headBaseY);
        shape.lineTo(getContext().getSize().getWidth(), headBaseY);
        // The head runs from the frame's right edge to the tip and back to headLeft. The inner
        // edge then climbs the leg and rounds both inner corners with negative sweeps.
        shape.lineTo(tipX, tipY);
        shape.lineTo(headLeft, headBaseY);
        shape.lineTo(shaftInnerX, headBaseY);
        shape.lineTo(shaftInnerX, innerCorner);
        shape.arcTo(innerRadius, innerRadius, 0.0, -5400000.0);
        shape.lineTo(innerCorner, thickness);
        shape.arcTo(innerRadius, innerRadius, 16200000.0, -5400000.0);
        shape.lineTo(thickness, getContext().getSize().getHeight());
        shape.close();
        shape.setBounds(
                new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return shape;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValW) {

        // These are the defaults for the five keys buildPaths reads; each is still clamped there
        // against its derived range.
        adjValW.setDefault("adj1", 25000.0);
        adjValW.setDefault("adj2", 25000.0);
        adjValW.setDefault("adj3", 25000.0);
        adjValW.setDefault("adj4", 43750.0);
        adjValW.setDefault("adj5", 75000.0);

    }

}
