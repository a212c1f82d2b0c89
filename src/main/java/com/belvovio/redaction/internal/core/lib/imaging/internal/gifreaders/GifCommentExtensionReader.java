/*
 * Recognizes a GIF comment extension and turns its data sub-blocks into a CommentExtension string.
 * matches consumes the two-byte introducer and label to test them, and createBlock reads those
 * same two bytes again and throws if they differ, so the stream has to be back at the introducer
 * before createBlock is called.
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
import com.belvovio.redaction.internal.fileformats.gif.blocks.CommentExtension;
import com.belvovio.redaction.internal.fileformats.gif.GifBlockWritable;

public class GifCommentExtensionReader extends GifBlockReaderBase {

    @Override
    public boolean matches(BinaryWriter streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");
        boolean result = false;
        byte[] buffer = new byte[2];
        if (streamContainer.read(buffer) == buffer.length)
            result = (buffer[0] == 0x21)
                    && (buffer[1] == (byte) 0xFE);
        return result;
    }

    @Override
    public GifBlockWritable createBlock(BinaryWriter streamContainer, ColorPalette currentPalette) {
        // Only the introducer and label come before the data, because a comment extension has no
        // fixed-size header after them.
        byte[] block = GifIoHelper.readBytes(streamContainer, 2);
        if (block[0] != 0x21)
            throw new GifFormatException("Extension introducer is unexpected for gif comment block.");
        if (block[1] != (byte) 0xFE)
            throw new GifFormatException("Extension label is unexpected for gif comment block.");
        // Decoder type 0, which the plain text reader also uses, returns all data sub-blocks as
        // one array, and that array is decoded whole into a single string with the default text
        // encoding.
        SubBlockReader decoder = DecoderFactory.createDecoder(0);
        byte[] data = decoder.readBlocks(streamContainer);
        String comment = TextEncodingFactory.getDefault().getString(data, 0, data.length);

        return new CommentExtension(comment);
    }
}
