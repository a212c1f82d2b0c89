/*
 * Builds eight closed triangles around the shape's edges plus a closed arc in the middle, with the
 * clamped 'adj' setting how far the triangle bases sit from the edges. buildPaths first works in
 * 1/100000 fractions of the size, then scales them by width or height into coordinates. It then
 * emits the nine subpaths and a text rectangle taken from the same fractions.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class GearPreset extends PresetGeometry {
    public GearPreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // Clamped to 12500..46875. innerRadius is 50000 minus this value, so a larger adj moves
        // the triangle bases further in and makes the central arc smaller.
        double toothSize = PresetShapeBase.clamp(12500.0D,
                getAdjustValues().getAdjust("adj"),
                46875.0D);

        double innerRadius = PresetShapeBase.addThenSubtract(50000.0D, 0.0D, toothSize);
        // Default trace with adj 25000: innerRadius = 25000 and radiusCos = 25000*30274/32768 ≈
        // 23097.5. radiusSin ≈ 9567.3, so edgeCos ≈ 26902.5 and edgeSin ≈ 40432.7.
        double radiusCos = PresetShapeBase.mulDiv(innerRadius, 30274.0D, 32768.0D);
        double radiusSin = PresetShapeBase.mulDiv(innerRadius, 12540.0D, 32768.0D);
        PresetShapeBase.addThenSubtract(radiusCos, 50000.0D, 0.0D);
        PresetShapeBase.addThenSubtract(radiusSin, 50000.0D, 0.0D);
        double edgeCos = PresetShapeBase.addThenSubtract(50000.0D, 0.0D, radiusCos);
        double edgeSin = PresetShapeBase.addThenSubtract(50000.0D, 0.0D, radiusSin);
        // At the default, radiusDiag ≈ 17677.3, so textMin ≈ 32322.7 and textMax ≈ 67677.3,
        // centered on 50000.
        double radiusDiag = PresetShapeBase.mulDiv(innerRadius, 23170.0D, 32768.0D);
        double textMax = PresetShapeBase.addThenSubtract(50000.0D, radiusDiag, 0.0D);
        double textMin = PresetShapeBase.addThenSubtract(50000.0D, 0.0D, radiusDiag);

        // Tooth offsets along each side, in 1/100000 of the shape size
        double baseA = PresetShapeBase.mulDiv(edgeCos, 3.0D, 4.0D);
        // Default trace: baseA ≈ 20176.9, baseB ≈ 30324.5, tipA ≈ 23838.9, tipB ≈ 33986.5 and
        // wideB ≈ 42824.5. The far values below are 100000 minus these, placing matching points on
        // the opposite side.
        double baseB = PresetShapeBase.mulDiv(edgeSin, 3.0D, 4.0D);
        double tipA = PresetShapeBase.addThenSubtract(baseA, 3662.0D, 0.0D);
        double tipB = PresetShapeBase.addThenSubtract(baseB, 3662.0D, 0.0D);
        double wideB = PresetShapeBase.addThenSubtract(baseB, 12500.0D, 0.0D);
        double farBaseA = PresetShapeBase.addThenSubtract(100000.0D, 0.0D, baseA);
        double farTipA = PresetShapeBase.addThenSubtract(100000.0D, 0.0D, tipA);
        double farTipB = PresetShapeBase.addThenSubtract(100000.0D, 0.0D, tipB);
        double farWideB = PresetShapeBase.addThenSubtract(100000.0D, 0.0D, wideB);

        // The apexes of the four diagonal triangles use fixed fractions of the size and do not
        // move with adj.
        double diagRightX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), 18436.0D, 21600.0D);
        double diagTopY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), 3163.0D, 21600.0D);
        double diagLeftX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), 3163.0D, 21600.0D);
        double diagBottomY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), 18436.0D, 21600.0D);

        // Each fraction becomes a coordinate by multiplying by width or height over 100000, so a
        // non-square size stretches every point independently on each axis.
        double textRightX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), textMax, 100000.0D);
        double textLeftX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), textMin, 100000.0D);
        double baseAX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), baseA, 100000.0D);
        double tipAX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), tipA, 100000.0D);
        double tipBX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), tipB, 100000.0D);
        double wideBX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), wideB, 100000.0D);
        double farBaseAX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), farBaseA, 100000.0D);
        double farTipAX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), farTipA, 100000.0D);
        double farTipBX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), farTipB, 100000.0D);
        double farWideBX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), farWideB, 100000.0D);
        // holeX = w*toothSize/100000, which equals w/2 - innerRadiusX because toothSize +
        // innerRadius = 50000. The arc therefore starts on the horizontal center line,
        // innerRadiusX left of center.
        double holeX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), toothSize, 100000.0D);
        double innerRadiusX = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), innerRadius, 100000.0D);

        double innerRadiusY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), innerRadius, 100000.0D);
        double textBottomY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), textMax, 100000.0D);
        double textTopY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), textMin, 100000.0D);
        double baseAY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), baseA, 100000.0D);
        double tipAY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), tipA, 100000.0D);
        double tipBY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), tipB, 100000.0D);
        double wideBY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), wideB, 100000.0D);
        double farBaseAY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), farBaseA, 100000.0D);
        double farTipAY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), farTipA, 100000.0D);
        double farTipBY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), farTipB, 100000.0D);
        double farWideBY = PresetShapeBase.mulDiv(getContext().getSize().getHeight(), farWideB, 100000.0D);

        GeometryPath path = new GeometryPath(getContext());

        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        // Eight triangular teeth, each a closed subpath
        path.moveTo(getContext().getSize().getWidth(),
                getContext().getSize().getHeight() / 2.0D);
        // Each triangle starts at an apex on an edge midpoint or at a fixed diagonal point, and
        // close returns to that apex. Their order runs right, top-right, top, top-left, left,
        // bottom-left, bottom, bottom-right. This first base sits at x farBaseAX, spanning y from
        // farWideBY to wideBY.
        path.lineTo(farBaseAX, farWideBY);
        path.lineTo(farBaseAX, wideBY);
        path.close();

        path.moveTo(diagRightX, diagTopY);
        path.lineTo(farTipAX, tipBY);
        path.lineTo(farTipBX, tipAY);
        path.close();

        // The top triangle swaps axes relative to the right one: its base spans x from farWideBX
        // to wideBX at height baseAY.
        path.moveTo(getContext().getSize().getWidth() / 2.0D, 0.0D);
        path.lineTo(farWideBX, baseAY);
        path.lineTo(wideBX, baseAY);
        path.close();

        path.moveTo(diagLeftX, diagTopY);
        path.lineTo(tipBX, tipAY);
        path.lineTo(tipAX, tipBY);
        path.close();

        path.moveTo(0.0D, getContext().getSize().getHeight() / 2.0D);
        path.lineTo(baseAX, wideBY);
        path.lineTo(baseAX, farWideBY);
        path.close();

        path.moveTo(diagLeftX, diagBottomY);
        path.lineTo(tipAX, farTipBY);
        path.lineTo(tipBX, farTipAY);
        path.close();

        path.moveTo(getContext().getSize().getWidth() / 2.0D, getContext().getSize().getHeight());
        path.lineTo(wideBX, farBaseAY);
        path.lineTo(farWideBX, farBaseAY);
        path.close();

        path.moveTo(diagRightX, diagBottomY);
        path.lineTo(farTipBX, farTipAY);
        path.lineTo(farTipAX, farTipBY);
        path.close();

        // Central ring
        path.moveTo(holeX, getContext().getSize().getHeight() / 2.0D);
        // The height-scaled radius is passed first and the width-scaled one second. The angle
        // arguments are in the same 60000ths-of-a-degree scale the helpers use.
        path.arcTo(innerRadiusY, innerRadiusX, 10800000.0D, 21600000.0D);
        path.close();
        // The text rectangle uses textMin and textMax on both axes; with the default adj on a 100
        // by 100 shape it runs from about (32.3, 32.3) to (67.7, 67.7).
        path.setBounds(new BoundsRect(textLeftX, textTopY, textRightX, textBottomY));

        return path;
    }

    /**
     * The default 25000 lies inside the 12500..46875 clamp range.
     */
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjusts) {
        adjusts.setAdjust("adj", 25000.0D);
    }
}
