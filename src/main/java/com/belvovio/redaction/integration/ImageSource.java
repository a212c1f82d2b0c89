package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;
import com.belvovio.redaction.internal.codesets.PresentationImage;
import com.belvovio.redaction.internal.codesets.PresentationShape;
import com.belvovio.redaction.licensing.ImageLoader;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Implementation of IEmbeddedImageSource to operate with images in presentations
 */
class ImageSource implements IEmbeddedImageSource
{
    private final PresentationImage imageData;

    private int rotation;

    @Override
    public final int getBitsPerPixel()
    {
        return rotation;
    }

    public final void setPageNumber(int value)
    {
        rotation = value;
    }

    private Rectangle clipArea = new Rectangle();

    @Override
    public final Rectangle getBounds()
    {
        return clipArea;
    }

    public final void setClipArea(Rectangle value)
    {
        clipArea = value;
    }


    private Dimension size = new Dimension();

    /**
     * Gets image size
     */
    @Override
    public final Dimension getSize()
    {
        return size;
    }

    public final void setSize(Dimension value)
    {
        size = value;
    }

    /**
     * Initializes a new instance of ImageSource.
     *
     * @param bitmap Source of the image.
     */
    public ImageSource(PresentationImage bitmap)
    {
        imageData = bitmap;
        setClipArea(SlidesDocument.toBounds(bitmap, null));
        setSize(SlidesDocument.toSize(bitmap));
    }

    /**
     * Initializes a new instance of ImageSource.
     *
     * @param bitmap Source of the image.
     * @param chart  Element used to compute the bounds.
     */
    public ImageSource(PresentationImage bitmap, PresentationShape chart)
    {
        imageData = bitmap;
        setClipArea(SlidesDocument.toBounds(bitmap, chart));
        setSize(SlidesDocument.toSize(bitmap));
    }

    /**
     * Gets a raster image that represents the embedded image
     */
    @Override
    public final Image getImage()
    {
        // Stores the stream obtained from getStream so that setImage can later dispose it and
        // replace it.
        stream = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(getStream(), MemoryStream.class);
        stream.seek(0L, 0);

        return ImageLoader.loadImage(stream.toInputStream());
    }

    @Override
    public final void setImage(Image value)
    {
        // The replacement image is saved into a new stream and its bytes are written back into
        // imageData. Only then is the old stream disposed and swapped for the new one.
        MemoryStream newStream = new MemoryStream();

        value.save(newStream.toOutputStream());

        imageData.replaceImageData(newStream.toArray());

        stream.dispose();
        stream = newStream;
    }

    private MemoryStream stream;

    /**
     * Gets image data stream
     */
    @Override
    public final Stream getStream()
    {
        // While no stream is held, every call builds a fresh stream from imageData and does not
        // store it. Only getImage keeps one.
        if (stream == null)
        {
            MemoryStream newStream = new MemoryStream();

            newStream.write(imageData.getImageBytes(), 0, imageData.getImageBytes().length);
            newStream.seek(0L, 0);

            return newStream;
        }

        return stream;
    }
}
