/*
 * Builds a rounded rectangle in which each of the four edges carries a wedge. adj1 and adj2 give a
 * target point as an offset from the center. Tests with selectIfPositive on the sign of that
 * offset and of dang decide, wedge by wedge, whether the tip reaches the target or lies flat on
 * its edge. adj3 sets the corner arcs and an inset for the bounds. newPoint grows a size by that
 * same kind of inset.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

public class CalloutPresetGeometry extends PresetGeometry {
    public CalloutPresetGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj1 and adj2 are offsets per 100000 of width and height, added to the center: with the
        // defaults on a 120 by 96 frame, the target is (60 - 25, 48 + 60) = (35, 108).
        double dCal1x = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getValue("adj1"), 100000.0D); //$NON-NLS-1$
        double dCal1y = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getValue("adj2"), 100000.0D); //$NON-NLS-1$
        double dCal3x = addThenSubtract(getContext().getSize().getWidth() / 2.0D, dCal1x, 0.0D);
        double dCal3y = addThenSubtract(getContext().getSize().getHeight() / 2.0D, dCal1y, 0.0D);
        double dX1g = mulDiv(dCal1x, getContext().getSize().getHeight(), getContext().getSize().getWidth());
        // dang is positive when |dCal1y| exceeds |dX1g|, the x offset rescaled to height; in the
        // example, dX1g is -25 * 96 / 120 = -20, so dang is 60 - 20 = 40.
        double dang = addThenSubtract(MathUtils.abs(dCal1y), 0.0D, MathUtils.abs(dX1g));
        // Wedge bases span 7 to 10 twelfths of the side when the offset is positive and 2 to 5
        // twelfths otherwise; for dCal1x = -25 on width 120, the top and bottom bases run from 20
        // to 50.
        double dnum = selectIfPositive(dCal1x, 7.0D, 2.0D);
        double dden = selectIfPositive(dCal1x, 10.0D, 5.0D);
        double dsGd8 = mulDiv(getContext().getSize().getWidth(), dnum, 12.0D);
        double dGd8 = mulDiv(getContext().getSize().getWidth(), dden, 12.0D);
        dnum = selectIfPositive(dCal1y, 7.0D, 2.0D);
        dden = selectIfPositive(dCal1y, 10.0D, 5.0D);
        double dsy0 = mulDiv(getContext().getSize().getHeight(), dnum, 12.0D);
        double dy0 = mulDiv(getContext().getSize().getHeight(), dden, 12.0D);
        // In the example, dang and dCal1y are positive, so only the bottom wedge reaches the
        // target, with its tip at (35, 108) below the 96-high frame; the other tips fall on their
        // own edges.
        double dppgx = selectIfPositive(dang, 0.0D, selectIfPositive(dCal1x, 0.0D, dCal3x));
        double dppsy = selectIfPositive(dang, selectIfPositive(dCal1y, dsGd8, dCal3x), dsGd8);
        double dppgy = selectIfPositive(dCal1x, dCal3x, getContext().getSize().getWidth());
        double dppex = selectIfPositive(dang, getContext().getSize().getWidth(), dppgy);
        double dppey = selectIfPositive(dang, selectIfPositive(dCal1y, dCal3x, dsGd8), dsGd8);
        double dppgy0 = selectIfPositive(dang, dsy0, selectIfPositive(dCal1x, dsy0, dCal3y));
        double dppsy0 = selectIfPositive(dang, selectIfPositive(dCal1y, 0.0D, dCal3y), 0.0D);
        double dppgy1 = selectIfPositive(dang, dsy0, selectIfPositive(dCal1x, dCal3y, dsy0));
        double dppey1 = selectIfPositive(dang, selectIfPositive(dCal1y, dCal3y, getContext().getSize().getHeight()),
                getContext().getSize().getHeight());
        // dist serves as both radii of every corner arc, and dxB2 and dyB2 end the straight right
        // and bottom runs before those arcs.
        double dist = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                getAdjustValues().getValue("adj3"), 100000.0D);
        double dxB2 = addThenSubtract(getContext().getSize().getWidth(), 0.0D, dist);
        double dyB2 = addThenSubtract(getContext().getSize().getHeight(), 0.0D, dist);
        // With adj3 at 16667 and a smaller side of 96, dist is about 16.0, and inc, 29289/100000
        // of it, is about 4.69 on each side of the bounds.
        double inc = mulDiv(dist, 29289.0D, 100000.0D);
        double dxR = addThenSubtract(getContext().getSize().getWidth(), 0.0D, inc);
        double dyR = addThenSubtract(getContext().getSize().getHeight(), 0.0D, inc);
        GeometryPath paths = new GeometryPath(getContext());
        paths.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        paths.moveTo(0.0D, dist);
        paths.arcTo(dist, dist, 10800000.0D, 5400000.0D);
        paths.lineTo(dsGd8, 0.0D);
        paths.lineTo(dppsy, dppsy0);
        paths.lineTo(dGd8, 0.0D);
        paths.lineTo(dxB2, 0.0D);
        paths.arcTo(dist, dist, 16200000.0D, 5400000.0D);
        paths.lineTo(getContext().getSize().getWidth(), dsy0);
        paths.lineTo(dppex, dppgy1);
        paths.lineTo(getContext().getSize().getWidth(), dy0);
        paths.lineTo(getContext().getSize().getWidth(), dyB2);
        paths.arcTo(dist, dist, 0.0D, 5400000.0D);
        paths.lineTo(dGd8, getContext().getSize().getHeight());
        paths.lineTo(dppey, dppey1);
        paths.lineTo(dsGd8, getContext().getSize().getHeight());
        paths.lineTo(dist, getContext().getSize().getHeight());
        paths.arcTo(dist, dist, 5400000.0D, 5400000.0D);
        paths.lineTo(0.0D, dy0);
        paths.lineTo(dppgx, dppgy0);
        paths.lineTo(0.0D, dsy0);
        paths.close();
        paths.setBounds(new BoundsRect(inc, inc, dxR, dyR));
        return paths;
    }

    @Override
    public ShapeExtent newPoint(float width, float height) {
        double dDist = mulDiv(MathUtils.min(height, width), getAdjustValues().getValue("adj3"), 100000.0D);
        dDist = mulDiv(dDist, 29289.0D, 100000.0D);
        double dVal1 = width + dDist * 2.0D;
        double dVal2 = height + dDist * 2.0D;
        return new ShapeExtent(dVal1, dVal2);
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter w) {
        w.setAdjust("adj1", -20833.0D); //$NON-NLS-1$
        w.setAdjust("adj2", 62500.0D); //$NON-NLS-1$
        w.setAdjust("adj3", 16667.0D); //$NON-NLS-1$
    }
}
