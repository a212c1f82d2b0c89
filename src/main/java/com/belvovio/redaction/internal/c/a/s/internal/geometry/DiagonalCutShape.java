/*
 * Builds one closed outline: the full frame with a block removed from its top-right corner. The
 * block's left edge is at x1 and its bottom at x, and both are derived from the adjust values
 * "adj1" and "adj2" measured against the shorter side. The bounds rect is then picked by comparing
 * width with height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

/**
 * Defines DiagonalCut shape.
 */
public class DiagonalCutShape extends PresetGeometry {
    /**
     * Initializes a new instance of the {@link DiagonalCutShape} class.
     */
    public DiagonalCutShape(ShapeFrame2 parentFrame) {
        super(parentFrame);
    }

    /**
     * Builds DiagonalCutShape paths.
     */
    @Override
    public GeometryPath buildPaths() {
        double x;
        double adj1;
        double adj2;
        double x1;

        // kk and mm are the upper limits for adj1 and adj2. Once each value is scaled by the
        // shorter side over 100000, x stays within the height and x1 within the width. For a 200
        // by 100 frame the limits are 100000 and 200000.
        double kk =
                this.mulDiv(100000.0, this.getContext().getSize().getY(),
                        MathHelper.min(this.getContext().getSize().getY(), this.getContext()
                                .getSize().getX()));
        double mm =
                this.mulDiv(100000.0, this.getContext().getSize().getX(),
                        MathHelper.min(this.getContext().getSize().getY(),
                                this.getContext().getSize().getX()));

        adj1 = this.clamp(0, this.getAdjustValues().getValue("adj1"), kk);
        adj2 = this.clamp(0, this.getAdjustValues().getValue("adj2"), mm);

        x = this.mulDiv(MathHelper.min(this.getContext().getSize().getY(), this
                .getContext().getSize().getX()), adj1, 100000);
        x1 = this.mulDiv(MathHelper.min(this.getContext().getSize().getY(), this
                .getContext().getSize().getX()), adj2, 100000);
        // x is measured again from the bottom, so the cut depth is the height minus the scaled
        // adj1, and a larger adj1 gives a shallower cut. With height 100 and adj1 50000, x becomes
        // 50.
        x = this.addThenSubtract(this.getContext().getSize().getY(), 0, x);
        this.mulDiv(x1, 1, 2);
        this.addThenDivide(x, this.getContext().getSize().getY(), 2);
        double num =
                this.addThenSubtract(this.getContext().getSize().getX(), 0, this.getContext()
                        .getSize().getY());
        // If selectIfPositive returns its second argument for a positive first one, a frame wider
        // than tall gets bounds from y = x to the right edge. Otherwise the bounds start at the
        // top and stop at x1. For 200 by 100 with the defaults, the bounds are 0..200 by 50..100.
        double rx1 = this.selectIfPositive(num, x, 0);
        double rx2 = this.selectIfPositive(num, this.getContext().getSize().getX(), x1);
        double m_r = this.getContext().getSize().getX();
        double m_b = this.getContext().getSize().getY();

        GeometryPath paths = new GeometryPath(this.getContext());
        paths.beginPath(m_r, m_b, 0, false, true);
        paths.moveTo(0, 0);
        paths.lineTo(x1, 0);
        paths.lineTo(x1, x);
        paths.lineTo(m_r, x);
        paths.lineTo(m_r, m_b);
        paths.lineTo(0, m_b);
        paths.close();
        paths.setBounds(new BoundsRect(0.0, rx1, rx2, m_b));
        return paths;
    }

    /**
     * Inits adjust values.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 50000);
        writer.setAdjust("adj2", 50000);
    }

}
