/*
 * Builds a shape from three adjust values whose defaults initAdjustValues writes. adj2 places the
 * inner columns x2..x5, adj1 sets hid, and adj3, bounded by limits derived from adj1, sets wt; wt
 * and the width give the slope factor sb used by most y values. buildPaths emits three paths: a
 * closed outline of quadratic curves and lines with notches at width/8 and x6, a closed region
 * between x3 and x4, and the outline traced in reverse followed by four open vertical strokes.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class PresetTrapezoidGeometry extends PresetGeometry
{
    public PresetTrapezoidGeometry(ShapeFrame2 context)
    {
        super(context);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // adjust values
        double adj1 = clamp(0, getAdjustValues().getValue("adj1"), 100000);
        // adj2 has fixed limits 25000 and 75000, independent of the other values.
        double adj2 = clamp(25000, getAdjustValues().getValue("adj2"), 75000);
        // adj3 must be computed after adj1. Its lower limit combines adj1 with
        // addThenSubtract(100000, 0, adj1) and is held at or above 0.0 by MathHelper.max, and its
        // upper limit is adj1 itself, so changing adj1 also changes the allowed range of adj3.
        double adj3 = clamp(MathHelper.max(0.0, addThenSubtract(adj1, 0, mulDiv(addThenSubtract(100000, 0, adj1), 1, 2))), getAdjustValues().getValue("adj3"), adj1);

        // shape
        double x1 = mulDiv(getContext().getSize().getWidth(), adj2, 200000);
        // x2 and x3 step in from the left using x1 and width/8, and x5 and x4 are built from the
        // width and x2, x3; the outline pairs them at equal heights, as (x2, inside1) with (x5,
        // inside1) and (x3, midys) with (x4, midys).
        double x2 = addThenSubtract(getContext().getSize().getWidth() / 2, 0, x1);
        double x3 = addThenSubtract(x2, getContext().getSize().getWidth() / 8, 0);
        double x4 = addThenSubtract(getContext().getSize().getWidth(), 0, x3);
        double x5 = addThenSubtract(getContext().getSize().getWidth(), 0, x2);
        double x6 = addThenSubtract(getContext().getSize().getWidth(), 0, getContext().getSize().getWidth() / 8);

        double wt = mulDiv(getContext().getSize().getHeight(), adj3, 100000);
        // sb turns horizontal distances into heights for sbdis, midyt, midx2 and outerCtrlDy; it
        // depends on wt and the width.
        double sb = mulDiv(4, wt, getContext().getSize().getWidth());

        double sbdis; double midw; double midyt; double maxyt; double midys; double midyc;
        // sbdis here and midx2 below apply the same formula to x3 and x2; each is then combined
        // with the height to give midys and, through midy2, inside1.
        sbdis = mulDiv(sb, addThenSubtract(x3, 0, mulDiv(x3, x3, getContext().getSize().getWidth())), 1);
        midys = addThenSubtract(getContext().getSize().getHeight(), 0, sbdis);
        midw = mulDiv(x3, 1, 2);
        midyt = mulDiv(sb, midw, 1);
        midyc = addThenSubtract(getContext().getSize().getHeight(), 0, midyt);
        maxyt = addThenSubtract(getContext().getSize().getWidth(), 0, midw);

        double hid; double midy2; double midy3; double midx2; double midx3; double inside1; double inside2; double inside3; double wtadj3;
        hid = mulDiv(getContext().getSize().getHeight(), adj1, 100000);
        wtadj3 = addThenSubtract(hid, 0, wt);

        midx2 = mulDiv(sb, addThenSubtract(x2, 0, mulDiv(x2, x2, getContext().getSize().getWidth())), 1);
        midy2 = addThenSubtract(midx2, wtadj3, 0);
        inside1 = addThenSubtract(getContext().getSize().getHeight(), 0, midy2);

        midx3 = addThenSubtract(addThenSubtract(addThenSubtract(wt, wtadj3, midy2), wt, 0), wtadj3, 0);
        inside3 = addThenSubtract(getContext().getSize().getHeight(), 0, midx3);
        midy3 = addThenSubtract(getContext().getSize().getHeight(), 0, hid);
        // notchY comes from inside2, which depends on wt and midy3, and it is shared by the left
        // notch at width/8 and the right notch at x6.
        inside2 = addThenDivide(mulDiv(wt, 14, 16), midy3, 2);
        double notchY = addThenSubtract(getContext().getSize().getHeight(), 0, inside2);

        double midwtoBTomidTR = addThenSubtract(midx2, midy3, 0);
        double innerEdgeY = addThenSubtract(getContext().getSize().getHeight(), 0, midwtoBTomidTR);
        double midBRtoBTomidTR = addThenSubtract(midy2, midy3, 0);
        double innerTopY = addThenSubtract(getContext().getSize().getHeight(), 0, midBRtoBTomidTR);
        double halfX2 = mulDiv(x2, 1, 2);
        double outerCtrlDy = addThenSubtract(mulDiv(sb, halfX2, 1), midy3, 0);
        double outerCtrlY = addThenSubtract(getContext().getSize().getHeight(), 0, outerCtrlDy);
        double outerCtrlX = addThenSubtract(getContext().getSize().getWidth(), 0, halfX2);
        double topCtrlDy = addThenSubtract(midx3, midy3, 0);
        double topCtrlY = addThenSubtract(getContext().getSize().getHeight(), 0, topCtrlDy);
        double midtoBLtoBTomidTR = addThenSubtract(sbdis, wtadj3, 0);
        double foldY = addThenSubtract(getContext().getSize().getHeight(), 0, midtoBLtoBTomidTR);
        // midBRtoBTomidTR2 uses hid twice together with midtoBLtoBTomidTR, so foldCtrlY, the
        // control point of the fold curve, follows both hid and sbdis.
        double midBRtoBTomidTR2 = addThenSubtract(hid, hid, midtoBLtoBTomidTR);
        double foldCtrlY = addThenSubtract(getContext().getSize().getHeight(), 0, midBRtoBTomidTR2);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);

        // main shape
        path.moveTo(0, getContext().getSize().getHeight());
        // From (0, height) the outline reaches (width, height) through three curves, comes back
        // through the right notch and (width, hid), crosses via the inner points at x5 and x2, and
        // ends at the left notch before closing.
        path.quadBezTo(
            new PointD(midw, midyc),
            new PointD(x3, midys));
        path.lineTo(x2, inside1);
        path.quadBezTo(
            new PointD(getContext().getSize().getWidth() / 2, inside3),
            new PointD(x5, inside1));
        path.lineTo(x4, midys);
        path.quadBezTo(
            new PointD(maxyt, midyc),
            new PointD(getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        path.lineTo(x6, notchY);
        path.lineTo(getContext().getSize().getWidth(), hid);
        path.quadBezTo(
            new PointD(outerCtrlX, outerCtrlY),
            new PointD(x5, innerEdgeY));
        path.lineTo(x5, innerTopY);
        path.quadBezTo(
            new PointD(getContext().getSize().getWidth() / 2, topCtrlY),
            new PointD(x2, innerTopY));
        path.lineTo(x2, innerEdgeY);
        path.quadBezTo(
            new PointD(halfX2, outerCtrlY),
            new PointD(0, hid));
        path.lineTo(getContext().getSize().getWidth() / 8, notchY);
        path.close();

        // This region reuses the x2-to-x5 curve and its control point from the outline; its x3 and
        // x4 edges are drawn again as open strokes at the end of the last path.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        path.moveTo(x3, foldY);
        path.lineTo(x3, midys);
        path.lineTo(x2, inside1);
        path.quadBezTo(
            new PointD(getContext().getSize().getWidth() / 2, inside3),
            new PointD(x5, inside1));
        path.lineTo(x4, midys);
        path.lineTo(x4, foldY);
        path.quadBezTo(
            new PointD(getContext().getSize().getWidth() / 2, foldCtrlY),
            new PointD(x3, foldY));
        path.close();

        // closed shape
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        // Each curve here reverses one in the main outline with the same control point, so both
        // paths trace the same boundary in opposite directions.
        path.moveTo(0, getContext().getSize().getHeight());
        path.lineTo(getContext().getSize().getWidth() / 8, notchY);
        path.lineTo(0, hid);
        path.quadBezTo(
            new PointD(halfX2, outerCtrlY),
            new PointD(x2, innerEdgeY));
        path.lineTo(x2, innerTopY);
        path.quadBezTo(
            new PointD(getContext().getSize().getWidth() / 2, topCtrlY),
            new PointD(x5, innerTopY));
        path.lineTo(x5, innerEdgeY);
        path.quadBezTo(
            new PointD(outerCtrlX, outerCtrlY),
            new PointD(getContext().getSize().getWidth(), hid));
        path.lineTo(x6, notchY);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.quadBezTo(
            new PointD(maxyt, midyc),
            new PointD(x4, midys));
        path.lineTo(x5, inside1);
        path.quadBezTo(
            new PointD(getContext().getSize().getWidth() / 2, inside3),
            new PointD(x2, inside1));
        path.lineTo(x3, midys);
        path.quadBezTo(
            new PointD(midw, midyc),
            new PointD(0, getContext().getSize().getHeight()));
        path.close();

        // These four moveTo/lineTo pairs are left unclosed, so they add separate strokes at x2,
        // x5, x3 and x4 after the closed outline.
        path.moveTo(x2, inside1);
        path.lineTo(x2, innerEdgeY);

        path.moveTo(x5, innerEdgeY);
        path.lineTo(x5, inside1);

        path.moveTo(x3, foldY);
        path.lineTo(x3, midys);

        path.moveTo(x4, midys);
        path.lineTo(x4, foldY);

        path.setBounds(new BoundsRect(x2, innerTopY, x5, midy3));

        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter)
    {
        adjWriter.setAdjust("adj1", 25000.0);
        adjWriter.setAdjust("adj2", 50000.0);
        adjWriter.setAdjust("adj3", 12500.0);
    }
}
