/*
 * Draws two open curves that span the frame's width, one from the top-left to the top-right corner
 * and one along the bottom, each bowed inward by the same depth. The single adjust value sets that
 * depth as a fraction of the toEMU value of height and width.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

public class FoldedShapeGeometry extends PresetPathBase {
    @Override
    public int getHandleCount(){
        return 26;
    }
    @Override
    public PresetGeometry2 copy(){
        // The new instance gets only the adj value set on it.
        FoldedShapeGeometry geom =  new FoldedShapeGeometry();
        geom.getAdjustValues().setValue("adj",getAdjustValues().getValue("adj"));
        return geom;
    }
    @Override
    public ArcPath getPathList() {
        // adj is held to 0..37500; with a toEMU value of 1000 the default 18750 gives t1 = 187.5,
        // and t2, four thirds of it, is 250, the depth of the control points.
        double t1 = mulDiv(clamp(0d, getAdjustValues().getValue("adj"), 37500d), MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()), 100000d);
        double t2 = mulDiv(t1, 4d, 3d);
        double r = addThenSubtract(getContext().getSize().getY(), 0, t2);
        double t = addThenSubtract(0d, t1, 0d);
        double b = addThenSubtract(0, t2, 0d);
        double b2 = addThenSubtract(0, r, 0d);
        // The control points sit at one third and two thirds of the width.
        double x1 = addThenSubtract(0, getContext().getSize().getX() / 3d, 0);
        double x2 = addThenSubtract(getContext().getSize().getX(), 0, getContext().getSize().getX() / 3d);
        ArcPath pathList = new ArcPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        pathList.resetAdjustValues();
        pathList.moveTo(0, 0);
        pathList.curveTo(new PointD(x1, b), new PointD(x2, b), new PointD(getContext().getSize().getX(), 0));
        pathList.resetAdjustValues();
        pathList.moveTo(0, getContext().getSize().getY());
        pathList.curveTo(new PointD(x1, b2), new PointD(x2, b2), new PointD(getContext().getSize().getX(), getContext().getSize().getY()));
        return pathList;
    }
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {
        value.setAdjust("adj", 18750d);
    }

    @Override
    public Object copy5() {
        return this.copy();
    }
}
