/*
 * Builds two paths from the shape size and two adjust values, adj1 and adj2. The first is a closed
 * outline of arcs and straight runs along the vertical centre line. The second repeats the same
 * moves and arcs without closing. Bounds are set once at the end from points derived from the
 * width and the radius. adj2 is clamped first because the upper limit for adj1 depends on it.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shared.ms.System.MathHelper;

public class BentConnectorPreset extends PresetGeometry {
    public BentConnectorPreset(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
        // buildPaths reads both defaults back by these keys, so the names must match.
        writer.setAdjust("adj1", 8333.0);
        writer.setAdjust("adj2", 50000.0);
    }

    // Adjustment values
    // adj1 - min - 0 - max - maxAdj1 - default - 8333;
    // adj2 - min - 0 - max - 100000 - default - 50000;
    @Override
    public GeometryPath buildPaths() {
        double adj2 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj2"), 100000.0);
        // maxAdj1 takes the smaller of adj2 and its complement to 100000, halves it and scales it
        // by height over the shorter side; with adj2 at its default 50000 and the height no larger
        // than the width, this is 50000 / 2 * 1 = 25000, the ceiling for adj1.
        double maxAdj1 = this.mulDiv(
                this.mulDiv(MathHelper.min(this.addThenSubtract(100000.0, 0.0, adj2), adj2), 1.0, 2.0),
                this.getContext().getSize().getHeight(),
                MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
        double adj1 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj1"), maxAdj1);
        // The radius scales the shorter side by adj1 out of 100000; the arcs and the vertical
        // bounds all use it.
        double radius = this.mulDiv(
                MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()),
                adj1, 100000.0);
        // midY is adj2's share of the height plus one radius; the centre-line run of the outline
        // ends there.
        double midY = this.addThenSubtract(this.mulDiv(this.getContext().getSize().getHeight(), adj2, 100000.0),
                radius, 0.0);
        double dx = this.scaledSin(this.getContext().getSize().getWidth() / 2.0, 2700000.0);
        double dy = this.scaledCos(radius, 2700000.0);
        double x1 = this.addThenSubtract(this.getContext().getSize().getWidth(), 0.0, dx);
        double y1 = this.addThenSubtract(radius, 0.0, dy);
        double y2 = this.addThenSubtract(this.getContext().getSize().getHeight(), dy, radius);
        GeometryPath path = new GeometryPath(this.getContext());
        path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, false);

        path.moveTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        path.arcTo(radius, this.getContext().getSize().getWidth() / 2.0, 5400000.0, 5400000.0);
        path.lineTo(this.getContext().getSize().getWidth() / 2.0, midY);
        path.arcTo(radius, this.getContext().getSize().getWidth() / 2.0, 0.0, -5400000.0);
        path.arcTo(radius, this.getContext().getSize().getWidth() / 2.0, 5400000.0, -5400000.0);
        path.lineTo(this.getContext().getSize().getWidth() / 2.0, radius);
        path.arcTo(radius, this.getContext().getSize().getWidth() / 2.0, 10800000.0, 5400000.0);
        path.close();
        // This second path repeats every move and arc of the first but is not closed, so a change
        // to the outline must be made in both places.
        path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);

        path.moveTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        path.arcTo(radius, this.getContext().getSize().getWidth() / 2.0, 5400000.0, 5400000.0);
        path.lineTo(this.getContext().getSize().getWidth() / 2.0, midY);
        path.arcTo(radius, this.getContext().getSize().getWidth() / 2.0, 0.0, -5400000.0);
        path.arcTo(radius, this.getContext().getSize().getWidth() / 2.0, 5400000.0, -5400000.0);
        path.lineTo(this.getContext().getSize().getWidth() / 2.0, radius);
        path.arcTo(radius, this.getContext().getSize().getWidth() / 2.0, 10800000.0, 5400000.0);
        path.setBounds(new BoundsRect(x1, y1, this.getContext().getSize().getWidth(), y2));
        return path;
    }

}
