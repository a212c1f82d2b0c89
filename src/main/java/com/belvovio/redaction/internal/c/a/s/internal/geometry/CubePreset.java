/*
 * Draws the frame rectangle and a triangle whose apex is the left middle of a centred square. Each
 * figure is given to several sub-paths that differ in the fill code and flags passed to beginPath.
 * The shape has no adjustments, so the triangle's size depends only on the frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Preset drawing a frame rectangle with a left-pointing triangle in its centre.
 */

public class CubePreset extends PresetGeometry {

    public CubePreset(ShapeFrame2 context) {
        super(context);
    }

    /**
     * Left empty because buildPaths reads no adjust values.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {

    }

    @Override
    public GeometryPath buildPaths() {
        double minSide = com.belvovio.redaction.internal.c.a.s.ms.System.Math.min(
                getContext().getSize().getHeight(),
                getContext().getSize().getWidth());
        // adj is 3/8 of the shorter side and acts as the triangle's half-size. For a 200×100 frame
        // it is 37.5, so the triangle spans x 62.5..137.5 and y 12.5..87.5.
        double adj = mulDiv(minSide, 3, 8);
        double topY = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, adj);
        double bottomY = addThenSubtract(getContext().getSize().getHeight() / 2.0, adj, 0);
        double leftX = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, adj);
        double rightX = addThenSubtract(getContext().getSize().getWidth() / 2.0, adj, 0);

        GeometryPath path = new GeometryPath(getContext());

        // The first sub-path holds the rectangle and then, after close and a new moveTo, the
        // triangle as a second figure, so both share fill code 0 and its flags.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0, getContext().getSize().getHeight());
        path.close();

        path.moveTo(leftX, getContext().getSize().getHeight() / 2.0);
        path.lineTo(rightX, topY);
        path.lineTo(rightX, bottomY);
        path.close();

        // Each beginPath starts a new sub-path, and later drawing calls go only to it. The
        // triangle is repeated alone with fill code 1, then with fill code 5 and initOpen true,
        // and the rectangle is repeated last with those same settings.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
        path.moveTo(leftX, getContext().getSize().getHeight() / 2.0);
        path.lineTo(rightX, topY);
        path.lineTo(rightX, bottomY);
        path.close();

        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(leftX, getContext().getSize().getHeight() / 2.0);
        path.lineTo(rightX, topY);
        path.lineTo(rightX, bottomY);
        path.close();

        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0, getContext().getSize().getHeight());
        path.close();

        // Unlike the default in GeometryPath.getBounds, which uses the context location, these
        // bounds start at 0, 0 and cover the whole frame.
        path.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));

        return path;
    }
}
