/*
 * Builds one open three-segment line inside the frame. It runs from the top-left corner across to
 * a column at x9, down that column to the bottom, then along the bottom to the bottom-right
 * corner. adj1 sets the column.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class OneAdjustFramePreset extends PresetGeometry {

    public OneAdjustFramePreset(ShapeFrame2 ownerFrame) {
        super(ownerFrame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj1 is used here without a clamp, so the column follows whatever value is stored. The
        // default is 50000.
        double x9 = this.mulDiv(this.getContext().getSize().getWidth(), this.getAdjustValues().getAdjustValue("adj1"), 100000.0);
        GeometryPath p1 = new GeometryPath(this.getContext());

        //-------------------------------------------------
        // Form 1.
        //-------------------------------------------------
        p1.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        // The sub-path is begun with 5 and gets no close call, matching how the open sub-paths
        // start in TwoPanelFramePreset.
        p1.moveTo(0.0, 0.0);
        p1.lineTo(x9, 0.0);
        p1.lineTo(x9, this.getContext().getSize().getHeight());
        p1.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        // The bounds are the whole frame regardless of adj1.
        p1.setBounds(new BoundsRect(0.0, 0.0, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));

        return p1;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter) {
        adjWriter.setAdjust("adj1", 50000.0);
    }
}
