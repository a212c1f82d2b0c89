/*
 * Produces the outline path for a preset shape with one rounded corner at the top right. It draws
 * a line along the top edge, an arc whose radius follows adj, then lines to the bottom right,
 * across the bottom and back to the start. initAdjustValues seeds adj, and buildPaths reads it
 * back together with the shape size from the context.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shared.ms.System.MathHelper;

public class ArcPreset2 extends PresetGeometry {
    public ArcPreset2(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
        writer.setAdjust("adj", 16667.0);
    }

    // Adjustment values
    // adj - min - 0 - max - 50000 - default - 16667;
    @Override
    public GeometryPath buildPaths() {
        // adj is held to 0..50000, the range listed above, before any geometry uses it.
        double adj = this.clamp(0.0, this.getAdjustValues().getAdjust("adj"), 50000.0);
        // The radius scales the shorter side by adj, so on a wide shape it depends only on the
        // height.
        double radius = this.mulDiv(
                MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()),
                adj, 100000.0);
        double x1 = this.addThenSubtract(this.getContext().getSize().getWidth(), 0.0, radius);
        double r1 = this.mulDiv(radius, 29289.0, 100000.0);
        double x2 = this.addThenSubtract(this.getContext().getSize().getWidth(), 0.0, r1);
        GeometryPath path = new GeometryPath(this.getContext());
        path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, 0.0);
        path.lineTo(x1, 0.0);
        path.arcTo(radius, radius, 16200000.0, 5400000.0);
        path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        path.lineTo(0.0, this.getContext().getSize().getHeight());
        path.close();
        path.setBounds(new BoundsRect(0.0, 0.0, x2, this.getContext().getSize().getHeight()));
        return path;
    }
}
