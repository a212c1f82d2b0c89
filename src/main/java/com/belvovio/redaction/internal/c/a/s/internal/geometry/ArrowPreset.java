/*
 * Draws two separate arc figures stacked vertically, sized by the frame and by the adjust value
 * "adj". copy and cloneObject produce a new instance that carries only that adjust value.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ArrowPreset extends PresetPathBase {

    @Override
    public int getHandleCount() {
        return 8;
    }

    @Override
    public PathPreset copy() {
        ArrowPreset cloned = new ArrowPreset();
        // Only adj is copied onto the fresh instance.
        cloned.getAdjustValues().putAdjustValue("adj", this.getAdjustValues().getAdjustValue("adj"));
        return cloned;
    }

    @Override
    public ArcPath getPathList() {

        double adj = this.getAdjustValues().getAdjustValue("adj");
        // adj is bounded by clamp to 50000..99000, and the default 60000 lies inside that range.
        // From here on, x9 rather than the raw adj drives every later value.
        double x9 = this.clamp(50000.0, adj, 99000.0);
        double x7 = this.mulDiv(x9, this.getContext().getSize().getHeight(), 100000.0);
        double x10 = this.addThenSubtract(0.0, x7, 0.0);
        double x8 = this.mulDiv(x7, 1.0, 2.0);
        // x11 and x12 are the two starting heights. x11 takes x8 in the added slot from 0, and x12
        // takes x8 in the subtracted slot from the full height.
        double x11 = this.addThenSubtract(0.0, x8, 0.0);
        double x12 = this.addThenSubtract(this.getContext().getSize().getHeight(), 0.0, x8);
        // Each figure runs startFigure, then moveToPoint on the left edge (x = 0), then arcTo with
        // x8, half the width and the same two angle constants. The two arcs therefore have
        // identical arguments and differ only in start height: x11 for the first, x12 for the
        // second.
        ArcPath p1 = new ArcPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);

        //-------------------------------------------------
        // Command 1.
        //-------------------------------------------------
        p1.startFigure();

        //-------------------------------------------------
        // Command 2.
        //-------------------------------------------------
        p1.moveToPoint(0.0, x11);

        //-------------------------------------------------
        // Command 3.
        //-------------------------------------------------
        p1.arcTo(x8, this.getContext().getSize().getWidth() / (double) 2, 10800000.0, -21599999.0);

        //-------------------------------------------------
        // Command 4.
        //-------------------------------------------------
        p1.startFigure();

        //-------------------------------------------------
        // Command 5.
        //-------------------------------------------------
        p1.moveToPoint(0.0, x12);

        //-------------------------------------------------
        // Command 6.
        //-------------------------------------------------
        p1.arcTo(x8, this.getContext().getSize().getWidth() / (double) 2, 10800000.0, -21599999.0);

        return p1;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter) {
        adjWriter.setAdjust("adj", 60000.0);
    }

    @Override
    public Object cloneObject() {
        // Delegates to copy, so a clone has the same single adj value as this instance.
        return this.copy();
    }
}
