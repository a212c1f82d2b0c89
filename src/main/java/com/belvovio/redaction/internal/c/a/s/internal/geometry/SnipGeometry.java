/*
 * Builds an L-shaped band along the top and left edges. The two inner ends are cut parallel to the
 * frame's top-right to bottom-left diagonal. adj2 sets the left band's width and adj1 the top
 * band's height, each as a share of the shorter side and clamped so the inner corner stays inside
 * the shape.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.core.shapes.ms.System.MsMath;

public class SnipGeometry extends PresetGeometry {

    public SnipGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double xa = mulDiv(100000.0, getContext().getSize().getWidth(), MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        // The cap on adj2 keeps z, the left band width, at most the frame width.
        double x = clamp(0.0, getAdjustValues().getAdjust("adj2"), xa);
        double z = mulDiv(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), x, 100000.0);
        double sd = mulDiv(getContext().getSize().getHeight(), z, getContext().getSize().getWidth());
        double ya = mulDiv(100000.0, addThenSubtract(getContext().getSize().getHeight(), 0.0, sd), MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        // The cap ya keeps k at most height - sd (which equals rd), so the inner corner (z, k)
        // never falls below the cut's top end (z, rd).
        double y = clamp(0.0, getAdjustValues().getAdjust("adj1"), ya);
        double k = mulDiv(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), y, 100000.0);
        // Both cuts run at the slope height/width. The top band's end shifts left by mb =
        // k*width/height, and the left band's end rises by vd = z*height/width.
        double mb = mulDiv(k, getContext().getSize().getWidth(), getContext().getSize().getHeight());
        double wd = addThenSubtract(getContext().getSize().getWidth(), 0.0, mb);
        double vd = mulDiv(z, getContext().getSize().getHeight(), getContext().getSize().getWidth());
        double rd = addThenSubtract(getContext().getSize().getHeight(), 0.0, vd);
        double td2 = mulDiv(z, 1.0, 2.0);
        double pd2 = addThenDivide(rd, getContext().getSize().getHeight(), 2.0);
        double wd2 = addThenDivide(wd, getContext().getSize().getWidth(), 2.0);
        double n = mulDiv(k, 1.0, 2.0);
        GeometryPath u = new GeometryPath(getContext());
        u.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // For a 200 by 100 frame and the defaults, the points are about (0,0), (200,0),
        // (133.33,33.33), (33.33,33.33), (33.33,83.33) and (0,100).
        u.moveTo(0.0, 0.0);
        u.lineTo(getContext().getSize().getWidth(), 0.0);
        u.lineTo(wd, k);
        u.lineTo(z, k);
        u.lineTo(z, rd);
        u.lineTo(0.0, getContext().getSize().getHeight());
        u.close();

        u.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return u;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 33333.0);
        writer.setAdjust("adj2", 33333.0);
    }

}
