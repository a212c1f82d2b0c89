/*
 * Exposes one embedded ImageData as an image source whose picture can be read and replaced.
 * Reading goes through getStream, which saves the image data into a fresh in-memory stream and
 * rewinds it, and getImage then loads an Image from that stream. Writing goes the other way:
 * setImage converts the given Image to a BufferedImage and stores it back into the same ImageData.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.document.ImageData;
import com.belvovio.redaction.licensing.ImageLoader;

import java.awt.Dimension;
import java.awt.Rectangle;

class EmbeddedImageInstance implements IEmbeddedImageSource {

    private ImageData imageData;

    private ImageData getImageData() {
        return imageData;
    }

    private void setImageData(ImageData value) {
        imageData = value;
    }

    private Rectangle bounds = new Rectangle();
    private Dimension size = new Dimension();
    private int index;

    @Override
    public final int getBitsPerPixel() {
        return index;
    }

    @Override
    public final Rectangle getBounds() {
        return bounds;
    }

    @Override
    public final Dimension getSize() {
        return size;
    }

    public EmbeddedImageInstance(ImageData imageData) {
        setImageData(imageData);
    }

    @Override
    public final com.belvovio.redaction.internal.imaging.Image getImage() throws Exception {
        com.belvovio.redaction.internal.c.a.ms.System.IO.Stream stream = getStream();
        // getStream signals any save failure with null, and this check turns that into an
        // exception instead of passing a null stream to the loader.
        if (stream == null) {
            throw new IllegalStateException("Failed to read embedded image.");
        }

        return ImageLoader.loadImage(stream.toInputStream());
    }

    @Override
    public final void setImage(com.belvovio.redaction.internal.imaging.Image value) throws Exception {
        getImageData().setImage(com.belvovio.redaction.internal.c.a.i.extensions.ImageConverter.toBufferedImage(value));
    }

    @Override
    public final com.belvovio.redaction.internal.c.a.ms.System.IO.Stream getStream() {
        com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream stream = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream();
        try {
            getImageData().save(stream.toOutputStream());
            // Saving leaves the position at the end of the stream, so without this rewind a reader
            // would start past the last byte.
            stream.seek(0L, 0);
            return stream;
        } catch (Exception exception) {
            return null;
        }
    }
}
