package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * 
 * Triangle shape.
 */
public class FlowChartMergePresetShape extends PresetGeometry
{
    /**
         Initializes instance.
        
         @param context Shape frame.
    */
    public FlowChartMergePresetShape(ShapeFrame2 context)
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
        double hr = mulDiv(getContext().getSize().getWidth(), 3, 4);
        GeometryPath path = new GeometryPath(getContext());
        // Points are given in the 2 by 2 grid passed to beginPath: (0, 0), (2, 0), then the apex
        // at (1, 2).
        path.beginPath(2, 2, 0, false, true);
        path.moveTo(0, 0);
        path.lineTo(2, 0);
        path.lineTo(1, 2);
        path.close();
        // The bounds use frame units, not the grid. They span the middle half of the width and the
        // first half of the height.
        path.setBounds(new BoundsRect(getContext().getSize().getWidth() / 4f, 0, hr, getContext().getSize().getHeight() / 2f));
        return path;
    }

    /**
         Initializes default values of the adjust.
        
         @param list Adjust value writer.
    */
    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter list)
    {
    }
}
