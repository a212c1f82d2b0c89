/*
 * Recognizes and parses a GIF graphic control extension into a GifControlBlock with its packed
 * flags byte, delay time and transparent color index. matches consumes two bytes to test the
 * introducer and label, and createBlock then reads the full fixed 8-byte block from the introducer
 * onwards, rejecting any byte that breaks the fixed layout.
 */
package com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifIoHelper;
import com.belvovio.redaction.internal.core.lib.imaging.internal.numerics.ByteConverter;
import com.belvovio.redaction.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.lib.imaging.coreexceptions.imageformats.GifFormatException;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifControlBlock;
import com.belvovio.redaction.internal.fileformats.gif.GifBlockWritable;

public class GifGraphicControlReader extends GifBlockReaderBase {

    @Override
    public boolean matches(BinaryWriter streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");

        boolean result = false;
        byte[] buffer = new byte[2];
        if (streamContainer.read(buffer) == buffer.length)
            result = ((buffer[0] & 0xFF) == 0x21)
                    && ((buffer[1] & 0xFF) == 0xF9);

        return result;
    }

    @Override
    public GifBlockWritable createBlock(BinaryWriter binaryReader, ColorPalette currentPalette) {
        // read block
        byte[] block = GifIoHelper.readBytes(binaryReader, 8);

        // The layout is introducer, label, block size 4, packed byte, a two-byte delay at offsets
        // 4 and 5, the transparent index at 6 and a zero terminator at 7. Each byte is masked with
        // 0xFF so that the comparisons use unsigned values.
        if ((block[0] & 0xFF) != 0x21)
            throw new GifFormatException("Extension introducer is unexpected for graphics control block.");
        if ((block[1] & 0xFF) != 0xF9)
            throw new GifFormatException("Extension label is unexpected for graphics control block.");
        if ((block[2] & 0xFF) != 4)
            throw new GifFormatException("Extension block size is unexpected for graphics control block.");
        if ((block[7] & 0xFF) != 0)
            throw new GifFormatException("Extension block terminator value is unexpected for graphics control block.");

        byte packedField = block[3];
        int delayTime = ByteConverter.readShort(block, 4);
        byte transparentIndex = block[6];

        return new GifControlBlock(packedField, delayTime, transparentIndex);
    }
}
