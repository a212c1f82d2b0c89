/*
 * Exposes an image owned by another object as redactable content and geometry. The constructor
 * reads bits per pixel, bounds and size from the owner once, but each stream request and each edit
 * goes back to the owner. Both redactRegions and editArea paint solid rectangles through the
 * static fillRegion and then hand the modified image back to the owner. Failures are turned into a
 * failed RedactionResult that carries the exception text.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.internal.imaging.IntRectangle;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.redactions.RegionReplacementOptions;

import java.awt.Color;
import java.io.InputStream;

/**
 * Wraps an IEmbeddedImageSource. Each edit fetches the owner's image, draws on it and writes it
 * back through setImage.
 */
class EmbeddedImageEditor implements IImageFormatInstance, IImageGeometry, IEmbeddedImageContent {

    private IEmbeddedImageSource owner;

    final IEmbeddedImageSource getOwner() {
        return owner;
    }

    private void setOwner(IEmbeddedImageSource value) {
        owner = value;
    }

    private boolean transparent;

    @Override
    public final boolean isTransparent() {
        return transparent;
    }

    public final void setTransparent(boolean value) {
        transparent = value;
    }

    private int bitsPerPixel;

    public final void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    private java.awt.Rectangle bounds = new java.awt.Rectangle();

    @Override
    public final java.awt.Rectangle getBounds() {
        return bounds;
    }

    public final void setBounds(java.awt.Rectangle value) {
        bounds = value;
    }

    private java.awt.Dimension size = new java.awt.Dimension();

    @Override
    public final java.awt.Dimension getSize() {
        return size;
    }

    public final void setSize(java.awt.Dimension value) {
        size = value;
    }

    private boolean pageImage;

    /**
     * Marks the image as the picture of a whole page (a slide background). Nothing reads the flag
     * yet.
     */
    public final void setPageImage(boolean value) {
        pageImage = value;
    }

    /**
     * Reads the owner's geometry right away, so owner must not be null; transparency is not taken
     * from the owner and stays false until setTransparent is called.
     */
    EmbeddedImageEditor(IEmbeddedImageSource owner) {
        setOwner(owner);
        setBitsPerPixel(owner.getBitsPerPixel());
        setBounds(owner.getBounds());
        setSize(owner.getSize());
    }

    @Override
    public final InputStream openStream() {
        // Nothing is cached here: each call asks the owner for its current stream.
        return getOwner().getStream().toInputStream();
    }

    @Override
    public final RedactionResult redactRegions(java.awt.Rectangle[] rectangles, Color fillColor) {
        try {
            // The image is fetched once and written back once, after all rectangles are filled. An
            // exception on any rectangle returns a failed result before setImage runs. An empty
            // array still writes the image back and succeeds.
            com.belvovio.redaction.internal.imaging.Image embeddedImage = getOwner().getImage();

            for (java.awt.Rectangle rectangle : rectangles) {
                com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingPoint location = com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle.fromAwtRectangle(rectangle).getLocation();
                // Each rectangle's own width and height become the fill size, all in the same
                // fillColor; a rectangle at (10, 20) sized 30 by 40 gives a fill starting at (10,
                // 20) that spans 30 by 40.
                RegionReplacementOptions replacements = new RegionReplacementOptions(fillColor, rectangle.getSize());

                fillRegion(embeddedImage, location, replacements);
            }

            getOwner().setImage(embeddedImage);
            return RedactionResult.successful();
        } catch (Exception ex) {
            return RedactionResult.failed(StringExtensions.format("Failed to edit the embedded image: {0}", ex.toString()));
        }
    }

    @Override
    public final RedactionResult editArea(java.awt.Point location, RegionReplacementOptions replacements) {
        // The point is converted before the try block, so the failed result covers only fetching,
        // painting and storing the image.
        com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingPoint actualLocation = com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingPoint.fromAwtPoint(location).copy();
        try {
            com.belvovio.redaction.internal.imaging.Image embeddedImage = getOwner().getImage();
            fillRegion(embeddedImage, actualLocation.copy(), replacements);
            // Reached only after the fill completes; if getImage or the fill throws, setImage is
            // skipped and the error text goes into the failed result.
            getOwner().setImage(embeddedImage);

            return RedactionResult.successful();
        } catch (Exception ex) {
            return RedactionResult.failed(StringExtensions.format("Failed to edit the embedded image: {0}", ex.toString()));
        }
    }

    /**
     * Paints one filled rectangle into embeddedImage at location, in the replacement color and
     * size; the caller stores the image afterwards. Width and height are cast to int, and the
     * brush is disposed in finally even when painting throws.
     */
    static void fillRegion(com.belvovio.redaction.internal.imaging.Image embeddedImage, com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingPoint location, RegionReplacementOptions replacements) {
        com.belvovio.redaction.internal.c.a.i.Graphics graphics = new com.belvovio.redaction.internal.c.a.i.Graphics(embeddedImage);
        final com.belvovio.redaction.internal.c.a.i.brushes.SolidBrush fillBrush = new com.belvovio.redaction.internal.c.a.i.brushes.SolidBrush(toFillColor(replacements.getFillColor()));
        try {
            IntRectangle imageArea = new IntRectangle(
                    location.getX(),
                    location.getY(),
                    (int) replacements.getSize().getWidth(),
                    (int) replacements.getSize().getHeight());

            graphics.fillRectangle(fillBrush, imageArea);
        } finally {
            if (fillBrush != null)
                fillBrush.dispose();
        }
    }

    private static com.belvovio.redaction.internal.c.a.i.ArgbColor toFillColor(Color replacementColor) {
        // Keeps the alpha channel, so a Color with alpha 128 and RGB (255, 0, 0) becomes the ARGB
        // values 128, 255, 0, 0 and paints a half-transparent fill.
        return com.belvovio.redaction.internal.c.a.i.ArgbColor.fromArgb(replacementColor.getAlpha(), replacementColor.getRed(), replacementColor.getGreen(), replacementColor.getBlue());
    }
}
