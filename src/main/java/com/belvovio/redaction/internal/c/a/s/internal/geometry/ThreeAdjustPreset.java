/*
 * Outlines an arrow bent at a corner as a closed 12-vertex polygon. One head points left at (0,
 * y4) and one points up at (x4, 0). The adjust values are clamped in order and then become a head
 * length, head half-width and shaft half-width, which share one ar.bc-based scale for both axes.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class ThreeAdjustPreset extends PresetGeometry
{

    @Override
    protected void initAdjustValues(AdjustValueWriter writer)
    {
        writer.setDefault("adj1", 25000);
        writer.setDefault("adj2", 25000);
        writer.setDefault("adj3", 25000);
    }

    public ThreeAdjustPreset(ShapeFrame2 context)
    {
        super(context);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // a2 is clamped first because both limits that follow come from it. maxAdj1, twice a2,
        // caps adj1, and 100000 less maxAdj1 caps adj3. adj3's limit therefore depends on a2, not
        // on the clamped adj1.
        double a2 = clamp(0, getAdjustValues().getAdjust("adj2"), 50000);
        double maxAdj1 = (mulDiv(a2, 2, 1));
        double a1 = clamp(0, getAdjustValues().getAdjust("adj1"), maxAdj1);
        double maxAdj3 = (addThenSubtract(100000, 0, maxAdj1));
        double a3 = clamp(0, getAdjustValues().getAdjust("adj3"), maxAdj3);
        double headLength = (mulDiv(ar.bc(getContext().getSize().getY(), getContext().getSize().getX()), a3, 100000));
        // dx2 uses a divisor of 50000 and dx4 a divisor of 100000 with the same a2. x4 and y4 are
        // the shaft centre lines; x2 and y2 are the outer edges of the heads.
        double dx2 = (mulDiv(ar.bc(getContext().getSize().getY(), getContext().getSize().getX()), a2, 50000));
        double x2 = (addThenSubtract(getContext().getSize().getX(), 0, dx2));
        double y2 = (addThenSubtract(getContext().getSize().getY(), 0, dx2));
        double dx4 = (mulDiv(ar.bc(getContext().getSize().getY(), getContext().getSize().getX()), a2, 100000));
        double x4 = (addThenSubtract(getContext().getSize().getX(), 0, dx4));
        double y4 = (addThenSubtract(getContext().getSize().getY(), 0, dx4));
        double dx3 = (mulDiv(ar.bc(getContext().getSize().getY(), getContext().getSize().getX()), a1, 200000));
        // x3/x5 and y3/y5 sit dx3 either side of the centre lines and give the shaft edges.
        double x3 = (addThenSubtract(x4, 0, dx3));
        double x5 = (addThenSubtract(x4, dx3, 0));
        double y3 = (addThenSubtract(y4, 0, dx3));
        double y5 = (addThenSubtract(y4, dx3, 0));
        double boundsLeft = (mulDiv(dx3, headLength, dx4));
        addThenDivide(headLength, x5, 2);
        addThenDivide(headLength, y5, 2);
        GeometryPath p = new GeometryPath(getContext());
        p.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        p.moveTo(0, y4);
        p.lineTo(headLength, y2);
        p.lineTo(headLength, y3);
        p.lineTo(x3, y3);
        p.lineTo(x3, headLength);
        p.lineTo(x2, headLength);
        p.lineTo(x4, 0);
        p.lineTo(getContext().getSize().getX(), headLength);
        p.lineTo(x5, headLength);
        p.lineTo(x5, y5);
        p.lineTo(headLength, y5);
        p.lineTo(headLength, getContext().getSize().getY());
        p.close();
        // The left edge of the bounds is dx3 scaled by headLength over dx4. The box spans the
        // horizontal shaft from y3 to y5.
        p.setBounds(new BoundsRect(boundsLeft, y3, x4, y5));
        return p;
    }

}
