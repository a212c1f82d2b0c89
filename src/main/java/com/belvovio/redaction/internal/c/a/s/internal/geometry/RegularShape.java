/*
 * Builds one closed path that runs from the top-left corner along the top to its middle, follows
 * an arc, and returns through the bottom-left corner; it reads no adjust values.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class RegularShape extends PresetGeometry {

    public RegularShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // sx and cy are the cosine and sine parts, at the fixed angle 2.7E06, of half the width
        // and half the height. The bounds span x from 0 to width/2 + sx, and y from height/2 - cy
        // to height/2 + cy.
        double sx = scaledCos(getContext().getSize().getWidth() / 2.0, 2.7E06);
        double cy = scaledSin(getContext().getSize().getHeight() / 2.0, 2.7E06);
        double lx = addThenSubtract(getContext().getSize().getWidth() / 2.0, sx, 0.0);
        double ty = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, cy);
        double by = addThenSubtract(getContext().getSize().getHeight() / 2.0, cy, 0.0);
        GeometryPath c = new GeometryPath(getContext());
        c.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        c.moveTo(0.0, 0.0);
        c.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
        c.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 1.62E07, 1.08E07);
        c.lineTo(0.0, getContext().getSize().getHeight());
        c.close();

        c.setBounds(new BoundsRect(0.0, ty, lx, by));
        return c;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
    }

}
