/*
 * Builds the drawing paths for a preset geometry from three adjust values and the context size, as
 * three paths that share one set of guides. The adjust values are clamped in a fixed order because
 * each later bound comes from earlier results: adj2 first, then adj1 against adj2, then adj3
 * against a guide built from both. The first path is the closed fill body, the second the closed
 * side part, and the third an outline that retraces the body and then the side part's first arc.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathUtil;

/**
 * Presentation c/a/s/Internal/Geometry/FoldedCornerShape.
 */
public class FoldedCornerShape extends PresetGeometry {
    
    /**
     * Initializes a new instance of the FoldedCornerShape class.
     * 
     * @param ofPreviousStateContext the shapeFrame2
     */
    public FoldedCornerShape(ShapeFrame2 ofPreviousStateContext) {
        super(ofPreviousStateContext);
    }
    
    /**
     * Creates an path array of the shape.
     */
    @Override
    public GeometryPath buildPaths() {
        // The upper bound for adj2 is built from the height and the smaller side; a zero width or
        // height makes that smaller side, the last argument here, zero.
        double maxAdj2 = mulDiv(50000, getContext().getSize().getHeight(), MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        
        // Shape adjust values.
        double adj2 = clamp(0, getAdjustValues().get("adj2"), maxAdj2);
        // adj1 uses the already clamped adj2 as its bound, so this line must follow the adj2 line.
        double adj1 = clamp(0, getAdjustValues().get("adj1"), adj2);
        
        // Shape guides.
        double val1 = mulDiv(MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000);
        double val2 = mulDiv(MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
        double sideLen = addThenDivide(val1, val2, 4);
        // startY is reused as the body's starting y and as the first size argument of every arcTo
        // in this method, always paired with the full width as the second.
        double startY = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, sideLen);
        double dx1 = mulDiv(startY, 2, 1);
        // dy1 feeds both the adj3 bound (val3) and the front-curve angle angle5, so changes here
        // move the tip and the side part together.
        double dy1 = mulDiv(MathUtil.sqrt(addThenSubtract(mulDiv(dx1, dx1, 1), 0, mulDiv(val1, val1, 1))), getContext().getSize().getWidth(), dx1);
        double val3 = mulDiv(100000, dy1, MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        // adj3 is bounded by val3, which comes from dy1 and so from adj1 and adj2; this is why
        // adj3 is resolved last.
        double adj3 = clamp(0, getAdjustValues().get("adj3"), val3);
        double dx3 = mulDiv(MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj3, 100000);
        
        double x1 = addThenSubtract(startY, val1, 0);
        double dx3dy3Sqr = addThenSubtract(mulDiv(getContext().getSize().getWidth(), getContext().getSize().getWidth(), 1), 0, mulDiv(dx3, dx3, 1));
        // dy3 shifts y1 and y2, while dx3 sets x3 and, with dy3, the angle aAngle.
        double dy3 = mulDiv(MathUtil.sqrt(dx3dy3Sqr), startY, getContext().getSize().getWidth());
        double y1 = addThenSubtract(startY, dy3, 0);
        double y2 = addThenSubtract(x1, dy3, 0);
        double x2 = mulDiv(addThenSubtract(val2, 0, val1), 1, 2);
        double x2Pos = addThenSubtract(y1, 0, x2);
        double x2Neg = addThenSubtract(y2, x2, 0);
        double y3 = mulDiv(val2, 1, 2);
        double y3Pos = addThenSubtract(getContext().getSize().getHeight(), 0, y3);
        double x3 = addThenSubtract(getContext().getSize().getWidth(), 0, dx3);
        
        // Form a snipping curve.
        double aAngle = toAngleUnits(dx3, dy3);
        // angle1 and angle2 both come from aAngle, so the body's first and last arcs, and their
        // copies in the outline, follow adj3 together.
        double angle1 = addThenSubtract(10800000, 0, aAngle);
        double angle2 = addThenSubtract(0, 0, aAngle);
        
        // The results of these guides are not used.
        addThenSubtract(getContext().getSize().getWidth(), 0, dy1);
        addThenDivide(startY, x1, 2);
        
        // Form a front curve.
        double angle5 = toAngleUnits(dy1, mulDiv(val1, 1, 2));
        double angle6 = addThenSubtract(angle5, 0, 5400000);
        double angle7 = addThenSubtract(5400000, angle5, 0);
        double angle8 = addThenSubtract(10800000, 0, angle5);
        
        GeometryPath pathList = new GeometryPath(getContext());
        
        // Draw the fill body.
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        pathList.moveTo(0.0, startY);
        pathList.arcTo(startY, getContext().getSize().getWidth(), 10800000, angle2);
        pathList.lineTo(x3, x2Pos);
        pathList.lineTo(getContext().getSize().getWidth(), y3Pos);
        pathList.lineTo(x3, x2Neg);
        pathList.lineTo(x3, y2);
        pathList.arcTo(startY, getContext().getSize().getWidth(), angle1, aAngle);
        pathList.close();
        
        // Draw the side part.
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        // The side part starts at (width, val1) on the right edge and is built from two arcs only
        // before closing.
        pathList.moveTo(getContext().getSize().getWidth(), val1);
        pathList.arcTo(startY, getContext().getSize().getWidth(), 16200000, angle6);
        pathList.arcTo(startY, getContext().getSize().getWidth(), angle8, angle7);
        pathList.close();
        
        // Draw the outline.
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        // The outline repeats the fill body's commands exactly, so any change to the body above
        // must be mirrored here.
        pathList.moveTo(0.0, startY);
        pathList.arcTo(startY, getContext().getSize().getWidth(), 10800000, angle2);
        pathList.lineTo(x3, x2Pos);
        pathList.lineTo(getContext().getSize().getWidth(), y3Pos);
        pathList.lineTo(x3, x2Neg);
        pathList.lineTo(x3, y2);
        pathList.arcTo(startY, getContext().getSize().getWidth(), angle1, aAngle);
        // After the body, the stroke goes back to (0, startY), draws one more arc, lines to
        // (width, val1) and repeats the side part's first arc, so that edge is stroked too.
        pathList.lineTo(0.0, startY);
        pathList.arcTo(startY, getContext().getSize().getWidth(), 10800000, 5400000);
        pathList.lineTo(getContext().getSize().getWidth(), val1);
        pathList.arcTo(startY, getContext().getSize().getWidth(), 16200000, angle6);
        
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
        // The default adj1 of 25000 does not exceed the default adj2 of 50000, which is adj1's
        // clamp bound.
        writer.setAdjust("adj1", 25000);
        writer.setAdjust("adj2", 50000);
        writer.setAdjust("adj3", 25000);
    }
}
