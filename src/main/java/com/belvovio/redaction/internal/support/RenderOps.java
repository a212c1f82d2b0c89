/*
 * Static helpers that each forward one drawing step to Graphics, Region, GraphicsPath, RasterImage
 * or ImageFrame, keeping no state between calls. Most are a single pass-through call. applyClip
 * resets the graphics and restores the saved transform combined with an extra matrix.
 * pickValidDrawable merges two regions, with a fallback when the merge fails.
 */
package com.belvovio.redaction.internal.support;

import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Brush;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Font;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Graphics;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Image;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.ImageFrame;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.IntRectangle;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Paint;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Pen;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.PointF;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.RasterImage;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.RectF;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Region;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Size;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing.StringFormat;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing2d.FloatMatrix;
import com.belvovio.redaction.internal.core.api.shared.internal.drawing2d.GraphicsPath;
import com.belvovio.redaction.internal.core.api.shared.internal.imaging.ImageAttributes;

public class RenderOps {

    public static void endRender(Graphics g, Region b)
    {
        g.releaseRegion(b);
    }

    public static void renderLayout(Image source, PointF[] positions, RectF bounds, int font, ImageAttributes layout, Graphics g)
    {
        // bounds is converted to a rectangle, and the int named font is passed as the fourth
        // drawImage argument.
        g.drawImage(source, positions, bounds.toRectangle(), font, layout);
    }

    public static boolean applyClip(Graphics g, Region clip, FloatMatrix originMatrix, boolean disposed)
    {
        // The current transform is read before reset() so it can be restored below.
        FloatMatrix m = g.getTransform();
        g.reset();
        if (disposed)
        {
            // The clip is reapplied only when disposed is true, and then from a copy of clip
            // rather than clip itself.
            g.setClip(clip.copy());
        }

        // A duplicate of the saved matrix is multiplied by originMatrix with order argument 0, so
        // m itself is not modified.
        FloatMatrix m2 = m.duplicate();
        m2.multiply(originMatrix, 0);
        g.setTransform(m2);
        return false;
    }

    public static Region pickValidDrawable(Graphics g, Region b1, Region b2)
    {
        // A non-empty b1 has b2 merged into it in place and is returned; if the merge throws, a
        // copy of b2 is returned instead. An empty b1 also yields a copy of b2, so b2 itself is
        // never returned.
        if (!b1.isEmpty(g))
        {
            try
            {
                b1.combine(b2);
            }
            catch (RuntimeException ignored)
            {
                b1 = b2.copy();
            }
            return b1;
        }
        return b2.copy();
    }

    public static Region createDrawable(GraphicsPath path, FloatMatrix m)
    {
        Region d = new Region(path);
        // The transform applies to the new region after it has been built from path.
        d.transform(m);
        return d;
    }

    public static void flushCanvas(RasterImage bitmap)
    {
        // No-op.
    }

    public static ImageFrame createBox(Image source, int id, Size size, boolean isVector)
    {
        // The frame covers the rectangle at (0,0) with size's width and height.
        return new ImageFrame(source, id, new IntRectangle(0, 0, size.getWidth(), size.getHeight()));
    }

    public static ImageFrame createEmptyBox(Image source)
    {
        return new ImageFrame(source);
    }

    public static void drawAt(Graphics g, Region clip, GraphicsPath path, int id)
    {
        g.combineClip(clip, id);
    }

    public static void moveTo(Graphics g, FloatMatrix m, int id)
    {
        g.multiplyTransform(m, id);
    }

    public static FloatMatrix newPath(Region d, Graphics g)
    {
        return new FloatMatrix();
    }

    public static void attachGraphic(GraphicsPath path, Pen g)
    {
        path.widen(g);
    }

    public static void drawGraphic(Graphics g, Pen gfx, GraphicsPath path)
    {
        g.drawPath(gfx, path);
    }

    public static boolean isCompatible(Region b, Graphics g)
    {
        return b.isCompatibleWith(g);
    }

    public static void applyPaint(RasterImage img, Paint paint)
    {
        img.setPaintData(paint.getPaintData());
    }

    public static void renderText(String text, Font f, Brush br, PointF pos, StringFormat align, Graphics g)
    {
        // pos is converted with toPoint() before drawing.
        g.drawString(text, f, br, pos.toPoint(), align);
    }
}
