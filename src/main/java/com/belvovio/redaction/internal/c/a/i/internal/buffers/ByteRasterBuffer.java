/*
 * Buffers incoming rows of bit-packed byte pixels for a region and passes filled rows on to the
 * next writer. writeTile hands data to the inherited processRegion. The class overrides the base
 * stage's allocatePixels, copyRegion and writeRows hooks to size byte buffers, copy bit ranges
 * into them, and forward rows to the wrapped writer. The wrapped writer is a ByteCachedPixels
 * stage around the given writer when caching is enabled for the source image. Pixel size in bits
 * comes from the raw data's palette type.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.ByteRowWriter;
import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.coreexceptions.InvalidStateException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.common.core.imaging.internal.stages.BufferedPixelStage;

public class ByteRasterBuffer extends BufferedPixelStage<byte[]> implements ByteRowWriter {
    private final RawDataSettings frameInfo;

    private ByteRowWriter wrapped;

    public ByteRasterBuffer(RasterImage3 sourceImage, RawDataSettings rawData, Rectangle2 image, ByteRowWriter wrapped) {
        this(sourceImage, rawData, image, wrapped, false, 0);
    }

    public ByteRasterBuffer(RasterImage3 sourceImage, RawDataSettings rawData, Rectangle2 image, ByteRowWriter wrapped, boolean isPartialBuffer) {
        this(sourceImage, rawData, image, wrapped, isPartialBuffer, 0);
    }

    public ByteRasterBuffer(RasterImage3 sourceImage, RawDataSettings rawData, Rectangle2 image, ByteRowWriter wrapped, boolean isPartialBuffer, int flags) {
        super(sourceImage, image, null, isPartialBuffer, flags);
        RasterImage3 s = sourceImage;
        RawDataSettings r = rawData;
        ByteRowWriter w = wrapped;
        Rectangle2 i = image;

        // With caching on, rows pass through a ByteCachedPixels stage built around the given
        // writer; releaseResources disposes only that stage, never the caller's writer.
        if (CacheSettings.isCacheEnabled(s))
            this.wrapped = new ByteCachedPixels(s, i, w, r);
        else
            this.wrapped = w;

        this.frameInfo = rawData;
    }

    protected byte[] createBuffer(Rectangle2 rectangle) {
        // Row size is the full source width times bits per pixel, not the rectangle's width,
        // converted by BitStream.bytesForBits and then multiplied by the rectangle's height.
        return new byte[BitStream.bytesForBits(this.sourceBounds.getWidth() * this.frameInfo.getPaletteType().getBitsPerPixel())
                * rectangle.getHeight()];
    }

    @Override
    protected void writeRows(Rectangle2 rectangle, byte[] buffer) {
        this.wrapped.writeTile(rectangle, buffer, rectangle.getTopLeft(), rectangle.getBottomRight());
    }

    @Override
    public final void writeTile(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        this.processRegion(rectangle, data);
    }

    @Override
    public final void writeTile(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, LoadOptions2 options) {
        this.writeTile(rectangle, data, start, end);
    }

    @Override
    protected void copyRegion(Rectangle2 targetBounds, byte[] outputPixels, Rectangle2 sourceBounds, byte[] sourcePixels) {
        // Rows must arrive in order: the target block has to start at the current row, otherwise
        // InvalidStateException is thrown.
        if (this.getCurrentRow() != targetBounds.getY())
            throw new InvalidStateException("Incorrect current bottom.");

        Rectangle2 sourceBitmapBounds = this.sourceBounds.getBounds();
        long bitsPp = this.frameInfo.getPaletteType().getBitsPerPixel();
        long copyWidth;

        // Strides are byte-aligned row sizes converted back to bits (times 8), because BitStream
        // positions are bit offsets.
        long sourceStride = BitStream.bytesForBitsLong(sourceBitmapBounds.getWidth() * bitsPp) * 8;
        BitStream targetStream = new BitStream(outputPixels);

        copyWidth = BitStream.bytesForBitsLong(targetBounds.getWidth() * bitsPp) * 8;

        Rectangle2 intersection = Rectangle2.intersect(targetBounds, sourceBounds);
        for (int currentY = intersection.getY(), yMax = intersection.getBottom(); currentY < yMax; ++currentY) {
            // For each intersecting row, the target position is the column offset in bits plus the
            // row offset times the target stride. For example, 4 bits per pixel, column offset 3,
            // row offset 2 and a 40-bit stride give 3*4 + 2*40 = 92. readBitRange then takes
            // copyWidth bits starting at the matching source bit offset.
            targetStream.setPosition((intersection.getX() - targetBounds.getX()) * bitsPp + (currentY - targetBounds.getY()) * copyWidth);
            targetStream.readBitRange(sourcePixels,
                    (intersection.getX() - sourceBounds.getX()) * bitsPp + (currentY - sourceBounds.getY()) * sourceStride,
                    copyWidth);
        }
    }

    @Override
    protected Object allocatePixels(Rectangle2 rect) {
        return createBuffer(rect);
    }

    @Override
    protected void releaseResources() {
        // Pending rows are flushed before the cache stage is disposed, so they still reach it; the
        // field is cleared afterwards.
        this.flushPending();

        if (this.wrapped instanceof ByteCachedPixels) {
            ((ByteCachedPixels) this.wrapped).dispose();
            this.wrapped = null;
        }

        super.releaseResources();
    }

}
