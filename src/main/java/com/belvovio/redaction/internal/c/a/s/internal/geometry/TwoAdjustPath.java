/*
 * Builds two open elliptical arcs centred in the frame: the outer arc on the frame's half width
 * and height, and the inner arc on those half sizes scaled by adj2. adj1 sets the angle. The angle
 * constants are a quarter, a half, three quarters and one and a half of 21600000.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TwoAdjustPath extends PresetPathBase
{

    @Override
    protected void initAdjustValues(AdjustValueWriter writer)
    {
        writer.setDefault("adj1", 0);
        writer.setDefault("adj2", 25000);
    }

    @Override
    public int getHandleCount()
    {
        return 14;
    }

    @Override
    public PresetGeometry2 copy()
    {
        // copy transfers adj1 and adj2 only.
        TwoAdjustPath shape = new TwoAdjustPath();
        shape.getAdjustValues().setAdjust("adj1", getAdjustValues().getAdjust("adj1"));
        shape.getAdjustValues().setAdjust("adj2", getAdjustValues().getAdjust("adj2"));
        return shape;
    }

    @Override
    public ArcPath getPathList()
    {
        // adj1 is clamped to 0..21599999, one below 21600000.
        double startAngle = clamp(0, getAdjustValues().getAdjust("adj1"), 21599999);
        double halfTurnDiff = (addThenSubtract(10800000, 0, startAngle));
        double turnAndHalfDiff = (addThenSubtract(32400000, 0, startAngle));
        // arcStart chooses between turnAndHalfDiff and halfTurnDiff. It passes the negated
        // halfTurnDiff to selectIfPositive, so the choice depends on the sign of startAngle minus
        // 10800000.
        double arcStart = (selectIfPositive(addThenSubtract(0, 0, halfTurnDiff), turnAndHalfDiff, halfTurnDiff));
        double quarterTurnDiff = (addThenSubtract(5400000, 0, startAngle));
        double threeQuarterTurnDiff = (addThenSubtract(16200000, 0, startAngle));
        // sweep and sweepMinusTurn are the two candidate sweeps and differ by 21600000. The nested
        // selectIfPositive tests arcStart, then the quarter, half and three-quarter differences in
        // turn, and finally falls back to minusHalfTurn.
        double sweep = (addThenSubtract(startAngle, 0, arcStart));
        double sweepMinusTurn = (addThenSubtract(sweep, 0, 21600000));
        double minusHalfTurn = (addThenSubtract(0, 0, 10800000));
        double arcSweep = (selectIfPositive(arcStart, selectIfPositive(quarterTurnDiff, sweep, selectIfPositive(halfTurnDiff, sweepMinusTurn, selectIfPositive(threeQuarterTurnDiff, sweep, sweepMinusTurn))), minusHalfTurn));
        double outerCos = (scaledCos(getContext().getSize().getX() / 2, arcStart));
        double outerSin = (scaledSin(getContext().getSize().getY() / 2, arcStart));
        double outerDx = (scaledSinAngle(getContext().getSize().getX() / 2, outerSin, outerCos));
        double outerDy = (scaledCosAngle(getContext().getSize().getY() / 2, outerSin, outerCos));
        double outerX = (addThenSubtract(getContext().getSize().getX() / 2, outerDx, 0));
        double outerY = (addThenSubtract(getContext().getSize().getY() / 2, outerDy, 0));
        // adj2 is clamped to 0..99000 and passed through mulDiv with 1 and 100000 to form
        // innerRatio, which then scales both half sizes of the frame.
        double innerAdj = (clamp(0, getAdjustValues().getAdjust("adj2"), 99000));
        double innerRatio = (mulDiv(innerAdj, 1, 100000));
        double innerRx = (mulDiv(getContext().getSize().getX() / 2, innerRatio, 1));
        double innerRy = (mulDiv(getContext().getSize().getY() / 2, innerRatio, 1));
        double startCos = (scaledCos(innerRx, startAngle));
        double startSin = (scaledSin(innerRy, startAngle));
        double startDx = (scaledSinAngle(innerRx, startSin, startCos));
        double startDy = (scaledCosAngle(innerRy, startSin, startCos));
        addThenSubtract(getContext().getSize().getX() / 2, startDx, 0);
        addThenSubtract(getContext().getSize().getY() / 2, startDy, 0);
        // Each moveTo point is computed from the same radii and arcStart that its arcTo receives.
        double innerCos = (scaledCos(innerRx, arcStart));
        double innerSin = (scaledSin(innerRy, arcStart));
        double innerDx = (scaledSinAngle(innerRx, innerSin, innerCos));
        double innerDy = (scaledCosAngle(innerRy, innerSin, innerCos));
        double innerX = (addThenSubtract(getContext().getSize().getX() / 2, innerDx, 0));
        double innerY = (addThenSubtract(getContext().getSize().getY() / 2, innerDy, 0));
        ArcPath p = new ArcPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        // inner arc first, then the outer arc with the same start and sweep
        p.startSubpath();
        p.moveTo(innerX, innerY);
        // arcTo takes the height-based radius before the width-based one, in both calls.
        p.arcTo(innerRy, innerRx, arcStart, arcSweep);
        p.startSubpath();
        p.moveTo(outerX, outerY);
        p.arcTo(getContext().getSize().getY() / 2, getContext().getSize().getX() / 2, arcStart, arcSweep);
        return p;
    }

    @Override
    public Object copyAsObject()
    {
        return copy();
    }

}
