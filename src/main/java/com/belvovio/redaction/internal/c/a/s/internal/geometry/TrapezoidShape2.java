/*
 * Builds one closed trapezoid whose bottom edge spans the frame. Its top edge is inset from the
 * left by dx2 and from the right by dx3, both taken from adjust values as parts of 100000 of the
 * shorter side. The bounds are set from thirds of the size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathFunctions;

public class TrapezoidShape2 extends PresetGeometry {

    public TrapezoidShape2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // maxAdj caps both adjust values so that each inset is at most half the width: dx2 ≤ min *
        // maxAdj / 100000 = width / 2. So dx2 never passes x2 and the top edge cannot cross
        // itself.
        double maxAdj = mulDiv(50000.0, getContext().getSize().getX(), MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()));
        double adj1 = clamp(0.0, getAdjustValues().get("adj1"), maxAdj);
        double adj2 = clamp(0.0, getAdjustValues().get("adj2"), maxAdj);
        double d1 = mulDiv(MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()), adj1, 200000.0);
        double dx2 = mulDiv(MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()), adj1, 100000.0);
        double dx3 = mulDiv(MathFunctions.min(getContext().getSize().getY(), getContext().getSize().getX()), adj2, 100000.0);
        double x2 = addThenSubtract(getContext().getSize().getX(), 0.0, dx3);
        double x7 = addThenDivide(getContext().getSize().getX(), x2, 2.0);
        // For a 100 by 100 frame with the defaults, maxAdj is 50000, so midDx4 and midDy4 are
        // about 16.67 and x5 about 83.33.
        double midDx4 = mulDiv((getContext().getSize().getX() / 3.0), adj1, maxAdj);
        double r = MathFunctions.max(adj1, adj2);
        double midDy4 = mulDiv((getContext().getSize().getY() / 3.0), r, maxAdj);
        double midDx6 = mulDiv((getContext().getSize().getX() / 3.0), adj2, maxAdj);
        double x5 = addThenSubtract(getContext().getSize().getX(), 0.0, midDx6);
        GeometryPath image = new GeometryPath(getContext());
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        image.moveTo(0.0, getContext().getSize().getY());
        image.lineTo(dx2, 0.0);
        image.lineTo(x2, 0.0);
        image.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        image.close();
        image.setBounds(new BoundsRect(midDx4, midDy4, x5, getContext().getSize().getY()));
        return image;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {
        adjValue.setAdjust("adj1", 25000.0);
        adjValue.setAdjust("adj2", 25000.0);
    }
}
