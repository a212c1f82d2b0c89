/*
 * Builds three paths in fixed coordinate spaces that do not depend on the frame: a closed unit
 * square, two full-length crossing segments in an 8 by 8 space, and the unit square again. The
 * bounds are then set from the frame size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class PatternShape extends PresetGeometry {

    public PatternShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath image = new GeometryPath(getContext());
        image.beginPath(1.0, 1.0, 0, false, false);
        image.moveTo(0.0, 0.0);
        image.lineTo(1.0, 0.0);
        image.lineTo(1.0, 1.0);
        image.lineTo(0.0, 1.0);
        image.close();
        image.beginPath(8.0, 8.0, 5, false, true);
        image.moveTo(1.0, 0.0);
        image.lineTo(1.0, 8.0);
        image.moveTo(0.0, 1.0);
        image.lineTo(8.0, 1.0);
        image.beginPath(1.0, 1.0, 5, false, true);
        image.moveTo(0.0, 0.0);
        image.lineTo(1.0, 0.0);
        image.lineTo(1.0, 1.0);
        image.lineTo(0.0, 1.0);
        image.close();
        // Only the bounds use the frame: for an 80 by 40 frame the first two values are 10 and 5,
        // one eighth of each side.
        image.setBounds(new BoundsRect((getContext().getSize().getX() / 8), (getContext().getSize().getY() / 8), getContext().getSize().getX(), getContext().getSize().getY()));
        return image;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {

    }
}
