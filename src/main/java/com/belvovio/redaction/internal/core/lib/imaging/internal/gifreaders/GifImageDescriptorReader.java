/*
 * Recognizes a GIF image descriptor and builds a GifFrame for it without decoding any pixels.
 * createBlock reads the 10-byte descriptor and an optional local palette, then walks the
 * compressed data sub-blocks only to skip past them, recording where they start. An
 * ImageDataSource bound to the same stream can then decode that data later. The stream is left
 * just after the frame data, and the frame keeps references to the stream and to this reader.
 */
package com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.lib.imaging.internal.numerics.MathUtils;
import com.belvovio.redaction.internal.core.lib.imaging.internal.numerics.ByteConverter;
import com.belvovio.redaction.internal.c.a.i.internal.gif.ImageDataSource;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifFrameUtils;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifIoHelper;
import com.belvovio.redaction.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.lib.imaging.coreexceptions.imageformats.GifFormatException;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifFrame;
import com.belvovio.redaction.internal.fileformats.gif.GifBlockWritable;

public class GifImageDescriptorReader extends GifBlockReaderBase {

    @Override
    public boolean matches(BinaryWriter streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");
        // Consumes one byte and matches only the image separator 0x2C.
        return streamContainer.readByte() == 0x2C;
    }

    @Override
    public GifBlockWritable createBlock(BinaryWriter streamContainer, ColorPalette currentPalette) {
        // The bytes are the separator, then left, top, width and height as two-byte values at
        // offsets 1, 3, 5 and 7, and the flags byte at offset 9.
        byte[] imageDescriptor = GifIoHelper.readBytes(streamContainer, 10);
        if ((imageDescriptor[0] & 0xFF) != 0x2C)
            throw new GifFormatException("Extension label is unexpected for image descriptor block.");
        int left = ByteConverter.readShort(imageDescriptor, 1);
        int top = ByteConverter.readShort(imageDescriptor, 3);
        int width = ByteConverter.readShort(imageDescriptor, 5);
        int height = ByteConverter.readShort(imageDescriptor, 7);
        byte flags = imageDescriptor[9];

        ColorPalette actualPalette = null;
        if (((flags & 0xFF) & 0x80) != 0) {
            // The low three flag bits n give 2 << n palette entries, from 2 when n is 0 up to 256
            // when n is 7.
            actualPalette = GifIoHelper.readPalette(streamContainer, 2 << (flags & 0xFF & 0x07));
        }
        if ((actualPalette == null) && (currentPalette == null))
            throw new GifFormatException("GIF frame pixel processing is impossible, because it does not contain neither local color palette nor global. Tip: setup color palette first.");

        byte minCodeSize = (byte) streamContainer.readByte();

        // skip frame data to be later read during decoding phase
        long maxPosition = streamContainer.getLength();
        long position = streamContainer.getPosition();
        long startPosition = position;
        byte blockSize = 1;
        // Each pass reads a sub-block size byte and seeks past that many bytes, and a zero size
        // byte or the end of the stream ends the loop. If fewer bytes remain than the size claims,
        // the stream seeks only to its end and stops: a size of 200 with 50 bytes left seeks 50.
        while ((blockSize & 0xFF) != 0) {
            int readByte = streamContainer.readByte();
            if (readByte < 0)
                break;
            ++position;
            blockSize = (byte) readByte;
            long endPosition = MathUtils.minLong(position + (blockSize & 0xFF), maxPosition);
            long diff = endPosition - position;
            if ((blockSize & 0xFF) != diff) {
                streamContainer.seek(diff, 1);
                break;
            }
            streamContainer.seek(blockSize & 0xFF, 1);
            position += blockSize & 0xFF;
        }
        // startPosition is the first sub-block size byte, just after the minimum code size. The
        // 0x20 flag bit and the interlace test are passed along, and the rectangle's coordinates
        // are masked to the range 0 to 65535.
        final GifFrame block = GifFrame.create(
                new ImageDataSource(streamContainer, startPosition,
                        GifFrameUtils.isInterlaced(flags),
                        new Rectangle2(left & 0xFFFF, top & 0xFFFF, width & 0xFFFF, height & 0xFFFF),
                        (minCodeSize & 0xFF), this),
                left, top, width, height,
                actualPalette,
                ((flags & 0xFF) & 0x20) != 0,
                GifFrameUtils.isInterlaced(flags),
                minCodeSize);
        block.bindStream(streamContainer);
        return block;
    }
}
