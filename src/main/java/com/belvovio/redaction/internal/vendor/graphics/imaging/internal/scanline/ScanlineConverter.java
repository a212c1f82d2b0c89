/*
 * Base for converters that turn rows of int pixels into the byte layout of an image format and
 * pass them to an ImageWriter. Subclasses supply convertRow and may override channelCount or
 * getBitDepth, which getRowBytes combines to size a row buffer. create picks the subclass from the
 * color type and bit depth in the settings and records those settings. renderRows later uses them
 * to decide between handing the encoder a LazyPixelBuffer and writing the rows one by one.
 */
package com.belvovio.redaction.internal.vendor.graphics.imaging.internal.scanline;

import com.belvovio.redaction.internal.vendor.graphics.imaging.ImageWriter;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.resources.ResourceHolder;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.settings.FileSettings;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.pooling.BufferPool;
import com.belvovio.redaction.internal.c.a.i.internal.png.ImageEncoder;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.helpers.TypeHelper;

/// Converts integer values to various image formats
public abstract class ScanlineConverter implements PixelRowWriter
{
    protected final ImageWriter target;
    /**
     * Each converter owns its pool; renderRows rents one row buffer from it and returns it after
     * the last row.
     */
    protected final BufferPool bufferPool = new BufferPool(Integer.MAX_VALUE, 2);
    protected final ResourceHolder resourceHolder;
    /**
     * Set only by create. A converter built through a constructor keeps null here, which turns off
     * the lazy path in renderRows.
     */
    private FileSettings settings;

    protected ScanlineConverter(ImageWriter target)
    {
        this.target = target;
        this.resourceHolder = TypeHelper.tryCast(target, ResourceHolder.class);
    }
    
    public abstract void convertRow(int[] rowData, int pos, byte[] dest, int destOffset, int count);
    
    public int channelCount()
    {
        return 1;
    }

    public int getBitDepth()
    {
        return 8;
    }

    public int getRowBytes(int width)
    {
        // Example: width 10 with 2 channels gives 20 times the byte count that bytesForBits
        // returns for the bit depth.
        return width * this.channelCount() * BitStream.bytesForBits(this.getBitDepth());
    }

    /** Creates scanline converter from <c>fileSettings</c>
     * @param fileSettings - file settings
     * @param target - target to write a result
     * @return scanline converter
     */
    public static ScanlineConverter create(final FileSettings fileSettings, ImageWriter target)
    {
        ScanlineConverter result;
        // The codes match PNG color types: 0 gray, 2 RGB, 3 palette, 4 gray with alpha, 6 RGB with
        // alpha. Any other value throws.
        switch (fileSettings.getColorType())
        {
            case 2:
                // The depth is masked with 0xff before the comparison; only 16 selects the 16-bit
                // converter, and every other depth gets the 8-bit one.
                result = (fileSettings.getBitDepthValue() & 0xff) == 16 ? new RgbScanline16(target) : (ScanlineConverter)new RgbScanline8(target);
                break;
            case 0:
                result = new GrayScanline(target);
                break;
            case 3:
                result = new PaletteScanline(target, fileSettings.getPalette());
                break;
            case 4:
                result = new GrayAlphaScanline(target);
                break;
            case 6:
                result = (fileSettings.getBitDepthValue() & 0xff) == 16
                    ? new RgbaScanline16(target)
                    : (ScanlineConverter)new RgbaScanline8(target);
                break;
            default:
                throw new IndexOutOfRangeException("fileSettings");
        }
        result.settings = fileSettings;
        return result;
    }

    @Override
    public void renderRows(Rectangle2 rect, int[] pixels, Point2 srcPoint, Point2 destPoint)
    {
        FileSettings settings = this.settings;
        // For whole-image output with interlace method 1 to an ImageEncoder, the encoder does not
        // receive rows in order. It gets a buffer it can read at any byte index, converted on
        // access.
        if (TypeHelper.isInstanceOf(this.target, ImageEncoder.class)
            && settings != null
            && settings.getBounds().equals(rect)
            && (settings.getInterlaceMethod() & 0xff) == 1)
        {
            ((ImageEncoder)this.target).setImageReader(new LazyPixelBuffer(rect, pixels, settings));
            return;
        }
        Object resource = this.resourceHolder != null ? this.resourceHolder.acquire() : null;
        try
        {
            int bytesPerRow = this.getRowBytes(rect.getWidth());
            byte[] tmpRow = this.bufferPool.rent(bytesPerRow);
            Rectangle2 row = rect.copy();
            row.setHeight(1);
            for (int i = 0, len = rect.getHeight(); i < len; i++)
            {
                this.convertRow(pixels, i * rect.getWidth(), tmpRow, 0, rect.getWidth());
                this.target.writeRect(row, tmpRow, row.getByteOffset(), row.getByteLength());
                // Example: a 10×3 rectangle at y 5 writes rows at y 5, 6 and 7 from pixel offsets
                // 0, 10 and 20.
                row.setY((row.getY()) + 1);
            }
            this.bufferPool.giveBack(tmpRow);
        }
        finally
        {
            // the resource is handed back whether rendering succeeds or fails
            if (this.resourceHolder != null)
                this.resourceHolder.release(resource);
        }
    }
}
