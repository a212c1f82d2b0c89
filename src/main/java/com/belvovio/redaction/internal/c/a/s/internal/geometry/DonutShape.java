package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathUtil;

/**
 * Presentation c/a/s/Internal/Geometry/DonutShape.
 */
public class DonutShape extends PresetGeometry {
    /**
     * Initializes a new instance of the DonutShape class.
     * 
     * @param ofPreviousStateContext the shapeFrame2
     */
    public DonutShape(ShapeFrame2 ofPreviousStateContext) {
        super(ofPreviousStateContext);
    }
    
    /**
     * Creates an path array of the shape.
     */
    @Override
    public GeometryPath buildPaths() {
        // Shape adjust values.
        double dr = clamp(0, getAdjustValues().get("adj"), 50000);
        
        // Shape guides.
        double drd = mulDiv(MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), dr, 100000);
        // For the 200 by 100 example, idx is about 183.333 and idy about 83.333.
        double idx = addThenSubtract(getContext().getSize().getWidth(), 0, drd);
        double idy = addThenSubtract(getContext().getSize().getHeight(), 0, drd);
        // For the 200 by 100 example, iwd2 is about 11.785.
        double iwd2 = mulDiv(drd, 70711, 100000);
        double x2 = addThenSubtract(getContext().getSize().getWidth(), 0, iwd2);
        double y2 = addThenSubtract(getContext().getSize().getHeight(), 0, iwd2);
        
        GeometryPath pathList = new GeometryPath(getContext());
        
        // Draw the fill body.
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        pathList.moveTo(0.0, drd);
        pathList.arcTo(drd, drd, 5400000, -5400000);
        pathList.lineTo(idx, 0.0);
        pathList.arcTo(drd, drd, 10800000, -5400000);
        pathList.lineTo(getContext().getSize().getWidth(), idy);
        pathList.arcTo(drd, drd, 16200000, -5400000);
        pathList.lineTo(drd, getContext().getSize().getHeight());
        pathList.arcTo(drd, drd, 0.0, -5400000);
        pathList.close();
        
        // Stretch the shape to the full rectangle.
        pathList.setBounds(new BoundsRect(iwd2, iwd2, x2, y2));
        
        return pathList;
    }
    
    /**
     * Initializes the modifying elements in the adjustValue table.
     * 
     * @param writer the adjustValueWriter
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj", 16667);
    }
}
