/*
 * Holds one frame's pixels as raw byte planes, plus the placement and blend metadata that
 * CachedRaster.restoreFrom copies. allocate picks the layout from a format code: format 1 uses
 * separate Y, U, V and alpha planes, with U and V at half resolution in both directions, and any
 * other code uses one plane of 4-byte pixels, alpha first; rows are padded to a multiple of 32
 * pixels. Once the planes are filled, decodeInto converts them to packed ARGB ints and records
 * whether any alpha is below 255. scanTransparency answers the same question, scanning format 0
 * itself when needed.
 */
package com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.rasterCache;

import com.belvovio.redaction.internal.imaging.DisposableImageStream;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.allocation.AllocationMode;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.buffers.ByteStorage;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.buffers.ImageBuffer;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.collections.BufferFactory;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.resources.ResourceList;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.system.Disposable;

import java.util.Collections;

public class RasterBuffer extends DisposableImageStream
{

    private final BufferFactory factory;

    public RasterBuffer(BufferFactory factory)
    {
        // Room for four planes and strides is reserved up front; allocate fills only the slots its
        // format uses.
        this.planeList = new ResourceList();
        this.factory = factory;
        this.planes = new ByteStorage[4];
        this.strides = new int[4];
    }

    /**
     * Raised by decodeInto or scanTransparency, or set directly; decodeInto only ever sets it,
     * never clears it.
     */
    private boolean transparent;

    public final int getWidth()
    {
        return width;
    }

    public final void setWidth(int value)
    {
        width = value;
    }

    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    private int width;

    private int height;

    /**
     * Indexed Y, U, V, alpha in format 1; only index 0 is used otherwise.
     */
    private final ByteStorage[] planes;

    public final ByteStorage[] getPlanes()
    {
        return planes;
    }

    /**
     * Bytes per row of each plane, including padding.
     */
    private final int[] strides;

    public final int[] getStrides()
    {
        return strides;
    }

    private byte[] data;

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }

    private int offsetX;

    public final int getOffsetX()
    {
        return offsetX;
    }

    public final void setOffsetX(int value)
    {
        offsetX = value;
    }

    private int offsetY;

    public final int getOffsetY()
    {
        return offsetY;
    }

    public final void setOffsetY(int value)
    {
        offsetY = value;
    }

    private int rotation;

    public final int getRotation()
    {
        return rotation;
    }

    public final void setRotation(int value)
    {
        rotation = value;
    }

    private boolean alphaBlend;

    public final boolean isAlphaBlend()
    {
        return alphaBlend;
    }

    public final void setAlphaBlend(boolean value)
    {
        alphaBlend = value;
    }

    private boolean opaque;

    public final boolean isOpaque()
    {
        return opaque;
    }

    public final void setOpaque(boolean value)
    {
        opaque = value;
    }

    /**
     * Also receives every plane that allocate creates.
     */
    private final ResourceList planeList;

    /**
     * Set by allocate; 0 until allocate runs.
     */
    private int format;

    public final void allocate(int newWidth, int newHeight, int newFormat)
    {
        height = newHeight;
        width = newWidth;
        format = newFormat;

        switch (format)
        {
            case 1:
            {
                // Y and alpha planes at full size, U and V planes at half size, dimensions aligned to 32
                int alignedWidth = (width + 32 - 1) / 32 * 32;
                // Example for format 1 at 100 x 50: aligned to 128 x 64, strides 128, 64, 64 and
                // 128, plane sizes 8192, 2048, 2048 and 8192 bytes.
                int alignedHeight = (height + 32 - 1) / 32 * 32;
                strides[0] = alignedWidth;
                strides[1] = strides[0] / 2;
                strides[2] = strides[0] / 2;
                strides[3] = strides[0];
                planes[0] = factory.createByteStorage((long) strides[0] * alignedHeight, true);
                planes[1] = factory.createByteStorage((long) strides[1] * alignedHeight / 2L, true);
                planes[2] = factory.createByteStorage((long) strides[2] * alignedHeight / 2L, true);
                // Alpha starts filled with 0xFF, so pixels that are never written stay fully
                // opaque.
                planes[3] = factory.createFilledByteStorage((long) strides[3] * alignedHeight, true, (byte) 0xFF, AllocationMode.FlatArray);
                Collections.addAll(planeList.getItems(), planes);
                break;
            }

            default:
                // One plane of 4-byte pixels
                strides[0] = (width + 32 - 1) / 32 * 32 * 4;
                // Example: width 100 pads to 128 pixels, a stride of 512 bytes; height is not
                // padded, so 50 rows need 25600 bytes.
                planes[0] = factory.createByteStorage(strides[0] * ((long) height), true);
                Collections.addAll(planeList.getItems(), planes[0]);
                break;
        }
    }

    /**
     * Byte offset of pixel (x, y) in plane 0 of the packed layout; (3, 2) with stride 512 is 2 *
     * 512 + 12 = 1036. Not meaningful for the format 1 planes.
     */
    public final int getIndex(int x, int y)
    {
        return y * strides[0] + x * 4;
    }

    /**
     * Set once a format-0 scan found no transparency, or after a packed-layout decode, so
     * scanTransparency then returns the stored flag instead of scanning again.
     */
    private boolean alphaScanned;

    /**
     * Only format 0 scans the bytes: every fourth byte from 0 is an alpha byte, and only the
     * width x height pixels are checked, not the row padding. Other formats, and format 0 after a scan or
     * decode that found no transparency, return the stored flag.
     */
    public final boolean scanTransparency()
    {
        if (format == 0 && !alphaScanned)
        {
            ByteStorage alpha = planes[0];
            for (int j = 0; j < height; j++)
            {
                for (int i = 0; i < width; i++)
                {
                    if ((alpha.getByte(getIndex(i, j)) & 0xFF) != 0xFF)
                    {
                        transparent = true;
                        return true;
                    }
                }
            }

            alphaScanned = true;
            transparent = false;
            return false;
        }
        else
            return transparent;
    }

    public final void setTransparent(boolean value)
    {
        transparent = value;
    }

    /**
     * Writes width x height pixels into consecutive indices of pixels starting at 0, dropping the
     * row padding, so the target must hold at least that many. Each branch has a fast path over
     * backing arrays and a per-element path for when any buffer lacks one; both compute the same
     * values.
     */
    public final void decodeInto(ImageBuffer pixels)
    {
        int index = 0;

        switch (format)
        {
            case 1:
            {
                int stride = strides[0];
                int w = width, h = height;
                int tw = stride;

                ByteStorage yPlane = planes[0];
                ByteStorage upPlane = planes[1];
                ByteStorage vPlane = planes[2];
                ByteStorage aPlane = planes[3];

                byte[] y = yPlane.hasArray() ? (byte[]) yPlane.array() : null;
                byte[] u = upPlane.hasArray() ? (byte[]) upPlane.array() : null;
                byte[] v = vPlane.hasArray() ? (byte[]) vPlane.array() : null;
                byte[] a = aPlane.hasArray() ? (byte[]) aPlane.array() : null;
                int[] cp = pixels.isArrayBacked() ? (int[]) pixels.getArray() : null;

                // YUV to RGB conversion; without backing arrays the buffers are accessed per element
                if (y == null || u == null || v == null || a == null || cp == null)
                {
                    for (int j = 0; j < h; j++)
                    {
                        for (int i = 0; i < w; i++, index++)
                        {
                            byte yt = yPlane.getByte(j * tw + i);
                            // Each 2 x 2 block of pixels shares one U and one V sample, addressed
                            // in the half-size planes by j / 2 and i / 2.
                            byte ut = upPlane.getByte(j / 2 * (stride / 2) + i / 2);
                            byte vt = vPlane.getByte(j / 2 * (stride / 2) + i / 2);
                            // Integer BT.601 limited-range YUV to RGB: adding 128 before >> 8
                            // rounds, and results are clamped to 0..255. Y 235 with U and V 128
                            // gives C 219 and R = (298 * 219 + 128) >> 8 = 255, so white; Y 16
                            // gives black.
                            int C = (yt & 0xFF) - 16;
                            int D = (ut & 0xFF) - 128;
                            int E = (vt & 0xFF) - 128;
                            int R = (298 * C + 409 * E + 128) >> 8;
                            int G = (298 * C - 100 * D - 208 * E + 128) >> 8;
                            int B = (298 * C + 516 * D + 128) >> 8;
                            byte t = aPlane.getByte(j * tw + i);
                            byte rb = (byte) (R < 0 ? 0 : Math.min(R, 0xFF));
                            byte gb = (byte) (G < 0 ? 0 : Math.min(G, 0xFF));
                            byte bb = (byte) (B < 0 ? 0 : Math.min(B, 0xFF));
                            transparent |= (t & 0xFF) != 0xFF;
                            pixels.setPixel(index, (t & 0xFF) << 24 | (rb & 0xFF) << 16 | (gb & 0xFF) << 8 | (bb & 0xFF));
                        }
                    }
                }
                else
                {
                    // Same conversion as above, on the backing arrays.
                    for (int j = 0; j < h; j++)
                    {
                        for (int i = 0; i < w; i++, index++)
                        {
                            byte yt = y[j * tw + i];

                            byte ut = u[j / 2 * (stride / 2) + i / 2];

                            byte vt = v[j / 2 * (stride / 2) + i / 2];

                            int C = (yt & 0xFF) - 16;
                            int D = (ut & 0xFF) - 128;
                            int E = (vt & 0xFF) - 128;
                            int R = (298 * C + 409 * E + 128) >> 8;
                            int G = (298 * C - 100 * D - 208 * E + 128) >> 8;
                            int B = (298 * C + 516 * D + 128) >> 8;

                            byte t = a[j * tw + i];

                            byte rb = (byte) (R < 0 ? 0 : Math.min(R, 0xFF));
                            byte gb = (byte) (G < 0 ? 0 : Math.min(G, 0xFF));
                            byte bb = (byte) (B < 0 ? 0 : Math.min(B, 0xFF));
                            transparent |= (t & 0xFF) != 0xFF;
                            cp[index] = (t & 0xFF) << 24 | (rb & 0xFF) << 16 | (gb & 0xFF) << 8 | (bb & 0xFF);
                        }
                    }
                }

                break;
            }

            default:
                int stride = strides[0];
                int h = height;
                int w = width;
                index = 0;
                ByteStorage aPlane = planes[0];
                byte[] cp = aPlane.hasArray() ? (byte[]) aPlane.array() : null;
                int[] c = pixels.isArrayBacked() ? (int[]) pixels.getArray() : null;

                // Pixels are stored as four bytes, alpha first
                if (cp == null || c == null)
                {
                    for (int j = 0; j < h; j++)
                    {
                        for (int i = 0; i < w; i++)
                        {
                            // The byte offset j * stride + i * 4 matches getIndex and skips the
                            // row padding; the bytes are alpha, red, green, blue.
                            int p = j * stride + i * 4;
                            transparent |= (aPlane.getByte(p) & 0xFF) != 0xFF;
                            pixels.setPixel(index++, (aPlane.getByte(p) & 0xFF) << 24 | (aPlane.getByte(p + 1) & 0xFF) << 16 | (aPlane.getByte(p + 2) & 0xFF) << 8 | aPlane.getByte(p + 3) & 0xFF);
                        }
                    }
                }
                else
                {
                    for (int j = 0; j < h; j++)
                    {
                        for (int i = 0; i < w; i++)
                        {
                            int p = j * stride + i * 4;
                            transparent |= (cp[p] & 0xFF) != 0xFF;
                            c[index++] = (cp[p] & 0xFF) << 24 | (cp[p + 1] & 0xFF) << 16 | (cp[p + 2] & 0xFF) << 8 | cp[p + 3] & 0xFF;
                        }
                    }
                }

                // Marks the alpha as scanned, so scanTransparency returns the flag raised during
                // this decode instead of rescanning.
                alphaScanned = true;
                break;
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        // Disposes each plane that is Disposable, then lets the base class release the rest.
        for (ByteStorage plane : planes)
        {
            Disposable disposable = TypeHelper.as(plane, Disposable.class);
            if (disposable != null)
                disposable.dispose();
        }

        super.releaseManagedResources();
    }
}
