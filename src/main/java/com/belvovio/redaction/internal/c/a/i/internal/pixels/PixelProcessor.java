/*
 * Moves pixels between int[] or long[] arrays and a PixelBuffer whose storage is either a
 * RawBuffer or a byte stream. writePixels copies a caller's array into the buffer: a rectangle
 * spanning the full stride is written in one pass, and other rectangles are written row by row.
 * Reading runs processTiled then processRegion: the region is cut into horizontal strips whose
 * byte size fits an int, and each strip's tiles are filled from storage or with the buffer's fill
 * value and then handed to a PixelRowWriter. Subclasses supply the typed raw copies via
 * writeToRaster and readFromRaster. Renderer exposes processTiled as a RasterSource that turns a
 * returned Failure into an exception.
 */
package com.belvovio.redaction.internal.c.a.i.internal.pixels;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.core.api.imaging.LongPixelRowWriter;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.core.api.imaging.RectangleUtils;
import com.belvovio.redaction.internal.imaging.RasterSource;
import com.belvovio.redaction.internal.core.api.imaging.PixelSink;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.core.api.imaging.RawPixelHandler;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.coreexceptions.ImageException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.redaction.internal.core.api.imaging.internal.adapters.LongArrays;
import com.belvovio.redaction.internal.core.api.imaging.internal.storage.Tile;
import com.belvovio.redaction.internal.core.api.imaging.internal.storage.TileSource;
import com.belvovio.redaction.internal.core.api.imaging.internal.runtime.Constants;
import com.belvovio.redaction.internal.core.api.imaging.internal.runtime.MathUtils;
import com.belvovio.redaction.internal.core.api.imaging.internal.runtime.ObjectEquality;
import com.belvovio.redaction.internal.core.api.imaging.internal.memory.RawBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.api.imaging.system.Disposable;
import com.belvovio.redaction.internal.core.api.imaging.system.collections.Generic.GenericList;

import java.util.Arrays;
import java.util.Iterator;

/**
 * PixelsIo abstract class with special processing for tiling.
 * 
 * @param <T> The pixel value type.
 */
public abstract class PixelProcessor<T extends Number> {
    
    // Data
    /**
     * Is Direct PixelsIo.
     */
    protected final boolean direct;

    /**
     * PixelsBuffer Reference.
     */
    protected final PixelBuffer<T> buffer;

    /**
     * Bytes per pixel.
     */
    protected int bytesPerPixel;

    // Methods
    /**
     * Initializes a new instance of the {@linkplain PixelProcessor} class.
     * @param direct If set to <c>true</c> direct access.
     * @param buffer The buffer.
     */
    public PixelProcessor(boolean direct, PixelBuffer<T> buffer)
    {
        this.direct = direct;
        this.buffer = buffer;
        // The pixel size is copied once from the buffer, which must be non-null here. Every
        // byte-offset computation below uses this copy.
        this.bytesPerPixel = buffer.bytesPerPixel;
    }

    /**
     * Creates a raster source that reads through this processor.
     * @return The raster source.
     */
    public final RasterSource createRenderer() {
        // Each call returns a new Renderer, and all such renderers share this processor and its
        // buffer.
        return new Renderer(this);
    }
    
    /**
     * Process the pixels of the region, split into horizontal strips when it is too large.
     *
     * @param rect The region.
     * @param writer the writer.
     * @return the failure, otherwise, if null then OK.
     */
    public final Failure processTiled(Rectangle2 rect, PixelRowWriter writer)
    {
        Failure result = null;
        int bytesPerPixel = this.bytesPerPixel;

        // The int product can overflow and go negative, which the loop below treats as needing
        // strips. The long product holds the true byte size.
        int pixelsPerTile = rect.getWidth() * rect.getHeight();
        long maxTile = (long) rect.getWidth() * rect.getHeight() * bytesPerPixel;
        // The starting count is capped at the height so a strip is never shorter than one row. The
        // first loop pass already doubles it.
        int tilesCount = MathUtils.min(4, rect.getHeight());
        boolean requiresTiling = false;

        int actualTileHeight = rect.getHeight();
        int width = rect.getWidth();
        int tileHeight = actualTileHeight;

        GenericList<Rectangle2> tileList = new GenericList<Rectangle2>();

        // Need certain number of tiles
        while (pixelsPerTile < 0 || maxTile > Integer.MAX_VALUE) {
            requiresTiling = true;
            // The count doubles until a strip's byte size fits an int. For 50000x20000 pixels at 4
            // bytes, 1e9 pixels fit an int but 4e9 bytes do not, so the count goes from 4 to 8,
            // giving 2500-row strips of 5e8 bytes each.
            tilesCount = MathUtils.min(2 * tilesCount, rect.getHeight());
            // Integer division drops the remainder rows, which are collected into the last strip
            // below.
            tileHeight = rect.getHeight() / tilesCount;
            pixelsPerTile = tileHeight * rect.getWidth();
            maxTile = (long) tileHeight * rect.getWidth() * bytesPerPixel;
        }

        // Too many pixels.
        if (requiresTiling) {
            for (int i = 0; i < tilesCount; i++) {
                // Strips are stacked downward from the rectangle's top edge and always keep the
                // full width.
                tileList.addItem(new Rectangle2(rect.getX(), rect.getY() + i * tileHeight, width, tileHeight));
            }

            // Add last tile if needed.
            int lastTile = (rect.getHeight() - (tileHeight * tilesCount));
            // With height 20001 and 8 strips of 2500 rows, 20001 - 20000 = 1 leftover row becomes
            // a final one-row strip. With height 20000 no extra strip is added.
            if (lastTile > 0) {
                tileList.addItem(new Rectangle2(rect.getX(), rect.getY() + tileHeight * tilesCount, width, lastTile));
            }
        }
        else {
            // A region whose size fits is processed as the original rectangle without splitting.
            tileList.addItem(rect);
        }

        Iterator iterator = tileList.getEnumerator();
        while (iterator.hasNext()) {
            // Strips are processed top to bottom. The first non-null failure stops the loop and is
            // returned, and the strips after it are skipped.
            result = processRegion((Rectangle2) iterator.next(), writer);
            if (result != null)
            {
                break;
            }
        }

        // Null means every strip was processed.
        return result;
    }

    /**
     * Write Pixels.
     * @param rect The rectangular.
     * @param pixels The pixels.
     */
    public final void writePixels(Rectangle2 rect, Object pixels)
    {
        if (pixels == null) {
            // Rejected before the array length is read below.
            throw new ArgumentNullException("pixels");
        }

        // An array that is not int[] is cast to long[], so any other type fails with
        // ClassCastException.
        long passed = (pixels instanceof int[]
            ? ((int[]) pixels).length
            : ((long[]) pixels).length);

        // Check the rect.
        rect = RectangleUtils.clipTo(rect, buffer.getStride(), buffer.getHeight());
        
        // Check passed pixels.
        if (passed < (long) rect.getWidth() * rect.getHeight()) {
            // The check runs after clipping to the buffer's stride and height, so only the clipped
            // area must fit. A 10x3 rectangle needs at least 30 elements, and extra elements are
            // ignored.
            throw new ImageException(Constants.format(
                "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    rect.getWidth() * rect.getHeight(), passed));
        }

        int left = rect.getLeft(), right = rect.getRight(), top = rect.getTop(), width = rect.getWidth(), height = rect.getHeight();
        if (buffer.isDirect()) {
            // Direct buffers are prepared before their raw buffer or stream is fetched below.
            buffer.prepare();
        }

        RawBuffer rawBuffer = buffer.getRawBuffer();

        // A rectangle from column 0 to the full stride covers whole rows, which lie contiguously
        // in storage. Here width equals the stride, so top * width is the first row's start.
        if (left == 0 && right == buffer.getStride()) {
            // Single pass.
            if (rawBuffer != null) {
                long pixelCount = (long) width * height;
                long rawStart = (long) top * width;
                if (rawBuffer.hasArray()) {
                    // An array-backed raw buffer takes one System.arraycopy using element offsets,
                    // cast to int.
                    System.arraycopy(pixels, 0, rawBuffer.getArray(), (int) rawStart, (int) pixelCount);
                }
                else {
                    // Otherwise the subclass performs the typed copy into the raw buffer.
                    writeToRaster(pixels, 0, rawBuffer, rawStart, pixelCount);
                }
            }
            else {
                // Stream storage is written in chunks of at most 1 MiB through one reused byte
                // array. For example, 1000x600 pixels at 4 bytes is 2400000 bytes, written as
                // 1048576, 1048576 and then 302848.
                int rawSize = width * height * bytesPerPixel;
                byte[] tile = new byte[MathUtils.min(1048576, rawSize)];
                // Byte offset of row top. One seek suffices because the rows are contiguous.
                long fileOffset = (long) top * width * bytesPerPixel;
                
                // Write the bytesPerPixel.
                BinaryWriter stream = buffer.getStream();
                stream.seek(fileOffset, 0);
                int passedOffset = 0;
                while (rawSize > 0) {
                    int tSize = MathUtils.min(1048576, rawSize);
                    // passedOffset counts bytes, so dividing by bytesPerPixel gives the next pixel
                    // to pack. After the first 1 MiB chunk at 4 bytes, that pixel is 262144.
                    buffer.pack(pixels, passedOffset / bytesPerPixel, tile, tSize);
                    stream.write(tile, 0, tSize);
                    passedOffset += tSize;
                    rawSize -= tSize;
                }
            }
        }
        else {
            if (rawBuffer != null) {
                // Contiguous memory
                // Copy each row.
                long rawOffset = ((long) top * buffer.getStride()) + left;
                // Rows of a partial-width rectangle are not adjacent in storage. Row i is taken
                // from the array at i * width and written at the raw offset, which advances by a
                // full stride per row.
                for (int i = 0; i < height; i++) {
                    writeToRaster(pixels, (long) i * width, rawBuffer, rawOffset, width);
                    rawOffset += buffer.getStride();
                }
            }
            else {
                // Copy rect by row
                int rowSize = width * bytesPerPixel;
                // One row of bytes, reused for every row.
                byte[] tile = new byte[rowSize];

                // Write the bytesPerPixel.
                BinaryWriter stream = buffer.getStream();
                for (int i = 0; i < height; i++) {
                    buffer.pack(pixels, i * width, tile, tile.length);
                    // Byte position of row top + i at column left. With stride 100, left 10, top 5
                    // and 4 bytes per pixel, row 0 starts at (500 + 10) * 4 = 2040. The seek is
                    // skipped when the stream already sits there.
                    long newStreamPosition = (((long) (top + i) * buffer.getStride()) + left) * bytesPerPixel;
                    if (stream.getPosition() != newStreamPosition) {
                        stream.seek(newStreamPosition, 0);
                    }

                    stream.write(tile, 0, tile.length);
                }
            }
        }
    }


    /**
     * Processes the rectangle.
     * @param rect The rectangle.
     * @param writer The pixels writer.
     * @return Return failure.
     */
    protected final Failure processRegion(Rectangle2 rect, PixelRowWriter writer) {
        // The int product sizes the fill arrays of the direct path.
        int pixelCount = rect.getWidth() * rect.getHeight();
        // A direct buffer never reads storage here. The whole rectangle is produced from the fill
        // value, using the 32-bit path for 4-byte pixels and the 64-bit path otherwise, and null
        // is returned.
        if (buffer.isDirect()) {
            if (bytesPerPixel == 4) {
                ProcessPixels32(rect, writer, pixelCount);
            }
            else {
                ProcessPixels64(rect, writer, pixelCount);
            }

            return null;
        }

        Object tmpPixels;
        
        TileSource content;
        if (bytesPerPixel == 8) {
            // The pixel size chooses long or int tiles, which decides the array type each tile
            // carries.
            content = buffer.getTileSource().getTilesLong(rect);
        }
        else {
            content = buffer.getTileSource().getTilesInt(rect);
        }
        
        try {
            // Each tile carries its rectangle and a pixel array. The array is filled in place
            // below and then handed to the writer.
            Iterator iterator = content.open(false).getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Tile tile = (Tile) iterator.next();
                    Rectangle2 itemRect = tile.rect;
                    tmpPixels = tile.pixels;
                    
                    // Fill
                    Rectangle2 itemRectCopy = itemRect;
                    PixelRowWriter writer1 = writer;
                    PixelProcessor<T> buffer = this;

                    int left = itemRectCopy.getLeft(), top = itemRectCopy.getTop(), heightLeft = itemRectCopy.getHeight(), widthLeft = itemRectCopy.getWidth();
                    RawBuffer rawBuffer = buffer.buffer.getRawBuffer();
                    // As in writePixels, a tile spanning the full stride is read as one contiguous
                    // run starting at row top.
                    if (left == 0 && widthLeft == buffer.buffer.getStride()) {
                        // Single pass.
                        if (rawBuffer != null) {
                            // The whole tile is read in one call starting at element top * width.
                            buffer.readFromRaster(rawBuffer, (long) top * widthLeft, tmpPixels, 0, (long) widthLeft * heightLeft);
                        }
                        else {
                            int rawSize = widthLeft * heightLeft * buffer.bytesPerPixel;
                            int passedOffset = 0;
                            int firstRow = top;
                            int rowWidth = widthLeft;
                            Object objectTmpPixels = tmpPixels;
                            PixelProcessor<T> buffer2 = buffer;
                            BinaryWriter stream = buffer2.buffer.getStream();
                            if (stream != null) {
                                // Chunked reading mirrors the chunked write. Up to 1 MiB is read
                                // per call and unpacked at pixel offset passedOffset, which
                                // advances by tSize / bytesPerPixel.
                                byte[] tile1 = new byte[MathUtils.min(1048576, rawSize)];
                                long fileOffset = (long) firstRow * rowWidth * buffer2.bytesPerPixel;
                                // The seek is skipped when the stream is already at the tile's
                                // first byte.
                                if (stream.getPosition() != fileOffset) {
                                    stream.seek(fileOffset, 0);
                                }

                                while (rawSize > 0) {
                                    int tSize = MathUtils.min(1048576, rawSize);
                                    // A read returning 0 bytes ends the loop early, and the bytes
                                    // still counted in rawSize are covered by the fill value
                                    // below.
                                    if (stream.read(tile1, 0, tSize) == 0) {
                                        break;
                                    }

                                    // Unpack.
                                    buffer2.buffer.unpack(tile1, objectTmpPixels, passedOffset, tSize);
                                    rawSize -= tSize;
                                    passedOffset += tSize / buffer2.bytesPerPixel;
                                }

                                // Pixels the stream did not deliver get the fill value.
                                if (rawSize > 0) {
                                    // Only the undelivered tail takes the fill value. For example,
                                    // a 400-byte tile at 4 bytes per pixel whose first read
                                    // returns 0 gets 100 fill-value pixels from offset 0.
                                    if (buffer2.bytesPerPixel == 4) {
                                        Arrays.fill((int[])objectTmpPixels, passedOffset, passedOffset + (rawSize / 4), buffer2.buffer.fillValue.intValue());
                                    }
                                    else {
                                        Arrays.fill((long[])objectTmpPixels, passedOffset, passedOffset + (rawSize / 8), buffer2.buffer.fillValue.longValue());
                                    }
                                }
                            }
                            else {
                                // Without a stream, the whole tile takes the fill value.
                                if (buffer2.bytesPerPixel == 4) {
                                    Arrays.fill((int[])objectTmpPixels, 0, (rawSize / 4), buffer2.buffer.fillValue.intValue()); 
                                }
                                else {
                                    Arrays.fill((long[])objectTmpPixels, 0, (rawSize / 8), buffer2.buffer.fillValue.longValue());
                                }
                            }
                        }
                    }
                    else {
                        if (rawBuffer != null) {
                            // A partial-width tile is read row by row. The raw offset steps by the
                            // stride, and the array offset steps by the tile width.
                            long rawOffset = ((long) top * buffer.buffer.getStride()) + left;
                            for (int i = 0; i < heightLeft; i++) {
                                buffer.readFromRaster(rawBuffer, rawOffset, tmpPixels, (long) i * widthLeft, widthLeft);
                                rawOffset += buffer.buffer.getStride();
                            }
                        }
                        else {
                            int passedOffset = 0;
                            int rowWidth = widthLeft;
                            Object objectTmpPixels = tmpPixels;
                            PixelProcessor<T> buffer2 = buffer;
                            BinaryWriter stream = buffer2.buffer.getStream();
                            if (stream != null) {
                                // Read row by row.
                                int rowSize = rowWidth * buffer2.bytesPerPixel;
                                byte[] tile1 = new byte[rowSize];

                                int passedSize = 0;
                                int stride = buffer2.buffer.getStride();
                                for (int i = 0; i < heightLeft; i++) {
                                    // Each row starts at a different byte position, so the stream
                                    // seeks before every row.
                                    long newStreamPosition = (((long) (top + i) * stride) + left) * buffer2.bytesPerPixel;
                                    stream.seek(newStreamPosition, 0);
                                    passedSize = stream.read(tile1, 0, tile1.length);
                                    // A read of 0 bytes after an earlier row that returned bytes
                                    // ends the row loop. Rows not yet unpacked keep the values
                                    // already in the tile's array.
                                    if (passedSize == 0 && passedOffset > 0) {
                                        Arrays.fill(tile1, passedOffset, tile1.length, (byte) 0);
                                        break;
                                    }

                                    // Unpack.
                                    buffer2.buffer.unpack(tile1, objectTmpPixels, i * rowWidth, tile1.length);
                                    passedOffset = passedSize;
                                }
                            }
                            else {
                                int currentOffset = 0;
                                // Without a stream, every row of the tile takes the fill value,
                                // rowWidth pixels at a time.
                                for (int i = 0; i < heightLeft; i++) {
                                    if (buffer2.bytesPerPixel == 4) {
                                        Arrays.fill((int[])objectTmpPixels, currentOffset, currentOffset + rowWidth, buffer2.buffer.fillValue.intValue());
                                    }
                                    else {
                                        Arrays.fill((long[])objectTmpPixels, currentOffset, currentOffset + rowWidth, buffer2.buffer.fillValue.longValue());
                                    }
                                    currentOffset += rowWidth;
                                }
                            }
                        }
                    }

                    // A LongPixelRowWriter accepts both int and long arrays. The bounds passed are
                    // the corners (left, top) and (left + width, top + height) of the tile.
                    if (writer1 instanceof LongPixelRowWriter) {
                        if (tmpPixels instanceof int[]) {
                            ((LongPixelRowWriter)writer1).write(itemRect,
                                (int[])tmpPixels,
                                new Point2(left, top),
                                new Point2(left + widthLeft, top + heightLeft));
                        }
                        else {
                            ((LongPixelRowWriter)writer1).write(itemRect,
                                (long[])tmpPixels,
                                new Point2(left, top),
                                new Point2(left + widthLeft, top + heightLeft));
                        }
                    }
                    else {
                        if (buffer.buffer.getPalette() != null && (tmpPixels instanceof int[])) {
                            // The palette is only queried; the pixels are passed on unchanged.
                            buffer.buffer.getPalette();
                        }

                        // Write
                        if (tmpPixels instanceof long[]) {
                            // Writers that only take ints receive long pixels through a LongArrays
                            // adapter.
                            new LongArrays(writer1).write(itemRect,
                                (long[])tmpPixels,
                                new Point2(left, top),
                                new Point2(left + widthLeft, top + heightLeft));
                        }
                        else if (tmpPixels instanceof int[]) {
                            writer1.write(itemRect,
                                (int[])tmpPixels,
                                new Point2(left, top),
                                new Point2(left + widthLeft, top + heightLeft));                        
                        }
                        else {
                            // Only int[] and long[] tiles are supported.
                            throw new UnsupportedOperationException("Unsupported type: " 
                                    + tmpPixels.getClass().getName());
                        }
                    }
                }
            }
            finally {
                // The iterator is disposed before the content is closed, and this still happens
                // when reading a tile or the writer throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }
        finally {
            if(content != null) {
                // Closing happens in its own finally, so it runs even if disposing the iterator
                // throws.
                content.close();
            }
        }

        // Errors leave this method as exceptions, so the returned Failure stays null.
        return null;
    }
    
    /**
     * Writes pixels to the raw buffer.
     */
    public abstract void writeToRaster(Object pixels, long pixelOffset, RawBuffer rawBuffer, long rawOffset, long count);
    
    /**
     * Reads pixels from the raw buffer.
     */
    public abstract void readFromRaster(RawBuffer rawBuffer, long rawOffset, Object pixels, long pixelOffset, long count);
    
    /// <summary>
    /// Processes the 32 pixels.
    /// </summary>
    /// <param name="rect">The rectangle.</param>
    /// <param name="writer">The writer.</param>
    /// <param name="pixelCount">The number of pixels.</param>
    /// <exception cref="ArgumentException"></exception>
    private void ProcessPixels32(Rectangle2 rect, PixelRowWriter writer, int pixelCount) {
        // Case only 32 bits.
        Number value = buffer.getFillValue();
        // For 32-bit pixels the buffer's fill value must be an Integer. Otherwise
        // ArgumentException names the actual type.
        if (!(value instanceof Integer)) {
            throw new ArgumentException(
                Constants.concat("Wrong call of ProcessPixels32 when type is ", ObjectEquality.getType(value).getName()));
        }

        int fillValue = ((Integer) value).intValue();
        int[] tmpPixels = new int[pixelCount];
        
        // Java zero-fills a new array, so the explicit fill is skipped when the fill value is 0
        // and no palette is set.
        if (fillValue != 0 || buffer.getPalette() != null) {
            if (buffer.getPalette() != null) {
                int[] arr = new int[1];
                arr[0] = fillValue;
                buffer.getPalette();
                fillValue = arr[0];
            }

            Arrays.fill(tmpPixels, fillValue);
        }

        // Write
        writer.write(rect, tmpPixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
    }
        
    /// <summary>
    /// Processes the 64-bit pixels.
    /// </summary>
    /// <param name="rect">The rectangle.</param>
    /// <param name="writer">The writer.</param>
    /// <param name="pixelCount">The number of pixels.</param>
    /// <exception cref="ArgumentException"></exception>
    private void ProcessPixels64(Rectangle2 rect, PixelRowWriter writer, int pixelCount) {
        // Use Int64 buffer
        Number value = buffer.getFillValue();
        // For 64-bit pixels the fill value must be a Long. Otherwise ArgumentException names the
        // actual type.
        if (!(value instanceof Long)) {
            throw new ArgumentException(
                Constants.concat("Wrong call of ProcessPixels64 when type is ", ObjectEquality.getType(value).getName()));
        }

        long fillValue = ((Long)value).longValue();
        long[] tmp64Pixels = new long[pixelCount];
        // As in the 32-bit path, a zero fill value with no palette relies on Java's
        // zero-initialised array.
        if (fillValue != 0 || buffer.getPalette() != null) {
            // Fill and write
            Arrays.fill(tmp64Pixels, fillValue);
        }

        // Write
        if (writer instanceof LongPixelRowWriter) {
            // A LongPixelRowWriter takes the long array directly. Any other writer gets it through
            // a LongArrays adapter.
            TypeHelper.cast(writer, LongPixelRowWriter.class).write(rect, tmp64Pixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        }
        else {
            new LongArrays(writer).write(rect, tmp64Pixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        }
    }
    
    /**
     * Renderer class
     */
    protected static class Renderer implements RasterSource, PixelSink {
        
        /**
         * PixelProcessor
         */
        private final PixelProcessor<?> processor;
        
        /**
         * Renderer
         * @param processor The processor that reads the pixels.
         */
        public Renderer(PixelProcessor<?> processor) {
            // All pixel work is delegated to this processor.
            this.processor = processor;
        }

        /**
         * Tells whether the source is ready for evaluation.
         * @return Always false.
         */
        @Override
        public final boolean isReadyForEvaluation() {
            // Reports not ready regardless of the buffer, unlike RasterImage.isReadyForEvaluation,
            // which can return true for a direct, contiguous 4-byte buffer.
            return false;
        }

        /**
         * Not supported.
         */
        @Override
        public final RawDataSettings createRawDataSettings() {
            // Raw data settings are not available through a processor.
            throw new InvalidArgumentException();
        }

        /**
         * Processes the pixels of the region.
         * @param region The region.
         * @param writer The pixel row writer.
         */
        @Override
        public final void processPixels(Rectangle2 region, PixelRowWriter writer) {
            // A Failure returned by processTiled is rethrown, so callers of this method only ever
            // see exceptions.
            Failure failure = processor.processTiled(region, writer);
            if (failure != null) 
            {
                failure.rethrow();
            }
        }

        /**
         * Not supported.
         */
        @Override
        public final void readRawPixels(Rectangle2 value, RawDataSettings rawImageDataSettings,
            RawPixelHandler rawPixelDataHandler) {
            // Raw pixel reads are not available through a processor.
            throw new InvalidArgumentException();
        }
    }
    
    /**
     * PixelsIo processing failure.
     *
     */
    public static class Failure {
        
        /**
         * The failure message.
         */
        private String message;
        
        /**
         * The last error type.
         */
        private ErrorType errorType;
        
        /* Rethrows the failure as an exception. */
        public final void rethrow() {
            // An ImageException error type becomes ImageException. Every other value, including a
            // null error type, becomes OutOfMemoryException with the same message.
            if (errorType == ErrorType.ImageException) {
                throw new ImageException(message);
            }

            throw new OutOfMemoryException(message);
        }

        /* Error types. */
        public enum ErrorType {
            
            /* Out of memory exception. */
            OutOfMemoryException,
            /* Image exception. */
            ImageException;
        }
    }
}
