/*
 * Draws a single open circular arc whose start angle comes from the one adjust value, then fits it
 * to a frame that may not be square. getPathList clamps the angle and derives a sweep from where
 * the angle falls relative to the quarter, half and three-quarter turn marks. It places the start
 * point on a circle of radius maxSide/2 and scales the result to the shorter side. copy and
 * deepCopy carry only the "adj" value into a fresh instance.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.drawing.shapes.ms.System.MathUtils;

/**
 * Геометрия 1 корректировка дуга.
 */
public class OneAdjustArcGeometry extends PresetGeometry2Base {

    @Override
    public int getHandleCount() {
        return 9;
    }

    @Override
    public PresetGeometry2 copy() {
        OneAdjustArcGeometry copy = new OneAdjustArcGeometry();
        copy.getAdjustValues().setAdjust("adj", this.getAdjustValues().getAdjust("adj"));

        return copy;
    }

    @Override
    public ArcPath getPathList() {
        double maxSide = MathUtils.max(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        double width = MathUtils.min(getContext().getSize().getWidth(), getContext().getSize().getHeight());

        double adj = getAdjustValues().getAdjust("adj");
        // Angles use units where 21600000 is a full turn, as sweepB shows. The 21599999 cap keeps
        // the start just short of a full turn.
        double startAngle = clamp(0.0, adj, 2.1599999E7);

        double halfTurnDiff = addThenSubtract(1.08E7, 0.0, startAngle);
        // The sign of halfTurnDiff chooses between 10800000 minus the start and 32400000 minus the
        // start, which is the same mark one full turn further on.
        double halfTurnDelta = selectIfPositive(halfTurnDiff, halfTurnDiff, addThenSubtract(3.24E7, 0.0, startAngle));
        double quarterDiff = addThenSubtract(5.4E6, 0.0, startAngle);
        double threeQuarterDiff = addThenSubtract(1.62E7, 0.0, startAngle);
        double sweepA = addThenSubtract(halfTurnDelta, 0.0, startAngle);
        // sweepB is sweepA plus a full turn. The nested test below chooses between sweepA and
        // sweepB by checking the start against the quarter, half and three-quarter marks in turn.
        double sweepB = addThenSubtract(2.16E7, sweepA, 0.0);
        double sweep = selectIfPositive(quarterDiff, sweepA,
                selectIfPositive(halfTurnDiff, sweepB, selectIfPositive(threeQuarterDiff, sweepA, sweepB)));

        // x and y offset the start point from the centre (maxSide/2, maxSide/2); they are computed
        // from adj itself rather than from startAngle.
        double scaledCos = scaledCos(maxSide / 2.0, adj);
        double scaledSin = scaledSin(maxSide / 2.0, adj);
        double x = scaledSinAngle(maxSide / 2.0, scaledSin, scaledCos);
        double y = scaledCosAngle(maxSide / 2.0, scaledSin, scaledCos);
        double xStart = addThenSubtract(maxSide / 2.0, x, 0.0);
        double yStart = addThenSubtract(maxSide / 2.0, y, 0.0);

        // The arc is built on a square of the longer side. The shorter-to-longer ratio is applied
        // after, to the width when taller than wide and through setScale otherwise. Example:
        // 200x100 gives 0.5.
        ArcPath shape = new ArcPath(maxSide, maxSide, 0, false, true);
        shape.resetAdjustValues();

        shape.moveTo(xStart, yStart);
        shape.arcTo(maxSide / 2.0, maxSide / 2.0, startAngle, sweep);

        if (getContext().getSize().getHeight() > getContext().getSize().getWidth()) {
            shape.scaleWidth(width / maxSide);
        } else {
            shape.setScale(width / maxSide);
        }

        return shape;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        // The default start angle is the half-turn mark, half of 21600000.
        writer.setDefault("adj", 1.08E7);
    }

    @Override
    public Object deepCopy() {
        return copy();
    }

}
