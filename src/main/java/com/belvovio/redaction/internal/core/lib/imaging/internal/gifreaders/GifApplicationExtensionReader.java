/*
 * Recognizes and parses a GIF application extension into an ApplicationExtension holding its
 * 8-byte identifier, 3-byte authentication code and sub-block payload. matches consumes two bytes
 * to test the introducer and label, while createBlock expects the stream at the introducer and
 * reads the whole header again, so the caller has to return the stream there between the two
 * calls.
 */
package com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.c.a.i.internal.gif.DecoderFactory;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifIoHelper;
import com.belvovio.redaction.internal.core.lib.imaging.internal.text.TextEncodingFactory;
import com.belvovio.redaction.internal.core.lib.imaging.internal.subblocks.SubBlockReader;
import com.belvovio.redaction.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.lib.imaging.coreexceptions.imageformats.GifFormatException;
import com.belvovio.redaction.internal.fileformats.gif.blocks.ApplicationExtension;
import com.belvovio.redaction.internal.fileformats.gif.GifBlockWritable;

public class GifApplicationExtensionReader extends GifBlockReaderBase {

    @Override
    public boolean matches(BinaryWriter streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");
        boolean result = false;
        byte[] buffer = new byte[2];
        if (streamContainer.read(buffer) == buffer.length)
            result = (buffer[0] == 0x21)
                    && (buffer[1] == (byte) 0xFF);

        return result;
    }

    @Override
    public GifBlockWritable createBlock(BinaryWriter streamContainer, ColorPalette currentPalette) {
        // The 14 bytes are the introducer, the label, the block size, the identifier at offsets 3
        // to 10 and the authentication code at offsets 11 to 13.
        byte[] block = GifIoHelper.readBytes(streamContainer, 14);
        if (block[0] != 0x21)
            throw new GifFormatException("Extension introducer is unexpected for gif application extension block.");
        if (block[1] != (byte) 0xFF)
            throw new GifFormatException("Extension label is unexpected for gif application extension block.");
        if ((block[2] & 0xFF) < 11)
            throw new GifFormatException("Block size is incorrect for gif application extension block.");
        String appId = TextEncodingFactory.getDefault().getString(block, 3, 8);
        byte[] authCode = new byte[3];
        System.arraycopy(block, 11, authCode, 0, 3);
        // Decoder type 1 is chosen for XMP data, 2 for a Netscape loop extension and 0 otherwise;
        // the temporary extension with null data exists only for the loop test.
        int decoderType = 0;
        if (ApplicationExtension.isXmpData(appId, authCode))
            decoderType = 1;
        else {
            ApplicationExtension appExt = new ApplicationExtension(appId, authCode, null);
            if (ApplicationExtension.isNetscapeLoop(appExt))
                decoderType = 2;
        }
        SubBlockReader decoder = DecoderFactory.createDecoder(decoderType);
        byte[] extData;
        if ((block[2] & 0xFF) > 11) {
            // When the first sub-block is longer than 11 bytes, the stream moves back 12 bytes to
            // the block-size byte so the decoder also reads that first sub-block, and its leading
            // 11 identifier and code bytes are then cut off. Example: a size of 14 leaves its 3
            // extra bytes at the start of extData.
            streamContainer.seek(-12, 1);
            byte[] data = decoder.readBlocks(streamContainer);
            extData = new byte[data.length - 11];
            System.arraycopy(data, 11, extData, 0, extData.length);
        } else {
            extData = decoder.readBlocks(streamContainer);
        }

        return new ApplicationExtension(appId, authCode, extData);
    }
}
