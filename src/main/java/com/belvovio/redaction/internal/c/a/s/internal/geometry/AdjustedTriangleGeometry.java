/*
 * Builds one closed six-sided outline for a preset shape from the frame size and the adj and vf
 * adjust values, then attaches an inner rectangle through setBounds. adj is clamped to a limit
 * taken from the width and the ar.bc value of height and width, and values derived from it set
 * both the outline's horizontal points and the rectangle's insets.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class AdjustedTriangleGeometry extends PresetGeometry {
    public AdjustedTriangleGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        double maxAdj = mulDiv(50000.0, getContext().getSize().getWidth(), ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        // adj is clamped before headLength and the inset factors are computed, since both read it;
        // any value above maxAdj is cut down to maxAdj.
        double adj = clamp(0.0, getAdjustValues().getAdjust("adj"), maxAdj);
        double scaledVf = mulDiv(getContext().getSize().getHeight() / 2.0, getAdjustValues().getAdjust("vf"), 100000.0);
        double headLength = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000.0);
        double headX = addThenSubtract(getContext().getSize().getWidth(), 0.0, headLength);
        double halfHeight = scaledCos(scaledVf, 3.6E06);
        double topY = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, halfHeight);
        double bottomY = addThenSubtract(getContext().getSize().getHeight() / 2.0, halfHeight, 0.0);
        double halfNegMaxAdj = mulDiv(maxAdj, -1.0, 2.0);
        double adjOffset = addThenSubtract(adj, halfNegMaxAdj, 0.0);
        // These selections depend on whether adjOffset, adj minus half of maxAdj, is positive, so
        // the inset factor follows a different formula on each side of that midpoint.
        double baseFactor = selectIfPositive(adjOffset, 4.0, 2.0);
        double scaleFactor = selectIfPositive(adjOffset, 3.0, 2.0);
        double insetFactor = addThenSubtract(baseFactor, mulDiv(addThenDivide(adj, selectIfPositive(adjOffset, halfNegMaxAdj, 0.0), halfNegMaxAdj), scaleFactor, -1.0), 0.0);
        double insetX = mulDiv(getContext().getSize().getWidth(), insetFactor, 24.0);
        double insetY = mulDiv(getContext().getSize().getHeight(), insetFactor, 24.0);
        double insetRight = addThenSubtract(getContext().getSize().getWidth(), 0.0, insetX);
        double insetBottom = addThenSubtract(getContext().getSize().getHeight(), 0.0, insetY);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The outline runs from the left middle to the top edge at topY, across to the right
        // middle, back along bottomY and closes; topY and bottomY sit halfHeight above and below
        // the middle, and halfHeight comes from vf.
        path.moveTo(0.0, getContext().getSize().getHeight() / 2.0);
        path.lineTo(headLength, topY);
        path.lineTo(headX, topY);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        path.lineTo(headX, bottomY);
        path.lineTo(headLength, bottomY);
        path.close();
        path.setBounds(new BoundsRect(insetX, insetY, insetRight, insetBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj", 25000.0);
        writer.setAdjust("vf", 115470.0);
    }
}
