/*
 * Draws the whole frame as a closed four-corner path and uses the frame itself as the bounds.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class RectangleShape extends PresetGeometry {

    public RectangleShape(ShapeFrame2 cntx){
        super(cntx);
    }

    @Override
    public GeometryPath buildPaths()
    {
        final GeometryPath path = new GeometryPath(this.getContext());
        path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);

        // The corners run (0,0), (width,0), (width,height), (0,height); close() adds the last edge
        // back to the start.
        path.moveTo(0d, 0d);
        path.lineTo(this.getContext().getSize().getWidth(), 0d);
        path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        path.lineTo(0d, this.getContext().getSize().getHeight());
        path.close();

        path.setBounds(new BoundsRect(0d, 0d, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));
        return path;
    }

    /**
     * Nothing to set, because buildPaths reads no adjust values.
     */
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter av) {
    }
}
