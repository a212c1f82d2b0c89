/*
 * Builds two subpaths over the frame: a closed rectangle on the frame edges, and an open segment
 * whose two ends are placed by the four adjust values.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class FourAdjustPreset extends PresetGeometry
{

    @Override
    protected void initAdjustValues(AdjustValueWriter writer)
    {
        writer.setDefault("adj1", 18750);
        writer.setDefault("adj2", -8333);
        writer.setDefault("adj3", 112500);
        writer.setDefault("adj4", -38333);
    }

    public FourAdjustPreset(ShapeFrame2 context)
    {
        super(context);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // No clamp is applied here. Each adjust value reaches mulDiv exactly as stored, together
        // with the frame height (adj1, adj3) or width (adj2, adj4) and a divisor of 100000. The
        // negative defaults and the default above 100000 therefore pass through unchanged.
        double y1 = (mulDiv(getContext().getSize().getY(), getAdjustValues().getAdjust("adj1"), 100000));
        double x1 = (mulDiv(getContext().getSize().getX(), getAdjustValues().getAdjust("adj2"), 100000));
        double y2 = (mulDiv(getContext().getSize().getY(), getAdjustValues().getAdjust("adj3"), 100000));
        double x2 = (mulDiv(getContext().getSize().getX(), getAdjustValues().getAdjust("adj4"), 100000));
        GeometryPath p = new GeometryPath(getContext());
        p.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        p.moveTo(0, 0);
        p.lineTo(getContext().getSize().getX(), 0);
        p.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        p.lineTo(0, getContext().getSize().getY());
        p.close();
        p.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        // The segment is left open, with no close call.
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        // The bounds cover the whole frame wherever the segment ends lie.
        p.setBounds(new BoundsRect(0, 0, getContext().getSize().getX(), getContext().getSize().getY()));
        return p;
    }

}
