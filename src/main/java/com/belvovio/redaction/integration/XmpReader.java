package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper;

/**
 * Extracts XMP metadata from the image
 */
class XmpReader
{

    /**
     * The image to inspect for XMP meta-data.
     */
    private final Image source;

    /**
     * Initialize a new instance of XmpReader.
     *
     * @param file Image to inspect for XMP meta-data
     */
    public XmpReader(Image file)
    {
        this.source = file;
    }

    /**
     * Gets the metadata collected for the image
     */
    public final XmpPacketWrapper getXmpMetadata()
    {
        // Only the values 16, 4 and 512 pick a reader class to cast source to. Any other value
        // yields a new, empty XmpPacketWrapper instead of an error.
        switch ((int) source.getFileFormat())
        {
            case 16:
                return com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(source, com.belvovio.redaction.internal.c.a.i.fileformats.png.PngImage.class).getXmpData();
            case 4:
                return com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(source, com.belvovio.redaction.internal.c.a.i.fileformats.gif.GifImage.class).getXmpData();
            case 512:
                return com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(source, com.belvovio.redaction.internal.c.a.i.fileformats.jpeg2000.Jpeg2000Image.class).getXmpData();
            default:
                return new XmpPacketWrapper();
        }
    }
}
