/*
 * Builds six open strokes on one ArcPath: two arcs on the half-size ellipse, two matching arcs on
 * an inner ellipse scaled by adj2, and two horizontal bars whose ends sit on the inner ellipse.
 * adj1 gives a start angle θ, from which two mirror angles (θ and 21600000 - θ) and a sweep are
 * derived; each pair of arcs starts at these angles and sweeps in opposite directions. Every piece
 * opens with StartSubPath and MoveTo and none is closed. copy carries only adj1 and adj2.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathFunctions;

public class PresetGeometry3 extends GroupedBarLayoutCalculator {
    public PresetGeometry3() {
    }

    @Override
    public int getHandleCount() {
        return 16;
    }

    @Override
    public PresetGeometry2 copy() {
        // The copy comes from the no-argument constructor, so only the two adjust values are set
        // on it by this method.
        PresetGeometry3 result = new PresetGeometry3();
        result.getAdjustValues().setValue("adj1", this.getAdjustValues().getValue("adj1"));
        result.getAdjustValues().setValue("adj2", this.getAdjustValues().getValue("adj2"));
        return result;
    }

    @Override
    public Object copyAsObject() {
        return this.copy();
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter awriter) {
        awriter.setAdjust("adj1", 10800000d);
        awriter.setAdjust("adj2", 50000d);
    }

    @Override
    public ArcPath getPathList() {
        // toQuarter, toHalf and toThreeQuarters are positive while θ is below 90, 180 and 270
        // degrees. For θ = 2700000, firstAngle = 18900000, secondAngle = 2700000 and sweepAngle =
        // 2*toQuarter = 5400000. For the default θ = 10800000 toHalf is 0, so both angles are
        // 10800000 and sweepAngle is -10800000. θ = 0 gives both angles 0 and a sweep of 10800000.
        double startAngle = super.clamp(0d, this.getAdjustValues().getValue("adj1"), 21599999d);
        double toQuarter = AddThenSubtract(5400000d, 0d, startAngle);
        double toHalf = AddThenSubtract(10800000d, 0d, startAngle);
        double toThreeQuarters = AddThenSubtract(16200000d, 0d, startAngle);
        double firstAngle = SelectValue(startAngle, SelectValue(toQuarter, AddThenSubtract(21600000d, 0d, startAngle),
                SelectValue(toHalf, 10800000d, SelectValue(toThreeQuarters, startAngle, 0d))), 0d);
        double secondAngle = SelectValue(firstAngle, AddThenSubtract(21600000d, 0d, firstAngle), 0d);
        double sweepAngle = SelectValue(startAngle,
                SelectValue(toQuarter, MulDiv(toQuarter, 2d, 1d),
                SelectValue(toHalf, 10800000d, SelectValue(toThreeQuarters,
                AddThenSubtract(0d, 0d, MulDiv(toThreeQuarters, 2d, 1d)), AddThenSubtract(0d, 0d, 10800000d)))), 10800000d);
        double negSweepAngle = AddThenSubtract(0d, 0d, sweepAngle);
        // While toHalf > 0 the first arc starts at secondAngle with sweepAngle and the second at
        // firstAngle with its negation; otherwise the roles swap. For θ = 2700000 that is 2700000
        // sweeping +5400000 and 18900000 sweeping -5400000; for the default both start at 10800000
        // and sweep +10800000 and -10800000, together covering the whole ellipse.
        double firstStart = SelectValue(toHalf, secondAngle, firstAngle);
        double secondStart = SelectValue(toHalf, firstAngle, secondAngle);
        double firstSweep = SelectValue(toHalf, sweepAngle, negSweepAngle);
        double secondSweep = SelectValue(toHalf, negSweepAngle, sweepAngle);
        double outerCos1 = scaledCos(getContext().getSize().getWidth() / 2d, firstStart);
        double outerSin1 = scaledSin(getContext().getSize().getHeight() / 2d, firstStart);
        double outerDx1 = scaledSinAngle(getContext().getSize().getWidth() / 2d, outerSin1, outerCos1);
        double outerDy1 = scaledCosAngle(getContext().getSize().getHeight() / 2d, outerSin1, outerCos1);
        double outerX1 = AddThenSubtract(getContext().getSize().getWidth() / 2d, outerDx1, 0d);
        double outerY1 = AddThenSubtract(getContext().getSize().getHeight() / 2d, outerDy1, 0d);
        double outerCos2 = scaledCos(getContext().getSize().getWidth() / 2d, secondStart);
        double outerSin2 = scaledSin(getContext().getSize().getHeight() / 2d, secondStart);
        double outerDx2 = scaledSinAngle(getContext().getSize().getWidth() / 2d, outerSin2, outerCos2);
        double outerDy2 = scaledCosAngle(getContext().getSize().getHeight() / 2d, outerSin2, outerCos2);
        double outerX2 = AddThenSubtract(getContext().getSize().getWidth() / 2d, outerDx2, 0d);
        double outerY2 = AddThenSubtract(getContext().getSize().getHeight() / 2d, outerDy2, 0d);
        // adj2 is clamped to 40000..99000 and divided by 100000, so the inner ellipse is 40% to
        // 99% of the outer; the default 50000 gives 0.5.
        double innerRatio = MulDiv(super.clamp(40000d, this.getAdjustValues().getValue("adj2"), 99000d), 1d, 100000d);
        double innerWidthRadius = MulDiv(getContext().getSize().getWidth() / 2d, innerRatio, 1d);
        double innerHeightRadius = MulDiv(getContext().getSize().getHeight() / 2d, innerRatio, 1d);
        double innerCos1 = scaledCos(innerWidthRadius, firstStart);
        double innerSin1 = scaledSin(innerHeightRadius, firstStart);
        double innerDx1 = scaledSinAngle(innerWidthRadius, innerSin1, innerCos1);
        double innerDy1 = scaledCosAngle(innerHeightRadius, innerSin1, innerCos1);
        double innerX1 = AddThenSubtract(getContext().getSize().getWidth() / 2d, innerDx1, 0d);
        double innerY1 = AddThenSubtract(getContext().getSize().getHeight() / 2d, innerDy1, 0d);
        double innerCos2 = scaledCos(innerWidthRadius, secondStart);
        double innerSin2 = scaledSin(innerHeightRadius, secondStart);
        double innerDx2 = scaledSinAngle(innerWidthRadius, innerSin2, innerCos2);
        double innerDy2 = scaledCosAngle(innerHeightRadius, innerSin2, innerCos2);
        double innerX2 = AddThenSubtract(getContext().getSize().getWidth() / 2d, innerDx2, 0d);
        double innerY2 = AddThenSubtract(getContext().getSize().getHeight() / 2d, innerDy2, 0d);
        // The bars sit barHalfGap above and below the centre line, half the band thickness h/2 -
        // innerHeightRadius, and barHalfWidth is the inner ellipse's half-chord there. For a 200 x
        // 200 frame at ratio 0.5: both inner radii are 50, the gap is 25, bars at y 75 and 125,
        // half-width sqrt(1875), about 43.3. The 40000 floor keeps gap/innerHeightRadius = (1 -
        // r)/(2r) at most 0.75, so the sqrt argument stays positive.
        double barHalfGap = MulDiv(AddThenSubtract(getContext().getSize().getHeight() / 2d, 0d, innerHeightRadius), 1d, 2d);
        double barTop = AddThenSubtract(getContext().getSize().getHeight() / 2d, 0d, barHalfGap);
        double barBottom = AddThenSubtract(getContext().getSize().getHeight() / 2d, barHalfGap, 0d);
        double barHalfWidth = MathFunctions.sqrt(MulDiv(AddThenSubtract(1d, 0d,
                MulDiv(MulDiv(barHalfGap, barHalfGap, 1d), 1d, MulDiv(innerHeightRadius, innerHeightRadius, 1d))),
                MulDiv(innerWidthRadius, innerWidthRadius, 1d), 1d));
        double barLeft = AddThenSubtract(getContext().getSize().getWidth() / 2d, 0d, barHalfWidth);
        double barRight = AddThenSubtract(getContext().getSize().getWidth() / 2d, barHalfWidth, 0d);
        // handle position; the results are not used
        double handleCos = scaledCos(innerWidthRadius, this.getAdjustValues().getValue("adj1"));
        double handleSin = scaledSin(innerHeightRadius, this.getAdjustValues().getValue("adj1"));
        double handleDx = scaledSinAngle(innerWidthRadius, handleSin, handleCos);
        double handleDy = scaledCosAngle(innerHeightRadius, handleSin, handleCos);
        AddThenSubtract(getContext().getSize().getWidth() / 2d, handleDx, 0d);
        AddThenSubtract(getContext().getSize().getHeight() / 2d, handleDy, 0d);
        // Inner arcs reuse firstStart, secondStart and the same sweeps as the outer arcs, so each
        // lies radially inside its outer partner; the bars are plain two-point lines.
        ArcPath pathList = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        {
            ArcPath path0 = pathList;
            path0.StartSubPath();
            path0.MoveTo(outerX1, outerY1);
            path0.ArcTo((getContext().getSize().getHeight() / 2), (getContext().getSize().getWidth() / 2), firstStart, firstSweep);
            path0.StartSubPath();
            path0.MoveTo(innerX1, innerY1);
            path0.ArcTo(innerHeightRadius, innerWidthRadius, firstStart, firstSweep);
            path0.StartSubPath();
            path0.MoveTo(barLeft, barTop);
            path0.LineTo(barRight, barTop);
            path0.StartSubPath();
            path0.MoveTo(barLeft, barBottom);
            path0.LineTo(barRight, barBottom);
            path0.StartSubPath();
            path0.MoveTo(innerX2, innerY2);
            path0.ArcTo(innerHeightRadius, innerWidthRadius, secondStart, secondSweep);
            path0.StartSubPath();
            path0.MoveTo(outerX2, outerY2);
            path0.ArcTo(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, secondStart, secondSweep);
        }
        return pathList;
    }
}
