/*
 * Builds a preset outline from the frame size and three adjust values. adj2, then adj1, then adj3
 * are clamped against limits derived from the frame and from the values before them. They are
 * turned into lengths per 100000 of the smaller side and then combined into offsets and
 * toAngleUnits angles. These feed three subpaths: two are closed, and the third is left open and
 * retraces pieces of both. The bounds span the whole frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

public class BracePresetGeometry extends PresetGeometry {
    public BracePresetGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // dXr3 caps adj2 at 50000 times height over the smaller side: for a 200 wide by 100 high
        // frame it is 50000, and for 100 wide by 200 high it is 100000.
        double dXr3 = mulDiv(50000.0D, (double)getContext().getSize().getHeight(),
                MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double dadj2 = clamp(0.0D, getAdjustValues().getValue("adj2"), dXr3); //$NON-NLS-1$
        // adj1 is capped by the already clamped adj2, so these two lines must stay in this order:
        // with adj2 at 50000 and adj1 at 60000, adj1 becomes 50000.
        double dadj1 = clamp(0.0D, getAdjustValues().getValue("adj1"), dadj2); //$NON-NLS-1$
        // dXr4 and dXr2 are adj1 and adj2 as lengths of the smaller side; with the defaults and a
        // smaller side of 100 they are 25 and 50.
        double dXr4 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                dadj1, 100000.0D);
        double dXr2 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                dadj2, 100000.0D);
        double dh3 = addThenDivide(dXr4, dXr2, 4.0D);
        // Continuing the example with height 100: dh3 is (25 + 50) / 4 = 18.75, so dY2 is 50 -
        // 18.75 = 31.25, and dsh is 62.5.
        double dY2 = addThenSubtract(((double)getContext().getSize().getHeight() / 2.0D), 0.0D, dh3);
        double dsh = mulDiv(dY2, 2.0D, 1.0D);
        // dXl2 is sqrt(dsh² - dXr4²) scaled by width over dsh; with width 200 that is sqrt(3906.25
        // - 625) * 3.2, about 183.3.
        double dXl2 = mulDiv(
                MathUtils
                        .sqrt(addThenSubtract(mulDiv(dsh, dsh, 1.0D), 0.0D, mulDiv(dXr4, dXr4, 1.0D))),
                (double)getContext().getSize().getWidth(), dsh);
        double dXl3d = mulDiv(100000.0D, dXl2,
                MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        // adj3 is limited by dXl3d, which is dXl2 restated per 100000 of the smaller side; dXr3m
        // turns the clamped value back into a length.
        double dXl3 = clamp(0.0D, getAdjustValues().getValue("adj3"), dXl3d); //$NON-NLS-1$
        double dXr3m = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
                dXl3, 100000.0D);
        double dXr1 = addThenSubtract(dY2, dXr4, 0.0D);
        double dXc1d = mulDiv(MathUtils.sqrt(addThenSubtract(
                mulDiv((double)getContext().getSize().getWidth(), (double)getContext().getSize().getWidth(), 1.0D), 0.0D,
                mulDiv(dXr3m, dXr3m, 1.0D))), dY2, (double)getContext().getSize().getWidth());
        double dppl3y = addThenSubtract(dY2, dXc1d, 0.0D);
        double dppr2y = addThenSubtract(dXr1, dXc1d, 0.0D);
        double dppr1y = addThenSubtract(dXr2, 0.0D, dXr4);
        double dppl1y = mulDiv(dppr1y, 1.0D, 2.0D);
        double dppl2y = addThenSubtract(dppl3y, 0.0D, dppl1y);
        double dppl5y = addThenSubtract(dppr2y, dppl1y, 0.0D);
        double dppr1y0 = mulDiv(dXr2, 1.0D, 2.0D);
        double dppr0y = addThenSubtract((double)getContext().getSize().getHeight(), 0.0D, dppr1y0);
        double dppl4x = addThenSubtract(0.0D, dXr3m, 0.0D);
        // These toAngleUnits results feed the arcTo calls: dstAng2 is dswAng2 minus dswAng, and
        // dswAng4 is their sum.
        double dswAng = toAngleUnits(dXr3m, dXc1d);
        double dXt = addThenSubtract(0.0D, 0.0D, dswAng);
        double dYt = addThenSubtract(0.0D, dXl2, 0.0D);
        double dXt0 = addThenDivide(dY2, dXr1, 2.0D);
        double dswAng2 = toAngleUnits(dXl2, mulDiv(dXr4, 1.0D, 2.0D));
        double dstAng2 = addThenSubtract(dswAng2, 0.0D, dswAng);
        double dswAng4 = addThenSubtract(dswAng, dswAng2, 0.0D);
        double dYt2 = addThenSubtract(0.0D, 0.0D, dswAng2);
        GeometryPath paths = new GeometryPath(getContext());
        paths.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        // The start point sits dXr2 / 2 short of the height.
        paths.moveTo(0.0D, dppr0y);
        paths.lineTo(dppl4x, dppl2y);
        paths.lineTo(dppl4x, dppl3y);
        paths.arcTo(dY2, (double)getContext().getSize().getWidth(), dswAng, dstAng2);
        paths.arcTo(dY2, (double)getContext().getSize().getWidth(), dYt2, dswAng4);
        paths.lineTo(dppl4x, dppl5y);
        paths.close();
        // The second subpath uses fixed angles: an arc of -5400000 from 0, a line through the
        // origin, and an arc of 5400000 from 16200000.
        paths.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        paths.moveTo((double)getContext().getSize().getWidth(), dXr1);
        paths.arcTo(dY2, (double)getContext().getSize().getWidth(), 0.0D, -5400000.0D);
        paths.lineTo(0.0D, 0.0D);
        paths.arcTo(dY2, (double)getContext().getSize().getWidth(), 16200000.0D, 5400000.0D);
        paths.close();
        // The third subpath has no close call; it repeats the second subpath's arcs, then runs
        // through the first subpath's points and ends with its first arc.
        paths.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        paths.moveTo((double)getContext().getSize().getWidth(), dXr1);
        paths.arcTo(dY2, (double)getContext().getSize().getWidth(), 0.0D, -5400000.0D);
        paths.lineTo(0.0D, 0.0D);
        paths.arcTo(dY2, (double)getContext().getSize().getWidth(), 16200000.0D, 5400000.0D);
        paths.lineTo((double)getContext().getSize().getWidth(), dXr1);
        paths.arcTo(dY2, (double)getContext().getSize().getWidth(), 0.0D, dswAng);
        paths.lineTo(dppl4x, dppl5y);
        paths.lineTo(0.0D, dppr0y);
        paths.lineTo(dppl4x, dppl2y);
        paths.lineTo(dppl4x, dppl3y);
        paths.arcTo(dY2, (double)getContext().getSize().getWidth(), dswAng, dstAng2);
        paths.setBounds(new BoundsRect(0.0D, 0.0D, getContext().getSize().getWidth(),
                getContext().getSize().getHeight()));
        return paths;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter w) {
        w.setAdjust("adj1", 25000.0D); //$NON-NLS-1$
        w.setAdjust("adj2", 50000.0D); //$NON-NLS-1$
        w.setAdjust("adj3", 25000.0D); //$NON-NLS-1$
    }
}
