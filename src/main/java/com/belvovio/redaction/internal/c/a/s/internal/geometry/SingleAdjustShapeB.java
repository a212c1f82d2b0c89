/*
 * Builds a rectangle whose bottom-right corner is cut off diagonally, with a small fold triangle
 * drawn over the cut, all sized by one adjust value. Three beginPath passes emit the cut body, the
 * fold triangle, and a final retrace of the fold and outline. The bounds cover only the area above
 * the fold.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class SingleAdjustShapeB extends PresetGeometry {
    public SingleAdjustShapeB(ShapeFrame2 context) {
        super(context);
    }
    @Override
    public GeometryPath buildPaths() {
        // Capping at 50000 limits the cut to half the shorter frame side.
        double ad1 = clamp(0.0, getAdjustValues().getValue("adj"), 50000.0);
        // For a 100000 by 100000 frame with the default 16667: cut size 16667, crease offset
        // 3333.4, foldX and foldY 83333, and the crease point at (86666.4, 86666.4).
        double ajdDx = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), ad1, 100000.0);
        double creaseOffset = mulDiv(ajdDx, 1.0, 5.0);
        double foldX = addThenSubtract(getContext().getSize().getWidth(), 0.0, ajdDx);
        double creaseX = addThenSubtract(foldX, creaseOffset, 0.0);
        double foldY = addThenSubtract(getContext().getSize().getHeight(), 0.0, ajdDx);
        double creaseY = addThenSubtract(foldY, creaseOffset, 0.0);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0, 0.0);
        path.lineTo(getContext().getSize().getWidth(), 0.0);
        path.lineTo(getContext().getSize().getWidth(), foldY);
        path.lineTo(foldX, getContext().getSize().getHeight());
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.close();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        path.moveTo(foldX, getContext().getSize().getHeight());
        path.lineTo(creaseX, creaseY);
        path.lineTo(getContext().getSize().getWidth(), foldY);
        path.close();
        // The final pass starts at the fold, so the crease lines and the full outline form one
        // continuous unclosed stroke.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(foldX, getContext().getSize().getHeight());
        path.lineTo(creaseX, creaseY);
        path.lineTo(getContext().getSize().getWidth(), foldY);
        path.lineTo(foldX, getContext().getSize().getHeight());
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.lineTo(0.0, 0.0);
        path.lineTo(getContext().getSize().getWidth(), 0.0);
        path.lineTo(getContext().getSize().getWidth(), foldY);

        path.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), foldY));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj",16667.0);
    }
}
