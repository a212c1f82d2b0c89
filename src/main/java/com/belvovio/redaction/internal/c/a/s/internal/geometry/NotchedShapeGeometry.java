/*
 * Builds one closed outline: a vertical shaft rising from the frame's bottom, turning through an
 * outer and an inner arc into a horizontal shaft that ends in a pointed head at the right edge.
 * Four adjustment values, given defaults in initAdjustValues, are clamped in dependency order.
 * Each is then turned into a length with mulDiv against minSide and valueMax.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.Math;

public class NotchedShapeGeometry extends PresetGeometry {
    public NotchedShapeGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter reader) {
        reader.setAdjust("adj1", 25000.0);
        reader.setAdjust("adj2", 25000.0);
        reader.setAdjust("adj3", 25000.0);
        reader.setAdjust("adj4", 43750.0);
    }

    @Override
    public GeometryPath buildPaths() {
        double w = getContext().getSize().getWidth();
        double h = getContext().getSize().getHeight();

        // adj2 is clamped first because maxAdj1 comes from it and caps adj1, so the range allowed
        // for adj1 depends on adj2.
        double adj2 = clamp(0.0, getAdjustValues().getValue("adj2"), 50000.0);
        double maxAdj1 = mulDiv(adj2, 2.0, 1.0);
        double adj1 = clamp(0.0, getAdjustValues().getValue("adj1"), maxAdj1);
        double adj3 = clamp(0.0, getAdjustValues().getValue("adj3"), 50000.0);

        double minSide = Math.min(h, w);
        double valueMax = 100000;

        double shaftWidth = mulDiv(minSide, adj1, valueMax);
        double headHalfWidth = mulDiv(minSide, adj2, valueMax);
        double shaftTop = addThenSubtract(headHalfWidth, 0, mulDiv(shaftWidth, 1, 2));
        double headLength = mulDiv(minSide, adj3, valueMax);
        // adj4's limit uses headLength and shaftTop, so adj4 can only be clamped after those are
        // computed; the smaller of the two frame-relative results sets the limit.
        double maxAdj4 = mulDiv(valueMax,
                Math.min(addThenSubtract(w, 0, headLength), addThenSubtract(h, 0, shaftTop)),
                minSide);
        double adj4 = clamp(0.0, getAdjustValues().getValue("adj4"), maxAdj4);
        double outerRadius = mulDiv(minSide, adj4, valueMax);
        // Math.max keeps innerRadius at 0.0 or above, whatever outerRadius and shaftWidth give.
        double innerRadius = Math.max(addThenSubtract(outerRadius, 0, shaftWidth), 0.0);
        double innerArcX = addThenSubtract(shaftWidth, innerRadius, 0);
        double headX = addThenSubtract(w, 0, headLength);
        double shaftBottom = addThenSubtract(shaftTop, shaftWidth, 0);
        double headBottom = addThenSubtract(shaftBottom, shaftTop, 0);
        double outerArcY = addThenSubtract(shaftTop, outerRadius, 0);
        addThenSubtract(shaftBottom, innerRadius, 0);

        // actual construction
        GeometryPath gd = new GeometryPath(getContext());
        gd.beginPath(w, h, 0, false, true);
        gd.moveTo(0, h);
        gd.lineTo(0, outerArcY);
        gd.arcTo(outerRadius, outerRadius, 10800000, 5400000);
        gd.lineTo(headX, shaftTop);
        gd.lineTo(headX, 0);
        gd.lineTo(w, headHalfWidth);
        gd.lineTo(headX, headBottom);
        gd.lineTo(headX, shaftBottom);
        gd.lineTo(innerArcX, shaftBottom);
        // The inner arc's sweep has the opposite sign to the outer arc's, as the outline runs back
        // toward the bottom edge.
        gd.arcTo(innerRadius, innerRadius, 16200000, -5400000);
        gd.lineTo(shaftWidth, h);

        gd.close();

        gd.setBounds(new BoundsRect(0, 0, w, h));
        return gd;
    }

}
