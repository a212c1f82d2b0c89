/*
 * Draws a closed rectangle over the whole frame, followed by two open sub-paths. The first is a
 * vertical line at x20 from top to bottom; the second is a two-segment polyline through three
 * points. Six adjust values position these lines: the odd-numbered ones against the height and the
 * even-numbered ones against the width.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TwoPanelFramePreset extends PresetGeometry {

    public TwoPanelFramePreset(ShapeFrame2 ownerFrame) {
        super(ownerFrame);
    }

    @Override
    public GeometryPath buildPaths() {
        // Each point pairs a width-based x with a height-based y: (x20, x19), (x22, x21) and (x24,
        // x23) come from adj2/adj1, adj4/adj3 and adj6/adj5. None of the six values is clamped.
        double x19 = this.mulDiv(this.getContext().getSize().getHeight(), this.getAdjustValues().getAdjustValue("adj1"), 100000.0);
        double x20 = this.mulDiv(this.getContext().getSize().getWidth(), this.getAdjustValues().getAdjustValue("adj2"), 100000.0);
        double x21 = this.mulDiv(this.getContext().getSize().getHeight(), this.getAdjustValues().getAdjustValue("adj3"), 100000.0);
        double x22 = this.mulDiv(this.getContext().getSize().getWidth(), this.getAdjustValues().getAdjustValue("adj4"), 100000.0);
        double x23 = this.mulDiv(this.getContext().getSize().getHeight(), this.getAdjustValues().getAdjustValue("adj5"), 100000.0);
        double x24 = this.mulDiv(this.getContext().getSize().getWidth(), this.getAdjustValues().getAdjustValue("adj6"), 100000.0);
        GeometryPath p1 = new GeometryPath(this.getContext());

        //-------------------------------------------------
        // Form 1.
        //-------------------------------------------------
        p1.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        p1.moveTo(0.0, 0.0);
        p1.lineTo(this.getContext().getSize().getWidth(), 0.0);
        p1.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        p1.lineTo(0.0, this.getContext().getSize().getHeight());
        p1.close();
        // The open sub-paths are begun with 5 and get no close call, while the closed rectangle
        // above was begun with 0.
        p1.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        p1.moveTo(x20, 0.0);
        p1.lineTo(x20, this.getContext().getSize().getHeight());
        // The polyline starts at x20, the same x as the vertical line, at the height set by adj1.
        p1.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        p1.moveTo(x20, x19);
        p1.lineTo(x22, x21);
        p1.lineTo(x24, x23);
        // The bounds are the full frame whatever the adjust values are.
        p1.setBounds(new BoundsRect(0.0, 0.0, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));

        return p1;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter) {
        // The defaults include negative values for adj2, adj4 and adj6, and 112500 for adj5, which
        // is above 100000. buildPaths uses them without a clamp.
        adjWriter.setAdjust("adj1", 18750.0);
        adjWriter.setAdjust("adj2", -8333.0);
        adjWriter.setAdjust("adj3", 18750.0);
        adjWriter.setAdjust("adj4", -16667.0);
        adjWriter.setAdjust("adj5", 112500.0);
        adjWriter.setAdjust("adj6", -46667.0);
    }
}
