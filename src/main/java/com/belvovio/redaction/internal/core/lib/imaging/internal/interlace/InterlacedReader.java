/*
 * Reads decoded GIF rows into a byte array. A non-interlaced image passes the request straight to
 * the row decoder. An interlaced one is decoded row by row, and each row is placed at the position
 * InterlacePassIterator gives.
 */
package com.belvovio.redaction.internal.core.lib.imaging.internal.interlace;

import com.belvovio.redaction.internal.core.lib.imaging.internal.codec.RowDecoder;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;

public class InterlacedReader {

    private final RowDecoder decoder;
    private final int rowBytes;
    private final int height;
    private final boolean interlaced;

    public InterlacedReader(RowDecoder decoder, int rowBytes, int height, boolean interlaced) {
        this.decoder = decoder;
        this.rowBytes = rowBytes;
        this.height = height;
        this.interlaced = interlaced;
    }

    public final DecodeResult readInterlaced(byte[] data, int skipBytes) {
        if (interlaced) {
            InterlacePassIterator it = new InterlacePassIterator(height);
            byte[] rowData = new byte[rowBytes];
            // only rows that fit into the target buffer count towards the requested rows
            for (int rowsToSkip = skipBytes / rowBytes; rowsToSkip > 0; ) {
                int targetRow = it.nextRowOffset();
                DecodeResult rowResult;
                boolean decodeInPlace = (targetRow * rowBytes + rowBytes) <= data.length;
                if (decodeInPlace) {
                    rowResult = decodeRow(rowData);
                    if (rowResult.isSuccess())
                        System.arraycopy(rowData, 0, data, targetRow * rowBytes, rowBytes);
                } else
                    rowResult = decodeRow(rowData);
                if (!rowResult.isSuccess())
                    return rowResult;
                if (decodeInPlace)
                    rowsToSkip--;
            }

            // On success the byte count reported is skipBytes, even when that is not a whole
            // number of rows, while a failed row decode returns the decoder's result at once.
            DecodeResult result = new DecodeResult();
            result.setSuccess(true);
            result.setByteCount(skipBytes);
            return result;
        }

        return decoder.decode(data, skipBytes);
    }

    private DecodeResult decodeRow(byte[] data) {
        return decoder.decode(data, data.length);
    }
}
