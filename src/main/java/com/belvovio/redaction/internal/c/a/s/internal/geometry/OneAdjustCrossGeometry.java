/*
 * Builds a ring: an outer ellipse filling the frame and an inner ellipse inset by a thickness,
 * drawn as two closed loops in one GeometryPath. buildPaths turns the single adjust value into
 * that thickness. It traces the outer loop with four positive quarter sweeps and the inner loop
 * with four negative ones, so the loops run in opposite directions. The bounds are set to a
 * centred rectangle rather than the full frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.drawing.shapes.ms.System.MathUtils;

public class OneAdjustCrossGeometry extends PresetGeometry {

    public OneAdjustCrossGeometry(ShapeFrame2 shapeFrame) {
        super(shapeFrame);
    }

    @Override
    public GeometryPath buildPaths() {
        // The 50000 cap keeps thickness at most half the shorter side, so the inner radius along
        // that side bottoms out at 0. Example: 200x100 with 25000 gives thickness 25, innerRadiusX
        // 75 and innerRadiusY 25.
        double adjValue = clamp(0.0, this.getAdjustValues().getAdjust("adj"), 50000.0);
        double thickness = this
                .mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjValue,
                        100000.0);
        double innerRadiusX = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, thickness);
        double innerRadiusY = this.addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, thickness);
        // 2700000 is half the 5400000 quarter sweep used by the arcs. dx and dy are measured from
        // the centre along each half-axis.
        double dx = this.scaledSin(getContext().getSize().getWidth() / 2.0, 2700000.0);
        double dy = this.scaledCos(getContext().getSize().getHeight() / 2.0, 2700000.0);
        double left = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, dx);
        double right = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, dx, 0.0);
        double top = this.addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, dy);
        double bottom = this.addThenSubtract(getContext().getSize().getHeight() / 2.0, dy, 0.0);
        GeometryPath shape = new GeometryPath(this.getContext());
        shape.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The radius arguments go height-half first and width-half second, and the inner loop
        // keeps the same order with innerRadiusY, innerRadiusX. Changing only one loop would make
        // the two loops disagree.
        shape.moveTo(0.0, getContext().getSize().getHeight() / 2.0);
        shape.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 10800000.0,
                5400000.0);
        shape.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 16200000.0,
                5400000.0);
        shape.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 0.0, 5400000.0);
        shape.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 5400000.0,
                5400000.0);
        shape.close();
        // The inner loop starts thickness in from the left edge and sweeps backwards from the
        // half-turn mark through each quarter.
        shape.moveTo(thickness, getContext().getSize().getHeight() / 2.0);
        shape.arcTo(innerRadiusY, innerRadiusX, 10800000.0, -5400000.0);
        shape.arcTo(innerRadiusY, innerRadiusX, 5400000.0, -5400000.0);
        shape.arcTo(innerRadiusY, innerRadiusX, 0.0, -5400000.0);
        shape.arcTo(innerRadiusY, innerRadiusX, 16200000.0, -5400000.0);
        shape.close();
        // The bounds run from (left, top) to (right, bottom), centred in the frame and inset from
        // it by the dx and dy offsets.
        shape.setBounds(new BoundsRect(left, top, right, bottom));
        return shape;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValW) {
        // Thickness defaults to a quarter of the shorter side.
        adjValW.setDefault("adj", 25000.0);
    }

}
