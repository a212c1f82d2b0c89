/*
 * Traces an open path from the frame's top-left corner along the top edge and down the right edge
 * to the bottom-right corner. The path is begun with beginPath value 5 and its bounds cover the
 * whole frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class RectangleGeometry extends PresetGeometry {
    public RectangleGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        pathList.moveTo(0, 0);
        pathList.lineTo(getContext().getSize().getX(), 0);
        pathList.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        pathList.setBounds(new BoundsRect(0, 0, getContext().getSize().getX(), getContext().getSize().getY()));
        return pathList;
    }

    /**
     * This shape has no adjust values to register.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {

    }
}
