/*
 * Builds an outline with rolled edges at the top and bottom-left, sized by one adjust value.
 * buildPaths derives a roll size from the shorter frame side and then makes three passes through
 * beginPath. The first emits the closed body and top curl, the second the two curl regions, and
 * the third retraces the outline and adds open detail strokes. Arc angles are in 60,000ths of a
 * degree, so 5400000 is a quarter turn and 10800000 a half turn.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class SingleAdjustShapeA extends PresetGeometry {
    public SingleAdjustShapeA(ShapeFrame2 context) {
        super(context);
    }
    @Override
    public GeometryPath buildPaths() {
        // Capping adj at 25000 keeps rollSize at most a quarter of the shorter side, so doubleRoll
        // never passes rightInner.
        double adjValue = clamp(0.0, getAdjustValues().getValue("adj"), 25000.0);
        // For a 100000 by 100000 frame with the default 12500: rollSize 12500, halfRoll 6250,
        // quarterRoll 3125, rollPlusHalf 18750, doubleRoll 25000. The edges are rightInner and
        // bottomInner at 87500, and rightOuter and bottomOuter at 93750.
        double rollSize = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjValue, 100000.0);
        double halfRoll = mulDiv(rollSize, 1.0, 2.0);
        double quarterRoll = mulDiv(rollSize, 1.0, 4.0);

        double rollPlusHalf = addThenSubtract(rollSize, halfRoll, 0.0);
        double doubleRoll = addThenSubtract(rollSize, rollSize, 0.0);
        double rightInner = addThenSubtract(getContext().getSize().getWidth(), 0.0, rollSize);
        double rightOuter = addThenSubtract(getContext().getSize().getWidth(), 0.0, halfRoll);
        addThenSubtract(rightInner, 0.0, halfRoll);

        double bottomInner = addThenSubtract(getContext().getSize().getHeight(), 0.0, rollSize);
        double bottomOuter = addThenSubtract(getContext().getSize().getHeight(), 0.0, halfRoll);

        GeometryPath path = new GeometryPath(getContext());
        // First pass: the closed body outline, then a small closed curl that starts at doubleRoll
        // on the top roll.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(halfRoll, getContext().getSize().getHeight());
        path.arcTo(halfRoll, halfRoll, 5400000.0, -5400000.0);
        path.lineTo(halfRoll, bottomOuter);
        path.arcTo(quarterRoll, quarterRoll, 5400000.0, -10800000.0);
        path.lineTo(rollSize, bottomInner);
        path.lineTo(rollSize, halfRoll);
        path.arcTo(halfRoll,halfRoll, 10800000.0, 5400000.0);
        path.lineTo(rightOuter, 0.0);
        path.arcTo(halfRoll, halfRoll,16200000.0, 10800000.0);
        path.lineTo(rightInner, rollSize);
        path.lineTo(rightInner, bottomOuter);
        path.arcTo(halfRoll, halfRoll,0.0, 5400000.0);
        path.close();
        path.moveTo(doubleRoll, halfRoll);
        path.arcTo(halfRoll,halfRoll, 0.0, 5400000.0);
        path.arcTo(quarterRoll, quarterRoll, 5400000.0, 10800000.0);
        path.close();
        // Second pass repeats the top curl and adds the bottom-left curl, both as closed subpaths.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        path.moveTo(doubleRoll, halfRoll);
        path.arcTo(halfRoll,halfRoll, 0.0, 5400000.0);
        path.arcTo(quarterRoll, quarterRoll, 5400000.0, 10800000.0);
        path.close();
        path.moveTo(rollSize, bottomOuter);
        path.arcTo(halfRoll, halfRoll,0.0, 16200000.0);
        path.arcTo(quarterRoll, quarterRoll,16200000.0, 10800000.0);
        path.close();
        // Final pass retraces the body, then uses moveTo and lineTo without close to add the open
        // detail strokes of both rolls.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(rollSize, bottomInner);
        path.lineTo(rollSize, halfRoll);
        path.arcTo(halfRoll, halfRoll, 10800000.0, 5400000.0);
        path.lineTo(rightOuter, 0.0);
        path.arcTo(halfRoll, halfRoll,16200000.0, 10800000.0);
        path.lineTo(rightInner, rollSize);
        path.lineTo(rightInner, bottomOuter);
        path.arcTo(halfRoll,halfRoll, 0.0, 5400000.0);
        path.lineTo(halfRoll, getContext().getSize().getHeight());
        path.arcTo(halfRoll, halfRoll, 5400000.0, 10800000.0);
        path.close();
        path.moveTo(rollPlusHalf, 0.0);
        path.arcTo(halfRoll, halfRoll, 16200000.0, 10800000.0);
        path.arcTo(quarterRoll, quarterRoll,5400000.0, 10800000.0);
        path.lineTo(doubleRoll, halfRoll);
        path.moveTo(rightInner, rollSize);
        path.lineTo(rollPlusHalf, rollSize);
        path.moveTo(halfRoll, bottomInner);
        path.arcTo(quarterRoll, quarterRoll, 16200000.0, 10800000.0);
        path.lineTo(rollSize, bottomOuter);
        path.moveTo(halfRoll, getContext().getSize().getHeight());
        path.arcTo(halfRoll, halfRoll, 5400000.0, -5400000.0);
        path.lineTo(rollSize, bottomInner);

        // Bounds run from the inner roll edges; in the example above they are (12500, 12500,
        // 87500, 93750).
        path.setBounds(new BoundsRect(rollSize, rollSize, rightInner, bottomOuter));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj",12500.0);
    }
}
