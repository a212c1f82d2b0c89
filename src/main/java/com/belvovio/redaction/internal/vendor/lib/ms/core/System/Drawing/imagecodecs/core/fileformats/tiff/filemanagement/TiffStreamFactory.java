/*
 * Picks the stream class that matches a TIFF header's byte-order mark.
 */
package com.belvovio.redaction.internal.vendor.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement;

import com.belvovio.redaction.internal.vendor.lib.ms.System.IO.Stream;

public class TiffStreamFactory {
    public static LittleEndianTiffStream create(Stream stream, int byteOrder) {
        // 19789 is 0x4D4D ("MM"), the big-endian TIFF byte order mark
        if (byteOrder == 19789) {
            return new BigEndianTiffStream(stream);
        }
        // Any other value, including unrecognised marks, gets the little-endian stream.
        return new LittleEndianTiffStream(stream);
    }
}
