/*
 * Builds a closed outline of four consecutive arcs starting at the middle of the frame's left
 * edge, and sets the text bounds to a rectangle centred on the frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * 
 * Quad arc shape.
 */
public class QuadArcShape extends PresetGeometry {
    /**
         Initializes instance.
        
         @param context Shape frame.
    */
    public QuadArcShape(ShapeFrame2 context) {
        super(context);
    }

    /**
         Builds path of the given shape.
        
         @return Geomertic path data.
    */
    @Override
    public GeometryPath buildPaths() {
        // heightCos is the horizontal and widthCos the vertical half-extent of the text bounds;
        // for a 200 by 100 frame the bounds run from 100 minus heightCos to 100 plus heightCos
        // across, and from 50 minus widthCos to 50 plus widthCos down.
        double heightCos = scaledSin(getContext().getSize().getWidth() / 2f, 27000000 / 10f);
        double widthCos = scaledCos(getContext().getSize().getHeight() / 2f, 27000000 / 10f);
        double start = AddThenSubtract(getContext().getSize().getWidth() / 2f, 0, heightCos);
        double finish = AddThenSubtract(getContext().getSize().getWidth() / 2f, heightCos, 0);
        double width0 = AddThenSubtract(getContext().getSize().getHeight() / 2f, 0, widthCos);
        double width1 = AddThenSubtract(getContext().getSize().getHeight() / 2f, widthCos, 0);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0, getContext().getSize().getHeight() / 2f);
        // Each arc starts where the previous sweep of 5,400,000 ends: 10,800,000, then 16,200,000,
        // then 0, then 0 + 5,400,000, and the last ends at 10,800,000, where the first began.
        path.arcTo(getContext().getSize().getHeight() / 2f, getContext().getSize().getWidth() / 2f, 1080000f * 10, 1080000f * 5);
        path.arcTo(getContext().getSize().getHeight() / 2f, getContext().getSize().getWidth() / 2f, 1620000f * 10, 1080000f * 5);
        path.arcTo(getContext().getSize().getHeight() / 2f, getContext().getSize().getWidth() / 2f, 0f, 1080000f * 5);
        path.arcTo(getContext().getSize().getHeight() / 2f, getContext().getSize().getWidth() / 2f, 1080000f * 5, 1080000f * 5);
        path.close();
        path.setBounds(new BoundsRect(start, width0, finish, width1));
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
