/*
 * Builds a fixed outline with no adjust values, made of three subpaths: a closed triangle, a short
 * horizontal segment and a second copy of the triangle. Each subpath uses the small coordinate
 * space handed to its beginPath call.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Defines CornerNotch shape.
 */
public class CornerNotchShape extends PresetGeometry {
    /**
     * Initializes a new instance of the {@link CornerNotchShape} class.
     */
    public CornerNotchShape(ShapeFrame2 parentFrame) {
        super(parentFrame);
    }

    /**
     * Builds CornerNotch paths.
     */
    @Override
    public GeometryPath buildPaths() {
        double x1;
        double x2;

        GeometryPath paths = new GeometryPath(this.getContext());
        // The first two beginPath arguments match the largest coordinates used after the call, so
        // the points that follow are in this 2-by-2 space and not in frame units.
        paths.beginPath(2.0, 2.0, 0, false, false);
        paths.moveTo(0, 0);
        paths.lineTo(2, 0);
        paths.lineTo(1, 2);
        paths.close();
        paths.beginPath(5.0, 5.0, 5, false, true);
        paths.moveTo(2, 4);
        paths.lineTo(3, 4);
        paths.beginPath(2.0, 2.0, 5, true, true);
        paths.moveTo(0, 0);
        paths.lineTo(2, 0);
        paths.lineTo(1, 2);
        paths.close();

        // The bounds cover the middle half of the width and the top half of the height. If mulDiv
        // multiplies by 3 and then divides by 4, a 400 by 200 frame gives x from 100 to 300 and y
        // from 0 to 100.
        x1 = this.getContext().getSize().getX() / 4.0;
        x2 = this.mulDiv(this.getContext().getSize().getX(), 3, 4);

        paths.setBounds(new BoundsRect(x1, 0.0, x2, this.getContext().getSize().getY() / 2.0));

        return paths;
    }

    /**
     * Inits adjust values.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
    }

}
