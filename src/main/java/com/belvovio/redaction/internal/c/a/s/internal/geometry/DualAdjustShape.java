/*
 * Builds a preset outline from three subpaths. It has a central band between x2 and x9 whose lower
 * ends curl, with arcs of radius hR by width/32. The band is flanked by side strips with V-shaped
 * notches that reach in to width/8 and to x10. "adj1" sets every vertical size, and "adj2" sets
 * the band width. The first subpath is the closed outline, and the second holds the two closed
 * curl pieces. The third is begun with its last flag true and retraces the outline, then adds open
 * segments. The bounds cover the band from the top down to y2.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Defines DualAdjustShape shape.
 */
public class DualAdjustShape extends PresetGeometry {
    /**
     * Initializes a new instance of the {@link DualAdjustShape} class.
     */
    public DualAdjustShape(ShapeFrame2 parentFrame) {
        super(parentFrame);
    }

    /**
     * Builds DualAdjustShape paths.
     */
    @Override
    public GeometryPath buildPaths() {
        double a1;
        double a2;
        double x2;
        double x3;
        double x4;
        double x5;
        double x6;
        double x7;
        double x8;
        double x9;
        double x10;
        double dx2;
        double dy1;
        double dy2;
        double y1;
        double y2;
        double y3;
        double y4;
        double y5;
        double y6;
        double hR;

        // With adj2 held to 25000..75000, the band width 2*dx2 stays between a quarter and three
        // quarters of the frame width. With adj1 held to 0..33333, the largest vertical offset,
        // dy2, stays within a third of the height.
        a1 = this.clamp(0, this.getAdjustValues().getValue("adj1"), 33333);
        a2 = this.clamp(25000, this.getAdjustValues().getValue("adj2"), 75000);
        x10 = this.addThenSubtract(this.getContext().getSize().getX(), 0, this
                .getContext().getSize().getX() / 8.0);
        // Reading mulDiv(a, b, c) as a*b/c, a 320 by 200 frame with adj2 50000 gives dx2 = 80, so
        // x2 = 80 and x9 = 240. The width/32 step of 10 then gives x3 = 90 and x8 = 230. The
        // width/8 step gives x5 = 120 and x6 = 200, and stepping back by 10 gives x4 = 110 and x7
        // = 210.
        dx2 = this.mulDiv(this.getContext().getSize().getX(), a2, 200000);
        x2 = this.addThenSubtract(this.getContext().getSize().getX() / 2.0, 0,
                dx2);
        x9 = this.addThenSubtract(this.getContext().getSize().getX() / 2.0, dx2,
                0);
        x3 = this.addThenSubtract(x2, this.getContext().getSize().getX() / 32.0,
                0);
        x8 = this.addThenSubtract(x9, 0, this.getContext().getSize().getX() / 32.0);
        x5 = this.addThenSubtract(x2, this.getContext().getSize().getX() / 8.0, 0);
        x6 = this.addThenSubtract(x9, 0, this.getContext().getSize().getX() / 8.0);
        x4 = this.addThenSubtract(x5, 0, this.getContext().getSize().getX() / 32.0);
        x7 = this.addThenSubtract(x6, this.getContext().getSize().getX() / 32.0,
                0);
        // With the default adj1 16667 and height 200, dy1 ≈ 16.7, dy2 ≈ 33.3 and hR ≈ 8.3. That
        // gives y1 ≈ 183.3, y2 ≈ 166.7, y4 ≈ 33.3, y3 ≈ 116.7 (midway between y4 and the bottom),
        // y5 ≈ 191.7 and y6 = 175.
        dy1 = this.mulDiv(this.getContext().getSize().getY(), a1, 200000);
        y1 = this.addThenSubtract(this.getContext().getSize().getY(), 0, dy1);
        dy2 = this.mulDiv(this.getContext().getSize().getY(), a1, 100000);
        y2 = this.addThenSubtract(this.getContext().getSize().getY(), 0, dy2);
        y4 = this.addThenSubtract(0, dy2, 0);
        y3 = this.addThenDivide(y4, this.getContext().getSize().getY(), 2);
        hR = this.mulDiv(this.getContext().getSize().getY(), a1, 400000);
        y5 = this.addThenSubtract(this.getContext().getSize().getY(), 0, hR);
        y6 = this.addThenSubtract(y1, 0, hR);

        GeometryPath paths = new GeometryPath(this.getContext());

        paths.beginPath(this.getContext().getSize().getX(), this.getContext()
                .getSize().getY(), 0, false, false);
        paths.moveTo(0, this.getContext().getSize().getY());
        paths.lineTo(x4, this.getContext().getSize().getY());
        // Every arcTo in this method passes the same two radii, hR and width/32. Only the last two
        // arguments change from call to call, so resizing a curl means changing hR or the width/32
        // term everywhere at once.
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 5400000,
                -10800000);
        paths.lineTo(x3, y1);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 5400000, 10800000);
        paths.lineTo(x8, y2);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 16200000,
                10800000);
        paths.lineTo(x7, y1);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 16200000,
                -10800000);
        paths.lineTo(this.getContext().getSize().getX(), this.getContext().getSize()
                .getY());
        paths.lineTo(x10, y3);
        paths.lineTo(this.getContext().getSize().getX(), y4);
        paths.lineTo(x9, y4);
        paths.lineTo(x9, hR);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 0, -5400000);
        paths.lineTo(x3, 0);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 16200000,
                -5400000);
        paths.lineTo(x2, y4);
        paths.lineTo(0, y4);
        paths.lineTo(this.getContext().getSize().getX() / 8.0, y3);
        paths.close();

        // The second subpath covers only the two curl pieces. Each is closed on its own, running
        // from x5 or x6 at y5 round to y2.
        paths.beginPath(this.getContext().getSize().getX(), this.getContext()
                .getSize().getY(), 2, false, false);
        paths.moveTo(x5, y5);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 0, -5400000);
        paths.lineTo(x3, y1);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 5400000,
                10800000);
        paths.lineTo(x5, y2);
        paths.close();
        paths.moveTo(x6, y5);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 10800000,
                5400000);
        paths.lineTo(x8, y1);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 5400000,
                -10800000);
        paths.lineTo(x6, y2);
        paths.close();

        // This subpath traces the same outline as the first one but in reverse, starting up the
        // left notch. After close, it adds four open vertical segments at x5, x6, x2 and x9, which
        // are not part of any filled area.
        paths.beginPath(this.getContext().getSize().getX(), this.getContext()
                .getSize().getY(), 5, false, true);
        paths.moveTo(0, this.getContext().getSize().getY());
        paths.lineTo(this.getContext().getSize().getX() / 8.0, y3);
        paths.lineTo(0, y4);
        paths.lineTo(x2, y4);
        paths.lineTo(x2, hR);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 10800000,
                5400000);
        paths.lineTo(x8, 0);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 16200000,
                5400000);
        paths.lineTo(x9, y4);
        paths.lineTo(x9, y4);
        paths.lineTo(this.getContext().getSize().getX(), y4);
        paths.lineTo(x10, y3);
        paths.lineTo(this.getContext().getSize().getX(), this.getContext().getSize()
                .getY());
        paths.lineTo(x7, this.getContext().getSize().getY());
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 5400000,
                10800000);
        paths.lineTo(x8, y1);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 5400000,
                -10800000);
        paths.lineTo(x3, y2);

        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 16200000,
                -10800000);
        paths.lineTo(x4, y1);
        paths.arcTo(hR, this.getContext().getSize().getX() / 32.0, 16200000, 10800000);
        paths.close();

        paths.moveTo(x5, y2);
        paths.lineTo(x5, y5);

        paths.moveTo(x6, y5);
        paths.lineTo(x6, y2);

        paths.moveTo(x2, y6);
        paths.lineTo(x2, y4);

        paths.moveTo(x9, y4);
        paths.lineTo(x9, y6);

        // The bounds span the band horizontally and run from the top to y2. With the example
        // numbers they are 80..240 by 0..166.7.
        paths.setBounds(new BoundsRect(x2, 0.0, x9, y2));

        return paths;
    }

    /**
     * Inits adjust values.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 16667);
        writer.setAdjust("adj2", 50000);
    }
}
