/*
 * Brush that paints a RasterImage into destination bounds clipped to the image's own bounds. Every
 * public constructor funnels into the private one, which checks for null arguments, intersects the
 * requested bounds with the image bounds and rejects an empty result. Opacity defaults to 0 and
 * attributes to a new ImageAttributes. Disposing the brush disposes the image.
 */
package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.imaging.ColorUtils;
import com.belvovio.redaction.internal.imaging.ImageAttributes;
import com.belvovio.redaction.internal.core.graphics.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

/**
 Represents a brush that fills a sized shape with image.
 */
@SerializableType
public final class ImageBrush extends TransformableBrush {

    private final ColorUtils bounds = new ColorUtils();
    private final RasterImage image;
    private final ImageAttributes imageAttributes;

    public ImageBrush(RasterImage image, Rectangle2 bounds) {
        this(image, ColorUtils.fromRectangle(bounds));
    }

    public ImageBrush(RasterImage image, ColorUtils bounds) {
        this(image, 0, bounds);
    }

    public ImageBrush(RasterImage image, int alpha, ColorUtils bounds) {
        this(image, bounds, alpha, new ImageAttributes());
    }

    public ImageBrush(RasterImage image, ColorUtils bounds, ImageAttributes imageAttributes) {
        this(image, bounds, 0, imageAttributes);
    }

    private ImageBrush(RasterImage image, ColorUtils bounds, int alpha, ImageAttributes imageAttributes) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (imageAttributes == null) {
            throw new ArgumentNullException("imageAttributes");
        }

        // The requested bounds are clipped to the image, so getBounds can be smaller than what was
        // asked for; a result with zero width or zero height throws.
        final ColorUtils imageBounds = ColorUtils.fromRectangle(image.getBounds());
        final ColorUtils destination = ColorUtils.intersect(imageBounds, bounds);
        if (destination.getWidth() == 0 || destination.getHeight() == 0) {
            throw new ArgumentException("The destination rectangle does not intersect the image rectangle");
        }

        this.image = image;
        destination.copyTo(this.bounds);

        this.imageAttributes = imageAttributes;
        // Stored as the opacity; through the shorter constructors this is 0.
        this.setOpacity(alpha);
    }

    /**
     * Gets an image of the brush.
     */
    public RasterImage getImage() {
        return this.image;
    }

    /**
     * Gets the image attributes of the brush.
     */
    public ImageAttributes getImageAttributes() {
        return this.imageAttributes;
    }

    /**
     * Gets the destination bounds for the image.
     */
    public ColorUtils getBounds() {
        return this.bounds;
    }

    @Override
    protected void disposeManaged() {
        // Disposing the brush disposes the image it was given, so that image is unusable
        // afterwards for the caller too.
        if (this.image != null) {
            this.image.dispose();
        }
        super.disposeManaged();
    }
}
