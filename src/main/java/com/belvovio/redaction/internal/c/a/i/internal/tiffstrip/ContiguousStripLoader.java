/*
 * Decodes a rectangular region of a TIFF image whose samples come interleaved from a single strip
 * table, producing one int (or one long for 16-bit data) per pixel, and passes the array to
 * writeOutput. Each loop pass first drains pixels the current strip reader still holds. It then
 * fills rows that lie before stripStartRow with a fill value, or opens a strip and decodes it into
 * the pixel array. The strip reader, stripBytes and readerStale live on the loader between decode
 * calls, so a strip left half-consumed by one region continues into the next; advanceStrip reports
 * each strip's outcome to the base class.
 */
package com.belvovio.redaction.internal.c.a.i.internal.tiffstrip;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.fileformats.tiff.filemanagement.FileManager;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.ValueHelper;
import com.belvovio.redaction.internal.tiff.codecs.StripDecoderBase;
import com.belvovio.redaction.internal.core.api.imaging.internal.collections.LoaderContext;
import com.belvovio.redaction.internal.core.api.imaging.internal.holders.BufferHolder;
import com.belvovio.redaction.internal.core.api.imaging.internal.layout.PlaneMapBuilder;
import com.belvovio.redaction.internal.core.api.imaging.internal.loaders.StripLoaderBase;
import com.belvovio.redaction.internal.core.api.imaging.internal.readers.StripReader;
import com.belvovio.redaction.internal.core.api.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.api.imaging.internal.utils.MathUtils;

import java.util.Arrays;

public class ContiguousStripLoader extends StripLoaderBase<StripDecoderBase> {
    private final PixelRowWriter pixelWriter;
    /**
     * Built once from the header and handed to every strip reader this loader creates.
     */
    private final int[][] planeMap;
    /**
     * Null when settings exist and say no buffer is needed; writeOutput and releaseResources both
     * receive or check the possibly-null holder.
     */
    private final BufferHolder bufferHolder;
    /**
     * Null until the first strip is opened; kept across decode calls so leftover decoded pixels
     * are drained before new strips are read.
     */
    private StripReader stripReader;

    public ContiguousStripLoader(final StripDecoderBase stripDecoder, final FileManager fileManager,
                                 final PixelRowWriter pixelWriter, final Rectangle2 requestedArea,
                                 final LoaderContext loaderContext) {
        super(stripDecoder, fileManager, requestedArea, loaderContext);
        this.pixelWriter = pixelWriter;
        this.planeMap = PlaneMapBuilder.build(this.getHeader());
        // A missing settings object is treated as needing a buffer.
        if (this.settings == null || this.settings.needsBuffer()) {
            this.bufferHolder = createBufferHolder(this.getHeader(), requestedArea, this.settings);
        } else {
            this.bufferHolder = null;
        }
    }

    @Override
    protected boolean is16Bit() {
        // Whether output is 16-bit depends on both the pixel writer and the decoder; the answer
        // picks the element type of the pixel array and the pixel size.
        return checkSixteenBit(this.pixelWriter, this.decoder);
    }

    @Override
    public void decode(final Rectangle2 region) {
        boolean is16Bit = this.is16Bit();
        boolean isUpsampled = this.isUpsampled();
        // Rejected before any array is allocated.
        if (is16Bit && isUpsampled) {
            throw new InvalidArgumentException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        // One slot per pixel: for a 100×20 region, 2000 entries, long when 16-bit and int
        // otherwise.
        int count = region.getWidth() * region.getHeight();
        Object array;
        if (is16Bit) {
            array = new long[count];
        } else {
            array = new int[count];
        }

        int position = 0;
        // A one-element array lets stripReader.decode move the position forward, since Java passes
        // an int by value.
        int[] positionRef = new int[]{position};
        if (this.stripReader != null) {
            this.stripReader.decode(array, count, positionRef);
            position = positionRef[0];
        }

        if (position < count) {
            // Fill value comes from the settings' fill source, or from the default colour index
            // map when there are no settings.
            int value = this.settings != null ?
                    this.settings.getFillSource().getFillValue() :
                    ColorIndexMap.getDefault().getFillValue();

            // A long copy of the same fill value for 16-bit arrays.
            long value2 = ValueHelper.toLong(value);

            while (position < count) {
                if (this.stripReader != null) {
                    positionRef[0] = position;
                    this.stripReader.decode(array, count, positionRef);
                    position = positionRef[0];
                }

                // Image row of the current pixel: with width 100, top 10 and position 250, row =
                // 250/100 + 10 = 12.
                int row = position / region.getWidth() + region.getTop();
                if (row < this.stripStartRow) {
                    // Rows before the first readable strip get the fill value.
                    int positionInToFill = MathUtils.min(
                            (this.stripStartRow - region.getTop()) * region.getWidth() - position,
                            count - position);

                    if (is16Bit) {
                        Arrays.fill(TypeHelper.cast(array, long[].class), position, position + positionInToFill, value2);
                    } else {
                        Arrays.fill(TypeHelper.cast(array, int[].class), position, position + positionInToFill, value);
                    }

                    position += positionInToFill;
                    // Marks the reader stale so the next readable row reopens it at the correct
                    // strip instead of continuing from its old offset.
                    this.readerStale = true;
                } else {
                    // The drain at the top of this pass may already have completed the region.
                    if (position >= count) {
                        break;
                    }

                    // Opens a fresh reader when there is none, when the current strip's bytes are
                    // all consumed (offset equals stripBytes), or after a fill made the reader
                    // stale.
                    if (this.stripReader == null ||
                            this.stripReader.getOffset() == this.stripBytes ||
                            this.readerStale) {

                        int offset = this.stripTable.getStripIndex(row);
                        this.decoder.initialize(this.stripTable);
                        // Bytes in this strip are rows-left-capped-at-rowsPerStrip × bytesPerRow:
                        // with row count 1000, strip value 992, rowsPerStrip 16 and bytesPerRow
                        // 300, min(8, 16) × 300 = 2400.
                        this.stripBytes = MathUtils.min(this.decoder.getRowCount() - offset, this.rowsPerStrip) * this.bytesPerRow;
                        this.stripReader = this.decoder.createStripReader(this.getHeader(), this.planeMap, this.stripParams, is16Bit);
                        this.stripReader.setRow(offset);
                        this.readerStale = false;
                    }

                    byte[] buffer = this.getStripBuffer();
                    // The reader's offset is converted to a byte offset for decodeStrip; the
                    // decoded bytes land at the start of the shared strip buffer.
                    int offset = this.toByteOffset(this.stripReader.getOffset());
                    DecodeResult result = this.decoder.decodeStrip(buffer, offset);
                    int bytes = result.getByteCount();
                    // Upsampled data is copied with copyRun only when the strip produced data;
                    // otherwise the reader converts the bytes only when the count is positive.
                    if (isUpsampled) {
                        if (result.hasData()) {
                            position += copyRun(buffer, 0, bytes, this.stripReader, array, position);
                        }
                    } else if (bytes > 0) {
                        positionRef[0] = position;
                        this.stripReader.decode(buffer, bytes, array, count, positionRef);
                        position = positionRef[0];
                    }

                    // Every opened strip is reported to the base class with its no-data flag, row
                    // and error, whatever path decoded it.
                    this.advanceStrip(!result.hasData(), row, result.getError());
                }
            }
        }

        // Runs once after every pixel slot is decoded or filled.
        writeOutput(array, region, this.decoder, this.pixelWriter, is16Bit, this.bufferHolder, this.getFormat());
    }

    @Override
    public long getPixelSize() {
        // 8 bytes for a long slot, 4 for an int slot, matching the array decode allocates.
        return this.is16Bit() ? 8L : 4L;
    }

    @Override
    protected void releaseResources() {
        // The loader's own holder is disposed before the base class releases its resources.
        if (this.bufferHolder != null) {
            this.bufferHolder.dispose();
        }

        super.releaseResources();
    }
}
