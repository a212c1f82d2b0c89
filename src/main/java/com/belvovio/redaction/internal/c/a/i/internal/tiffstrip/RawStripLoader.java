/*
 * Decodes a region's strips into a raw byte buffer in the header's pixel format instead of
 * per-pixel values. A position counter runs over the region's pixels while a strip reader tracks
 * how much of the current strip has been consumed. PixelCopier copies each run of decoded strip
 * rows into the buffer, and a strip rectangle records which rows were copied. Rows before
 * stripStartRow are skipped rather than filled; strips are reopened when used up or stale, and
 * advanceStrip reports each strip's outcome. The current thread's cancellation token is checked on
 * every pass.
 */
package com.belvovio.redaction.internal.c.a.i.internal.tiffstrip;

import com.belvovio.redaction.internal.core.api.imaging.PixelRowReader;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.redaction.internal.core.api.imaging.fileformats.tiff.filemanagement.FileManager;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.PixelCopier;
import com.belvovio.redaction.internal.tiff.codecs.StripDecoderBase;
import com.belvovio.redaction.internal.core.api.imaging.internal.loaders.RawStripLoaderBase;
import com.belvovio.redaction.internal.core.api.imaging.internal.readers.StripReaderBase;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.core.api.imaging.internal.utils.MathUtils;
import com.belvovio.redaction.internal.core.api.imaging.multithreading.CancellationToken;
import com.belvovio.redaction.internal.core.api.imaging.multithreading.ThreadContext;

public class RawStripLoader extends RawStripLoaderBase<StripDecoderBase> {
    /**
     * Null until the first strip is opened; kept across calls so positions still held by an open
     * strip are skipped before new strips are read.
     */
    private StripReaderBase stripReader;

    public RawStripLoader(
            StripDecoderBase decoder,
            FileManager fileManager,
            PixelRowReader pixelRowReader,
            RawDataSettings settings,
            Rectangle2 requestedArea) {
        super(fileManager, pixelRowReader, settings, decoder, requestedArea);
    }

    @Override
    protected byte[] decodeRaw(Rectangle2 region) {
        boolean isUpsampled = isUpsampled();
        byte[] buffer = allocateBuffer(region);

        int total = region.getWidth() * region.getHeight();
        int position = 0;
        if (this.stripReader != null) {
            int[] positionRef = new int[]{position};
            // advance moves the position over pixels the open reader still covers.
            this.stripReader.advance(total, positionRef);
            position = positionRef[0];
        }

        byte[] stripBuffer = this.getStripBuffer();
        int rowLength = this.bytesPerRow;
        // Rows the strip buffer holds: 19200 bytes at 300 per row gives 64.
        int stripRowCount = stripBuffer.length / rowLength;

        BitStream stripStream = new BitStream(stripBuffer);
        // Tracks the strip rows being copied; its top is set when a strip opens and moves down by
        // each copied height.
        Rectangle2 stripRect = new Rectangle2(0, 0, this.decoder.getStripWidth(), stripRowCount);

        CancellationToken currentToken = ThreadContext.getCurrent();
        int[] positionRef = new int[]{0};
        while (position < total) {
            // Checked once per loop pass, so a cancelled thread stops between strips.
            if (currentToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            if (this.stripReader != null) {
                positionRef[0] = position;
                this.stripReader.advance(total, positionRef);
                position = positionRef[0];
            }

            int row = position / region.getWidth() + region.getTop();
            if (row < this.stripStartRow) {
                this.readerStale = true;
                // Skipped rows are not written: with stripStartRow 15, top 10 and width 100,
                // position jumps to 500, and the reader is marked stale so it reopens on the next
                // readable row.
                position = (this.stripStartRow - region.getTop()) * region.getWidth();
            } else if (position < total) {
                int offset;
                // Reopens when there is no reader, its strip bytes are used up, or it is stale.
                if (
                        this.stripReader == null ||
                        this.stripReader.getOffset() == this.stripBytes ||
                        this.readerStale) {

                    offset = this.stripTable.getStripIndex(row);
                    stripRect.setTopY(offset);
                    this.decoder.initialize(this.stripTable);
                    this.stripBytes = MathUtils.min(this.decoder.getRowCount() - offset, this.rowsPerStrip) * this.bytesPerRow;
                    // The reader is built from the buffer factory, header and strip parameters,
                    // with no plane map.
                    this.stripReader = this.decoder.createStripReader(this.bufferFactory, this.getHeader(), this.stripParams);
                    this.stripReader.setRow(offset);
                    this.readerStale = false;
                }

                offset = this.toByteOffset(this.stripReader.getOffset());
                DecodeResult result = this.decoder.decodeStrip(stripBuffer, offset);
                int resultLength = result.getByteCount();
                if (isUpsampled) {
                    if (result.hasData()) {
                        // Upsampled data is split into pieces that are copied one after another.
                        Iterable<byte[]> stripsIterable = this.getStripSplitter().split(stripBuffer, 0, resultLength);

                        // A second stream is reused for each piece through setBuffer.
                        BitStream splitStream = new BitStream(stripBuffer);
                        positionRef[0] = position;
                        for (byte[] stripBytes : stripsIterable) {
                            this.stripReader.decode(stripBytes, stripBytes.length, total, positionRef);
                            splitStream.setBuffer(stripBytes);
                            // Each piece's height is its length divided by the row length; the
                            // rectangle then moves down by that height.
                            stripRect.setHeight(stripBytes.length / rowLength);
                            PixelCopier.copyPixels(splitStream, stripRect, buffer, region, this.getHeader().pixelFormat);
                            stripRect.setTopY(stripRect.getY() + stripRect.getHeight());
                        }

                        position = positionRef[0];
                    }
                } else if (resultLength > 0) {
                    positionRef[0] = position;
                    this.stripReader.decode(stripBuffer, resultLength, total, positionRef);
                    position = positionRef[0];
                    // 2400 decoded bytes at 300 per row give a height of 8 rows copied from the
                    // strip buffer.
                    stripRect.setHeight(resultLength / rowLength);
                    PixelCopier.copyPixels(stripStream, stripRect, buffer, region, this.getHeader().pixelFormat);
                    stripRect.setTopY(stripRect.getY() + stripRect.getHeight());
                }

                // Each opened strip is reported with its no-data flag, row and decode error.
                this.advanceStrip(!result.hasData(), row, result.getError());
            }
        }

        return buffer;
    }
}
