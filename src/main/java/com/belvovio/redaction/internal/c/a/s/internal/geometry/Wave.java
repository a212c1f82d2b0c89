/*
 * Builds a closed rectangle with rounded corners. adj1 sets the radius of the top-left and
 * bottom-right corners and adj2 that of the top-right and bottom-left, each scaled from the
 * shorter frame side. The bounds are pulled in on every side by the larger of the two scaled
 * insets.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class Wave extends PresetGeometry {
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 16667.0d);
        writer.setAdjust("adj2", 0.0d);
    }

    public Wave(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        double adjust1 = clamp(0.0d, getAdjustValues().getValue("adj1"), 50000.0d);
        double adjust2 = clamp(0.0d, getAdjustValues().getValue("adj2"), 50000.0d);
        // Both adjustments are held to 0..50000, so each radius is at most half the shorter side.
        // This keeps every straight edge between arcs at zero length or more.
        double radius1 = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust1, 100000.0d);
        double bottomOffset1 = addSubtract(getContext().getSize().getHeight(), 0.0d, radius1);
        double radius2 = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust2, 100000.0d);
        double rightOffset2 = addSubtract(getContext().getSize().getWidth(), 0.0d, radius2);
        addSubtract(getContext().getSize().getHeight(), 0.0d, radius2);
        double inset1 = mulDiv(radius1, 29289.0d, 100000.0d);
        double inset2 = mulDiv(radius2, 29289.0d, 100000.0d);
        // Takes the larger inset. For 120 by 120 with the defaults, radius1 = 120*16667/100000 =
        // 20.0004 and radius2 = 0, so inset is about 5.86 and right and bottom are about 114.14.
        double inset = choose(addSubtract(inset1, 0.0d, inset2), inset1, inset2);
        double right = addSubtract(getContext().getSize().getWidth(), 0.0d, inset);
        double bottom = addSubtract(getContext().getSize().getHeight(), 0.0d, inset);
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        pathList.moveTo(radius1, 0.0d);
        pathList.lineTo(rightOffset2, 0.0d);
        pathList.arcTo(radius2, radius2, 1.62E7d, 5.4E6d);
        pathList.lineTo(getContext().getSize().getWidth(), bottomOffset1);
        pathList.arcTo(radius1, radius1, 0.0d, 5.4E6d);
        pathList.lineTo(radius2, getContext().getSize().getHeight());
        pathList.arcTo(radius2, radius2, 5.4E6d, 5.4E6d);
        pathList.lineTo(0.0d, radius1);
        pathList.arcTo(radius1, radius1, 1.08E7d, 5.4E6d);
        pathList.close();
        pathList.setBounds(new BoundsRect(inset, inset, right, bottom));
        return pathList;
    }
}
