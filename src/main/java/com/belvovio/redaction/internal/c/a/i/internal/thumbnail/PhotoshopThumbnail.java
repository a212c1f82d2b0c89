/*
 * Parses and validates a Photoshop thumbnail resource made of a 28-byte header followed by
 * compressed image data. parse reads the width and height first, then checks each other header
 * field against the value derived from them or fixed by the getters. It throws ArgumentException
 * on the first mismatch, and otherwise copies the bytes after the header. Instances are created
 * only by parse.
 */
package com.belvovio.redaction.internal.c.a.i.internal.thumbnail;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.binary.ByteReader;
import com.belvovio.redaction.internal.c.a.i.internal.runtime.Constants;
import com.belvovio.redaction.internal.c.a.i.internal.runtime.IntFormatter;
import com.belvovio.redaction.internal.c.a.i.internal.runtime.ShortFormatter;

public class PhotoshopThumbnail {
    private int width;
    private int height;
    /**
     * Taken from the header; parse requires it to equal the number of bytes after the header.
     */
    private int compressedSize;
    private byte[] data;

    private PhotoshopThumbnail() {
    }

    public int getFormatVersion() {
        return 1;
    }

    public short getBitsPerPixel() {
        return 24;
    }

    public short getNumberOfPlanes() {
        return 1;
    }

    /**
     * Row length in bytes, padded up to a multiple of four. A width of 10 gives 240 bits,
     * (240+31)/32 = 8 words, so 32 bytes.
     */
    public int getWidthBytes() {
        return ((width * getBitsPerPixel() + 31) / 32) * 4;
    }

    /**
     * With one plane, a width of 10 and a height of 5 give 32*5 = 160.
     */
    public int getTotalSize() {
        return getWidthBytes() * height * getNumberOfPlanes();
    }

    /**
     * Returns the array held by this instance, not a copy.
     */
    public byte[] getCompressedData() {
        return data;
    }

    /**
     * Header offsets are 0 format, 4 width, 8 height, 12 row bytes, 16 total size and 20
     * compressed size, all 32-bit, then 16-bit bits per pixel at 24 and planes at 26. A null or
     * shorter array is rejected before any read.
     */
    public static PhotoshopThumbnail parse(byte[] data) {
        if (data == null || data.length < 28) {
            throw new ArgumentException("Photoshop thumbnail resource byte array is null or smaller than header size");
        }
        PhotoshopThumbnail result = new PhotoshopThumbnail();
        int formatVersion = ByteReader.readInt32(data, 0);
        if (formatVersion != result.getFormatVersion()) {
            throw new ArgumentException("Photoshop thumbnail resource format should be 1 for kJpegRGB");
        }
        result.width = ByteReader.readInt32(data, 4);
        result.height = ByteReader.readInt32(data, 8);
        // The width must already be set here, because getWidthBytes is derived from it.
        int widthBytes = ByteReader.readInt32(data, 12);
        if (widthBytes != result.getWidthBytes()) {
            throw new ArgumentException(Constants.concat("Photoshop thumbnail resource WidthBytes value is invalid: ", IntFormatter.format(widthBytes)));
        }
        int totalSize = ByteReader.readInt32(data, 16);
        if (totalSize != result.getTotalSize()) {
            throw new ArgumentException(Constants.concat("Photoshop thumbnail resource TotalSize value is invalid: ", IntFormatter.format(totalSize)));
        }
        result.compressedSize = ByteReader.readInt32(data, 20);
        int compressedDataSize = data.length - 28;
        if (result.compressedSize != compressedDataSize) {
            throw new ArgumentException("Photoshop thumbnail resource compressed size value differs from actual value");
        }
        short bitsPerPixel = ByteReader.readInt16(data, 24);
        if (result.getBitsPerPixel() != bitsPerPixel) {
            throw new ArgumentException(Constants.concat("Photoshop thumbnail resource bits per pixel value should be 24 instead of: ", ShortFormatter.format(bitsPerPixel)));
        }
        short planes = ByteReader.readInt16(data, 26);
        if (planes != result.getNumberOfPlanes()) {
            throw new ArgumentException(Constants.concat("Photoshop thumbnail resource number of planes value should be 1 instead of: ", ShortFormatter.format(planes)));
        }
        // Copies the remaining bytes, whose count has already been matched against compressedSize.
        result.data = new byte[compressedDataSize];
        System.arraycopy(data, 28, result.data, 0, compressedDataSize);
        return result;
    }
}
