package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Represents image data stored in the bitmap format.
 */
public class BmpImagePart extends ImagePart
{
    @Override
    public String getExtension()
    {
        // The extension has no leading dot.
        return "bmp";
    }
    @Override
    public String getContentType()
    {
        return "image/bmp";
    }
}
