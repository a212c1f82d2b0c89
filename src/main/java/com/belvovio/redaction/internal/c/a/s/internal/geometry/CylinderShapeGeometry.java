/*
 * Builds a preset outline from two adjust values: one closed path of lines and elliptical arcs,
 * then an unclosed path that repeats the same moves with 5 and true passed to beginPath. adj2 sets
 * the y of the line to middleY; adj1 sets arcHeight, the vertical radius of every arcTo call,
 * while half the width is the horizontal radius. The bound rectangle runs from x 0 to textRight
 * and between textTop and textBottom.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class CylinderShapeGeometry extends PresetGeometry {
    public CylinderShapeGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj2 is clamped first because maxAdj1 depends on it: halfSmaller takes ar.bc of adj2 and
        // its complement to 100000 and halves the result, so adj1's limit moves with adj2. With
        // the default adj2 of 50000, both operands are 50000.
        double adj2 = clamp(0.0, getAdjustValues().getAdjust("adj2"), 100000.0);
        double halfSmaller = mulDiv(ar.bc(addThenSubtract(100000.0, 0.0, adj2), adj2), 1.0, 2.0);
        double maxAdj1 = mulDiv(halfSmaller, getContext().getSize().getHeight(), ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj1 = clamp(0.0, getAdjustValues().getAdjust("adj1"), maxAdj1);
        double arcHeight = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000.0);
        double middleY = addThenSubtract(mulDiv(getContext().getSize().getHeight(), adj2, 100000.0), 0.0, arcHeight);
        double bottomY = addThenSubtract(getContext().getSize().getHeight(), 0.0, arcHeight);
        // Both trig helpers get the same 2.7E06 argument; textTop and textBottom are offset by
        // arcHeightCos from arcHeight and from the bottom edge.
        double halfWidthSin = scaledSin(getContext().getSize().getWidth() / 2.0, 2.7E06);
        double arcHeightCos = scaledCos(arcHeight, 2.7E06);
        double textRight = addThenSubtract(0.0, halfWidthSin, 0.0);
        double textTop = addThenSubtract(arcHeight, 0.0, arcHeightCos);
        double textBottom = addThenSubtract(getContext().getSize().getHeight(), arcHeightCos, arcHeight);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0, 0.0);
        path.arcTo(arcHeight, getContext().getSize().getWidth() / 2.0, 1.62E07, 5.4E06);
        path.lineTo(getContext().getSize().getWidth() / 2.0, middleY);
        path.arcTo(arcHeight, getContext().getSize().getWidth() / 2.0, 1.08E07, -5400000.0);
        path.arcTo(arcHeight, getContext().getSize().getWidth() / 2.0, 1.62E07, -5400000.0);
        path.lineTo(getContext().getSize().getWidth() / 2.0, bottomY);
        path.arcTo(arcHeight, getContext().getSize().getWidth() / 2.0, 0.0, 5400000.0);
        path.close();
        // This second path repeats the first one's calls exactly but leaves out close().
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(0.0, 0.0);
        path.arcTo(arcHeight, getContext().getSize().getWidth() / 2.0, 1.62E07, 5.4E06);
        path.lineTo(getContext().getSize().getWidth() / 2.0, middleY);
        path.arcTo(arcHeight, getContext().getSize().getWidth() / 2.0, 1.08E07, -5400000.0);
        path.arcTo(arcHeight, getContext().getSize().getWidth() / 2.0, 1.62E07, -5400000.0);
        path.lineTo(getContext().getSize().getWidth() / 2.0, bottomY);
        path.arcTo(arcHeight, getContext().getSize().getWidth() / 2.0, 0.0, 5400000.0);
        path.setBounds(new BoundsRect(0.0, textTop, textRight, textBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 8333.0);
        writer.setAdjust("adj2", 50000.0);
    }
}
