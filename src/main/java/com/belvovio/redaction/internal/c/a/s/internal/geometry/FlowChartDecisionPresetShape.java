package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * 
 * Diamond shape.
 */
public class FlowChartDecisionPresetShape extends PresetGeometry {
    /**
         Initializes instance.
        
         @param context Shape frame.
    */
    public FlowChartDecisionPresetShape(ShapeFrame2 context) {
        super(context);
    }

    /**
         Builds path of the given shape.
        
         @return Geomertic path data.
    */
    @Override
    public GeometryPath buildPaths() {
        double hr = mulDiv(getContext().getSize().getWidth(), 3, 4);
        double vb = mulDiv(getContext().getSize().getHeight(), 3, 4);
        GeometryPath path = new GeometryPath(getContext());
        // Points are the four edge midpoints of the 2 by 2 grid passed to beginPath.
        path.beginPath(2, 2, 0, false, true);
        path.moveTo(0, 1);
        path.lineTo(1, 0);
        path.lineTo(2, 1);
        path.lineTo(1, 2);
        path.close();
        // The bounds are the central half on both axes. Example: at 200 by 100 they run from (50,
        // 25) to (150, 75).
        path.setBounds(new BoundsRect(getContext().getSize().getWidth() / 4f, getContext().getSize().getHeight() / 4f, hr, vb));
        return path;
    }

    /**
         Initializes default values of the adjust.
        
         @param list Adjust value writer.
    */
    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter list) {
    }
}
