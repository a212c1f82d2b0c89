/*
 * Defines the abstract drawing surface that renderers draw on, plus a factory that picks the
 * concrete surface from the image type: a MetafileImage gets a WmfGraphics, and any other Image2
 * gets an ImageGraphics. Most drawing, filling, clipping, rendering-hint and transform members are
 * abstract, so each concrete surface supplies its own behaviour. The few concrete members reach
 * through getGraphics2D to the underlying java.awt.Graphics2D. A subclass must therefore return a
 * usable Graphics2D before the transform helpers are called, or they throw NullPointerException.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsState;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.MetafileImage;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 Encapsulates a drawing surface.
 */
public abstract class Graphics implements Disposable {
    /**
     *
     * @param image The image.
     * @return Graphics
     */
    public static Graphics create(Image2 image) {
        // Only a MetafileImage takes the WmfGraphics path. A null image fails the instanceof test
        // and falls through to ImageGraphics.
        if (image instanceof MetafileImage) {
            return new WmfGraphics((MetafileImage) image);
        }
        return new ImageGraphics(image);
    }

    @Override
    public abstract void dispose();

    public abstract void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawBeziers(Pen pen, Point2[] points);

    public abstract void drawCurve(Pen pen, PointF[] points);

    public abstract void drawImage3(Image2 image, Point2 point);

    public abstract void drawImageAt(Image2 image, float x, float y);

    public abstract void drawRectangle(Pen pen, float x, float y, float width, float height);

    public abstract void drawPolygon(Pen pen, PointF[] points);

    public abstract void drawPath(Pen pen, GraphicsPath path);

    public abstract GraphicsState getClip2();

    public abstract void setClip2(GraphicsState value);

    public abstract void fillRectangle(Brush brush, float x, float y, float width, float height);

    public abstract void fillPath(Brush brush, GraphicsPath path);

    public abstract void fillPolygon(Brush brush, PointF[] points);

    public abstract void fillEllipse(Brush brush, IntRectangle bounds);

    public abstract void fillRectangle(Brush brush, int x, int y, int width, int height);

    public abstract void fillPie(Brush brush, float x, float y, float width, float height);

    public abstract FloatSize createFont(String familyName, Font2 font);

    public abstract void resetTransform();

    public abstract void setScale(float value);

    public abstract void translateTransform(float dx, float dy);

    public abstract int getInterpolationMode();

    public abstract void setInterpolationMode(int value);

    public abstract int getSmoothingMode();

    public abstract void setSmoothingMode(int value);

    public abstract float getDpiX();

    public abstract float getDpiY();

    public abstract int getPixelOffsetMode();

    public abstract void setPixelOffsetMode(int value);

    public abstract float getPageScale();

    public abstract void setPageScale(float value);

    public abstract int getTextContrast();

    public abstract void setTextContrast(int value);

    public abstract int getCompositingMode();

    public abstract void setCompositingMode(int value);

    public abstract Point2 getClipBounds();

    public abstract void setClipBounds(Point2 value);

    public abstract int getTextQuality();

    public abstract void setTextQuality(int value);

    public abstract int getRenderingQuality();

    public abstract void setRenderingQuality(int value);

    public abstract int getClipType();

    public abstract void setClipType(int value);

    public abstract Matrix getTransform4();

    public abstract void setTransform5(Matrix value);

    /**
     * Tolerates null: a null surface yields null instead of throwing, and any other value
     * delegates to the subclass's getGraphics2D.
     */
    public static Graphics2D unwrap(Graphics value) {
        if (value == null) {
            return null;
        }
        return value.getGraphics2D();
    }

    public abstract Graphics2D getGraphics2D();

    public abstract void drawImageTransformed(Image2 image, Matrix matrix);

    /**
     * Graphics2D.getTransform returns a copy of the current transform, so later changes to this
     * surface do not alter the AffineTransform the Matrix is built from. Pair it with
     * setTransformFrom to save and restore the transform around temporary changes.
     */
    public Matrix getTransformCopy() {
        return Matrix.fromTransform(getGraphics2D().getTransform());
    }

    /**
     * Replaces the whole device transform instead of composing with it. A null value throws
     * NullPointerException when getTransform is called on it.
     */
    public void setTransformFrom(Matrix value) {
        getGraphics2D().setTransform(value.getTransform());
    }

    /**
     * Graphics2D.transform concatenates, so the new transform is applied to user coordinates
     * before the existing one. For example, if the current transform scales by 2 and
     * translate(10,0) is passed, drawing moves 20 device units.
     */
    public void multiplyTransform(AffineTransform transform) {
        getGraphics2D().transform(transform);
    }

    public abstract Shape getClipShape();

    public abstract Region getPen();

    public abstract void setPen(Region value);

    public abstract void setClipShape(Shape clipShape);

    public abstract FloatSize getFormattedFont(String familyName, Font2 font, int offsetX, StringFormat format);

    public abstract void drawPath2(Pen pen, GraphicsPath path);
}
