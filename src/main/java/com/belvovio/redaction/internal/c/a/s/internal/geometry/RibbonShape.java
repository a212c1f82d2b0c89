/*
 * Builds three paths from straight edges and arcs, every arc sized by the frame height and x1. The
 * adjust values are clamped in sequence because each limit comes from earlier results: adj2's from
 * the aspect ratio, and adj3's from b, which depends on adj1 and adj2. The first path closes
 * through (x7, 0) and two arcs, the second is a closed piece between two arcs, and the third is an
 * open outline following both.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathFunctions;

public class RibbonShape extends PresetGeometry {

    public RibbonShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // max2a stays 50000 while width is the shorter side and grows for wider frames: 200 by 100
        // gives 50000 * 200 / 100 = 100000.
        double max2a = mulDiv(50000.0, getContext().getSize().getX(), MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()));
        double adj2 = clamp(0.0, getAdjustValues().get("adj2"), max2a);
        double adj1 = clamp(0.0, getAdjustValues().get("adj1"), 100000.0);
        // With that frame and the defaults, d2 = 25 and d3 = 50, so d = 75 / 4 = 18.75, x1 = 81.25
        // and a = 162.5.
        double d2 = mulDiv(MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()), adj1, 100000.0);
        double d3 = mulDiv(MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()), adj2, 100000.0);
        double d = addThenDivide(d2, d3, 4.0);
        double x1 = addThenSubtract((getContext().getSize().getX() / 2), 0.0, d);
        double a = mulDiv(x1, 2.0, 1.0);
        // b = sqrt(a² − d2²) * height / a, so it is at most the height. Here it is about 98.81,
        // and max3a turns it into a limit of about 98810 for adj3.
        double b = mulDiv(MathFunctions.sqrt(addThenSubtract(mulDiv(a, a, 1.0), 0.0, mulDiv(d2, d2, 1.0))), getContext().getSize().getY(), a);
        double max3a = mulDiv(100000.0, b, MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()));
        double a3 = clamp(0.0, getAdjustValues().get("adj3"), max3a);
        double adj3 = mulDiv(MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()), a3, 100000.0);
        double x2 = addThenSubtract(x1, d2, 0.0);
        // adj3 is held to at most b, and b to at most the height, so the value under this square
        // root is not negative. In the example adj3 = 25 and dx ≈ 96.82 * 81.25 / 100 ≈ 78.67.
        double dx = mulDiv(MathFunctions.sqrt(addThenSubtract(mulDiv(getContext().getSize().getY(), getContext().getSize().getY(), 1.0), 0.0, mulDiv(adj3, adj3, 1.0))), x1, getContext().getSize().getY());
        double x3 = addThenSubtract(x1, dx, 0.0);
        double x4 = addThenSubtract(x2, dx, 0.0);
        double halfGap = mulDiv(addThenSubtract(d3, 0.0, d2), 1.0, 2.0);
        double x5 = addThenSubtract(x3, 0.0, halfGap);
        double x6 = addThenSubtract(x4, halfGap, 0.0);
        double halfD3 = mulDiv(d3, 1.0, 2.0);
        double x7 = addThenSubtract(getContext().getSize().getX(), 0.0, halfD3);
        double y1 = addThenSubtract(0.0, adj3, 0.0);
        double angt = toAngleUnits(adj3, dx);
        addThenSubtract(0.0, 0.0, angt);
        double y2 = addThenSubtract(0.0, b, 0.0);
        double xMid = addThenDivide(x1, x2, 2.0);
        double ad2 = toAngleUnits(b, mulDiv(d2, 1.0, 2.0));
        // swAng2 below is the negation of swAng, so the two arcs in the first path have equal size
        // and opposite sweeps.
        double swAng = addThenSubtract(ad2, 0.0, angt);
        addThenSubtract(0.0, 0.0, swAng);
        double stAng1 = addThenSubtract(5400000.0, 0.0, angt);
        double swAng2 = addThenSubtract(angt, ad2, 0.0);
        double stAng2 = addThenSubtract(5400000.0, 0.0, ad2);
        GeometryPath image = new GeometryPath(getContext());
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, false);
        image.moveTo(x7, 0.0);
        image.lineTo(x6, y1);
        image.lineTo(x4, y1);
        image.arcTo(getContext().getSize().getY(), x1, stAng1, swAng2);
        image.arcTo(getContext().getSize().getY(), x1, stAng2, swAng);
        image.lineTo(x5, y1);
        image.close();
        // This path starts at (x1, height) and reaches (d2, 0) between two arcs of equal size and
        // opposite sweep.
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 2, false, false);
        image.moveTo(x1, getContext().getSize().getY());
        image.arcTo(getContext().getSize().getY(), x1, 5400000.0, 5400000.0);
        image.lineTo(d2, 0.0);
        image.arcTo(getContext().getSize().getY(), x1, 10800000.0, -5400000.0);
        image.close();
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        image.moveTo(xMid, y2);
        image.arcTo(getContext().getSize().getY(), x1, stAng2, swAng);
        image.lineTo(x5, y1);
        image.lineTo(x7, 0.0);
        image.lineTo(x6, y1);
        image.lineTo(x4, y1);
        image.arcTo(getContext().getSize().getY(), x1, stAng1, angt);
        image.lineTo(x1, getContext().getSize().getY());
        image.arcTo(getContext().getSize().getY(), x1, 5400000.0, 5400000.0);
        image.lineTo(d2, 0.0);
        image.arcTo(getContext().getSize().getY(), x1, 10800000.0, -5400000.0);
        image.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getX(), getContext().getSize().getY()));
        return image;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {
        adjValue.setAdjust("adj1", 25000.0);
        adjValue.setAdjust("adj2", 50000.0);
        adjValue.setAdjust("adj3", 25000.0);
    }
}
