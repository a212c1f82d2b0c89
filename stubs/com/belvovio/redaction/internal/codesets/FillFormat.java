package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.PictureData;

/**
 * Stands in for the presentation engine's fill format of a background or shape, as far as the
 * callers read it: whether it is a picture fill (SlidePictures) and which picture.
 */
public class FillFormat
{
    /** The fill type the callers test for: a picture fill. */
    public static final int PICTURE = 4;

    private final PictureData picture;

    private FillFormat(PictureData picture)
    {
        this.picture = picture;
    }

    public static FillFormat of(PictureData picture)
    {
        return new FillFormat(picture);
    }

    /** 4 for a picture fill, 0 for any other (the callers test only for 4). */
    public int getFillType()
    {
        return picture != null ? PICTURE : 0;
    }

    public PictureFill getPictureFill()
    {
        return new PictureFill(picture);
    }

    /** A picture fill. */
    public static class PictureFill
    {
        private final PictureData picture;

        PictureFill(PictureData picture)
        {
            this.picture = picture;
        }

        public Picture getPicture()
        {
            return new Picture(picture);
        }
    }

    /** The picture of a picture fill. */
    public static class Picture
    {
        private final PictureData picture;

        Picture(PictureData picture)
        {
            this.picture = picture;
        }

        public PresentationImage getImage()
        {
            return picture == null ? null : new PresentationImage(picture);
        }
    }
}
