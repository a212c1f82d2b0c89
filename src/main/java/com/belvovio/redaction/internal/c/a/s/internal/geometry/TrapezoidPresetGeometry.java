/*
 * Builds a closed six-point outline. Its right side comes to a point at mid-height, and its left
 * side is notched inward at mid-height, both by the same depth dXa taken from adj. The bounds
 * shrink to the region between notch and point when that region has positive width.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

public class TrapezoidPresetGeometry extends PresetGeometry {
    public TrapezoidPresetGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj is capped at 100000 times width over the smaller side, so dXa is at most the width;
        // width 200, height 100 and the default 50000 give a dXa of 50 and a dXl of 150.
        double dXr2 = mulDiv(100000.0D, getContext().getSize().getWidth(),
                MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double dadj = clamp(0.0D, getAdjustValues().getValue("adj"), dXr2); //$NON-NLS-1$
        double dXa = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), dadj,
                100000.0D);
        double dXl = addThenSubtract(getContext().getSize().getWidth(), 0.0D, dXa);
        double dXc = mulDiv(dXl, 1.0D, 2.0D);
        // In the example, dIwd2 is 150 - 50 = 100, so the bounds span x from 50 to 150; at zero or
        // below, they span the full width.
        double dIwd2 = addThenSubtract(dXl, 0.0D, dXa);
        double dppgx = selectIfPositive(dIwd2, dXa, 0.0D);
        double dppgy = selectIfPositive(dIwd2, dXl, getContext().getSize().getWidth());
        GeometryPath paths = new GeometryPath(getContext());
        paths.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        paths.moveTo(0.0D, 0.0D);
        paths.lineTo(dXl, 0.0D);
        paths.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0D);
        paths.lineTo(dXl, getContext().getSize().getHeight());
        paths.lineTo(0.0D, getContext().getSize().getHeight());
        paths.lineTo(dXa, getContext().getSize().getHeight() / 2.0D);
        paths.close();
        paths.setBounds(new BoundsRect(dppgx, 0.0D, dppgy, getContext().getSize().getHeight()));
        return paths;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter w) {
        w.setAdjust("adj", 50000.0D); //$NON-NLS-1$
    }
}
