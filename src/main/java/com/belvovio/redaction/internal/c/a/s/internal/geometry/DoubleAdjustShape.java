/*
 * Builds two equal horizontal bars, centered in the frame and separated by a gap, from two adjust
 * values. buildPaths works out every coordinate from the frame size and the clamped adjusts. It
 * emits both bars as closed rectangles in one path and records their combined bounding box.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class DoubleAdjustShape extends PresetGeometry {
    public DoubleAdjustShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double adjValue1 = clamp(0.0, getAdjustValues().getValue("adj1"), 36745.0);
        // adj2 is capped at 100000 minus twice adj1. That way the two bar thicknesses plus the gap
        // never exceed the frame height, and both bars stay inside it.
        double adjValue2 = clamp(0.0, getAdjustValues().getValue("adj2"), addThenSubtract(100000.0, 0.0, mulDiv(adjValue1, 2.0, 1.0)));
        
        // For a 100000 by 100000 frame with the default adjusts: bar thickness 23520, half gap
        // 5880, inner edges 44120 and 55880, outer edges 20600 and 79400. The bars span x from
        // 13255 to 86745.
        double neg1 = mulDiv(getContext().getSize().getHeight(), adjValue1, 100000.0);
        double neg2 = mulDiv(getContext().getSize().getHeight(), adjValue2, 200000.0);
        double neg3 = mulDiv(getContext().getSize().getWidth(), 73490.0, 200000.0);
        double negCenter1 = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, neg2);
        double negCenter2 = addThenSubtract(getContext().getSize().getHeight() / 2.0, neg2, 0.0);
        double upperTop = addThenSubtract(negCenter1, 0.0, neg1);
        double lowerBottom = addThenSubtract(negCenter2, neg1, 0.0);
        double left = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, neg3);
        double right = addThenSubtract(getContext().getSize().getWidth() / 2.0, neg3, 0.0);

        addThenDivide(upperTop, negCenter1, 2.0);
        addThenDivide(negCenter2, lowerBottom, 2.0);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        path.moveTo(left, upperTop);
        path.lineTo(right, upperTop);
        path.lineTo(right, negCenter1);
        path.lineTo(left, negCenter1);
        path.close();

        path.moveTo(left, negCenter2);
        path.lineTo(right, negCenter2);
        path.lineTo(right, lowerBottom);
        path.lineTo(left, lowerBottom);
        path.close();

        path.setBounds(new BoundsRect(left, upperTop, right, lowerBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 23520.0);
        writer.setAdjust("adj2", 11760.0);
    }
}
