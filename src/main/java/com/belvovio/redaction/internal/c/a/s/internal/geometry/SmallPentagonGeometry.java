/*
 * Draws a closed five-point outline, a square with its top-left corner cut from (0,1) to (1,0),
 * passing 5 by 5 to beginPath instead of the frame size, and uses no adjust values. The bound
 * rectangle starts one fifth down the frame height, matching y 1 of 5.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class SmallPentagonGeometry extends PresetGeometry {
    public SmallPentagonGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(5.0, 5.0, 0, false, true);
        path.moveTo(0.0, 1.0);
        path.lineTo(1.0, 0.0);
        path.lineTo(5.0, 0.0);
        path.lineTo(5.0, 5.0);
        path.lineTo(0.0, 5.0);
        path.close();
        path.setBounds(new BoundsRect(0.0, getContext().getSize().getHeight() / 5.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }
}
