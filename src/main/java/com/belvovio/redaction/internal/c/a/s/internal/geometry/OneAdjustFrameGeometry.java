/*
 * Builds a frame from one adjust value: buildPaths turns the clamped "adj" into an inset t, then
 * draws an inner rectangle, four bands that join each outer edge to the matching inner edge, and a
 * final outline pass. Every beginPath call gets the context width and height with a different
 * third argument, so all six subpaths share one coordinate frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.common.shapes.ms.System.MathUtils;

/**
* @inheriteddoc
*/
public class OneAdjustFrameGeometry extends PresetGeometry
{
	 /** 
	 Initializes a new instance of the class.
	 
	 @param context the context.
	*/
    public OneAdjustFrameGeometry(ShapeFrame2 context)
    {
        super(context);
    }

    /** 
     @inheriteddoc
    */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter collection)
    {
        // Default inset, inside the 0 to 50000 range that buildPaths clamps to.
        collection.setAdjust("adj", 12500);
    }

    /** 
     @inheriteddoc
    */
    @Override
    public GeometryPath buildPaths()
    {
        // Clamping first means t, r and b always derive from a value between 0 and 50000, whatever
        // was stored.
        double adj = clamp(0, getAdjustValues().getValue("adj"), 50000);
        // The single value t is the inset on every side, and it is based on MathUtils.min of
        // height and width, so it follows the shorter side.
        double t = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000);
        // r and b are the right and bottom inner edges, so the inner rectangle runs from (t, t) to
        // (r, b).
        double r = addThenSubtract(getContext().getSize().getWidth(), 0, t);
        double b = addThenSubtract(getContext().getSize().getHeight(), 0, t);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(t, t);
        path.lineTo(r, t);
        path.lineTo(r, b);
        path.lineTo(t, b);
        path.close();
        // The four bands follow (top, then bottom, left and right), each closed and sharing two
        // corners with the inner rectangle.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 4, false, false);
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(r, t);
        path.lineTo(t, t);
        path.close();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        path.moveTo(0, getContext().getSize().getHeight());
        path.lineTo(t, b);
        path.lineTo(r, b);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.close();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 3, false, false);
        path.moveTo(0, 0);
        path.lineTo(t, t);
        path.lineTo(t, b);
        path.lineTo(0, getContext().getSize().getHeight());
        path.close();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
        path.moveTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(r, b);
        path.lineTo(r, t);
        path.close();
        // Only this last subpath passes true as its final flag; it redraws both rectangles, then
        // the four corner diagonals as separate unclosed strokes.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0, getContext().getSize().getHeight());
        path.close();
        path.moveTo(t, t);
        path.lineTo(r, t);
        path.lineTo(r, b);
        path.lineTo(t, b);
        path.close();
        path.moveTo(0, 0);
        path.lineTo(t, t);
        path.moveTo(0, getContext().getSize().getHeight());
        path.lineTo(t, b);
        path.moveTo(getContext().getSize().getWidth(), 0);
        path.lineTo(r, t);
        path.moveTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(r, b);
        // Bounds are the inner rectangle, not the full size.
        path.setBounds(new BoundsRect(t, t, r, b));
        return path;
    }
}
