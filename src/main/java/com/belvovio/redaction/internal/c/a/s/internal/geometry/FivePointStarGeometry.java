/*
 * Builds a ten-point closed outline that alternates five outer points and five inner points, each
 * placed by angle around the vertical reference vc. The outer radii come from the half sizes
 * scaled by hf and vf. The inner radii scale those by adj, and the text box is spanned by inner
 * points.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Five-pointed star.
 *
 * Adjust values:
 *   adj — inner radius ratio
 *   hf, vf — horizontal and vertical scale factors
 */
public class FivePointStarGeometry extends PresetGeometry {

    public FivePointStarGeometry(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj is clamped to the range 0..50000; at 50000 the inner radii equal the outer ones.
        double adj = clamp(0.0,
                getAdjustValues().getValue("adj"), 50000.0);
        double hf = mulDiv(
                getContext().getSize().getWidth() / 2.0,
                getAdjustValues().getValue("hf"), 100000.0);
        double vf = mulDiv(
                getContext().getSize().getHeight() / 2.0,
                getAdjustValues().getValue("vf"), 100000.0);
        double vc = mulDiv(
                getContext().getSize().getHeight() / 2.0,
                getAdjustValues().getValue("vf"), 100000.0);

        // The outer angles are 18° and 306° in 60000ths of a degree. Their sine and cosine offsets
        // place four of the outer points, and the fifth sits at (width/2, 0).
        final double minAngle = 1.08e6;
        final double maxAngle = 1.836e7;

        double smallOffsetL = scaledSin(hf, minAngle);
        double largeOffsetL = scaledSin(hf, maxAngle);
        double smallOffsetT = scaledCos(vf, minAngle);
        double largeOffsetT = scaledCos(vf, maxAngle);

        double xL = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, smallOffsetL);
        double xLiL = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, largeOffsetL);
        double xLiR = addThenSubtract(getContext().getSize().getWidth() / 2.0, largeOffsetL, 0.0);
        double xR = addThenSubtract(getContext().getSize().getWidth() / 2.0, smallOffsetL, 0.0);

        double yT = addThenSubtract(vc, 0.0, smallOffsetT);
        double yTiT = addThenSubtract(vc, 0.0, largeOffsetT);

        // Each inner radius is the outer radius times adj over 50000, so the default 19098 gives
        // about 0.382 of it.
        double hf2 = mulDiv(hf, adj, 50000.0);
        double vf2 = mulDiv(vf, adj, 50000.0);

        // The inner points use 342° and 54°. yBotI places the lowest inner point straight below vc
        // by the full inner vertical radius.
        double innerOffsetL1 = scaledSin(hf2, 2.052e7);
        double innerOffsetL2 = scaledSin(hf2, 3.24e6);
        double innerOffsetT1 = scaledCos(vf2, 3.24e6);
        double innerOffsetT2 = scaledCos(vf2, 2.052e7);

        double xL2 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, innerOffsetL1);
        double xL2i = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, innerOffsetL2);
        double xR2i = addThenSubtract(getContext().getSize().getWidth() / 2.0, innerOffsetL2, 0.0);
        double xR2 = addThenSubtract(getContext().getSize().getWidth() / 2.0, innerOffsetL1, 0.0);

        double yT2 = addThenSubtract(vc, 0.0, innerOffsetT1);
        double yT2i = addThenSubtract(vc, 0.0, innerOffsetT2);
        double yBotI = addThenSubtract(vc, vf2, 0.0);
        addThenSubtract(vc, 0.0, vf2);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // Starts at the outer point (xL, yT) and alternates inner and outer points; close() joins
        // the last inner point back to the start.
        path.moveTo(xL, yT);
        path.lineTo(xL2i, yT2);
        path.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
        path.lineTo(xR2i, yT2);
        path.lineTo(xR, yT);
        path.lineTo(xR2, yT2i);
        path.lineTo(xLiR, yTiT);
        path.lineTo(getContext().getSize().getWidth() / 2.0, yBotI);
        path.lineTo(xLiL, yTiT);
        path.lineTo(xL2, yT2i);
        path.close();
        // The text box runs from xL2 to xR2 across, and from yT2 down to the lowest inner point.
        path.setBounds(new BoundsRect(xL2, yT2, xR2, yBotI));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter init) {
        init.setAdjust("adj", 19098.0);
        init.setAdjust("hf", 105146.0);
        init.setAdjust("vf", 110557.0);
    }
}
