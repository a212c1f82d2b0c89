/*
 * Builds a closed band between an outer ellipse of the frame's half sizes and an inner ellipse
 * whose radii are those half sizes reduced by a thickness taken from adj3. The path runs along the
 * outer arc from the start angle, crosses to the inner end point and returns along the inner arc
 * in reverse. The text box comes from testing whether the sweep passes 0°, 90°, 180° and 270°.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

/**
 * Block arc — a thick arc band between the outer ellipse and an inner
 * ellipse shrunk by the thickness value.
 *
 * Adjust values:
 *   adj1 — start angle
 *   adj2 — end angle
 *   adj3 — thickness relative to the shorter side
 */
public class BlockArcGeometry extends PresetGeometry {

    public BlockArcGeometry(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    public GeometryPath buildPaths() {
        // Angles are in 60000ths of a degree, so 21600000 is a full turn and clamping to 21599999
        // keeps both angles below it. The thickness is clamped to the range 0..50000.
        double eyeAngleAdj = clamp(0.0, getAdjustValues().getValue("adj1"), 21599999.0);
        double mouthAngleAdj = clamp(0.0, getAdjustValues().getValue("adj2"), 21599999.0);
        double smileRatioAdj = clamp(0.0, getAdjustValues().getValue("adj3"), 50000.0);

        // The sweep is end minus start, and a result that is not positive gets a full turn added.
        // The defaults (start 10800000, end 0) give -10800000, which becomes 10800000, a half
        // turn; equal angles give a full turn. angle3rd is its negation and runs the inner arc
        // backwards.
        double angle1st = addThenSubtract(mouthAngleAdj, 0.0, eyeAngleAdj);
        double angle2nd = selectIfPositive(angle1st, angle1st, addThenSubtract(angle1st, 21600000.0, 0.0));
        double angle3rd = addThenSubtract(0.0, 0.0, angle2nd);

        double eyeRX = scaledCos(getContext().getSize().getWidth() / 2.0, eyeAngleAdj);
        double eyeRY = scaledSin(getContext().getSize().getHeight() / 2.0, eyeAngleAdj);
        double mouthRX = scaledCos(getContext().getSize().getWidth() / 2.0, mouthAngleAdj);
        double mouthRY = scaledSin(getContext().getSize().getHeight() / 2.0, mouthAngleAdj);

        double eyeW = scaledSinAngle(getContext().getSize().getWidth() / 2.0, eyeRY, eyeRX);
        double eyeH = scaledCosAngle(getContext().getSize().getHeight() / 2.0, eyeRY, eyeRX);
        double mouthW = scaledSinAngle(getContext().getSize().getWidth() / 2.0, mouthRY, mouthRX);
        double mouthH = scaledCosAngle(getContext().getSize().getHeight() / 2.0, mouthRY, mouthRX);

        final double eyeCtrX = addThenSubtract(getContext().getSize().getWidth() / 2.0, eyeW, 0.0);
        final double eyeCtrY = addThenSubtract(getContext().getSize().getHeight() / 2.0, eyeH, 0.0);
        final double mouthCtrX = addThenSubtract(getContext().getSize().getWidth() / 2.0, mouthW, 0.0);
        final double mouthCtrY = addThenSubtract(getContext().getSize().getHeight() / 2.0, mouthH, 0.0);

        double smileDiam = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), smileRatioAdj, 100000.0);
        // The inner radii are each half size minus the thickness. The same start and end angles
        // then place the inner end points smMouth* and smEye*.
        double smileW = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, smileDiam);
        double smileH = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, smileDiam);

        double sMouthRX = scaledCos(smileW, mouthAngleAdj);
        double sMouthRY = scaledSin(smileH, mouthAngleAdj);
        double sEyeRX = scaledCos(smileW, eyeAngleAdj);
        double sEyeRY = scaledSin(smileH, eyeAngleAdj);

        double sMouthW = scaledSinAngle(smileW, sMouthRY, sMouthRX);
        double sMouthH = scaledCosAngle(smileH, sMouthRY, sMouthRX);
        double sEyeW = scaledSinAngle(smileW, sEyeRY, sEyeRX);
        double sEyeH = scaledCosAngle(smileH, sEyeRY, sEyeRX);

        final double smMouthX = addThenSubtract(getContext().getSize().getWidth() / 2.0, sMouthW, 0.0);
        final double smMouthY = addThenSubtract(getContext().getSize().getHeight() / 2.0, sMouthH, 0.0);
        final double smEyeX = addThenSubtract(getContext().getSize().getWidth() / 2.0, sEyeW, 0.0);
        final double smEyeY = addThenSubtract(getContext().getSize().getHeight() / 2.0, sEyeH, 0.0);

        // Right bound: angle2nd minus the distance from the start angle to a full turn. When this
        // is positive, the sweep passes 0° and the box reaches the frame width; otherwise the box
        // edge comes from the four end points through ar.aY.
        double boundsRight = addThenSubtract(
                angle2nd, 0.0,
                addThenSubtract(21600000.0, 0.0, eyeAngleAdj));
        boundsRight = selectIfPositive(boundsRight, getContext().getSize().getWidth(), ar.aY(
                ar.aY(eyeCtrX, smMouthX),
                ar.aY(mouthCtrX, smEyeX)));

        // The same test for 90° uses the distance to 5400000, taken in the next turn when it is
        // not positive. With the default start of 10800000 this distance is 16200000, more than
        // the sweep, so the bottom comes from the end points.
        double boundsBottom = addThenSubtract(
                5400000.0, 0.0, eyeAngleAdj);
        boundsBottom = addThenSubtract(angle2nd, 0.0, selectIfPositive(boundsBottom,
                boundsBottom,
                addThenSubtract(27000000.0, 0.0, eyeAngleAdj)));
        boundsBottom = selectIfPositive(boundsBottom, getContext().getSize().getHeight(), ar.aY(
                ar.aY(eyeCtrY, smMouthY),
                ar.aY(mouthCtrY, smEyeY)));

        // For 180° the default start gives a distance of 0, which is not positive, so 21600000 is
        // used and the left edge also comes from the end points.
        double boundsLeft = addThenSubtract(
                10800000.0, 0.0, eyeAngleAdj);
        boundsLeft = addThenSubtract(angle2nd, 0.0,
                selectIfPositive(boundsLeft,
                        boundsLeft,
                        addThenSubtract(32400000.0, 0.0, eyeAngleAdj)));
        boundsLeft = selectIfPositive(boundsLeft, 0.0, ar.bc(ar.bc(eyeCtrX, smMouthX), ar.bc(mouthCtrX, smEyeX)));

        // For 270° the defaults give a distance of 5400000, which the 10800000 sweep exceeds, so
        // the top bound becomes 0.
        double boundsTop = addThenSubtract(
                16200000.0, 0.0, eyeAngleAdj);
        boundsTop = addThenSubtract(angle2nd, 0.0,
                selectIfPositive(boundsTop,
                        boundsTop,
                        addThenSubtract(37800000.0, 0.0, eyeAngleAdj)));
        boundsTop = selectIfPositive(boundsTop, 0.0, ar.bc(ar.bc(eyeCtrY, smMouthY), ar.bc(mouthCtrY, smEyeY)));

        // Midpoints whose results are not used.
        addThenDivide(eyeCtrX, smEyeX, 2.0);
        addThenDivide(eyeCtrY, smEyeY, 2.0);
        addThenDivide(mouthCtrX, smMouthX, 2.0);
        addThenDivide(mouthCtrY, smMouthY, 2.0);
        addThenDivide(addThenSubtract(eyeAngleAdj, 0.0, 5400000.0), addThenSubtract(mouthAngleAdj, 5400000.0, 0.0), 2.0);

        GeometryPath facePath = new GeometryPath(getContext());
        facePath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        facePath.moveTo(eyeCtrX, eyeCtrY);
        // The outer arc runs through angle2nd, then a straight edge meets the inner arc, which
        // returns through angle3rd before the path closes.
        facePath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, eyeAngleAdj, angle2nd);
        facePath.lineTo(smMouthX, smMouthY);
        facePath.arcTo(smileH, smileW, mouthAngleAdj, angle3rd);
        facePath.close();
        facePath.setBounds(new BoundsRect(boundsLeft, boundsTop, boundsRight, boundsBottom));

        return facePath;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter init) {
        init.setAdjust("adj1", 10800000.0);
        init.setAdjust("adj2", 0.0);
        init.setAdjust("adj3", 25000.0);
    }
}
