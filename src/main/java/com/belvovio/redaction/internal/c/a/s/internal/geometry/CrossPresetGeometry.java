/*
 * Builds a closed ten-point outline that is symmetric about mid-height. It has tips at the left
 * and right midpoints, and vertical steps at dXl0 and dXr1, each inset from its side by adj2 of
 * the smaller side. A central band runs between dYt and dYb, with a thickness of adj1 of the
 * height. The bounds cover the band, widened by dYt1 at each end.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

public class CrossPresetGeometry extends PresetGeometry {
    public CrossPresetGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // dXl caps adj2 at 50000 times width over the smaller side, which keeps dXl0 at or below
        // half the width: width 200 and height 100 give 100000 and a dXl0 of at most 100.
        double dXl = mulDiv(50000.0D, (double)getContext().getSize().getWidth(),
                MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double dadj1 = clamp(0.0D, getAdjustValues().getValue("adj1"), 100000.0D); //$NON-NLS-1$
        double dadj2 = clamp(0.0D, getAdjustValues().getValue("adj2"), dXl); //$NON-NLS-1$
        double dXl0 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                dadj2, 100000.0D);
        double dXr1 = addThenSubtract((double)getContext().getSize().getWidth(), 0.0D, dXl0);
        // dYl0 is half the band, adj1 over 200000 of the height; the default on height 100 gives
        // 25, so the band runs from 25 to 75.
        double dYl0 = mulDiv((double)getContext().getSize().getHeight(), dadj1, 200000.0D);
        double dYt = addThenSubtract((double)getContext().getSize().getHeight() / 2.0D, 0.0D, dYl0);
        double dYb = addThenSubtract((double)getContext().getSize().getHeight() / 2.0D, dYl0, 0.0D);
        // With width 200, height 100 and the defaults, dXl0 is 50 and dYt1 is 25 * 50 / 50 = 25,
        // so the bounds are (25, 25, 175, 75).
        double dYt1 = mulDiv(dYt, dXl0, (double)getContext().getSize().getHeight() / 2.0D);
        double dppl1x = addThenSubtract(dXl0, 0.0D, dYt1);
        double dppr1x = addThenSubtract(dXr1, dYt1, 0.0D);
        GeometryPath paths = new GeometryPath(getContext());
        paths.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        paths.moveTo(0.0D, (double)getContext().getSize().getHeight() / 2.0D);
        paths.lineTo(dXl0, 0.0D);
        paths.lineTo(dXl0, dYt);
        paths.lineTo(dXr1, dYt);
        paths.lineTo(dXr1, 0.0D);
        paths.lineTo((double)getContext().getSize().getWidth(), (double)getContext().getSize().getHeight() / 2.0D);
        paths.lineTo(dXr1, (double)getContext().getSize().getHeight());
        paths.lineTo(dXr1, dYb);
        paths.lineTo(dXl0, dYb);
        paths.lineTo(dXl0, (double)getContext().getSize().getHeight());
        paths.close();
        paths.setBounds(new BoundsRect(dppl1x, dYt, dppr1x, dYb));
        return paths;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter w) {
        w.setAdjust("adj1", 50000.0D); //$NON-NLS-1$
        w.setAdjust("adj2", 50000.0D); //$NON-NLS-1$
    }
}
