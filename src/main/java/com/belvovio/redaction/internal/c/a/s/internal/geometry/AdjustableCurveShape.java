/*
 * Builds the outline of a curved arrow that follows an elliptical band around the frame's centre,
 * driven by five adjust values from getAdjustValues. The clamped values and the frame size from
 * getContext give outer, middle and inner ellipse radii. Points on the middle ellipse at angles
 * adj3 and adj4 then place the arrowhead and the tail. Two line-ellipse intersections fit the
 * head's base onto the band edges. Everything feeds one closed GeometryPath (tail, outer arc,
 * head, inner arc, back to the tail), whose bounds are a text rectangle inside the outer ellipse.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathUtils;

public class AdjustableCurveShape extends PresetGeometry {
    public AdjustableCurveShape(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj5 is clamped first because it also caps adj1: with the default 12500, a5m2 is 25000,
        // so adj1 may range from 0 to 25000.
        double a5 = clamp(0, this.getAdjustValues().getAdjust("adj5"), 25000);
        double a5m2 = mulDiv(a5, 2, 1);
        double a1 = clamp(0, this.getAdjustValues().getAdjust("adj1"), a5m2);
        // Both angles stay below 21600000, the period that the code adds back whenever an angle
        // goes negative; a3 places the arrowhead's base and a4 the tail.
        double a3 = clamp(1, this.getAdjustValues().getAdjust("adj3"), 21599999);
        double a4 = clamp(0, this.getAdjustValues().getAdjust("adj4"), 21599999);
        // Band width and head half-width both scale with the shorter side. Worked, reading mulDiv
        // as a*b/c and addThenSubtract as a+b-c: a 200 by 100 frame with a1 = a5 = 12500 gives
        // 12.5 for each and a half-width of 6.25. That yields outer radii 93.75 by 43.75, inner
        // radii 81.25 by 31.25 and middle radii 87.5 by 37.5.
        double mda1dE5 = mulDiv(MathUtils.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), a1, 100000);
        double md5dE5 = mulDiv(MathUtils.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), a5, 100000);
        double mda1dE5d2 = mulDiv(mda1dE5, 1, 2);
        // xC1/yC1 are the outer radii, xC2/yC2 sit one band width inside them, and x3/y3 lie
        // halfway between; every later point is an offset from the frame centre against one of
        // these pairs.
        double xC1 = addThenSubtract(this.getContext().getSize().getWidth() / 2d, mda1dE5d2, md5dE5);
        double yC1 = addThenSubtract(this.getContext().getSize().getHeight() / 2d, mda1dE5d2, md5dE5);
        double xC2 = addThenSubtract(xC1, 0, mda1dE5);
        double yC2 = addThenSubtract(yC1, 0, mda1dE5);
        double x3 = addThenSubtract(xC2, mda1dE5d2, 0);
        double y3 = addThenSubtract(yC2, mda1dE5d2, 0);
        // Offset of the point on the middle ellipse at angle a3, which serves as the centre of the
        // arrowhead's base.
        double cosA3 = scaledCos(x3, a3);
        double sinA3 = scaledSin(y3, a3);
        double aC2deltaX = scaledSinAngle(x3, sinA3, cosA3);
        double aC2deltaY = scaledCosAngle(y3, sinA3, cosA3);
        double aC2x = addThenSubtract(this.getContext().getSize().getWidth() / 2d, aC2deltaX, 0);
        double aC2y = addThenSubtract(this.getContext().getSize().getHeight() / 2d, aC2deltaY, 0);
        // x2y2, the smaller inner radius, is set against the head-base offsets to derive t1 and
        // the angle aC1; aC1 is taken relative to a3 and wrapped by adding 21600000 when negative,
        // giving aG1.
        double x2y2 = MathUtils.min(xC2, yC2);
        double pow2DeltaX = mulDiv(aC2deltaX, aC2deltaX, 1);
        double pow2DeltaY = mulDiv(aC2deltaY, aC2deltaY, 1);
        double pow2x2y2 = mulDiv(x2y2, x2y2, 1);
        double pow2sub = addThenSubtract(pow2DeltaX, 0, pow2x2y2);
        double t1_1 = addThenSubtract(1, 0, mulDiv(mulDiv(pow2sub, addThenSubtract(pow2DeltaY, 0, pow2x2y2), pow2DeltaX), 1, pow2DeltaY));
        double t1_2 = mulDiv(mulDiv(pow2sub, 1, aC2deltaX), 1, aC2deltaY);
        double t1 = addThenDivide(1, MathUtils.sqrt(t1_1), t1_2);
        double aC1Float = toAngleUnits(1, t1);
        double aC1 = addThenSubtract(selectIfPositive(aC1Float, aC1Float, addThenSubtract(aC1Float, 21600000, 0)), 0, a3);
        double aG1 = selectIfPositive(aC1, aC1, addThenSubtract(aC1, 21600000, 0));
        // adj2, the angular length of the head, can only be clamped once aG1 exists, because its
        // cap is the shortest angular distance from aG1 to zero. Worked: aG1 = 15000000 exceeds
        // 10800000, so 15000000 - 21600000 = -6600000 is chosen and its absolute value, 6600000,
        // becomes the cap.
        double adj2 = clamp(0, this.getAdjustValues().getAdjust("adj2"), MathUtils.abs(selectIfPositive(addThenSubtract(aG1, 0, 10800000), addThenSubtract(aG1, 0, 21600000), aG1)));
        // The tip cx1/cy1 lies on the middle ellipse at a3 + adj2.
        double wordA3 = addThenSubtract(a3, adj2, 0);
        double cosC2 = scaledCos(x3, wordA3);
        double sinC2 = scaledSin(y3, wordA3);
        double temp = scaledSinAngle(x3, sinC2, cosC2);
        double temp2 = scaledCosAngle(y3, sinC2, cosC2);
        double cx1 = addThenSubtract(this.getContext().getSize().getWidth() / 2d, temp, 0);
        double cy1 = addThenSubtract(this.getContext().getSize().getHeight() / 2d, temp2, 0);
        // The head's two base corners: cx2/cy2 and ccx2/ccy2 lie md5dE5 either side of the base
        // centre, offset along the direction of wordA3.
        double a5scaledSin = scaledSin(md5dE5, wordA3);
        double a5scaledCos = scaledCos(md5dE5, wordA3);
        double cx2 = addThenSubtract(aC2x, a5scaledSin, 0);
        double cy2 = addThenSubtract(aC2y, a5scaledCos, 0);
        double a5scaledsin = scaledSin(md5dE5, wordA3);
        double a5scaledcos = scaledCos(md5dE5, wordA3);
        double ccx2 = addThenSubtract(aC2x, 0, a5scaledsin);
        double ccy2 = addThenSubtract(aC2y, 0, a5scaledcos);
        // The corner offsets from the centre feed both intersection steps below.
        double ccx2dX = addThenSubtract(ccx2, 0, this.getContext().getSize().getWidth() / 2d);
        double ccy2dY = addThenSubtract(ccy2, 0, this.getContext().getSize().getHeight() / 2d);
        double cx2dX = addThenSubtract(cx2, 0, this.getContext().getSize().getWidth() / 2d);
        double cy2dY = addThenSubtract(cy2, 0, this.getContext().getSize().getHeight() / 2d);

        // intersection of the arrowhead base with the outer ellipse
        double x2y2C2toCoordinatesX2Coordinates = MathUtils.min(xC1, yC1);
        // The ellipse is mapped to a circle of radius min(xC1, yC1) by scaling x by r/xC1 and y by
        // r/yC1, so the standard line-circle intersection formula applies; outerArcDx/outerArcDy
        // map the result back.
        double x1mulDiagDivX1 = mulDiv(ccx2dX, x2y2C2toCoordinatesX2Coordinates, xC1);
        double y1mulDiagDivY1 = mulDiv(ccy2dY, x2y2C2toCoordinatesX2Coordinates, yC1);
        double x2mulDiagDivX1 = mulDiv(cx2dX, x2y2C2toCoordinatesX2Coordinates, xC1);
        double y2mulDiagDivY1 = mulDiv(cy2dY, x2y2C2toCoordinatesX2Coordinates, yC1);
        double difX2Y2 = addThenSubtract(x2mulDiagDivX1, 0, x1mulDiagDivX1);
        double difY2Y2 = addThenSubtract(y2mulDiagDivY1, 0, y1mulDiagDivY1);
        double erc3 = magnitude3(difX2Y2, difY2Y2, 0);
        // Cross product of the chord's endpoints; together with the squared chord length it forms
        // the discriminant r²·len² − cross².
        double erc2Num = addThenSubtract(mulDiv(x1mulDiagDivX1, y2mulDiagDivY1, 1), 0, mulDiv(x2mulDiagDivX1, y1mulDiagDivY1, 1));
        double x2y2C2toCoordinatesPow2 = mulDiv(x2y2C2toCoordinatesX2Coordinates, x2y2C2toCoordinatesX2Coordinates, 1);
        double src2Pow2 = mulDiv(erc3, erc3, 1);
        double src3 = addThenSubtract(mulDiv(x2y2C2toCoordinatesPow2, src2Pow2, 1), 0, mulDiv(erc2Num, erc2Num, 1));
        // A negative discriminant, where the base line misses the circle, is raised to 0 so the
        // square root stays real and both roots collapse to the closest point on the line.
        double d = MathUtils.sqrt(MathUtils.max(src3, 0));
        // sign is -1 when difY2Y2 is negative and 1 otherwise, including zero, which is the sgn
        // term the formula needs.
        double sign = selectIfPositive(mulDiv(difY2Y2, -1, 1), -1, 1);
        double dxTerm = mulDiv(mulDiv(sign, difX2Y2, 1), d, 1);
        double erc2 = mulDiv(erc2Num, difY2Y2, 1);
        double ix1 = addThenDivide(erc2, dxTerm, src2Pow2);
        double ix2 = mulDiv(addThenSubtract(erc2, 0, dxTerm), 1, src2Pow2);
        double dyTerm = mulDiv(MathUtils.abs(difY2Y2), d, 1);
        double negCross = mulDiv(erc2Num, difX2Y2, -1);
        double iy1 = addThenDivide(negCross, dyTerm, src2Pow2);
        double iy2 = mulDiv(addThenSubtract(negCross, 0, dyTerm), 1, src2Pow2);
        double dx1 = addThenSubtract(x2mulDiagDivX1, 0, ix1);
        double dx2 = addThenSubtract(x2mulDiagDivX1, 0, ix2);
        double dy1 = addThenSubtract(y2mulDiagDivY1, 0, iy1);
        double dy2 = addThenSubtract(y2mulDiagDivY1, 0, iy2);
        double dist1 = magnitude3(dx1, dy1, 0);
        double distDiff = addThenSubtract(magnitude3(dx2, dy2, 0), 0, dist1);
        // Of the two roots, the one nearer the cx2 end of the base is kept; a positive distDiff
        // means root 1 is closer.
        double hitX = selectIfPositive(distDiff, ix1, ix2);
        double hitY = selectIfPositive(distDiff, iy1, iy2);
        // Undoes the circle scaling to return to ellipse coordinates.
        double outerArcDx = mulDiv(hitX, xC1, x2y2C2toCoordinatesX2Coordinates);
        double outerArcDy = mulDiv(hitY, yC1, x2y2C2toCoordinatesX2Coordinates);
        double outerArcX = addThenSubtract(this.getContext().getSize().getWidth() / 2d, outerArcDx, 0);
        double outerArcY = addThenSubtract(this.getContext().getSize().getHeight() / 2d, outerArcDy, 0);

        // intersection of the arrowhead base with the inner ellipse
        double innerX1 = mulDiv(ccx2dX, x2y2, xC2);
        double innerY1 = mulDiv(ccy2dY, x2y2, yC2);
        double innerX2 = mulDiv(cx2dX, x2y2, xC2);
        double innerY2 = mulDiv(cy2dY, x2y2, yC2);
        double innerDifX = addThenSubtract(innerX2, 0, innerX1);
        double innerDifY = addThenSubtract(innerY2, 0, innerY1);
        double innerLen = magnitude3(innerDifX, innerDifY, 0);
        double innerCross = addThenSubtract(mulDiv(innerX1, innerY2, 1), 0, mulDiv(innerX2, innerY1, 1));
        double innerRadiusPow2 = mulDiv(x2y2, x2y2, 1);
        double innerLenPow2 = mulDiv(innerLen, innerLen, 1);
        double innerD = MathUtils.sqrt(MathUtils.max(addThenSubtract(mulDiv(innerRadiusPow2, innerLenPow2, 1), 0, mulDiv(innerCross, innerCross, 1)), 0));
        // Reuses the sign computed at the outer step.
        double innerDxTerm = mulDiv(mulDiv(sign, innerDifX, 1), innerD, 1);
        double innerErc2 = mulDiv(innerCross, innerDifY, 1);
        double innerIx1 = addThenDivide(innerErc2, innerDxTerm, innerLenPow2);
        double innerIx2 = mulDiv(addThenSubtract(innerErc2, 0, innerDxTerm), 1, innerLenPow2);
        double innerDyTerm = mulDiv(MathUtils.abs(innerDifY), innerD, 1);
        double innerNegCross = mulDiv(innerCross, innerDifX, -1);
        double innerIy1 = addThenDivide(innerNegCross, innerDyTerm, innerLenPow2);
        double innerIy2 = mulDiv(addThenSubtract(innerNegCross, 0, innerDyTerm), 1, innerLenPow2);
        double innerDx1 = addThenSubtract(innerX1, 0, innerIx1);
        double innerDx2 = addThenSubtract(innerX1, 0, innerIx2);
        double innerDy1 = addThenSubtract(innerY1, 0, innerIy1);
        double innerDy2 = addThenSubtract(innerY1, 0, innerIy2);
        double innerDist1 = magnitude3(innerDx1, innerDy1, 0);
        double innerDistDiff = addThenSubtract(magnitude3(innerDx2, innerDy2, 0), 0, innerDist1);
        double innerHitX = selectIfPositive(innerDistDiff, innerIx1, innerIx2);
        double innerHitY = selectIfPositive(innerDistDiff, innerIy1, innerIy2);
        double innerArcDx = mulDiv(innerHitX, xC2, x2y2);
        double innerArcDy = mulDiv(innerHitY, yC2, x2y2);
        double innerArcX = addThenSubtract(this.getContext().getSize().getWidth() / 2d, innerArcDx, 0);
        double innerArcY = addThenSubtract(this.getContext().getSize().getHeight() / 2d, innerArcDy, 0);

        // Tail: a4x/a4y is the middle-ellipse point at a4, startX/startY is the point at a4 − adj2
        // where the path begins, and tailX1/tailX2 lie md5dE5 either side of a4x/a4y along the a4
        // − adj2 direction.
        double cosA4 = scaledCos(x3, a4);
        double sinA4 = scaledSin(y3, a4);
        double a4deltaX = scaledSinAngle(x3, sinA4, cosA4);
        double a4deltaY = scaledCosAngle(y3, sinA4, cosA4);
        double a4x = addThenSubtract(this.getContext().getSize().getWidth() / 2d, a4deltaX, 0);
        double a4y = addThenSubtract(this.getContext().getSize().getHeight() / 2d, a4deltaY, 0);
        double a4MinusAdj2 = addThenSubtract(a4, 0, adj2);
        double cosA4m = scaledCos(x3, a4MinusAdj2);
        double sinA4m = scaledSin(y3, a4MinusAdj2);
        double a4mDeltaX = scaledSinAngle(x3, sinA4m, cosA4m);
        double a4mDeltaY = scaledCosAngle(y3, sinA4m, cosA4m);
        double startX = addThenSubtract(this.getContext().getSize().getWidth() / 2d, a4mDeltaX, 0);
        double startY = addThenSubtract(this.getContext().getSize().getHeight() / 2d, a4mDeltaY, 0);
        double tailSinA = scaledSin(md5dE5, a4MinusAdj2);
        double tailCosA = scaledCos(md5dE5, a4MinusAdj2);
        double tailX1 = addThenSubtract(a4x, tailSinA, 0);
        double tailY1 = addThenSubtract(a4y, tailCosA, 0);
        double tailSinB = scaledSin(md5dE5, a4MinusAdj2);
        double tailCosB = scaledCos(md5dE5, a4MinusAdj2);
        double tailX2 = addThenSubtract(a4x, 0, tailSinB);
        double tailY2 = addThenSubtract(a4y, 0, tailCosB);
        // gapDelta is half the distance between the two ellipse hits, minus md5dE5. When it is
        // positive, the head base and the tail ends snap to the ellipse points; otherwise the raw
        // corners cx2/ccx2 and tailX1/tailX2 are used.
        double gapDelta = addThenSubtract(mulDiv(magnitude3(addThenSubtract(outerArcX, 0, innerArcX), addThenSubtract(outerArcY, 0, innerArcY), 0), 1, 2), 0, md5dE5);
        double headX1 = selectIfPositive(gapDelta, outerArcX, cx2);
        double headY1 = selectIfPositive(gapDelta, outerArcY, cy2);
        double headX2 = selectIfPositive(gapDelta, innerArcX, ccx2);
        double headY2 = selectIfPositive(gapDelta, innerArcY, ccy2);
        // The outer arc ends at the hit's angle. Its start is a4 minus the wrapped gap between
        // that angle and a3, and the sweep from start to end is kept non-negative by adding
        // 21600000 to negative values.
        double outerAngleRaw = toAngleUnits(outerArcDx, outerArcDy);
        double outerAngle = selectIfPositive(outerAngleRaw, outerAngleRaw, addThenSubtract(outerAngleRaw, 21600000, 0));
        double outerDiff = addThenSubtract(outerAngle, 0, a3);
        double outerStartRaw = addThenSubtract(a4, 0, selectIfPositive(outerDiff, outerDiff, addThenSubtract(outerDiff, 21600000, 0)));
        double outerStAng = selectIfPositive(outerStartRaw, outerStartRaw, addThenSubtract(outerStartRaw, 21600000, 0));
        double outerSwRaw = addThenSubtract(outerAngle, 0, outerStAng);
        double outerSwAng = selectIfPositive(outerSwRaw, outerSwRaw, addThenSubtract(outerSwRaw, 21600000, 0));
        double innerAngleRaw = toAngleUnits(innerArcDx, innerArcDy);
        double innerAngle = selectIfPositive(innerAngleRaw, innerAngleRaw, addThenSubtract(innerAngleRaw, 21600000, 0));
        double innerDiff = addThenSubtract(innerAngle, 0, a3);
        // The inner arc runs from the inner hit back toward the tail. innerSwAng has 21600000
        // subtracted when positive, so it is never positive and the arc is swept the opposite way
        // to the outer one.
        double innerEndRaw = addThenSubtract(a4, 0, selectIfPositive(innerDiff, addThenSubtract(innerDiff, 0, 21600000), innerDiff));
        double innerEndWrapped = addThenSubtract(innerEndRaw, 0, 21600000);
        double innerEnd = selectIfPositive(innerEndWrapped, innerEndWrapped, innerEndRaw);
        double innerSwRaw = addThenSubtract(innerEnd, 0, innerAngle);
        double innerSwAng = selectIfPositive(innerSwRaw, addThenSubtract(innerSwRaw, 0, 21600000), innerSwRaw);
        // Start point of the outer arc, where the tail's outer edge joins it.
        double cosOuter = scaledCos(xC1, outerStAng);
        double sinOuter = scaledSin(yC1, outerStAng);
        double outerStartDx = scaledSinAngle(xC1, sinOuter, cosOuter);
        double outerStartDy = scaledCosAngle(yC1, sinOuter, cosOuter);
        double outerStartX = addThenSubtract(this.getContext().getSize().getWidth() / 2d, outerStartDx, 0);
        double outerStartY = addThenSubtract(this.getContext().getSize().getHeight() / 2d, outerStartDy, 0);
        // End point of the inner arc, at angle innerEnd.
        double cosInner = scaledCos(xC2, innerEnd);
        double sinInner = scaledSin(yC2, innerEnd);
        double innerEndDx = scaledSinAngle(xC2, sinInner, cosInner);
        double innerEndDy = scaledCosAngle(yC2, sinInner, cosInner);
        double innerEndX = addThenSubtract(this.getContext().getSize().getWidth() / 2d, innerEndDx, 0);
        double innerEndY = addThenSubtract(this.getContext().getSize().getHeight() / 2d, innerEndDy, 0);
        double tailPointX1 = selectIfPositive(gapDelta, outerStartX, tailX1);
        double tailPointY1 = selectIfPositive(gapDelta, outerStartY, tailY1);
        double tailPointX2 = selectIfPositive(gapDelta, innerEndX, tailX2);
        double tailPointY2 = selectIfPositive(gapDelta, innerEndY, tailY2);
        // results are not used
        addThenSubtract(a4MinusAdj2, 0, 5400000);
        addThenSubtract(wordA3, 5400000, 0);
        addThenSubtract(wordA3, 10800000, 0);
        addThenSubtract(a4MinusAdj2, 10800000, 0);
        // Text rectangle: the centre plus and minus the outer radii projected at a fixed angle, so
        // it depends only on xC1 and yC1.
        double textSin = scaledSin(xC1, 2700000);
        double textCos = scaledCos(yC1, 2700000);
        double textLeft = addThenSubtract(this.getContext().getSize().getWidth() / 2d, 0, textSin);
        double textRight = addThenSubtract(this.getContext().getSize().getWidth() / 2d, textSin, 0);
        double textTop = addThenSubtract(this.getContext().getSize().getHeight() / 2d, 0, textCos);
        double textBottom = addThenSubtract(this.getContext().getSize().getHeight() / 2d, textCos, 0);

        // The drawing order keeps the outline continuous: each lineTo ends where the next arc
        // begins. The outer arc runs from outerStartX/Y to the head, the inner arc runs from
        // innerArcX/Y back toward the tail, and close joins back to startX/startY.
        final GeometryPath path = new GeometryPath(this.getContext());
        path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(startX, startY);
        path.lineTo(tailPointX1, tailPointY1);
        path.lineTo(outerStartX, outerStartY);
        // arcTo receives the radii as yC1 then xC1; the inner arc follows the same order.
        path.arcTo(yC1, xC1, outerStAng, outerSwAng);
        path.lineTo(headX1, headY1);
        path.lineTo(cx1, cy1);
        path.lineTo(headX2, headY2);
        path.lineTo(innerArcX, innerArcY);
        path.arcTo(yC2, xC2, innerAngle, innerSwAng);
        path.lineTo(tailPointX2, tailPointY2);
        path.close();
        path.setBounds(new BoundsRect(textLeft, textTop, textRight, textBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter av) {
        // With these defaults, a3 + adj2 is exactly 21600000 and a4 − adj2 is exactly 10800000, so
        // the tip and the path start fall on those values.
        av.setAdjust("adj1", 12500);
        av.setAdjust("adj2", 1142319);
        av.setAdjust("adj3", 20457681);
        av.setAdjust("adj4", 11942319);
        av.setAdjust("adj5", 12500);
    }
}
