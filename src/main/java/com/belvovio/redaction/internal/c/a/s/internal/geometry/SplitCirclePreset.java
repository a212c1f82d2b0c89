/*
 * Builds a single arc on a square of side hd, the shorter frame side, then stretches the result
 * along the longer side. The arc's start angle x5 and its sweep x11 come from adj through a chain
 * of selectIfPositive choices. Its start point comes from scaledCos and scaledSin terms on x5.
 * copy and cloneObject carry over only adj.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.engine.common.ms.System.MathHelper;

public class SplitCirclePreset extends PresetArcBase {


    @Override
    public int getHandleCount() {
        return 10;
    }

    @Override
    public PathPreset copy() {
        SplitCirclePreset cloned = new SplitCirclePreset();
        cloned.getAdjustValues().putAdjustValue("adj", this.getAdjustValues().getAdjustValue("adj"));
        return cloned;
    }

    @Override
    public ArcPath getPathList() {
        double hd = MathHelper.min(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        double x1 = MathHelper.max(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        double adj = this.getAdjustValues().getAdjustValue("adj");
        // x2 is adj bounded to 0..21599999 by clamp, and it feeds the angle choices. x12 and x13
        // below read the raw adj instead.
        double x2 = this.clamp(0.0, adj, 21599999.0);
        double x3 = this.addThenSubtract(10800000.0, 0.0, x2);
        double x4 = this.addThenSubtract(32400000.0, 0.0, x2);
        // x5 picks between x4 and x3 by the sign of the value computed with x3 in the subtracted
        // slot of addThenSubtract.
        double x5 = this.selectIfPositive(this.addThenSubtract(0.0, 0.0, x3), x4, x3);
        double x6 = this.addThenSubtract(5400000.0, 0.0, x2);
        double x7 = this.addThenSubtract(16200000.0, 0.0, x2);
        double x8 = this.addThenSubtract(x2, 0.0, x5);
        double x9 = this.addThenSubtract(x8, 0.0, 21600000.0);
        double x10 = this.addThenSubtract(0.0, 0.0, 10800000.0);
        // x11 nests four selectIfPositive tests, on x5, x6, x3 and x7, choosing among x8, x9 and
        // x10 for the sweep handed to arcTo.
        double x11 = this.selectIfPositive(x5, this.selectIfPositive(x6, x8, this.selectIfPositive(x3, x9, this.selectIfPositive(x7, x8, x9))), x10);
        double x12 = this.scaledCos(hd / (double) 2, adj);
        double x13 = this.scaledSin(hd / (double) 2, adj);
        double x14 = this.scaledSinAngle(hd / (double) 2, x13, x12);
        double x15 = this.scaledCosAngle(hd / (double) 2, x13, x12);
        double x16 = this.addThenSubtract(hd / (double) 2, x14, 0.0);
        double x17 = this.addThenSubtract(hd / (double) 2, x15, 0.0);
        // x18 to x23 repeat the x12 to x17 pattern with x5 in place of adj. Only x22 and x23 reach
        // the path, as the arc's start point.
        double x18 = this.scaledCos(hd / (double) 2, x5);
        double x19 = this.scaledSin(hd / (double) 2, x5);
        double x20 = this.scaledSinAngle(hd / (double) 2, x19, x18);
        double x21 = this.scaledCosAngle(hd / (double) 2, x19, x18);
        double x22 = this.addThenSubtract(hd / (double) 2, x20, 0.0);
        double x23 = this.addThenSubtract(hd / (double) 2, x21, 0.0);
        // The path is made hd by hd and, after arcTo, is scaled by x1/hd on the longer axis. For a
        // 200 by 100 frame, hd is 100 and x1 is 200; height is not greater than width, so
        // scaleWidth(2) is applied. A square frame gives scaleWidth(1). If one side is 0, hd is 0
        // and the double ratio is infinite, or NaN when both sides are 0.
        ArcPath p1 = new ArcPath(hd, hd, 0, false, true);

        //-------------------------------------------------
        // Command 1.
        //-------------------------------------------------
        p1.startFigure();

        //-------------------------------------------------
        // Command 2.
        //-------------------------------------------------
        p1.moveToPoint(x22, x23);

        //-------------------------------------------------
        // Command 3.
        //-------------------------------------------------
        p1.arcTo(hd / (double) 2, hd / (double) 2, x5, x11);

        // The path is built in a square; stretch it along the longer side.
        if (this.getContext().getSize().getHeight() > this.getContext().getSize().getWidth())
            p1.scaleHeight(x1 / hd);
        else
            p1.scaleWidth(x1 / hd);

        return p1;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter) {
        // The default 0 is the lower bound of the clamp used for x2.
        adjWriter.setAdjust("adj", 0.0);
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
