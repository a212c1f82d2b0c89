/*
 * Receives indexed pixel regions and prepares the current frame's colour table for its transparent
 * index. It then runs an IndexedPixelConverter over the stored clip rectangle, and the converter
 * writes ARGB rows to the row writer. The frame, colour table and decoder settings are read from
 * the shared state object on each call.
 */
package com.belvovio.redaction.internal.c.a.i.internal.gif;

import com.belvovio.redaction.internal.imaging.IndexedSink;
import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifFrame;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.BitUtils;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.RegionDecoding;

import java.util.Arrays;

public class IndexedFrameSink implements IndexedSink {

    private final PixelRowWriter sink;
    private final Rectangle2 clipRect = new Rectangle2();
    private final ImageDataSource gifState;

    public IndexedFrameSink(Rectangle2 clipRect, ImageDataSource gifState, PixelRowWriter sink) {
        // The clip is copied into a rectangle this object owns rather than kept by reference.
        clipRect.copyTo(this.clipRect);
        this.gifState = gifState;
        this.sink = sink;
    }

    @Override
    public final void write(Rectangle2 area, byte[] pixels, Point2 dataOffset, Point2 dataStride) {
        ImageDataSource state = this.gifState;
        GifFrame frame = state.getFrame();
        int[] palette = state.getColorTable().getColors();
        final java.lang.Integer irObj = frame.getTransparentIndex();
        if (irObj != null) {
            int transparentIndex = irObj;
            // Clear the transparent entry, or grow the palette so the index fits.
            if (transparentIndex >= 0 && transparentIndex < palette.length) {
                // Setting the entry to 0 gives a fully transparent colour; index 3 in a 16-entry
                // table zeroes entry 3.
                palette[transparentIndex] = 0;
            }
            else {
                // The new size is the power of two reported for index plus one, so index 20 asks
                // for a size covering 21 entries. Arrays.copyOf pads the added entries with zeros,
                // which are transparent.
                final int nextPow2 = BitUtils.nextPowerOfTwo(transparentIndex + 1);
                if (nextPow2 != palette.length) {
                    palette = Arrays.copyOf(palette, nextPow2);
                }
            }
        }
        IndexedPixelConverter converter = new IndexedPixelConverter(pixels, area, palette, sink, state.getFrame().getPixelFormat());
        // The incoming area fixes the layout of the index bytes, while the stored clip rectangle
        // bounds the regions RegionDecoding hands to the converter.
        RegionDecoding.run(clipRect, converter, state.getDecoderSettings());
    }

    @Override
    public final void write(Rectangle2 area, byte[] pixels, Point2 dataOffset, Point2 stride, LoadOptions2 loadOptions) {
        // Only the four-argument write is supported; this overload with load options always
        // throws.
        throw new NotSupportedException();
    }
}
