/*
 * Builds a closed eight-point outline whose top two corners are cut by vl1 and bottom two by vl2.
 * Both come from adj1 and adj2, clamped to 0 through 50000 and scaled by the frame's shorter side.
 * The method then sets inset text bounds.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

/**
 * 
 * Two adjust polygon shape.
 */
public class TwoAdjustPolygon extends PresetGeometry
{
    /**
         Initializes instance.
        
         @param context Shape frame.
    */
    public TwoAdjustPolygon(ShapeFrame2 context)
    {
        super(context);
    }

    /**
         Builds path of the given shape.
        
         @return Geomertic path data.
    */
    @Override
    public GeometryPath buildPaths()
    {
        final double adj1 = clamp(0, getAdjustValues().getAdjust("adj1"), 50000);
        final double adj2 = clamp(0, getAdjustValues().getAdjust("adj2"), 50000);
        double vl1 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000);
        double hr1 = AddThenSubtract(getContext().getSize().getWidth(), 0, vl1);
        double vl2 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
        double hr2 = AddThenSubtract(getContext().getSize().getWidth(), 0, vl2);
        double vb2 = AddThenSubtract(getContext().getSize().getHeight(), 0, vl2);
        double hl2 = AddThenSubtract(vl1, 0, vl2);
        // wl2 chooses between the two cut sizes by the sign of their difference hl2, and half of
        // it sets the horizontal inset of the text bounds.
        double wl2 = selectIfPositive(hl2, vl1, vl2);
        double hlInd = mulDiv(wl2, 1, 2);
        double vlInd = mulDiv(vl1, 1, 2);
        double hrInd = AddThenSubtract(getContext().getSize().getWidth(), 0, hlInd);
        // The bottom of the text bounds lies halfway between vb2, where the lower cuts begin, and
        // the frame's bottom.
        double vbInd = AddThenDivide(vb2, getContext().getSize().getHeight(), 2);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(vl1, 0);
        path.lineTo(hr1, 0);
        path.lineTo(getContext().getSize().getWidth(), vl1);
        path.lineTo(getContext().getSize().getWidth(), vb2);
        path.lineTo(hr2, getContext().getSize().getHeight());
        path.lineTo(vl2, getContext().getSize().getHeight());
        path.lineTo(0, vb2);
        path.lineTo(0, vl1);
        path.close();
        path.setBounds(new BoundsRect(hlInd, vlInd, hrInd, vbInd));
        return path;
    }

    /**
         Initializes default values of the adjust.
        
         @param list Adjust value writer.
    */
    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter list)
    {
        list.setAdjust("adj1", 16667);
        // With adj2 at its default of 0, vl2 is 0, so the bottom cuts vanish and the bottom points
        // coincide with the frame's corners.
        list.setAdjust("adj2", 0);
    }
}
