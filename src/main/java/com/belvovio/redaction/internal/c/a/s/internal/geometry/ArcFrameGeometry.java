/*
 * Builds a closed sixteen-vertex outline over the whole frame: each of the four edges has one
 * middle vertex between two marks along it. Two adjust values place the point (r1, v1), and the
 * signs of the offsets and of v3 decide which single edge's middle vertex moves to that point
 * while the other three stay on their edges.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

/**
 * Shape geometry with two adjust values.
 * 
 */
public class ArcFrameGeometry extends PresetGeometry {
    public ArcFrameGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // diameter and widthAdjust are adj1 and adj2 taken as parts per 100000 of the width and
        // height, the offsets of (r1, v1) from the frame centre; on a 1200 by 1200 frame the
        // defaults give -249.996 and 750.
        double diameter = mulDiv(getContext().getSize().getX(), getAdjustValues().getValue("adj1"), 100000);
        double widthAdjust = mulDiv(getContext().getSize().getY(), getAdjustValues().getValue("adj2"), 100000);
        // Adding the offsets to the centre gives r1 = 350.004 and v1 = 1350 for the defaults,
        // below the frame.
        double r1 = addThenSubtract(getContext().getSize().getX() / 2.0, diameter, 0);
        double v1 = addThenSubtract(getContext().getSize().getY() / 2.0, widthAdjust, 0);
        double r2 = addThenSubtract(r1, 0, getContext().getSize().getX() / 2.0);
        double v2 = addThenSubtract(v1, 0, getContext().getSize().getY() / 2.0);
        // e1 rescales the horizontal offset to height units, so v3 is positive when the vertical
        // offset outweighs it; the defaults give 750 - 249.996 = 500.004.
        double e1 = mulDiv(diameter, getContext().getSize().getY(), getContext().getSize().getX());
        double v3 = addThenSubtract(MathUtils.abs(widthAdjust), 0, MathUtils.abs(e1));

        // A positive diameter puts the marks at 7/12 and 10/12 of the width, otherwise at 2/12 and
        // 5/12; the defaults give 200 and 500.
        double val_a = selectIfPositive(diameter, 7d, 2d);
        double val_a2 = selectIfPositive(diameter, 10d, 5d);
        double hc_t1 = mulDiv(getContext().getSize().getX(), val_a, 12d);
        double hc_t2 = mulDiv(getContext().getSize().getX(), val_a2, 12d);

        // The same choice along the height, driven by the sign of widthAdjust; the defaults give
        // 700 and 1000.
        double val_a3 = selectIfPositive(widthAdjust, 7d, 2d);
        double val_a4 = selectIfPositive(widthAdjust, 10d, 5d);
        double vc_t1 = mulDiv(getContext().getSize().getY(), val_a3, 12d);
        double vc_t2 = mulDiv(getContext().getSize().getY(), val_a4, 12d);

        // When v3 > 0, the top vertex goes to (r1, v1) if widthAdjust is not positive and the
        // bottom one goes there if it is; otherwise the right vertex goes there if diameter > 0
        // and the left one if not. Each other middle vertex sits on its edge at the first mark.
        double hc_l = selectIfPositive(v3, 0, selectIfPositive(diameter, 0, r1));
        double vc_l = selectIfPositive(v3, selectIfPositive(widthAdjust, hc_t1, r1), hc_t1);
        double vc_r = selectIfPositive(diameter, r1, getContext().getSize().getX());
        double hc_r = selectIfPositive(v3, getContext().getSize().getX(), vc_r);
        double vc_r2 = selectIfPositive(v3, selectIfPositive(widthAdjust, r1, hc_t1), hc_t1);
        double hc_r2 = selectIfPositive(v3, vc_t1, selectIfPositive(diameter, vc_t1, v1));
        double vc_l2 = selectIfPositive(v3, selectIfPositive(widthAdjust, 0, v1), 0);
        double hc_l2 = selectIfPositive(v3, vc_t1, selectIfPositive(diameter, v1, vc_t1));
        double vc_l3 = selectIfPositive(v3, selectIfPositive(widthAdjust, v1, getContext().getSize().getY()), getContext().getSize().getY());

        GeometryPath shape = new GeometryPath(getContext());
        shape.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        // The outline runs top, right, bottom, left, visiting each edge's middle vertex between
        // its two marks.
        shape.moveTo(0, 0);
        shape.lineTo(hc_t1, 0);
        shape.lineTo(vc_l, vc_l2);
        shape.lineTo(hc_t2, 0);
        shape.lineTo(getContext().getSize().getX(), 0);
        shape.lineTo(getContext().getSize().getX(), vc_t1);
        shape.lineTo(hc_r, hc_l2);
        shape.lineTo(getContext().getSize().getX(), vc_t2);
        shape.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        shape.lineTo(hc_t2, getContext().getSize().getY());
        shape.lineTo(vc_r2, vc_l3);
        shape.lineTo(hc_t1, getContext().getSize().getY());
        shape.lineTo(0, getContext().getSize().getY());
        shape.lineTo(0, vc_t2);
        shape.lineTo(hc_l, hc_r2);
        shape.lineTo(0, vc_t1);
        shape.close();
        // Bounds cover the frame only, not a vertex pulled outside it.
        shape.setBounds(new BoundsRect(0, 0, getContext().getSize().getX(), getContext().getSize().getY()));
        return shape;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {
        value.setAdjust("adj1", -20833d);
        value.setAdjust("adj2", 62500d);
    }
}
