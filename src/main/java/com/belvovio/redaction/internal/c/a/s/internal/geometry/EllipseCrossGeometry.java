/*
 * Builds one GeometryPath of three sub-paths: a filled ellipse outline, an open cross of two lines
 * through the centre, and the ellipse outline again in mode 5. It reads no adjust values, and the
 * text box is fixed by a 45° angle.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Ellipse divided by a vertical and a horizontal line through its centre.
 * The text box is the rectangle inscribed at 45 degrees.
 */
public class EllipseCrossGeometry extends PresetGeometry {

    public EllipseCrossGeometry(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    public GeometryPath buildPaths() {
        // 2.7e6 is 45° in 60000ths of a degree, and the two offsets are the half sides of the text
        // box. A 200 by 100 frame gives about 70.71 by 35.36, so the box spans x from 29.29 to
        // 170.71 and y from 14.64 to 85.36.
        double alpha = 2.7e6;
        double alphaW = scaledSin(getContext().getSize().getWidth() / 2.0, alpha);
        double alphaH = scaledCos(getContext().getSize().getHeight() / 2.0, alpha);

        final double moonLeft = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, alphaW);
        final double moonTop = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, alphaH);
        final double moonRight = addThenSubtract(getContext().getSize().getWidth() / 2.0, alphaW, 0);
        final double moonBottom = addThenSubtract(getContext().getSize().getHeight() / 2.0, alphaH, 0);

        GeometryPath fillPath = new GeometryPath(getContext());
        fillPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        // Starts at the left middle and makes four quarter-turn arcs from 180°, 270°, 0° and 90°,
        // ending back at the start point.
        fillPath.moveTo(0, getContext().getSize().getHeight() / 2.0);
        fillPath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 10.8e6, 5.4e6);
        fillPath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 16.2e6, 5.4e6);
        fillPath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 0e6, 5.4e6);
        fillPath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 5.4e6, 5.4e6);
        fillPath.close();
        // Two separate moveTo/lineTo pairs keep the vertical and horizontal lines unjoined.
        fillPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        fillPath.moveTo(getContext().getSize().getWidth() / 2.0, 0);
        fillPath.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
        fillPath.moveTo(0, getContext().getSize().getHeight() / 2.0);
        fillPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        // Repeats the outline of the first sub-path, drawn after the cross in the same mode 5.
        fillPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        fillPath.moveTo(0, getContext().getSize().getHeight() / 2.0);
        fillPath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 10.8e6, 5.4e6);
        fillPath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 16.2e6, 5.4e6);
        fillPath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 0e6, 5.4e6);
        fillPath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 5.4e6, 5.4e6);
        fillPath.close();

        fillPath.setBounds(new BoundsRect(moonLeft, moonTop, moonRight, moonBottom));

        return fillPath;
    }

    /**
     * Left empty because buildPaths reads no adjust values.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter init) {
    }
}
