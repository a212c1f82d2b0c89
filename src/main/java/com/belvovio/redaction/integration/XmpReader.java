package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.imaging.V;
import com.belvovio.redaction.internal.c.a.i.xmp.f;

/**
 * Extracts XMP metadata from the image
 */
class XmpReader
{

    /**
     * The image to inspect for XMP meta-data.
     */
    private final V source;

    /**
     * Initialize a new instance of XmpReader.
     *
     * @param file Image to inspect for XMP meta-data
     */
    public XmpReader(V file)
    {
        this.source = file;
    }

    /**
     * Gets the metadata collected for the image
     */
    public final f getXmpMetadata()
    {
        // Only the values 16, 4 and 512 pick a reader class to cast source to. Any other value
        // yields a new, empty f instead of an error.
        switch ((int) source.aKg())
        {
            case 16:
                return com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(source, com.belvovio.redaction.internal.c.a.i.fileformats.png.b.class).G();
            case 4:
                return com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(source, com.belvovio.redaction.internal.c.a.i.fileformats.gif.c.class).G();
            case 512:
                return com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(source, com.belvovio.redaction.internal.c.a.i.fileformats.jpeg2000.b.class).G();
            default:
                return new f();
        }
    }
}
