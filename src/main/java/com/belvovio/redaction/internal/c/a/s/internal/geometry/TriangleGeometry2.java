/*
 * Produces one straight segment from the frame's bottom-left corner to its top-right corner, begun
 * with beginPath value 5 and not closed, and registers no adjust values.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TriangleGeometry2 extends PresetGeometry {
    public TriangleGeometry2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        pathList.moveTo(0, getContext().getSize().getY());
        pathList.lineTo(getContext().getSize().getX(), 0);
        return pathList;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {

    }
}
