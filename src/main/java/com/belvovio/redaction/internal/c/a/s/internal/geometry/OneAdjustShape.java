/*
 * Builds a closed five-point outline with a square left end and a point at the middle of the right
 * edge. The length of the point comes from "adj" scaled by the shorter side, and the path bounds
 * stop halfway into the point.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class OneAdjustShape extends PresetGeometry {
    public OneAdjustShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj is capped at num1 so that the point length num3 can reach, but not pass, the full
        // width. For a 400 by 100 frame at 50000, the shorter side is 100, num3 is 50, num4 is
        // 350, and the bounds end at num5 = 375.
        double num1 = this.mulDiv(100000.0, this.getContext().getSize().getWidth(), MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
        double num2 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj"), num1);
        double num3 = this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), num2, 100000.0);
        double num4 = this.addThenSubtract(this.getContext().getSize().getWidth(), 0.0, num3);
        double num5 = this.addThenDivide(num4, this.getContext().getSize().getWidth(), 2.0);
        this.mulDiv(num4, 1.0, 2.0);
        GeometryPath maxPath = new GeometryPath(this.getContext());
        maxPath.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        maxPath.moveTo(0.0, 0.0);
        maxPath.lineTo(num4, 0.0);
        maxPath.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight() / 2.0);
        maxPath.lineTo(num4, this.getContext().getSize().getHeight());
        maxPath.lineTo(0.0, this.getContext().getSize().getHeight());
        maxPath.close();
        maxPath.setBounds(new BoundsRect(0.0, 0.0, num5, this.getContext().getSize().getHeight()));
        return maxPath;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setDefault("adj", 50000.0);
    }
}
