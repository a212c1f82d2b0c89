/*
 * Builds one closed outline made of two horizontal bars across the middle of the frame, joined by
 * a slanted band whose ends reach past the bars toward the top and bottom edges. buildPaths clamps
 * three adjust values: bar thickness, band angle and the gap between the bars, with the gap limit
 * depending on the thickness. It then finds where each edge of the band crosses each bar edge and
 * how the band's top end is capped. The top cap is reflected through the frame centre to form the
 * bottom cap, and the outline is traced in one pass.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ThreeAdjustBracketGeometry extends PresetGeometry {

    public ThreeAdjustBracketGeometry(ShapeFrame2 shapeFrame) {
        super(shapeFrame);
    }

    @Override
    public GeometryPath buildPaths() {
        double a1 = clamp(0.0, this.getAdjustValues().getAdjust("adj1"), 50000.0);
        // a2 is kept within 1200000 of 5400000, so angle lies in [-1200000, 1200000]. The sign of
        // angle chooses the cap layout.
        double a2 = clamp(4.2E06, this.getAdjustValues().getAdjust("adj2"), 6.6E06);
        // The gap limit 100000 - 2*a1 keeps 2*dy1 + 2*dy2 within the height, so top stays at or
        // above 0 and bottom at or below h.
        double a3 = clamp(0.0, this.getAdjustValues().getAdjust("adj3"),
                this.addThenSubtract(100000.0, 0.0, this.mulDiv(a1, 2.0, 1.0)));
        // dy1 is each bar's thickness and dy2 half the gap. With defaults and h = 100 they are
        // 23.52 and 5.88, giving top 20.6, innerTop 44.12, innerBottom 55.88 and bottom 79.4.
        double dy1 = this.mulDiv(getContext().getSize().getHeight(), a1, 100000.0);
        double dy2 = this.mulDiv(getContext().getSize().getHeight(), a3, 200000.0);
        double dx1 = this.mulDiv(getContext().getSize().getWidth(), 73490.0, 200000.0);
        // The bars run between left and right, symmetric about w/2.
        double left = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, dx1);
        double right = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, dx1, 0.0);
        double innerTop = this.addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, dy2);
        double innerBottom = this.addThenSubtract(getContext().getSize().getHeight() / 2.0, dy2, 0.0);
        double top = this.addThenSubtract(innerTop, 0.0, dy1);
        double bottom = this.addThenSubtract(innerBottom, dy1, 0.0);
        double angle = this.addThenSubtract(a2, 0.0, 5400000.0);
        // tanOffset is the band's horizontal drift over half the height. lineWidth, dy1 scaled by
        // hypotenuse/(h/2), is the band's horizontal width.
        double tanOffset = this.scaledTan(getContext().getSize().getHeight() / 2.0, angle);
        double hypotenuse = this.magnitude3(tanOffset, getContext().getSize().getHeight() / 2.0, 0.0);
        double lineWidth = this.mulDiv(hypotenuse, dy1, getContext().getSize().getHeight() / 2.0);
        // midX is the band's left edge at y = 0. The edge shifts by -tanOffset for every h/2 down,
        // so topX, innerTopX, innerBottomX and bottomX are its crossings at each bar edge and endX
        // is its position at y = h.
        double midX = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, tanOffset,
                this.mulDiv(lineWidth, 1.0, 2.0));
        double topX = this.addThenSubtract(midX, 0.0,
                this.mulDiv(tanOffset, top, getContext().getSize().getHeight() / 2.0));
        double innerTopX = this.addThenSubtract(midX, 0.0,
                this.mulDiv(tanOffset, innerTop, getContext().getSize().getHeight() / 2.0));
        double innerBottomX = this.addThenSubtract(midX, 0.0,
                this.mulDiv(tanOffset, innerBottom, getContext().getSize().getHeight() / 2.0));
        double bottomX = this.addThenSubtract(midX, 0.0,
                this.mulDiv(tanOffset, bottom, getContext().getSize().getHeight() / 2.0));
        double endX = this.addThenSubtract(midX, 0.0,
                this.mulDiv(tanOffset, 2.0, 1.0));
        // The X2 values form the band's right edge, lineWidth to the right of each left-edge
        // point.
        double midX2 = this.addThenSubtract(midX, lineWidth, 0.0);
        double topX2 = this.addThenSubtract(topX, lineWidth, 0.0);
        double innerTopX2 = this.addThenSubtract(innerTopX, lineWidth, 0.0);
        double innerBottomX2 = this.addThenSubtract(innerBottomX, lineWidth, 0.0);
        double bottomX2 = this.addThenSubtract(bottomX, lineWidth, 0.0);
        this.addThenSubtract(endX, lineWidth, 0.0);
        double dx2 = this.mulDiv(dy1, getContext().getSize().getHeight() / 2.0, hypotenuse);
        double capX1 = this.addThenSubtract(midX, dx2, 0.0);
        double capX2 = this.addThenSubtract(midX2, 0.0, dx2);
        // The sign of angle selects one of two cap layouts: corners (midX, 0) and (midX + dx2,
        // dy3), or corners (midX2 - dx2, -dy3) and (midX2, 0). Either way, one corner sits on a
        // band edge at y = 0.
        double capLeftX = this.selectIfPositive(angle, capX1, midX2);
        double capRightX = this.selectIfPositive(angle, midX, capX2);
        double dy3 = this.mulDiv(dy1, tanOffset, hypotenuse);
        double negDy3 = this.addThenSubtract(0.0, 0.0, dy3);
        double capTopY = this.selectIfPositive(angle, dy3, 0.0);
        double capBottomY = this.selectIfPositive(angle, 0.0, negDy3);
        // Subtracting from w and h reflects each cap point through the frame centre, which gives
        // the bottom cap.
        double mirrorLeftX = this.addThenSubtract(getContext().getSize().getWidth(), 0.0, capLeftX);
        double mirrorRightX = this.addThenSubtract(getContext().getSize().getWidth(), 0.0, capRightX);
        double mirrorTopY = this.addThenSubtract(getContext().getSize().getHeight(), 0.0, capTopY);
        double mirrorBottomY = this.addThenSubtract(getContext().getSize().getHeight(), 0.0, capBottomY);
        this.addThenDivide(capLeftX, capRightX, 2.0);
        this.addThenDivide(mirrorRightX, mirrorLeftX, 2.0);
        this.addThenDivide(capTopY, capBottomY, 2.0);
        this.addThenDivide(top, innerTop, 2.0);
        this.addThenDivide(innerBottom, bottom, 2.0);
        this.addThenDivide(mirrorBottomY, mirrorTopY, 2.0);
        GeometryPath shape = new GeometryPath(this.getContext());
        shape.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The trace follows the top bar's upper edge, the top cap, the rest of the top bar and its
        // right end. It then runs along the band's right edge between the bars, across the bottom
        // bar and its reflected cap, and up the band's left edge back to the start.
        shape.moveTo(left, top);
        shape.lineTo(topX, top);
        shape.lineTo(capRightX, capBottomY);
        shape.lineTo(capLeftX, capTopY);
        shape.lineTo(topX2, top);
        shape.lineTo(right, top);
        shape.lineTo(right, innerTop);
        shape.lineTo(innerTopX2, innerTop);
        shape.lineTo(innerBottomX2, innerBottom);
        shape.lineTo(right, innerBottom);
        shape.lineTo(right, bottom);
        shape.lineTo(bottomX2, bottom);
        shape.lineTo(mirrorRightX, mirrorBottomY);
        shape.lineTo(mirrorLeftX, mirrorTopY);
        shape.lineTo(bottomX, bottom);
        shape.lineTo(left, bottom);
        shape.lineTo(left, innerBottom);
        shape.lineTo(innerBottomX, innerBottom);
        shape.lineTo(innerTopX, innerTop);
        shape.lineTo(left, innerTop);
        shape.close();
        // The bounds span the two bars, from left to right and from top to bottom.
        shape.setBounds(new BoundsRect(left, top, right, bottom));
        return shape;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValW) {
        // adj2 defaults to the top of its range, and adj3 to half of adj1.
        adjValW.setDefault("adj1", 23520.0);
        adjValW.setDefault("adj2", 6.6E06);
        adjValW.setDefault("adj3", 11760.0);
    }

}
