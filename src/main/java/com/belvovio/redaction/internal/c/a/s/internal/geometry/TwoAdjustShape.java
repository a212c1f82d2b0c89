/*
 * Builds a closed 18-point outline: a horizontal double-headed arrow whose shaft is crossed by a
 * full-height vertical band in the middle. The path's bounds are set to that band. Four adjust
 * values drive it: adj2 is the arrowhead half-height, adj1 the shaft thickness, adj3 the arrowhead
 * length and adj4 the band width. The first three are scaled by the shorter side, while adj4 is
 * scaled by the width.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class TwoAdjustShape extends PresetGeometry {
    public TwoAdjustShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // The clamps run in dependency order. adj2 is capped so the arrowheads stay within the
        // height. adj1 is capped at twice adj2 so the shaft is no taller than the heads. adj3 is
        // capped so each head is at most half the width. adj4 is capped so the band edges num18
        // and num19 stay outside num15 and num16, clear of the arrowheads.
        double num1 = this.mulDiv(50000.0, this.getContext().getSize().getHeight(), MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
        double num2 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj2"), num1);
        double num3 = this.mulDiv(num2, 2.0, 1.0);
        double num4 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj1"), num3);
        double num5 = this.mulDiv(50000.0, this.getContext().getSize().getWidth(), MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
        double num6 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj3"), num5);
        double num7 = this.addThenSubtract(100000.0, 0.0, this.mulDiv(num6, MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), this.getContext().getSize().getWidth() / 2.0));
        double num8 = this.clamp(0.0, this.getAdjustValues().getAdjust("adj4"), num7);
        // For a 400 by 200 frame with the defaults, the shorter side is 200. num9 is 50 and num10
        // is 25, so the shaft spans y 75..125 and the heads span y 50..150. num15 is 50 and num16
        // is 350. adj4 is capped at 75000, and 48123 passes, giving a band from x 103.754 to
        // 296.246.
        double num9 = this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), num2, 100000.0);
        double num10 = this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), num4, 200000.0);
        double num11 = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, num9);
        double num12 = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, num10);
        double num13 = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, num10, 0.0);
        double num14 = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, num9, 0.0);
        double num15 = this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), num6, 100000.0);
        double num16 = this.addThenSubtract(this.getContext().getSize().getWidth(), 0.0, num15);
        double num17 = this.mulDiv(this.getContext().getSize().getWidth(), num8, 200000.0);
        double num18 = this.addThenSubtract(this.getContext().getSize().getWidth() / 2.0, 0.0, num17);
        double num19 = this.addThenSubtract(this.getContext().getSize().getWidth() / 2.0, num17, 0.0);
        GeometryPath maxPath = new GeometryPath(this.getContext());
        maxPath.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        maxPath.moveTo(0.0, this.getContext().getSize().getHeight() / 2.0);
        maxPath.lineTo(num15, num11);
        maxPath.lineTo(num15, num12);
        maxPath.lineTo(num18, num12);
        maxPath.lineTo(num18, 0.0);
        maxPath.lineTo(num19, 0.0);
        maxPath.lineTo(num19, num12);
        maxPath.lineTo(num16, num12);
        maxPath.lineTo(num16, num11);
        maxPath.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight() / 2.0);
        maxPath.lineTo(num16, num14);
        maxPath.lineTo(num16, num13);
        maxPath.lineTo(num19, num13);
        maxPath.lineTo(num19, this.getContext().getSize().getHeight());
        maxPath.lineTo(num18, this.getContext().getSize().getHeight());
        maxPath.lineTo(num18, num13);
        maxPath.lineTo(num15, num13);
        maxPath.lineTo(num15, num14);
        maxPath.close();
        maxPath.setBounds(new BoundsRect(num18, 0.0, num19, this.getContext().getSize().getHeight()));
        return maxPath;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setDefault("adj1", 25000.0);
        writer.setDefault("adj2", 25000.0);
        writer.setDefault("adj3", 25000.0);
        writer.setDefault("adj4", 48123.0);
    }
}
