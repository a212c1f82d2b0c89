/*
 * Builds one closed path around the whole frame and sets the bounds to the full frame; no adjust
 * values are used.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class RectangleShape2 extends PresetGeometry {

    public RectangleShape2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath image = new GeometryPath(getContext());
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        // For a 100 by 50 frame the corners visited are (0,0), (100,0), (100,50) and (0,50), and
        // close() joins the last back to the first.
        image.moveTo(0.0, 0.0);
        image.lineTo(getContext().getSize().getX(), 0.0);
        image.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        image.lineTo(0.0, getContext().getSize().getY());
        image.close();
        image.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getX(), getContext().getSize().getY()));
        return image;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {

    }
}
