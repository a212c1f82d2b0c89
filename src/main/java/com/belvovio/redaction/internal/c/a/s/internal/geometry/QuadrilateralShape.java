package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Presentation c/a/s/Internal/Geometry/QuadrilateralShape.
 */
public class QuadrilateralShape extends PresetGeometry {
    
    /**
     * Initializes a new instance of the QuadrilateralShape class.
     * 
     * @param ofPreviousStateContext the shapeFrame2
     */
    public QuadrilateralShape(ShapeFrame2 ofPreviousStateContext) {
        super(ofPreviousStateContext);
    }
    
    /**
     * Creates an path array of the shape.
     */
    @Override
    public GeometryPath buildPaths() {
        // Shape adjust values.
        double dy1 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().get("adj1"), 100000);
        // Adjust values are scaled without clamping. Even-numbered adjust values scale width and
        // odd-numbered ones scale height.
        double dx1 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().get("adj2"), 100000);
        double dy2 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().get("adj3"), 100000);
        double dx2 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().get("adj4"), 100000);
        // The defaults include negative values and 112963, so corners can land outside the frame.
        // For example, adj7 at 112963 on a height of 100 gives dy4 = 112.963.
        double dy3 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().get("adj5"), 100000);
        double dx3 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().get("adj6"), 100000);
        double dy4 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().get("adj7"), 100000);
        double dx4 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().get("adj8"), 100000);
        
        GeometryPath pathList = new GeometryPath(getContext());
        
        // Form a rectangle for filling outside the quadrilateral
        {
            // Draw a rectangle.
            pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
            pathList.moveTo(0.0, 0.0);
            pathList.lineTo(getContext().getSize().getWidth(), 0.0);
            pathList.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
            pathList.lineTo(0.0, getContext().getSize().getHeight());
            pathList.close();
            
            // Draw the quadrilateral outline.
            pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
            // The corners are visited in adjust-pair order (adj1/adj2, then adj3/adj4, ...), so
            // reordering the pairs changes the outline.
            pathList.moveTo(dx1, dy1);
            pathList.lineTo(dx2, dy2);
            pathList.lineTo(dx3, dy3);
            pathList.lineTo(dx4, dy4);
        }
        
        // Stretch the shape to the full rectangle.
        pathList.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        
        return pathList;
    }
    
    /**
     * Initializes the modifying elements in the adjustValue table.
     * 
     * @param writer the adjustValueWriter
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 18750);
        writer.setAdjust("adj2", -8333);
        writer.setAdjust("adj3", 18750);
        writer.setAdjust("adj4", -16667);
        writer.setAdjust("adj5", 100000);
        writer.setAdjust("adj6", -16667);
        writer.setAdjust("adj7", 112963);
        writer.setAdjust("adj8", -8333);
    }
}
