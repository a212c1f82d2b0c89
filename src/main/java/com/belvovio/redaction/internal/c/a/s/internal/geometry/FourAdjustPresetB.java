/*
 * Outlines a four-headed arrow as one closed 32-vertex polygon. Its tips sit at the midpoints of
 * the left, top, right and bottom edges, and are visited in that order. The adjust values are
 * clamped in a chain before any coordinate is derived. They then become a head depth, head and
 * shaft half-widths, and a central box. The head and shaft sizes use one value for both axes,
 * while the box is sized per axis. The bounds are that central box.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class FourAdjustPresetB extends PresetGeometry
{

    @Override
    protected void initAdjustValues(AdjustValueWriter writer)
    {
        writer.setDefault("adj1", 18515);
        writer.setDefault("adj2", 18515);
        writer.setDefault("adj3", 18515);
        writer.setDefault("adj4", 48123);
    }

    public FourAdjustPresetB(ShapeFrame2 context)
    {
        super(context);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // The clamps run in dependency order. adj2 is clamped first, to 0..50000. Its doubled
        // value caps adj1, and 50000 less adj2 caps adj3. Then 100000 less twice adj3 caps adj4,
        // whose lower bound is the clamped adj1 rather than 0. Reordering these lines would use
        // limits that are not yet computed.
        double a2 = clamp(0, getAdjustValues().getAdjust("adj2"), 50000);
        double maxAdj1 = (mulDiv(a2, 2, 1));
        double a1 = clamp(0, getAdjustValues().getAdjust("adj1"), maxAdj1);
        double maxAdj3 = (addThenSubtract(50000, 0, a2));
        double a3 = clamp(0, getAdjustValues().getAdjust("adj3"), maxAdj3);
        double twiceA3 = (mulDiv(a3, 2, 1));
        double maxAdj4 = (addThenSubtract(100000, 0, twiceA3));
        double a4 = clamp(a1, getAdjustValues().getAdjust("adj4"), maxAdj4);
        // dx2, dx3 and headSize all scale the value ar.bc returns for height and width. They are
        // reused for both x and y offsets, so the head depth and arm half-widths are the same on
        // all four arms.
        double dx2 = (mulDiv(ar.bc(getContext().getSize().getY(), getContext().getSize().getX()), a2, 100000));
        double dx3 = (mulDiv(ar.bc(getContext().getSize().getY(), getContext().getSize().getX()), a1, 200000));
        double headSize = (mulDiv(ar.bc(getContext().getSize().getY(), getContext().getSize().getX()), a3, 100000));
        // dx1 and dy1 take width and height separately, so the central box from x2..x7 and y2..y7
        // follows each axis on its own.
        double dx1 = (mulDiv(getContext().getSize().getX(), a4, 200000));
        double dy1 = (mulDiv(getContext().getSize().getY(), a4, 200000));
        // x8 and y8 mark the bases of the right and bottom heads, headSize in from the far edges.
        double x8 = (addThenSubtract(getContext().getSize().getX(), 0, headSize));
        double x2 = (addThenSubtract(getContext().getSize().getX() / 2, 0, dx1));
        double x7 = (addThenSubtract(getContext().getSize().getX() / 2, dx1, 0));
        double x3 = (addThenSubtract(getContext().getSize().getX() / 2, 0, dx2));
        double x6 = (addThenSubtract(getContext().getSize().getX() / 2, dx2, 0));
        double x4 = (addThenSubtract(getContext().getSize().getX() / 2, 0, dx3));
        double x5 = (addThenSubtract(getContext().getSize().getX() / 2, dx3, 0));
        double y8 = (addThenSubtract(getContext().getSize().getY(), 0, headSize));
        double y2 = (addThenSubtract(getContext().getSize().getY() / 2, 0, dy1));
        double y7 = (addThenSubtract(getContext().getSize().getY() / 2, dy1, 0));
        double y3 = (addThenSubtract(getContext().getSize().getY() / 2, 0, dx2));
        double y6 = (addThenSubtract(getContext().getSize().getY() / 2, dx2, 0));
        double y4 = (addThenSubtract(getContext().getSize().getY() / 2, 0, dx3));
        double y5 = (addThenSubtract(getContext().getSize().getY() / 2, dx3, 0));
        GeometryPath p = new GeometryPath(getContext());
        p.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        p.moveTo(0, getContext().getSize().getY() / 2);
        p.lineTo(headSize, y3);
        p.lineTo(headSize, y4);
        p.lineTo(x2, y4);
        p.lineTo(x2, y2);
        p.lineTo(x4, y2);
        p.lineTo(x4, headSize);
        p.lineTo(x3, headSize);
        p.lineTo(getContext().getSize().getX() / 2, 0);
        p.lineTo(x6, headSize);
        p.lineTo(x5, headSize);
        p.lineTo(x5, y2);
        p.lineTo(x7, y2);
        p.lineTo(x7, y4);
        p.lineTo(x8, y4);
        p.lineTo(x8, y3);
        p.lineTo(getContext().getSize().getX(), getContext().getSize().getY() / 2);
        p.lineTo(x8, y6);
        p.lineTo(x8, y5);
        p.lineTo(x7, y5);
        p.lineTo(x7, y7);
        p.lineTo(x5, y7);
        p.lineTo(x5, y8);
        p.lineTo(x6, y8);
        p.lineTo(getContext().getSize().getX() / 2, getContext().getSize().getY());
        p.lineTo(x3, y8);
        p.lineTo(x4, y8);
        p.lineTo(x4, y7);
        p.lineTo(x2, y7);
        p.lineTo(x2, y5);
        p.lineTo(headSize, y5);
        p.lineTo(headSize, y6);
        p.close();
        p.setBounds(new BoundsRect(x2, y2, x7, y7));
        return p;
    }

}
