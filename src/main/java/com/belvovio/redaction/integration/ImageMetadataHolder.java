/*
 * Gives one access point to EXIF, XMP and comment data for images whose file format code is 8 or
 * 32, holding the typed view that matches the code. The constructor fixes the code, and each
 * accessor branches on it again.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

class ImageMetadataHolder {
    private final long formatCode;
    private final com.belvovio.redaction.internal.c.a.i.fileformats.jpeg.JpegImage jpegData;
    private final com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffImage tiffData;

    public ImageMetadataHolder(com.belvovio.redaction.internal.imaging.Image image) {
        this.formatCode = image.getFileFormat();
        if (this.formatCode == 8) {
            this.jpegData = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image, com.belvovio.redaction.internal.c.a.i.fileformats.jpeg.JpegImage.class);
            this.tiffData = null;
        } else if (this.formatCode == 32) {
            this.tiffData = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image, com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffImage.class);
            this.jpegData = null;
        } else {
            // Any other format code is rejected at construction, so the accessors only ever see 8
            // or 32.
            throw new UnsupportedOperationException("This type of image files is not supported in this context.");
        }
    }

    public final com.belvovio.redaction.internal.c.a.i.exif.ExifData getExif() {
        // Any code other than 8 can only be 32 here, so the tiff view is used.
        return this.formatCode == 8 ? this.jpegData.getExifData() : this.tiffData.getExifData();
    }

    public final com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper getXmp() {
        return this.formatCode == 8 ? this.jpegData.getXmpData() : this.tiffData.getXmpData();
    }

    /**
     * Only the jpeg view carries a comment. For 32, the getter returns StringExtensions.EMPTY and the setter does
     * nothing.
     */
    public final String getComment() {
        return this.formatCode == 8 ? this.jpegData.getComment() : StringExtensions.EMPTY;
    }

    public final void setComment(String value) {
        if (this.formatCode == 8) {
            this.jpegData.setComment(value);
        }
    }
}
