/*
 * Builds one open stepped polyline inside the frame. It runs from the top-left corner right to
 * dx2, down to dy2, right to the frame's right edge, then down to the bottom-right corner. Both
 * step positions come from the adjust values as parts of 100000 of the width and height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class CornerShape extends PresetGeometry {

    public CornerShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // With a width of 200 and the default adj1 of 50000, dx2 is 200 * 50000 / 100000 = 100.
        double dx2 = mulDiv(getContext()
                .getSize()
                .getX(), getAdjustValues().get("adj1"), 100000.0);
        double x2 = addThenDivide(dx2, getContext()
                .getSize()
                .getX(), 2.0);
        double dy2 = mulDiv(getContext()
                .getSize()
                .getY(), getAdjustValues().get("adj2"), 100000.0);
        double y2 = addThenDivide(0.0, dy2, 2.0);
        GeometryPath bgeom = new GeometryPath(getContext());
        bgeom.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        bgeom.moveTo(0.0, 0.0);
        bgeom.lineTo(dx2, 0.0);
        bgeom.lineTo(dx2, dy2);
        bgeom.lineTo(getContext().getSize().getX(), dy2);
        bgeom.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        bgeom.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getX(), getContext().getSize().getY()));
        return bgeom;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {
        adjValue.setAdjust("adj1", 50000.0);
        adjValue.setAdjust("adj2", 50000.0);
    }
}
