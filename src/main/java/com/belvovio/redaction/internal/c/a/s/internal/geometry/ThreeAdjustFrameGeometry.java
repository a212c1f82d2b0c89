/*
 * Draws one closed 17-point outline: a bar that meets the left and right edges at h3, with a shaft
 * rising to a tip at the top center. The three values are coupled, so adj2 must be clamped first,
 * because adj1's upper bound adj2a and adj3's bound adj3Temp both derive from it. Reordering those
 * lines would clamp against stale limits.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.common.shapes.ms.System.MathUtils;

/**
* @inheriteddoc
*/
public class ThreeAdjustFrameGeometry extends PresetGeometry
{

    public ThreeAdjustFrameGeometry(ShapeFrame2 context)
    {
    	super(context);
    }
    
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter collection)
    {
        collection.setAdjust("adj1", 25000);
        collection.setAdjust("adj2", 25000);
        collection.setAdjust("adj3", 25000);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // adj2 is limited to 0 to 50000 before anything else reads it.
        double adj2 = clamp(0, getAdjustValues().getValue("adj2"), 50000);
        double adj2a = mulDiv(adj2, 2, 1);
        // adj1's ceiling is adj2a, so with the default adj2 of 25000 the ceiling comes from 25000
        // through mulDiv(adj2, 2, 1).
        double adj1 = clamp(0, getAdjustValues().getValue("adj1"), adj2a);
        double adj3Temp = mulDiv(addThenSubtract(100000, 0, adj2a), 1, 2);
        // adj3's ceiling adj3Temp is derived from 100000 and adj2a, so a larger adj2 leaves less
        // room for adj3.
        double adj3 = clamp(0, getAdjustValues().getValue("adj3"), adj3Temp);
        // bh, bhch and bhcha1 each scale the smaller side, by adj3, adj2 and adj1 respectively;
        // bhcha1 divides by 200000 where the other two use 100000.
        double bh = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj3, 100000);
        double bhch = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
        // The pairs w3ch/w3chch and w3chcha1/w3chchcha1 are built from width/2 with the same
        // amount on opposite sides, giving mirrored x positions for the shaft.
        double w3ch = addThenSubtract(getContext().getSize().getWidth() / 2, 0, bhch);
        double w3chch = addThenSubtract(getContext().getSize().getWidth() / 2, bhch, 0);
        double bhcha1 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 200000);
        double w3chcha1 = addThenSubtract(getContext().getSize().getWidth() / 2, 0, bhcha1);
        double w3chchcha1 = addThenSubtract(getContext().getSize().getWidth() / 2, bhcha1, 0);
        double w1 = addThenSubtract(getContext().getSize().getWidth(), 0, bh);
        double bhcha2 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 50000);
        double h2 = addThenSubtract(getContext().getSize().getHeight(), 0, bhcha2);
        double h3 = addThenSubtract(getContext().getSize().getHeight(), 0, bhch);
        // h4 and h5 are the top and bottom of the bar, built from h3 with bhcha1 on either side.
        double h4 = addThenSubtract(h3, 0, bhcha1);
        double h5 = addThenSubtract(h3, bhcha1, 0);
        double bdhaadhch = mulDiv(bhcha1, bh, bhch);
        double h1bdhaadhch = addThenSubtract(getContext().getSize().getWidth(), 0, bdhaadhch);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0, h3);
        path.lineTo(bh, h2);
        path.lineTo(bh, h4);
        path.lineTo(w3chcha1, h4);
        path.lineTo(w3chcha1, bh);
        path.lineTo(w3ch, bh);
        // The apex; the points before and after it are mirrored pairs around width/2.
        path.lineTo(getContext().getSize().getWidth() / 2, 0);
        path.lineTo(w3chch, bh);
        path.lineTo(w3chchcha1, bh);
        path.lineTo(w3chchcha1, h4);
        path.lineTo(w1, h4);
        path.lineTo(w1, h2);
        path.lineTo(getContext().getSize().getWidth(), h3);
        path.lineTo(w1, getContext().getSize().getHeight());
        path.lineTo(w1, h5);
        path.lineTo(bh, h5);
        path.lineTo(bh, getContext().getSize().getHeight());
        path.close();
        // Bounds cover the bar between h4 and h5, spanning from bdhaadhch to h1bdhaadhch.
        path.setBounds( new BoundsRect(bdhaadhch, h4, h1bdhaadhch, h5));
        return path;
    }
}
