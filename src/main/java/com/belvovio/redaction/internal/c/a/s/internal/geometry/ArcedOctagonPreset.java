/*
 * Builds one closed 32-vertex outline for a preset shape sized by its context frame, with the
 * adjust value "adj" controlling about half of the vertices. buildPaths reads the frame width and
 * height and derives two sets of offsets from half of each: fixed offsets that ignore adj, and
 * offsets scaled from adj. It combines them into vertex coordinates and visits the left, top,
 * right and bottom mid-edge points in that order. Between each pair of mid-edge points it
 * alternates adj-dependent and fixed vertices. The bounds rectangle is also derived from adj.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ArcedOctagonPreset extends PresetGeometry {

    public ArcedOctagonPreset(ShapeFrame2 ownerFrame) {
        super(ownerFrame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj goes through clamp with 0 and 50000 as bounds before any use, so every adj-scaled
        // offset below sees the bounded value. The default 37500 from initAdjustValues already
        // lies inside that range.
        double adj = this.clamp(0.0, this.getAdjustValues().getAdjustValue("adj"), 50000.0);

        // x15 to x20 depend only on the frame size, not on adj. Each of the three fixed factors
        // (92388, 70711 and 38268 over 100000) is applied once to the half-width and once to the
        // half-height, so these vertices stay put when adj changes.
        double x15 = this.mulDiv(this.getContext().getSize().getWidth() / (double) 2, 92388.0, 100000.0);
        double x16 = this.mulDiv(this.getContext().getSize().getWidth() / (double) 2, 70711.0, 100000.0);
        double x17 = this.mulDiv(this.getContext().getSize().getWidth() / (double) 2, 38268.0, 100000.0);
        double x18 = this.mulDiv(this.getContext().getSize().getHeight() / (double) 2, 92388.0, 100000.0);
        double x19 = this.mulDiv(this.getContext().getSize().getHeight() / (double) 2, 70711.0, 100000.0);
        double x20 = this.mulDiv(this.getContext().getSize().getHeight() / (double) 2, 38268.0, 100000.0);
        // x21 to x26 are the horizontal coordinates of the fixed vertices. The pairs x21/x26,
        // x22/x25 and x23/x24 pass the same offset to addThenSubtract around the half-width, in
        // opposite slots, giving a left and a right member for each pair. x27 to x32 do the same
        // vertically around the half-height.
        double x21 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, 0.0, x15);
        double x22 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, 0.0, x16);
        double x23 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, 0.0, x17);
        double x24 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, x17, 0.0);
        double x25 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, x16, 0.0);
        double x26 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, x15, 0.0);
        double x27 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x18);
        double x28 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x19);
        double x29 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x20);
        double x30 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, x20, 0.0);
        double x31 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, x19, 0.0);
        double x32 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, x18, 0.0);
        // x33 and x34 are the only values besides the clamp that read adj. Every later
        // adj-dependent coordinate, the bounds included, is derived from one of these two.
        double x33 = this.mulDiv(this.getContext().getSize().getWidth() / (double) 2, adj, 50000.0);
        double x34 = this.mulDiv(this.getContext().getSize().getHeight() / (double) 2, adj, 50000.0);
        // Four further factors (98079, 83147, 55557 and 19509 over 100000) are applied to x33 for
        // horizontal offsets and to x34 for vertical ones, giving eight offsets for the
        // adj-dependent vertices.
        double x35 = this.mulDiv(x33, 98079.0, 100000.0);
        double x36 = this.mulDiv(x33, 83147.0, 100000.0);
        double x37 = this.mulDiv(x33, 55557.0, 100000.0);
        double x38 = this.mulDiv(x33, 19509.0, 100000.0);
        double x39 = this.mulDiv(x34, 98079.0, 100000.0);
        double x40 = this.mulDiv(x34, 83147.0, 100000.0);
        double x41 = this.mulDiv(x34, 55557.0, 100000.0);
        double x42 = this.mulDiv(x34, 19509.0, 100000.0);
        // x43 to x50 and x51 to x58 follow the same slot pattern as x21 to x32. The first four of
        // each run take the offset in the subtracted slot and the last four in the added slot, so
        // x43/x50 and x51/x58 are mirror partners.
        double x43 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, 0.0, x35);
        double x44 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, 0.0, x36);
        double x45 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, 0.0, x37);
        double x46 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, 0.0, x38);
        double x47 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, x38, 0.0);
        double x48 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, x37, 0.0);
        double x49 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, x36, 0.0);
        double x50 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, x35, 0.0);
        double x51 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x39);
        double x52 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x40);
        double x53 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x41);
        double x54 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x42);
        double x55 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, x42, 0.0);
        double x56 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, x41, 0.0);
        double x57 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, x40, 0.0);
        double x58 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, x39, 0.0);
        // x59 and x60 come from scaledSin and scaledCos on x33 and x34 with the constant 2700000.
        // x61 to x64 place them on either side of the center and later form the bounds rectangle.
        double x59 = this.scaledSin(x33, 2700000.0);
        double x60 = this.scaledCos(x34, 2700000.0);
        double x61 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, 0.0, x59);
        double x62 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x60);
        double x63 = this.addThenSubtract(this.getContext().getSize().getWidth() / (double) 2, x59, 0.0);
        double x64 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, x60, 0.0);
        double x65 = this.addThenSubtract(this.getContext().getSize().getHeight() / (double) 2, 0.0, x34);
        GeometryPath p1 = new GeometryPath(this.getContext());

        //-------------------------------------------------
        // Form 1.
        //-------------------------------------------------
        p1.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        // The walk starts at the left mid-edge and alternates adj-dependent vertices (x43..x46
        // with x51..x54) with fixed ones (x21..x23 with x27..x29), ending on the top mid-edge. The
        // other quadrants reuse the same values through their mirror partners, so the outline
        // stays consistent only if that pairing is kept.
        p1.moveTo(0.0, this.getContext().getSize().getHeight() / (double) 2);
        p1.lineTo(x43, x54);
        p1.lineTo(x21, x29);
        p1.lineTo(x44, x53);
        p1.lineTo(x22, x28);
        p1.lineTo(x45, x52);
        p1.lineTo(x23, x27);
        p1.lineTo(x46, x51);
        p1.lineTo(this.getContext().getSize().getWidth() / (double) 2, 0.0);
        p1.lineTo(x47, x51);
        p1.lineTo(x24, x27);
        p1.lineTo(x48, x52);
        p1.lineTo(x25, x28);
        p1.lineTo(x49, x53);
        p1.lineTo(x26, x29);
        p1.lineTo(x50, x54);
        // This is the right mid-edge point. From here the lower half uses the added-slot y values
        // x30 to x32 and x55 to x58.
        p1.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight() / (double) 2);
        p1.lineTo(x50, x55);
        p1.lineTo(x26, x30);
        p1.lineTo(x49, x56);
        p1.lineTo(x25, x31);
        p1.lineTo(x48, x57);
        p1.lineTo(x24, x32);
        p1.lineTo(x47, x58);
        p1.lineTo(this.getContext().getSize().getWidth() / (double) 2, this.getContext().getSize().getHeight());
        p1.lineTo(x46, x58);
        p1.lineTo(x23, x32);
        p1.lineTo(x45, x57);
        p1.lineTo(x22, x31);
        p1.lineTo(x44, x56);
        p1.lineTo(x21, x30);
        p1.lineTo(x43, x55);
        // close joins the last vertex (x43, x55) back to the starting left mid-edge point.
        p1.close();

        // The bounds come from the adj-dependent x61 to x64 rather than the full 0..width,
        // 0..height frame.
        p1.setBounds(new BoundsRect(x61, x62, x63, x64));

        return p1;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter) {
        // This is the default for adj. buildPaths clamps whatever value is stored, so values
        // outside 0..50000 are bounded there, not here.
        adjWriter.setAdjust("adj", 37500.0);
    }
}
