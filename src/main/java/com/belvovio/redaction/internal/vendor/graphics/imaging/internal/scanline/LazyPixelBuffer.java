/*
 * Exposes a block of int pixels as a read-only byte sequence whose bytes a ScanlineConverter,
 * chosen from the file settings, produces on demand. Each byte read converts the whole pixel
 * holding that byte into a small scratch array and returns one byte of it, so nothing is converted
 * ahead of time. Every write method throws InvalidArgumentException. The pixel array is held by
 * reference, so readInto fills it and later reads see the new values.
 */
package com.belvovio.redaction.internal.vendor.graphics.imaging.internal.scanline;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.settings.FileSettings;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.locking.LockObject;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.pixels.PixelBuffer;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.streams.IntStreamAdapter;
import com.belvovio.redaction.internal.vendor.graphics.imaging.system.io.DataStream;

public class LazyPixelBuffer implements PixelBuffer
{
    private final ScanlineConverter converter;
    private final int[] pixels;
    private final byte[] buffer;
    private final int chunkSize;
    private final Rectangle2 region = new Rectangle2();
    
    public LazyPixelBuffer(Rectangle2 rect, int[] pixels, FileSettings fileSettings)
    {
        rect.copyTo(this.region);
        this.pixels = pixels;
        // Built with no target, because only convertRow is called here and never renderRows.
        this.converter = ScanlineConverter.create(fileSettings, null);
        // Scratch space for one converted pixel, reused by every byteAt call.
        this.buffer = new byte[fileSettings.getBytesPerPixel()];
        this.chunkSize = fileSettings.getBytesPerPixel();
    }

    @Override
    public final byte byteAt(int index)
    {
        // Converts the pixel holding this byte and returns the requested byte of it
        int offset = index % this.chunkSize;
        this.copyTo(index, this.buffer, 0, this.chunkSize);
        return this.buffer[offset];
    }

    @Override
    public final void setByte(int index, byte value)
    {
        throw new InvalidArgumentException();
    }

    @Override
    public void setObject(int index, Object value)
    {
        // A value that is not a Byte fails this cast before the setter's exception is reached.
        this.setBoxedByte(index, (Byte)value);
    }

    public final void copyTo(int index, byte[] buffer, int offset, int count)
    {
        // index / chunkSize is the pixel holding the byte and is passed as the source position.
        // count / chunkSize whole pixels are written from offset, so a count below chunkSize
        // writes nothing.
        int rowNumber = index / chunkSize;
        this.converter.convertRow(pixels, rowNumber, buffer, offset, count / chunkSize);
    }

    public final Rectangle2 getRegion()
    {
        return this.region;
    }

    @Override
    public final byte byteAtLong(long index)
    {
        return this.byteAt((int)index);
    }

    @Override
    public final void setByteAtLong(long index, byte value)
    {
        final LazyPixelBuffer self = this;
        throw new InvalidArgumentException();
    }

    @Override
    public Object getObjectAtLong(long index)
    {
        return this.boxedByteAtLong(index);
    }

    @Override
    public Object getObjectAt(int index)
    {
        return this.boxedByteAt(index);
    }

    @Override
    public final void readInto(DataStream dataStream, long length, long size)
    {
        IntStreamAdapter streamAdapter = new IntStreamAdapter(dataStream);
        // Both long arguments are narrowed to int before they reach the adapter.
        streamAdapter.readInts(this.pixels, (int)length, (int)size);
    }

    @Override
    public final int writeFrom(DataStream dataStream, long length, long size)
    {
        IntStreamAdapter streamAdapter = new IntStreamAdapter(dataStream);
        streamAdapter.writeInts(this.pixels, (int)length, (int)size);
        return (int)size;
    }

    @Override
    public int getSize()
    {
        final LazyPixelBuffer self = this;
        return self.pixels.length * this.chunkSize;
    }

    @Override
    public long getLongSize()
    {
        final LazyPixelBuffer self = this;
        // Both factors are widened to long before multiplying, so the product is computed in 64
        // bits.
        return (long)self.pixels.length * (long)this.chunkSize;
    }

    @Override
    public boolean isFixedSize()
    {
        return false;
    }

    @Override
    public <T__ArrayType> T__ArrayType getBuffer()
    {
        return null;
    }

    @Override
    public LockObject getLock()
    {
        return null;
    }

    @Override
    public void dispose()
    {
        
    }

    public Byte boxedByteAt(int index)
    {
        return this.byteAt(index);
    }

    public Byte boxedByteAtLong(long index)
    {
        return this.byteAt((int)index);
    }

    public void setBoxedByte(int index, Byte value)
    {
        throw new InvalidArgumentException();
    }

    @Override
    public void setBoxedByteAtLong(long index, Byte value)
    {
        throw new InvalidArgumentException();
    }
}
