/*
 * Traces one closed outline of six teeth spaced 3600000 apart round a body ellipse inside the
 * frame, with each tooth followed by an elliptical arc over the gap to the next. "adj1" sets the
 * tooth height and "adj2" how much narrower each tip is than its base, both as fractions of the
 * shorter frame side. Only the tooth centred at 19800000 and the top tooth at 16200000 are
 * computed from the ellipse. The other four reuse their points mirrored across the frame's centre
 * lines, so just two different gap sweeps are needed.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Preset drawing a six-toothed gear.
 */
public class ComplexShapePreset extends PresetGeometry {

    public ComplexShapePreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 15000.0);
        writer.setAdjust("adj2", 3526.0);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath path;
        // Clamping keeps the tooth height within 0..20000 and the tip narrowing within 0..5358,
        // both out of 100000.
        double outerA = clamp(0.0, getAdjustValues().get("adj1"), 20000.0);
        double innerA = clamp(0.0, getAdjustValues().get("adj2"), 5358.0);
        double outerConstraintR = com.belvovio.redaction.internal.c.a.s.ms.System.Math.min(getContext().getSize()
                .getHeight(), getContext().getSize().getWidth());
        // On a 100×100 frame with the defaults, outerR, the tooth height, is 15 and innerR is
        // 3.526.
        double outerR = mulDiv(outerConstraintR, outerA, 100000);
        double innerConstraintR = com.belvovio.redaction.internal.c.a.s.ms.System.Math.min(getContext().getSize()
                .getHeight(), getContext().getSize().getWidth());
        double innerR = mulDiv(innerConstraintR, innerA, 100000);

        // innerRPlus is half of outerR plus half of innerR, 9.263 in the example; together with
        // the smaller body radius it sets spanAngle.
        double innerRPlus = addThenSubtract(mulDiv(outerR, 1, 2), mulDiv(innerR, 1, 2), 0);
        double outerY = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, outerR);
        // outerX and outerY are the body ellipse radii: half the frame size less one tooth height,
        // 35 and 35 in the example.
        double outerX = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, outerR);
        // half the angular width of a tooth base
        double spanAngle = toAngleUnits(selectIfPositive(addThenSubtract(outerX, 0.0, outerY), outerY, outerX),
                innerRPlus);

        // base points of the first tooth, found on the body ellipse
        double angle1 = addThenSubtract(19800000.0, 0.0, spanAngle);
        // angle1 and angle2 are the two base edges of the tooth centred at 19800000, twice
        // spanAngle apart.
        double angle2 = addThenSubtract(19800000.0, spanAngle, 0.0);
        // For each base point, the nominal angle becomes an angle on the body ellipse. The radius
        // there is outerX·outerY divided by magnitude3 of the scaled sine and cosine, and the
        // point is the centre plus that radius along the angle.
        double ellipseAngle1 = toAngleUnits(scaledSin(outerX, angle1), scaledCos(outerY, angle1));
        double ellipseRadius1 = mulDiv(outerX, outerY,
                magnitude3(scaledSin(outerY, ellipseAngle1), scaledCos(outerX, ellipseAngle1), 0.0));
        double offset1X = scaledSin(ellipseRadius1, ellipseAngle1);
        double offset1Y = scaledCos(ellipseRadius1, ellipseAngle1);
        double point1X = addThenSubtract(getContext().getSize().getWidth() / 2.0, offset1X, 0.0);
        double point1Y = addThenSubtract(getContext().getSize().getHeight() / 2.0, offset1Y, 0.0);
        double ellipseAngle2 = toAngleUnits(scaledSin(outerX, angle2), scaledCos(outerY, angle2));
        double ellipseRadius2 = mulDiv(outerX, outerY,
                magnitude3(scaledSin(outerY, ellipseAngle2), scaledCos(outerX, ellipseAngle2), 0.0));
        double offset2X = scaledSin(ellipseRadius2, ellipseAngle2);
        double offset2Y = scaledCos(ellipseRadius2, ellipseAngle2);
        double point2X = addThenSubtract(getContext().getSize().getWidth() / 2.0, offset2X, 0.0);
        double point2Y = addThenSubtract(getContext().getSize().getHeight() / 2.0, offset2Y, 0.0);
        // toothAngle is the direction of the chord from point2 to point1, and the tip points are
        // built along and across it.
        double deltaX = addThenSubtract(point1X, 0.0, point2X);
        double deltaY = addThenSubtract(point1Y, 0.0, point2Y);
        magnitude3(deltaX, deltaY, 0.0);
        double toothAngle = toAngleUnits(deltaY, deltaX);

        // tip points of the first tooth
        double innerCos = scaledCos(innerR, toothAngle);
        double innerSin = scaledSin(innerR, toothAngle);
        // Each base point moves innerR along the chord toward the other, then both move outerR
        // across it. The tip is therefore 2·innerR narrower than the base and stands outerR away
        // from it.
        double innerPoint2X = addThenSubtract(point2X, innerCos, 0.0);
        double innerPoint2Y = addThenSubtract(point2Y, innerSin, 0.0);
        double innerPoint1X = addThenSubtract(point1X, 0.0, innerCos);
        double innerPoint1Y = addThenSubtract(point1Y, 0.0, innerSin);
        double outerCos = scaledCos(outerR, toothAngle);
        double outerSin = scaledSin(outerR, toothAngle);
        double tip2Y = addThenSubtract(innerPoint2Y, outerCos, 0.0);
        double tip2X = addThenSubtract(innerPoint2X, 0.0, outerSin);
        double tip1Y = addThenSubtract(innerPoint1Y, outerCos, 0.0);
        double tip1X = addThenSubtract(innerPoint1X, 0.0, outerSin);

        // top tooth
        double angle3 = addThenSubtract(16200000.0, spanAngle, 0.0);
        double ellipseAngle3 = toAngleUnits(scaledSin(outerX, angle3), scaledCos(outerY, angle3));
        double ellipseRadius3 = mulDiv(outerX, outerY,
                magnitude3(scaledSin(outerY, ellipseAngle3), scaledCos(outerX, ellipseAngle3), 0.0));
        double offset3X = scaledSin(ellipseRadius3, ellipseAngle3);
        double offset3Y = scaledCos(ellipseRadius3, ellipseAngle3);
        double point3X = addThenSubtract(getContext().getSize().getWidth() / 2.0, offset3X, 0.0);
        double point3Y = addThenSubtract(getContext().getSize().getHeight() / 2.0, offset3Y, 0.0);
        // The top tooth is centred on the vertical axis, so its second base point is point3
        // mirrored about the centre line. Each tip x is its base x shifted by innerR, and the tip
        // lies outerR straight above point3Y.
        double mirroredPoint3X = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, offset3X);
        double topInner1X = addThenSubtract(point3X, 0.0, innerR);
        double topInner2X = addThenSubtract(mirroredPoint3X, innerR, 0.0);
        double topTipY = addThenSubtract(point3Y, 0.0, outerR);
        // sweepAngle1 covers the gap between the top tooth and the first tooth. By symmetry it is
        // reused for all four gaps that border the top or bottom tooth.
        double sweepAngle1 = addThenSubtract(ellipseAngle1, 0.0, ellipseAngle3);

        // remaining arc start angles and mirrored points
        double angle4 = addThenSubtract(1800000.0, 0.0, spanAngle);
        double angle5 = addThenSubtract(1800000.0, spanAngle, 0.0);
        double ellipseAngle4 = toAngleUnits(scaledSin(outerX, angle4), scaledCos(outerY, angle4));
        // The tooth centred at 1800000 mirrors the first tooth across the horizontal centre line,
        // so only its y values change, each becoming the height minus the original y.
        double mirroredPoint2Y = addThenSubtract(getContext().getSize().getHeight(), 0.0, point2Y);
        double ellipseAngle5 = toAngleUnits(scaledSin(outerX, angle5), scaledCos(outerY, angle5));
        double mirroredPoint1Y = addThenSubtract(getContext().getSize().getHeight(), 0.0, point1Y);
        double mirroredTip1Y = addThenSubtract(getContext().getSize().getHeight(), 0.0, tip1Y);
        double mirroredTip2Y = addThenSubtract(getContext().getSize().getHeight(), 0.0, tip2Y);
        // sweepAngle2 covers the gap between the teeth centred at 19800000 and 1800000, and is
        // reused for the matching gap on the opposite side.
        double sweepAngle2 = addThenSubtract(ellipseAngle4, 0.0, ellipseAngle2);
        double angle6 = addThenSubtract(5400000.0, spanAngle, 0.0);
        double ellipseAngle6 = toAngleUnits(scaledSin(outerX, angle6), scaledCos(outerY, angle6));
        double mirroredPoint3Y = addThenSubtract(getContext().getSize().getHeight(), 0.0, point3Y);
        double bottomTipY = addThenSubtract(getContext().getSize().getHeight(), 0.0, topTipY);
        double angle7 = addThenSubtract(9000000.0, spanAngle, 0.0);
        double ellipseAngle7 = toAngleUnits(scaledSin(outerX, angle7), scaledCos(outerY, angle7));
        // The teeth centred at 9000000 and 12600000 mirror the first two across the vertical
        // centre line, each x becoming the width minus the original x.
        double mirroredPoint2X = addThenSubtract(getContext().getSize().getWidth(), 0.0, point2X);
        double mirroredTip2X = addThenSubtract(getContext().getSize().getWidth(), 0.0, tip2X);
        double mirroredTip1X = addThenSubtract(getContext().getSize().getWidth(), 0.0, tip1X);
        double angle8 = addThenSubtract(12600000.0, spanAngle, 0.0);
        double ellipseAngle8 = toAngleUnits(scaledSin(outerX, angle8), scaledCos(outerY, angle8));
        double mirroredPoint1X = addThenSubtract(getContext().getSize().getWidth(), 0.0, point1X);
        double oppositeTip1X = addThenSubtract(getContext().getSize().getWidth(), 0.0, tip1X);
        double oppositeTip2X = addThenSubtract(getContext().getSize().getWidth(), 0.0, tip2X);
        double midTipX = addThenDivide(tip1X, tip2X, 2.0);
        double midTipY = addThenDivide(tip1Y, tip2Y, 2.0);
        addThenSubtract(getContext().getSize().getHeight(), 0.0, midTipY);
        addThenDivide(getContext().getSize().getWidth(), 0.0, midTipX);

        path = new GeometryPath(getContext());

        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        // The walk starts at the first tooth's base, climbs its two tip points, and comes back
        // down to its other base before arcing over the next gap.
        path.moveTo(point1X, point1Y);
        path.lineTo(tip1X, tip1Y);
        path.lineTo(tip2X, tip2Y);
        path.lineTo(point2X, point2Y);
        path.arcTo(outerY, outerX, ellipseAngle2, sweepAngle2);

        path.lineTo(tip2X, mirroredTip2Y);
        path.lineTo(tip1X, mirroredTip1Y);
        path.lineTo(point1X, mirroredPoint1Y);
        path.arcTo(outerY, outerX, ellipseAngle5, sweepAngle1);

        path.lineTo(topInner1X, bottomTipY);
        path.lineTo(topInner2X, bottomTipY);
        path.lineTo(mirroredPoint3X, mirroredPoint3Y);
        path.arcTo(outerY, outerX, ellipseAngle6, sweepAngle1);

        path.lineTo(mirroredTip1X, mirroredTip1Y);
        path.lineTo(mirroredTip2X, mirroredTip2Y);
        path.lineTo(mirroredPoint2X, mirroredPoint2Y);
        path.arcTo(outerY, outerX, ellipseAngle7, sweepAngle2);

        path.lineTo(oppositeTip2X, tip2Y);
        path.lineTo(oppositeTip1X, tip1Y);
        path.lineTo(mirroredPoint1X, point1Y);
        path.arcTo(outerY, outerX, ellipseAngle8, sweepAngle1);

        path.lineTo(topInner2X, topTipY);
        path.lineTo(topInner1X, topTipY);
        path.lineTo(point3X, point3Y);
        path.arcTo(outerY, outerX, ellipseAngle3, sweepAngle1);
        // close joins the end of the last arc back to point1.
        path.close();

        // Bounds run between the first tooth's base point and its mirror images: from the width
        // minus point1X to point1X across, and from point1Y to the height minus point1Y down.
        path.setBounds(new BoundsRect(
                mirroredPoint1X,
                point1Y,
                point1X,
                mirroredPoint1Y));

        return path;


    }
}
