/*
 * Builds one closed outline for a preset shape: an inner ellipse with nine teeth around it, sized
 * from the frame and two adjust values. buildPaths first derives a rim thickness and a tooth depth
 * from the shorter frame side. For each tooth it then turns two angles around a fixed centre
 * constant into points on the inner ellipse, narrows them along their chord and offsets them
 * perpendicular to it. Teeth 1 to 4 are computed in full, teeth 5 to 8 reuse their Y values and
 * mirror their X values across the frame width, and tooth 9 is built symmetric about the vertical
 * centre line. The path visits the teeth in order and joins neighbours with arcs of the inner
 * ellipse.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;

/**
 * @internal
 */
public class AdjustableCurveGeometry extends PresetGeometry {
    /**
     * Every coordinate in buildPaths comes from this frame's size, which is read again through
     * getContext().getSize() at each use rather than cached.
     */
    public AdjustableCurveGeometry(ShapeFrame2 context) {
        super(context);
    }

    /**
     * Each call recomputes everything from the current size and adjust values and returns a new
     * GeometryPath; nothing is stored on the instance.
     */
    @Override
    public GeometryPath buildPaths() {
        // adj1 is a fraction of 100000 of the shorter frame side and is clamped to 0..20000, so
        // the rim can reach at most a fifth of that side.
        double adj1 = clamp(0.0, getAdjustValues().getAdjust("adj1"), 20000.0);
        // adj2 is bounded to 0..2679 the same way and scales the tooth depth.
        double adj2 = clamp(0.0, getAdjustValues().getAdjust("adj2"), 2679.0);
        // Worked example: a 200 by 100 frame with the default adj1 of 10000 has a shorter side of
        // 100 and a rim thickness of 100 * 10000 / 100000 = 10.
        double rimThickness = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1,
                100000.0);
        // With the default adj2 of 1763 the same frame gives a tooth depth of 100 * 1763 / 100000
        // = 1.763.
        double toothDepth = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                adj2, 100000.0);
        // Half of rim thickness plus tooth depth; in the example (10 + 1.763) / 2 = 5.8815.
        double toothHalfWidth = addThenSubtract(mulDiv(rimThickness, 1.0, 2.0), mulDiv(toothDepth, 1.0, 2.0), 0.0);
        // The inner ellipse half-axes are the frame half-sizes minus the rim; in the example 50 -
        // 10 = 40 and 100 - 10 = 90.
        double innerHalfHeight = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, rimThickness);
        double innerHalfWidth = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, rimThickness);
        // conditional picks one of the two inner half-axes by the sign of innerHalfWidth minus
        // innerHalfHeight, and atan2 pairs it with toothHalfWidth to give the angle each tooth
        // spans on either side of its centre.
        double toothHalfAngle = atan2(conditional(addThenSubtract(innerHalfWidth, 0.0, innerHalfHeight), innerHalfHeight, innerHalfWidth), toothHalfWidth);

        // The tooth centre constants run from 1.8E06 for tooth 3 to 2.1E07 for tooth 2 in equal
        // steps of 2.4E06; a tooth's start and end angles are its constant minus and plus
        // toothHalfAngle.
        double tooth1Start = addThenSubtract(1.86E07, 0.0, toothHalfAngle);
        double tooth1End = addThenSubtract(1.86E07, toothHalfAngle, 0.0);
        // Weighting the sine by innerHalfWidth and the cosine by innerHalfHeight before atan2
        // gives the angle on the inner ellipse; this value is later passed to arcTo as a start
        // angle.
        double tooth1StartAngle = atan2(scaledSin(innerHalfWidth, tooth1Start), scaledCos(innerHalfHeight, tooth1Start));
        // Inner ellipse radius along that angle: the product of the half-axes over magnitude3 of
        // the cross-weighted sine and cosine, the polar form of an ellipse radius.
        double tooth1StartRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth1StartAngle), scaledCos(innerHalfWidth, tooth1StartAngle), 0.0));
        double tooth1StartDx = scaledSin(tooth1StartRadius, tooth1StartAngle);
        double tooth1StartDy = scaledCos(tooth1StartRadius, tooth1StartAngle);
        // Points are placed relative to the frame centre, so the tooth base corners lie on the
        // inner ellipse.
        double tooth1StartX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth1StartDx, 0.0);
        double tooth1StartY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth1StartDy, 0.0);
        double tooth1EndAngle = atan2(scaledSin(innerHalfWidth, tooth1End), scaledCos(innerHalfHeight, tooth1End));
        double tooth1EndRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth1EndAngle), scaledCos(innerHalfWidth, tooth1EndAngle), 0.0));
        double tooth1EndDx = scaledSin(tooth1EndRadius, tooth1EndAngle);
        double tooth1EndDy = scaledCos(tooth1EndRadius, tooth1EndAngle);
        double tooth1EndX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth1EndDx, 0.0);
        double tooth1EndY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth1EndDy, 0.0);
        // The chord runs from the tooth's end point to its start point, and its angle orients both
        // the depth inset and the rim offset below.
        double tooth1ChordDx = addThenSubtract(tooth1StartX, 0.0, tooth1EndX);
        double tooth1ChordDy = addThenSubtract(tooth1StartY, 0.0, tooth1EndY);
        magnitude3(tooth1ChordDx, tooth1ChordDy, 0.0);
        double tooth1ChordAngle = atan2(tooth1ChordDy, tooth1ChordDx);
        // toothDepth split into X and Y along the chord direction.
        double tooth1DepthDx = scaledCos(toothDepth, tooth1ChordAngle);
        double tooth1DepthDy = scaledSin(toothDepth, tooth1ChordAngle);
        // The end corner moves along the chord toward the start and the start corner moves back
        // toward the end, so both base corners close in by toothDepth and the tip is narrower than
        // the base.
        double tooth1EndShiftX = addThenSubtract(tooth1EndX, tooth1DepthDx, 0.0);
        double tooth1EndShiftY = addThenSubtract(tooth1EndY, tooth1DepthDy, 0.0);
        double tooth1StartShiftX = addThenSubtract(tooth1StartX, 0.0, tooth1DepthDx);
        double tooth1StartShiftY = addThenSubtract(tooth1StartY, 0.0, tooth1DepthDy);
        // Sine and cosine are swapped relative to the depth vector, and X takes the negated term,
        // which makes this offset perpendicular to the chord with length rimThickness.
        double tooth1RimDy = scaledCos(rimThickness, tooth1ChordAngle);
        double tooth1RimDx = scaledSin(rimThickness, tooth1ChordAngle);
        // Each tip corner is an inset base corner moved by that perpendicular offset; the two base
        // points and two tip points give the four corners of the tooth.
        double tooth1TipEndY = addThenSubtract(tooth1EndShiftY, tooth1RimDy, 0.0);
        double tooth1TipEndX = addThenSubtract(tooth1EndShiftX, 0.0, tooth1RimDx);
        double tooth1TipStartY = addThenSubtract(tooth1StartShiftY, tooth1RimDy, 0.0);
        double tooth1TipStartX = addThenSubtract(tooth1StartShiftX, 0.0, tooth1RimDx);

        // Tooth 2 repeats the tooth 1 steps with its own centre constant; teeth 3 and 4 below do
        // the same.
        double tooth2Start = addThenSubtract(2.1E07, 0.0, toothHalfAngle);
        double tooth2End = addThenSubtract(2.1E07, toothHalfAngle, 0.0);
        double tooth2StartAngle = atan2(scaledSin(innerHalfWidth, tooth2Start), scaledCos(innerHalfHeight, tooth2Start));
        double tooth2StartRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth2StartAngle), scaledCos(innerHalfWidth, tooth2StartAngle), 0.0));
        double tooth2StartDx = scaledSin(tooth2StartRadius, tooth2StartAngle);
        double tooth2StartDy = scaledCos(tooth2StartRadius, tooth2StartAngle);
        double tooth2StartX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth2StartDx, 0.0);
        double tooth2StartY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth2StartDy, 0.0);
        double tooth2EndAngle = atan2(scaledSin(innerHalfWidth, tooth2End), scaledCos(innerHalfHeight, tooth2End));
        double tooth2EndRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth2EndAngle), scaledCos(innerHalfWidth, tooth2EndAngle), 0.0));
        double tooth2EndDx = scaledSin(tooth2EndRadius, tooth2EndAngle);
        double tooth2EndDy = scaledCos(tooth2EndRadius, tooth2EndAngle);
        double tooth2EndX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth2EndDx, 0.0);
        double tooth2EndY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth2EndDy, 0.0);
        double tooth2ChordDx = addThenSubtract(tooth2StartX, 0.0, tooth2EndX);
        double tooth2ChordDy = addThenSubtract(tooth2StartY, 0.0, tooth2EndY);
        magnitude3(tooth2ChordDx, tooth2ChordDy, 0.0);
        double tooth2ChordAngle = atan2(tooth2ChordDy, tooth2ChordDx);
        double tooth2DepthDx = scaledCos(toothDepth, tooth2ChordAngle);
        double tooth2DepthDy = scaledSin(toothDepth, tooth2ChordAngle);
        double tooth2EndShiftX = addThenSubtract(tooth2EndX, tooth2DepthDx, 0.0);
        double tooth2EndShiftY = addThenSubtract(tooth2EndY, tooth2DepthDy, 0.0);
        double tooth2StartShiftX = addThenSubtract(tooth2StartX, 0.0, tooth2DepthDx);
        double tooth2StartShiftY = addThenSubtract(tooth2StartY, 0.0, tooth2DepthDy);
        double tooth2RimDy = scaledCos(rimThickness, tooth2ChordAngle);
        double tooth2RimDx = scaledSin(rimThickness, tooth2ChordAngle);
        double tooth2TipEndY = addThenSubtract(tooth2EndShiftY, tooth2RimDy, 0.0);
        double tooth2TipEndX = addThenSubtract(tooth2EndShiftX, 0.0, tooth2RimDx);
        double tooth2TipStartY = addThenSubtract(tooth2StartShiftY, tooth2RimDy, 0.0);
        double tooth2TipStartX = addThenSubtract(tooth2StartShiftX, 0.0, tooth2RimDx);
        // Sweep of the inner-ellipse arc from the end of tooth 1 to the start of tooth 2; the
        // mirrored half reuses it for the arc after tooth 7.
        double tooth1To2Swing = addThenSubtract(tooth2StartAngle, 0.0, tooth1EndAngle);

        double tooth3Start = addThenSubtract(1.8E06, 0.0, toothHalfAngle);
        double tooth3End = addThenSubtract(1.8E06, toothHalfAngle, 0.0);
        double tooth3StartAngle = atan2(scaledSin(innerHalfWidth, tooth3Start), scaledCos(innerHalfHeight, tooth3Start));
        double tooth3StartRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth3StartAngle), scaledCos(innerHalfWidth, tooth3StartAngle), 0.0));
        double tooth3StartDx = scaledSin(tooth3StartRadius, tooth3StartAngle);
        double tooth3StartDy = scaledCos(tooth3StartRadius, tooth3StartAngle);
        double tooth3StartX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth3StartDx, 0.0);
        double tooth3StartY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth3StartDy, 0.0);
        double tooth3EndAngle = atan2(scaledSin(innerHalfWidth, tooth3End), scaledCos(innerHalfHeight, tooth3End));
        double tooth3EndRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth3EndAngle), scaledCos(innerHalfWidth, tooth3EndAngle), 0.0));
        double tooth3EndDx = scaledSin(tooth3EndRadius, tooth3EndAngle);
        double tooth3EndDy = scaledCos(tooth3EndRadius, tooth3EndAngle);
        double tooth3EndX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth3EndDx, 0.0);
        double tooth3EndY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth3EndDy, 0.0);
        double tooth3ChordDx = addThenSubtract(tooth3StartX, 0.0, tooth3EndX);
        double tooth3ChordDy = addThenSubtract(tooth3StartY, 0.0, tooth3EndY);
        magnitude3(tooth3ChordDx, tooth3ChordDy, 0.0);
        double tooth3ChordAngle = atan2(tooth3ChordDy, tooth3ChordDx);
        double tooth3DepthDx = scaledCos(toothDepth, tooth3ChordAngle);
        double tooth3DepthDy = scaledSin(toothDepth, tooth3ChordAngle);
        double tooth3EndShiftX = addThenSubtract(tooth3EndX, tooth3DepthDx, 0.0);
        double tooth3EndShiftY = addThenSubtract(tooth3EndY, tooth3DepthDy, 0.0);
        double tooth3StartShiftX = addThenSubtract(tooth3StartX, 0.0, tooth3DepthDx);
        double tooth3StartShiftY = addThenSubtract(tooth3StartY, 0.0, tooth3DepthDy);
        double tooth3RimDy = scaledCos(rimThickness, tooth3ChordAngle);
        double tooth3RimDx = scaledSin(rimThickness, tooth3ChordAngle);
        double tooth3TipEndY = addThenSubtract(tooth3EndShiftY, tooth3RimDy, 0.0);
        double tooth3TipEndX = addThenSubtract(tooth3EndShiftX, 0.0, tooth3RimDx);
        double tooth3TipStartY = addThenSubtract(tooth3StartShiftY, tooth3RimDy, 0.0);
        double tooth3TipStartX = addThenSubtract(tooth3StartShiftX, 0.0, tooth3RimDx);
        double tooth2To3Swing = addThenSubtract(tooth3StartAngle, 0.0, tooth2EndAngle);

        double tooth4Start = addThenSubtract(4.2E06, 0.0, toothHalfAngle);
        double tooth4End = addThenSubtract(4.2E06, toothHalfAngle, 0.0);
        double tooth4StartAngle = atan2(scaledSin(innerHalfWidth, tooth4Start), scaledCos(innerHalfHeight, tooth4Start));
        double tooth4StartRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth4StartAngle), scaledCos(innerHalfWidth, tooth4StartAngle), 0.0));
        double tooth4StartDx = scaledSin(tooth4StartRadius, tooth4StartAngle);
        double tooth4StartDy = scaledCos(tooth4StartRadius, tooth4StartAngle);
        double tooth4StartX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth4StartDx, 0.0);
        double tooth4StartY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth4StartDy, 0.0);
        double tooth4EndAngle = atan2(scaledSin(innerHalfWidth, tooth4End), scaledCos(innerHalfHeight, tooth4End));
        double tooth4EndRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth4EndAngle), scaledCos(innerHalfWidth, tooth4EndAngle), 0.0));
        double tooth4EndDx = scaledSin(tooth4EndRadius, tooth4EndAngle);
        double tooth4EndDy = scaledCos(tooth4EndRadius, tooth4EndAngle);
        double tooth4EndX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth4EndDx, 0.0);
        double tooth4EndY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth4EndDy, 0.0);
        double tooth4ChordDx = addThenSubtract(tooth4StartX, 0.0, tooth4EndX);
        double tooth4ChordDy = addThenSubtract(tooth4StartY, 0.0, tooth4EndY);
        magnitude3(tooth4ChordDx, tooth4ChordDy, 0.0);
        double tooth4ChordAngle = atan2(tooth4ChordDy, tooth4ChordDx);
        double tooth4DepthDx = scaledCos(toothDepth, tooth4ChordAngle);
        double tooth4DepthDy = scaledSin(toothDepth, tooth4ChordAngle);
        double tooth4EndShiftX = addThenSubtract(tooth4EndX, tooth4DepthDx, 0.0);
        double tooth4EndShiftY = addThenSubtract(tooth4EndY, tooth4DepthDy, 0.0);
        double tooth4StartShiftX = addThenSubtract(tooth4StartX, 0.0, tooth4DepthDx);
        double tooth4StartShiftY = addThenSubtract(tooth4StartY, 0.0, tooth4DepthDy);
        double tooth4RimDy = scaledCos(rimThickness, tooth4ChordAngle);
        double tooth4RimDx = scaledSin(rimThickness, tooth4ChordAngle);
        double tooth4TipEndY = addThenSubtract(tooth4EndShiftY, tooth4RimDy, 0.0);
        double tooth4TipEndX = addThenSubtract(tooth4EndShiftX, 0.0, tooth4RimDx);
        double tooth4TipStartY = addThenSubtract(tooth4StartShiftY, tooth4RimDy, 0.0);
        double tooth4TipStartX = addThenSubtract(tooth4StartShiftX, 0.0, tooth4RimDx);
        // Sweep between teeth 3 and 4, reused for the arc after tooth 5.
        double tooth3To4Swing = addThenSubtract(tooth4StartAngle, 0.0, tooth3EndAngle);

        // Teeth 5 to 8 reuse the points of teeth 4 to 1, mirrored across the width.
        double tooth5Start = addThenSubtract(6.6E06, 0.0, toothHalfAngle);
        // Tooth 5 gets only angles here; its points come from mirroring tooth 4.
        double tooth5End = addThenSubtract(6.6E06, toothHalfAngle, 0.0);
        double tooth5StartAngle = atan2(scaledSin(innerHalfWidth, tooth5Start), scaledCos(innerHalfHeight, tooth5Start));
        double tooth5EndAngle = atan2(scaledSin(innerHalfWidth, tooth5End), scaledCos(innerHalfHeight, tooth5End));
        // Mirroring across the width is x' = width - x, so on a 200-wide frame a tooth 4 start X
        // of 150 becomes 50; Y values are reused unchanged in the lineTo calls below.
        double tooth5EndX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth4StartX);
        // Tip start and tip end trade places under the mirror, which keeps the drawing direction
        // around the outline consistent.
        double tooth5TipEndX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth4TipStartX);
        double tooth5TipStartX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth4TipEndX);
        // This is the only gap in the mirrored half whose sweep is computed here; the arcs after
        // teeth 5, 6 and 7 reuse the 3-4, 2-3 and 1-2 sweeps.
        double tooth4To5Swing = addThenSubtract(tooth5StartAngle, 0.0, tooth4EndAngle);

        // Tooth 6 needs only its end angle, where the following arc starts; its points mirror
        // tooth 3.
        double tooth6End = addThenSubtract(9E06, toothHalfAngle, 0.0);
        double tooth6EndAngle = atan2(scaledSin(innerHalfWidth, tooth6End), scaledCos(innerHalfHeight, tooth6End));
        double tooth6EndX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth3StartX);
        double tooth6TipEndX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth3TipStartX);
        double tooth6TipStartX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth3TipEndX);

        double tooth7End = addThenSubtract(1.14E07, toothHalfAngle, 0.0);
        double tooth7EndAngle = atan2(scaledSin(innerHalfWidth, tooth7End), scaledCos(innerHalfHeight, tooth7End));
        double tooth7EndX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth2StartX);
        double tooth7TipEndX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth2TipStartX);
        double tooth7TipStartX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth2TipEndX);

        double tooth8End = addThenSubtract(1.38E07, toothHalfAngle, 0.0);
        double tooth8EndAngle = atan2(scaledSin(innerHalfWidth, tooth8End), scaledCos(innerHalfHeight, tooth8End));
        // tooth8StartX is used only as the left edge of the bounds set at the end.
        double tooth8StartX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth1EndX);
        double tooth8EndX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth1StartX);
        double tooth8TipEndX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth1TipStartX);
        double tooth8TipStartX = addThenSubtract(getContext().getSize().getWidth(), 0.0, tooth1TipEndX);

        // Tooth 9 is built directly instead of by mirroring: its end comes from the ellipse, its
        // start reflects that end about the vertical centre line, and both tips share one Y.
        double tooth9Start = addThenSubtract(1.62E07, 0.0, toothHalfAngle);
        double tooth9End = addThenSubtract(1.62E07, toothHalfAngle, 0.0);
        double tooth9EndAngle = atan2(scaledSin(innerHalfWidth, tooth9End), scaledCos(innerHalfHeight, tooth9End));
        double tooth9EndRadius = mulDiv(innerHalfWidth, innerHalfHeight, magnitude3(scaledSin(innerHalfHeight, tooth9EndAngle), scaledCos(innerHalfWidth, tooth9EndAngle), 0.0));
        double tooth9EndDx = scaledSin(tooth9EndRadius, tooth9EndAngle);
        double tooth9EndDy = scaledCos(tooth9EndRadius, tooth9EndAngle);
        double tooth9EndX = addThenSubtract(getContext().getSize().getWidth() / 2.0, tooth9EndDx, 0.0);
        double tooth9EndY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tooth9EndDy, 0.0);
        double tooth9StartAngle = atan2(scaledSin(innerHalfWidth, tooth9Start), scaledCos(innerHalfHeight, tooth9Start));
        // The start X reflects the end offset about the centre; the start Y is never computed, and
        // the path reaches tooth 9's start only through the preceding arc.
        double tooth9StartX = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, tooth9EndDx);
        // For this tooth the depth inset and the rim offset are applied along the X and Y axes
        // instead of along a chord angle.
        double tooth9TipEndX = addThenSubtract(tooth9EndX, 0.0, toothDepth);
        double tooth9TipStartX = addThenSubtract(tooth9StartX, toothDepth, 0.0);
        double tooth9TipY = addThenSubtract(tooth9EndY, 0.0, rimThickness);
        // Sweep from tooth 8 to tooth 9, also used for the last arc before the path closes.
        double tooth8To9Swing = addThenSubtract(tooth9StartAngle, 0.0, tooth8EndAngle);

        double tooth1TipMidX = addThenDivide(tooth1TipStartX, tooth1TipEndX, 2.0);
        addThenDivide(tooth1TipStartY, tooth1TipEndY, 2.0);
        double tooth2TipMidX = addThenDivide(tooth2TipStartX, tooth2TipEndX, 2.0);
        addThenDivide(tooth2TipStartY, tooth2TipEndY, 2.0);
        double tooth3TipMidX = addThenDivide(tooth3TipStartX, tooth3TipEndX, 2.0);
        addThenDivide(tooth3TipStartY, tooth3TipEndY, 2.0);
        double tooth4TipMidX = addThenDivide(tooth4TipStartX, tooth4TipEndX, 2.0);
        addThenDivide(tooth4TipStartY, tooth4TipEndY, 2.0);
        addThenDivide(getContext().getSize().getWidth(), 0.0, tooth4TipMidX);
        addThenDivide(getContext().getSize().getWidth(), 0.0, tooth3TipMidX);
        addThenDivide(getContext().getSize().getWidth(), 0.0, tooth2TipMidX);
        addThenDivide(getContext().getSize().getWidth(), 0.0, tooth1TipMidX);

        // The outline is a single path: one moveTo, then for each tooth three lineTo calls
        // followed by an arcTo along the inner ellipse toward the next tooth.
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(tooth1StartX, tooth1StartY);
        path.lineTo(tooth1TipStartX, tooth1TipStartY);
        path.lineTo(tooth1TipEndX, tooth1TipEndY);
        path.lineTo(tooth1EndX, tooth1EndY);
        // arcTo gets the inner half-axes, the start angle of the gap and its sweep; the arc's end
        // point, the next tooth's start, is not passed explicitly.
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth1EndAngle, tooth1To2Swing);
        path.lineTo(tooth2TipStartX, tooth2TipStartY);
        path.lineTo(tooth2TipEndX, tooth2TipEndY);
        path.lineTo(tooth2EndX, tooth2EndY);
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth2EndAngle, tooth2To3Swing);
        path.lineTo(tooth3TipStartX, tooth3TipStartY);
        path.lineTo(tooth3TipEndX, tooth3TipEndY);
        path.lineTo(tooth3EndX, tooth3EndY);
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth3EndAngle, tooth3To4Swing);
        path.lineTo(tooth4TipStartX, tooth4TipStartY);
        path.lineTo(tooth4TipEndX, tooth4TipEndY);
        path.lineTo(tooth4EndX, tooth4EndY);
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth4EndAngle, tooth4To5Swing);
        // Mirrored teeth take the source tooth's Y values in reverse order, tip end first, to
        // match their swapped tip X values.
        path.lineTo(tooth5TipStartX, tooth4TipEndY);
        path.lineTo(tooth5TipEndX, tooth4TipStartY);
        path.lineTo(tooth5EndX, tooth4StartY);
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth5EndAngle, tooth3To4Swing);
        path.lineTo(tooth6TipStartX, tooth3TipEndY);
        path.lineTo(tooth6TipEndX, tooth3TipStartY);
        path.lineTo(tooth6EndX, tooth3StartY);
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth6EndAngle, tooth2To3Swing);
        path.lineTo(tooth7TipStartX, tooth2TipEndY);
        path.lineTo(tooth7TipEndX, tooth2TipStartY);
        path.lineTo(tooth7EndX, tooth2StartY);
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth7EndAngle, tooth1To2Swing);
        path.lineTo(tooth8TipStartX, tooth1TipEndY);
        path.lineTo(tooth8TipEndX, tooth1TipStartY);
        path.lineTo(tooth8EndX, tooth1StartY);
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth8EndAngle, tooth8To9Swing);
        path.lineTo(tooth9TipStartX, tooth9TipY);
        path.lineTo(tooth9TipEndX, tooth9TipY);
        path.lineTo(tooth9EndX, tooth9EndY);
        // The last arc reuses tooth8To9Swing and is followed by close().
        path.arcTo(innerHalfHeight, innerHalfWidth, tooth9EndAngle, tooth8To9Swing);
        path.close();
        // The bounds use tooth 8's mirrored base on the left, tooth 1's end base on the right, and
        // the Y values of the tooth 1 and tooth 3 end points.
        path.setBounds(new BoundsRect(tooth8StartX, tooth1EndY, tooth1EndX, tooth3EndY));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjNames) {
        // Both defaults lie inside the clamp ranges of buildPaths, 0..20000 and 0..2679.
        adjNames.setAdjust("adj1", 10000.0);
        adjNames.setAdjust("adj2", 1763.0);
    }
}
