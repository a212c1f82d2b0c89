/*
 * Builds one GeometryPath of three sub-paths from adj1, adj2 and adj3: a filled outline with an
 * arrow head at each end, a fold piece in mode 2, and a mode 5 copy of the outline plus two fold
 * lines. The band positions are computed once and shared by all three sub-paths.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

/**
 * Ribbon with arrow heads at both ends and a fold in the middle.
 *
 * Adjust values:
 *   adj1, adj2, adj3 — ribbon and arrow proportions
 *
 * Three sub-paths: the filled outline, the fold (fill mode 2) and the
 * stroke-only outline with the fold lines.
 */
public class LeftRightRibbonGeometry extends PresetGeometry {

    public LeftRightRibbonGeometry(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    public GeometryPath buildPaths() {
        // Clamping order matters: adj3 comes first because adj1 is limited to 100000 minus it.
        // adj2 is limited so that the arrow length stripeTriangleH stays at most width/2 -
        // width/32.
        double tailGapAdj = clamp(0.0, getAdjustValues().getValue("adj3"), 33333.0);
        double gapAdj = clamp(0.0, getAdjustValues().getValue("adj1"), addThenSubtract(100000.0, 0.0, tailGapAdj));
        double stripeAdj = clamp(0.0, getAdjustValues().getValue("adj2"),
                mulDiv(100000.0, addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, getContext().getSize().getWidth() / 32.0),
                        ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth())));

        double stripeTriangleH = mulDiv(
                ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), stripeAdj, 100000.0);

        double stripeRight = addThenSubtract(getContext().getSize().getWidth(), 0.0, stripeTriangleH);

        // tailHalfH is negative because of the -200000 divisor, so tailTopY subtracts both halves
        // and bodyBotY adds both. For a height of 100 with the defaults, gapHalfH is 25 and
        // tailHalfH is about -8.33, giving tailTopY 16.67 and bodyBotY 83.33.
        double gapHalfH = mulDiv(getContext().getSize().getHeight(), gapAdj, 200000.0);
        double tailHalfH = mulDiv(getContext().getSize().getHeight(), tailGapAdj, -200000.0);

        double tailTopY = addThenSubtract(getContext().getSize().getHeight() / 2.0, tailHalfH, gapHalfH);
        double bodyBotY = addThenSubtract(getContext().getSize().getHeight() / 2.0, gapHalfH, tailHalfH);

        // In that example leftTipY is 41.67 and rightTipY is 58.33; leftBottomY doubles leftTipY
        // to 83.33 and stripeTopY mirrors it to 16.67.
        double leftTipY = addThenSubtract(tailTopY, gapHalfH, 0.0);
        double rightTipY = addThenSubtract(getContext().getSize().getHeight(), 0.0, leftTipY);

        double leftBottomY = mulDiv(leftTipY, 2.0, 1.0);
        double stripeTopY = addThenSubtract(getContext().getSize().getHeight(), 0.0, leftBottomY);

        // bodyHeight is used below as a y coordinate (66.67 in the example), and bodyTopY mirrors
        // it to 33.33.
        double bodyHeight = addThenSubtract(leftBottomY, 0.0, tailTopY);
        double bodyTopY = addThenSubtract(getContext().getSize().getHeight(), 0.0, bodyHeight);

        // stripePeakR is the vertical radius of the fold arcs and width/32 is their horizontal
        // radius. stripePeakL and stripePeakLR are the fold's x positions on either side of the
        // centre.
        double stripePeakR = mulDiv(tailGapAdj,
                ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 400000.0);

        double stripePeakL = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, getContext().getSize().getWidth() / 32.0);

        double stripePeakLR = addThenSubtract(
                getContext().getSize().getWidth() / 2.0,
                getContext().getSize().getWidth() / 32.0, 0.0);

        // These are the ends of the fold lines, inset from the band edges by one arc radius.
        double tailArrowTailTopY = addThenSubtract(tailTopY, stripePeakR, 0.0);

        double tailArrowTailBotY = addThenSubtract(bodyTopY, 0.0, stripePeakR);

        GeometryPath fillPath = new GeometryPath(getContext());
        fillPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        fillPath.moveTo(0, leftTipY);
        fillPath.lineTo(stripeTriangleH, 0);
        fillPath.lineTo(stripeTriangleH, tailTopY);
        fillPath.lineTo(getContext().getSize().getWidth() / 2.0, tailTopY);
        // Both arcs start at 270° and turn half a turn, but in opposite directions.
        fillPath.arcTo(stripePeakR, getContext().getSize().getWidth() / 32.0, 16.2e6, 10.8e6);
        fillPath.arcTo(stripePeakR, getContext().getSize().getWidth() / 32.0, 16.2e6, -10.8e6);
        fillPath.lineTo(stripeRight, bodyTopY);
        fillPath.lineTo(stripeRight, stripeTopY);
        fillPath.lineTo(getContext().getSize().getWidth(), rightTipY);
        fillPath.lineTo(stripeRight, getContext().getSize().getHeight());
        fillPath.lineTo(stripeRight, bodyBotY);
        fillPath.lineTo(getContext().getSize().getWidth() / 2.0, bodyBotY);
        fillPath.arcTo(stripePeakR, getContext().getSize().getWidth() / 32.0, 5.4e6, 5.4e6);
        fillPath.lineTo(stripePeakL, bodyHeight);
        fillPath.lineTo(stripeTriangleH, bodyHeight);
        fillPath.lineTo(stripeTriangleH, leftBottomY);
        fillPath.close();
        // The second sub-path, in mode 2, covers only the fold piece between the two fold x
        // positions.
        fillPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        fillPath.moveTo(stripePeakLR, tailArrowTailTopY);
        fillPath.arcTo(stripePeakR, getContext().getSize().getWidth() / 32.0, 0.0, 5.4e6);
        fillPath.arcTo(stripePeakR, getContext().getSize().getWidth() / 32.0, 16.2e6, -10.8e6);
        fillPath.lineTo(stripePeakLR, bodyTopY);
        fillPath.close();

        // Retraces the first outline step by step, so a change to one outline must be made to the
        // other.
        fillPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        fillPath.moveTo(0, leftTipY);
        fillPath.lineTo(stripeTriangleH, 0);
        fillPath.lineTo(stripeTriangleH, tailTopY);
        fillPath.lineTo(getContext().getSize().getWidth() / 2.0, tailTopY);
        fillPath.arcTo(stripePeakR, getContext().getSize().getWidth() / 32.0, 16.2e6, 10.8e6);
        fillPath.arcTo(stripePeakR, getContext().getSize().getWidth() / 32.0, 16.2e6, -10.8e6);
        fillPath.lineTo(stripeRight, bodyTopY);
        fillPath.lineTo(stripeRight, stripeTopY);
        fillPath.lineTo(getContext().getSize().getWidth(), rightTipY);
        fillPath.lineTo(stripeRight, getContext().getSize().getHeight());
        fillPath.lineTo(stripeRight, bodyBotY);
        fillPath.lineTo(getContext().getSize().getWidth() / 2.0, bodyBotY);
        fillPath.arcTo(stripePeakR, getContext().getSize().getWidth() / 32.0, 5.4e6, 5.4e6);
        fillPath.lineTo(stripePeakL, bodyHeight);
        fillPath.lineTo(stripeTriangleH, bodyHeight);
        fillPath.lineTo(stripeTriangleH, leftBottomY);

        fillPath.close();
        // After close(), two separate segments draw the fold lines in the same stroke sub-path.
        fillPath.moveTo(stripePeakLR, tailArrowTailTopY);
        fillPath.lineTo(stripePeakLR, bodyTopY);
        fillPath.moveTo(stripePeakL, tailArrowTailBotY);
        fillPath.lineTo(stripePeakL, bodyHeight);

        // The text box spans from the left arrow base to the right one, and from tailTopY to
        // bodyBotY.
        fillPath.setBounds(new BoundsRect(stripeTriangleH, tailTopY, stripeRight, bodyBotY));

        return fillPath;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter init) {
        // With these defaults, adj3 at 16667 is about half of its 33333 maximum.
        init.setAdjust("adj1", 50000.0);
        init.setAdjust("adj2", 50000.0);
        init.setAdjust("adj3", 16667.0);
    }
}
