package com.belvovio.redaction.internal.c.a.i;

import com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper;

/**
 * Stands in for the imaging engine's save options: the format to encode to and the XMP packet to
 * embed (set through setXmpData). The format-specific options are the subclasses in imageoptions.
 */
public class ImageOptionsBase {
    private final long formatCode;
    private XmpPacketWrapper xmp;

    /** Options for the format with the given code (the codes of Image.getFileFormat()). */
    public ImageOptionsBase(long formatCode) {
        this.formatCode = formatCode;
    }

    /** Sets the XMP packet written with the image. */
    public void setXmpData(XmpPacketWrapper value) {
        xmp = value;
    }

    public final long getFormatCode() {
        return formatCode;
    }

    public final XmpPacketWrapper getXmpData() {
        return xmp;
    }
}
