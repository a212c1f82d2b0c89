/*
 * Builds a box from three separately closed faces (a front rectangle, a right-hand side and a top
 * strip) plus a path holding the outline and inner edges. dy2, adj as a share of the shorter side,
 * sets the depth and drives every point. The bounds are the front face.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.core.shapes.ms.System.MsMath;

public class FoldedCorner extends PresetGeometry {

    public FoldedCorner(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double adj = clamp(0.0, getAdjustValues().getAdjust("adj"), 100000.0);
        // adj is pinned to 0..100000, so dy2 runs from zero up to the whole shorter side. For a
        // 100 by 80 frame and the default, dy2 is 20, d5 is 80 and d4 is 60.
        double dy2 = mulDiv(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000.0);
        double d4 = addThenSubtract(getContext().getSize().getHeight(), 0.0, dy2);
        double wd2 = mulDiv(d4, 1.0, 2.0);
        double hd2 = addThenDivide(dy2, getContext().getSize().getHeight(), 2.0);
        double d5 = addThenSubtract(getContext().getSize().getWidth(), 0.0, dy2);
        double wd3 = mulDiv(d5, 1.0, 2.0);
        double hd3 = addThenDivide(dy2, getContext().getSize().getWidth(), 2.0);

        GeometryPath u = new GeometryPath(getContext());
        // The face paths differ only in the third beginPath argument (0, 2, 4). The last argument
        // is true only on the outline path.
        u.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        u.moveTo(0.0, dy2);
        u.lineTo(d5, dy2);
        u.lineTo(d5, getContext().getSize().getHeight());
        u.lineTo(0.0, getContext().getSize().getHeight());
        u.close();
        u.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1 + 1, false, false);
        u.moveTo(d5, dy2);
        u.lineTo(getContext().getSize().getWidth(), 0.0);
        u.lineTo(getContext().getSize().getWidth(), d4);
        u.lineTo(d5, getContext().getSize().getHeight());
        u.close();
        u.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 3 + 1, false, false);
        u.moveTo(0.0, dy2);
        u.lineTo(dy2, 0.0);
        u.lineTo(getContext().getSize().getWidth(), 0.0);
        u.lineTo(d5, dy2);
        u.close();
        // The outline repeats the whole six-sided silhouette. The moves and lines after close draw
        // the open inner edges where the front meets the top and the right side.
        u.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 4 + 1, false, true);
        u.moveTo(0.0, dy2);
        u.lineTo(dy2, 0.0);
        u.lineTo(getContext().getSize().getWidth(), 0.0);
        u.lineTo(getContext().getSize().getWidth(), d4);
        u.lineTo(d5, getContext().getSize().getHeight());
        u.lineTo(0.0, getContext().getSize().getHeight());
        u.close();
        u.moveTo(0.0, dy2);
        u.lineTo(d5, dy2);
        u.lineTo(getContext().getSize().getWidth(), 0.0);
        u.moveTo(d5, dy2);
        u.lineTo(d5, getContext().getSize().getHeight());
        // For the example above the bounds run from (0, 20) to (80, 80).
        u.setBounds(new BoundsRect(0.0, dy2, d5, getContext().getSize().getHeight()));
        return u;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj", 25000.0);
    }

}
