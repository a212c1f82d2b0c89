/*
 * Builds a frame-sized path as four separate closed corner pieces, each begun with its own
 * beginPath call using the frame's width and height, and all sharing one size q that is computed
 * once from width and height together. Each piece pairs a line with an arc whose two radii are
 * both q. The bounds run from (q, q) to right and bottom, which are also derived from q.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class CubeShapeGeometry extends PresetGeometry {
    public CubeShapeGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter reader) {
    }

    @Override
    public GeometryPath buildPaths() {
        // Because q takes both sides through magnitude3, stretching either the width or the height
        // changes every corner and the bounds inset at once.
        double q = mulDiv(1, magnitude3(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0), 20);

        // right and bottom are the start points of the bottom-right and bottom-left pieces, and
        // they also form the far corner of the bounds.
        double right = addThenSubtract(0, getContext().getSize().getWidth(), q);
        double bottom = addThenSubtract(0, getContext().getSize().getHeight(), q);

        GeometryPath gd = new GeometryPath(getContext());

        // top left corner
        gd.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        gd.moveTo(0, 0);
        gd.lineTo(q, 0);
        gd.arcTo(q, q, 0, 5400000);
        gd.close();

        // bottom left corner
        gd.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        gd.moveTo(0, bottom);
        gd.arcTo(q, q, 16200000, 5400000);
        gd.lineTo(0, getContext().getSize().getHeight());
        gd.close();

        // top right corner
        gd.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        gd.moveTo(getContext().getSize().getWidth(), 0);
        gd.lineTo(getContext().getSize().getWidth(), q);
        gd.arcTo(q, q, 5400000, 5400000);
        gd.close();

        // bottom right corner
        gd.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        gd.moveTo(right, getContext().getSize().getHeight());
        gd.arcTo(q, q, 10800000, 5400000);
        gd.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());

        gd.close();

        gd.setBounds(new BoundsRect(q, q, right, bottom));
        return gd;
    }

}
