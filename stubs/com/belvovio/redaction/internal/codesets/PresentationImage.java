package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlidePictures;
import org.apache.poi.sl.usermodel.PictureData;

import java.awt.Dimension;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stands in for the presentation engine's picture: a POI PictureData. Its bounds are the
 * picture's own pixel bounds (origin 0,0).
 */
public class PresentationImage
{
    private final PictureData picture;

    PresentationImage(PictureData picture)
    {
        this.picture = picture;
    }

    private Dimension size()
    {
        return SlidePictures.pixelSize(picture);
    }

    public int getX()
    {
        return 0;
    }

    public int getY()
    {
        return 0;
    }

    public int getWidth()
    {
        return size().width;
    }

    public int getHeight()
    {
        return size().height;
    }

    /** The picture's bytes. */
    public byte[] getImageBytes()
    {
        return picture.getData();
    }

    /** Replaces the picture's bytes. */
    public void replaceImageData(byte[] data)
    {
        try
        {
            SlidePictures.setData(picture, data);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
