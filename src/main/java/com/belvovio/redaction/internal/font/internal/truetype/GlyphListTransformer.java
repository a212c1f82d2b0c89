/*
 * Changes a glyph outline list in place. offset adds a translation to every coordinate, and
 * transform multiplies each coordinate pair by the 2x2 linear part of a matrix, leaving the
 * translation to offset. Points, lines and close markers carry one pair, while curves carry three.
 * Each element is matched by type in that order, and other element types are left untouched.
 * GlyphDrawer calls transform before offset on the list it is given.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.bundled.lib.pd.internal.helpers.TypeChecks;

class GlyphListTransformer implements GlyphTransformer {

    public GlyphListTransformer(GlyphList glyphs) {
        this.glyphs = glyphs;
    }

    private GlyphList glyphs;

    @Override
    public GlyphList getGlyphs() {
        return glyphs;
    }

    @Override
    public void offset(double dx, double dy) {
        // Each element is tested against the types in turn, and continue stops after the first
        // match, so an element is shifted only once.
        for (GlyphElement element : glyphs.getElements()) {
            GlyphPoint point;
            if ((point = TypeChecks.<GlyphPoint>cast(element, GlyphPoint.class)) != null) {
                point.setX(point.getX() + dx);
                point.setY(point.getY() + dy);
                continue;
            }
            GlyphLine line;
            if ((line = TypeChecks.<GlyphLine>cast(element, GlyphLine.class)) != null) {
                line.setX(line.getX() + dx);
                line.setY(line.getY() + dy);
                continue;
            }
            GlyphCurve curve;
            // All three coordinate pairs of a curve are shifted by the same amount.
            if ((curve = TypeChecks.<GlyphCurve>cast(element, GlyphCurve.class)) != null) {
                curve.setX1(curve.getX1() + dx);
                curve.setY1(curve.getY1() + dy);
                curve.setX2(curve.getX2() + dx);
                curve.setY2(curve.getY2() + dy);
                curve.setX3(curve.getX3() + dx);
                curve.setY3(curve.getY3() + dy);
                continue;
            }
            GlyphClose closePath;
            if ((closePath = TypeChecks.<GlyphClose>cast(element, GlyphClose.class)) != null) {
                closePath.setX(closePath.getX() + dx);
                closePath.setY(closePath.getY() + dy);
            }
        }
    }

    @Override
    public void transform(Matrix2x2Components transformation) {

        // E and F are ignored here; a full affine mapping needs a following call to offset.
        for (GlyphElement element : glyphs.getElements()) {

            double x, y;
            x = y = 0;
            GlyphPoint point;
            if ((point = TypeChecks.<GlyphPoint>cast(element, GlyphPoint.class)) != null) {
                // One-element arrays act as out-parameters for transformPoint.
                double[] tx = {0.0};
                double[] ty = {0.0};
                transformPoint(point.getX(), point.getY(), transformation, tx, ty);
                x = tx[0];
                y = ty[0];
                point.setX(x);
                point.setY(y);
                continue;
            }
            GlyphLine line;
            if ((line = TypeChecks.<GlyphLine>cast(element, GlyphLine.class)) != null) {
                double[] tx = {0.0};
                double[] ty = {0.0};
                transformPoint(line.getX(), line.getY(), transformation, tx, ty);
                x = tx[0];
                y = ty[0];
                line.setX(x);
                line.setY(y);
                continue;
            }
            GlyphCurve curve;
            if ((curve = TypeChecks.<GlyphCurve>cast(element, GlyphCurve.class)) != null) {
                // The same two arrays are reused for all three pairs, which works because each
                // result is read back into the curve before the next call overwrites them.
                double[] tx = {0.0};
                double[] ty = {0.0};
                transformPoint(curve.getX1(), curve.getY1(), transformation, tx, ty);
                x = tx[0];
                y = ty[0];
                curve.setX1(x);
                curve.setY1(y);
                transformPoint(curve.getX2(), curve.getY2(), transformation, tx, ty);
                x = tx[0];
                y = ty[0];
                curve.setX2(x);
                curve.setY2(y);
                transformPoint(curve.getX3(), curve.getY3(), transformation, tx, ty);
                x = tx[0];
                y = ty[0];
                curve.setX3(x);
                curve.setY3(y);
                continue;
            }
            GlyphClose closePath;
            if ((closePath = TypeChecks.<GlyphClose>cast(element, GlyphClose.class)) != null) {
                double[] tx = {0.0};
                double[] ty = {0.0};
                transformPoint(closePath.getX(), closePath.getY(), transformation, tx, ty);
                x = tx[0];
                y = ty[0];
                closePath.setX(x);
                closePath.setY(y);
            }
        }
    }

    /**
     * Computes x' = x*A + y*B and y' = x*C + y*D; for example, A=0, B=1, C=1, D=0 swaps the axes,
     * so (3, 5) becomes (5, 3).
     */
    private static void transformPoint(double x, double y, Matrix2x2Components transformation, double[] tx,
                                       double[] ty) {
        tx[0] = x * transformation.getA() + y * transformation.getB();
        ty[0] = x * transformation.getC() + y * transformation.getD();
    }
}
