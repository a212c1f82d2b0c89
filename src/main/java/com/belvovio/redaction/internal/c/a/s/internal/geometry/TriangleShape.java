/*
 * Builds an ArcPath holding a horizontal top edge and an open V from (0, dy1) down to the bottom
 * midpoint and up to (width, dy1). dy1 is the clamped adj as a part of 100000 of the height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TriangleShape extends PresetPathBase {

    @Override
    public int getHandleCount() {
        return 4;
    }

    @Override
    public PresetGeometry2 copy() {
        TriangleShape temp = new TriangleShape();
        temp.getAdjustValues().set("adj", getAdjustValues().get("adj"));
        return temp;
    }

    @Override
    public ArcPath getPathList() {
        // With a height of 100 and the default 50000, dy1 is 50.
        double dy1 = mulDiv(clamp(0.0, getAdjustValues().get("adj"), 100000.0), getContext().getSize().getY(), 100000.0);
        ArcPath vgeom = new ArcPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        vgeom.close();
        vgeom.moveTo(0.0, 0.0);
        vgeom.lineTo(getContext().getSize().getX(), 0.0);
        vgeom.close();
        vgeom.moveTo(0.0, dy1);
        vgeom.lineTo((getContext().getSize().getX() / 2), getContext().getSize().getY());
        vgeom.lineTo(getContext().getSize().getX(), dy1);
        return vgeom;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {
        adjValue.setAdjust("adj", 50000.0);
    }

    @Override
    public Object cloneObject() {
        return copy();
    }
}
