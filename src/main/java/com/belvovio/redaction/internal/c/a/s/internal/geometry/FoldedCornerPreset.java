/*
 * Defines an outline made of two separate open lines: one ends at the top-right corner and the
 * other starts at the bottom-left corner. Their other ends are set by the clamped 'adj' as a
 * fraction of the height. copy duplicates the instance together with its current 'adj'.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class FoldedCornerPreset extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 37;
    }

    @Override
    public PresetGeometry2 copy() {
        FoldedCornerPreset result = new FoldedCornerPreset();

        // setAdjustChecked requires 'adj' to exist on the new instance; the default from
        // initAdjustValues supplies it.
        result.getAdjustValues().setAdjustChecked("adj",
                getAdjustValues().getAdjust("adj"));

        return result;
    }

    @Override
    protected ArcPath getPathList() {
        // adj, clamped to 0..71431, scales the height. Default 55555 on height 100 gives 55.555,
        // so the first line runs from (0, 55.555) to (w, 0) and the second from (0, 100) to (w,
        // 44.445).
        double hc2_abs = PresetShapeBase.mulDiv(PresetShapeBase.clamp(
                0.0D, getAdjustValues().getAdjust("adj"), 71431.0D), getContext().getSize().getHeight(), 100000.0D);

        double vc2 = PresetShapeBase.addThenSubtract(0.0D,
                hc2_abs, 0.0D);

        double vc3 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight(),
                0.0D,
                hc2_abs);

        ArcPath path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.startSubpath();
        path.moveTo(0.0D, vc2);
        path.lineTo(getContext().getSize().getWidth(), 0.0D);
        path.startSubpath();
        path.moveTo(0.0D, getContext().getSize().getHeight());
        path.lineTo(getContext().getSize().getWidth(), vc3);
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjusts) {
        adjusts.setAdjust("adj", 55555.0D);
    }

    @Override
    protected Object copyShapeObject() {
        return copy();
    }
}
