/*
 * Builds a rectangle covering the whole frame plus a separate straight segment whose endpoints
 * come from four adjust values, each a signed fraction of a frame side over 100000. The defaults
 * put one end outside the frame: adj3 at 112500 gives 1.125 times the height, and adj4 at -38333
 * gives an x left of the left edge. The first path, with third beginPath argument 0, holds the
 * rectangle, and the second, with 5, holds only the segment.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class FrameShape4 extends PresetGeometry {
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 18750);
        writer.setAdjust("adj2", -8333);
        writer.setAdjust("adj3", 112500);
        writer.setAdjust("adj4", -38333);
    }

    public FrameShape4(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // Nothing is clamped, so negative values or values above 100000 pass straight through;
        // height 100 with the default adj1 of 18750 gives num = 18.75.
        double num = mulDiv(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj1"), 100000);
        double num1 = mulDiv(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj2"), 100000);
        double num2 = mulDiv(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj3"), 100000);
        double num3 = mulDiv(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj4"), 100000);
        GeometryPath path = new GeometryPath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        path.moveTo(0, 0);
        path.lineTo(this.getFrame().getSize().getWidth(), 0);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(0, this.getFrame().getSize().getHeight());
        path.close();
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(num1, num);
        path.lineTo(num3, num2);
        path.addBounds(new BoundsRect(0, 0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));
        return path;
    }
}
