package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.core.ported.ms.System.DeepCloneable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Shape that delegates all queries to a wrapped shape.
 */
public abstract class ShapeWrapper implements DeepCloneable, Shape {
    /**
     * Every query reads this field at call time. Replacing it through setShape changes all later
     * answers, and a null shape makes every query throw NullPointerException.
     */
    private Shape _shape;

    /**
     * Initializes new instance of the shape wrapper
     * @param shape underline shape object
     */
    protected ShapeWrapper(Shape shape) {
        // Stores the given reference itself, so later changes to that shape show through the
        // wrapper.
        _shape = shape;
    }

    /**
     * Returns underline shape
     * @return underline shape
     */
    protected Shape getShape() {
        return _shape;
    }

    /**
     * Subclasses can swap the wrapped shape at any time. Results already returned, such as bounds
     * or iterators, come from the previous shape.
     */
    protected void setShape(Shape value) {
        _shape = value;
    }

    /**
     * Disposes this wrapper.
     */
    @Override
    public void dispose() {
        // releaseResources does nothing, so the wrapped shape is kept and the wrapper still
        // answers queries after dispose.
        releaseResources(true);
    }

    /**
     * Hook for releasing resources; the wrapper holds none.
     */
    private void releaseResources(boolean disposing) {}

    /**
     * Returns the integer bounds of the Shape.
     * @return Returns bounds of shape
     */
    @Override
    public Rectangle getBounds() {

        // Integer bounds come straight from the wrapped shape. The wrapper adds no offset, scale
        // or transform of its own.
        return getShape().getBounds();
    }

    /**
     * Tests if the specified coordinates are inside the boundary of the Shape.
     * @param x The specified x-coordinate
     * @param y The specified y-coordinate
     * @return Returns true if the specified coordinates are inside the Shape False.
     */
    @Override
    public boolean contains(double x, double y) {

        // Insideness follows the wrapped shape's own rule, so edge and winding behavior is
        // whatever that shape defines.
        return getShape().contains(x, y);
    }

    /**
     * Tests if a specified Point2D is inside the boundary of the Shape.
     * @param p The specified Point2D
     */
    @Override
    public boolean contains(Point2D p) {

        return getShape().contains(p);
    }

    /**
     * Tests if the interior of the Shape entirely contains the specified set of rectangular coordinates.
     * @param x The x-coordinate of the upper-left corner of the specified rectangular area
     * @param y The y-coordinate of the upper-left corner of the specified rectangular area
     * @param w The width of the specified rectangular area.
     * @param h The height of the specified rectangular area.
     * @return Returns true if the Shape contains the specified rectangular area False.
     */
    @Override
    public boolean contains(double x, double y, double w, double h) {

        return getShape().contains(x, y, w, h);
    }

    /**
     * Tests if the interior of the Shape entirely contains the specified Rectangle2D .
     * @param r The specified Rectangle2D
     * @return Returns true if the Shape contains the specified Rectangle. 
     */
    @Override
    public boolean contains(Rectangle2D r) {

        return getShape().contains(r);
    }

    /**
     * Returns an iterator object that iterates along the boundary of this Shape 
     * and provides access to the geometry of the outline of this Shape.
     * @param at an optional AffineTransform to be applied to the coordinates as they are returned in the iteration, or null if untransformed coordinates are desired.
     * @return Returns A PathIterator object that provides access to the Shape 
     * object's geometry.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at) {

        // at goes straight through to the wrapped shape. Passing null therefore gives the wrapped
        // shape's untransformed coordinates.
        return getShape().getPathIterator(at);
    }

    /**
     * Returns an iterator object that iterates along the boundary of the Shape 
     * object and provides access to a flattened view of the outline of the Shape
     * object's geometry.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {

        // flatness is passed unchanged, so curve approximation depends entirely on the wrapped
        // shape.
        return getShape().getPathIterator(at, flatness);
    }

    /**
     * Returns a high precision and more accurate bounding box of the Shape 
     * than the getBounds method. Note that there is no guarantee that the 
     * returned Rectangle2D is the smallest bounding box that encloses the 
     * Shape, only that the Shape lies entirely within the indicated 
     * Rectangle2D. 
     * @return Returns an instance of Rectangle2D that is a high-precision bounding box of the Shape .
     */
    @Override
    public Rectangle2D getBounds2D() {

        // The precise bounds are the wrapped shape's. Like getBounds, they reflect whichever shape
        // is set at call time.
        return getShape().getBounds2D();
    }

    /**
     * Tests if the interior of the Shape intersects the interior of 
     * a specified set of rectangular coordinates.
     * @param x The x-coordinate of the upper-left corner of the specified rectangular area.
     * @param y The y-coordinate of the upper-left corner of the specified rectangular area.
     * @param w The width of the specified rectangular area. 
     * @param h The height of the specified rectangular area. 
     * @return Returns true if the interior of the Shape intersects the interior of the specified Rectangle; otherwise, false. 
     */
    @Override
    public boolean intersects(double x, double y, double w, double h) {

        return getShape().intersects(x, y, w, h);
    }

    /**
     * Tests if the interior of the Shape intersects the interior of a specified Rectangle2D.
     * @param r The specified Rectangle2D. 
     * @return Returns true if the Shape intersects the specified Rectangle2D; otherwise, false. 
     */
    @Override
    public boolean intersects(Rectangle2D r) {

        return getShape().intersects(r);
    }
}
