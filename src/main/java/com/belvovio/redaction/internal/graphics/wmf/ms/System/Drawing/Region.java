/*
 * Represents a clip area as a java.awt.geom Area held by ShapeWrapper, built from an IntRectangle
 * or a FloatRectangle, with toArea also able to turn a GraphicsPath into an Area. A fixed square
 * at -4194304 with side 8388608, spanning -4194304 to 4194304 on both axes, stands for the
 * unbounded region, and the no-argument constructor starts from a clone of it. getRegionType sorts
 * the area into empty, rectangular or path, and isInfinite combines that with a segment count and
 * a size check to recognize the unbounded region. translateArea leaves a region it judges infinite
 * unchanged, and transform2 skips any area equal to the infinite one. copy clones the Area so two
 * regions can be edited independently.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.TransformData;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;

public final class Region extends ShapeWrapper {
    public enum RegionType {

        RegionTypeEmpty,
        RegionTypeRect,
        RegionTypeRectF,
        RegionTypePath;

        public static RegionType[] cloneValues() {
            return (RegionType[]) values().clone();
        }
    }

    /**
     * Shared by every region; the constructors clone its Area instead of using it, so edits to a
     * region never reach it.
     */
    public static Region infinite = new Region(new IntRectangle(-4194304, -4194304, 8388608, 8388608));
    private TransformData transform = null;

    /**
     * RegionTypeRect is never produced: any rectangular area, integer-based or float-based,
     * reports RegionTypeRectF.
     */
    private RegionType getRegionType()
    {
        Area area = this.getArea();

        if (area.isEmpty())
            return RegionType.RegionTypeEmpty;

        if (area.isRectangular())
            return RegionType.RegionTypeRectF;

        return RegionType.RegionTypePath;
    }

    Area getArea()
    {
        return (Area)this.getShape();
    }

    public Region()
    {
        // The clone keeps later transforms on this region from altering the shared infinite area.
        this((Area)infinite.getArea().clone());
    }

    private Region(Area area)
    {
        super(area);
    }

    public Region(IntRectangle rect) {
        this(toArea(rect));
    }

    public Region(FloatRectangle rect) {
        this(toArea(rect));
    }

    private static Area toArea(Object obj)
    {
        // Takes Object so every conversion shares one null check; a type other than the three
        // handled returns null.
        if (obj == null){
            throw new ArgumentException2("Argument 'r' cannot be null");
        }
        if (obj instanceof IntRectangle)
        {
            return new Area(((IntRectangle)obj).getBounds());
        }
        if (obj instanceof FloatRectangle)
        {
            return new Area(((FloatRectangle)obj).getBounds());
        }
        if (obj instanceof GraphicsPath)
        {
            return new Area(((GraphicsPath)obj).toShape());
        }
        return null;
    }

    public FloatRectangle getBounds3(Graphics graphics) {
        // The graphics argument is only checked for null; the result is the area's bounding box in
        // its own coordinates, not clipped or converted through the graphics.
        if (graphics == null) {
            throw new ArgumentException2("graphics");
        }

        return new FloatRectangle(this.getArea().getBounds2D());
    }

    public void translate(int dx, int dy) {
        translateArea(dx, dy);
    }

    public void translateArea(float dx, float dy) {
        // An infinite region is left in place, so it stays infinite after any translation.
        if (isInfinite()) {
            return;
        }

        getArea().transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    public int getPathCount() {
        // Counts every segment the path iterator yields, moves and closes included; isInfinite
        // compares this count with 5, and a null iterator counts as 0.
        int count = 0;
        PathIterator iterator = getPathIterator(null);
        if (iterator != null) {
            while (!iterator.isDone()) {
                iterator.next();
                count++;
            }
        }

        return count;
    }

    private static boolean coversInfinite(FloatRectangle rectangle) {
        Rectangle rect = infinite.getArea().getBounds();
        // Either dimension reaching 8388608 is enough, so a rectangle 8388608 wide and 1 high
        // counts.
        return (rectangle.getWidth() >= rect.width || rectangle.getHeight() >= rect.height);
    }

    private static boolean coversInfiniteArea(FloatRectangle rectangle) {
        return coversInfinite(rectangle);
    }

    // A region is treated as infinite when its bounds reach the extent of the infinite region.
    private boolean isInfinite() {
        // A rectangular area or a path qualifies only with exactly five segments; an empty area
        // has zero-size bounds, so the size check fails for it.
        switch (getRegionType()) {
            case RegionTypeRectF:
                if (getPathCount() != 5) {
                    return false;
                }

                return  coversInfiniteArea(new FloatRectangle(getBounds2D()));
            case RegionTypePath:
                if (getPathCount() == 5) {
                    return coversInfiniteArea(new FloatRectangle(getBounds2D()));
                }
                break;
            case RegionTypeEmpty:
                return coversInfiniteArea(new FloatRectangle(getBounds2D()));
            default:
                break;
        }

        return false;
    }

    public boolean isInfiniteFor(Graphics graphics) {
        if (graphics == null) {
            throw new ArgumentException2("Value of 'g' cannot be null");
        }

        return isInfinite();
    }

    public void transform2(Matrix matrix) {
        if (matrix == null) {
            throw new ArgumentException2("Value of 'matrix' cannot be null");
        }

        // Area.equals compares geometry, so any region whose shape equals the infinite one, not
        // only the shared instance, is left untransformed.
        if (getArea().equals(Region.infinite.getArea())) {
            return;
        }

        getArea().transform(matrix.getTransform());
    }

    public Region copy() {
        return new Region((Area)this.getArea().clone());
    }
}
