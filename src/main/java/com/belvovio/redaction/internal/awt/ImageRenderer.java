/*
 * Draws a raster or vector image onto an AWT Graphics2D at a chosen scale. The constructor settles
 * the rendering options and creates a DrawingRenderer. The first draw call converts the image
 * once, into a Drawing for vector images or a BufferedImage otherwise, and later calls reuse that
 * result. Disposal releases the renderer and any Drawing kept in the resource container.
 */
package com.belvovio.redaction.internal.awt;

import com.belvovio.redaction.internal.core.graphics.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.VectorImage;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.extensions.ImageConverter;
import com.belvovio.redaction.internal.imageoptions.ImageOptionsBase;
import com.belvovio.redaction.internal.imageoptions.PngImageOptions;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.GraphicsContext;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.PointF;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.SizeF;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing2d.TransformMatrix;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.lifecycle.DisposableContainer;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.rendering.DrawingRenderer;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.vector.Drawing;
import com.belvovio.redaction.internal.imaging.DisposableImageStream;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class ImageRenderer extends DisposableImageStream {
    private final RasterImage image;
    private final DisposableContainer resources = new DisposableContainer();
    private BufferedImage cachedBitmap;
    private Drawing renderedImage;
    private ImageCodec options;
    private DrawingRenderer brushRenderer;
    /**
     * When set, draw clears the vector target to transparent before rendering; initialize derives
     * it from the background color.
     */
    private boolean flipped = false;

    public ImageRenderer(RasterImage image, ImageCodec imageOptions) {
        this.image = image;
        this.options = imageOptions;
        this.initialize();
    }

    private void initialize() {
        // A null options argument falls back to PNG options, and only in that case does a vector
        // image contribute its own options.
        ImageCodec options = this.options != null ? this.options : new PngImageOptions();
        if (this.options == null && this.image instanceof VectorImage) {
            options.applyImageOptions(((VectorImage) this.image).createImageOptions());
        }
        ImageOptionsBase rop = options.getImageOptions();
        // Without page options, a fresh set is sized to the image, e.g. a 640x480 image gives page
        // width 640 and page height 480.
        if (rop == null) {
            rop = new ImageOptionsBase();
            rop.setPageWidth(this.image.getWidth());
            rop.setPageHeight(this.image.getHeight());
            options.setImageOptions(rop);
        }
        rop.setSmoothingMode(2);
        rop.setTextRenderingHint(5);
        this.options = options;
        // Registered in resources so that disposeManaged releases it together with any Drawing.
        this.brushRenderer = DrawingRenderer.create();
        this.resources.getItems().add(this.brushRenderer);
        // true when the background color is opaque white (ARGB -1)
        this.flipped = this.options.getImageOptions().getBackgroundColor().toArgb() == -1;
    }

    public void draw(Graphics2D g) {
        this.draw(g, 1.0f);
    }

    public void draw(Graphics2D g, float scale) {
        // Conversion happens only on the first call; the result is kept for every later draw and
        // is not rebuilt when the scale changes.
        if (this.renderedImage == null && this.cachedBitmap == null) {
            if (this.image instanceof VectorImage) {
                this.renderedImage = this.image.renderToDrawing(this.options, 1, Rectangle2.getEmpty());
                this.resources.getItems().add(this.renderedImage);
            } else {
                this.cachedBitmap = ImageConverter.toBufferedImage(this.image);
            }
        }

        if (this.renderedImage != null) {
            SizeF originalSize = this.renderedImage.getBounds().getSize();
            AffineTransform transform = g.getTransform();
            try {
                // The Drawing is resized only for this call, e.g. 100x50 at scale 2 renders as
                // 200x100, and the finally block restores 100x50 together with the caller's
                // transform.
                this.renderedImage.setSize(new SizeF(originalSize.getWidth() * scale, originalSize.getHeight() * scale));
                GraphicsContext context = GraphicsContext.fromGraphics(g);

                if (this.flipped) {
                    context.clear(PointF.getTransparent());
                }
                // The Graphics transform is reset to identity, while the captured transform,
                // scaled, is handed to the context instead.
                g.setTransform(new AffineTransform());

                // apply transform
                TransformMatrix currentTransform = TransformMatrix.fromAffineTransform(transform);
                currentTransform.scale(scale, scale, 0);
                context.setTransform(currentTransform);

                this.brushRenderer.render(renderedImage, context);
            } finally {
                g.setTransform(transform);
                this.renderedImage.setSize(originalSize);
            }
        } else if (this.cachedBitmap != null) {
            AffineTransform transform = g.getTransform();
            // Scaling is skipped when scale is about 0 or about 1, so both scale 1 and scale 0
            // draw the bitmap at its own size.
            if (Math.abs(scale) > 0.00001f && Math.abs(1 - scale) > 0.00001f) {
                AffineTransform affineTransform = AffineTransform.getScaleInstance(scale, scale);
                // preConcatenate yields the caller transform applied after the scale, so the
                // bitmap is scaled in its own space before the caller's transform acts on it.
                affineTransform.preConcatenate(transform);
                g.setTransform(affineTransform);
            }
            g.drawImage(this.cachedBitmap, 0, 0, null);

            // Puts back the caller's transform saved before scaling.
            g.setTransform(transform);
        }
    }

    @Override
    protected void disposeManaged() {
        // Disposes the brush renderer and the Drawing, if one was created; the cached
        // BufferedImage is not in the container.
        this.resources.disposeAll();
    }
}
