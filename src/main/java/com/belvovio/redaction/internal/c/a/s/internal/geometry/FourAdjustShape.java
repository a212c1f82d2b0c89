/*
 * Builds one closed outline: a band across the bottom of the frame, with a shaft rising from its
 * centre to a triangular head at the top centre. buildPaths reads the four adjust values that
 * initAdjustValues defaults. It clamps each against a limit taken from the frame size or from an
 * earlier clamped value, then turns them into coordinates in frame units. The text bounds are set
 * to the bottom band.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

/**
 * 
 * 4 adjust shape.
 */
public class FourAdjustShape extends PresetGeometry {
    /**
         Initializes instance.
        
         @param context Shape frame.
    */
    public FourAdjustShape(ShapeFrame2 context) {
        super(context);
    }

    /**
         Builds path of the given shape.
        
         @return Geomertic path data.
    */
    @Override
    public GeometryPath buildPaths() {
        // The cap for adj2 grows with the ratio of width to the shorter side, so a wide frame
        // allows a wider head; adj2 must be clamped before adj1 because the adj1 cap is derived
        // from it.
        final double a3 = mulDiv(50000, getContext().getSize().getWidth(), MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double incotan = clamp(0, getAdjustValues().getAdjust("adj2"), a3);
        final double a5 = mulDiv(incotan, 2, 1);
        // Limiting adj1 to twice the clamped adj2 keeps the shaft half-width t3, which divides by
        // 200000, no wider than the head half-width r3, which divides by 100000.
        double a0 = clamp(0, getAdjustValues().getAdjust("adj1"), a5);
        final double a3a = mulDiv(100000, getContext().getSize().getHeight(), MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj3 = clamp(0, getAdjustValues().getAdjust("adj3"), a3a);
        final double a4a = mulDiv(adj3, MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), getContext().getSize().getHeight());
        // The adj4 cap is what the head height leaves over, so head height y3 and band height y4
        // together fit within the frame height.
        final double a4b = AddThenSubtract(100000, 0, a4a);
        double a4 = clamp(0, getAdjustValues().getAdjust("adj4"), a4b);
        double t3 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a0, 200000);
        double r3 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), incotan, 100000);
        // r and r2 lie left of the centre line and l and l2 right of it, with the head corners
        // further out than the shaft edges.
        double r = AddThenSubtract(getContext().getSize().getWidth() / 2f, 0, r3);
        double r2 = AddThenSubtract(getContext().getSize().getWidth() / 2f, 0, t3);
        double l2 = AddThenSubtract(getContext().getSize().getWidth() / 2f, t3, 0);
        double l = AddThenSubtract(getContext().getSize().getWidth() / 2f, r3, 0);
        double y3 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj3, 100000);
        double y4 = mulDiv(getContext().getSize().getHeight(), a4, 100000);
        double by = AddThenSubtract(getContext().getSize().getHeight(), 0, y4);
        double cy = AddThenDivide(by, getContext().getSize().getHeight(), 2);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0, by);
        path.lineTo(r2, by);
        path.lineTo(r2, y3);
        path.lineTo(r, y3);
        path.lineTo(getContext().getSize().getWidth() / 2f, 0);
        path.lineTo(l, y3);
        path.lineTo(l2, y3);
        path.lineTo(l2, by);
        path.lineTo(getContext().getSize().getWidth(), by);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0, getContext().getSize().getHeight());
        path.close();
        path.setBounds(new BoundsRect(0, by, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    /**
         Initializes default values of the adjust.
        
         @param list Adjust value writer.
    */
    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter list) {
        list.setAdjust("adj1", 25000);
        list.setAdjust("adj2", 25000);
        list.setAdjust("adj3", 25000);
        list.setAdjust("adj4", 64977);
    }
}
