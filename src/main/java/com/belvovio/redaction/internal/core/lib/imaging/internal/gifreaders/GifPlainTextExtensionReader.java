/*
 * Recognizes and parses a GIF plain text extension into a GifPlainTextBlock holding the text grid
 * geometry, its colors and the raw text bytes. matches consumes two bytes to test the introducer
 * and the label 0x01, and createBlock reads the fixed 15-byte header from the introducer again,
 * checks it and then collects the data sub-blocks.
 */
package com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.c.a.i.internal.gif.DecoderFactory;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifIoHelper;
import com.belvovio.redaction.internal.core.lib.imaging.internal.subblocks.SubBlockReader;
import com.belvovio.redaction.internal.core.lib.imaging.internal.numerics.ByteConverter;
import com.belvovio.redaction.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.lib.imaging.coreexceptions.imageformats.GifFormatException;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifPlainTextBlock;
import com.belvovio.redaction.internal.fileformats.gif.GifBlockWritable;

public class GifPlainTextExtensionReader extends GifBlockReaderBase {

    @Override
    public boolean matches(BinaryWriter streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");
        boolean result = false;
        byte[] buffer = new byte[2];
        if (streamContainer.read(buffer) == buffer.length)
            result = ((buffer[0] & 0xFF) == 0x21)
                    && ((buffer[1] & 0xFF) == 0x01);
        return result;
    }

    @Override
    public GifBlockWritable createBlock(BinaryWriter streamContainer, ColorPalette currentPalette) {
        // The header layout is introducer, label and block size 12, then the grid's left, top,
        // width and height as two-byte values at offsets 3, 5, 7 and 9. Character cell width and
        // height follow at 11 and 12, and the foreground and background color indices at 13 and
        // 14.
        byte[] block = GifIoHelper.readBytes(streamContainer, 15);
        if ((block[0] & 0xFF) != 0x21)
            throw new GifFormatException("Extension introducer is unexpected for plain text extension block.");
        if ((block[1] & 0xFF) != 0x01)
            throw new GifFormatException("Extension label is unexpected for plain text extension block.");
        if ((block[2] & 0xFF) != 12)
            throw new GifFormatException("Extension block size is unexpected for plain text extension block.");

        int left = ByteConverter.readShort(block, 3);
        int top = ByteConverter.readShort(block, 5);
        int width = ByteConverter.readShort(block, 7);
        int height = ByteConverter.readShort(block, 9);
        byte gridWidth = block[11];
        byte gridHeight = block[12];
        byte foreground = block[13];
        byte background = block[14];

        // The text is kept as raw bytes here, unlike the comment reader, which decodes its data
        // into a string.
        SubBlockReader decoder = DecoderFactory.createDecoder(0);
        byte[] data = decoder.readBlocks(streamContainer);

        return new GifPlainTextBlock(left, top, width, height, gridWidth, gridHeight, foreground, background, data);
    }
}
