/*
 * Draws a fixed 24-point closed polygon in a 21600 by 21600 coordinate space. It has no adjust
 * values, so its outline depends only on the frame it is scaled into. The bounds set on the path
 * are the only values computed from the frame size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class StarShape2 extends PresetGeometry {
    public StarShape2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // Each bound is the frame width or height times a vertex coordinate out of 21600. 4627 and
        // 16702 are x values, and 6320 and 13937 are y values, all found in the path below. For a
        // 216 by 216 frame the bounds run from (46.27, 63.2) to (167.02, 139.37).
        double num1 = this.mulDiv(this.getContext().getSize().getWidth(), 4627.0, 21600.0);
        this.mulDiv(this.getContext().getSize().getWidth(), 8485.0, 21600.0);
        double num3 = this.mulDiv(this.getContext().getSize().getWidth(), 16702.0, 21600.0);
        this.mulDiv(this.getContext().getSize().getWidth(), 14522.0, 21600.0);
        double num5 = this.mulDiv(this.getContext().getSize().getHeight(), 6320.0, 21600.0);
        this.mulDiv(this.getContext().getSize().getHeight(), 8615.0, 21600.0);
        double num7 = this.mulDiv(this.getContext().getSize().getHeight(), 13937.0, 21600.0);
        this.mulDiv(this.getContext().getSize().getHeight(), 13290.0, 21600.0);
        GeometryPath maxPath = new GeometryPath(this.getContext());
        maxPath.beginPath(21600.0, 21600.0, 0, false, true);
        maxPath.moveTo(10800.0, 5800.0);
        maxPath.lineTo(14522.0, 0.0);
        maxPath.lineTo(14155.0, 5325.0);
        maxPath.lineTo(18380.0, 4457.0);
        maxPath.lineTo(16702.0, 7315.0);
        maxPath.lineTo(21097.0, 8137.0);
        maxPath.lineTo(17607.0, 10475.0);
        maxPath.lineTo(21600.0, 13290.0);
        maxPath.lineTo(16837.0, 12942.0);
        maxPath.lineTo(18145.0, 18095.0);
        maxPath.lineTo(14020.0, 14457.0);
        maxPath.lineTo(13247.0, 19737.0);
        maxPath.lineTo(10532.0, 14935.0);
        maxPath.lineTo(8485.0, 21600.0);
        maxPath.lineTo(7715.0, 15627.0);
        maxPath.lineTo(4762.0, 17617.0);
        maxPath.lineTo(5667.0, 13937.0);
        maxPath.lineTo(135.0, 14587.0);
        maxPath.lineTo(3722.0, 11775.0);
        maxPath.lineTo(0.0, 8615.0);
        maxPath.lineTo(4627.0, 7617.0);
        maxPath.lineTo(370.0, 2295.0);
        maxPath.lineTo(7312.0, 6320.0);
        maxPath.lineTo(8352.0, 2295.0);
        maxPath.close();
        maxPath.setBounds(new BoundsRect(num1, num5, num3, num7));
        return maxPath;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }
}
