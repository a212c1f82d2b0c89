/*
 * Builds a fixed figure with no adjust values: a full-frame rectangle holding a centred inner
 * panel whose top-right corner is cut off and shown as a separate triangle. Every inner offset is
 * a fixed fraction of the shorter side. Five subpaths are emitted in order, each with a different
 * third beginPath argument: the outer rectangle with the cut panel, the panel going round the
 * corner square, and the corner triangle. Two more subpaths begun with the last flag true follow:
 * the panel and corner edges, then the outer rectangle again.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

/**
 * Defines Framed Cross Shape.
 */
public class FramedCrossShape extends PresetGeometry {
    /**
     * Initializes a new instance of the {@link FramedCrossShape} class.
     */
    public FramedCrossShape(ShapeFrame2 parentFrame) {
        super(parentFrame);
    }

    /**
     * Builds FramedCross paths.
     */
    @Override
    public GeometryPath buildPaths() {

        //compute shape values
        double a1t1 = this.mulDiv(MathHelper.min(this.getContext().getSize().getY(), this
                .getContext().getSize().getX()), 3.0, 8.0);
        // The panel spans 3/4 of the shorter side vertically (b1..b2) and 9/16 horizontally
        // (r1..r2), both centred. Reading mulDiv(a, b, c) as a*b/c, a 160 square gives b1 = 20, b2
        // = 140, r1 = 35 and r2 = 125.
        double b1 =
                this.addThenSubtract(this.getContext().getSize().getY() / 2.0, 0, a1t1);
        double b2 =
                this.addThenSubtract(this.getContext().getSize().getY() / 2.0, a1t1, 0);

        double a2t2 = this.mulDiv(MathHelper.min(this.getContext().getSize().getY(), this
                .getContext().getSize().getX()), 9.0, 32.0);
        double r1 =
                this.addThenSubtract(this.getContext().getSize().getX() / 2.0, 0, a2t2);
        double r2 =
                this.addThenSubtract(this.getContext().getSize().getX() / 2.0, a2t2, 0);
        double a3t3 = this.mulDiv(MathHelper.min(this.getContext().getSize().getY(), this
                .getContext().getSize().getX()), 3.0, 16.0);
        // The corner piece is a square whose side is 3/16 of the shorter side, at the panel's
        // top-right: r4 steps left from r2 and r5 steps down from b1. In the 160 example, r4 = 95
        // and r5 = 50.
        double r4 = this.addThenSubtract(r2, 0, a3t3);
        double r5 = this.addThenSubtract(b1, a3t3, 0);

        //shape values
        GeometryPath paths = new GeometryPath(this.getContext());
        paths.beginPath(
                this.getContext().getSize().getX(), this.getContext().getSize().getY(),
                0, false, false);
        paths.moveTo(0, 0);
        paths.lineTo(this.getContext().getSize().getX(), 0);
        paths.lineTo(this.getContext().getSize().getX(), this.getContext().getSize()
                .getY());
        paths.lineTo(0, this.getContext().getSize().getY());
        paths.close();

        // The panel goes into the same subpath as the outer rectangle, with its corner cut
        // diagonally from (r4, b1) to (r2, r5).
        paths.moveTo(r1, b1);
        paths.lineTo(r4, b1);
        paths.lineTo(r2, r5);
        paths.lineTo(r2, b2);
        paths.lineTo(r1, b2);
        paths.close();

        paths.beginPath(
                this.getContext().getSize().getX(), this.getContext().getSize().getY(),
                2, false, false);
        // Unlike the first panel, this one goes round the inside edges of the corner square and
        // does not cut across it diagonally.
        paths.moveTo(r1, b1);
        paths.lineTo(r4, b1);
        paths.lineTo(r4, r5);
        paths.lineTo(r2, r5);
        paths.lineTo(r2, b2);
        paths.lineTo(r1, b2);
        paths.close();

        paths.beginPath(
                this.getContext().getSize().getX(), this.getContext().getSize().getY(),
                1, false, false);
        paths.moveTo(r4, b1);
        paths.lineTo(r4, r5);
        paths.lineTo(r2, r5);
        paths.close();

        paths.beginPath(
                this.getContext().getSize().getX(), this.getContext().getSize().getY(),
                5, false, true);
        paths.moveTo(r1, b1);
        paths.lineTo(r4, b1);
        paths.lineTo(r2, r5);
        paths.lineTo(r2, b2);
        paths.lineTo(r1, b2);
        paths.close();
        // The open segments after close add the two inner edges of the corner triangle, so this
        // pass outlines it as well as the panel.
        paths.moveTo(r2, r5);
        paths.lineTo(r4, r5);
        paths.lineTo(r4, b1);

        paths.beginPath(
                this.getContext().getSize().getX(), this.getContext().getSize().getY(),
                5, false, true);
        paths.moveTo(0, 0);
        paths.lineTo(this.getContext().getSize().getX(), 0);
        paths.lineTo(this.getContext().getSize().getX(), this.getContext().getSize()
                .getY());
        paths.lineTo(0, this.getContext().getSize().getY());
        paths.close();

        paths.setBounds(new BoundsRect(0.0, 0.0, this.getContext().getSize().getX(),
                this.getContext().getSize().getY()));

        return paths;
    }

    /**
     * Inits adjust values.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
    }

}
