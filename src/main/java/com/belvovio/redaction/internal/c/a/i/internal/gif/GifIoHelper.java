/*
 * Reads and writes GIF colour tables as packed RGB triplets, reads fixed-length byte runs, and
 * emits data as size-prefixed sub-blocks closed by a zero byte. Reading a palette turns each
 * three-byte triplet into an opaque ARGB int. Writing does the reverse and drops alpha.
 */
package com.belvovio.redaction.internal.c.a.i.internal.gif;

import com.belvovio.redaction.internal.imaging.ArrayColorTable;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.c.a.i.coreexceptions.imageformats.GifFormatException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.IntSequenceUtil;
import com.belvovio.redaction.internal.c.a.i.internal.math.MathUtils;
import com.belvovio.redaction.internal.c.a.i.system.io.DataWriter;

public final class GifIoHelper {

    public static ColorPalette readPalette(BinaryWriter stream, int palSize) {
        if (stream == null) {
            throw new com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException("stream");
        }
        if (palSize <= 0) {
            throw new InvalidArgumentException("palSize");
        }

        // Each entry takes three bytes (red, green, blue), so 4 entries need 12 bytes.
        byte[] buff = new byte[3 * palSize];
        // A short read fails only if the stream still reports bytes left after it. A short read
        // that reaches the end is accepted, and unread entries stay zero bytes, which become
        // opaque black.
        if (buff.length != stream.read(buff) && stream.getPosition() < stream.getLength())
            throw new com.belvovio.redaction.internal.c.a.i.coreexceptions.imageformats.GifFormatException("Failed to load palette. Unexpected end of file.");

        int[] colors = new int[palSize];
        // Alpha is forced to 0xFF, so every palette colour is opaque.
        int ITERATION = 0xff000000;
        for (int i = 0; i < colors.length; i++) {
            // Adding 256 and masking with 0xff gives the unsigned byte value; bytes 0xFF, 0x80 and
            // 0x00 give the entry 0xFFFF8000.
            colors[i] = ITERATION | (((256 + buff[i * 3]) & 0xff) << 16) | (((256 + buff[i * 3 + 1]) & 0xff) << 8) | ((256 + buff[i * 3 + 2]) & 0xff);
        }
        return new ArrayColorTable(colors);
    }

    public static void writePalette(BinaryWriter stream, ColorPalette palette) {
        if (stream == null) {
            throw new com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException("stream");
        }
        if (palette == null) {
            throw new com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException("palette");
        }

        // Output holds three bytes per palette entry, in palette order; the alpha byte of each
        // ARGB value is discarded.
        byte[] buff = new byte[palette.getCount() * 3];
        int dest = 0;

        for (Integer irObj : IntSequenceUtil.asIterable(palette)) {
            final int pArgb = irObj;
            byte r = (byte) ((pArgb >> 16) & 0xff);
            byte g = (byte) ((pArgb >> 8) & 0xff);
            byte b = (byte) (pArgb & 0xff);

            buff[dest++] = r;
            buff[dest++] = g;
            buff[dest++] = b;
        }

        stream.write(buff);
    }

    public static byte[] readBytes(BinaryWriter streamContainer, int length) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] result = new byte[length];
        // Anything other than an exact full read of the requested length is treated as a format
        // error.
        if (streamContainer.read(result) != length) {
            throw new GifFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return result;
    }

    public static void writeDataBlocks(byte[] data, DataWriter writer) {
        // Null data writes no blocks but still gets the zero terminator, so the output is then a
        // single zero byte.
        if (data != null) {
            // Write data blocks.
            for (int offset = 0; offset < data.length; ) {
                // Each sub-block carries at most 255 bytes because its size prefix is one byte;
                // 600 bytes become blocks of 255, 255 and 90.
                int blockSize = MathUtils.min(255, data.length - offset);
                writer.writeByte((byte) blockSize);
                writer.write(data, offset, blockSize);

                offset += blockSize;
            }
        }

        // Mark end.
        writer.writeByte((byte) 0);
    }
}
