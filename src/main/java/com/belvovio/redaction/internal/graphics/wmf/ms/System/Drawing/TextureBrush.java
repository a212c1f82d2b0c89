/*
 * A brush that paints with a rectangular region of a Bitmap or metafile image. The constructor
 * validates the image, the region and the wrap mode, then crops the region out. createPaint
 * rebuilds an AWT TexturePaint on each call: it tiles the cropped image with mirrored copies for
 * the flip wrap modes, then applies the optional color scaling and offsets from encoder parameter
 * entry 1. createContext bakes the transform in for wrap mode 4 and defers to Brush for the
 * others. After dispose, every method that calls checkNotDisposed throws ArgumentException.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentNullException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.EnumRegistry;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.OutOfMemoryException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.WrapMode;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.EncoderParameters;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.FrameDimension;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.ImageFormat2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.ImageProperties;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.MetafileImage;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.Quad;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.DrawingMath;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.ImageHelper;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public final class TextureBrush extends Brush {
    /**
     * Replaced by rebuildPaint each time a paint is created; it is null before the first
     * createPaint and after dispose.
     */
    TexturePaint texturePaint;

    @Override
    public Paint createPaint() {
        checkNotDisposed();
        rebuildPaint();
        return texturePaint;
    }

    /**
     * Holds the values of the validated source rectangle; createTiledImage takes its truncated
     * width and height as the tile size.
     */
    private final FloatRectangle imageBounds = new FloatRectangle();

    FloatRectangle getImageBounds() {
        return imageBounds;
    }

    private Image2 image = null;

    /**
     * Returns the full image area at the origin; for a metafile, the size comes from its AWT image
     * in pixels, e.g. a 200x80 image gives (0, 0, 200, 80). A null image throws
     * ArgumentNullException.
     */
    private static FloatRectangle multiplyTransform(Image2 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (image instanceof MetafileImage) {
            Image awtImage = ((MetafileImage) image).getImageData().getAwtImage();
            return new FloatRectangle(0.0f, 0.0f, awtImage.getWidth(null), awtImage.getHeight(null));
        } else
            return new FloatRectangle(0.0f, 0.0f, image.getWidth(), image.getHeight());
    }

    /**
     * Uses the whole image as the source region.
     */
    public TextureBrush(Image2 image, int wrapMode) {
        this(image, wrapMode, multiplyTransform(image));
    }

    public TextureBrush(Image2 image, int wrapMode, IntRectangle rectangle) {
        this(image, wrapMode, new FloatRectangle(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()));
    }

    public TextureBrush(Image2 image, int wrapMode, FloatRectangle dstRect) {
        this(image, wrapMode, dstRect, null);
    }

    private int wrapMode;
    private EncoderParameters imageAttributes = null;

    /**
     * Checks run in this order: null image, null rectangle, an empty rectangle or one not inside
     * the image's bounds (OutOfMemoryException), and then a wrap mode not registered for WrapMode.
     * An image that is neither a Bitmap nor a MetafileImage is rejected only after all of these
     * checks pass.
     */
    private TextureBrush(Image2 image, int wrapMode, FloatRectangle dstRect, EncoderParameters additional) {
        if (image == null)
            throw new ArgumentNullException("image");
        if (dstRect == null)
            throw new ArgumentNullException("image");
        if (dstRect.isEmpty() || !multiplyTransform(image).containsRectangle(dstRect))
            throw new OutOfMemoryException("Out of memory");
        if (!EnumRegistry.isDefined(WrapMode.class, wrapMode))
            throw new InvalidEnumArgumentException("wrapMode");

        dstRect.copyTo(imageBounds);
        // From here on, the brush keeps only the cropped region, so image dimensions match the
        // region rather than the source.
        if (image instanceof Bitmap)
            this.image = ((Bitmap) image).crop(IntRectangle.fromFloatRectangle(dstRect));
        else if (image instanceof MetafileImage)
            this.image = copyRegion((MetafileImage) image, IntRectangle.fromFloatRectangle(dstRect));
        else
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");

        this.wrapMode = wrapMode;
        imageAttributes = additional;
    }

    /**
     * Expects the metafile's AWT image to be a BufferedImage, because the cast throws
     * ClassCastException otherwise, and wraps the copied pixels in a Bitmap with the default
     * format and default DPI on both axes.
     */
    private Bitmap copyRegion(MetafileImage image, IntRectangle rectangle) {
        BufferedImage part = ImageHelper.copySubimage((BufferedImage) image.getImageData().getAwtImage(), rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
        ImageProperties p = new ImageProperties(part, null, ImageFormat2.getDefault(), DrawingMath.getDefaultDpi(), DrawingMath.getDefaultDpi(), FrameDimension.getPage());
        return new Bitmap(p);
    }

    private int scaleMode = 3;
    private int offsetX = 0;
    private int offsetY = 0;
    private int tileFlags = 0;
    private int tileIndex = 0;

    /**
     * Wrap mode 0 uses the cropped image directly, and every other mode goes through
     * createTiledImage. The anchor rectangle starts at (0, 0) with the tile's own size, so tiles
     * repeat from the user-space origin. Colors are adjusted last, on the image the new paint
     * holds.
     */
    private void rebuildPaint() {
        Image2 img = null;
        if (wrapMode != 0)
            img = createTiledImage(image, wrapMode, imageBounds);
        else
            img = image;

        // Requires the frame's AWT image to be a BufferedImage, because TexturePaint accepts only
        // that.
        texturePaint = new TexturePaint((BufferedImage) img.getFrames().getImageData().getAwtImage(), new java.awt.geom.Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight()));

        applyColorMatrix();
    }

    /**
     * Called from createContext for wrap modes other than 4: the image is assumed to be a Bitmap
     * and is replaced by a clone before the paint is rebuilt.
     */
    private void refreshImage() {
        image = Bitmap.cloneBitmap((Bitmap) image);
        rebuildPaint();
    }

    /**
     * Rewrites the paint's pixels in place. It returns early when there are no attributes, no
     * paint or image, no entry 1, or no bounds on that entry. Each channel is scaled by the
     * absolute value of a coefficient (X1 red, Y1 green, X2 blue, Y2 alpha) and clamped to 255.
     * Then an absolute offset (X3, Y3, X4, Y4 in the same order) is added and clamped again, and
     * the result is truncated to int. Example: red 100 with X1 = 1.5 becomes 150, and with X3 =
     * 120 that gives 270, clamped to 255.
     */
    void applyColorMatrix() {
        if (imageAttributes == null || texturePaint == null || texturePaint.getImage() == null)
            return;
        EncoderParameters.EncoderParameter param = imageAttributes.getEntry(1);
        if (param == null)
            return;
        Quad colorMatix = param.bounds;
        if (colorMatix == null)
            return;

        BufferedImage img = texturePaint.getImage();
        for (int w = 0; w < img.getWidth(); w++) {
            for (int h = 0; h < img.getHeight(); h++) {
                // getRGB returns packed non-premultiplied ARGB in the default sRGB model, whatever
                // the image's own type, so the shifts below unpack alpha, red, green and blue.
                int rgb = texturePaint.getImage().getRGB(w, h);
                int tA = (rgb >> 24) & 0xff;
                int tR = (rgb >> 16) & 0xff;
                int tG = (rgb >> 8) & 0xff;
                int tB = (rgb >> 0) & 0xff;

                // A factor of 1 leaves every coefficient unchanged.
                float ColorCoef = 1;
                tR = (int) ((Math.abs(colorMatix.getX1() * ColorCoef) * tR) > 255 ? 255 : (Math.abs(colorMatix.getX1() * ColorCoef) * tR));
                tG = (int) ((Math.abs(colorMatix.getY1() * ColorCoef) * tG) > 255 ? 255 : (Math.abs(colorMatix.getY1() * ColorCoef) * tG));
                tB = (int) ((Math.abs(colorMatix.getX2() * ColorCoef) * tB) > 255 ? 255 : (Math.abs(colorMatix.getX2() * ColorCoef) * tB));
                tA = (int) ((Math.abs(colorMatix.getY2() * ColorCoef) * tA) > 255 ? 255 : (Math.abs(colorMatix.getY2() * ColorCoef) * tA));

                tR = (int) ((tR + Math.abs(colorMatix.getX3() * ColorCoef)) > 255 ? 255 : (tR + Math.abs(colorMatix.getX3() * ColorCoef)));
                tG = (int) ((tG + Math.abs(colorMatix.getY3() * ColorCoef)) > 255 ? 255 : (tG + Math.abs(colorMatix.getY3() * ColorCoef)));
                tB = (int) ((tB + Math.abs(colorMatix.getX4() * ColorCoef)) > 255 ? 255 : (tB + Math.abs(colorMatix.getX4() * ColorCoef)));
                tA = (int) ((tA + Math.abs(colorMatix.getY4() * ColorCoef)) > 255 ? 255 : (tA + Math.abs(colorMatix.getY4() * ColorCoef)));

                // Every channel is already between 0 and 255 here, so the masks only keep each
                // value in its own byte.
                rgb = ((tA & 0xff) << 24) | ((tR & 0xff) << 16) | ((tG & 0xff) << 8) | ((tB & 0xff) << 0);
                texturePaint.getImage().setRGB(w, h, rgb);
            }
        }

    }

    /**
     * Mode 1 doubles the width and draws a horizontally mirrored copy in the right half, mode 2
     * doubles the height and mirrors into the bottom half, and mode 3 does both and adds a copy
     * flipped on both axes in the corner. Mode 4 and any other value return the image unchanged. A
     * dimension of 1 is neither doubled nor mirrored.
     */
    public static Image2 createTiledImage(Image2 image, int wrapMode, FloatRectangle dstRect) {
        // The float size is truncated, e.g. 30.9 gives 30.
        int width = (int) dstRect.getWidth();
        int height = (int) dstRect.getHeight();
        Image2 img = null;
        switch (wrapMode) {
            case 1:
                if (width != 1)
                    width *= 2;
                img = new Bitmap(width, height);
                Graphics igdi = Graphics.create(img);
                igdi.drawImageTransformed(image, new Matrix());
                if (width != 1)
                    ((ImageGraphics) igdi).drawImageMatrix(image, new Matrix(-1, 0, 0, 1, width, 0), true);
                break;
            case 2:
                if (height != 1)
                    height *= 2;
                img = new Bitmap(width, height);
                Graphics igdi2 = Graphics.create(img);
                igdi2.drawImageTransformed(image, new Matrix());
                if (height != 1)
                    ((ImageGraphics) igdi2).drawImageMatrix(image, new Matrix(1, 0, 0, -1, 0, height), true);
                break;
            case 3:
                if (width != 1)
                    width *= 2;
                if (height != 1)
                    height *= 2;
                img = new Bitmap(width, height);
                ImageGraphics igdi3 = (ImageGraphics) Graphics.create(img);
                igdi3.drawImageTransformed(image, new Matrix());
                if (width != 1)
                    igdi3.drawImageMatrix(image, new Matrix(-1, 0, 0, 1, width, 0), true);
                if (height != 1)
                    igdi3.drawImageMatrix(image, new Matrix(1, 0, 0, -1, 0, height), true);
                if (width != 1 && height != 1)
                    igdi3.drawImageMatrix(image, new Matrix(-1, 0, 0, -1, width, height), true);
                break;
            case 4:
            default:
                img = image;
                break;
        }
        return img;
    }

    @Override
    public PaintContext createContext(ColorModel cm, java.awt.Rectangle deviceBounds, java.awt.geom.Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // For wrap mode 4, the image is first rendered through the device transform, combined with
        // the brush transform when that transform is invertible. The bitmap covers the user bounds
        // up to their rounded-up maximum corner, e.g. a maximum of (120.3, 40.0) gives 121x40. A
        // new brush over that bitmap then builds the context with an identity transform, because
        // the transform is already applied to the pixels.
        if (this.getWrapMode() == 4) {
            if (this.getTransform().isInvertible())
                Matrix.combine(xform, this.getTransform().getTransform(), 1);
            Bitmap bmp = new Bitmap((int) Math.ceil(userBounds.getMaxX()), (int) Math.ceil(userBounds.getMaxY()));
            Graphics g = Graphics.create(bmp);
            g.drawImageTransformed(this.getImage(), Matrix.fromTransform(xform));
            return new TextureBrush(bmp, this.getWrapMode()).createPaint().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        }
        refreshImage();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Returns the native object of the cropped image, not the caller's original image.
     */
    public Image2 getImage() {
        checkNotDisposed();
        return (Image2) image.getNativeObject();
    }

    public Matrix getTransform2() {
        checkNotDisposed();
        return getTransform();
    }

    public void setTransform3(Matrix matrix) {
        checkNotDisposed();
        setTransform2(matrix);
    }

    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    /**
     * Shared guard for the public members; the inherited disposed flag is set by dispose through
     * markDisposed.
     */
    private void checkNotDisposed() {
        if (isDisposed())
            throw new ArgumentException("TextureBrush object already disposed.");
    }

    /**
     * The copy's image is replaced by this brush's image.getNativeObject(); its paint is built
     * only when createPaint is called on it.
     */
    @Override
    public Object copyAll() {
        checkNotDisposed();
        TextureBrush texture = (TextureBrush) copyBrush();
        if (this.image != null)
            texture.image = (Image2) this.image.getNativeObject();

        return texture;
    }

    /**
     * Drops the paint and image before marking the brush disposed, so later calls that check
     * disposal throw ArgumentException instead of reaching a null image.
     */
    @Override
    public void dispose() {
        this.texturePaint = null;
        this.image = null;
        markDisposed();
    }
}
