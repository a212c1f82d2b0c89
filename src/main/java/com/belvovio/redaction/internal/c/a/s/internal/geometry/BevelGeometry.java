/*
 * Builds a bevel-like preset from the shape context's width and height: a full-size rectangle plus
 * two inner figures, a triangle with its apex at (rOut, height/2) and a quadrilateral spanning
 * lOut to l. buildPaths derives every edge from the smaller dimension through the inherited mulDiv
 * and addThenSubtract helpers, then puts four beginPath groups on one GeometryPath. The groups are
 * rectangle plus both inner figures, the inner figures alone, the inner figures again with the
 * quadrilateral traced in reverse, and the rectangle alone. No adjust values are declared, so only
 * the size shapes the result.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class BevelGeometry extends PresetGeometry {
    public BevelGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // bv is taken from min(height, width) with 3 and 8, so the inner figures follow the
        // shorter side. t and l pass bv as the subtracted argument and b and r pass it as the
        // added one, which places them either side of the centre lines.
        double bv = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3.0, 8.0);
        double t = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, bv);
        double b = addThenSubtract(getContext().getSize().getHeight() / 2.0, bv, 0.0);
        double l = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, bv);
        double r = addThenSubtract(getContext().getSize().getWidth() / 2.0, bv, 0.0);
        // bv4 also starts from the shorter side but uses 3 and 4. bvH and bvW then scale it with
        // 1/8 and 1/4 and become the horizontal offsets from l.
        double bv4 = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3.0, 4.0);
        double bvH = mulDiv(bv4, 1.0, 8.0);
        double bvW = mulDiv(bv4, 1.0, 4.0);
        double lOut = addThenSubtract(l, bvH, 0.0);
        // rOut is offset from l, not r, so the triangle's apex x depends on l while its two base
        // corners stand on x = r.
        double rOut = addThenSubtract(l, bvW, 0.0);
        GeometryPath geometryPath = new GeometryPath(getContext());
        // The third beginPath argument is 0, 1, 5, 5 across the four groups, and the last flag is
        // true only in the last two; their meaning is decided inside GeometryPath.
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        geometryPath.moveTo(0.0, 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        geometryPath.lineTo(0.0, getContext().getSize().getHeight());
        geometryPath.close();
        // A moveTo after close starts a new figure in the same group, so this group holds the
        // rectangle, then the triangle, then the quadrilateral.
        geometryPath.moveTo(rOut, getContext().getSize().getHeight() / 2.0);
        geometryPath.lineTo(r, t);
        geometryPath.lineTo(r, b);
        geometryPath.close();
        geometryPath.moveTo(lOut, t);
        geometryPath.lineTo(l, t);
        geometryPath.lineTo(l, b);
        geometryPath.lineTo(lOut, b);
        geometryPath.close();
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
        geometryPath.moveTo(rOut, getContext().getSize().getHeight() / 2.0);
        geometryPath.lineTo(r, t);
        geometryPath.lineTo(r, b);
        geometryPath.close();
        geometryPath.moveTo(lOut, t);
        geometryPath.lineTo(l, t);
        geometryPath.lineTo(l, b);
        geometryPath.lineTo(lOut, b);
        geometryPath.close();
        // This group repeats both inner figures, but the quadrilateral runs lOut,t to lOut,b to
        // l,b to l,t, the reverse of the earlier two groups.
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        geometryPath.moveTo(rOut, getContext().getSize().getHeight() / 2.0);
        geometryPath.lineTo(r, t);
        geometryPath.lineTo(r, b);
        geometryPath.close();
        geometryPath.moveTo(lOut, t);
        geometryPath.lineTo(lOut, b);
        geometryPath.lineTo(l, b);
        geometryPath.lineTo(l, t);
        geometryPath.close();
        // The last group repeats the outer rectangle alone.
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        geometryPath.moveTo(0.0, 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        geometryPath.lineTo(0.0, getContext().getSize().getHeight());
        geometryPath.close();
        // Bounds cover the full width-by-height box rather than an inner rectangle.
        geometryPath.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return geometryPath;
    }

    /**
     * Nothing is written here, and buildPaths reads no adjust values.
     */
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }
}
