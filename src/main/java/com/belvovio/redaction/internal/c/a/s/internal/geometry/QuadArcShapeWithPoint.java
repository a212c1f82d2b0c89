/*
 * Builds the same four-arc outline and centred text bounds as QuadArcShape, and overrides newPoint
 * to derive an enlarged extent from a given width and height using the same offsets.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * 
 * Quad arc shape with point.
 */
public class QuadArcShapeWithPoint extends PresetGeometry {
    /**
         Initializes instance.
        
         @param context Shape frame.
    */
    public QuadArcShapeWithPoint(ShapeFrame2 context) {
        super(context);
    }

    /**
         Builds path data.
        
         @return Geometry path.
    */
    @Override
    public GeometryPath buildPaths() {
        double heightCos = scaledSin(getContext().getSize().getWidth() / 2f, 27000000 / 10f);
        double widthCos = scaledCos(getContext().getSize().getHeight() / 2f, 27000000 / 10f);
        double start = AddThenSubtract(getContext().getSize().getWidth() / 2f, 0, heightCos);
        double finish = AddThenSubtract(getContext().getSize().getWidth() / 2f, heightCos, 0);
        double width0 = AddThenSubtract(getContext().getSize().getHeight() / 2f, 0, widthCos);
        double width1 = AddThenSubtract(getContext().getSize().getHeight() / 2f, widthCos, 0);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0, getContext().getSize().getHeight() / 2f);
        // Every arcTo call passes half the height as its first radius and half the width as its
        // second, and the path uses the frame's own width and height as its coordinate space.
        path.arcTo(getContext().getSize().getHeight() / 2f, getContext().getSize().getWidth() / 2f, 1080000f * 10, 1080000f * 5);
        path.arcTo(getContext().getSize().getHeight() / 2f, getContext().getSize().getWidth() / 2f, 1620000f * 10, 1080000f * 5);
        path.arcTo(getContext().getSize().getHeight() / 2f, getContext().getSize().getWidth() / 2f, 0f, 1080000f * 5);
        path.arcTo(getContext().getSize().getHeight() / 2f, getContext().getSize().getWidth() / 2f, 1080000f * 5, 1080000f * 5);
        path.close();
        path.setBounds(new BoundsRect(start, width0, finish, width1));
        return path;
    }

    /**
         Creates new point.
        
         @param width Width of the point.
         @param height Height of the point.
         @return New size.
    */
    @Override
    public ShapeExtent newPoint(float width, float height) {
        // The offsets are recomputed from the given width and height instead of the frame, so the
        // result depends only on the arguments.
        double heightCos = scaledSin(width / 2, 27000000 / 10f);
        double widthCos = scaledCos(height / 2, 27000000 / 10f);
        double start = AddThenSubtract(width / 2f, 0, heightCos);
        double width0 = AddThenSubtract(height / 2f, 0, widthCos);
        // Twice the inner margin is added on each axis and the sum is enlarged by 10 percent: for
        // width 100 and height 50, start is 50 minus heightCos, so the width becomes (200 minus
        // twice heightCos) times 1.1.
        return new ShapeExtent((width + start * 2) * 1.1f, (height + width0 * 2) * 1.1f);
    }

    /**
         Initializes default values of the adjust.
        
         @param list Adjust value writer.
    */
    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter list) {
    }
}
