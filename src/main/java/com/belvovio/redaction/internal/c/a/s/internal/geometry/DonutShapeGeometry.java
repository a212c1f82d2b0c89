/*
 * Builds two closed subpaths in one path on the frame: a band bounded by two arcs joined by a
 * line, then a separate loop drawn with a negative sweep. Most lengths derive from the half width
 * w / 2 and the quarter height h / 4. A single value, angle, sets the start and sweep of both band
 * arcs. The bounds cover the whole frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.Math;

public class DonutShapeGeometry extends PresetGeometry {
    public DonutShapeGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter reader) {
    }

    @Override
    public GeometryPath buildPaths() {
        double w = getContext().getSize().getWidth();
        double h = getContext().getSize().getHeight();

        // For a 200 by 100 frame, maxDiam is 100, w / 2 is 100 and h / 4 is 25; cutDiam, and
        // through it innerLeft and innerTop, scale from maxDiam.
        double maxDiam = Math.min(h, w);

        double cutDiam = mulDiv(maxDiam, 1, 20);
        double innerLeft = addThenSubtract(w / 2, 0, cutDiam);
        double innerTop = addThenSubtract(h / 4, 0, cutDiam);

        // wt2, cdd2, wt1 and wt3 all follow from angle and the constant 10800000, so a change to
        // angle shifts both where the band starts and how far each arc sweeps.
        double angle = toAngleUnits(scaledSin(w / 2, 480000), scaledCos(h / 4, 480000));

        double wt2 = mulDiv(angle, 2, 1);

        double cdd2 = addThenSubtract(10800000, 0, angle);

        double wt1 = addThenSubtract(10800000, wt2, 0);
        double wt3 = addThenSubtract(10800000, 0, wt2);


        // outer oval
        double oXPos = mulDiv(w / 2, 1, 4);
        double oYPos = mulDiv(h / 4, 1, 4);
        double innerScale = magnitude3(scaledSin(h / 4, cdd2), scaledCos(w / 2, cdd2), 0);
        double innerRadius = mulDiv(w / 2, h / 4, innerScale);


        // inner oval
        double wA = scaledSin(innerRadius, cdd2);
        double wB = scaledCos(innerRadius, cdd2);
        double iXPos = addThenSubtract(w / 2, wA, 0);
        double iYPos = addThenSubtract(h / 4, wB, 0);

        double outerRadius = mulDiv(oXPos, oYPos, magnitude3(scaledSin(oYPos, angle), scaledCos(oXPos, angle), 0));
        double outerDx = scaledSin(outerRadius, angle);
        double outerDy = scaledCos(outerRadius, angle);

        double ioXPos = addThenSubtract(w / 2, outerDx, 0);
        double ioYPos = addThenSubtract(addThenSubtract(h, 0, oYPos), outerDy, 0);

        double iAnchor = addThenSubtract(w / 2, 0, innerLeft);
        mulDiv(10800000, 2, 1);

        GeometryPath gd = new GeometryPath(getContext());
        gd.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        gd.moveTo(iXPos, iYPos);
        gd.arcTo(h / 4, w / 2, cdd2, wt1);
        gd.lineTo(ioXPos, ioYPos);
        gd.arcTo(oYPos, oXPos, angle, wt3);
        gd.close();
        gd.moveTo(iAnchor, h / 4);
        gd.arcTo(innerTop, innerLeft, 10800000, -21600000);
        gd.close();

        gd.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return gd;
    }
}
