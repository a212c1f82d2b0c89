/*
 * Turns BMP pixel data into rows for a caller, either as converted raw bytes or as packed ARGB
 * ints, for any rectangle of the image. buildHeaderInfo describes the source layout from the BMP
 * header, and decodeRows and decodeToInts each wrap this source in a DecodeTask and pass it to
 * RegionReader.readRegion with the load options. Both tasks share readPixelBytes, which expands
 * RLE8 and RLE4 data, reads other compressed data as a block, or reads uncompressed rows using the
 * subclass's layoutFor. The decoded image is held only weakly, so setImage must be called before
 * decoding, and a reclaimed image changes what each decode path can do.
 */
package com.belvovio.redaction.internal.bmp.decode;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.ext.lib.imaging.PaletteRef;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterSource;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.ext.lib.imaging.RowSink;
import com.belvovio.redaction.internal.ext.lib.imaging.ColorSpace;
import com.belvovio.redaction.internal.ext.lib.imaging.fileformats.bmp.BmpCompression;
import com.belvovio.redaction.internal.ext.lib.imaging.fileformats.bmp.BmpImage;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.Exceptions.OutOfBoundsException;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.alpha.AlphaMask;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.bitfields.BitfieldInfo;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.buffers.BufferLimits;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.buffers.DecodeTask;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.buffers.RegionReader;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.collections.PixelSourceBase;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.collections.SizeCalculator;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.compression.Compression;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.converters.ConverterFactory;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.decoders.PixelDecoder;
import com.belvovio.redaction.internal.c.a.i.internal.streams.SubStream;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.text.Constants;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.text.IntFormatter;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.util.TypeHelper;
import com.belvovio.redaction.internal.ext.lib.imaging.system.EnumHelper;
import com.belvovio.redaction.internal.ext.lib.imaging.system.io.ByteStream;

import java.lang.ref.WeakReference;

/**
 * Source which load decoded BMP image as source rows.
 */
public abstract class BmpImageSource extends BmpSourceBase implements RasterSource {
    /**
     * Load options passed to every RegionReader.readRegion call; when not null, it also supplies
     * the context object given to the row converter.
     */
    private final LoadOptions2 loadContext;
    /**
     * Weak reference, so this source never keeps the image alive by itself; it stays null until
     * setImage is first called.
     */
    private WeakReference<BmpImage> imageRef;

    /**
     * Returns null once the image has been reclaimed; it throws if setImage was never called,
     * because imageRef is still null.
     */
    public BmpImage getImage() {
        return imageRef.get();
    }

    /**
     * Each call wraps the value in a new weak reference, replacing the previous one.
     */
    public void setImage(BmpImage value) {
        imageRef = new WeakReference<>(value);
    }

    protected BmpImageSource(LoadCallback header, BinaryWriter source, ColorPalette palette, LoadOptions2 loadContext) {
        super(header, source, palette);
        this.loadContext = loadContext;
    }

    /**
     * Builds the header info.
     *
     * @return Header info.
     */
    @Override
    public RawDataSettings buildHeaderInfo() {
        // The palette, row stride and pixel format are copied from the header; RawRowsSource later
        // reads them back from these same settings.
        RawDataSettings settings = new RawDataSettings();
        LoadCallback header = getHeader();
        settings.setFrame(getPalette());
        settings.setRowBytes(header.getRowStride());
        // Masking with 0xffff reads the bit count as an unsigned 16-bit value, so a negative short
        // still reaches the default branch with a positive number in its message.
        switch (header.getBitCount() & 0xffff) {
            case 1:
                settings.setPaletteType(PixelFormat.format1Bpp());
                break;
            case 2:
                settings.setPaletteType(PixelFormat.format2Bpp());
                break;
            case 4:
                settings.setPaletteType(PixelFormat.format4Bpp());
                break;
            case 8:
                settings.setPaletteType(PixelFormat.format8Bpp());
                break;
            case 16:
                // For 16 bits, this source is viewed as a BitfieldInfo, and its isRgb555 answer
                // chooses between the bitfields format and the default 16-bit format.
                settings.setPaletteType(TypeHelper.<BitfieldInfo> castTo(this, BitfieldInfo.class).isRgb555()
                        ? PixelFormat.format16BppBitfields()
                        : PixelFormat.format16BppDefault());
                break;
            case 24:
                settings.setPaletteType(PixelFormat.format24Bpp());
                break;
            case 32:
                settings.setPaletteType(PixelFormat.format32Bpp());
                break;
            default:
                // Any depth other than 1, 2, 4, 8, 16, 24 or 32 is rejected here, before any
                // decoding starts.
                throw new InvalidArgumentException(Constants.concat(new String[] { "The ", IntFormatter.format(header.getBitCount() & 0xffff),
                        " bits count is not supported." }));
        }
        return settings;
    }

    /**
     * Gets a value indicating whether the source is uncompressed or supported compression.
     *
     * @return True if the source is uncompressed.
     */
    @Override
    public boolean isUncompressed() {
        // True whenever Compression.isCompressed does not report the header's compression code.
        return !Compression.isCompressed(getHeader().getCompression());
    }

    /**
     * Called when the raw pixel data is read.
     *
     * @param data The data will obtained when uncompressed raw rows source invokes.
     */
    public void onRawData(byte[] data) {
    }

    /**
     * Decode part of the raw image.
     *
     * @param area Decode area.
     * @param destinationSettings Destination settings.
     * @param sink Row sink.
     */
    @Override
    public void decodeRows(Rectangle2 area, RawDataSettings destinationSettings, RowSink sink) {
        // If the image has already been reclaimed, the call returns without writing any rows; the
        // image width becomes the row width that RawRowsSource uses for full-width checks and
        // alpha mask indexing.
        BmpImage image = imageRef.get();
        if (image != null) {
            RawRowsSource rowsSource = new RawRowsSource(this, destinationSettings, sink, image.getWidth());
            rowsSource.setPixelMap(image.getPixelMap());
            RegionReader.readRegion(area, rowsSource, loadContext);
        }
    }

    /**
     * Decode part of the image as ARGB.
     *
     * @param area Part of the image to return.
     * @param sink Sink for ARGB samples.
     */
    @Override
    public void decodeToInts(Rectangle2 area, PixelRowWriter sink) {
        // Unlike decodeRows, this path still reads the region when the image is gone; it just runs
        // without a pixel map.
        IndexedPixelSource pixelSource = new IndexedPixelSource(this, sink);
        BmpImage image = imageRef.get();
        if (image != null) {
            pixelSource.setPixelMap(image.getPixelMap());
        }
        RegionReader.readRegion(area, pixelSource, loadContext);
    }

    /**
     * Fill pixels method.
     *
     * @param pixels The pixels.
     * @param data Raw data.
     * @param area The area.
     * @param rowStride Row stride.
     */
    public abstract void fillPixels(int[] pixels, byte[] data, Rectangle2 area, int rowStride);

    /**
     * Common reader for both decode tasks: it turns an area into the bytes that cover it, using
     * the owner's header, stream and row layout.
     */
    private static class BmpReaderBase extends PixelSourceBase {
        protected final BmpImageSource owner;

        protected BmpReaderBase(BmpImageSource owner) {
            this.owner = owner;
        }

        /**
         * Chooses the read path from the header's compression code: code 1 is expanded as RLE8,
         * code 2 as RLE4, any other code that Compression.isCompressed reports is read as one raw
         * block, and everything else is read row by row. The two RLE paths restore the base stream
         * to the position it had on entry, so later reads start where they would have started
         * anyway.
         */
        protected byte[] readPixelBytes(Rectangle2 area) {
            LoadCallback header = owner.getHeader();
            ByteStream stream = owner.getSource().getBaseStream();
            long startPos = stream.getPosition();
            // RLE8 output is one byte per pixel, packed tightly with the area width as row length
            // and no padding.
            if (header.getCompression() == 1) {
                if ((header.getBitCount() & 0xffff) != 8) {
                    throw new InvalidArgumentException(Constants
                            .format(
                                    "BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                    new Object[] { Integer.valueOf(header.getBitCount()) }));
                }

                byte[] pixels = new byte[area.getWidth() * area.getHeight()];
                SubStream subStream = new SubStream(stream);
                try {
                    // The sub-stream starts at the base stream's current position, so the RLE data
                    // must begin there when this method is called.
                    subStream.setPosition(startPos);

                    int startRow;
                    int colIncrement;
                    // A non-negative header height means the rows are stored bottom-up, so
                    // decoding starts at row height-1 and steps upward. A negative height means
                    // top-down from row 0. Each direction stops once it moves past the far edge of
                    // the area, so rows beyond the area are never read.
                    if (header.getHeight() >= 0) {
                        startRow = header.getHeight() - 1;
                        colIncrement = -1;
                    } else {
                        startRow = 0;
                        colIncrement = 1;
                    }

                    int col = 0;
                    int row = startRow;
                    while (true) {
                        if (colIncrement < 0 && row < area.getTop()) {
                            break;
                        }
                        if (colIncrement > 0 && row > area.getBottom()) {
                            break;
                        }
                        // Every RLE record begins with a count byte and a value byte. A -1 from
                        // either read is treated as the end of the stream, which is an error here
                        // because only the end-of-bitmap escape may finish the data.
                        int rowLen = subStream.readByte();
                        int rowVal = subStream.readByte();
                        if (rowLen == -1 || rowVal == -1) {
                            throw new EndOfStreamException("Unexpected EOF.");
                        }

                        // A zero count marks an escape: 0 ends the line, 1 ends the bitmap, 2
                        // moves by a delta, and any larger value starts an absolute run of that
                        // many literal bytes.
                        if (rowLen == 0) {
                            switch (rowVal) {
                                case 0: // End of line
                                    col = 0;
                                    row += colIncrement;
                                    break;
                                case 1: // End of bitmap
                                    return pixels;
                                case 2: // Delta mode
                                    // The delta adds the next byte to the column and moves the row
                                    // by the byte after it, in the current row direction. The new
                                    // column must still be inside the image width, otherwise an
                                    // exception is thrown.
                                    col += subStream.readByte();
                                    row += subStream.readByte() * colIncrement;
                                    if (col < header.getWidth()) {
                                        break;
                                    }

                                    throw new OutOfBoundsException("X coordinate is out of bounds");

                                default:
                                    // Absolute runs are padded to a whole 16-bit word, so an odd
                                    // count reads one extra byte. For example, rowVal 3 gives
                                    // (24+15)/16*2 = 4 bytes, and only the first 3 are used.
                                    byte[] readBuffer = new byte[((rowVal * 8 + 15) / 16) * 2];
                                    subStream.read(readBuffer, 0, readBuffer.length);
                                    // The column is capped at the header width, and pixels outside
                                    // the area are skipped but still consumed. With area left 2,
                                    // top 5 and width 10, pixel (4,7) lands at index
                                    // (7-5)*10+(4-2) = 22.
                                    for (int j = 0; j < rowVal && col != header.getWidth(); j++, col++) {
                                        if (area.contains(col, row)) {
                                            pixels[(row - area.getTop()) * area.getWidth() + (col - area.getLeft())] = readBuffer[j];
                                        }
                                    }
                                    break;
                            }
                        } else {
                            // Encoded run: rowLen copies of rowVal, limited by the image width
                            // like an absolute run.
                            for (int j = 0; j < rowLen && col != header.getWidth(); j++, col++) {
                                if (area.contains(col, row)) {
                                    pixels[(row - area.getTop()) * area.getWidth() + (col - area.getLeft())] = (byte) rowVal;
                                }
                            }
                        }
                    }

                    return pixels;
                } finally {
                    subStream.dispose();
                    stream.setPosition(startPos);
                }
            }

            // RLE4 keeps the 4-bit packing in its output, two pixels per byte with the first pixel
            // in the high nibble.
            if (header.getCompression() == 2) {
                if ((header.getBitCount() & 0xffff) != 4) {
                    throw new InvalidArgumentException(Constants
                            .format(
                                    "BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                    new Object[] { Integer.valueOf(header.getBitCount()) }));
                }

                // The area width is rounded up to whole bytes, so a width of 5 pixels needs
                // (5+1)/2 = 3 bytes per row.
                int rowBytes = (area.getWidth() + 1) / 2;
                byte[] pixels = new byte[rowBytes * area.getHeight()];

                SubStream subStream = new SubStream(stream);
                try {
                    // Unlike the RLE8 path, the position is taken from the sub-stream's base
                    // stream.
                    subStream.setPosition(subStream.getBaseStream().getPosition());

                    int startRow;
                    int rowIncrement;
                    if (header.getHeight() >= 0) {
                        startRow = header.getHeight() - 1;
                        rowIncrement = -1;
                    } else {
                        startRow = 0;
                        rowIncrement = 1;
                    }

                    int col = 0;
                    int row = startRow;
                    // i counts the 4-bit nibbles placed since the start of the line, in bits. When
                    // i is a multiple of 8, the next pixel starts a new byte and goes into the
                    // high nibble; otherwise it is ORed into the low nibble. The byte index itself
                    // comes from the column offset within the area.
                    int i = 0;
                    while (true) {
                        if (rowIncrement < 0 && row < area.getTop()) {
                            break;
                        }
                        if (rowIncrement > 0 && row > area.getBottom()) {
                            break;
                        }
                        int rowLen = subStream.readByte();
                        int rowVal = subStream.readByte();
                        if (rowLen == -1 || rowVal == -1) {
                            throw new EndOfStreamException("Unexpected EOF.");
                        }

                        if (rowLen == 0) {
                            switch (rowVal) {
                                case 0: // End of line
                                    i = 0;
                                    col = 0;
                                    row += rowIncrement;
                                    break;
                                case 1: // End of bitmap
                                    return pixels;
                                case 2: // Delta mode
                                    int x = subStream.readByte();
                                    int y = subStream.readByte();
                                    col += (x & 0xff);
                                    row += ((y & 0xff) * rowIncrement);
                                    // Skipped columns also move the nibble counter by 4 bits each,
                                    // so the high/low choice stays in step with the column.
                                    i += ((x & 0xff) * 4);
                                    if (col < header.getWidth()) {
                                        break;
                                    }

                                    throw new OutOfBoundsException("X coordinate is out of bounds");

                                default:
                                    // The one-element arrays are local working copies of col and
                                    // i; their final values are copied back after the run.
                                    int[] colWrapper = { col };
                                    int[] iWrapper = { i };
                                    int rowValWrapper = rowVal;
                                    int rowWrapper = row;
                                    int widthWrapper = header.getWidth();


                                    int len = (rowValWrapper & 0xff);
                                    // len nibbles take len*4 bits, rounded up to a 16-bit word.
                                    // For example, len 5 gives (20+15)/16*2 = 4 bytes, of which
                                    // the first 2.5 are used.
                                    byte[] readBuffer = new byte[((len * 4 + 15) / 16) * 2];
                                    subStream.read(readBuffer, 0, readBuffer.length);
                                    int k = 0;
                                    // Each read byte gives two pixels, high nibble first. k counts
                                    // the pixels written so far, so a run with an odd length stops
                                    // after the high nibble of its last byte.
                                    for (int j = 0; j < readBuffer.length && colWrapper[0] != widthWrapper; j++) {
                                        int r = (readBuffer[j] & 0xff) >> 4;
                                        byte v = (byte) r;
                                        if (area.contains(colWrapper[0], rowWrapper)) {
                                            int idx = ((rowWrapper - area.getTop()) * rowBytes) + ((colWrapper[0] - area.getLeft()) / 2);
                                            // Because the destination byte is ORed into, an output
                                            // byte that receives the same nibble twice would
                                            // combine both values. The array starts at zero, which
                                            // makes the first write exact.
                                            boolean endOfByte = iWrapper[0] % 8 == 0;
                                            if (endOfByte) {
                                                pixels[idx] = (byte) ((v & 0xff) << 4 | (pixels[idx] & 0xff));
                                            } else {
                                                pixels[idx] = (byte) ((pixels[idx] & 0xff) | (v & 0xff));
                                            }
                                        }

                                        iWrapper[0] += 4;
                                        colWrapper[0]++;
                                        if (++k >= len) {
                                            break;
                                        }

                                        // The low nibble of the same byte is the next pixel; it
                                        // goes through the same area check and packing as the high
                                        // nibble.
                                        int t = (readBuffer[j] & 0xff) & 0b00001111;
                                        r = (byte) t;
                                        v = (byte) r;
                                        if (area.contains(colWrapper[0], rowWrapper)) {
                                            int idx = ((rowWrapper - area.getTop()) * rowBytes) + ((colWrapper[0] - area.getLeft()) / 2);
                                            boolean endOfByte = iWrapper[0] % 8 == 0;
                                            if (endOfByte) {
                                                pixels[idx] = (byte) ((v & 0xff) << 4 | (pixels[idx] & 0xff));
                                            } else {
                                                pixels[idx] = (byte) ((pixels[idx] & 0xff) | (v & 0xff));
                                            }
                                        }

                                        iWrapper[0] += 4;
                                        colWrapper[0]++;
                                        if (++k >= len) {
                                            break;
                                        }
                                    }

                                    col = colWrapper[0];
                                    i = iWrapper[0];
                                    break;
                            }
                        } else {
                            int[] colWrapper = { col };
                            int[] iWrapper = { i };
                            int rowValWrapper = rowVal;
                            int rowLenWrapper = rowLen;
                            int rowWrapper = row;
                            int widthWrapper = header.getWidth();

                            int len = (rowLenWrapper & 0xff);
                            // In encoded mode the value byte holds two pixel values that
                            // alternate, high nibble first. For example, count 5 with value 0x3A
                            // yields pixels 3, A, 3, A, 3.
                            int r = (byte) (rowValWrapper >> 4);
                            byte valHigh = (byte) r;
                            r = (byte) ((rowValWrapper & 0xff) & 0b00001111);
                            byte valLow = (byte) r;
                            for (int j = 0; j < len && colWrapper[0] != widthWrapper; j++) {
                                if (area.contains(colWrapper[0], rowWrapper)) {
                                    int idx = ((rowWrapper - area.getTop()) * rowBytes) + ((colWrapper[0] - area.getLeft()) / 2);
                                    boolean endOfByte = iWrapper[0] % 8 == 0;
                                    // The alternation follows j, the position within this run,
                                    // while the placement in the output byte follows the nibble
                                    // counter i.
                                    byte v = (j % 2 == 0) ? valHigh : valLow;
                                    if (endOfByte) {
                                        pixels[idx] = (byte) ((v & 0xff) << 4 | (pixels[idx] & 0xff));
                                    } else {
                                        pixels[idx] = (byte) ((pixels[idx] & 0xff) | (v & 0xff));
                                    }
                                }

                                iWrapper[0] += 4;
                                colWrapper[0]++;
                            }

                            col = colWrapper[0];
                            i = iWrapper[0];
                        }
                    }

                    return pixels;
                } finally {
                    subStream.dispose();
                    stream.setPosition(startPos);
                }
            }

            // Any other compressed data is not expanded here; the bytes are passed on as they are
            // to IndexedPixelSource, which accepts only one compression code.
            if (Compression.isCompressed(header.getCompression())) {
                return readRawBytes(area);
            }

            // Uncompressed rows are read one stride at a time from layout.startOffset, and the
            // offset moves by layout.rowStep between rows. The step can have either sign, so the
            // rows come out in area order whatever the file order is. Row y lands at index
            // stride*y.
            RowLayout layout = owner.layoutFor(area);
            byte[] data = new byte[layout.stride * area.getHeight()];
            int count = layout.stride;
            long offset = layout.startOffset;
            long rowOffset = layout.rowStep;
            int y = 0;
            int h = area.getHeight();
            SubStream subStream = new SubStream(owner.getSource().getBaseStream());
            try {
                while (y < h) {
                    subStream.setPosition(offset);
                    subStream.read(data, count * y, count);
                    offset += rowOffset;
                    y++;
                }
            } finally {
                subStream.close();
            }

            return data;
        }

        private byte[] readRawBytes(Rectangle2 area) {
            // The block size comes from Compression.rawSize for the area's dimensions. It is read
            // from the base stream's current position, and that position is restored afterwards.
            byte[] pixels = new byte[Compression.rawSize(area.getWidth(), area.getHeight())];
            ByteStream stream = owner.getSource().getBaseStream();
            long pos = stream.getPosition();
            SubStream subStream = new SubStream(stream);
            try {
                subStream.setPosition(subStream.getBaseStream().getPosition());
                subStream.read(pixels, 0, pixels.length);
            } finally {
                subStream.close();
                stream.setPosition(pos);
            }
            return pixels;
        }
    }

    /**
     * Produces ARGB ints for an area. Uncompressed bytes go through the owner's fillPixels, and
     * the single accepted compressed form goes through PixelDecoder. The image's alpha mask is
     * applied when it fits, and then the ints are written to the PixelRowWriter.
     */
    private static class IndexedPixelSource extends BmpReaderBase implements DecodeTask {
        private final PixelRowWriter sink;

        public IndexedPixelSource(BmpImageSource owner, PixelRowWriter sink) {
            super(owner);
            this.sink = sink;
        }

        @Override
        public final void decode(Rectangle2 area) {
            int pixelsCount = area.getWidth() * area.getHeight();
            // Refuse the allocation when a positive buffer limit is set and exceeded.
            int maxBufferSize = BufferLimits.getMaxBufferSize();
            if (maxBufferSize > 0 && pixelsCount > maxBufferSize)
                throw new OutOfMemoryError();
            int[] pixels = new int[pixelsCount];
            byte[] readBuffer = readPixelBytes(area);
            // The stride is derived from the buffer rather than the header. RLE8 gives the area
            // width, RLE4 gives (width+1)/2, and uncompressed data gives the layout stride.
            int rowStride = readBuffer.length / area.getHeight();
            Rectangle2 area1 = area;
            byte[] rawData = readBuffer;
            int[] pixels1 = pixels;
            IndexedPixelSource pixelSource = this;
            LoadCallback header = pixelSource.owner.getHeader();
            // If Compression.isCompressed reports the header's code, only one compression code is
            // accepted and passed to PixelDecoder. Any other code throws, and the message gives
            // its BmpCompression name.
            if (Compression.isCompressed(header.getCompression())) {
                long compression = header.getCompression();
                if (pixels1 == null) {
                    throw new ArgumentNullException("pixels");
                }
                if (rawData == null) {
                    throw new ArgumentNullException("rawData");
                }
                if (compression != 827611204L) {
                    throw new InvalidArgumentException(Constants.format("Compression {0} is not supported",
                            new Object[] { EnumHelper.getName(BmpCompression.class, compression) }));
                }
                PixelDecoder.decode(pixels1, rawData, area1);
            } else
                pixelSource.owner.fillPixels(pixels1, rawData, area1, rowStride);
            // The image may have been reclaimed; in that case no alpha mask is applied.
            BmpImage bmpImage = owner.getImage();
            AlphaMask alphaMask = bmpImage != null ? bmpImage.getAlphaMask() : null;
            if (alphaMask != null && alphaMask.appliesTo(bmpImage))
                alphaMask.apply(pixels, area1);
            // The written region ends at the area's right and bottom edges, and the ints start at
            // the area's row offset.
            this.sink.write(area, pixels, area.getRowOffset(), new Point2(area.getRight(), area.getBottom()));
        }

        @Override
        public long estimateBytes(Rectangle2 area) {
            // The estimate counts the int pixel buffer plus a raw byte buffer sized from the
            // layout stride. For RLE areas, the buffer that readPixelBytes really allocates can
            // differ from that stride-based size.
            long total = 0;
            total += SizeCalculator.sizeOf(int.class, area.getWidth() * area.getHeight());
            RowLayout layout = owner.layoutFor(area);
            total += SizeCalculator.sizeOf(byte.class, layout.stride * area.getHeight());
            return total;
        }

        @Override
        public long estimateRowBytes(Rectangle2 area) {
            long total = 0;
            total += SizeCalculator.sizeOf(int.class, area.getWidth());
            RowLayout layout = owner.layoutFor(area);
            total += SizeCalculator.sizeOf(byte.class, layout.stride);
            return total;
        }

        @Override
        public long fixedOverhead() {
            // Per-decode overhead is counted as one int plus one byte.
            return SizeCalculator.sizeOf(int.class, 1) + SizeCalculator.sizeOf(byte.class, 1);
        }
    }

    /**
     * Produces rows in the destination settings' pixel format. Raw bytes are read, passed to
     * onRawData, converted by a decoder from ConverterFactory into a buffer with computeRowStride
     * bytes per row, and then optionally given alpha from the image's mask.
     */
    private static class RawRowsSource extends BmpReaderBase implements DecodeTask {
        private final RowSink outputSink;
        private final int rowWidth;
        private final PixelFormat format;
        private final ColorPalette colorMap;
        private final int bitOffset;
        private final PaletteRef colorMask;
        private final ColorSpace channelInfo;
        private final int scanStart;
        private final int lastRowBytes;

        /**
         * Each field is read from the destination settings once, when the task is built.
         * bitOffset, colorMask, channelInfo and scanStart are only passed on to the converter.
         */
        public RawRowsSource(BmpImageSource owner, RawDataSettings settings, RowSink sink, int rowWidth) {
            super(owner);
            outputSink = sink;
            this.rowWidth = rowWidth;
            format = settings.getPaletteType();
            colorMap = settings.getFrame();
            bitOffset = settings.getColorDepth();
            colorMask = settings.getPaletteRef();
            channelInfo = settings.getColorSpaceRef();
            scanStart = settings.getBitsPerPixel();
            lastRowBytes = settings.getRowBytes();
        }

        @Override
        public final void decode(Rectangle2 area) {
            byte[] rawData = readPixelBytes(area);
            // Gives subclasses the unconverted bytes before conversion; the base implementation
            // does nothing.
            owner.onRawData(rawData);
            LoadCallback header = owner.getHeader();
            LoadCallback t = new LoadCallback();
            t.initialize();
            t.setWidth(header.getWidth());
            t.setBitCount(format.getBitCount() & 0xffff);
            // Output is sized by the destination format, not the source. For example, a 4-bit
            // destination with an area 4 pixels wide at left 3 takes 4 bytes per row, as
            // computeRowStride shows.
            byte[] data = new byte[computeRowStride(area) * area.getHeight()];
            Rectangle2 area1 = area;
            RawRowsSource rawRowsSource = this;
            byte[] sourceBytes = rawData;
            byte[] data1 = data;
            LoadCallback header1 = header;
            int width = area1.getWidth();
            int height = area1.getHeight();
            RowLayout layout = rawRowsSource.owner.layoutFor(area1);
            int stride = layout.stride;
            ColorPalette initPalette = rawRowsSource.owner.getPalette();
            long startOffset = header1.getDataOffset();
            Rectangle2 area3 = area1;
            ColorPalette colorMap = rawRowsSource.colorMap;
            PixelFormat format = rawRowsSource.format;
            Object context = null;
            int flag = 0;
            // Without load options, the converter receives a null context; the flag is 0 in both
            // cases.
            if (rawRowsSource.owner.loadContext != null) {
                context = rawRowsSource.owner.loadContext.getContext();
                LoadOptions2 loadContext = rawRowsSource.owner.loadContext;
                flag = 0;
            }
            // The converter reads the raw bytes using the source layout stride, palette and data
            // offset, and writes to the output using the destination palette, format and row
            // stride.
            ConverterFactory.createDecoder(width, height, stride, initPalette, startOffset, area3, colorMap, format, computeRowStride(area1), rawRowsSource.bitOffset, rawRowsSource.colorMask, rawRowsSource.channelInfo, rawRowsSource.scanStart, context, flag).decode(area1, sourceBytes, 0, data1, 0);
            BmpImage bmpImage = rawRowsSource.owner.getImage();
            AlphaMask alphaMask = bmpImage.getAlphaMask();
            PixelFormat pixelFormatType = rawRowsSource.format;
            int bpp = pixelFormatType.getBitCount();
            int format1 = pixelFormatType.getPixelFormat();
            // Alpha comes from the mask only for a 32-bit destination whose pixel format code is
            // one of the two listed, and only when the image's mask applies to the image.
            boolean applyAlphaMask = alphaMask != null && alphaMask.appliesTo(bmpImage) && bpp == 32 && (format1 == 2 || format1 == 1);
            if (applyAlphaMask) {
                boolean[] alphaMaskValues = alphaMask.getMask();
                if (alphaMaskValues != null) {
                    // Alpha byte of the first 4-byte pixel
                    int offset = 3;
                    int bottom = area3.getBottom();
                    int right = area3.getRight();
                    int left = area3.getLeft();
                    int top = area3.getTop();
                    while (top < bottom) {
                        // The mask is indexed over the whole image, row*rowWidth + column, while
                        // the output offset grows by 4 bytes per pixel written. A masked pixel
                        // gets alpha 0 and an unmasked one gets 255.
                        int oneDInd = top * rowWidth;
                        int x1 = left;
                        while (x1 < right) {
                            data1[offset] = (byte) (alphaMaskValues[oneDInd + x1] ? 0 : 255);
                            x1++;
                            offset += 4;
                        }
                        top++;
                    }
                }
            }

            // The rows are written with the area's row offset and end point, whether or not alpha
            // was applied.
            this.outputSink.writeRows(area, data, area.getRowOffset(), new Point2(area.getRight(), area.getBottom()));
        }

        @Override
        public long estimateBytes(Rectangle2 area) {
            // The estimate counts the source buffer at the layout stride plus a full-image-width
            // row in the destination bit count for each area row. The buffer decode actually
            // allocates uses computeRowStride, which can be smaller.
            long total = 0;
            RowLayout layout = this.owner.layoutFor(area);
            total += SizeCalculator.sizeOf(byte.class, layout.stride * area.getHeight());
            LoadCallback h = new LoadCallback();
            h.initialize();
            h.setWidth(this.owner.getHeader().getWidth());
            h.setBitCount(this.format.getBitCount() & 0xffff);
            total += SizeCalculator.sizeOf(byte.class, h.getRowStride() * area.getHeight());
            return total;
        }

        @Override
        public long estimateRowBytes(Rectangle2 area) {
            long total = 0;
            RowLayout layout = this.owner.layoutFor(area);
            total += SizeCalculator.sizeOf(byte.class, layout.stride);
            LoadCallback h = new LoadCallback();
            h.initialize();
            h.setWidth(this.owner.getHeader().getWidth());
            h.setBitCount(this.format.getBitCount() & 0xffff);
            total += SizeCalculator.sizeOf(byte.class, h.getRowStride());
            return total;
        }

        @Override
        public long fixedOverhead() {
            // The per-decode overhead is a fixed byte count, not derived from the area.
            return 32 + 24 + 2;
        }

        /**
         * Computes the row in PixelDataFormat length.
         */
        private int computeRowStride(Rectangle2 area) {
            int left = area.getLeft();
            int right = area.getRight();
            // For a partial-width area, the first byte is rounded down and the end byte is rounded
            // up. For example, 4 bits with left 3 and right 10 gives l = 12/8 = 1, r = (40+7)/8 =
            // 5, so the row takes 4 bytes.
            if ((left != 0) || (right != rowWidth)) {
                int l = (format.getBitCount() * left) / 8;
                int r = ((format.getBitCount() * right) + 7) / 8;
                return r - l;
            }

            // A full-width area uses the row byte count from the settings, which buildHeaderInfo
            // sets from the header's row stride, padding included.
            return lastRowBytes;
        }
    }
}
