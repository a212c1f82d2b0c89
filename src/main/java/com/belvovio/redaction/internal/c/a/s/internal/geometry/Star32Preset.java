/*
 * Builds one closed 28-point star outline in a fixed 21600 by 21600 space, with no adjust values;
 * only the bounds depend on the shape size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class Star32Preset extends PresetGeometry {
    public Star32Preset(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
    }

    @Override
    public GeometryPath buildPaths() {
        // Each value is a fixed fraction of 21600 of the width or height; on a shape 21600 wide,
        // x1 is 5372 and x2 is 14640.
        double a1 = this.mulDiv(this.getContext().getSize().getWidth(), 9722.0, 21600.0);
        double x1 = this.mulDiv(this.getContext().getSize().getWidth(), 5372.0, 21600.0);
        double a2 = this.mulDiv(this.getContext().getSize().getWidth(), 11612.0, 21600.0);
        double x2 = this.mulDiv(this.getContext().getSize().getWidth(), 14640.0, 21600.0);
        double a3 = this.mulDiv(this.getContext().getSize().getHeight(), 1887.0, 21600.0);
        double y1 = this.mulDiv(this.getContext().getSize().getHeight(), 6382.0, 21600.0);
        double a4 = this.mulDiv(this.getContext().getSize().getHeight(), 12877.0, 21600.0);
        double a5 = this.mulDiv(this.getContext().getSize().getHeight(), 19712.0, 21600.0);
        double a6 = this.mulDiv(this.getContext().getSize().getHeight(), 18842.0, 21600.0);
        double y2 = this.mulDiv(this.getContext().getSize().getHeight(), 15935.0, 21600.0);
        double a7 = this.mulDiv(this.getContext().getSize().getHeight(), 6645.0, 21600.0);
        GeometryPath path = new GeometryPath(this.getContext());
        // The outline coordinates are constants in the 21600 space and do not read the shape size.
        path.beginPath(21600.0, 21600.0, 0, false, true);
        path.moveTo(11462.0, 4342.0);
        path.lineTo(14790.0, 0.0);
        path.lineTo(14525.0, 5777.0);
        path.lineTo(18007.0, 3172.0);
        path.lineTo(16380.0, 6532.0);
        path.lineTo(21600.0, 6645.0);
        path.lineTo(16985.0, 9402.0);
        path.lineTo(18270.0, 11290.0);
        path.lineTo(16380.0, 12310.0);
        path.lineTo(18877.0, 15632.0);
        path.lineTo(14640.0, 14350.0);
        path.lineTo(14942.0, 17370.0);
        path.lineTo(12180.0, 15935.0);
        path.lineTo(11612.0, 18842.0);
        path.lineTo(9872.0, 17370.0);
        path.lineTo(8700.0, 19712.0);
        path.lineTo(7527.0, 18125.0);
        path.lineTo(4917.0, 21600.0);
        path.lineTo(4805.0, 18240.0);
        path.lineTo(1285.0, 17825.0);
        path.lineTo(3330.0, 15370.0);
        path.lineTo(0.0, 12877.0);
        path.lineTo(3935.0, 11592.0);
        path.lineTo(1172.0, 8270.0);
        path.lineTo(5372.0, 7817.0);
        path.lineTo(4502.0, 3625.0);
        path.lineTo(8550.0, 6382.0);
        path.lineTo(9722.0, 1887.0);
        path.close();
        // On a 21600 by 21600 shape the bounds run from (5372, 6382) to (14640, 15935), and each
        // of their edges passes through one outline vertex: (5372, 7817), (8550, 6382), (14640,
        // 14350) and (12180, 15935).
        path.setBounds(new BoundsRect(x1, y1, x2, y2));
        return path;
    }
}
