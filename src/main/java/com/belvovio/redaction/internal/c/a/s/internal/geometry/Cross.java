/*
 * Builds a fixed shape with no adjustments: a full-frame rectangle plus a triangle. The triangle's
 * apex is at the right side of a centred square and its base is that square's left side, where the
 * square's half-size is three eighths of the shorter frame side. The triangle and rectangle are
 * then emitted again as separate paths with other arguments, and the bounds are the whole frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class Cross extends PresetGeometry {
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }

    public Cross(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // For an 80 by 80 frame, size is 30, so top and left are 10 and bottom and right are 70.
        double size = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3.0d, 8.0d);
        double top = addSubtract(getContext().getSize().getHeight() / 2.0d, 0.0d, size);
        double bottom = addSubtract(getContext().getSize().getHeight() / 2.0d, size, 0.0d);
        double left = addSubtract(getContext().getSize().getWidth() / 2.0d, 0.0d, size);
        double right = addSubtract(getContext().getSize().getWidth() / 2.0d, size, 0.0d);
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        pathList.moveTo(0.0d, 0.0d);
        pathList.lineTo(getContext().getSize().getWidth(), 0.0d);
        pathList.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        pathList.lineTo(0.0d, getContext().getSize().getHeight());
        pathList.close();
        // Adds a second closed figure to the same path as the rectangle, before any new beginPath.
        pathList.moveTo(right, getContext().getSize().getHeight() / 2.0d);
        pathList.lineTo(left, top);
        pathList.lineTo(left, bottom);
        pathList.close();
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
        pathList.moveTo(right, getContext().getSize().getHeight() / 2.0d);
        pathList.lineTo(left, top);
        pathList.lineTo(left, bottom);
        pathList.close();
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        pathList.moveTo(right, getContext().getSize().getHeight() / 2.0d);
        // This copy visits the base corners bottom first, the reverse of the two earlier copies of
        // the triangle.
        pathList.lineTo(left, bottom);
        pathList.lineTo(left, top);
        pathList.close();
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        pathList.moveTo(0.0d, 0.0d);
        pathList.lineTo(getContext().getSize().getWidth(), 0.0d);
        pathList.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        pathList.lineTo(0.0d, getContext().getSize().getHeight());
        pathList.close();
        pathList.setBounds(new BoundsRect(0.0d, 0.0d, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return pathList;
    }
}
